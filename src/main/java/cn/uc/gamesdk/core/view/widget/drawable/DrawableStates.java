/*
 * Builds backgrounds with two states from a pressed drawable and a normal one.
 */
package cn.uc.gamesdk.core.view.widget.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableStates {
    /**
     * 按下时显示 pressed，其他时候显示 normal。
     */
    public static StateListDrawable createStateList(Drawable normal, Drawable pressed) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] { android.R.attr.state_pressed }, pressed);
        // The empty state set matches any state, so it must come after the pressed entry, because
        // StateListDrawable uses the first entry that matches.
        states.addState(new int[0], normal);
        return states;
    }
}

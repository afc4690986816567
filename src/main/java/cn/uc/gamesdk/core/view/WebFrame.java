/*
 * FrameLayout built on the float view's activity. attachFloatView records the float view it
 * belongs to.
 */
package cn.uc.gamesdk.core.view;

import android.widget.FrameLayout;

/**
 * 放置悬浮窗的原生控件和网页的容器。
 */
public class WebFrame extends FrameLayout {

    private BaseFloatView floatView = null;

    public WebFrame(BaseFloatView floatView) {
        super(floatView.getActivity());
    }

    public void attachFloatView(BaseFloatView floatView) {
        this.floatView = floatView;
    }
}

/*
 * Builds a centered notice dialog entirely in code from a NoticeDialogConfig. It can hold a title
 * bar with a close cross, a content text and one confirm button, and each part is added only when
 * its visibile flag is set. The constructor styles the window, then initViews stacks the parts top
 * to bottom in a vertical LinearLayout. The close and confirm views are kept in fields, so
 * setCloseListener and setConfirmListener can later replace their default dismiss handlers. show
 * and dismiss report to the DialogManager singleton before delegating to Dialog.
 */
package cn.uc.gamesdk.core.view.widget.notice;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.core.manager.DialogManager;
import cn.uc.gamesdk.core.view.widget.drawable.DrawableStates;
import cn.uc.gamesdk.core.view.widget.custom.ButtonTextView;
import cn.uc.gamesdk.core.view.widget.custom.CloseIconDrawable;
import cn.uc.gamesdk.lib.util.DensityUtil;

public class NoticeDialog extends Dialog {

	/**
	 * Kept because initViews runs after the constructor's super call and needs a Context to create
	 * every child view.
	 */
	private Context context;

	/**
	 * Set only when the title bar and close button are both visible; otherwise it stays null and
	 * setCloseListener does nothing.
	 */
	private View closeView;

	private View confirmView;

	private NoticeDialogConfig config;

	private static final String TAG = "NoticeDialog";

	public NoticeDialog(Context context, NoticeDialogConfig config) {
		super(context);
		this.config = config;
		this.context = context;
		
		// Color.parseColor throws IllegalArgumentException on a malformed string, so
		// contentConfig.bgColor must be a valid color even when the content text is hidden.
		int borderColor = Color.parseColor("#2E3135");
		int bgColor = Color
				.parseColor(this.config.contentConfig.bgColor);
		
		// 背景
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(bgColor);
		bg.setCornerRadius(8);
		bg.setStroke(3, borderColor);
		
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		// Only the overall width and height go through dip2px; the margins and sizes of the child
		// views are used as given, in pixels.
		lp.width = DensityUtil.dip2px(this.config.width);
		lp.height = DensityUtil.dip2px(this.config.height);
		window.setAttributes(lp);
		window.setBackgroundDrawable(bg);

		// Must come before setContentView in initViews, or Dialog throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		initViews();
		// A touch outside cancels the dialog, and Dialog.cancel reaches the overridden dismiss, so
		// DialogManager is still notified.
		setCanceledOnTouchOutside(true);
	}

	private void initViews() {
		/*
		 * 公告根元素
		 */
		LinearLayout rootLinearLayout = new LinearLayout(context);
		rootLinearLayout.setOrientation(LinearLayout.VERTICAL);
		rootLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		// These margins come straight from the top-level config and frame the whole stack inside
		// the window.
		LinearLayout.LayoutParams linearParent = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		linearParent.leftMargin = this.config.leftMargin;
		linearParent.topMargin = this.config.topMargin;
		linearParent.rightMargin = this.config.rightMargin;
		linearParent.bottomMargin = this.config.bottomMargin;
		
		/*
		 * 公告标题部分，包括标题,关闭按钮
		 */
		if(this.config.titleConfig.visibile){
			FrameLayout titleLayout;

			int[] colors = new int[2];
			colors[0] = Color.parseColor("#525252");
			colors[1] = Color.parseColor("#383838");
			GradientDrawable titleBg = new GradientDrawable(
					Orientation.TOP_BOTTOM, colors);
			// Only the top corners are rounded to match the window's 8 px corners; the bottom
			// corners stay almost square where the title meets the content.
			titleBg.setCornerRadii(new float[] { 8f, 8f,// 左上角x,y
					8f, 8f,// 右上角x,y
					1f, 1f,// 右下角x,y
					1f, 1f });
			titleBg.setStroke(3, 0x03);
			
			titleLayout = new FrameLayout(context);
			// The 1.0f weight lets the title share any spare vertical height with the content and
			// button, which use the same weight.
			LinearLayout.LayoutParams titleLayoutLp = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, this.config.titleConfig.height,
					1.0f);
			titleLayoutLp.leftMargin = this.config.titleConfig.leftMargin;
			titleLayoutLp.rightMargin = this.config.titleConfig.rightMargin;
			titleLayoutLp.topMargin = this.config.titleConfig.topMargin;
			titleLayoutLp.gravity = Gravity.CENTER_VERTICAL;
			TextView titleTextView = new TextView(context);
			titleTextView.setBackgroundDrawable(titleBg);
			titleTextView.setGravity(Gravity.CENTER);
			titleTextView.setText(this.config.titleConfig.text);
			titleTextView.setTextColor(Color
					.parseColor(this.config.titleConfig.textColor));
			titleTextView.setTextSize(DensityUtil.scaleTextSize(
					this.config.titleConfig.textSize, DensityUtil.getScreenScale()));
			FrameLayout.LayoutParams titleTextLp = new FrameLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
					Gravity.CENTER_HORIZONTAL);
			titleTextLp.leftMargin = this.config.titleConfig.leftMargin;
			titleTextLp.rightMargin = this.config.titleConfig.rightMargin;
			titleTextLp.topMargin = this.config.titleConfig.topMargin;
			// This overrides the CENTER_HORIZONTAL passed to the constructor, so vertical
			// centering is what applies.
			titleTextLp.gravity = Gravity.CENTER_VERTICAL;
			titleLayout.addView(titleTextView, titleTextLp);
			
			if(this.config.closeBtnConfig.visibile){
				FrameLayout.LayoutParams closeImageLayoutParams = new FrameLayout.LayoutParams(
						this.config.closeBtnConfig.width,
						this.config.closeBtnConfig.height, Gravity.CENTER_HORIZONTAL);
				ImageView closeImageView = new ImageView(context);
				
				closeImageView.setBackgroundDrawable(null);
				CloseIconDrawable closeDrawable = new CloseIconDrawable(context);
				CloseIconDrawable.Config closeDrawableConfig = closeDrawable.new Config();
				closeDrawableConfig.width = this.config.closeBtnConfig.width;
				closeDrawableConfig.height = this.config.closeBtnConfig.height;
				// The cross is 15 dp smaller than the button's height in both directions; for
				// example, with a 60 px button and 15 dp equal to 30 px, the cross is 30 px
				// square.
				closeDrawableConfig.crossWidth = this.config.closeBtnConfig.height - DensityUtil.dip2px(15);
				closeDrawableConfig.crossHeight = this.config.closeBtnConfig.height - DensityUtil.dip2px(15);
				closeDrawableConfig.strokeWidth = DensityUtil.dip2px(4);
				closeDrawableConfig.color = "#ffffff";
				closeDrawable.setConfig(closeDrawableConfig);
				closeImageView.setImageDrawable(closeDrawable);
				
				closeImageLayoutParams.leftMargin = this.config.closeBtnConfig.leftMargin;
				closeImageLayoutParams.rightMargin = this.config.closeBtnConfig.rightMargin;
				closeImageLayoutParams.topMargin = this.config.closeBtnConfig.topMargin;
				// The later assignment wins over the constructor's gravity, pinning the cross to
				// the right edge of the title bar, on top of the title text added before it.
				closeImageLayoutParams.gravity = Gravity.RIGHT
						| Gravity.CENTER_VERTICAL;
				closeImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// 关闭
						dismiss();
					}
				});
				
				//保存引用
				this.closeView = closeImageView;
				// Added after the title text so that, in the FrameLayout, the cross is drawn above
				// the full-size title view and receives touches first.
				titleLayout.addView(closeImageView, closeImageLayoutParams);
			}
			rootLinearLayout.addView(titleLayout, titleLayoutLp);
		}
		
		
		/*
		 * 公告内容
		 */
		if(this.config.contentConfig.visibile){
			TextView contentTextView = new TextView(context);
			contentTextView.setGravity(Gravity.LEFT | Gravity.TOP);
			contentTextView.setText(this.config.contentConfig.text);
			contentTextView
					.setTextColor(Color
							.parseColor(this.config.contentConfig.textColor));
			contentTextView.setTextSize(DensityUtil.scaleTextSize(
					this.config.contentConfig.textSize, DensityUtil.getScreenScale()));
			// Width comes from the config, but the height wraps the text, so long text grows the
			// content view within the window's fixed height.
			LinearLayout.LayoutParams contentLinearLayoutLp=
					new LinearLayout.LayoutParams(
							this.config.contentConfig.width, LayoutParams.WRAP_CONTENT,// 高度自适应
							1.0f);
			contentLinearLayoutLp.leftMargin = this.config.contentConfig.leftMargin;
			contentLinearLayoutLp.rightMargin = this.config.contentConfig.rightMargin;
			contentLinearLayoutLp.topMargin = this.config.contentConfig.topMargin;
			contentLinearLayoutLp.bottomMargin = this.config.contentConfig.bottomMargin;
			
			rootLinearLayout
					.addView(contentTextView,contentLinearLayoutLp);
		}
		
		/*
		 * 公告确定按钮，现只做到了一个按钮的情况
		 */
		if(this.config.btnConfig.visibile){
			
			int[] orgColors = new int[2];
			orgColors[0] = Color.parseColor("#ff8c01");
			orgColors[1] = Color.parseColor("#ff7700");
			
			GradientDrawable normalBg = new GradientDrawable(
					Orientation.TOP_BOTTOM, orgColors);
			normalBg.setCornerRadii(new float[] { 8f, 8f, 8f, 8f, 8f, 8f, 8f, 8f });
			normalBg.setStroke(3, 3);
			
			int[] clickColors = new int[2];
			clickColors[0] = Color.parseColor("#e57e01");
			clickColors[1] = Color.parseColor("#e56b00");
			GradientDrawable pressedBg = new GradientDrawable(
					Orientation.TOP_BOTTOM, clickColors);
			pressedBg.setCornerRadii(new float[] { 8f, 8f, 8f, 8f, 8f, 8f, 8f, 8f });
			pressedBg.setStroke(3, 3);
			
			// The normal and pressed drawables are combined into one state list, so the darker
			// gradient shows while the button is pressed.
			Drawable confirmBtnBg = DrawableStates.createStateList(normalBg,pressedBg);
			
			ButtonTextView confirmButton = new ButtonTextView(context);
			confirmButton.setTextColor(Color
					.parseColor(this.config.btnConfig.textColor));
			confirmButton.setText(this.config.btnConfig.text);
			confirmButton.setTextSize(DensityUtil.scaleTextSize(
					this.config.btnConfig.textSize, DensityUtil.getScreenScale()));
			confirmButton.setBackgroundDrawable(confirmBtnBg);
			LinearLayout.LayoutParams confirmButtonLp = new LinearLayout.LayoutParams(
					this.config.btnConfig.width, this.config.btnConfig.height,
					1.0f);
			confirmButtonLp.topMargin = this.config.btnConfig.topMargin;
			confirmButtonLp.bottomMargin = this.config.btnConfig.bottomMargin;
			
			// Default behaviour closes the dialog; setConfirmListener replaces this handler
			// instead of adding to it.
			confirmButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			//保存
			this.confirmView = confirmButton;
			
			rootLinearLayout.addView(confirmButton, confirmButtonLp);
		}

		// Passing linearParent attaches the config's outer margins to the root view.
		setContentView(rootLinearLayout, linearParent);
	}
	
	/**
	 * setOnClickListener replaces the default dismiss handler, so a listener passed here must call
	 * dismiss itself if the dialog should close.
	 */
	public void setCloseListener(View.OnClickListener listener){
		if(this.closeView != null){
			this.closeView.setOnClickListener(listener);
		}
	}
	
	/**
	 * Same rule as setCloseListener: the new listener fully replaces the dismiss behaviour of the
	 * confirm button.
	 */
	public void setConfirmListener(View.OnClickListener listener){
		if(this.confirmView != null){
			this.confirmView.setOnClickListener(listener);
		}
	}

	@Override
	public void dismiss(){
		// The manager is notified before the dialog is actually removed, so it hears of every
		// close path, including the close cross, the confirm button and outside-touch cancel.
		DialogManager.getInstance().onDialogDismissed();
		super.dismiss();
	}

	@Override
	public void show(){
		// The manager is notified first, then the window is displayed through the normal
		// Dialog.show.
		DialogManager.getInstance().onDialogShown();
		super.show();
	}
}

/*
 * Full-screen bottom-sheet popup. The subclass's layout goes into a vertical container pinned to
 * the bottom, over a translucent black mask, and both sit inside a full-screen frame. showPopup
 * builds this tree, sets it as the content, wires back-key and tap-outside dismissal, calls the
 * subclass's onViewCreated, then shows the popup over the activity's decor view.
 * dismissWithAnimation plays a slide-out and a fade-out, then dismisses after 300 ms.
 */
package com.ralnolio.jyh.view.popup;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public abstract class BasePopupWindow extends PopupWindow {

	protected Activity activity;
	/**
	 * A value of 0 makes showPopup return without building or showing anything.
	 */
	private int layoutId;//contentView
	/**
	 * Both public views are rebuilt on each showPopup and stay null until the first one, so
	 * dismissWithAnimation needs a popup that has been shown.
	 */
	public LinearLayout contentView;
	public View maskView;
	private FrameLayout rootView;

	protected abstract void onViewCreated(View view);

	/***
	 * 
	 * @param activity 上下文信息
	 * @param layoutId	内容布局
	 */
	public BasePopupWindow(Activity activity,int layoutId,boolean autoShowPop) {
		this.activity = activity;
		this.layoutId = layoutId;
		// When autoShowPop is true, onViewCreated runs inside this constructor, before any
		// subclass field initializer or constructor body has run.
		if(autoShowPop) showPopup();
	}

	private View createContentView(Activity activity, int layoutId){
		View view = LayoutInflater.from(activity).inflate(layoutId, null);
		// Consuming touches on the inflated layout keeps them away from the frame's click
		// listener, so taps inside the sheet do not dismiss it.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return true;
			}
		});
		
		rootView = new FrameLayout(activity);
		rootView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        maskView = new View(activity);
        maskView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // An alpha of 0x88 (136 of 255) is about 53% opaque black.
        maskView.setBackgroundColor(Color.argb(0x88, 0, 0, 0));
        maskView.setId(-1);

        contentView = new LinearLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Bottom gravity with a wrap_content height pins the sheet to the bottom and leaves the
        // mask visible above it.
        params.gravity = Gravity.BOTTOM;
        contentView.setLayoutParams(params);
        contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setFocusable(true);

        rootView.setPadding(0, 0, 0, 0);
        rootView.addView(maskView);
        rootView.addView(contentView);
        contentView.addView(view);
        maskView.startAnimation(createFadeInAnimation());
         contentView.startAnimation(createSlideInAnimation());

        // Only taps that reach the frame itself, which means the mask area, trigger the animated
        // dismiss.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAnimation();
            }
        });
        return rootView;
	}

    private Animation createFadeInAnimation(){
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(300);
        return alphaAnimation;
    }

    private Animation createFadeOutAnimation(){
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(300);
        // Fill-after keeps the mask transparent once the fade ends, until the delayed dismiss
        // removes the popup.
        alphaAnimation.setFillAfter(true);
        return alphaAnimation;
    }

	protected void showPopup() {
		if (layoutId == 0) {
			return;
		}
		// This local variable is the full-screen frame and hides the field of the same name, which
		// holds the inner bottom container.
		View contentView = createContentView(activity, layoutId);
		setContentView(contentView);
		setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
		setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);//外界可触摸
        //让contentView或者解析出来的View获取到焦点
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);

        // Back on key-down starts the animated dismiss; returning false leaves the event
        // unconsumed.
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN
                        && i == KeyEvent.KEYCODE_BACK) {
                    dismissWithAnimation();
                }
                return false;
            }
        });
		onViewCreated(contentView);
        // The window is full size, so bottom-left gravity with 0,0 offsets makes it cover the
        // whole activity.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
	}

	public void dismissWithAnimation(){
        contentView.startAnimation(createSlideOutAnimation());
        maskView.startAnimation(createFadeOutAnimation());
       // The 300 ms delay is the longer of the two out-animations (a 300 ms fade and a 200 ms
       // slide), so dismiss waits until both have finished.
       new Handler().postDelayed(new Runnable() {
           @Override
           public void run() {
               dismiss();
           }
       },300);

    }


    /**
     * Starts one full view-height below its place (Y factor 1 relative to itself) and slides up to
     * 0 in 200 ms.
     */
    public Animation createSlideInAnimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setDuration(200);
        return translateAnimation;
    }

    /**
     * The reverse of the slide-in, moving down one height; fill-after keeps the sheet off-screen
     * until dismiss runs.
     */
    public Animation createSlideOutAnimation(){
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        translateAnimation.setDuration(200);
        translateAnimation.setFillAfter(true);
        return translateAnimation;
    }

}

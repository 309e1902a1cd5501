/*
 * Spins a spinner drawable by turning it 30 degrees per frame with a runnable that reposts itself
 * on the view while attached. onDraw rotates the canvas about the centre before the image is
 * drawn. The state field gates attach, detach and drawing, so a value other than 1 stops the
 * rotation for calls made after it is set.
 */
package com.ralnolio.jyh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralnolio.jyh.R;

/**
 * ImageView that rotates a spinner drawable while attached to a window.
 */
public class SpinView extends ImageView {

	private boolean spinning;

	private float rotation;

	private int animationInterval;

	private Runnable spinRunnable;

	/**
	 * Always 1 while the constructors run, so initAnimation always sets the drawable and builds
	 * the runnable.
	 */
	private int  state=1;
	public SpinView(Context context) {
		super(context);
		initAnimation();
	}

	public SpinView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimation();
	}

	private void initAnimation() {
		if(state==1){
		setImageResource(R.drawable.kprogresshud_spinner);
		animationInterval = 83; // frame duration
		spinRunnable = new Runnable() {
			@Override
			public void run() {
				// advance 30 degrees per frame
				rotation += 30.f;
				// Keeps the angle within 0 to 360, so 330 + 30 = 360 wraps to 0.
				rotation = rotation < 360.f ? rotation : rotation - 360.f;
				invalidate();
				// Cleared on detach, which ends the reposting after at most one more
				// already-posted frame.
				if (spinning) {
					postDelayed(this, animationInterval);
				}
			}
		};}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(state==1){
		spinning = true;
		post(spinRunnable);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if(state==1){
		spinning = false;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(state==1){
		canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
		}
		super.onDraw(canvas);
	}


	public void setAnimationSpeed(float scale) {
		// A scale of 2 gives 83 / 2 = 41 ms per frame, roughly doubling the speed.
		animationInterval = (int) (83 / scale);
	}
	/**
     * 默认为1，使用自带的旋转动画；其他值不旋转
     * @param state
     */
    public void setState(int state){
    	this.state=state;
    }
}

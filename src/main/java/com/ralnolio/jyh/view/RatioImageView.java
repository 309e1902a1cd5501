/*
 * Derives the one dimension that is not exact from the exact one, using ratio as width divided by
 * height. When both or neither dimension is exact, the specs go to ImageView unchanged.
 */
package com.ralnolio.jyh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that keeps a fixed width/height ratio when one dimension is exact.
 */
public class RatioImageView extends ImageView {
	/**
	 * Width divided by height, and the default of 1 gives a square.
	 */
	private float ratio = 1.0f;

	public RatioImageView(Context context) {
		super(context);
	}

	public RatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

		// A ratio of zero skips both branches, so nothing is divided by it.
		if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY && ratio != 0) {
			// Rounds to the nearest pixel; width 300 with no padding and ratio 1.5 gives 300 / 1.5
			// + 0.5 = 200.5, cast to 200.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((widthSize / ratio) + 0.5f), MeasureSpec.EXACTLY);
		} else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && ratio != 0) {
			widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((heightSize * ratio) + 0.5f), MeasureSpec.EXACTLY);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Takes effect on the next measure pass, since no layout is requested here.
	 */
	public void setRatio(float ratio) {
		this.ratio = ratio;
	}
}

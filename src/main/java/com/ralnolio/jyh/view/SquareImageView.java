/*
 * Measures each instance as a fixed square whose side is the screen width minus 4 dp, divided by
 * three, ignoring the parent's measure specs.
 */
package com.ralnolio.jyh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralnolio.jyh.util.ShareImageUtils;

/**
 * Square ImageView sized to a third of the screen width.
 */
public class SquareImageView extends ImageView {
	Context context;
	int size;

	public SquareImageView(Context context) {
		this(context, null);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// Computed once here; integer division drops the remainder, for example (1080 - 12) / 3 =
		// 356 when 4 dp is 12 px.
		size = (ShareImageUtils.getScreenWidth(this.context) - ShareImageUtils.dpToPx(this.context, 4f)) / 3;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(size, size);
	}
}

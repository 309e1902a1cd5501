/*
 * Forwards each scroll change of this ScrollView to at most one registered listener. The listener
 * gets the view itself plus the new and old horizontal and vertical offsets, so outside code can
 * react to scrolling without subclassing.
 */
package com.ralnolio.jyh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports scroll position changes to a listener.
 */
public class ObservableScrollView extends ScrollView {

	private OnScrollChangedListener listener = null;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null) {
			listener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	/**
	 * Replaces any earlier listener, and passing null stops the callbacks.
	 */
	public void setScrollViewListener(OnScrollChangedListener listener) {
		this.listener = listener;
	}

	public interface OnScrollChangedListener {
		public void onScrollChanged(ObservableScrollView who, int l, int t,
				int oldl, int oldt);
	}
}

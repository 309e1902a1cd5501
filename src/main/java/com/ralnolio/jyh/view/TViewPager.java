/*
 * Lets callers switch off paging. While disabled, the pager takes every touch away from its pages
 * and then declines it, so neither the pages nor the pager react.
 */
package com.ralnolio.jyh.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off.
 */
public class TViewPager extends ViewPager {

	/**
	 * 是否允许viewpager滑动
	 */
	private boolean slideEnabled = true;

	public TViewPager(Context context) {
		super(context);
	}

	public TViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean getSideEnable() {
		return slideEnabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!slideEnabled) {
			// Intercepting keeps the touches from reaching the child pages.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!slideEnabled) {
			// Returns false, so the disabled pager does not consume the gesture.
			return slideEnabled;
		}
		return super.onTouchEvent(ev);
	}

	public void setSlideEnable(boolean yesOrNo) {
		this.slideEnabled = yesOrNo;
	}
}

/*
 * Keeps enclosing scrolling views from taking over its drags.
 */
package com.chinamobile.hejushushang.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that keeps its swipes from the list or scroll view around it.
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Asked on every event, DOWN included, so no ancestor intercepts even a mostly vertical
		// drag that starts on the pager.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}
}

/*
 * Draws a row of dots for an attached ViewPager and redraws when the selected page changes.
 */
package com.chinamobile.hejushushang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager, the current page's dot highlighted.
 */
public class CircleIndicator extends View {
	private ViewPager mViewPager;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * 3dp in pixels; each dot takes 4 radii of space.
	 */
	private final float mRadius = 3 * getResources().getDisplayMetrics().density;

	private final ViewPager.OnPageChangeListener mListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Only a selection change triggers a redraw, so the highlight jumps to the new page
			// and does not follow the drag.
			invalidate();
		}
	};

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager viewPager) {
		if (mViewPager != null) {
			// Unhooks the old pager, so it stops invalidating this view.
			mViewPager.removeOnPageChangeListener(mListener);
		}
		mViewPager = viewPager;
		viewPager.addOnPageChangeListener(mListener);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height defaults to 4 radii unless the parent's spec sets it.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (mRadius * 4), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		int count = mViewPager.getAdapter().getCount();
		float step = mRadius * 4;
		// Centres the row: width 300, radius 6, step 24 and 5 dots give x = (300 - 96) / 2 = 102,
		// so the dots run from 102 to 198 around 150.
		float x = (getWidth() - step * (count - 1)) / 2;
		for (int i = 0; i < count; i++) {
			mPaint.setColor(i == mViewPager.getCurrentItem() ? 0xFFFF5A00 : 0x66000000);
			canvas.drawCircle(x + step * i, getHeight() / 2f, mRadius, mPaint);
		}
	}
}

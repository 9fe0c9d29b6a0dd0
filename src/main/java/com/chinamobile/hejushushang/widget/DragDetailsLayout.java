/*
 * Stacks its children one screen height apart and scrolls itself between the first two.
 * onInterceptTouchEvent takes a vertical drag only when the page under the finger cannot scroll
 * further that way. onTouchEvent then follows the finger, and on release a Scroller animates to
 * the chosen page, which computeScroll applies frame by frame. mPage links these steps and
 * re-snaps the scroll after layout.
 */
package com.chinamobile.hejushushang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two full-size pages, the second below the first. Dragging up past the end of the first page
 * shows the second (and tells the notifier); dragging down at the top of the second goes back.
 */
public class DragDetailsLayout extends ViewGroup {

	public interface ShowNextPageNotifier {
		void onDragNext();
	}

	private ShowNextPageNotifier mNotifier;
	private final Scroller mScroller;
	private final int mTouchSlop;
	private float mDownY, mLastY;
	/**
	 * 0 or 1: the page the last release settled on.
	 */
	private int mPage;

	public DragDetailsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setNextPageListener(ShowNextPageNotifier notifier) {
		mNotifier = notifier;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec), height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, i * getHeight(), getWidth(), (i + 1) * getHeight());
		}
		if (mScroller.isFinished()) {
			// Skipped while animating, so a relayout does not cut the scroll short.
			scrollTo(0, mPage * getHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = mLastY = ev.getY();
			// Stops a running settle, so a new touch catches the content where it is.
			mScroller.forceFinished(true);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && getChildCount() > 1) {
			float dy = ev.getY() - mDownY;
			// On the first page a drag up (dy < 0) moves on; on the second a drag down (dy > 0)
			// goes back; dy * dir < 0 tests for that.
			int dir = mPage == 0 ? 1 : -1;
			if (Math.abs(dy) > mTouchSlop && dy * dir < 0
					&& !canScroll(getChildAt(mPage), dir, (int) ev.getRawX(), (int) ev.getRawY())) {
				// Starting from the current point keeps the first scroll from jumping by the slop.
				mLastY = ev.getY();
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				int y = getScrollY() + (int) (mLastY - ev.getY());
				scrollTo(0, Math.max(0, Math.min(getHeight(), y)));
				mLastY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// With height 1000: from page 0, more than 200 scrolled opens page 1; from page 1,
				// the scroll must stay above 800, or it returns to page 0.
				int page = getScrollY() > getHeight() * (mPage == 0 ? 1 : 4) / 5 ? 1 : 0;
				mScroller.startScroll(0, getScrollY(), 0, page * getHeight() - getScrollY());
				invalidate();
				// Only a move from the first page to the second notifies.
				if (page == 1 && mPage == 0 && mNotifier != null) {
					mNotifier.onDragNext();
				}
				mPage = page;
				break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			postInvalidate();
		}
	}

	private boolean canScroll(View v, int direction, int rawX, int rawY) {
		int[] loc = new int[2];
		v.getLocationOnScreen(loc);
		if (v.getVisibility() != VISIBLE || rawX < loc[0] || rawY < loc[1]
				|| rawX >= loc[0] + v.getWidth() || rawY >= loc[1] + v.getHeight()) {
			return false;
		}
		if (v.canScrollVertically(direction)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			// Searches the top-most children first, down to the view under the finger.
			for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
				if (canScroll(((ViewGroup) v).getChildAt(i), direction, rawX, rawY)) {
					return true;
				}
			}
		}
		return false;
	}
}

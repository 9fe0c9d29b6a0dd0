/*
 * Lays out every adapter view in one row and scrolls them with scrollX. Data changes set
 * mDataChanged; the next onMeasure then rebuilds all children from the adapter, with no view
 * reuse. onLayout records the content width, which bounds scrolling. A GestureDetector fed from
 * dispatchTouchEvent drives dragging, flinging through an OverScroller stepped by mFling, and
 * tap-to-item-click. All scrolling goes through the helper picked for the API level.
 */
package com.chinamobile.hejushushang.hlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * Horizontal list: the adapter's views side by side, scrolled and flung by touch; a tap on an item
 * is an item click.
 */
public class HListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private boolean mDataChanged;
	/**
	 * Total width of the children plus the horizontal padding, as set by the last onLayout.
	 */
	private int mContentWidth;
	private final ViewHelperFactory.ViewHelperDefault mHelper = ViewHelperFactory.create(this);
	private final OverScroller mScroller;
	private final GestureDetector mGesture;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	private final Runnable mFling = new Runnable() {
		@Override
		public void run() {
			// Each step moves to the scroller's current position and schedules the next step until
			// the fling ends.
			if (mScroller.computeScrollOffset()) {
				mHelper.setScrollX(mScroller.getCurrX());
				mHelper.postOnAnimation(this);
			}
		}
	};

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new OverScroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any running fling, so the content stays under the finger.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// A drag that is more horizontal than vertical stops the parent from taking the
				// touch stream.
				if (Math.abs(dx) > Math.abs(dy)) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// A positive dx means the finger moved left, so scrollX grows and the content
				// follows the finger. The result is clamped to the range from 0 to maxScrollX.
				mHelper.setScrollX(Math.max(0, Math.min(maxScrollX(), getScrollX() + (int) dx)));
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// The velocity is negated for the same reason as in onScroll, and the fling stays
				// within 0 to maxScrollX.
				mScroller.fling(getScrollX(), 0, (int) -vx, 0, 0, maxScrollX(), 0, 0);
				mHelper.postOnAnimation(mFling);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// The tap is moved into content coordinates. Children are in adapter order, so i
				// is the adapter position. For example, with scrollX 150, a tap at x 30 and
				// children 100 wide, x is 180, which falls in child 1.
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	public void setHeaderDividersEnabled(boolean headerDividersEnabled) {
		// this list holds no header views, so there is no divider after them to draw
	}

	public void setFooterDividersEnabled(boolean footerDividersEnabled) {
		// this list holds no footer views, so there is no divider before them to draw
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		// A new adapter stops any fling, returns to the start and forces a rebuild.
		mScroller.forceFinished(true);
		mHelper.setScrollX(0);
		mObserver.onChanged();
	}

	@Override
	public int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		// Only positions that already have a child can be selected. Children exist for every
		// adapter position once onMeasure has run.
		if (position >= 0 && position < getChildCount()) {
			mHelper.setScrollX(Math.min(maxScrollX(), getChildAt(position).getLeft()));
		}
	}

	private int maxScrollX() {
		// For example, three children 100 wide, no padding and a view 250 wide give 300 − 250 =
		// 50. Content narrower than the view gives 0.
		return Math.max(0, mContentWidth - getWidth());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children get the event first. The detector then sees every event, including those the
		// children use, so scrolling works over clickable items.
		boolean handled = super.dispatchTouchEvent(ev);
		return mGesture.onTouchEvent(ev) || handled;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			mDataChanged = false;
			removeAllViewsInLayout();
			for (int i = 0; i < getCount(); i++) {
				// The convertView is always null, so every rebuild creates a new view for every
				// position.
				View child = mAdapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				addViewInLayout(child, -1, lp == null ? generateDefaultLayoutParams() : lp, true);
			}
		}
		int width = getPaddingLeft() + getPaddingRight(), height = 0;
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// Children are measured with an unspecified width, so each takes its natural width.
			// Their height follows this view's height spec, less the vertical padding.
			child.measure(getChildMeasureSpec(unspecified, 0, lp.width),
					getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
			width += child.getMeasuredWidth();
			height = Math.max(height, child.getMeasuredHeight());
		}
		// The summed width and the tallest child's height are then fitted to the specs by
		// resolveSize.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		mContentWidth = x + getPaddingRight();
		// If the content shrank, scrollX is pulled back so the view does not stay scrolled past
		// the end.
		mHelper.setScrollX(Math.min(getScrollX(), maxScrollX()));
	}
}

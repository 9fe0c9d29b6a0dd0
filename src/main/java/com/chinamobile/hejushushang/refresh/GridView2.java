/*
 * Shows a header row in a grid by wrapping the adapter. The first row's positions belong to the
 * header, with the header view at position 0 and invisible fillers beside it. Every later position
 * is shifted back by the column count before it reaches the real adapter. The header's FrameLayout
 * is measured to the grid's inner width, so it spans every column rather than the single cell
 * GridView gives it.
 */
package com.chinamobile.hejushushang.refresh;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView with a header view across its first row; the header row takes the first
 * getNumColumns() positions, the adapter's items follow.
 */
public class GridView2 extends GridView {
	/**
	 * Null until addHeaderView is called; setAdapter wraps the adapter only when this is set.
	 */
	private FrameLayout mHeader;

	public GridView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Call before setAdapter. */
	public void addHeaderView(View v) {
		mHeader = new FrameLayout(getContext()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// Measured from the grid's own width minus its padding, ignoring the cell width
				// passed in. For example, 720 px wide with 16 px of padding on each side gives 688
				// px.
				int width = GridView2.this.getMeasuredWidth() - GridView2.this.getPaddingLeft() - GridView2.this.getPaddingRight();
				super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		};
		mHeader.addView(v);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// If addHeaderView is called after setAdapter, the current adapter stays unwrapped; a null
		// adapter is passed through unchanged.
		super.setAdapter(mHeader == null || adapter == null ? adapter : new HeaderAdapter(adapter));
	}

	private class HeaderAdapter extends BaseAdapter {
		private final ListAdapter mAdapter;

		HeaderAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		private int columns() {
			// Held to at least 1 so that a zero or negative column count cannot give the adapter's
			// first item position 0 or make the counts shrink. If the column count changes, every
			// mapped position shifts.
			return Math.max(1, getNumColumns());
		}

		@Override
		public int getCount() {
			// Example: 3 columns and 10 items give 13 positions, with 0 to 2 for the header row
			// and 3 to 12 for items 0 to 9.
			return columns() + mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			// Header positions give a null item and an id of -1, and isEnabled is false for them,
			// so they cannot be clicked or selected.
			return position < columns() ? null : mAdapter.getItem(position - columns());
		}

		@Override
		public long getItemId(int position) {
			return position < columns() ? -1 : mAdapter.getItemId(position - columns());
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return position >= columns() && mAdapter.isEnabled(position - columns());
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			// ITEM_VIEW_TYPE_IGNORE keeps the header and fillers out of view recycling, so the
			// inner adapter's type count does not need to grow.
			return position < columns() ? ITEM_VIEW_TYPE_IGNORE : mAdapter.getItemViewType(position - columns());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The same mHeader instance is returned every time.
			if (position == 0) {
				return mHeader;
			}
			if (position < columns()) {
				// A filler takes the header's measured height so the whole first row is as tall as
				// the header; a new filler is made on each call, because ignored views are not
				// recycled.
				View filler = new View(getContext()) {
					@Override
					protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
						setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeader.getMeasuredHeight());
					}
				};
				filler.setVisibility(INVISIBLE);
				return filler;
			}
			// Any convertView reaching this line can only be a view the inner adapter made, since
			// header positions are kept out of recycling.
			return mAdapter.getView(position - columns(), convertView, parent);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers go straight to the inner adapter, so its notifyDataSetChanged refreshes
			// the grid, and getCount adds the header row again.
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}
	}
}

/*
 * Places a GridView2 inside the pull-to-refresh container of the com.handmark library, so a grid
 * with a header row can be pulled vertically to refresh. The container builds the grid through
 * createRefreshableView. The inner subclass sends empty-view calls through the container and
 * reports overscroll to OverscrollHelper, so an overscroll at the edge can drive the pull.
 */
package com.chinamobile.hejushushang.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;

/**
 * The library's PullToRefreshGridView around a GridView2.
 */
public class PullToRefreshGridView2 extends PullToRefreshAdapterViewBase<GridView2> {

	public PullToRefreshGridView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		// Vertical only; horizontal pulls are not handled.
		return Orientation.VERTICAL;
	}

	@Override
	protected final GridView2 createRefreshableView(Context context, AttributeSet attrs) {
		return new InternalGridView2(context, attrs);
	}

	final class InternalGridView2 extends GridView2 implements EmptyViewMethodAccessor {

		public InternalGridView2(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// The grid's public setEmptyView redirects to the container. setEmptyViewInternal is
			// the route back to the grid's own method, so neither may call the other's public
			// method or they would loop.
			PullToRefreshGridView2.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}

		@Override
		protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
				int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
			// The grid's own overscroll runs first and its result is returned unchanged; the
			// helper only adds the container's reaction.
			boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
					scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
			OverscrollHelper.overScrollBy(PullToRefreshGridView2.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);
			return returnValue;
		}
	}
}

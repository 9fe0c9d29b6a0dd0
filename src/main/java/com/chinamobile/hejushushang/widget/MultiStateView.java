/*
 * Switches a frame layout between alternative children by index. After inflation the child at
 * VIEW_STATE_CONTENT shows, and every setViewState call hides all other children with GONE, so
 * only one child takes space.
 */
package com.chinamobile.hejushushang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows one child at a time: the child at index n is the view of state n (0 content, 1 error,
 * 2 empty, 3 loading). The content shows first.
 */
public class MultiStateView extends FrameLayout {
	public static final int VIEW_STATE_CONTENT = 0;
	public static final int VIEW_STATE_ERROR = 1;
	public static final int VIEW_STATE_LOADING = 3;

	public MultiStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setViewState(VIEW_STATE_CONTENT);
	}

	/**
	 * A state that matches no child index, such as a negative one or one past the last child,
	 * leaves every child GONE.
	 */
	public void setViewState(int state) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(i == state ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Returns null when no child has that index, as getChildAt does.
	 */
	public View getView(int state) {
		return getChildAt(state);
	}
}

/*
 * Gives HListView one object to scroll and schedule fling steps through. The base helper works on
 * any API level, and newer levels get their own helper classes.
 */
package com.chinamobile.hejushushang.hlistview;

import android.os.Build;
import android.view.View;

/**
 * Picks the scrolling helper for the running API level: ViewHelper16, ViewHelper14 or the default.
 */
public class ViewHelperFactory {

	public static ViewHelperDefault create(View view) {
		if (Build.VERSION.SDK_INT >= 16) {
			return new ViewHelper16(view);
		}
		return Build.VERSION.SDK_INT >= 14 ? new ViewHelper14(view) : new ViewHelperDefault(view);
	}

	public static class ViewHelperDefault {
		protected View view;

		public ViewHelperDefault(View view) {
			this.view = view;
		}

		public void setScrollX(int value) {
			// Only the horizontal scroll changes; the current vertical scroll is kept.
			view.scrollTo(value, view.getScrollY());
		}

		public boolean isHardwareAccelerated() {
			return false;
		}

		public void postOnAnimation(Runnable action) {
			// Without a frame callback, the next step is posted after 10 ms.
			view.postDelayed(action, 10);
		}
	}
}

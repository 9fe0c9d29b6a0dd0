/*
 * Declares two setters that each accept an empty view, one plain and one internal.
 */
package com.chinamobile.hejushushang.refresh;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);
	
	public void setEmptyViewInternal(View emptyView);
}

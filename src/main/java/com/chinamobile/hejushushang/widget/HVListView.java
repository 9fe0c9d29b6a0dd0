/*
 * A horizontal list view that adds nothing to HListView and only passes the inflation constructor
 * through, so layouts can name it under this class.
 */
package com.chinamobile.hejushushang.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.chinamobile.hejushushang.hlistview.HListView;

/**
 * The horizontal list under the name the newer screens use.
 */
public class HVListView extends HListView {

	public HVListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

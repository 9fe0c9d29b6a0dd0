/*
 * A SlidingPaneLayout under its own name that adds only the inflation constructor, so all sliding
 * behaviour comes from the support library.
 */
package com.chinamobile.hejushushang.widget;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;

/**
 * Side menu: the first child is the menu, which the second slides open (isOpen, openPane,
 * closePane).
 */
public class ResideLayout extends SlidingPaneLayout {

	public ResideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

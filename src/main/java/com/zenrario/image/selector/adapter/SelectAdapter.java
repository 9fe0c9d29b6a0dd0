/*
 * A subclass that only forwards the context and items to the image.select SelectAdapter, so both
 * package names give the same grid adapter.
 */
package com.zenrario.image.selector.adapter;

import android.content.Context;

import java.util.List;

/**
 * The picked-images grid adapter of image.select, under the name the selector screens use.
 */
public class SelectAdapter extends com.chinamobile.hejushushang.image.select.SelectAdapter {

	public SelectAdapter(Context context, List<String> items) {
		super(context, items);
	}
}

/*
 * Adds a separate item-click listener interface that takes this class as the parent. Its setter
 * overloads the framework's own setter rather than replacing it, so both kinds of listener can be
 * set.
 */
package com.chinamobile.hejushushang.hlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;

/**
 * The framework AdapterView with this list's own item click listener; without one, clicks go to
 * the framework listener.
 */
public abstract class AdapterView<T extends Adapter> extends android.widget.AdapterView<T> {

	public interface OnItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	private OnItemClickListener mOnItemClickListener;

	public AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		// When this class's own listener is set, it takes every item click and the click counts as
		// handled. The framework listener is then never called.
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClick(this, view, position, id);
			return true;
		}
		return super.performItemClick(view, position, id);
	}
}

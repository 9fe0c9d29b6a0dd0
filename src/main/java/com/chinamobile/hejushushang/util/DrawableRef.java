/*
 * Weak reference to a cached Drawable that carries its key, so DrawableCache can remove the entry
 * once it is collected.
 */
package com.chinamobile.hejushushang.util;

import android.graphics.drawable.Drawable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

class DrawableRef extends WeakReference {

	final DrawableCache cache;
	String _key = "";

	public DrawableRef(DrawableCache cache, Drawable drawable, ReferenceQueue queue, String key) {
		super(drawable, queue);
		this.cache = cache;
		_key = key;
	}

}

/*
 * Call once at application start; it creates TypefaceCache's instance with the application context
 * and discards any result.
 */
package com.chinamobile.hejushushang.typeface;

import android.app.Application;

/**
 * Binds the typeface cache to the application at start, so fonts are loaded from its assets.
 */
public final class TypefaceHelper {

	public static void initialize(Application application) {
		TypefaceCache.getInstance(application);
	}
}

/*
 * Loads font typefaces from the application's assets through one process-wide instance, which
 * remembers each loaded typeface by asset name so that repeated lookups return the same object.
 */
package com.chinamobile.hejushushang.typeface;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

final class TypefaceCache {
    private final Application mApplication;
    private final Hashtable mCache = new Hashtable();
    private static TypefaceCache sInstance = null;

    public static synchronized TypefaceCache getInstance(Context context) {
        TypefaceCache typefaceCache;
        synchronized (TypefaceCache.class) {
            if (sInstance == null) {
                // The application context is stored, so the singleton does not keep a reference to
                // an activity.
                sInstance = new TypefaceCache((Application) context.getApplicationContext());
            }
            typefaceCache = sInstance;
        }
        return typefaceCache;
    }

    private TypefaceCache(Application app) {
        this.mApplication = app;
    }

    public final synchronized Typeface get(String assetName) {
        Typeface typeface;
        typeface = (Typeface) this.mCache.get(assetName);
        // Only successful loads are cached, so a missing asset is retried on every call and
        // returns null each time.
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(this.mApplication.getAssets(), assetName);
                this.mCache.put(assetName, typeface);
            } catch (Exception e) {
                // Asset missing or unreadable: fall through and return null
            }
        }
        return typeface;
    }
}

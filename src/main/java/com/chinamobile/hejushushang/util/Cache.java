/*
 * Abstract source of bitmaps looked up by a string key.
 */
package com.chinamobile.hejushushang.util;

import android.graphics.Bitmap;

public abstract class Cache {
    abstract Bitmap getBitmap(String str);
}

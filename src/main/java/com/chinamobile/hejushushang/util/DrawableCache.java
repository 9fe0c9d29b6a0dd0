/*
 * Singleton cache of Drawables keyed by file path, held through weak references so the garbage
 * collector can still reclaim them. Each cleared reference lands in a ReferenceQueue, and its map
 * entry is removed on the next add or clear. getBitmap and getDrawable return the live cached
 * object if there is one; otherwise they decode the file and cache the result.
 */
package com.chinamobile.hejushushang.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.util.Hashtable;

public class DrawableCache extends Cache {

	private static DrawableCache cache;
	/**
	 * Maps each key to its DrawableRef.
	 */
	private Hashtable drawableRefs = new Hashtable();
	/**
	 * Receives DrawableRefs once the GC clears their drawable, letting cleanCache find dead
	 * entries.
	 */
	private ReferenceQueue q = new ReferenceQueue(); // 引用队列

	private DrawableCache() {
	}

	private void addCacheDrawable(Drawable bitmap, String key) {
		// 清除垃圾引用
		cleanCache();
		DrawableRef ref = new DrawableRef(this, bitmap, q, key);
		drawableRefs.put(key, ref);
	}

	private void cleanCache() {
		DrawableRef ref = null;
		while ((ref = (DrawableRef) q.poll()) != null) {
			drawableRefs.remove(ref._key);
		}
	}

	public static DrawableCache getInstance() {
		if (cache == null) {
			cache = new DrawableCache();
		}
		return cache;
	}

	public void clearCache() {
		cleanCache();
		drawableRefs.clear();
		System.gc();
		System.runFinalization();
	}

	@Override
	public Bitmap getBitmap(String key) {
		Drawable drawable = null;
		Bitmap bitmap = null;
		try {

			if (drawableRefs.containsKey(key)) {
				DrawableRef ref = (DrawableRef) drawableRefs.get(key);
				drawable = (Drawable) ref.get();
			}
			if (drawable != null) {
				// 从缓存中取
				bitmap = ((BitmapDrawable) drawable).getBitmap();
			} else {
				// 缓存中没有,生成并put进缓存
				FileInputStream fis = new FileInputStream(key);
				// RGB_565 uses 2 bytes per pixel instead of 4; inSampleSize 1 decodes at full
				// size.
				Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = bitmapConfig;
				options.inPurgeable = true;
				options.inSampleSize = 1;
				options.inInputShareable = false;
				try {
					bitmap = BitmapFactory.decodeStream(fis, null, options);
				} finally {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (bitmap != null) {
					addCacheDrawable(new BitmapDrawable(bitmap), key);
				}
			}
		} catch (OutOfMemoryError e) {
			System.gc();
			e.printStackTrace();
			bitmap = null;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	public Drawable getDrawable(String key) {
		Drawable drawable = null;
		if (drawableRefs.containsKey(key)) {
			DrawableRef ref = (DrawableRef) drawableRefs.get(key);
			drawable = (Drawable) ref.get();
		}
		if (drawable == null) {
			try {
				// createFromPath returns null when the file cannot be decoded, and then nothing is
				// cached.
				drawable = Drawable.createFromPath(key);
				if (drawable != null) {
					addCacheDrawable(drawable, key);
				}
			} catch (Exception ex) {
				drawable = null;
			}
		}
		return drawable;
	}
}

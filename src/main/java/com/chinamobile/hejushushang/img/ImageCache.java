/*
 * A single process-wide LRU cache of bitmaps keyed by url, with its limit measured in bytes rather
 * than in entries.
 */
package com.chinamobile.hejushushang.img;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Downloaded pictures by url, like util.ImageCache but holding bitmaps.
 */
public class ImageCache extends LruCache<String, Bitmap> {

	/**
	 * The limit is 8 MiB, or 8,388,608 bytes. Two 1000x1000 ARGB_8888 bitmaps (4,000,000 bytes
	 * each) fit; a third evicts the least recently used one.
	 */
	public static final int CACHE_SIZE = 8 * 1024 * 1024;

	/**
	 * Created once, when the class loads.
	 */
	private static ImageCache cache = new ImageCache(CACHE_SIZE);

	public static ImageCache getCache() {
		return cache;
	}

	private ImageCache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		// This must use the same unit as maxSize; returning 1 here would turn the cap into 8
		// million entries.
		return value.getByteCount();
	}

	/**
	 * The cached picture, or null after starting its download, which ImageCallback reports.
	 */
	public Bitmap getBitmap(String url, int width, int height) {
		// Lookup is by url alone, so width and height never tell cache entries apart; they are
		// passed only to the download.
		Bitmap bmp = get(url);
		if (bmp == null) {
			ImageDownloadExecutor.getInstance().execute(url, width, height);
		}
		return bmp;
	}
}

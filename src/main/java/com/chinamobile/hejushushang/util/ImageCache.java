/*
 * Keeps one shared LRU cache of byte arrays keyed by string, capped at 8 MiB of total array
 * length, and formats its hit, miss and eviction counters as a string.
 */
package com.chinamobile.hejushushang.util;

import android.util.LruCache;

public class ImageCache extends LruCache<String, byte[]> {

	public static final int CACHE_SIZE = 8 * 1024 * 1024;

	public static ImageCache cache = new ImageCache(CACHE_SIZE);

	public static ImageCache getCache() {
		return cache;
	}

	public static String toStatics() {
		String rStr = null;
		rStr = "this.size()=" + cache.size() + ",maxSize=" + cache.maxSize()
				+ ",putCount=" + cache.putCount() + ",createCount="
				+ cache.createCount() + ",evictionCount="
				+ cache.evictionCount() + ",hitCount=" + cache.hitCount()
				+ ",missCount=" + cache.missCount();
		return rStr;
	}

	private ImageCache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected int sizeOf(String key, byte[] value) {
		// Each entry's cost is its byte length, so CACHE_SIZE limits total bytes, not the number
		// of entries.
		return value.length;
	}

}

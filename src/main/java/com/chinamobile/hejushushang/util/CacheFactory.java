/*
 * Maps a cache type code to a cache: 0 gives the DrawableCache instance, and any other code gives
 * null.
 */
package com.chinamobile.hejushushang.util;

public class CacheFactory {
    public static Cache getInstance(int type) {
        switch (type) {
            case 0:
                Cache imageCache = DrawableCache.getInstance();
                return imageCache;
            default:
                return null;
        }
    }
}

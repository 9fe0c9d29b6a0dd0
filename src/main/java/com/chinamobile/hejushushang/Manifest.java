/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.chinamobile.hejushushang;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.chinamobile.hejushushang.permission.JPUSH_MESSAGE";
    }
}

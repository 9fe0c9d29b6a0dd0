package com.chinamobile.hejushushang.util;

/**
 * The image loader set-up of the application, under the name older screens use: getInitState,
 * initImageLoader, setOptions and setOptionsLength are those of the root HeXiaoBaoApplication.
 */
public class UILApplication extends com.chinamobile.hejushushang.HeXiaoBaoApplication {
}

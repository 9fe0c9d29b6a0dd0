/*
 * Two string constants; PIC_URL_HTTP is defined as URL_HTTP, so changing the API host moves
 * picture uploads with it.
 */
package com.chinamobile.hejushushang.http;

/**
 * The API host every relative path is sent to, and the image upload host.
 */
public class HttpContents {

	public static final String URL_HTTP = "http://api.shop.example";
	public static final String PIC_URL_HTTP = URL_HTTP;
}

/*
 * A buffered stream whose mark never expires, so an image can be read twice from one download.
 */
package com.chinamobile.hejushushang.img;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * Keeps every byte read since mark, so reset rewinds to the start of the picture of url however
 * far the bounds pass has read.
 */
public class ImageBufferedInputStream extends BufferedInputStream {

	/**
	 * url is accepted but not stored.
	 */
	public ImageBufferedInputStream(InputStream in, String url) {
		super(in);
	}

	@Override
	public synchronized void mark(int readlimit) {
		// Ignoring readlimit and marking with Integer.MAX_VALUE keeps the mark valid however many
		// bytes are read before reset, at the cost of buffering all of them.
		super.mark(Integer.MAX_VALUE);
	}
}

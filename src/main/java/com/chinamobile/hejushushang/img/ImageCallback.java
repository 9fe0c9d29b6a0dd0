/*
 * Keeps one shared map from image URL to the Handler waiting on it; downloaders call
 * notifyCallback to post a completion message to that handler.
 */
package com.chinamobile.hejushushang.img;

import android.os.Handler;
import android.os.Message;

import java.util.Hashtable;

public class ImageCallback {

	public static final int IMAGE_DOWNLOAD_OK = 1;
	private final String LOG_TAG = "ImageCallback";
	/**
	 * Holds one handler per URL, so registering the same URL again replaces the earlier handler,
	 * which then never hears about that download.
	 */
	private final Hashtable callbackMap = new Hashtable();
	private static ImageCallback callbacker = new ImageCallback();

	private ImageCallback() {

	}

	public static ImageCallback getCacallbacker() {
		return callbacker;
	}

	public Handler getImageCallbackHandler(String imageUrl) {
		return (Handler) callbackMap.get(imageUrl);
	}

	public synchronized void notifyCallback(String imageUrl) {
		// Removing rather than reading means each registration fires at most once; a second notify
		// for the same URL finds nothing and sends no message.
		Handler handler = (Handler) callbackMap.remove(imageUrl);
		if (handler != null) {
			Message m = new Message();
			m.what = IMAGE_DOWNLOAD_OK;
			m.obj = imageUrl;
			handler.sendMessage(m);
		}
	}

	public synchronized void registCallback(Handler handler,
			String... imageUrls) {
		if (imageUrls == null || imageUrls.length == 0) {
			return;
		}
		for (String imageUrl : imageUrls) {
			callbackMap.put(imageUrl, handler);
		}
	}
}

/*
 * Fetches one image over HTTP GET, decodes it shrunk toward the size limits, caches it in the
 * application cache and notifies the waiting handler. Any failure yields a null bitmap, so nothing
 * is cached or notified.
 */
package com.chinamobile.hejushushang.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.chinamobile.hejushushang.util.GSApplication;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloadThread implements Runnable {

	private String LOG_TAG = "ImageDownloadThread";
	private String imageUrl;
	private int limitWith = 50;
	private int limitHeight = 50;

	private int density = 160;// 分辨率

	public ImageDownloadThread(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public ImageDownloadThread(String imageUrl, int limitWith, int limitHeight) {
		this(imageUrl);
		this.limitHeight = limitHeight;
		this.limitWith = limitWith;
	}

	private void close(Closeable ca) {
		try {
			if (ca != null) {
				ca.close();
				ca = null;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the larger of the width and height ratios plus one: a 400 by 300 image with 50 by 50
	 * limits gives max(8, 6) + 1 = 9, and anything under the limits gives 1; a zero limit throws
	 * ArithmeticException, which the caller turns into a null bitmap.
	 */
	int computeSampleSize(int width, int height) {
		int widthSamplex = width / limitWith;
		int heightSamplex = height / limitHeight;
		int samplex = widthSamplex > heightSamplex ? widthSamplex
				: heightSamplex;
		samplex += 1;
		return samplex;
	}

	Bitmap download() {
		Bitmap bmp = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(imageUrl);
			conn = (HttpURLConnection) url.openConnection();
			// Any exception, such as a timeout or an HTTP error status, makes this return null.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.setDoOutput(false);
			InputStream is = conn.getInputStream();
			bmp = this.getBitmapformInputStream(is, url.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return bmp;
	}

	Bitmap getBitmapformInputStream(InputStream is, String url) {
		Bitmap bmp = null;
		InputStream bis = null;
		try {
			bis = new ImageBufferedInputStream(is, url);
			// The first decode reads only the bounds; marking here and resetting below lets the
			// real decode start again from the first byte, which depends on
			// ImageBufferedInputStream supporting reset.
			bis.mark(0);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(bis, null, opts);
			opts.inSampleSize = computeSampleSize(opts.outWidth, opts.outHeight);
			opts.inJustDecodeBounds = false;
			bis.reset();
			bmp = BitmapFactory.decodeStream(bis, null, opts);
			is.close();
			bis.close();
		} catch (Exception e) {
			e.printStackTrace();
			bmp = null;
		}
		return bmp;
	}

	@Override
	public void run() {
		Bitmap bmp = this.download();
		if (bmp != null) {
			GSApplication.getInstance().getCache().put(imageUrl, bmp);
			ImageCallback.getCacallbacker().notifyCallback(imageUrl);
		}
		// Runs whether or not the download worked, so a failed URL can be requested again later.
		ImageDownloadExecutor.getInstance().removefromDownloadingList(imageUrl);
	}
}

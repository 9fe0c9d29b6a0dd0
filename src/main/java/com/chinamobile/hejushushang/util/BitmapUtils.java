/*
 * Shrinks pictures for upload: a file is decoded at a power-of-two sample size, and a Bitmap is
 * re-encoded as JPEG at falling quality until it fits 100 KB, then decoded again.
 */
package com.chinamobile.hejushushang.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Prepares pictures for upload.
 */
public class BitmapUtils {

	/**
	 * Decodes the file halved in size while it stays at least 480x800 pixels; null when it is no
	 * picture.
	 */
	public static Bitmap decodeSampledBitmapFromFilePath(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Reads only the size into outWidth and outHeight, so the first pass allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Example 2000x3000: 1000x1500 fits, so sample becomes 2; 500x750 fails the height, so the
		// picture is decoded at 1000x1500.
		while (options.outWidth / (sample * 2) >= 480 && options.outHeight / (sample * 2) >= 800) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Lowers the JPEG quality step by step until the picture takes at most 100 KB (or quality 10).
	 */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.size() > 100 * 1024 && quality > 10) {
			// Without the reset, each pass would append to the previous pass's bytes.
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		byte[] bytes = baos.toByteArray();
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}
}

/*
 * Delegates picture decoding to BitmapUtils and Uri-to-path lookup to ImageFilePath, under shorter
 * names.
 */
package com.chinamobile.hejushushang.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class PictureUtil {

	public static Bitmap getSmallBitmap(String path) {
		return BitmapUtils.decodeSampledBitmapFromFilePath(path);
	}

	public static String getPath(Context context, Uri uri) {
		return ImageFilePath.getPath(context, uri);
	}
}

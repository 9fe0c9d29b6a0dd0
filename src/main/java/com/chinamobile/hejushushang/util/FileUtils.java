package com.chinamobile.hejushushang.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileUtils {

	/**
	 * Drops the characters a file name may not hold (/ \ : * ? " < > |), tabs and line breaks
	 * from typed text.
	 */
	public static String stringFilter(String str) {
		return str.replaceAll("[/\\\\:*?\"<>|\\t\\r\\n]", "");
	}

	/**
	 * A link to the file that another app, such as the package installer, may open. Android 7 and
	 * later refuse file:// links, so there the manifest's FileProvider serves the folders in
	 * res/xml/file_paths.xml, and the intent must carry FLAG_GRANT_READ_URI_PERMISSION.
	 */
	public static Uri uriForOtherApp(Context context, File file) {
		return Build.VERSION.SDK_INT >= 24
				? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
				: Uri.fromFile(file);
	}
}

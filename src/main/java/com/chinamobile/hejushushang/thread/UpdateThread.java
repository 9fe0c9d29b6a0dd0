/*
 * Checks for a newer app version. run reads the installed versionName, fetches a text file through
 * isNewVer and compares the text's leading version using compareVersion. A newer server version
 * posts what 100 carrying the whole server text, and every other outcome, including any exception,
 * posts what 101.
 */
package com.chinamobile.hejushushang.thread;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;

import com.chinamobile.hejushushang.util.Contents;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新
 *
 */
public class UpdateThread extends PublicThread{

	public UpdateThread(Context context, Handler handler){
		mContext = context;
		mHandler = handler;
	}

	// 读取服务器上的版本文件内容
	public static String isNewVer(Context context) throws IOException {
			URL url = new URL(Contents.url_update+"/mobile/android/update.txt");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.connect();
			String serverFileVersion = null;
			InputStream is;
			is = conn.getInputStream();
			// The whole body goes into a buffer sized from Content-Length, so an unknown length of
			// -1 makes the allocation throw, and run reports that as what 101.
			int size = conn.getContentLength();
			int readSize = 0;
			byte[] str = new byte[size];

			// The condition amounts to readSize < size. A 12-byte body loops until all 12 bytes
			// are in, and a 0-byte body skips the loop and yields an empty string.
			while (readSize <= size && (readSize != size)) {
				int nread = is.read(str, readSize, str.length - readSize);
				readSize += nread;
			}
			// The bytes are decoded as GBK, so the file must be in GBK or an ASCII-compatible
			// subset of it.
			serverFileVersion = new String(str, 0, readSize, "gbk");
			return serverFileVersion;
	}

	// 按点分隔的各段逐段比较，数字段按数值比较
	private static int compareVersion(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		// A missing component counts as "0", so 1.2 and 1.2.0 compare equal.
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? pa[i] : "0";
			String y = i < pb.length ? pb[i] : "0";
			int c;
			try {
				// Numeric parts compare by value, so 1.10 is newer than 1.9. If either part is not
				// a number, both parts are compared as strings.
				c = Long.valueOf(x).compareTo(Long.valueOf(y));
			} catch (NumberFormatException e) {
				c = x.compareTo(y);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	@Override
	public void run() {
		super.run();
		try{
			PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			String versionName = info.versionName;
			String serverFileVersionStr = UpdateThread.isNewVer(mContext);
			// The expected format is version#rest. Only the part before the first '#' is compared,
			// component by component as numbers, with versionName.
			if(serverFileVersionStr.contains("#")){
				// Text that starts with '#' gives an empty version here. The empty version fails
				// number parsing and compares lower than a version such as 1.0, so the result is
				// 101.
				String serverVer = serverFileVersionStr.split("#")[0];
				if(compareVersion(serverVer, versionName) > 0){
					sendMessage(100, serverFileVersionStr, 0, 0);
				}else{
					sendMessage(101, "", 0, 0);
				}
			}else{
				// Without a '#', the text is not treated as a version and is passed along with
				// what 101.
				sendMessage(101, serverFileVersionStr, 0, 0);
			}
		}catch(Exception e){
			// A missing package, a null versionName or a network failure all end here and post 101
			// with an empty string.
			sendMessage(101, "", 0, 0);
			e.printStackTrace();
		}
	}
}

/*
 * Downloads one Apk from apk.url into Contents.apkpath on whatever thread runs it, and reports
 * each stage to DownloadController.notifyController. run first reports WAIT_DOWNLOAD, then,
 * holding the apk object's lock, recreates the target file, streams the HTTP body into it and
 * judges success by comparing the byte count with apk.size. On success it records size, version
 * and file path in DownloadSharedPreferences and may launch the installer. Whatever the outcome,
 * the finally block closes the file and removes the url from DownloadExcutor's downloading list.
 */
package com.chinamobile.hejushushang.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.chinamobile.hejushushang.util.Apk;
import com.chinamobile.hejushushang.util.Contents;
import com.chinamobile.hejushushang.util.FileUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread implements Runnable {
	Apk apk = null;
	/**
	 * Set true only when the received byte count equals apk.size; run reads it after download
	 * returns.
	 */
	private boolean download = false;
	private DownloadSharedPreferences dsp = null;
	private Context mAppContext = null;
	/**
	 * Both are set by createRandomAccessFile and later read by download, setPermission, installAPK
	 * and run, so that method must run first.
	 */
	private RandomAccessFile randomAccessFile;
	private File apkFile;

	public DownloadThread(Apk a, Context context) {
		this.apk = a;
		dsp = DownloadSharedPreferences.getInstance(context);
		mAppContext = context.getApplicationContext();
	}

	/**
	 * Null is skipped, so finally blocks can pass streams that were never opened; an IOException
	 * is printed, not thrown.
	 */
	private void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
	 * context, not an Activity; any failure is silently dropped.
	 */
	private void installAPK() {
		try {
			Uri uri = FileUtils.uriForOtherApp(mAppContext, apkFile);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri,
					"application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			mAppContext.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Finds android.os.FileUtils by reflection and invokes each method named setPermissions with
	 * the file path, mode 0644 (owner read/write, others read) and -1 for uid and gid; any failure
	 * is only printed.
	 */
	private void setPermission() {
		try {
			
			Class<?> fileUtils = Class.forName("android.os.FileUtils");

			Object fU = fileUtils.newInstance();
			Method[] meths = fileUtils.getDeclaredMethods();
			for (int i = 0; i < meths.length; i++) {
				if (meths[i].getName().equals("setPermissions")) {

					meths[i].invoke(fU, apkFile.getPath(), 0644, -1, -1);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Allows 30 s to connect and 10 s per read; connect() is called here, so the connection is
	 * open on return.
	 */
	HttpURLConnection createConnection(Apk apk) throws IOException {
		URL url = new URL(apk.url);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(10000);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		conn.connect();
		return conn;
	}

	/**
	 * Deletes any existing file and creates an empty one, opens it in "rwd" mode so content writes
	 * reach storage synchronously, then seeks to apk.offset. The stored downloadedsize and
	 * downloadedversion are reset to "0" until run records a completed download. The result is
	 * always false, so run always goes on to download.
	 */
	Boolean createRandomAccessFile() throws IOException {
		apkFile = new File(Contents.apkpath);
		File dir = new File(Contents.apkdir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		if (apkFile.exists()) {

			apkFile.delete();
			apkFile.createNewFile();

		}
		randomAccessFile = new RandomAccessFile(apkFile, "rwd");
		setPermission();
		randomAccessFile.seek(apk.offset);
		DownloadSharedPreferences.getInstance(mAppContext).putStringValue(
				"downloadedsize", String.valueOf("0"));
		DownloadSharedPreferences.getInstance(mAppContext).putStringValue(
				"downloadedversion", "0");
		return false;

	}

	

	/**
	 * Reads in 10,240-byte chunks, writing each to the file, advancing apk's offset and reporting
	 * DOWNLOADING once per chunk. ds counts only this call's bytes.
	 */
	void download(RandomAccessFile f) {
		HttpURLConnection conn = null;
		InputStream inputStream = null;

		try {
			conn = createConnection(apk);
			long i = conn.getResponseCode();

			inputStream = conn.getInputStream();
			byte[] flush = new byte[10240];
			int len = 0;
			long ds = 0;
			while ((len = inputStream.read(flush)) != -1) {

				f.write(flush, 0, len);
				ds += len;
				apk.addOffset(len);
				DownloadController.getController().notifyController(apk,
						DownloadStatus.DOWNLOADING, mAppContext);

			}
			// Exact equality is required: a body shorter or longer than apk.size is reported as
			// DOWNLOAD_FAILED.
			if (ds == apk.size) {
				download = true;

				DownloadController.getController().notifyController(apk,
						DownloadStatus.DOWNLOAD_VALID, mAppContext);
			} else {
				DownloadController.getController().notifyController(apk,
						DownloadStatus.DOWNLOAD_FAILED, mAppContext);

			}

			System.out.println("download size=" + ds);
			System.out.println("apk size=" + apk.size);

		} catch (Exception e) {

			// Any exception, including a connect or read timeout, is also reported as
			// DOWNLOAD_FAILED.
			DownloadController.getController().notifyController(apk,
					DownloadStatus.DOWNLOAD_FAILED, mAppContext);
			e.printStackTrace();

		} finally {
			// Only the connection and input stream are released here; the file stays open for run
			// to close.
			if (conn != null) {
				conn.disconnect();
			}
			close(inputStream);
		}

	}

	@Override
	public void run() {
		System.out.println("DownloadThread run");
		DownloadController.getController().notifyController(apk,
				DownloadStatus.WAIT_DOWNLOAD, mAppContext);

		try {

			// Locking on the apk object keeps two runnables that share the same Apk instance from
			// writing the file at once.
			synchronized (apk) {
				if (!createRandomAccessFile()) {
					download(randomAccessFile);
					// Closed again in finally; a second close of a closed RandomAccessFile has no
					// effect.
					close(randomAccessFile);
				}

				// Success stores the full size, the version code and the file path.
				if (download) {

					DownloadSharedPreferences.getInstance(mAppContext)
							.putStringValue("downloadedsize",
									String.valueOf(apk.size));
					DownloadSharedPreferences.getInstance(mAppContext)
							.putStringValue("downloadedversion", apk.vcode);
					DownloadSharedPreferences.getInstance(mAppContext)
							.putStringValue("installurl", apkFile.getPath());
					// The installer is launched only when the shownotify preference is true.
					boolean shownotify = DownloadSharedPreferences
							.getInstance(mAppContext).getBooleanValue(
									"shownotify");
					if (shownotify)
						installAPK();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			close(randomAccessFile);

			// Removal sits in finally so the url leaves the downloading list after failures and
			// exceptions too.
			DownloadExcutor.getInstance().removeDownloadingList(apk.url);

		}

	}
}

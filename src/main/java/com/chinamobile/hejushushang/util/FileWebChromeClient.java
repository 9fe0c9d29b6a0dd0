/*
 * Routes every WebView file-chooser request, old overloads and the Android 5.0 callback alike, to
 * the one OpenFileChooserCallBack given at construction. The capture and no-type overloads funnel
 * into the two-argument openFileChooser, which passes the raw callback and accept type on.
 * onShowFileChooser wraps its typed Uri[] callback in an adapter, so the receiver may answer with
 * a Uri array, a single Uri, or anything else.
 */
package com.chinamobile.hejushushang.util;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 不同版本 file chooser<br/>
 * 处理 file chooser 提交上传文件
 *
 */
public class FileWebChromeClient extends WebChromeClient {

	/**
	 * Set only by the constructor; each chooser path ends in a call on it.
	 */
	private OpenFileChooserCallBack mOpenFileChooserCallBack;

	/**
	 * 只有回调参数的 file chooser
	 */
	public void openFileChooser(ValueCallback uploadMsg) {
		openFileChooser(uploadMsg, "");
	}

	/**
	 * 带文件类型的 file chooser，交给回调处理
	 */
	public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
		mOpenFileChooserCallBack.openFileChooserCallBack(uploadMsg, acceptType);
	}

	/**
	 * 带 capture 参数的 file chooser，capture 被忽略
	 */
	public void openFileChooser(ValueCallback uploadFile, String acceptType,
			String capture) {
		openFileChooser(uploadFile, acceptType);
	}

	/**
	 * Android 5.0 及以上的 file chooser，交给回调处理
	 */
	@Override
	public boolean onShowFileChooser(WebView webView,
			final ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		String[] types = fileChooserParams.getAcceptTypes();
		// Only the first accept type is forwarded; an empty array gives "".
		String acceptType = types.length > 0 ? types[0] : "";
		openFileChooser(new ValueCallback<Object>() {
			@Override
			public void onReceiveValue(Object value) {
				if (value instanceof Uri[]) {
					filePathCallback.onReceiveValue((Uri[]) value);
				} else if (value instanceof Uri) {
					filePathCallback.onReceiveValue(new Uri[] { (Uri) value });
				} else {
					// Any other value, null included, is delivered as null, which tells WebView
					// that no file was chosen.
					filePathCallback.onReceiveValue(null);
				}
			}
		}, acceptType);
		// Returning true claims the request, so the receiver must call the callback for the
		// chooser to finish.
		return true;
	}

	public FileWebChromeClient(
			OpenFileChooserCallBack mOpenFileChooserCallBack) {
		this.mOpenFileChooserCallBack = mOpenFileChooserCallBack;
	}

	public interface OpenFileChooserCallBack {
		void openFileChooserCallBack(ValueCallback uploadMsg, String acceptType);
	}

}

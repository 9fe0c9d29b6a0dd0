/*
 * Builds loading dialogs and shows or dismisses one shared instance through a static Handler.
 * showProgressDialog stores the context, and optionally a caller Handler, in static fields and
 * posts a show message. The handler replaces any existing dialog with a new one from
 * createLoadingDialog, and the dismiss message closes it and clears the stored context and caller
 * Handler. A Back cancel sends what-code 10 to the caller Handler if one is registered.
 * createLoadingDialogGif is a separate builder that the shared handler never uses.
 */
package com.chinamobile.hejushushang.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chinamobile.hejushushang.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class LoadingDialog {

	/**
	 * Context for the next dialog the handler builds. It is set by showProgressDialog and cleared
	 * on every dismiss message.
	 */
	static Context context = null;
	/**
	 * Caller Handler told about Back cancels. It is cleared on dismiss, so it must be passed again
	 * with each show that needs it.
	 */
	static Handler mHandler = null;
	/**
	 * The one dialog the handler manages; each show message replaces it.
	 */
	static Dialog mdialog = null;
	
	private static final int SHOW_PROGRESS_DIALOG = 1;
	private static final int DISMISS_PROGRESS_DIALOG = 2;
	/**
	 * Changed only by the handler, after a show and after a dismiss that found a dialog. A Back
	 * cancel leaves it true, unlike showing().
	 */
	static boolean isShowing = false;
	@SuppressLint("NewApi")
	public static Dialog createLoadingDialog(Context context) {
		// Each call inflates a fresh layout and starts the rotate animation on its image, so
		// dialogs never share views.
		View v = LayoutInflater.from(context).inflate( R.layout.dialog_loading, null);
		v.findViewById(R.id.dialog_view);
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.rotate_imageview);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_rotate);
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		Dialog loadingDialog = new Dialog(context, R.style.none_full_dialog);
		try {
			loadingDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
			loadingDialog.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
			// The listener reads mHandler when the cancel happens, not when the dialog is built,
			// so it reaches whichever caller Handler is registered at that moment.
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface arg0) {
							if(mHandler != null){
								mHandler.sendEmptyMessage(10);
							}
						}
			});
			loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return loadingDialog;

	}
	
	@SuppressLint("NewApi")
	public static Dialog createLoadingDialogGif(Context context) {
		OutputStream os = null;
		InputStream is = null;
		Dialog mDialog = new Dialog(context, R.style.loading_dialog_gif);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading_gif, null);
		view.findViewById(R.id.dialog_view);
		view.findViewById(R.id.image_gif);
		WebView mWebView = (WebView) view.findViewById(R.id.loading_webview);

		if (Build.VERSION.SDK_INT >= 11) {
			mWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		}
		mWebView.setBackgroundColor(0);// WebView背景透明
		if (Build.VERSION.SDK_INT >= 19) {// API level 19 is Android 4.4 KitKat
			mWebView.getSettings().setUseWideViewPort(true);// /将图片调整到适合屏幕
			mWebView.getSettings().setLoadWithOverviewMode(true);
		} else {
			// WebSettings的setSupportZoom方法可以支持所加载的页面支持缩放
			mWebView.getSettings().setSupportZoom(false);
			// 设置WebSettings的排版算法
			mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		}

		try {
			// The GIF is copied from the raw resource into Contents.imagepath only when the file
			// is missing; later calls reuse the existing file.
			File file = new File(Contents.imagepath + "ic_loading_new.gif");
			if (!file.exists()) {
				os = new FileOutputStream(file);
				is = context.getResources().openRawResource(R.raw.ic_loading_new);
				int len = -1;
				// Copies in 1 KB chunks until read returns -1 at the end of the stream.
				byte buffer[] = new byte[1024];
				while ((len = is.read(buffer)) != -1) {
					os.write(buffer, 0, len);
				}
				os.flush();
				os.close();
			}
			mWebView.loadUrl("file://" + Contents.imagepath + "ic_loading_new.gif");

			mDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
			mDialog.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					if (mHandler != null) {
						mHandler.sendEmptyMessage(10);
					}
				}
			});
			mDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		} catch (Exception e) {
			// Any failure in the copy or setup skips the remaining steps, so the returned dialog
			// may lack its content view and cancel listener.
			e.printStackTrace();
		} finally{
			// On the normal path os was already closed above, and any error from closing the
			// streams here is ignored.
			try {
				if(os != null){
					os.flush();
					os.close();
				}
				if(is != null){
					is.close();
				}
			} catch (Exception e) {
			}
		}
		return mDialog;
	}
	
	/**
	 * Only posts a message, so the dialog is built later on the handler's thread. Any exception
	 * from posting is swallowed.
	 */
	public static void showProgressDialog(Context context){
		try{
			LoadingDialog.context = context;
			handler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
		}catch(Exception e){
		}

	}

	/**
	 * Registers the caller Handler before posting, so a Back cancel of the dialog this show
	 * creates reaches it.
	 */
	public static void showProgressDialog(Context context, Handler handler) {
		mHandler = handler;
		showProgressDialog(context);
	}

	/**
	 * Posted to the same handler as show, so a dismiss sent right after a show is handled after
	 * it.
	 */
	public static void dismissProgressDialog(){
		try{
			handler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}catch(Exception e){
		}
	}

	/**
	 * Checks the live dialog rather than the isShowing flag, so this turns false after a Back
	 * cancel too.
	 */
	public static boolean showing() {
		return ((LoadingDialog.mdialog != null) && LoadingDialog.mdialog.isShowing());
	}

	/**
	 * Created at class initialisation without a looper argument, so it runs messages on the looper
	 * of the thread that first initialised LoadingDialog.
	 */
	private static final Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public final void handleMessage(final Message msg) {
			super.handleMessage(msg);
			try{
				switch (msg.what) {
				case SHOW_PROGRESS_DIALOG:
					// Any dialog still present is dismissed first, so this handler keeps at most
					// one loading dialog on screen.
					if (mdialog != null) {
						if (mdialog.isShowing()) {
							mdialog.dismiss();
						}
						mdialog = null;
					}
					
					mdialog = createLoadingDialog(context);
					mdialog.show();
					LoadingDialog.setShowing(true);
					break;
				case DISMISS_PROGRESS_DIALOG:
					if (mdialog != null) {
						mdialog.dismiss();
						mdialog = null;
						
						LoadingDialog.setShowing(false);
					}
					// Cleared even when no dialog was present, so the next show must supply the
					// context again.
					context = null;
					mHandler = null;
					break;
				}
			} catch (Exception e) {
			}
		}
	};

	public static boolean isShowing() {
		return isShowing;
	}

	public static void setShowing(boolean isShowing) {
		LoadingDialog.isShowing = isShowing;
	}
}

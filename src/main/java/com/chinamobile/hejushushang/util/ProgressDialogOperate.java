/*
 * Keeps one app-wide loading dialog that plays a gif inside a WebView. showProgressDialog stores
 * the context, and optionally a handler to notify on cancel, in static fields and posts a message.
 * The static handler then closes any dialog it still holds, builds a new one with
 * createLoadingDialog and shows it. dismissProgressDialog posts the matching close message. Both
 * go through the same message queue, so a show followed by a dismiss is handled in that order.
 * isShowing reflects only messages that have already been handled.
 */
package com.chinamobile.hejushushang.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.chinamobile.hejushushang.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ProgressDialogOperate {
	/**
	 * Built with the no-argument constructor, so it binds to the Looper of the thread that first
	 * loads this class, and all dialog creation and dismissal run on that thread.
	 */
	private static final Handler handler = new Handler(){
		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any exception thrown while showing or dismissing is dropped here, leaving the static
			// fields as they were at the failing step.
			try{
				switch(msg.what){
				case SHOW_PROGRESS_DIALOG:
					// A dialog left over from an earlier show is closed first, so this class holds
					// at most one loading dialog at a time.
					if(mdialog != null){
						if(mdialog.isShowing()){
							mdialog.dismiss();
						}
						mdialog = null;
					}
					// Uses the static context saved by the latest showProgressDialog call made
					// before this message is handled, which is not necessarily the call that
					// posted this message.
					mdialog = createLoadingDialog(context);
					mdialog.show();
					isShowing = true;
					break;
				case DISMISS_PROGRESS_DIALOG:
					if(mdialog != null){
						mdialog.dismiss();
						mdialog = null;
						isShowing = false;
					}
					// Clearing these means a later show must pass its context again, and mHandler
					// no longer receives anything from this point on. A show that is already
					// posted keeps the context and handler it was given.
					if (!hasMessages(SHOW_PROGRESS_DIALOG)) {
						context = null;
						mHandler = null;
					}
					break;
				}
			}catch(Exception e){
			}
		}
	};
	private final static int SHOW_PROGRESS_DIALOG = 1;
	private final static int DISMISS_PROGRESS_DIALOG = 2;
	private static ProgressDialog mProgressDialog;//加载进度条
	static Context context = null;
	static Handler mHandler = null;
	static Dialog mdialog = null;
	/**
	 * Set only by the handler or by setShowing, so right after showProgressDialog returns it can
	 * still read false until the show message runs.
	 */
	static boolean isShowing = false;

	/**
	 * Builds the loading dialog but does not show it. The dialog holds a transparent WebView that
	 * loads the gif from Contents.imagepath, copying it there from the resource when the file is
	 * missing. The copy is skipped whenever the file already exists, so a changed resource is
	 * picked up only after that file is removed. If copying or loading throws, the stack trace is
	 * printed and the dialog is returned without its content view.
	 */
	@SuppressLint("NewApi")
	public static Dialog createLoadingDialog(Context context){
		 
        Dialog loadingDialog = new Dialog(context , R.style.none_full_dialog);// 创建自定义样式dialog
        View v = LayoutInflater.from(context).inflate(R.layout.wait_dialog, null);
        View img_loading = v.findViewById(R.id.iv_loading_img);
        View progress = v.findViewById(R.id.img);
        WebView webView = (WebView)v.findViewById(R.id.webView);
        // Software rendering is requested only from API 11, where setLayerType exists.
        // setBackgroundColor(0) makes the WebView fully transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		}
		webView.setBackgroundColor(0);
		// From API 19 the page is scaled to fit through wide viewport and overview mode. Older
		// versions instead get zoom turned off and a single-column layout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setLoadWithOverviewMode(true);
		} else {
			webView.getSettings().setSupportZoom(false);
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		}
		File file = null;
        FileOutputStream out = null;
		InputStream inputStream = null;
		try {
			// copy the loading gif out of the resources once so the WebView can load it as a file
			file = new File(Contents.imagepath+"ic_loading_new.gif");
			if(!file.exists()) {  
                  out = new FileOutputStream(file);  
                  inputStream = context.getResources().openRawResource(R.drawable.ic_loading_new);  
                  byte[] buffer = new byte[1024];  
  
                  int bytesRead = 0;  
                  // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                  // Only bytesRead bytes of each chunk are written, so the last, partial chunk is
                  // not padded.
                  while((bytesRead = inputStream.read(buffer)) != -1) {  
                      out.write(buffer,0,bytesRead);  
                  }  
                  out.flush();  
                  out.close();  
              }  
			String url =  "file://" + Contents.imagepath+"ic_loading_new.gif";
			System.out.println("url=" + url);
			webView.loadUrl(url);
			// The back key can cancel the dialog, but touches outside it cannot.
			loadingDialog.setCancelable(true);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public final void onCancel(DialogInterface dialog) {
					// mHandler is read at the moment of cancel, so the code 155 goes to whichever
					// handler was set most recently. Nothing is sent if a dismiss has already
					// cleared it.
					if(mHandler != null){
						mHandler.sendEmptyMessage(155);
					}
				}
			});
			
			loadingDialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
			return loadingDialog;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(out != null){
					out.flush();
					out.close();
				}
				if(inputStream != null)
					inputStream.close();
			} catch (Exception e2) {
			}
		}
        return loadingDialog;
 
    }
	
	/**
	 * Only records the context and queues the work; the dialog appears once the handler processes
	 * the message. The context stays referenced until a dismiss runs while no show is pending.
	 */
	public static void showProgressDialog(Context context){
		try{
			ProgressDialogOperate.context = context;
			handler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
		}catch(Exception e){
			
		}
	}
	
	/**
	 * mHandler is set before the show is queued, so cancelling this dialog reaches the given
	 * handler. The one-argument overload leaves mHandler unchanged, so a handler from an earlier
	 * call remains until a dismiss clears it.
	 */
	public static void showProgressDialog(Context context, Handler mHandler){
		ProgressDialogOperate.mHandler = mHandler;
		showProgressDialog(context);
	}
	
	/**
	 * Queues the close. If no dialog exists, the message still clears the context and handler,
	 * unless a show is pending.
	 */
	public static void dismissProgressDialog(){
		try{
			handler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}catch(Exception e){
		}
		
	}

	public static void closeProgressDialog(){
		dismissProgressDialog();
	}

	/**
	 * Closes the dialog and ends the list's pull-to-refresh.
	 */
	public static void dismiss(PullToRefreshListView listView){
		dismissProgressDialog();
		// The list stops refreshing at once, while the dialog closes only when the queued message
		// runs; listView must not be null.
		listView.onRefreshComplete();
	}

	/**
	 * Returns the dialog the handler currently holds, or null before the first show has run and
	 * after a dismiss has run.
	 */
	public static Dialog getProgressDialog(){
		return mdialog;
	}

	public static boolean isShowing() {
		return isShowing;
	}

	/**
	 * Overrides the flag without touching the dialog; the next show or dismiss message sets it
	 * again.
	 */
	public static void setShowing(boolean isShowing) {
		ProgressDialogOperate.isShowing = isShowing;
	}

}

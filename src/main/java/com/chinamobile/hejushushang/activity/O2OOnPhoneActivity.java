/*
 * Loads the URL passed in the launching intent into a WebView and uses the finished page to decide
 * what happens next. If the page URL contains phoneCall=1, the phoneno query parameter is read and
 * the dialer opens with that number; otherwise the activity closes. A progress dialog covers
 * loading, and loads with SSL errors are cancelled.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.task.GetCardJumUrlTask;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.UrlUtils;

import java.util.Map;

public class O2OOnPhoneActivity extends BaseActivity{

	private static final String TAG = "O2OPayActivity";
	private ImageView iv_back;
	/**
	 * Filled from the "url" intent extra in initValue, which onCreate runs before initView loads
	 * it.
	 */
	private String url = "";
	private TextView null_txt;
	private GetCardJumUrlTask mGetCardJumUrlTask = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_o2o_on_phone_layout);
		this.mContext=this;
		initValue();
		initView();
	}
	
	private WebView webview;
	/**
	 * Adds DOM storage, file access and app cache on top of the settings made in initView.
	 */
	private void html5Config() {
		WebSettings ws = webview.getSettings();
		ws.setDomStorageEnabled(true);
		ws.setAllowFileAccess(true);
		ws.setAppCacheEnabled(true);//设置缓冲
		ws.setCacheMode(WebSettings.LOAD_DEFAULT);
	}

	private void initValue() {
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {

		iv_back = (ImageView) findViewById(R.id.btn_topnavigateback);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webview = (WebView) findViewById(R.id.wv_business_hall);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 自动打开窗口
		webSettings.setJavaScriptEnabled(true);  
		webSettings.setUseWideViewPort(true); 	
		webSettings.setSupportZoom(true); 
		webSettings.setBuiltInZoomControls(true); 
		webSettings.setLoadWithOverviewMode(true); 
		webSettings.setDatabaseEnabled(true);	   
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		 webSettings.setLoadWithOverviewMode(true); 
		 
		 html5Config();
		webview.setWebViewClient(new WebViewClient() {
			// Runs for each finished page. A URL such as ...?phoneCall=1&phoneno=... opens the
			// dialer, and any other URL closes the activity.
			public void onPageFinished(WebView view, String url) {
				ProgressDialogOperate.dismissProgressDialog();
				
				if(url.contains("phoneCall=1")){
					onPhone(url);
				}else{
					finish();
				}
				
				super.onPageFinished(view, url);
			}

			public void onPageStarted(WebView view, String url,
									  Bitmap favicon) {
				// This check keeps repeated page starts from opening a second dialog.
				if(!ProgressDialogOperate.isShowing()){
					ProgressDialogOperate.showProgressDialog(mContext);
				}
				super.onPageStarted(view, url, favicon);
			}

			@SuppressLint("NewApi")
			public void onReceivedSslError(WebView view,
										   SslErrorHandler handler, SslError error) {
				// Cancelling stops the load on any certificate error.
				handler.cancel();
			};

		});

       loadUrl(url);

	}
	
	private void loadUrl(String url){
		webview.loadUrl(url);
	}

	/**
	 * Looks up phoneno among the parameters parsed from the URL and opens the dialer with that
	 * number filled in. ACTION_DIAL only shows the number; the user still places the call.
	 */
	final void onPhone(String url){
		Map<String, String> map = UrlUtils.URLRequest(url);
		String phoneno = map.get("phoneno");
		Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneno));
        startActivity(intent);
	}

}

/*
 * Hosts a WebView that renders HTML passed in the Content extra, with a title from web_title or a
 * default string. init enables JavaScript, clears cookies and loads the page. It then installs a
 * client that closes the activity when navigation reaches a URL containing
 * payment/cmbchinapay/return_url, and lets CMBKeyboardFunc handle other URLs first.
 */
package com.chinamobile.hejushushang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import cmb.pb.util.CMBKeyboardFunc;

import com.chinamobile.hejushushang.R;

public class zhaohangWebActivity extends Activity{

	private TextView tvTopTitle = null;
	private LinearLayout ll_close = null;
	private String payUrl = null;
	static WebView webview;

	private void initTopBar() {
		tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
		String title = getIntent().getStringExtra("web_title");
		if (title != null)
			tvTopTitle.setText(title);
		else
			tvTopTitle.setText(getString(R.string.fill_in_a_single));
		ll_close = (LinearLayout) findViewById(R.id.ll_close);
		ll_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The close button goes through onBackPressed rather than calling finish directly,
				// so it takes the same path as the system back key.
				onBackPressed();
			}
		});
		ll_close.setVisibility(View.VISIBLE);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chj_chinapay_web);
		initTopBar();
		// "Content" is loaded as an HTML document through loadDataWithBaseURL, not navigated to as an
		// address.
		payUrl = getIntent().getStringExtra("Content");
		init();
	}
	
	private void LoadUrl()
	  {
	    try
	    {
	      // createInstance must come before getInstance is used. Any failure while clearing
	      // cookies is ignored, so the page still loads.
	      CookieSyncManager.createInstance(getApplicationContext());
	      CookieManager.getInstance().removeAllCookie();
	      CookieSyncManager.getInstance().sync();
	    }
	    catch (Exception localException)
	    {
	    }
	    // With null base and history URLs, the payUrl string itself is rendered as UTF-8 HTML.
	    webview.loadDataWithBaseURL(null, payUrl, "text/html", "UTF-8", null);
	  }
	public void init()
	  {
	    webview = (WebView)findViewById(R.id.webView);
	    WebSettings localWebSettings = webview.getSettings();
	    localWebSettings.setJavaScriptEnabled(true);
	    localWebSettings.setSaveFormData(false);
	    localWebSettings.setSavePassword(false);
	    localWebSettings.setSupportZoom(false);
	    LoadUrl();
	    webview.setWebViewClient(new WebViewClient()
	    {
	      public boolean shouldOverrideUrlLoading(WebView paramAnonymousWebView, String paramAnonymousString)
	      {
	    	  boolean res;
		      // Returning true for the return URL keeps the WebView from loading it while the
		      // activity closes.
		      if(paramAnonymousString.contains("payment/cmbchinapay/return_url")){
		    	  finish();
		    	  res=true;
		      }else{
				  CMBKeyboardFunc kbf = new CMBKeyboardFunc(zhaohangWebActivity.this);
				  // When HandleUrlCall returns false, the default WebViewClient decision applies.
				  res = kbf.HandleUrlCall(webview, paramAnonymousString);
				  if(!res)
					   res = super.shouldOverrideUrlLoading(paramAnonymousWebView, paramAnonymousString);
		      }
		      return res;
	      }
	    });
	    
	       
	  }

}

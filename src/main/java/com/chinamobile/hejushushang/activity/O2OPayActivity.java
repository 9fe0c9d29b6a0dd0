/*
 * Shows a payment web page inside the app. onCreate reads a "url" extra from the launching Intent,
 * and initView then sets up the back icon and the WebView and loads that url. A WebViewClient
 * shows the ProgressDialogOperate dialog when each page starts and dismisses it when the page
 * finishes. The url field carries the value from initValue to initView, so initValue must run
 * first, and a missing extra leaves url null.
 */
package com.chinamobile.hejushushang.activity;

import android.content.Intent;
import android.graphics.Bitmap;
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

/**
 * 线上支付
 */
public class O2OPayActivity extends BaseActivity {
    @SuppressWarnings("unused")
    private static final String TAG = "O2OPayActivity";
    private WebView webview;

    private ImageView iv_back;
    private TextView null_txt;
    private String url = "";
    private GetCardJumUrlTask mGetCardJumUrlTask = null;//异步任务

    /**
     * Turns on DOM storage, file access and the app cache, with the default cache mode. It reads
     * webview, so it must run after findViewById has assigned it in initView.
     */
    private void html5Config() {
        WebSettings webSettings = webview.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    /**
     * 初始化数据
     */
    private void initValue() {
        Intent intent = getIntent();

        // getStringExtra returns null when the launcher put no "url" extra, and that null replaces
        // the empty default before it reaches loadUrl.
        url = intent.getStringExtra("url");
    }

    /**
     * 初始化界面
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.back_iv);
        iv_back.setVisibility(View.VISIBLE);
        // The back icon ends the whole activity rather than stepping back through the WebView's
        // page history.
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webview = (WebView) findViewById(R.id.webview);
        //允许js自动打开窗口
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        //设置js可调用
        webview.getSettings().setJavaScriptEnabled(true);
        //设置是否开启宽画面模式
        webview.getSettings().setUseWideViewPort(true);
        //设置是否支持缩放
        webview.getSettings().setSupportZoom(true);
        //内置缩放功能是否可用
        webview.getSettings().setBuiltInZoomControls(true);
        //缩放至屏幕大小
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setDatabaseEnabled(true);

        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //各种自适应
        webview.getSettings().setLoadWithOverviewMode(true);

        html5Config();

        // The client is set before loadUrl, so the first page load already raises and clears the
        // progress dialog.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                ProgressDialogOperate.dismissProgressDialog();
                super.onPageFinished(view, url);
            }

            // isShowing is checked first so that a second page start while the dialog is up does
            // not open another dialog on top of it.
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (!ProgressDialogOperate.isShowing()) {
                    ProgressDialogOperate.showProgressDialog(mContext);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();//证书有误时停止加载
            }
        });
        // Loading starts here, at the end of view setup, once every setting and the client are in
        // place.
        loadUrl(url);
    }

    /**
     * 加载页面
     */
    private void loadUrl(String url) {
        webview.loadUrl(url);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_o2o_pay);
        // mContext comes from BaseActivity and must be set before initView, because onPageStarted
        // passes it to showProgressDialog.
        mContext = this;
        initValue();
        initView();

    }
}

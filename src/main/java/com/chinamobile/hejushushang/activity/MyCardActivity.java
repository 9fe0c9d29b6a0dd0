/*
 * Shows a card web page in a WebView, taking its address from the launching intent's "url" extra
 * when that is an http or https URL, and otherwise from a GetCardJumUrlTask whose JSON reply
 * reaches the handler under code 1012. The mGetCardJumUrlTask reference is shared state: it is
 * non-null while a request is pending, so runGetJumUrlTask starts no second request until the
 * handler or stopAllTask clears it. Each finished page's URL is checked for markers that close the
 * screen, open the dialer, start a share, or return to tab 1 of ActMain. onCreate sets mContext
 * first because the task and the progress dialog are built with it.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.share.ShareSdkUtils;
import com.chinamobile.hejushushang.task.GetCardJumUrlTask;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.chinamobile.hejushushang.util.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class MyCardActivity extends BaseActivity {

    private static final String TAG = "MyCardActivity";

    private WebView webview;
    /**
     * Address to show; initValue empties it when it is not a web URL, and onGetJumpUrl overwrites
     * it with the fetched one.
     */
    private String url = "";

    ImageView iv_back;
    private TextView null_txt;

    /**
     * Non-null only while a fetch is pending; it is the guard that keeps runGetJumUrlTask from
     * starting a second request.
     */
    GetCardJumUrlTask mGetCardJumUrlTask = null;

    private boolean formCardFragment = false;

    /**
     * Created on the activity's thread, so task results are handled on the UI thread; code 0 is
     * the task's failure report.
     */
    Handler handler = new Handler() {

        @SuppressLint("NewApi")
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        stopAllTask();
                        ProgressDialogOperate.dismissProgressDialog();
                        Toast.makeText(mContext, getString(R.string.request_failure), Toast.LENGTH_SHORT).show();
                        break;
                    case 1012:
                        // Cleared before parsing, so a tap on the empty-state text can start a new
                        // fetch even if this reply is bad.
                        mGetCardJumUrlTask = null;
                        onGetJumpUrl(new JSONObject(msg.obj.toString()));
                        break;

                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(mContext, getString(R.string.request_failure), Toast.LENGTH_SHORT).show();
                stopAllTask();
            }
        }

        ;
    };

    /**
     * 获取store id
     */
    private String getStoreID() {
        SharedPreferencesHelper preferencesHelper = SharedPreferencesHelper.getInstance(mContext);
        String value = preferencesHelper.getStringValue("myshop");
        String id = "";
        try {
            id = new JSONObject(value).getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 基础设置
     */
    private void html5Config() {
        WebSettings ws = webview.getSettings();
        ws.setDomStorageEnabled(true);      //开启DOM存储
        ws.setAllowFileAccess(false);
        ws.setAppCacheEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    /**
     * 获取配置信息
     */
    private void initValue() {
        url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url) && !isWebUrl(url)) {
            url = "";
        }
        formCardFragment = getIntent().getBooleanExtra("CardFragment", false);
        if (TextUtils.isEmpty(url)) {
            runGetJumUrlTask();
        }
    }

    private void initView() {
        null_txt = (TextView) findViewById(R.id.null_txt_id);
        // Tapping the empty-state text retries the fetch; while a request is pending the tap does
        // nothing.
        null_txt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                runGetJumUrlTask();
            }
        });
        iv_back = (ImageView) findViewById(R.id.iv_back_id);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyCardActivity.this.finish();
            }
        });
        webview = (WebView) findViewById(R.id.webview_id);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setDatabaseEnabled(true);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.getSettings().setLoadWithOverviewMode(true);
        html5Config();
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every page, including redirects, so it closes the dialog that
                // onPageStarted opened.
                ProgressDialogOperate.dismissProgressDialog();

                // The back button is shown only on pages whose URL contains one of these three
                // markers; on every other page it is hidden.
                if (url.contains("alipay") || url.contains("95516") || url.contains("10086")) {
                    iv_back.setVisibility(View.VISIBLE);
                } else {
                    iv_back.setVisibility(View.GONE);
                }

                //返回货小宝！
                if (url.contains("goBcakToHXB") || url.contains("couponListP")) {
                    MyCardActivity.this.finish();
                } else if (url.contains("phoneCall")) {
                    onPhone(url);
                } else if (url.contains("shareNow=1")) {
                    onShare(url);
                } else if (url.contains("tab/goodsList")) {
                    // 关闭福利页面，回到主界面
                    Intent intent = new Intent();
                    // The broadcast action is the package name plus ".CloseMyfuliActivity"; it is
                    // sent before ActMain is started on tab 1 and this screen closes.
                    intent.setAction(getApplicationContext().getPackageName() + ".CloseMyfuliActivity");
                    mContext.sendBroadcast(intent);
                    startActivity(new Intent(mContext, ActMain.class));
                    ActMain.setCurrentTab(1);
                    MyCardActivity.this.finish();
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // onPageStarted fires again for each redirect, so the check keeps the dialogs from
                // stacking.
                if (!ProgressDialogOperate.isShowing()) {
                    ProgressDialogOperate.showProgressDialog(mContext);
                }
                super.onPageStarted(view, url, favicon);
            }

        });
        // Loads the intent's address; on the fetch path the page is loaded later from
        // onGetJumpUrl.
        loadUrl(url);
    }

    private void loadUrl(String url) {
        webview.loadUrl(url);
    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * 获取网页跳转数据
     */
    final void onGetJumpUrl(JSONObject jsonobj) throws JSONException {
        // Any ResultCode other than "1000" shows the server's Message and the retry text; "1000"
        // with an empty or non-web Data shows the retry text only.
        String result_code = jsonobj.getString("ResultCode");
        if (!result_code.equals("1000")) {
            ProgressDialogOperate.dismissProgressDialog();
            null_txt.setVisibility(View.VISIBLE);
            Toast.makeText(mContext, jsonobj.getString("Message"), Toast.LENGTH_SHORT).show();
        } else {
            url = jsonobj.getString("Data");
            if (TextUtils.isEmpty(url) || !isWebUrl(url)) {
                null_txt.setVisibility(View.VISIBLE);
            } else {
                loadUrl(url);
                null_txt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 打电话
     *
     * @param url 含 phoneNo 参数的页面地址
     */
    final void onPhone(String url) {
        // Reads phoneNo from the URL's query parameters; ACTION_DIAL opens the dialer with the
        // number filled in and places no call.
        Map<String, String> params = UrlUtils.URLRequest(url);
        String flt = params.get("phoneNo");

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + flt));
        startActivity(intent);
    }

    /**
     * 分享
     */
    final void onShare(String url) {

        Map<String, String> params = UrlUtils.URLRequest(url);

        String urlStr = "";
        try {
            urlStr = params.get("url");
            if (!TextUtils.isEmpty(urlStr))
                urlStr = URLDecoder.decode(urlStr, "UTF-8");
            urlStr += "=" + params.get("productId") + "&isshared=android";
            String img = params.get("img");
            if (!TextUtils.isEmpty(img))
                img = URLDecoder.decode(img, "UTF-8");
            String description = params.get("description");
            if (!TextUtils.isEmpty(description))
                description = URLDecoder.decode(description, "UTF-8");
            String title = params.get("title");
            if (!TextUtils.isEmpty(title))
                title = URLDecoder.decode(title, "UTF-8");
            // productId must parse as a long; the same value also goes into the shared link.
            Long id = Long.parseLong(params.get("productId"));
            ShareSdkUtils.onShare(mContext, id, title, urlStr, img);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取转跳URL
     */
    final void runGetJumUrlTask() {
        if (mGetCardJumUrlTask == null) {
            ProgressDialogOperate.showProgressDialog(mContext, handler);
            mGetCardJumUrlTask = new GetCardJumUrlTask(mContext, handler);
            mGetCardJumUrlTask.execute("2");
        }
    }


    /**
     * 停止所有任务
     */
    final void stopAllTask() {
        if (mGetCardJumUrlTask != null) {
            // Cancels with interruption allowed, then drops the reference so the next
            // runGetJumUrlTask can start a new request.
            mGetCardJumUrlTask.cancel(true);
            mGetCardJumUrlTask = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mycard);
        mContext = this;
        initValue();
        initView();
    }

}

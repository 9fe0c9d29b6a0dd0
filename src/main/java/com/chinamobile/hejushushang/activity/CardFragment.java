/*
 * Fragment that asks GetCardJumUrlTask for a page address with argument "2" and loads the returned
 * http address in a WebView. When the reply is empty, not http, or cannot be parsed, it shows a
 * tappable empty text instead. needRefreshCity is a static flag set through setRefreshCity.
 * onResume, or the fragment becoming visible, consumes the flag and requests the page again. Only
 * one request runs at a time: mGetCardJumUrlTask is non-null while a request is out, and the
 * handler or onDestroyView clears it.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.task.GetCardJumUrlTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡券 tab of ActMain: the card/coupon centre page (O2O JumpUrl, type "2"). A link tapped in it
 * opens in MyCardActivity (extra "CardFragment"). A city change reloads the page.
 */
@SuppressLint("SetJavaScriptEnabled")
public class CardFragment extends BaseFragment {

    /**
     * The flag is static, so all instances share it and it survives view recreation.
     * setRefreshCity sets it, and it is cleared once a reload starts.
     */
    private static boolean needRefreshCity = false;

    private WebView webview;
    private TextView null_txt;
    private GetCardJumUrlTask mGetCardJumUrlTask = null;

    /**
     * Runs on the main thread. Clearing the task first lets the next runGetJumUrlTask call start a
     * new request.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            mGetCardJumUrlTask = null;
            // After onDestroyView the WebView is null, so a reply that arrives late is dropped.
            if (webview == null) {
                return;
            }
            try {
                // 0 (no reply) carries no body and fails here like a bad one.
                JSONObject jsonobj = new JSONObject(String.valueOf(msg.obj));
                String url = jsonobj.optString("Data");
                // A result code other than 1000 shows the server's Message and leaves the current
                // page and the empty text as they are.
                if (!"1000".equals(jsonobj.getString("ResultCode"))) {
                    Toast.makeText(mContext, jsonobj.getString("Message"), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(url) || !url.startsWith("http://")) {
                    null_txt.setVisibility(View.VISIBLE);
                } else {
                    null_txt.setVisibility(View.GONE);
                    webview.loadUrl(url);
                }
            } catch (JSONException e) {
                null_txt.setVisibility(View.VISIBLE);
                Toast.makeText(mContext, getString(R.string.request_failure), Toast.LENGTH_SHORT).show();
            }
        }
    };

    public static void setRefreshCity() {
        needRefreshCity = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_card, container, false);
        mContext = getActivity();
        setToolbar(rootView, "卡券");
        null_txt = (TextView) rootView.findViewById(R.id.null_txt_id);
        // Tapping the empty text retries the request.
        null_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runGetJumUrlTask();
            }
        });
        webview = (WebView) rootView.findViewById(R.id.webview_id);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(mContext, MyCardActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("CardFragment", true);
                startActivity(intent);
                return true;
            }
        });
        // This first load already fetches the page, so any refresh requested earlier is dropped
        // because it would only repeat it.
        needRefreshCity = false;
        runGetJumUrlTask();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume and onHiddenChanged both check the flag, so a pending reload happens whether
        // the fragment returns from another activity or becomes visible again.
        refreshCity();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshCity();
        }
    }

    private void refreshCity() {
        // Without a view the reload is skipped and the flag stays set, so the reload happens on a
        // later check.
        if (needRefreshCity && webview != null) {
            needRefreshCity = false;
            runGetJumUrlTask();
        }
    }

    final void runGetJumUrlTask() {
        // A call made while a request is still out does nothing.
        if (mGetCardJumUrlTask == null) {
            mGetCardJumUrlTask = new GetCardJumUrlTask(mContext, handler);
            mGetCardJumUrlTask.execute("2");
        }
    }

    @Override
    public void onDestroyView() {
        // The task is cancelled before the WebView is destroyed, and webview is set to null so the
        // handler ignores late replies.
        cancelTask(mGetCardJumUrlTask);
        mGetCardJumUrlTask = null;
        webview.destroy();
        webview = null;
        super.onDestroyView();
    }
}

/*
 * Shows the product's detail page in a WebView and opens the comment list for the product named in
 * the "IntentJson" argument. The view is built in onCreateView, the page URL arrives later through
 * setupViews, and onDestroyView releases the WebView.
 */
package com.chinamobile.hejushushang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chinamobile.hejushushang.R;

/**
 * Lower page of the goods detail (beside GoodsDetailHeaderFragment): the product's picture-text
 * page (Data.Url) and the way to its comments. Filled by setupViews on the first drag down.
 */
public class GoodsDetailFooterFragment extends BaseFragment implements View.OnClickListener {

    private WebView mWebView;
    private String mUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.freg_goods_detail_footer, container, false);
        view.findViewById(R.id.tv_footer_comment).setOnClickListener(this);
        mWebView = (WebView) view.findViewById(R.id.wv_footer_detail);
        // JavaScript is enabled, and wide viewport with overview mode make the page fit the screen
        // width.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // With a WebViewClient set, links open inside this view instead of another app.
        mWebView.setWebViewClient(new WebViewClient());
        return view;
    }

    /** The whole GetProductById response; the page is loaded once. */
    public void setupViews(JSONObject response) {
        JSONObject data = response.getJSONObject("Data");
        // A call before the view exists loads nothing and leaves mUrl null, so a later call still
        // loads the page.
        if (mUrl == null && data != null && mWebView != null) {
            mUrl = data.getString("Url");
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getActivity(), GoodsCommentActivity.class);
        // The product id is read from the "id" field of the "IntentJson" argument on each click.
        intent.putExtra("id", JSON.parseObject(getArguments().getString("IntentJson")).getString("id"));
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        // mWebView is set to null after destroy, so a later setupViews call skips loading.
        mWebView.destroy();
        mWebView = null;
        super.onDestroyView();
    }
}

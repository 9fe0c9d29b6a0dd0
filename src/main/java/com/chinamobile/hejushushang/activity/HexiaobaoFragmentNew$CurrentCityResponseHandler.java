/*
 * Handles the current-city reply by keeping its Data object on the fragment and filling the
 * current-city views through initImIn; failures go to HttpHelper.httpFailure, and onFinish always
 * ends the pull-to-refresh.
 */
package com.chinamobile.hejushushang.activity;

import com.zenrario.okhttp.BaseResponseHandler;
import com.chinamobile.hejushushang.http.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

class HexiaobaoFragmentNew$CurrentCityResponseHandler extends BaseResponseHandler {
    final HexiaobaoFragmentNew fragment;

    HexiaobaoFragmentNew$CurrentCityResponseHandler(final HexiaobaoFragmentNew fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onSuccess(final int statusCode, final String string) {
        if (HttpHelper.isSuccess(this.fragment.getActivity(), string, true)) {
            try {
                // CurrentCityJson is set before initImIn. Later jumpToCity clicks then use this
                // city. On a JSON error the previous value is kept.
                this.fragment.CurrentCityJson = new JSONObject(string).getJSONObject("Data");
                this.fragment.initImIn(this.fragment.CurrentCityJson);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void onFailure(final int statusCode, final String string) {
        super.onFailure(statusCode, string);
        HttpHelper.httpFailure(this.fragment.getActivity(), statusCode, string);
    }
    
    @Override
    public void onFinish() {
        super.onFinish();
        // The list's refresh is ended from the finish callback, so it is not left to the success
        // path alone.
        this.fragment.mPullListView.onRefreshComplete();
    }
}

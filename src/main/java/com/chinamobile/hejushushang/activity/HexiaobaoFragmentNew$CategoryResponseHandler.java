/*
 * Stores the category list returned by the server as JSON text in the fragment's preferences under
 * "today_recomend_type". Every request, successful or not, ends the pull-to-refresh through
 * onFinish.
 */
package com.chinamobile.hejushushang.activity;

import com.zenrario.okhttp.BaseResponseHandler;
import com.chinamobile.hejushushang.http.HttpHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HexiaobaoFragmentNew$CategoryResponseHandler extends BaseResponseHandler {
    final HexiaobaoFragmentNew fragment;

    HexiaobaoFragmentNew$CategoryResponseHandler(final HexiaobaoFragmentNew fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onSuccess(final int statusCode, final String string) {
        // Only a body that HttpHelper.isSuccess accepts is parsed.
        if (HttpHelper.isSuccess(this.fragment.getActivity(), string, true)) {
            try {
                final JSONArray data = new JSONObject(string).getJSONArray("Data");
                // The Data array is stored as JSON text. If Data is missing, the exception is
                // logged and the old stored value stays.
                this.fragment.mPreferencesHelper.putStringValue("today_recomend_type", data.toString());
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void onFailure(final int statusCode, final String string) {
        super.onFailure(statusCode, string);
        // Passes the status and body to HttpHelper.httpFailure, which reports them against the
        // fragment's activity.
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

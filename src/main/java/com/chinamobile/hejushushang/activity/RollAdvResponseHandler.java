/*
 * Loads the rolling text banner. A successful reply's "Data" array is stored on the fragment,
 * cached in preferences under "rollAdvArray" and its first title is shown. The roll loop run by
 * the fragment's handler is then started. Failures go to HttpHelper, and onFinish stops the
 * pull-to-refresh indicator.
 */
package com.chinamobile.hejushushang.activity;

import com.zenrario.okhttp.BaseResponseHandler;
import com.chinamobile.hejushushang.http.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

class RollAdvResponseHandler extends BaseResponseHandler {
    final HexiaobaoFragmentNew fragment;

    RollAdvResponseHandler(HexiaobaoFragmentNew hfn) {
        fragment = hfn;
    }

    public void onFailure(int paramInt, String paramString) {
        super.onFailure(paramInt, paramString);
        HttpHelper.httpFailure(this.fragment.getActivity(), paramInt, paramString);
    }

    public void onFinish() {
        super.onFinish();
        this.fragment.mPullListView.onRefreshComplete();
    }

    public void onSuccess(int paramInt, String paramString) {
        if (HttpHelper.isSuccess(this.fragment.getActivity(), paramString, true)) {
            try {
                JSONObject localJSONObject = new JSONObject(paramString);
                this.fragment.rollAdvArray = localJSONObject.getJSONArray("Data");
                this.fragment.mPreferencesHelper.putStringValue("rollAdvArray", this.fragment.rollAdvArray.toString());
                // getJSONObject(0) throws on an empty array; the catch prints it, and the loop
                // start below is skipped.
                this.fragment.mRollAdvText.setText(this.fragment.rollAdvArray.getJSONObject(0).getString("title"));
                // Resets to index 0 before starting; the hasMessages check prevents a second chain
                // of 2000 messages, which would make the banner roll twice as fast.
                if (this.fragment.rollAdvArray.length() > 0) {
                    this.fragment.mLength = this.fragment.rollAdvArray.length();
                    this.fragment.startAnimationRoll = true;
                    this.fragment.curRollIndex = 0;
                    if (!this.fragment.handler.hasMessages(2000))
                        this.fragment.handler.sendEmptyMessageDelayed(2000, 3000L);
                }
            } catch (JSONException localJSONException) {
                localJSONException.printStackTrace();
            }
        }
    }
}

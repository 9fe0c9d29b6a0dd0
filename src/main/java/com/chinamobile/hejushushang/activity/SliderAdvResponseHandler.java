/*
 * Loads the banner slider. A successful reply's "Data" array is kept on the fragment as
 * mSliderAdvArray, cached in preferences under "bannerArray" and passed to initSliderValus to
 * build the slides. Failures go to HttpHelper, and onFinish ends the pull-to-refresh.
 */
package com.chinamobile.hejushushang.activity;

import com.zenrario.okhttp.BaseResponseHandler;
import com.chinamobile.hejushushang.http.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

class SliderAdvResponseHandler extends BaseResponseHandler {
    final HexiaobaoFragmentNew fragment;

    SliderAdvResponseHandler(HexiaobaoFragmentNew hfn) {
        fragment = hfn;
    }

    public void onFailure(int paramInt, String paramString) {
        super.onFailure(paramInt, paramString);
        HttpHelper.httpFailure(fragment.getActivity(), paramInt, paramString);
    }

    public void onFinish() {
        super.onFinish();
        fragment.mPullListView.onRefreshComplete();
    }

    public void onSuccess(int paramInt, String paramString) {
        if (HttpHelper.isSuccess(fragment.getActivity(), paramString, true)) {
            try {
                JSONObject localJSONObject = new JSONObject(paramString);
                fragment.mSliderAdvArray = localJSONObject.getJSONArray("Data");
                fragment.mPreferencesHelper.putStringValue("bannerArray", fragment.mSliderAdvArray.toString());
                // An empty array is still stored and cached, but initSliderValus is not called, so
                // the slider is left as it was.
                if (fragment.mSliderAdvArray.length() > 0) {
                    fragment.initSliderValus(fragment.mSliderAdvArray);
                }
            } catch (JSONException localJSONException) {
                localJSONException.printStackTrace();
            }
        }
    }
}

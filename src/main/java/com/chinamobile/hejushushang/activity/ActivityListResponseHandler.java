/*
 * Handles the server reply for the fragment's activity list. On success it parses the "Data" array
 * and sorts each entry into the fragment's category arrays by ActivityType, Id and Region_ID. It
 * then gives the province entries to the list adapter, caches two arrays in preferences and calls
 * the fragment's init methods to rebuild each section. On failure it reports through HttpHelper
 * and hides the progress dialog, and onFinish stops the pull-to-refresh indicator and also hides
 * the dialog. The handler writes straight into fields of the fragment it was built with, so each
 * successful load replaces those fields.
 */
package com.chinamobile.hejushushang.activity;

import com.zenrario.okhttp.BaseResponseHandler;
import com.chinamobile.hejushushang.http.HttpHelper;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ActivityListResponseHandler extends BaseResponseHandler {
    /**
     * Fragment whose fields receive the parsed arrays and whose views are updated.
     */
    final HexiaobaoFragmentNew fragment;

    ActivityListResponseHandler(HexiaobaoFragmentNew hfn) {
        fragment = hfn;
    }

    public void onFailure(int paramInt, String paramString) {
        super.onFailure(paramInt, paramString);
        HttpHelper.httpFailure(this.fragment.getActivity(), paramInt, paramString);
        ProgressDialogOperate.dismissProgressDialog();
    }

    public void onFinish() {
        super.onFinish();
        this.fragment.mPullListView.onRefreshComplete();
        ProgressDialogOperate.dismissProgressDialog();
    }

    /**
     * Does nothing unless HttpHelper.isSuccess accepts the body; a JSONException during parsing is
     * only printed, leaving whatever arrays were already reset.
     */
    public void onSuccess(int paramInt, String paramString) {
        if (HttpHelper.isSuccess(this.fragment.getActivity(), paramString, true))
            try {
                Object localObject = new JSONObject(paramString).getJSONArray("Data");
                this.fragment.array = null;
                // All four arrays are swapped for fresh empty ones before the loop, so entries
                // from an earlier load never carry over.
                this.fragment.array = new JSONArray();
                this.fragment.fastLeaderArray = null;
                this.fragment.fastLeaderArray = new JSONArray();
                this.fragment.provinceActivityArray = null;
                this.fragment.provinceActivityArray = new JSONArray();
                this.fragment.allCityArray = null;
                this.fragment.allCityArray = new JSONArray();
                int i = ((JSONArray)localObject).length();
                for (int j = 0; j < i; ++j) {
                    JSONObject localJSONObject = ((JSONArray)localObject).getJSONObject(j);
                    if ("12".equals(localJSONObject.getString("ActivityType"))) {
                        this.fragment.fastLeaderArray.put(localJSONObject);
                    }
                    // When several entries match, each match overwrites m99Json, so the last one
                    // in the array wins.
                    if (("5".equals(localJSONObject.getString("ActivityType"))) && ("38".equals(localJSONObject.getString("Id"))))
                        this.fragment.m99Json = localJSONObject;
                    // One entry can land in several arrays: with ActivityType "2" and Region_ID
                    // "0" it goes to the province array, and with Region_ID 3 it goes to the city
                    // array.
                    if (("11".equals(localJSONObject.getString("ActivityType"))) || (("2".equals(localJSONObject.getString("ActivityType"))) && ("0".equals(localJSONObject.getString("Region_ID"))))) {
                        this.fragment.provinceActivityArray.put(localJSONObject);
                    }
                    // getInt parses Region_ID as a number, so a non-numeric value throws and
                    // aborts the rest of the loop and every step after it.
                    if (localJSONObject.getInt("Region_ID") > 0) {
                        this.fragment.allCityArray.put(localJSONObject);
                    }
                }
                // After this copy, array holds the same entries as provinceActivityArray, in the
                // same order.
                for (int k = 0; k < this.fragment.provinceActivityArray.length(); ++k)
                    this.fragment.array.put(this.fragment.provinceActivityArray.getJSONObject(k));
                new StringBuilder("=====array===========：").append(this.fragment.array.length()).toString();
                this.fragment.mAdapter.addJsonArray(this.fragment.array);
                this.fragment.mPreferencesHelper.putStringValue("fastLeaderArray", this.fragment.fastLeaderArray.toString());
                this.fragment.mPreferencesHelper.putStringValue("allCityArray", this.fragment.allCityArray.toString());
                // These init calls run only after every array above has been rebuilt and cached.
                this.fragment.initFastLeader();
                this.fragment.initProvinceActivity();
                this.fragment.initAllCity();
                this.fragment.initTimeBuyValus();
                this.fragment.initMiguTipShow();
                this.fragment.initRegTipShow();
                this.fragment.mPreferencesHelper.putStringValue("fastLeaderArray", this.fragment.fastLeaderArray.toString());
                this.fragment.mPreferencesHelper.putStringValue("allCityArray", this.fragment.allCityArray.toString());
            } catch (JSONException localJSONException) {
                localJSONException.printStackTrace();
            }
    }
}

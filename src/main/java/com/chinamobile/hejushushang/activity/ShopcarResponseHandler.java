/*
 * Updates the fragment's cart button icon from a reply whose Data is a boolean: true shows the
 * full-cart image and false shows the empty one. Unlike the other handlers here, it checks
 * ResultCode "1000" itself rather than calling HttpHelper.isSuccess. Any other code leaves the
 * icon unchanged without a message.
 */
package com.chinamobile.hejushushang.activity;

import com.chinamobile.hejushushang.R;

import android.text.TextUtils;

import com.zenrario.okhttp.BaseResponseHandler;
import com.chinamobile.hejushushang.http.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

class ShopcarResponseHandler extends BaseResponseHandler {
    final HexiaobaoFragmentNew fragment;

    ShopcarResponseHandler(HexiaobaoFragmentNew hfn) {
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
        try {
            JSONObject localJSONObject = new JSONObject(paramString);
            if (TextUtils.equals("1000", localJSONObject.getString("ResultCode"))) {
                // getBoolean throws when Data is missing or not a boolean or "true"/"false"
                // string; the icon then stays as it was.
                if (localJSONObject.getBoolean("Data"))
                    this.fragment.shopcar_btn.setImageResource(R.mipmap.ic_shopcar_full);
                else
                    this.fragment.shopcar_btn.setImageResource(R.mipmap.ic_shopcar_empty);
            }
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
        }
    }
}

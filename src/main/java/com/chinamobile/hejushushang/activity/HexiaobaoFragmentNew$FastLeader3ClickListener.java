/*
 * Routes a tap on the third fast-entry view by the path it was built with. Fragment, path and JSON
 * are fixed at construction, so the view keeps its own target. An empty path hands the JSON to
 * openSalesBestActivity, and a web URL opens WebActivity at it. "1" calls
 * ActMain.setCurrentTab(1), and "2" opens WebActivity at Contents.url_yidong plus the stored
 * username.
 */
package com.chinamobile.hejushushang.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.chinamobile.hejushushang.util.Base64Util;
import com.chinamobile.hejushushang.util.Contents;

import org.json.JSONException;
import org.json.JSONObject;

class HexiaobaoFragmentNew$FastLeader3ClickListener implements View.OnClickListener {
    final HexiaobaoFragmentNew fragment;
    /**
     * TextUtils.isEmpty treats null like an empty string, so a null path never reaches startsWith.
     */
    final String activityPath;
    final JSONObject json;

    HexiaobaoFragmentNew$FastLeader3ClickListener(final HexiaobaoFragmentNew fragment, final String activityPath, final JSONObject json) {
        this.fragment = fragment;
        this.activityPath = activityPath;
        this.json = json;
    }
    
    public void onClick(final View v) {
        try {
            // No path opens the activity page; web links open in a browser view; "1" and "2" are in-app targets
            if (TextUtils.isEmpty(this.activityPath) || "null".equals(this.activityPath)) {
                // An empty path and the literal text "null" both count as no path. Type 2 is
                // passed through.
                this.fragment.openSalesBestActivity(this.json, 2);
            }
            else if (this.activityPath.startsWith("http://") || this.activityPath.startsWith("https://")) {
                final Intent intent = new Intent(this.fragment.getActivity(), WebActivity.class);
                intent.putExtra("url", this.activityPath);
                this.fragment.startActivity(intent);
            }
            else if ("1".equals(this.activityPath)) {
                ActMain.setCurrentTab(1);
            }
            else if ("2".equals(this.activityPath)) {
                // The stored username is decoded before it is appended after ftel=.
                final String username = Base64Util.decodeStr(this.fragment.mPreferencesHelper.getStringValue(" username"));
                // Nothing is put between url_yidong and "ftel=", so any separator has to be part
                // of the constant.
                final String url = Contents.url_yidong + "ftel=" + username;
                final Intent intent2 = new Intent(this.fragment.mContext, WebActivity.class);
                intent2.putExtra("url", url);
                intent2.putExtra("isMobile", true);
                this.fragment.startActivity(intent2);
            }
        }
        catch (JSONException e) {
            // A JSON error while opening is only logged, and the click then has no effect.
            e.printStackTrace();
        }
    }
}

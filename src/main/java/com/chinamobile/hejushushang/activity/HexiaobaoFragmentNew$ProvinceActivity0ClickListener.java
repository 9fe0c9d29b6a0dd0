/*
 * Opens province activity slot 0. Entry 0 of the fragment's provinceActivityArray is read on each
 * tap, not when the listener is built, so the tap follows whatever array the fragment holds then.
 * That entry goes to openSalesBestActivity with type 2.
 */
package com.chinamobile.hejushushang.activity;

import android.view.View;

import org.json.JSONException;

class HexiaobaoFragmentNew$ProvinceActivity0ClickListener implements View.OnClickListener {
    final HexiaobaoFragmentNew fragment;

    HexiaobaoFragmentNew$ProvinceActivity0ClickListener(final HexiaobaoFragmentNew fragment) {
        this.fragment = fragment;
    }
    
    public void onClick(final View v) {
        try {
            // Fixed slot 0. If provinceActivityArray is shorter, the JSONException is only logged.
            this.fragment.openSalesBestActivity(this.fragment.provinceActivityArray.getJSONObject(0), 2);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

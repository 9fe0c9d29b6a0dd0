/*
 * Opens province activity slot 2. Entry 2 of the fragment's provinceActivityArray is read on each
 * tap, not when the listener is built, so the tap follows whatever array the fragment holds then.
 * That entry goes to openSalesBestActivity with type 2.
 */
package com.chinamobile.hejushushang.activity;

import android.view.View;

import org.json.JSONException;

class HexiaobaoFragmentNew$ProvinceActivity2ClickListener implements View.OnClickListener {
    final HexiaobaoFragmentNew fragment;

    HexiaobaoFragmentNew$ProvinceActivity2ClickListener(final HexiaobaoFragmentNew fragment) {
        this.fragment = fragment;
    }
    
    public void onClick(final View v) {
        try {
            // Fixed slot 2. If provinceActivityArray is shorter, the JSONException is only logged.
            this.fragment.openSalesBestActivity(this.fragment.provinceActivityArray.getJSONObject(2), 2);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

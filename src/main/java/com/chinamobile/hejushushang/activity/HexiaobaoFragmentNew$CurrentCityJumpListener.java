/*
 * Jumps to the fragment's current city when the current-city entry is clicked.
 */
package com.chinamobile.hejushushang.activity;

import android.view.View;

import org.json.JSONException;

class HexiaobaoFragmentNew$CurrentCityJumpListener implements View.OnClickListener {
    final HexiaobaoFragmentNew fragment;

    HexiaobaoFragmentNew$CurrentCityJumpListener(final HexiaobaoFragmentNew fragment) {
        this.fragment = fragment;
    }
    
    public void onClick(final View v) {
        try {
            // CurrentCityJson is read at click time, so this uses the city loaded last, not the
            // one set when the listener was made.
            this.fragment.jumpToCity(this.fragment.CurrentCityJson);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

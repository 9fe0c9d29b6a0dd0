/*
 * Click listener that passes one product's JSON to the fragment's onPreview when its view is
 * tapped.
 */
package com.chinamobile.hejushushang.activity;

import android.view.View;

import org.json.JSONObject;

class HexiaobaoFragmentNew$Product2PreviewListener implements View.OnClickListener {
    final HexiaobaoFragmentNew fragment;
    /**
     * The constructor keeps this reference, so later changes to the same object show in the
     * preview.
     */
    final JSONObject temp;

    HexiaobaoFragmentNew$Product2PreviewListener(final HexiaobaoFragmentNew fragment, final JSONObject temp) {
        this.fragment = fragment;
        this.temp = temp;
    }
    
    public void onClick(final View v) {
        // Previews the JSON captured when this listener was created, so each view keeps its own
        // item.
        this.fragment.onPreview(this.temp);
    }
}

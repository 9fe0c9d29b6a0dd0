/*
 * Opens the city of a tapped row in the all-city list by handing that row's JSON object to the
 * fragment's jumpToCity.
 */
package com.chinamobile.hejushushang.activity;

import android.view.View;
import android.widget.AdapterView;

import com.chinamobile.hejushushang.adapter.AllCityAdapter;

import org.json.JSONException;
import org.json.JSONObject;

class HexiaobaoFragmentNew$AllCityItemClickListener implements AdapterView.OnItemClickListener {
    final HexiaobaoFragmentNew fragment;
    final AllCityAdapter adapter;

    HexiaobaoFragmentNew$AllCityItemClickListener(final HexiaobaoFragmentNew fragment, final AllCityAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }
    
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The cast requires AllCityAdapter items to be JSONObjects. JSON errors from jumpToCity
        // are only logged.
        final JSONObject child = (JSONObject)this.adapter.getItem(position);
        try {
            this.fragment.jumpToCity(child);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

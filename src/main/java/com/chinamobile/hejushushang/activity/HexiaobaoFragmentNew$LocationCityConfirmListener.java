/*
 * Dialog button handler that makes the city captured at construction the chosen city, then
 * refreshes the fragment and CardFragment for it.
 */
package com.chinamobile.hejushushang.activity;

import android.content.DialogInterface;

class HexiaobaoFragmentNew$LocationCityConfirmListener implements DialogInterface.OnClickListener {
    final HexiaobaoFragmentNew fragment;
    /**
     * Written unchanged under the choiceCity key each time the button is pressed.
     */
    final String locationCity;

    HexiaobaoFragmentNew$LocationCityConfirmListener(final HexiaobaoFragmentNew fragment, final String locationCity) {
        this.fragment = fragment;
        this.locationCity = locationCity;
    }
    
    public void onClick(final DialogInterface dialog, final int which) {
        // The city is saved first, so the top bar update, the data reload and the CardFragment
        // refresh all run after it is stored.
        this.fragment.mPreferencesHelper.putStringValue("choiceCity", this.locationCity);
        dialog.dismiss();
        this.fragment.setTopbarImIn();
        this.fragment.runHttpData(false);
        CardFragment.setRefreshCity();
    }
}

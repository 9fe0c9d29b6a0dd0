/*
 * Keeps the county spinner on its prompt when nothing is selected; ordinary county choices need no
 * reaction, since the getters read the spinner directly.
 */
package com.chinamobile.hejushushang.util;

import android.view.View;
import android.widget.AdapterView;

class CountyListener implements AdapterView.OnItemSelectedListener {
	final ChoiseAreaDialog dialog;
	
	CountyListener(ChoiseAreaDialog dialog) {this.dialog = dialog;}
		
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	public void onNothingSelected(AdapterView<?> arg0) {
		dialog.sp_county.setSelection(0);
	}
}

/*
 * Reacts to city spinner changes for ChoiseAreaDialog: a real city rebuilds the county spinner,
 * while the prompt only moves the county spinner back to its prompt.
 */
package com.chinamobile.hejushushang.util;

import android.view.View;
import android.widget.AdapterView;

class CityListener implements AdapterView.OnItemSelectedListener {
	final ChoiseAreaDialog dialog;
	
	CityListener(ChoiseAreaDialog dialog) {this.dialog = dialog;}
	
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		String cityStr = (String) dialog.sp_city.getItemAtPosition(position);
		if(position > 0){
			dialog.updateCounty(cityStr);
		}else{
			dialog.sp_county.setSelection(0);
		}
	}

	public void onNothingSelected(AdapterView<?> arg0) {
		dialog.sp_city.setSelection(0);
	}
}

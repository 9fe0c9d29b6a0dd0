/*
 * Drives the cascade from the province spinner: a real province rebuilds the city list through
 * updateCity, while the prompt resets city and county to their prompts without clearing their
 * entries.
 */
package com.chinamobile.hejushushang.util;

import android.view.View;
import android.widget.AdapterView;

class ProvinceListener implements AdapterView.OnItemSelectedListener {
	final ChoiseAreaDialog dialog;
	
	ProvinceListener(ChoiseAreaDialog dialog) {this.dialog = dialog;}
	
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		String provinceStr = (String) dialog.sp_province.getItemAtPosition(position);
		if(position > 0){
			dialog.updateCity(provinceStr);
		}else{
			dialog.sp_city.setSelection(0);
			dialog.sp_county.setSelection(0);
		}
	}

	public void onNothingSelected(AdapterView<?> arg0) {
		dialog.sp_province.setSelection(0);
	}
}

/*
 * Opens the area picker preset with the activity's current province, city and county, and hands it
 * cancel and confirm listeners that hold both the dialog and this listener.
 */
package com.chinamobile.hejushushang.activity;

import android.view.View;

import com.chinamobile.hejushushang.util.ChoiseAreaDialog;

class AreaPickerClickListener implements View.OnClickListener {
	// Area picker click listener
	AreaPickerClickListener(AddAddressActivity activity) {
		this.activity = activity;
	}

	final AddAddressActivity activity;

	@Override
	public void onClick(View v) {
		ChoiseAreaDialog dialog = new ChoiseAreaDialog(activity.mContext,activity.provice, activity.city, activity.county, true);
		dialog.setCancelBtnListener(new CancelAreaClickListener(this, dialog));
		dialog.setOkBtnListener(new ConfirmAreaClickListener(this, dialog));
		dialog.show();
	}
}

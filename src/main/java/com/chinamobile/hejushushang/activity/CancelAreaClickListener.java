/*
 * Closes the area picker without changing any field on the activity; the picker reference is
 * stored but not read here.
 */
package com.chinamobile.hejushushang.activity;

import android.view.View;

import com.chinamobile.hejushushang.util.ChoiseAreaDialog;

class CancelAreaClickListener implements View.OnClickListener {
	CancelAreaClickListener(AreaPickerClickListener picker, ChoiseAreaDialog dialog) {
		this.picker = picker;
		this.dialog = dialog;
	}

	final AreaPickerClickListener picker;
	final ChoiseAreaDialog dialog;

	@Override
	public void onClick(View v) {
		if (dialog != null) {
			dialog.cancel();
		}
	}
}

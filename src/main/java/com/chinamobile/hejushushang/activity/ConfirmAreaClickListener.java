/*
 * Accepts the picker's choice only when the dialog reports a full area; otherwise it shows a long
 * toast and leaves the dialog open. On success it copies the three names and codes into the
 * activity, shows them as province, city and county joined by spaces through getArea, then closes
 * the dialog.
 */
package com.chinamobile.hejushushang.activity;

import android.view.View;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.util.ChoiseAreaDialog;

class ConfirmAreaClickListener implements View.OnClickListener {
	ConfirmAreaClickListener(AreaPickerClickListener picker, ChoiseAreaDialog dialog) {
		this.picker = picker;
		this.dialog = dialog;
	}

	final AreaPickerClickListener picker;
	final ChoiseAreaDialog dialog;

	@Override
	public void onClick(View v) {
		if (!dialog.isFullArea()) {
			Toast.makeText(
					picker.activity.mContext,
					picker.activity.getString(R.string.toastAreaFull),
					Toast.LENGTH_LONG).show();
		} else {
			picker.activity.provice = dialog.getProvince();
			picker.activity.city = dialog.getCity();
			picker.activity.county = dialog.getCounty();
			picker.activity.proviceCode = dialog.getProvinceCode();
			picker.activity.cityCode = dialog.getCityCode();
			picker.activity.countyCode = dialog.getCountyCode();

			String retArea = picker.activity.provice + " " + picker.activity.city;
			retArea = retArea + " " + picker.activity.county;

			picker.activity.getArea(retArea);

			if (dialog != null) {
				dialog.cancel();
			}
		}
	}
}

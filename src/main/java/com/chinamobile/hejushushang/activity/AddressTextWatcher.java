package com.chinamobile.hejushushang.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;

class AddressTextWatcher implements TextWatcher {
	Toast mToast;
	final AddAddressActivity activity;

	AddressTextWatcher(AddAddressActivity activity) {
		this.activity = activity;
		this.mToast = null;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		int editStart = this.activity.et_consignee_address
				.getSelectionStart();
		int editEnd = this.activity.et_consignee_address.getSelectionEnd();
		// 详细地址最多200字
		boolean isaddressMax = s.length() > 200;
		if (isaddressMax) {
			this.activity.et_consignee_address
					.setLongClickable(false);
			// One Toast is reused so repeated edits do not queue up separate toasts.
			if (mToast == null) {
				mToast = Toast.makeText(this.activity.mContext,
						activity.getResources()
								.getText(R.string.toastInputNumberSure)
								.toString(), Toast.LENGTH_SHORT);
			}
			mToast.show();
			// With the cursor past the start, this removes from one before the cursor to the end
			// of the selection; with the cursor at the start, the text is cut back to 200. For example,
			// 201 characters with the cursor at 201 drops index 200. The delete calls this watcher
			// again, which then takes the exact-200 branch.
			if (editStart > 0) {
				s.delete(editStart - 1, editEnd);
			} else {
				s.delete(200, s.length());
			}
			this.activity.et_consignee_address
					.setTextKeepState(s);
		} else if (s.length() == 200) {
			// Long press stays off while the text is at the limit and is turned back on below it.
			this.activity.et_consignee_address
					.setLongClickable(false);
			if (mToast == null) {
				mToast = Toast.makeText(this.activity.mContext,
						activity.getResources()
								.getText(R.string.toastInputNumberSure)
								.toString(), Toast.LENGTH_SHORT);
			}
			mToast.show();
		} else {
			this.activity.et_consignee_address
					.setLongClickable(true);
		}
	}
}

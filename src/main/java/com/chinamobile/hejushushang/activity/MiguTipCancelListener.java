/*
 * Cancel-button listener for the tip dialog: it cancels the dialog and, if the dialog's checkbox
 * is ticked, stores true under the "migutip" preference key.
 */
package com.chinamobile.hejushushang.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.chinamobile.hejushushang.util.MiguTipDialog;

class MiguTipCancelListener implements OnClickListener {
	final MiguTipDialog mDialog;
	final HexiaobaoFragmentNew fragment;

	MiguTipCancelListener(HexiaobaoFragmentNew hfn, MiguTipDialog dialog) {
		fragment = hfn;
		mDialog = dialog;
	}

	final public void onClick(View paramView) {
		mDialog.cancel();
		if (mDialog.getCheckBoxChecked()) {
			fragment.mPreferencesHelper.putBooleanValue("migutip", true);
		}
	}
}

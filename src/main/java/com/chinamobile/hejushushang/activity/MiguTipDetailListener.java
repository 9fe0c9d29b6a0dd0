/*
 * Detail-button listener for the tip dialog: it cancels the dialog, saves true under "migutip"
 * when the checkbox is ticked, and then has the fragment open ShowMiguDetailActivity.
 */
package com.chinamobile.hejushushang.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.chinamobile.hejushushang.util.MiguTipDialog;

class MiguTipDetailListener implements OnClickListener {
	final MiguTipDialog mDialog;
	final HexiaobaoFragmentNew fragment;

	MiguTipDetailListener(HexiaobaoFragmentNew hfn, MiguTipDialog dialog) {
		fragment = hfn;
		mDialog = dialog;
	}

	final public void onClick(View paramView) {
		mDialog.cancel();
		// This is the same preference write as the cancel listener, so either button honours the
		// checkbox.
		if (mDialog.getCheckBoxChecked()) {
			fragment.mPreferencesHelper.putBooleanValue("migutip", true);
		}
		Intent localIntent = new Intent(fragment.getActivity(), ShowMiguDetailActivity.class);
		fragment.startActivity(localIntent);
	}
}

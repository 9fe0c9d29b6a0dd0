/*
 * A generic click listener that dismisses whichever Dialog it was built with; onClick never
 * touches the stored fragment.
 */
package com.chinamobile.hejushushang.activity;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

class DialogDismissListener implements OnClickListener {
	final Dialog dialog;
	final HexiaobaoFragmentNew fragment;

	DialogDismissListener(HexiaobaoFragmentNew hfn, Dialog d) {
		fragment = hfn;
		dialog = d;
	}

	final public void onClick(View paramView) {
		dialog.dismiss();
	}
}

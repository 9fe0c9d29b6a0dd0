/*
 * Click listener that dismisses its dialog and then opens LiBaoActivity, building the Intent from
 * the fragment's mContext field rather than getActivity().
 */
package com.chinamobile.hejushushang.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class LiBaoClickListener implements OnClickListener {
	final Dialog dialog;
	final HexiaobaoFragmentNew fragment;

	LiBaoClickListener(HexiaobaoFragmentNew hfn, Dialog d) {
		fragment = hfn;
		dialog = d;
	}

	final public void onClick(View paramView) {
		dialog.dismiss();
		fragment.startActivity(new Intent(fragment.mContext, LiBaoActivity.class));
	}
}

/*
 * A click listener that only closes the tip dialog it was given; it stores the fragment but never
 * reads it here.
 */
package com.chinamobile.hejushushang.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.chinamobile.hejushushang.util.CommonTipDialog;

class CommonTipDismissListener implements OnClickListener
{
	final CommonTipDialog mDialog;
	final HexiaobaoFragmentNew fragment;

	CommonTipDismissListener(HexiaobaoFragmentNew hfn, CommonTipDialog dialog)
	{
		fragment = hfn;
		mDialog = dialog;
	}

	public void onClick(View paramView)
	{
		mDialog.dismiss();
	}
}

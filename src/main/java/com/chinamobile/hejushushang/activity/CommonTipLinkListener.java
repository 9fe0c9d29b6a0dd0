/*
 * Click listener for the tip dialog's link button: it dismisses the dialog, then has the fragment
 * start WebActivity with the stored link passed as the "url" extra, so the dialog is closed before
 * the page opens.
 */
package com.chinamobile.hejushushang.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.chinamobile.hejushushang.util.CommonTipDialog;

class CommonTipLinkListener implements OnClickListener {
    final String linkUrl2;
    final CommonTipDialog mDialog;
    final HexiaobaoFragmentNew fragment;

    CommonTipLinkListener(HexiaobaoFragmentNew hfn, CommonTipDialog dialog, String s) {
        fragment = hfn;
        mDialog = dialog;
        linkUrl2 = s;
    }

    public void onClick(View paramView) {
        mDialog.dismiss();
        Intent localIntent = new Intent(fragment.getActivity(), WebActivity.class);
        localIntent.putExtra("url", linkUrl2);
        fragment.startActivity(localIntent);
    }
}

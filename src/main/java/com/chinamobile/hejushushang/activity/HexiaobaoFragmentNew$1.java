package com.chinamobile.hejushushang.activity;

import android.content.DialogInterface;

class HexiaobaoFragmentNew$1 implements DialogInterface.OnClickListener {
    HexiaobaoFragmentNew$1(final HexiaobaoFragmentNew fragment) {
    }
    
    /**
     * Only closes the dialog; nothing else is changed.
     */
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}

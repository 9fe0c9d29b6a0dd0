/*
 * Dialog button handler that only dismisses the dialog; the constructor does not keep the fragment
 * it is given.
 */
package com.chinamobile.hejushushang.activity;

import android.content.DialogInterface;

class HexiaobaoFragmentNew$LocationTipCancelListener implements DialogInterface.OnClickListener {
    HexiaobaoFragmentNew$LocationTipCancelListener(final HexiaobaoFragmentNew fragment) {
    }
    
    /**
     * Only closes the dialog; nothing else is changed.
     */
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}

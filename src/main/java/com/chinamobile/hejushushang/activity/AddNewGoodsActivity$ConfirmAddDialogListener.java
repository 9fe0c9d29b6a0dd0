/*
 * Holds only the activity reference; all the state it touches belongs to the activity.
 */
package com.chinamobile.hejushushang.activity;

import android.content.DialogInterface;

import com.chinamobile.hejushushang.util.ProgressDialogOperate;

/**
 * Confirm button of a dialog. It closes the dialog, shows a progress dialog, then starts adding
 * the goods.
 */
class AddNewGoodsActivity$ConfirmAddDialogListener implements DialogInterface.OnClickListener {
    final AddNewGoodsActivity activity;

    AddNewGoodsActivity$ConfirmAddDialogListener(final AddNewGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        dialogInterface.dismiss();
        // The progress dialog goes up before onAddGoods starts, so it is visible while the add
        // runs. Nothing in this class closes it.
        ProgressDialogOperate.showProgressDialog(this.activity);
        this.activity.onAddGoods();
    }
}

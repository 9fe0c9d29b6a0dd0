package com.chinamobile.hejushushang.activity;

import android.content.DialogInterface;

import com.chinamobile.hejushushang.util.ProgressDialogOperate;

/**
 * Confirm button of a dialog. It closes the dialog, shows a progress dialog, then starts adding
 * the goods.
 */
class AddNewGoodsActivity$9 implements DialogInterface.OnClickListener {
    final AddNewGoodsActivity activity;

    AddNewGoodsActivity$9(final AddNewGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        dialogInterface.dismiss();
        ProgressDialogOperate.showProgressDialog(this.activity);
        this.activity.onAddGoods();
    }
}

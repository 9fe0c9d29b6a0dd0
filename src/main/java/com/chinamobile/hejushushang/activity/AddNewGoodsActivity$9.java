package com.chinamobile.hejushushang.activity;

import android.content.DialogInterface;

import com.chinamobile.hejushushang.util.ProgressDialogOperate;

/**
 * Confirm button of a dialog. It closes the dialog, shows a progress dialog, then starts adding
 * the goods.
 */
class AddNewGoodsActivity$9 implements DialogInterface.OnClickListener {
    final AddNewGoodsActivity this$0;

    AddNewGoodsActivity$9(final AddNewGoodsActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        dialogInterface.dismiss();
        ProgressDialogOperate.showProgressDialog(this.this$0);
        this.this$0.onAddGoods();
    }
}

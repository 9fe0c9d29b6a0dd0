package com.chinamobile.hejushushang.activity;

import android.view.View;

class ConfirmOrderActivity$ConfirmListAdapter$20
  implements View.OnClickListener
{
  final ConfirmOrderActivity$ConfirmListAdapter this$1;

  ConfirmOrderActivity$ConfirmListAdapter$20(ConfirmOrderActivity$ConfirmListAdapter adapter)
  {
    this.this$1 = adapter;
  }

  @Override
  public void onClick(View view)
  {
    // This toggles the special receipt. Type 2 returns to 0 with both boxes unchecked. Any other
    // type becomes 2, with only the special box checked.
    if (this.this$1.activity.commitMessage.receiptType == 2)
    {
      this.this$1.activity.rcpOrderView.commonReceiptCheckBox.setChecked(false);
      this.this$1.activity.rcpOrderView.specialReceiptCheckBox.setChecked(false);
      this.this$1.activity.commitMessage.receiptType = 0;
    }
    else
    {
      this.this$1.activity.rcpOrderView.commonReceiptCheckBox.setChecked(false);
      this.this$1.activity.rcpOrderView.specialReceiptCheckBox.setChecked(true);
      this.this$1.activity.commitMessage.receiptType = 2;
    }
    new StringBuilder("#####commitMessage.receiptType=").append(this.this$1.activity.commitMessage.receiptType);
  }
}

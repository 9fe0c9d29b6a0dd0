package com.chinamobile.hejushushang.activity;

import android.widget.CompoundButton;

class ConfirmOrderActivity$ConfirmListAdapter$21
  implements CompoundButton.OnCheckedChangeListener
{
  final ConfirmOrderActivity$ConfirmListAdapter this$1;

  ConfirmOrderActivity$ConfirmListAdapter$21(ConfirmOrderActivity$ConfirmListAdapter adapter)
  {
    this.this$1 = adapter;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    // Visibility 0 is VISIBLE and 8 is GONE, so et_common_receipt shows only while the box is
    // checked.
    if (isChecked)
      this.this$1.activity.rcpOrderView.et_common_receipt.setVisibility(0);
    else
      this.this$1.activity.rcpOrderView.et_common_receipt.setVisibility(8);
    this.this$1.activity.isCommonReceiptCheck = isChecked;
  }
}

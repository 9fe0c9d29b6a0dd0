/*
 * Keeps the common receipt input and the activity's isCommonReceiptCheck flag in step with the
 * common receipt check box.
 */
package com.chinamobile.hejushushang.activity;

import android.widget.CompoundButton;

class ConfirmOrderActivity$ConfirmListAdapter$CommonReceiptCheckedListener
  implements CompoundButton.OnCheckedChangeListener
{
  final ConfirmOrderActivity$ConfirmListAdapter adapter;

  ConfirmOrderActivity$ConfirmListAdapter$CommonReceiptCheckedListener(ConfirmOrderActivity$ConfirmListAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    // Visibility 0 is VISIBLE and 8 is GONE, so et_common_receipt shows only while the box is
    // checked.
    if (isChecked)
      this.adapter.activity.rcpOrderView.et_common_receipt.setVisibility(0);
    else
      this.adapter.activity.rcpOrderView.et_common_receipt.setVisibility(8);
    // The flag is set after the visibility change, and rcpOrderView and its field must already
    // exist or the line above throws.
    this.adapter.activity.isCommonReceiptCheck = isChecked;
  }
}

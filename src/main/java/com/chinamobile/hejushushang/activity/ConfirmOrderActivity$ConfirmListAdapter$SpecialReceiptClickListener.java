/*
 * Click handler for the special receipt option. It flips commitMessage.receiptType between 2 and 0
 * and sets both receipt check boxes to match.
 */
package com.chinamobile.hejushushang.activity;

import android.view.View;

class ConfirmOrderActivity$ConfirmListAdapter$SpecialReceiptClickListener
  implements View.OnClickListener
{
  final ConfirmOrderActivity$ConfirmListAdapter adapter;

  ConfirmOrderActivity$ConfirmListAdapter$SpecialReceiptClickListener(ConfirmOrderActivity$ConfirmListAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public void onClick(View view)
  {
    // This toggles the special receipt. Type 2 returns to 0 with both boxes unchecked. Any other
    // type becomes 2, with only the special box checked.
    if (this.adapter.activity.commitMessage.receiptType == 2)
    {
      // If the common box was checked, unchecking it also hides its text field through the common
      // receipt listener.
      this.adapter.activity.rcpOrderView.commonReceiptCheckBox.setChecked(false);
      this.adapter.activity.rcpOrderView.specialReceiptCheckBox.setChecked(false);
      this.adapter.activity.commitMessage.receiptType = 0;
    }
    else
    {
      // Any receiptType other than 2, such as 0, becomes 2. The common box is always cleared so
      // that only one receipt kind is checked.
      this.adapter.activity.rcpOrderView.commonReceiptCheckBox.setChecked(false);
      this.adapter.activity.rcpOrderView.specialReceiptCheckBox.setChecked(true);
      this.adapter.activity.commitMessage.receiptType = 2;
    }
  }
}

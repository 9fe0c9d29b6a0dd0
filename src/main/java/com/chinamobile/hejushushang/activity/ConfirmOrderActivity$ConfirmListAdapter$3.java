package com.chinamobile.hejushushang.activity;

import android.widget.CompoundButton;

class ConfirmOrderActivity$ConfirmListAdapter$3
  implements CompoundButton.OnCheckedChangeListener
{
  final ConfirmOrderActivity$ConfirmListAdapter this$1;

  ConfirmOrderActivity$ConfirmListAdapter$3(ConfirmOrderActivity$ConfirmListAdapter adapter)
  {
    this.this$1 = adapter;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    // migucheck and cb_common_migu in miguview both follow this box, so the two stay in step.
    this.this$1.activity.migucheck = isChecked;
    this.this$1.activity.miguview.cb_common_migu.setChecked(isChecked);
  }
}

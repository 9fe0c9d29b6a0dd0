package com.chinamobile.hejushushang.activity;

import android.widget.CompoundButton;

class ConfirmOrderActivity$ConfirmListAdapter$7
  implements CompoundButton.OnCheckedChangeListener
{
  final ConfirmOrderActivity$ConfirmListAdapter this$1;

  ConfirmOrderActivity$ConfirmListAdapter$7(ConfirmOrderActivity$ConfirmListAdapter adapter)
  {
    this.this$1 = adapter;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    // hedoucheck and cb_common_hedou in hedouview both follow this box, so the two stay in step.
    this.this$1.activity.hedoucheck = isChecked;
    this.this$1.activity.hedouview.cb_common_hedou.setChecked(isChecked);
  }
}

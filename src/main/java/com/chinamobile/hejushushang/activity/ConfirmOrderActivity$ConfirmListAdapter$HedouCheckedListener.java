/*
 * Copies the hedou check box state into the activity's hedoucheck flag and into its hedouview box.
 */
package com.chinamobile.hejushushang.activity;

import android.widget.CompoundButton;

class ConfirmOrderActivity$ConfirmListAdapter$HedouCheckedListener
  implements CompoundButton.OnCheckedChangeListener
{
  final ConfirmOrderActivity$ConfirmListAdapter adapter;

  ConfirmOrderActivity$ConfirmListAdapter$HedouCheckedListener(ConfirmOrderActivity$ConfirmListAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    // hedoucheck and cb_common_hedou in hedouview both follow this box, so the two stay in step.
    this.adapter.activity.hedoucheck = isChecked;
    // setChecked with an unchanged value does not notify listeners again, so mirroring into the
    // same box cannot loop.
    this.adapter.activity.hedouview.cb_common_hedou.setChecked(isChecked);
  }
}

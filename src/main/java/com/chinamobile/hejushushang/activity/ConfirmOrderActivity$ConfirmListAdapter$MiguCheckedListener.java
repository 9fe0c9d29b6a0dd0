/*
 * Copies the migu check box state into the activity's migucheck flag and into its miguview box.
 */
package com.chinamobile.hejushushang.activity;

import android.widget.CompoundButton;

class ConfirmOrderActivity$ConfirmListAdapter$MiguCheckedListener
  implements CompoundButton.OnCheckedChangeListener
{
  final ConfirmOrderActivity$ConfirmListAdapter adapter;

  ConfirmOrderActivity$ConfirmListAdapter$MiguCheckedListener(ConfirmOrderActivity$ConfirmListAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    // migucheck and cb_common_migu in miguview both follow this box, so the two stay in step.
    this.adapter.activity.migucheck = isChecked;
    // setChecked with an unchanged value does not notify listeners again, so mirroring into the
    // same box cannot recurse.
    this.adapter.activity.miguview.cb_common_migu.setChecked(isChecked);
  }
}

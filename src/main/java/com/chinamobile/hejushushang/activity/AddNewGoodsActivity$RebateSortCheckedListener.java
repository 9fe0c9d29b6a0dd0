/*
 * Rebate sort checkbox handler: it records the sort key and direction in the activity, then lets
 * sortClickDo act on the rebate box.
 */
package com.chinamobile.hejushushang.activity;

import com.chinamobile.hejushushang.R;

import android.widget.CompoundButton;

class AddNewGoodsActivity$RebateSortCheckedListener
  implements CompoundButton.OnCheckedChangeListener
{
  final AddNewGoodsActivity activity;

  AddNewGoodsActivity$RebateSortCheckedListener(AddNewGoodsActivity activity)
  {
    this.activity = activity;
  }

  public void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    // Sort key 2. Checked gives sequence 0 and unchecked gives 1, sent in request slots 5 and 6.
    this.activity.mSort = 2;
    if (isChecked)
      this.activity.sequence = 0;
    else
      this.activity.sequence = 1;
    // mSort and sequence are set before this call, so they are current while sortClickDo runs.
    this.activity.sortClickDo(R.id.ck_rebates);
  }
}

/*
 * Turns the stock sort check box into a sort request. It sets the activity's sort key and
 * direction, then passes the box's id to sortClickDo.
 */
package com.chinamobile.hejushushang.activity;

import com.chinamobile.hejushushang.R;

import android.widget.CompoundButton;

class AddNewGoodsActivity$StockSortCheckedListener
  implements CompoundButton.OnCheckedChangeListener
{
  final AddNewGoodsActivity activity;

  AddNewGoodsActivity$StockSortCheckedListener(AddNewGoodsActivity activity)
  {
    this.activity = activity;
  }

  public void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    // Sort key 4. Checked gives sequence 0 and unchecked gives 1, sent in request slots 5 and 6.
    this.activity.mSort = 4;
    if (isChecked)
      this.activity.sequence = 0;
    else
      this.activity.sequence = 1;
    // sortClickDo runs after both mSort and sequence are set, so the new key and direction are in
    // place when it starts.
    this.activity.sortClickDo(R.id.ck_stock);
  }
}

/*
 * Handles the add icon on a goods row: it records the row's position in the activity and starts
 * the add. Clicks on any other view are ignored.
 */
package com.chinamobile.hejushushang.activity;

import com.chinamobile.hejushushang.R;

import android.view.View;

class AddNewGoodsActivity$AddGoodClickListener
  implements View.OnClickListener
{
  final AddNewGoodsActivity activity;

  AddNewGoodsActivity$AddGoodClickListener(AddNewGoodsActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    switch (view.getId())
    {
    default:
      return;
    case R.id.iv_sort_good_add:
      // The row's tag holds its list position. It becomes pop_index, the entry removed after a
      // successful add.
      this.activity.pop_index = Integer.parseInt(view.getTag().toString());
      // Called after pop_index is set, so onAddGoods sees the tapped row.
      this.activity.onAddGoods();
    }
  }
}

/*
 * Handles the select-all check box. While the activity's isAllChecked flag is set, it copies the
 * new checked state into chChoiseChecked, applies it to every row's mark through
 * allCheckMardCheckedState, and then ends the pull refresh. When the flag is clear, the box
 * changes nothing on the activity.
 */
package com.chinamobile.hejushushang.activity;

import android.widget.CompoundButton;

class AddNewGoodsActivity$SelectAllCheckedListener
  implements CompoundButton.OnCheckedChangeListener
{
  final AddNewGoodsActivity activity;

  AddNewGoodsActivity$SelectAllCheckedListener(AddNewGoodsActivity activity)
  {
    this.activity = activity;
  }

  public void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    String tag = this.activity.TAG;
    String allCheckedTag = this.activity.TAG;
    StringBuilder allCheckedText = new StringBuilder().append("isAllChecked = ").append(this.activity.isAllChecked);
    String reflashTag = this.activity.TAG;
    StringBuilder reflashText = new StringBuilder().append("reflash = ").append(this.activity.reflash);
    // Row marks follow the box only while isAllChecked is true. Because refresh sets it true
    // first, unchecking cb_all there also clears every row's mark.
    if (this.activity.isAllChecked)
    {
      // chChoiseChecked is set before the row marks change, so it already holds the new value
      // while allCheckMardCheckedState runs.
      this.activity.chChoiseChecked = isChecked;
      this.activity.allCheckMardCheckedState(isChecked);
      this.activity.ll_pullview.onRefreshComplete();
    }
    String choiseTag = this.activity.TAG;
    StringBuilder choiseText = new StringBuilder().append("chChoiseChecked = ").append(this.activity.chChoiseChecked);
  }
}

/*
 * Click handler for the confirm-order address row. It saves the current choices, then starts
 * either the add-address screen or the select-address screen for a result, using the activity's
 * mContext as the caller.
 */
package com.chinamobile.hejushushang.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ConfirmOrderActivity$ConfirmListAdapter$AddressClickListener
  implements View.OnClickListener
{
  /**
   * Gives access to the enclosing ConfirmOrderActivity, whose fields this listener reads.
   */
  final ConfirmOrderActivity$ConfirmListAdapter adapter;

  ConfirmOrderActivity$ConfirmListAdapter$AddressClickListener(ConfirmOrderActivity$ConfirmListAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public void onClick(View view)
  {
    // saveChoice runs before either address screen is started.
    this.adapter.activity.saveChoice();
    // With no address, AddAddressActivity opens with blank fields and request code 1. Otherwise
    // SelectAddressActivity opens on defaultAddressId with request code 2. The results are told
    // apart by code.
    if (!this.adapter.activity.haveAddress)
    {
      // Every address extra is an empty string and isEdit is false, so no existing address is
      // passed in. isdefult is 1.
      Intent addIntent = new Intent(this.adapter.activity.mContext, AddAddressActivity.class);
      addIntent.putExtra("page_from", "CommitOrder");
      addIntent.putExtra("consignee_id", "");
      addIntent.putExtra("receiveUserName", "");
      addIntent.putExtra("receiveUserTel", "");
      addIntent.putExtra("provice", "");
      addIntent.putExtra("provicecode", "");
      addIntent.putExtra("city", "");
      addIntent.putExtra("citycode", "");
      addIntent.putExtra("deliveryArea", "");
      addIntent.putExtra("deliveryAreacode", "");
      addIntent.putExtra("deliveryAddress", "");
      addIntent.putExtra("deliveryZip", "");
      addIntent.putExtra("isEdit", false);
      addIntent.putExtra("pay_usertel", "");
      addIntent.putExtra("pay_username", "");
      addIntent.putExtra("isdefult", 1);
      ((Activity)this.adapter.activity.mContext).startActivityForResult(addIntent, 1);
    }
    else
    {
      Intent selectIntent = new Intent(this.adapter.activity.mContext, SelectAddressActivity.class);
      // defaultAddressId passes the currently chosen address to the selector.
      selectIntent.putExtra("AddressId", this.adapter.activity.defaultAddressId);
      ((Activity)this.adapter.activity.mContext).startActivityForResult(selectIntent, 2);
    }
  }
}

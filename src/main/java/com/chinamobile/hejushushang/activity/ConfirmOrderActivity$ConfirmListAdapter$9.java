package com.chinamobile.hejushushang.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ConfirmOrderActivity$ConfirmListAdapter$9
  implements View.OnClickListener
{
  final ConfirmOrderActivity$ConfirmListAdapter this$1;

  ConfirmOrderActivity$ConfirmListAdapter$9(ConfirmOrderActivity$ConfirmListAdapter adapter)
  {
    this.this$1 = adapter;
  }

  @Override
  public void onClick(View view)
  {
    // saveChoice runs before either address screen is started.
    this.this$1.activity.saveChoice();
    // With no address, AddAddressActivity opens with blank fields and request code 1. Otherwise
    // SelectAddressActivity opens on defaultAddressId with request code 2. The results are told
    // apart by code.
    if (!this.this$1.activity.haveAddress)
    {
      Intent addIntent = new Intent(this.this$1.activity.mContext, AddAddressActivity.class);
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
      ((Activity)this.this$1.activity.mContext).startActivityForResult(addIntent, 1);
    }
    else
    {
      Intent selectIntent = new Intent(this.this$1.activity.mContext, SelectAddressActivity.class);
      selectIntent.putExtra("AddressId", this.this$1.activity.defaultAddressId);
      ((Activity)this.this$1.activity.mContext).startActivityForResult(selectIntent, 2);
    }
  }
}

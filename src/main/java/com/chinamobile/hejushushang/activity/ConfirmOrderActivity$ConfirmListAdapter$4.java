package com.chinamobile.hejushushang.activity;

import com.chinamobile.hejushushang.R;

import android.content.Intent;
import android.view.View;

class ConfirmOrderActivity$ConfirmListAdapter$4
  implements View.OnClickListener
{
  final ConfirmOrderActivity$ConfirmListAdapter this$1;

  ConfirmOrderActivity$ConfirmListAdapter$4(ConfirmOrderActivity$ConfirmListAdapter adapter)
  {
    this.this$1 = adapter;
  }

  @Override
  public void onClick(View view)
  {
    // Opens MyMiguActivity with the same enter and exit animation pair used for MyhedouActivity.
    Intent intent = new Intent(this.this$1.activity.mContext, MyMiguActivity.class);
    this.this$1.activity.startActivity(intent);
    this.this$1.activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
  }
}

/*
 * Click handler that opens MyhedouActivity from the confirm-order screen.
 */
package com.chinamobile.hejushushang.activity;

import com.chinamobile.hejushushang.R;

import android.content.Intent;
import android.view.View;

class ConfirmOrderActivity$ConfirmListAdapter$MyHedouClickListener
  implements View.OnClickListener
{
  final ConfirmOrderActivity$ConfirmListAdapter adapter;

  ConfirmOrderActivity$ConfirmListAdapter$MyHedouClickListener(ConfirmOrderActivity$ConfirmListAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public void onClick(View view)
  {
    // Opens MyhedouActivity with the same enter and exit animation pair used for MyMiguActivity.
    Intent intent = new Intent(this.adapter.activity.mContext, MyhedouActivity.class);
    this.adapter.activity.startActivity(intent);
    // overridePendingTransition must follow startActivity to take effect: the new screen slides in
    // from the right while this one slides out to the left.
    this.adapter.activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
  }
}

/*
 * Touch listener for one row that stores its row position in the adapter's index when the message
 * input is released, following the same pattern as the hedou input listener.
 */
package com.chinamobile.hejushushang.activity;

import android.view.MotionEvent;
import android.view.View;

class ConfirmOrderActivity$ConfirmListAdapter$MessageInputTouchListener
  implements View.OnTouchListener
{
  final ConfirmOrderActivity$ConfirmListAdapter adapter;
  /**
   * Captured at construction. Both touch listeners write the same index field, so it holds
   * whichever input was touched last.
   */
  final int position;

  ConfirmOrderActivity$ConfirmListAdapter$MessageInputTouchListener(ConfirmOrderActivity$ConfirmListAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    // Action 1 is ACTION_UP, so index is set on release. Returning false leaves the touch to the
    // view's own handling.
    if (event.getAction() == 1)
      this.adapter.index = this.position;
    return false;
  }
}

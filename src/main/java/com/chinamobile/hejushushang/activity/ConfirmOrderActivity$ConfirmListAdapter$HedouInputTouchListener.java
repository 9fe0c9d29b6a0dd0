/*
 * Touch listener made for one row position. It records, in the adapter's shared index field, which
 * row's hedou input was last touched.
 */
package com.chinamobile.hejushushang.activity;

import android.view.MotionEvent;
import android.view.View;

class ConfirmOrderActivity$ConfirmListAdapter$HedouInputTouchListener
  implements View.OnTouchListener
{
  final ConfirmOrderActivity$ConfirmListAdapter adapter;
  /**
   * Fixed at construction, so it holds the position the adapter passed when it made this listener.
   */
  final int position;

  ConfirmOrderActivity$ConfirmListAdapter$HedouInputTouchListener(ConfirmOrderActivity$ConfirmListAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    // ACTION_UP (1) records this row's position in index. The false return still lets the view
    // handle the touch.
    if (event.getAction() == 1)
      this.adapter.index = this.position;
    return false;
  }
}

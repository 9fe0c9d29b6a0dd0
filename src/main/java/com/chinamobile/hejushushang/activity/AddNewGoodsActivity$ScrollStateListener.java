/*
 * Copies every scroll state change of the list into the activity's shared viewStatus field, which
 * is the only state this listener touches.
 */
package com.chinamobile.hejushushang.activity;

import android.widget.AbsListView;

/**
 * Only the scroll state is kept on the activity; per-item scroll positions in onScroll are
 * ignored.
 */
class AddNewGoodsActivity$ScrollStateListener
  implements AbsListView.OnScrollListener
{
  final AddNewGoodsActivity activity;

  AddNewGoodsActivity$ScrollStateListener(AddNewGoodsActivity activity)
  {
    this.activity = activity;
  }

  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
  }

  public void onScrollStateChanged(AbsListView view, int scrollState)
  {
    // scrollState is one of AbsListView's SCROLL_STATE values: idle 0, touch scroll 1 or fling 2.
    this.activity.viewStatus = scrollState;
  }
}

/*
 * Turns a pull gesture into a request for the next page of the product library. freshfrom picks
 * how the request parameters are built: plain store listing, business filter, category filter,
 * search, or search with sort, and the activity itself builds cases 2 and 3. Select-all state is
 * then reset and a new getProductLibraryTask is started with the activity's handler.
 */
package com.chinamobile.hejushushang.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.chinamobile.hejushushang.task.getProductLibraryTask;

class AddNewGoodsActivity$NextPageRefreshListener
  implements PullToRefreshBase.OnRefreshListener
{
  final AddNewGoodsActivity activity;

  AddNewGoodsActivity$NextPageRefreshListener(AddNewGoodsActivity activity)
  {
    this.activity = activity;
  }

  public void onRefresh(PullToRefreshBase refreshView)
  {
    String[] params = null;
    // Pull-to-refresh loads the next page, so page advances before the request is built.
    this.activity.page = (1 + this.activity.page);
    String tag = this.activity.TAG;
    StringBuilder logText = new StringBuilder().append("page=").append(this.activity.page).append(",freshfrom=").append(this.activity.freshfrom);
    switch (this.activity.freshfrom)
    {
    // An unknown freshfrom sends null params.
    default:
      params = null;
      break;
    case 1:
      // Seven slots: 0 store id, 1 page, 4 search text, 5 sort, 6 sequence. Unused slots stay
      // null.
      params = new String[7];
      // After a pull from page 1, slot 1 holds "2", because page was incremented above.
      params[0] = String.valueOf(this.activity.storeId);
      params[1] = String.valueOf(this.activity.page);
      break;
    case 2:
      params = this.activity.buildRefreshParmsFromBusi();
      break;
    case 3:
      params = this.activity.buildRefreshParmsFromCatg();
      break;
    case 4:
      params = new String[7];
      params[0] = String.valueOf(this.activity.storeId);
      params[1] = String.valueOf(this.activity.page);
      params[4] = this.activity.searchText;
      break;
    case 5:
      params = new String[7];
      params[0] = String.valueOf(this.activity.storeId);
      params[1] = String.valueOf(this.activity.page);
      params[4] = this.activity.searchText;
      // mSort and sequence come from the sort listeners: the key 1, 2 or 3 and the direction 0 or
      // 1.
      params[5] = new StringBuilder().append("").append(this.activity.mSort).toString();
      params[6] = String.valueOf(this.activity.sequence);
      break;
    }
    // Resets select-all before loading. reflash marks a load in progress and is cleared when the
    // more-products result or its failure arrives.
    this.activity.isAllChecked = true;
    this.activity.reflash = true;
    this.activity.chChoiseChecked = false;
    this.activity.cb_all.setChecked(false);
    // A fresh task is built on every pull, and the field holds the latest one.
    this.activity.getProductLibraryTask_ = new getProductLibraryTask(this.activity, this.activity.handler);
    this.activity.getProductLibraryTask_.execute(params);
  }
}

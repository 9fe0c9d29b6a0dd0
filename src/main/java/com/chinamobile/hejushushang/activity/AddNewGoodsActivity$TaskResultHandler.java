/*
 * Main-thread handler that takes the activity's background task results, keyed by message.what,
 * and applies them to the activity's shared state: the product array allJsonArray, the page
 * counter, the refresh flags, the menus and the toast. A load result (74) replaces the list and
 * resets paging, and a refresh result (76) appends only products not yet listed. Add-product
 * results (124, 125) clear addProductsTask; on success the added row is dropped and the current
 * page is reloaded with a new getProductLibraryTask. Any exception thrown while handling reaches
 * the outer catch, which shows the network error toast and calls stopAllTask.
 */
package com.chinamobile.hejushushang.activity;

import com.chinamobile.hejushushang.R;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.chinamobile.hejushushang.task.getProductLibraryTask;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles task results for the activity. message.obj, when present, is parsed as a JSON object
 * before the switch on message.what.
 */
class AddNewGoodsActivity$TaskResultHandler extends Handler
{
  /**
   * Activity whose fields this handler reads and writes directly. Every case goes through this
   * reference.
   */
  final AddNewGoodsActivity activity;

  AddNewGoodsActivity$TaskResultHandler(AddNewGoodsActivity activity)
  {
    // The no-argument Handler constructor binds to the looper of the creating thread, so messages
    // are handled there.
    super();
    this.activity = activity;
  }

  public void handleMessage(Message message)
  {
    String tag = this.activity.TAG;
    StringBuilder logText = new StringBuilder().append("msg.what=").append(message.what);
    try
    {
      // response stays null when obj is null. Any case that reads it then throws and lands in the
      // outer catch.
      JSONObject response = null;
      if (message.obj != null)
        response = new JSONObject(message.obj.toString());
      switch (message.what)
      {
      // Unlisted codes only dismiss the progress dialog and end the pull refresh.
      default:
        ProgressDialogOperate.dismissProgressDialog();
        this.activity.ll_pullview.onRefreshComplete();
        break;
      // Code 0 is treated as a network failure and calls stopAllTask, not only cancelling the task
      // that sent it.
      case 0:
        ProgressDialogOperate.dismissProgressDialog();
        this.activity.toast.setText(this.activity.getString(R.string.network_error));
        this.activity.toast.show();
        this.activity.stopAllTask();
        break;
      // Code 18 fills allJsonArray from the product array but does not notify the adapter or
      // change page.
      case 18:
        ProgressDialogOperate.dismissProgressDialog();
        JSONArray products = response.getJSONArray("product");
        int productCount = products.length();
        // An empty product array leaves allJsonArray untouched. Page 1 replaces the list, and
        // later pages append each product.
        if (productCount != 0)
        {
          if (this.activity.page == 1)
          {
            // Page 1 keeps the response array object itself, so later puts go into that same
            // array.
            this.activity.allJsonArray = products;
          }
          else if (productCount > 0)
          {
            for (int j = 0; j < productCount; j++)
              this.activity.allJsonArray.put(products.getJSONObject(j));
          }
        }
        break;
      // Codes 70 and 72 store the parsed business and category data. They do not dismiss the
      // progress dialog.
      case 70:
        this.activity.business = this.activity.parseBusiness(response);
        // The menu opens only if its button is still selected when the data arrives.
        if (this.activity.busiBTselect == true) {
          this.activity.expendBusMenu();
        }
        break;
      case 72:
        this.activity.category = this.activity.parseCategory(response);
        if (this.activity.catgBTselect == true) {
          this.activity.expandCatgMenu();
        }
        break;
      case 74:
        // The inner try means a bad Data field here shows the toast but, unlike the outer catch,
        // does not call stopAllTask.
        try
        {
          ProgressDialogOperate.dismissProgressDialog();
          // Both lists are emptied first, so the old results are gone even if reading Data fails
          // below.
          this.activity.listjson.clear();
          this.activity.allJsonArray = new JSONArray();
          // Data is used only when it is not the text "null" and is longer than five characters.
          // Otherwise the list stays empty.
          if (!response.getString("Data").equalsIgnoreCase("null") && response.getString("Data").length() > 5)
            this.activity.allJsonArray = response.getJSONArray("Data");
          // Resetting page to 1 makes the next pull-to-refresh request page 2.
          this.activity.page = 1;
          // Shows the empty view instead of the list when nothing came back.
          if (this.activity.allJsonArray.length() == 0)
          {
            this.activity.ll_null_goods.setVisibility(View.VISIBLE);
            this.activity.ll_pullview.setVisibility(View.GONE);
          }
          else
          {
            this.activity.ll_null_goods.setVisibility(View.GONE);
            this.activity.ll_pullview.setVisibility(View.VISIBLE);
          }
          this.activity.adapter.notifyDataSetChanged();
        }
        catch (Exception e)
        {
          StringBuilder errorText = new StringBuilder().append("yichang :").append(e.toString());
          this.activity.toast.setText(this.activity.getString(R.string.network_error));
          this.activity.toast.show();
        }
        break;
      // Code 75 is a failed load. page goes back to 1 and the pull refresh indicator is ended.
      case 75:
        ProgressDialogOperate.dismissProgressDialog();
        this.activity.page = 1;
        this.activity.toast.setText(this.activity.getString(R.string.network_error));
        this.activity.toast.show();
        this.activity.ll_pullview.onRefreshComplete();
        break;
      case 76:
        ProgressDialogOperate.dismissProgressDialog();
        // reflash is cleared before parsing, so it is false even if reading Data fails below.
        this.activity.reflash = false;
        try
        {
          JSONArray moreProducts = new JSONArray();
          if (!response.getString("Data").equalsIgnoreCase("null") && response.getString("Data").length() > 5)
            moreProducts = response.getJSONArray("Data");
          String refreshTag = this.activity.TAG;
          StringBuilder countText = new StringBuilder().append("REFRASH_PRODUCT_LIBRARY_SUCCESSj.length()").append(moreProducts.length());
          // An empty result shows a message and ends the refresh. The break leaves the switch from
          // inside the try.
          if (moreProducts.length() == 0)
          {
            this.activity.toast.setText(this.activity.getString(R.string.addgoods_nomore_goods));
            this.activity.toast.show();
            this.activity.ll_pullview.onRefreshComplete();
            break;
          }
          if (moreProducts.length() > 0)
          {
            // Appending starts at the current end. A product counts as present when its JSON text
            // appears anywhere in the list's JSON text.
            int nextIndex = this.activity.allJsonArray.length();
            // append only products not already in the list
            for (int m = 0; m < moreProducts.length(); m++)
              if (!this.activity.allJsonArray.toString().contains(moreProducts.get(m).toString()))
              {
                // nextIndex starts at the list length and grows by one per put, so each put
                // appends. Example: 20 listed items plus 3 new products, one already present, puts
                // the other two at 20 and 21.
                this.activity.allJsonArray.put(nextIndex, moreProducts.get(m));
                nextIndex++;
              }
            this.activity.adapter.notifyDataSetChanged();
            this.activity.ll_pullview.onRefreshComplete();
          }
        }
        catch (Exception e)
        {
          // Errors in this case show the exception message itself, not the generic string.
          this.activity.toast.setText(e.getMessage());
          this.activity.toast.show();
        }
        break;
      // Code 77 is a failed refresh. It clears reflash the same way code 76 does.
      case 77:
        ProgressDialogOperate.dismissProgressDialog();
        this.activity.reflash = false;
        this.activity.ll_pullview.onRefreshComplete();
        this.activity.toast.setText(this.activity.getString(R.string.network_error));
        this.activity.toast.show();
        break;
      case 124:
      ////////////代理产品成功////////////
      {
        ProgressDialogOperate.dismissProgressDialog();
        // The task reference is cleared here and on failure, and the shop's goods list is flagged
        // for refresh.
        this.activity.addgoodSuc = true;
        this.activity.addProductsTask = null;
        MyShopFragment.setRefreshGoods();
        // The reload request depends on freshfrom: 1 sends only store and page, 4 adds searchText,
        // 5 also adds mSort and sequence, and 2 and 3 come from the activity's busi and catg
        // builders.
        String[] buildRefreshProductLibraryTaskParmsStrArray = null;
        // Rebuilds the request for the current page with the same seven-slot layout as
        // pull-to-refresh. An unknown freshfrom leaves the params null.
        switch (this.activity.freshfrom) {
        default:
          break;
        case 1:
          buildRefreshProductLibraryTaskParmsStrArray = new String[] { String.valueOf(this.activity.storeId), String.valueOf(this.activity.page), null, null, null, null, null };
          break;
        case 2:
          buildRefreshProductLibraryTaskParmsStrArray = this.activity.buildRefreshParmsFromBusi();
          break;
        case 3:
          buildRefreshProductLibraryTaskParmsStrArray = this.activity.buildRefreshParmsFromCatg();
          break;
        case 4:
          buildRefreshProductLibraryTaskParmsStrArray = new String[] { String.valueOf(this.activity.storeId), String.valueOf(this.activity.page), null, null, this.activity.searchText, null, null };
          break;
        case 5:
          buildRefreshProductLibraryTaskParmsStrArray = new String[] { String.valueOf(this.activity.storeId), String.valueOf(this.activity.page), null, null, this.activity.searchText, this.activity.mSort + "", String.valueOf(this.activity.sequence) };
          break;
        }
        // drop the product at pop_index from the list
        JSONArray remaining = new JSONArray();
        // pop_index comes from the clicked row's tag. An index outside the list removes nothing.
        for (int i2 = 0; i2 < this.activity.allJsonArray.length(); i2++)
        {
          // Example: pop_index 2 in a five-item list keeps items 0, 1, 3 and 4.
          if (i2 != this.activity.pop_index)
            remaining.put(this.activity.allJsonArray.get(i2));
        }
        this.activity.allJsonArray = remaining;
        // Reloads the page after the local removal, passing the activity's handler for the result.
        this.activity.getProductLibraryTask_ = new getProductLibraryTask(this.activity, this.activity.handler);
        this.activity.getProductLibraryTask_.execute(buildRefreshProductLibraryTaskParmsStrArray);
        // Message is read only after the reload has started, so a missing key reaches the outer
        // catch with the task already running.
        this.activity.toast.setText(response.getString("Message"));
        this.activity.toast.show();
        // All check marks are cleared after a successful add.
        this.activity.allCheckMardCheckedState(false);
        break;
      }
      // Code 125 is a failed add. The task reference is cleared just as on success, and the
      // server's Message is shown.
      case 125:
        ////////////////代理产品失败
        ProgressDialogOperate.dismissProgressDialog();
        this.activity.addProductsTask = null;
        this.activity.toast.setText(response.getString("Message"));
        this.activity.toast.show();
        break;
      // Code 155 only calls stopAllTask, with no toast and no dialog change.
      case 155:
        this.activity.stopAllTask();
        break;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      ProgressDialogOperate.dismissProgressDialog();
      this.activity.toast.setText(this.activity.getString(R.string.network_error));
      this.activity.toast.show();
      this.activity.stopAllTask();
    }
  }
}

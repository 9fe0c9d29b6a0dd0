/*
 * Routes every click on the add-goods screen through one switch on the view id. Filter tabs open
 * or close the category and business dropdowns and keep at most one open. Sort tabs flip a per-tab
 * direction into the shared sequence field. Back, search and close control the search bar, and the
 * confirm button either sends the selected ids to the server or returns them to the caller,
 * depending on item. All state lives in activity fields that other handlers also read and write:
 * the BTselect flags, the sort State, LastState and Swift flags, listjson and addProductsTask.
 */
package com.chinamobile.hejushushang.activity;

import android.view.View;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.task.AddProductsTask;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click handler shared by the add-goods screen's filter tabs, sort tabs, search bar, action bar
 * and confirm button. It works only on fields of the enclosing activity.
 */
class AddNewGoodsActivity$ScreenClickListener implements View.OnClickListener {
    final AddNewGoodsActivity activity;

    AddNewGoodsActivity$ScreenClickListener(final AddNewGoodsActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View v) {
        // Ids that match no case fall out of the switch and do nothing.
        switch (v.getId()) {
            // Tapping the menu area or its background closes both dropdowns.
            case R.id.lay_menu:
            case R.id.lay_menu_bg: {
                this.activity.drawbackAllMenu();
                break;
            }
            // Opening one dropdown first closes the other one. A second tap on an open tab closes
            // it. Otherwise the menu opens from cached data, or the data is fetched first when
            // nothing is cached.
            case R.id.ll_total_action_layout: {
                // The tab's text colour is updated before any menu work, whichever branch follows.
                this.activity.setTextColor(R.id.ll_total_action_layout);
                if (this.activity.busiBTselect) {
                    this.activity.drawbackBusinessBT();
                }
                if (this.activity.catgBTselect) {
                    this.activity.drawbackCategoryBT();
                    break;
                }
                // A null or empty category list counts as nothing cached.
                if (this.activity.category != null && this.activity.category.size() > 0) {
                    this.activity.expandCatgMenu();
                    break;
                }
                // This path only starts the fetch and does not open the menu itself.
                this.activity.getCategoryInitValue();
                break;
            }
            // Same open and close rules as the category tab, for the business menu.
            case R.id.ll_business_layout: {
                this.activity.setTextColor(R.id.ll_business_layout);
                // The business tab checks the category menu first, mirroring the order in the
                // category tab.
                if (this.activity.catgBTselect) {
                    this.activity.drawbackCategoryBT();
                }
                if (this.activity.busiBTselect) {
                    this.activity.drawbackBusinessBT();
                    break;
                }
                // A null or empty business list counts as nothing cached.
                if (this.activity.business != null && this.activity.business.size() > 0) {
                    this.activity.expendBusMenu();
                    break;
                }
                // This path only starts the fetch and does not open the menu itself.
                this.activity.getBusinessInitValue();
                break;
            }
            // Sort toggle. The Swift flag is true when another sort tab was used last. The state
            // is then restored from LastState, so coming back repeats the previous direction
            // instead of flipping it. Example: tap stock gives sequence 1, tap again gives 0, tap
            // price, then tap stock gives 0 again.
            case R.id.ll_stock_sort: {
                if (this.activity.clickStockSwift) {
                    this.activity.clickStockState = this.activity.clickStockLastState;
                }
                // LastState is saved before the flip, so it always holds the state from before
                // this tab's latest tap. Restoring it after another tab was used undoes no flip,
                // and the direction of that latest tap comes back.
                this.activity.clickStockLastState = this.activity.clickStockState;
                if (!this.activity.clickStockState) {
                    this.activity.stockCurrSequence = 1;
                    this.activity.clickStockState = true;
                }
                else {
                    this.activity.stockCurrSequence = 0;
                    this.activity.clickStockState = false;
                }
                // sequence is shared with the checkbox sort listeners and with the paging request.
                // Each tab also keeps its own CurrSequence.
                this.activity.sequence = this.activity.stockCurrSequence;
                // Only one sort tab is active at a time: its own Swift flag is cleared and the
                // other three are set.
                this.activity.clickPriceSwift = true;
                this.activity.clickRebateSwift = true;
                this.activity.clickSaleNumSwift = true;
                this.activity.clickStockSwift = false;
                this.activity.setTextColor(R.id.ll_stock_sort);
                // A sort tap also closes any open dropdown.
                if (this.activity.busiBTselect) {
                    this.activity.drawbackBusinessBT();
                }
                if (this.activity.catgBTselect) {
                    this.activity.drawbackCategoryBT();
                    break;
                }
                break;
            }
            // Same toggle scheme as the stock tab, applied to price.
            case R.id.ll_price_sort: {
                // Reads and writes only the clickPrice fields, so the other tabs' remembered
                // directions are untouched.
                if (this.activity.clickPriceSwift) {
                    this.activity.clickPriceState = this.activity.clickPriceLastState;
                }
                this.activity.clickPriceLastState = this.activity.clickPriceState;
                if (!this.activity.clickPriceState) {
                    this.activity.priceCurrSequence = 1;
                    this.activity.clickPriceState = true;
                }
                else {
                    this.activity.priceCurrSequence = 0;
                    this.activity.clickPriceState = false;
                }
                this.activity.sequence = this.activity.priceCurrSequence;
                // Price is now the active tab, so its Swift is cleared and the next price tap
                // keeps flipping instead of restoring.
                this.activity.clickPriceSwift = false;
                this.activity.clickRebateSwift = true;
                this.activity.clickSaleNumSwift = true;
                this.activity.clickStockSwift = true;
                this.activity.setTextColor(R.id.ll_price_sort);
                if (this.activity.busiBTselect) {
                    this.activity.drawbackBusinessBT();
                }
                if (this.activity.catgBTselect) {
                    this.activity.drawbackCategoryBT();
                    break;
                }
                break;
            }
            // Same toggle scheme as the stock tab, applied to rebate.
            case R.id.ll_rabate_sort: {
                // Reads and writes only the clickRebate fields, so the other tabs' remembered
                // directions are untouched.
                if (this.activity.clickRebateSwift) {
                    this.activity.clickRebateState = this.activity.clickRebateLastState;
                }
                this.activity.clickRebateLastState = this.activity.clickRebateState;
                if (!this.activity.clickRebateState) {
                    this.activity.rebateCurrSequence = 1;
                    this.activity.clickRebateState = true;
                }
                else {
                    this.activity.rebateCurrSequence = 0;
                    this.activity.clickRebateState = false;
                }
                this.activity.sequence = this.activity.rebateCurrSequence;
                this.activity.clickPriceSwift = true;
                // Rebate is now the active tab, so its Swift is cleared and its next tap keeps
                // flipping.
                this.activity.clickRebateSwift = false;
                this.activity.clickSaleNumSwift = true;
                this.activity.clickStockSwift = true;
                this.activity.setTextColor(R.id.ll_rabate_sort);
                if (this.activity.busiBTselect) {
                    this.activity.drawbackBusinessBT();
                }
                if (this.activity.catgBTselect) {
                    this.activity.drawbackCategoryBT();
                    break;
                }
                break;
            }
            // Same toggle scheme as the stock tab, applied to sales count.
            case R.id.ll_salesnum_sort: {
                // Reads and writes only the clickSaleNum fields, so the other tabs' remembered
                // directions are untouched.
                if (this.activity.clickSaleNumSwift) {
                    this.activity.clickSaleNumState = this.activity.clickSaleNumLastState;
                }
                this.activity.clickSaleNumLastState = this.activity.clickSaleNumState;
                if (!this.activity.clickSaleNumState) {
                    this.activity.salenumCurrSequence = 1;
                    this.activity.clickSaleNumState = true;
                }
                else {
                    this.activity.salenumCurrSequence = 0;
                    this.activity.clickSaleNumState = false;
                }
                this.activity.sequence = this.activity.salenumCurrSequence;
                this.activity.clickPriceSwift = true;
                this.activity.clickRebateSwift = true;
                // Sales is now the active tab, so its Swift is cleared and its next tap keeps
                // flipping.
                this.activity.clickSaleNumSwift = false;
                this.activity.clickStockSwift = true;
                this.activity.setTextColor(R.id.ll_salesnum_sort);
                if (this.activity.busiBTselect) {
                    this.activity.drawbackBusinessBT();
                }
                if (this.activity.catgBTselect) {
                    this.activity.drawbackCategoryBT();
                    break;
                }
                break;
            }
            // Back closes an open search bar first, clearing the text and rerunning the search.
            // Only when the bar is hidden does the screen close, and the shop list is told to
            // refresh if goods were added.
            case R.id.main_actionbar_front: {
                if (this.activity.isTopSearchBarShown) {
                    this.activity.etSearchText.setText((CharSequence)"");
                    // Runs after the text is cleared, so the search is made with an empty string.
                    this.activity.searchProduct();
                    this.activity.hideTopSearchBar();
                    break;
                }
                if (this.activity.addgoodSuc) {
                    // Called statically, so the shop list is flagged without any reference to it.
                    // addgoodSuc is then reset, so the flag is raised once for each success.
                    MyShopFragment.setRefreshGoods();
                    this.activity.addgoodSuc = false;
                }
                // Reached only with the search bar hidden, so one back tap never both clears the
                // search and leaves the screen.
                this.activity.finish();
                break;
            }
            // The first tap only reveals the search bar; later taps run the search.
            case R.id.bt_search_search: {
                if (!this.activity.isTopSearchBarShown) {
                    this.activity.showTopSearchBar();
                    break;
                }
                this.activity.searchProduct();
                break;
            }
            // No break here. After clearing the text it falls into the search case, so the list is
            // reloaded without a filter.
            case R.id.iv_search_closebutton: {
                this.activity.etSearchText.setText((CharSequence)"");
            }
            case R.id.action_search: {
                this.activity.searchProduct();
                break;
            }
            case R.id.tv_all_action: {
                // While a dropdown is open, or listjson is empty, the button only closes the
                // menus.
                if ((this.activity.busiBTselect || this.activity.catgBTselect) || this.activity.listjson.size() == 0) {
                    this.activity.drawbackAllMenu();
                    break;
                }
                // Mode 2 sends the selection to the server as comma-joined ids. For example, ids
                // 12 and 30 give "12,30". An entry without an id still gets its comma.
                if (2 == this.activity.item) {
                    final int size = this.activity.listjson.size();
                    String s = "";
                    for (int i = 0; i < size; ++i) {
                        try {
                            // A missing id throws, is printed, and leaves that position empty. For
                            // example, ids 12, none and 30 give "12,,30".
                            s += ((JSONObject) this.activity.listjson.get(i)).getString("id");
                        }
                        catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        // No comma follows the last entry. With size 2, i=0 appends one comma and
                        // i=1 appends none.
                        if (i != size - 1) {
                            s += ",";
                        }
                    }
                    // The joined string is kept on the activity as well as being passed to the
                    // task.
                    this.activity.mIds = s;
                    // A task that already exists is not started again, so repeated taps send only
                    // one request.
                    if (this.activity.addProductsTask == null) {
                        ProgressDialogOperate.showProgressDialog(this.activity, this.activity.handler);
                        this.activity.addProductsTask = new AddProductsTask(this.activity, this.activity.handler);
                        // The whole comma-joined list goes to the task as its single parameter.
                        this.activity.addProductsTask.execute(new String[] { s });
                    }
                }
                else {
                    // Other modes hand the selection back to the caller: result code 3, with extra
                    // "jsongoods" holding {"product":[...]}. On a JSON error the screen stays
                    // open.
                    try {
                        final JSONObject jsonObject = new JSONObject();
                        final JSONArray jsonArray = new JSONArray();
                        for (int j = 0; j < this.activity.listjson.size(); ++j) {
                            // Entries are copied unchanged, then serialized to text by toString
                            // for the extra.
                            jsonArray.put((Object)this.activity.listjson.get(j));
                        }
                        jsonObject.put("product", (Object)jsonArray);
                        this.activity.cbintent.putExtra("jsongoods", jsonObject.toString());
                        // setResult comes before finish, so the caller receives code 3 together
                        // with the extra.
                        this.activity.setResult(3, this.activity.cbintent);
                        this.activity.finish();
                    }
                    catch (JSONException ex2) {
                        ex2.printStackTrace();
                    }
                    break;
                }
                break;
            }
            // Tapping the detail popup's background calls onBuy. As the last case, it needs no
            // break.
            case R.id.pop_goodsdetail_addbackground: {
                this.activity.onBuy();
            }
        }
    }
}

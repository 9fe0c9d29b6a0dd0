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
class AddNewGoodsActivity$8 implements View.OnClickListener {
    final AddNewGoodsActivity this$0;

    AddNewGoodsActivity$8(final AddNewGoodsActivity this$0) {
        this.this$0 = this$0;
    }

    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.lay_menu:
            case R.id.lay_menu_bg: {
                this.this$0.drawbackAllMenu();
                break;
            }
            // Opening one dropdown first closes the other one. A second tap on an open tab closes
            // it. Otherwise the menu opens from cached data, or the data is fetched first when
            // nothing is cached.
            case R.id.ll_total_action_layout: {
                this.this$0.setTextColor(R.id.ll_total_action_layout);
                if (this.this$0.busiBTselect) {
                    this.this$0.drawbackBusinessBT();
                }
                if (this.this$0.catgBTselect) {
                    this.this$0.drawbackCategoryBT();
                    break;
                }
                if (this.this$0.category != null && this.this$0.category.size() > 0) {
                    this.this$0.expandCatgMenu();
                    break;
                }
                this.this$0.getCategoryInitValue();
                break;
            }
            // Same open and close rules as the category tab, for the business menu.
            case R.id.ll_business_layout: {
                this.this$0.setTextColor(R.id.ll_business_layout);
                if (this.this$0.catgBTselect) {
                    this.this$0.drawbackCategoryBT();
                }
                if (this.this$0.busiBTselect) {
                    this.this$0.drawbackBusinessBT();
                    break;
                }
                if (this.this$0.business != null && this.this$0.business.size() > 0) {
                    this.this$0.expendBusMenu();
                    break;
                }
                this.this$0.getBusinessInitValue();
                break;
            }
            // Sort toggle. The Swift flag is true when another sort tab was used last. The state
            // is then restored from LastState, so coming back repeats the previous direction
            // instead of flipping it. Example: tap stock gives sequence 1, tap again gives 0, tap
            // price, then tap stock gives 0 again.
            case R.id.ll_stock_sort: {
                if (this.this$0.clickStockSwift) {
                    this.this$0.clickStockState = this.this$0.clickStockLastState;
                }
                this.this$0.clickStockLastState = this.this$0.clickStockState;
                if (!this.this$0.clickStockState) {
                    this.this$0.stockCurrSequence = 1;
                    this.this$0.clickStockState = true;
                }
                else {
                    this.this$0.stockCurrSequence = 0;
                    this.this$0.clickStockState = false;
                }
                this.this$0.sequence = this.this$0.stockCurrSequence;
                // Only one sort tab is active at a time: its own Swift flag is cleared and the
                // other three are set.
                this.this$0.clickPriceSwift = true;
                this.this$0.clickRebateSwift = true;
                this.this$0.clickSaleNumSwift = true;
                this.this$0.clickStockSwift = false;
                this.this$0.setTextColor(R.id.ll_stock_sort);
                if (this.this$0.busiBTselect) {
                    this.this$0.drawbackBusinessBT();
                }
                if (this.this$0.catgBTselect) {
                    this.this$0.drawbackCategoryBT();
                    break;
                }
                break;
            }
            // Same toggle scheme as the stock tab, applied to price.
            case R.id.ll_price_sort: {
                if (this.this$0.clickPriceSwift) {
                    this.this$0.clickPriceState = this.this$0.clickPriceLastState;
                }
                this.this$0.clickPriceLastState = this.this$0.clickPriceState;
                if (!this.this$0.clickPriceState) {
                    this.this$0.priceCurrSequence = 1;
                    this.this$0.clickPriceState = true;
                }
                else {
                    this.this$0.priceCurrSequence = 0;
                    this.this$0.clickPriceState = false;
                }
                this.this$0.sequence = this.this$0.priceCurrSequence;
                this.this$0.clickPriceSwift = false;
                this.this$0.clickRebateSwift = true;
                this.this$0.clickSaleNumSwift = true;
                this.this$0.clickStockSwift = true;
                this.this$0.setTextColor(R.id.ll_price_sort);
                if (this.this$0.busiBTselect) {
                    this.this$0.drawbackBusinessBT();
                }
                if (this.this$0.catgBTselect) {
                    this.this$0.drawbackCategoryBT();
                    break;
                }
                break;
            }
            // Same toggle scheme as the stock tab, applied to rebate.
            case R.id.ll_rabate_sort: {
                if (this.this$0.clickRebateSwift) {
                    this.this$0.clickRebateState = this.this$0.clickRebateLastState;
                }
                this.this$0.clickRebateLastState = this.this$0.clickRebateState;
                if (!this.this$0.clickRebateState) {
                    this.this$0.rebateCurrSequence = 1;
                    this.this$0.clickRebateState = true;
                }
                else {
                    this.this$0.rebateCurrSequence = 0;
                    this.this$0.clickRebateState = false;
                }
                this.this$0.sequence = this.this$0.rebateCurrSequence;
                this.this$0.clickPriceSwift = true;
                this.this$0.clickRebateSwift = false;
                this.this$0.clickSaleNumSwift = true;
                this.this$0.clickStockSwift = true;
                this.this$0.setTextColor(R.id.ll_rabate_sort);
                if (this.this$0.busiBTselect) {
                    this.this$0.drawbackBusinessBT();
                }
                if (this.this$0.catgBTselect) {
                    this.this$0.drawbackCategoryBT();
                    break;
                }
                break;
            }
            // Same toggle scheme as the stock tab, applied to sales count.
            case R.id.ll_salesnum_sort: {
                if (this.this$0.clickSaleNumSwift) {
                    this.this$0.clickSaleNumState = this.this$0.clickSaleNumLastState;
                }
                this.this$0.clickSaleNumLastState = this.this$0.clickSaleNumState;
                if (!this.this$0.clickSaleNumState) {
                    this.this$0.salenumCurrSequence = 1;
                    this.this$0.clickSaleNumState = true;
                }
                else {
                    this.this$0.salenumCurrSequence = 0;
                    this.this$0.clickSaleNumState = false;
                }
                this.this$0.sequence = this.this$0.salenumCurrSequence;
                this.this$0.clickPriceSwift = true;
                this.this$0.clickRebateSwift = true;
                this.this$0.clickSaleNumSwift = false;
                this.this$0.clickStockSwift = true;
                this.this$0.setTextColor(R.id.ll_salesnum_sort);
                if (this.this$0.busiBTselect) {
                    this.this$0.drawbackBusinessBT();
                }
                if (this.this$0.catgBTselect) {
                    this.this$0.drawbackCategoryBT();
                    break;
                }
                break;
            }
            // Back closes an open search bar first, clearing the text and rerunning the search.
            // Only when the bar is hidden does the screen close, and the shop list is told to
            // refresh if goods were added.
            case R.id.main_actionbar_front: {
                if (this.this$0.isTopSearchBarShown) {
                    this.this$0.etSearchText.setText((CharSequence)"");
                    this.this$0.searchProduct();
                    this.this$0.hideTopSearchBar();
                    break;
                }
                if (this.this$0.addgoodSuc) {
                    MyShopFragment.setRefreshGoods();
                    this.this$0.addgoodSuc = false;
                }
                this.this$0.finish();
                break;
            }
            // The first tap only reveals the search bar; later taps run the search.
            case R.id.bt_search_search: {
                if (!this.this$0.isTopSearchBarShown) {
                    this.this$0.showTopSearchBar();
                    break;
                }
                this.this$0.searchProduct();
                break;
            }
            // No break here. After clearing the text it falls into the search case, so the list is
            // reloaded without a filter.
            case R.id.iv_search_closebutton: {
                this.this$0.etSearchText.setText((CharSequence)"");
            }
            case R.id.action_search: {
                this.this$0.searchProduct();
                break;
            }
            case R.id.tv_all_action: {
                // While a dropdown is open, or listjson is empty, the button only closes the
                // menus.
                if ((this.this$0.busiBTselect || this.this$0.catgBTselect) || this.this$0.listjson.size() == 0) {
                    this.this$0.drawbackAllMenu();
                    break;
                }
                // Mode 2 sends the selection to the server as comma-joined ids. For example, ids
                // 12 and 30 give "12,30". An entry without an id still gets its comma.
                if (2 == this.this$0.item) {
                    final int size = this.this$0.listjson.size();
                    String s = "";
                    for (int i = 0; i < size; ++i) {
                        try {
                            s += ((JSONObject) this.this$0.listjson.get(i)).getString("id");
                        }
                        catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        if (i != size - 1) {
                            s += ",";
                        }
                    }
                    this.this$0.mIds = s;
                    // A task that already exists is not started again, so repeated taps send only
                    // one request.
                    if (this.this$0.addProductsTask == null) {
                        ProgressDialogOperate.showProgressDialog(this.this$0, this.this$0.handler);
                        this.this$0.addProductsTask = new AddProductsTask(this.this$0, this.this$0.handler);
                        this.this$0.addProductsTask.execute(new String[] { s });
                    }
                }
                else {
                    // Other modes hand the selection back to the caller: result code 3, with extra
                    // "jsongoods" holding {"product":[...]}. On a JSON error the screen stays
                    // open.
                    try {
                        final JSONObject jsonObject = new JSONObject();
                        final JSONArray jsonArray = new JSONArray();
                        for (int j = 0; j < this.this$0.listjson.size(); ++j) {
                            jsonArray.put((Object)this.this$0.listjson.get(j));
                        }
                        jsonObject.put("product", (Object)jsonArray);
                        this.this$0.cbintent.putExtra("jsongoods", jsonObject.toString());
                        this.this$0.setResult(3, this.this$0.cbintent);
                        this.this$0.finish();
                    }
                    catch (JSONException ex2) {
                        ex2.printStackTrace();
                    }
                    break;
                }
                break;
            }
            case R.id.pop_goodsdetail_addbackground: {
                this.this$0.onBuy();
            }
        }
    }
}

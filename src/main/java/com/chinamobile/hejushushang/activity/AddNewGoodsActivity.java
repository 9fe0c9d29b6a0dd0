/*
 * Lets a user browse a store's product library and add the products they tick. Product pages are
 * fetched by getProductLibraryTask, and brand and category menus by GetBusinessTask and
 * GetCategoryTask; all of them post JSON strings back to the shared handler. The handler parses
 * each result into allJsonArray or into the business and category lists, then refreshes the list
 * and the menus. Filters set first_select, second_select, searchText, mSort and sequence, and
 * freshfrom records which of these built the current list, so a pull-to-refresh fetches the next
 * page of the same query. Ticked products are tracked in markCheckStatue by id and sent as a
 * comma-joined id string through AddProductsTask.
 */
package com.chinamobile.hejushushang.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.chinamobile.hejushushang.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.chinamobile.hejushushang.task.AddProductsTask;
import com.chinamobile.hejushushang.task.GetBusinessTask;
import com.chinamobile.hejushushang.task.GetCategoryTask;
import com.chinamobile.hejushushang.task.getProductLibraryTask;
import com.chinamobile.hejushushang.util.Business;
import com.chinamobile.hejushushang.util.Category;
import com.chinamobile.hejushushang.util.LoadingUtils;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.chinamobile.hejushushang.util.SubCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNewGoodsActivity extends FragmentActivity {
    private CheckBox mSortRebate;
    private CheckBox mSortPrice;
    private CheckBox mSortSales;
    private CheckBox mSortStock;
    private String mRebates;
    private ImageView ll_back;
    private LinearLayout ll_title_left;
    private ImageView img_dropmenu_left;
    private LinearLayout ll_title_right;
    private ImageView img_dropmenu_right;
    LinearLayout ll_null_goods;
    private LinearLayout ll_goods_listview;
    private LinearLayout ll_checkall;
    PullToRefreshListView ll_pullview;
    CheckBox cb_all;
    TextView tv_pay_actual;
    String TAG = "devuser";
    protected Context mContext = null;
    int priceCurrSequence = 1, rebateCurrSequence = 1, salenumCurrSequence = 1, stockCurrSequence = 1;
    boolean clickPriceState = false, clickRebateState = false, clickSaleNumState = false, clickStockState = false, clickPriceSwift = false, clickRebateSwift = false, clickSaleNumSwift = false, clickStockSwift = false, clickPriceLastState = false, clickRebateLastState = false, clickSaleNumLastState = false, clickStockLastState = false;
    /**
     * Sort direction sent as the last request parameter; each sort box toggles it between 1 and 0
     * every time it becomes checked.
     */
    int sequence = 1;
    private TextView tvTopTitle = null;
    private LinearLayout ivSearch = null;
    private RelativeLayout topSearchBar = null;
    EditText etSearchText = null;
    private ImageView ivSearchClear = null;
    boolean isTopSearchBarShown = false;
    /**
     * storeId comes from the launching intent, or from preferences when the intent passes -1. page
     * is 1-based and is reset to 1 by every new filter; pop_index is the row dropped when the add
     * screen returns.
     */
    int storeId = 0, item = 0, page = 1, pop_index = 0, pop_index_for_addbackground = 0;
    private static final int RESULT_ADD_GOODS = 1;
    public String productId = null;
    private ListView listview = null;
    AddNewGoodsActivity$MyGridAdapter adapter = null;
    TextView tv_title_type = null, tv_title_brand = null;
    String categoryParentName = null, busParentName = null;
    /**
     * Filled in initValue with the objects of the "product" array, when the screen is opened for
     * anything other than FRESH_FROM_BUSINESS.
     */
    List listjson = new ArrayList();
    /**
     * Rows shown by the product list, one JSONObject per product with commodityid, commodityname,
     * commoditystock, commodityprice, commoditygifts, imagepath and commodityCommission keys,
     * built in the handler's case 4.
     */
    JSONArray allJsonArray = new JSONArray();
    private ListView listview_pars = null;
    ListView listview_son = null;
    CatgFMenuListAdapter catgFlistAdp = null;
    BusinessFMenuListAdapter busFlistAdp = null;
    private SecondMenuListAdapter secdlistAdp = null;
    private LinearLayout lay_menu_bg = null;
    private RelativeLayout lay_goods = null;
    private LinearLayout lay_menu = null;
    private LinearLayout Top = null;
    /**
     * Current filter values, passed in the third and fourth slots of the seven-slot request array
     * (store, page, first, second, search text, sort key, sequence).
     */
    String first_select = null, second_select = null;
    /**
     * True while the brand (busi) or category (catg) dropdown is open; mListener, onBackPressed
     * and pull-to-refresh check these to close the menu first.
     */
    boolean busiBTselect = false, catgBTselect = false;
    private Button btn_add = null;
    ArrayList business = null;
    ArrayList category = null;
    private String addProID = null;
    /**
     * freshfrom takes one of these values and decides how the next page's parameters are rebuilt
     * in the refresh listener and in onActivityResult.
     */
    private final static int FRESH_FROM_DEFAULT = 1, FRESH_FROM_BUSINESS = 2, FRESH_FROM_CATEGORY = 3, FRESH_FROM_SEARCH = 4, FRESH_FROM_Type = 5;
    int freshfrom = FRESH_FROM_DEFAULT;
    String searchText = null;
    /**
     * Sort key sent in the sixth request slot: 0 stock, 1 price, 2 rebate, 3 sales, as set by the
     * four sort boxes in initSortView.
     */
    int mSort = 0;
    /**
     * True when the "all" entry of a second-level menu was chosen, so buildRefreshParmsFromBusi
     * leaves the second-select slot null on later pages.
     */
    boolean secdall = false;
    /**
     * Set when the add screen returns RESULT_OK; on back or destroy it triggers
     * MyShopFragment.setRefreshGoods once and is then cleared.
     */
    boolean addgoodSuc = false;
    AddProductsTask addProductsTask = null;
    private GetBusinessTask getBusinessTask = null;
    private GetCategoryTask getCategoryTask = null;
    getProductLibraryTask getProductLibraryTask_ = null;
    int viewStatus = 0;

    ListView actualGridView = null;
    boolean isAllChecked = true;
    boolean reflash = false;
    /**
     * Maps a commodity id string to its Boolean tick state; its size is the count shown in
     * tv_pay_actual, and onAddGoods and onBuy send only the keys whose value is true.
     */
    HashMap markCheckStatue = new HashMap();
    /**
     * Default tick state returned by setMarkCheckedState for ids not in markCheckStatue.
     */
    boolean chChoiseChecked = false;
    private String addProIDs = null;
    private LoadingUtils loadingUtils = null;
    Intent cbintent;
    SharedPreferencesHelper sharedPreferencesHelper;
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int state) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }

    };

    /**
     * Shared click handler for the title dropdowns, the dim background, the search views and the
     * add button.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any tap first closes whichever dropdown is open, so opening one menu always closes
            // the other before expanding.
            if (busiBTselect) {
                drawbackBusinessBT();
            }
            if (catgBTselect) {
                drawbackCategoryBT();
            }
            // The cases dispatch on the clicked view id; an id not listed does nothing beyond the
            // menu closing above.
            switch (v.getId()) {
                case R.id.ll_title_left:
                    setTextColor(R.id.tv_title_type);
                    expandCatgMenu();
                    break;
                case R.id.ll_title_right:
                    setTextColor(R.id.tv_title_brand);
                    expendBusMenu();
                    break;
                case R.id.lay_menu_bg:
                    if (busiBTselect) {
                        drawbackBusinessBT();
                    }
                    if (catgBTselect) {
                        drawbackCategoryBT();
                    }
                    break;
                case R.id.ll_search_icon:
                case R.id.et_search_text:
                    showTopSearchBar();
                    break;
                case R.id.iv_searchbox_clear:
                    if (isTopSearchBarShown) {
                        etSearchText.setText("");
                        hideTopSearchBar();
                    }
                case R.id.btn_add_goods:
                    onAddGoods();
                    break;
            }
        }
    };
    /**
     * Receives every task result. The Handler is created with the activity, so handleMessage runs
     * on the thread that built the activity. Codes 1, 2 and 4 carry a JSON string in msg.obj.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject jsonObject = null;
            // This first pass only stops the progress UI for the three fetch codes; the second
            // switch below does the parsing.
            switch (msg.what) {
                case 1:// getBusiness
                case 2:// getCategory
                case 4:// getProductlibrry
                    ProgressDialogOperate.dismiss(ll_pullview);
                    // actualGridView is set in initView, so this check only passes once the pull
                    // list has been wired.
                    if (actualGridView != null) {
                        ll_pullview.onRefreshComplete();
                    }
                    break;
                default:
                    break;
            }
            switch (msg.what) {
                case 1:
                    try {
                        // Each response is a JSON array whose first element holds an integer
                        // "Code" and a "Data" payload; any parse failure lands in the catch.
                        jsonObject = new JSONArray((String) msg.obj)
                                .getJSONObject(0);

                        int code = jsonObject.getInt("Code");
                        // Only Code 0 is parsed; any other code clears business so the
                        // network-error toast below is shown.
                        if (code == 0) {
                            business = parseBusiness(jsonObject);

                        } else {
                            business = null;
                        }
                    } catch (Exception e) {
                        business = null;
                    }

                    if (business == null) {
                        loadingUtils
                                .MyToast(LoadingUtils.HttpTaskResult.NetworkError);
                    } else {
                        // busFlistAdp is only created when the brand menu opens, so the redraw is
                        // skipped while the menu is closed; the next opening builds a new adapter
                        // over the new list.
                        if (busiBTselect) {
                            busFlistAdp.notifyDataSetChanged();
                        }
                    }
                    break;
                case 2:
                    try {
                        jsonObject = new JSONArray((String) msg.obj)
                                .getJSONObject(0);

                        int code = jsonObject.getInt("Code");
                        if (code == 0) {
                            // parseCategory can itself return null on bad data, which also leads
                            // to the toast below.
                            category = parseCategory(jsonObject);
                        }
                    } catch (Exception e) {
                        category = null;
                    }

                    if (category == null) {
                        loadingUtils
                                .MyToast(LoadingUtils.HttpTaskResult.NetworkError);

                    } else {
                        if (catgBTselect) {
                            catgFlistAdp.notifyDataSetChanged();
                        }

                    }
                    break;
                case 4:
                    try {
                        jsonObject = new JSONArray((String) msg.obj)
                                .getJSONObject(0);

                        int code = jsonObject.getInt("Code");
                        if (code == 0) {
                            // A Data string of five characters or fewer, such as "[]" or "null",
                            // is treated as no products, and the list is left as it is.
                            if (jsonObject.getString("Data").length() > 5) {
                                JSONArray json = new JSONArray(
                                        jsonObject.getString("Data"));

                                for (int i = 0; i < json.length(); i++) {
                                    // Server fields are copied under the local key names that the
                                    // list adapter reads.
                                    JSONObject jsonGoods = new JSONObject();
                                    JSONObject jsonGood = json.getJSONObject(i);
                                    jsonGoods.put("commodityid",
                                            jsonGood.getInt("Id"));
                                    jsonGoods.put("commodityname",
                                            jsonGood.getString("Product"));
                                    jsonGoods.put("commoditystock",
                                            jsonGood.getInt("OnShelfCount"));
                                    jsonGoods.put("commodityprice",
                                            jsonGood.getDouble("Price"));
                                    jsonGoods.put("commoditygifts",
                                            jsonGood.getString("Gift"));
                                    jsonGoods.put("imagepath",
                                            jsonGood.getString("Image"));
                                    // Commission bounds are unit price times SKU count; for
                                    // example PriceMin 2.5 with Skumin 2 gives 5.0.
                                    double resultPriceMin, resultPriceMax;
                                    resultPriceMin = jsonGood
                                            .getDouble("PriceMin")
                                            * jsonGood.getInt("Skumin");
                                    resultPriceMax = jsonGood
                                            .getDouble("PriceMax")
                                            * jsonGood.getInt("Skumax");
                                    // Both bounds zero store "0.0"; only the max set stores the
                                    // max plus fixed text; both set store min and max joined by
                                    // fixed text.
                                    if (0 == resultPriceMin) {
                                        if (0 == resultPriceMax) {
                                            jsonGoods
                                                    .put("commodityCommission",
                                                            "0.0");
                                        } else {
                                            jsonGoods.put(
                                                    "commodityCommission",
                                                    resultPriceMax + "???????????????");
                                        }
                                    } else {
                                        if (0 == resultPriceMax) {
                                            jsonGoods.put(
                                                    "commodityCommission",
                                                    +resultPriceMax + "???????????????");
                                        } else {
                                            jsonGoods.put(
                                                    "commodityCommission",
                                                    resultPriceMin + "???????????? "
                                                            + resultPriceMax + "???");
                                        }
                                    }
                                    // hasCommodity scans the whole array, so an id already loaded
                                    // from an earlier page or reload is not added twice; each page
                                    // costs rows times loaded rows comparisons.
                                    if (!hasCommodity(jsonGood.getInt("Id"))) {
                                        allJsonArray.put(jsonGoods);
                                    }
                                }

                                addGoodsListView();
                            }
                        }
                        // Moving to 1 and then to 0 forces the view back to the top on a first
                        // page.
                        if (1 == page) {
                            listview.setSelection(1);
                            listview.setSelection(0);
                        }
                        ll_pullview.onRefreshComplete();
                        // With no rows at all, the pull list and the tick-all bar are hidden and
                        // the empty-goods view is shown instead.
                        if (allJsonArray.length() == 0) {
                            ll_pullview.setVisibility(View.GONE);
                            ll_checkall.setVisibility(View.GONE);
                            ll_null_goods.setVisibility(View.VISIBLE);
                        } else {
                            ll_pullview.setVisibility(View.VISIBLE);
                            ll_checkall.setVisibility(View.VISIBLE);
                            ll_null_goods.setVisibility(View.GONE);
                        }
                        // Redraws the product rows from allJsonArray; errors in this block are
                        // only printed, and the dismiss below still runs.
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ProgressDialogOperate.dismiss(ll_pullview);
                    break;
                // Codes not handled above go to a new AddNewGoodsActivity$TaskResultHandler built
                // for this activity.
                default: // the tasks' own codes (70, 72, 74 ...)
                    new AddNewGoodsActivity$TaskResultHandler(AddNewGoodsActivity.this).handleMessage(msg);
            }

        }

    };

    HashMap subsMap = new HashMap();

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBuy();
        }
    };

    /**
     * Turns the brand response into a list of Business objects, each with its sub-categories.
     * Returns an empty list when Data is "null" (any case) or five characters or fewer, and null
     * if any field is missing or malformed.
     */
    final ArrayList parseBusiness(JSONObject jsonObject) {
        ArrayList listProduct = null;
        try {
            subsMap.clear();
            listProduct = new ArrayList();
            // getString is called twice on the same key; both calls read the same value.
            if (!jsonObject.getString("Data").equalsIgnoreCase("null")
                    && jsonObject.getString("Data").length() > 5) {
                JSONArray jsonArray = new JSONArray(
                        jsonObject.getString("Data"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    Business business = new Business();
                    business.id = jsonArray.getJSONObject(i).getString("BrandId");
                    business.businessName = jsonArray.getJSONObject(i).getString("BrandName");
                    business.businessSortId = jsonArray.getJSONObject(i).getString("BrandId");
                    JSONArray jsonCate = jsonArray.getJSONObject(i).getJSONArray("Categorys");
                    for (int j = 0; j < jsonCate.length(); j++) {
                        JSONObject jsonCate1 = jsonCate.getJSONObject(j);
                        SubCategory subcategory = new SubCategory();
                        subcategory.subCategoryId = jsonCate1.getString("Id");
                        subcategory.subCategoryName = jsonCate1
                                .getString("Name");
                        subcategory.subCategorySortId = "0";
                        business.subcategory.add(subcategory);
                    }
                    // Every brand gets an "all" sub-category with id "0" at index 0, ahead of the
                    // server's categories, which keep their order.
                    SubCategory subcategory = new SubCategory();
                    subcategory.subCategoryId = "0";
                    subcategory.subCategoryName = getString(R.string.all);
                    subcategory.subCategorySortId = "0";
                    business.subcategory.add(0, subcategory);
                    listProduct.add(business);
                }
                // The all-brands entry is inserted after the loop, so it ends up at index 0 of the
                // returned list, ahead of every brand.
                Business business = new Business();
                business.id = "0";
                business.businessName = getString(R.string.business_all);
                business.businessSortId = "0";
                listProduct.add(0, business);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ex.toString();
            listProduct = null;
        }

        return listProduct;
    }

    /**
     * Parses an older response shape that uses "business" and "category" keys. It adds an
     * all-brands entry first and an "all" sub-category to every brand, then sorts both levels by
     * their numeric sort ids.
     */
    private ArrayList parseBusinessOld(JSONObject jsonObject) {
        ArrayList listProduct = null;
        try {
            listProduct = new ArrayList();
            JSONArray jsonArray = new JSONArray(
                    jsonObject.getString("business"));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonBusiness = jsonArray.getJSONObject(i);
                if (i == 0) {
                    Business business = new Business();
                    business.id = "";
                    business.businessName = getString(R.string.all);
                    business.businessSortId = "0";
                    listProduct.add(business);
                }
                Business business = new Business();
                business.id = jsonBusiness.getString("id");
                business.businessName = jsonBusiness.getString("businessName");
                business.businessSortId = jsonBusiness
                        .getString("businessSortId");
                JSONArray jsonCategory = new JSONArray(
                        jsonBusiness.getString("category"));
                SubCategory subCategory = new SubCategory();
                subCategory.subCategoryId = "";
                subCategory.subCategoryName = getString(R.string.all);
                subCategory.subCategorySortId = "0";
                business.subcategory.add(subCategory);
                for (int j = 0; j < jsonCategory.length(); j++) {
                    JSONObject jsonCategoryItem = jsonCategory.getJSONObject(j);
                    SubCategory subcategory = new SubCategory();
                    subcategory.subCategoryId = jsonCategoryItem
                            .getString("categoryId");
                    subcategory.subCategoryName = jsonCategoryItem
                            .getString("categoryName");
                    subcategory.subCategorySortId = jsonCategoryItem
                            .getString("categorySortId");
                    business.subcategory.add(subcategory);
                }
                sortBussSubCategory(business);
                listProduct.add(business);
            }
            sortBussiness(listProduct);
        } catch (Exception ex) {
            ex.printStackTrace();
            listProduct = null;
        }

        return listProduct;
    }

    /**
     * Turns the category response into Category objects with their child sub-categories, sorted by
     * numeric id. Returns an empty list for a short or "null" Data, and null on any parse or
     * number error.
     */
    final ArrayList parseCategory(JSONObject jsonObject) {
        ArrayList listProduct = null;
        try {
            listProduct = new ArrayList();

            if (!jsonObject.getString("Data").equalsIgnoreCase("null")
                    && jsonObject.getString("Data").length() > 5) {
                JSONArray jsonArray = new JSONArray(
                        jsonObject.getString("Data"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonCategory = jsonArray.getJSONObject(i);
                    // The synthetic "all" category, with empty id and sort id "0", is added once
                    // before the first real entry; it sorts ahead of any positive id.
                    if (i == 0) {
                        Category category = new Category();
                        category.categoryId = "";
                        category.categoryName = getString(R.string.all);
                        category.categoryParentId = "0";
                        category.categorySortId = "0";
                        listProduct.add(category);
                    }
                    Category category = new Category();
                    category.categoryId = jsonCategory.getString("Id");
                    category.categoryName = jsonCategory.getString("Name");
                    category.categoryParentId = jsonCategory.getString("Pid");
                    category.categorySortId = jsonCategory.getString("Id");
                    // "Childs" is read as a string and parsed again, so it must hold a JSON array
                    // text; a missing key throws and nulls the whole list.
                    JSONArray jsonSubCleft = new JSONArray(
                            jsonCategory.getString("Childs"));
                    SubCategory subCategory = new SubCategory();
                    subCategory.subCategoryId = "";
                    subCategory.subCategoryName = getString(R.string.all);
                    subCategory.subCategorySortId = "0";
                    category.subcategory.add(subCategory);
                    for (int j = 0; j < jsonSubCleft.length(); j++) {
                        JSONObject jsonItem = jsonSubCleft.getJSONObject(j);
                        SubCategory subCate = new SubCategory();
                        subCate.subCategoryId = jsonItem.getString("Id");
                        subCate.subCategoryName = jsonItem.getString("Name");
                        subCate.subCategoryParentId = jsonItem
                                .getString("Pid");
                        subCate.subCategorySortId = "0";
                        category.subcategory.add(subCate);
                    }
                    listProduct.add(category);
                }
                // Sort ids are the category ids parsed as ints; a non-numeric id throws from the
                // comparator, which the catch turns into null.
                sortCategory(listProduct);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            listProduct = null;
        }

        return listProduct;
    }

    /**
     * Only one add request may run: while addProductsTask is non-null, later taps just show a
     * toast. stopAllTask is what clears the field.
     */
    private void runAddProductsTask() {
        if (addProductsTask == null) {
            if (!ProgressDialogOperate.isShowing()) {
                ProgressDialogOperate.showProgressDialog(AddNewGoodsActivity.this, handler);
            }
            // The task receives the comma-joined ids built by onAddGoods and posts its result to
            // the shared handler.
            addProductsTask = new AddProductsTask(AddNewGoodsActivity.this,
                    handler);
            String[] params = {addProIDs};
            addProductsTask.execute(params);
        } else {
            Toast.makeText(mContext, R.string.add_task_is_doing,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs for a sort box being checked: closes the open menu, highlights the box, then reloads
     * from page 1 with the current mSort and sequence.
     */
    final void sortClickDo(int viewId) {
        if (busiBTselect) {
            drawbackBusinessBT();
        }
        if (catgBTselect) {
            drawbackCategoryBT();
        }
        setFilterTextViewState2(viewId);
        getProductLibraryBySort();
    }

    private void getProductLibraryBySort() {
        ProgressDialogOperate.showProgressDialog(AddNewGoodsActivity.this, handler);

        // Marks the list as sort-driven so pull-to-refresh repeats the same filter, sort and
        // sequence on later pages.
        this.freshfrom = FRESH_FROM_Type;
        page = 1;
        String[] params = {String.valueOf(storeId),
                String.valueOf(page), first_select, second_select,
                null, mSort + "", String.valueOf(sequence)};
        // Clearing before the request makes the list redraw empty at once; the handler refills it
        // when the task answers.
        allJsonArray = new JSONArray();
        adapter.notifyDataSetChanged();
        getProductLibraryTask_ = new getProductLibraryTask(
                AddNewGoodsActivity.this, handler);
        getProductLibraryTask_.execute(params);
    }

    /**
     * Brand-driven next-page parameters: with secdall the second-select slot stays null, so the
     * whole brand is fetched.
     */
    final String[] buildRefreshParmsFromBusi() {
        String[] param = null;
        if (secdall) {
            param = new String[]{String.valueOf(storeId),
                    String.valueOf(page), first_select, null, null, mSort + "",
                    String.valueOf(sequence)};
        } else {
            param = new String[]{String.valueOf(storeId),
                    String.valueOf(page), first_select, second_select,
                    null, mSort + "", String.valueOf(sequence)};
        }
        return param;
    }

    /**
     * Category-driven parameters send only second_select, which holds either a sub-category id or
     * the category's own id when "all" was picked.
     */
    final String[] buildRefreshParmsFromCatg() {
        String[] param = null;

        param = new String[]{String.valueOf(storeId), String.valueOf(page),
                null, second_select, null, mSort + "",
                String.valueOf(sequence)};
        return param;
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Called from the tick-all box. Checking stores true for every loaded commodity id; unchecking
     * clears all marks unless reflash is set. In both cases the rows and the count text are then
     * redrawn.
     */
    final void allCheckMardCheckedState(boolean isChecked) {
        if (isChecked) {
            try {
                for (int i = 0; i < allJsonArray.length(); i++) {
                    // Ids are stored as strings, the form in which the adapter and onAddGoods read
                    // them.
                    String commodityid = allJsonArray.getJSONObject(i).getString("commodityid");
                    if (markCheckStatue.containsKey(commodityid)) {
                        markCheckStatue.remove(commodityid);
                    }
                    markCheckStatue.put(commodityid, isChecked);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (!reflash) {
                markCheckStatue.clear();
            }
            // The box is set back to unchecked here; when the call comes from that same box's
            // listener it is already unchecked, so no second callback follows.
            cb_all.setChecked(false);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        setNum();
    }

    /**
     * Back first closes an open dropdown and stays on the screen; only a second back leaves.
     */
    @Override
    public void onBackPressed() {
        if (busiBTselect || catgBTselect) {
            drawbackAllMenu();
        } else {
            if (addgoodSuc) {
                MyShopFragment.setRefreshGoods();
                addgoodSuc = false;
            }
            super.onBackPressed();
        }
    }

    /**
     * Starts a category fetch with no parameters; the result arrives in the handler as code 2.
     */
    final void getCategoryInitValue() {
        getCategoryTask = new GetCategoryTask(this, handler);

        getCategoryTask.execute();

    }

    /**
     * Order matters: the toast and loadingUtils exist before any task starts, and initView wires
     * the list and adapter before initValue starts tasks whose results the handler writes into
     * them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.product_center_);
        mContext = this;
        // Kept in the toast field for reuse.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        loadingUtils = new LoadingUtils(mContext);

        initTitleBar();
        initView();
        initValue();

    }

    /**
     * Wires the back, list and search views; the search action uses
     * AddNewGoodsActivity$ScreenClickListener.
     */
    private void initTitleBar() {
        findViewById(R.id.ll_back).setOnClickListener(mListener);
        findViewById(R.id.ll_goods_listview).setOnClickListener(mListener);
        findViewById(R.id.action_search).setOnClickListener(new AddNewGoodsActivity$ScreenClickListener(this));
        etSearchText = (EditText) findViewById(R.id.et_search_text);
    }

    private void addGoodsListView() {
    }

    /**
     * Linear search by integer id over the loaded rows; a row without a numeric "commodityid"
     * throws JSONException to the caller.
     */
    private boolean hasCommodity(int commodityid) throws JSONException {
        for (int i = 0; i < allJsonArray.length(); i++) {
            if (allJsonArray.getJSONObject(i).getInt("commodityid") == commodityid) {
                return true;
            }
        }
        return false;
    }

    /**
     * Swaps the search bar out for the title; isTopSearchBarShown lets the clear button act only
     * while the bar is visible.
     */
    final void hideTopSearchBar() {
        isTopSearchBarShown = false;
        topSearchBar.setVisibility(View.GONE);
        tvTopTitle.setVisibility(View.VISIBLE);
    }

    final void showTopSearchBar() {
        isTopSearchBarShown = true;
        tvTopTitle.setVisibility(View.GONE);
        topSearchBar.setVisibility(View.VISIBLE);
    }

    /**
     * Highlights the chosen sort box with the blue border and white text and resets the other
     * three to a plain look; an unknown id changes nothing.
     */
    public void setFilterTextViewState2(int id) {
        switch (id) {
            case R.id.ck_stock:
                mSortPrice.setBackgroundColor(0);
                mSortRebate.setBackgroundColor(0);
                mSortSales.setBackgroundColor(0);
                mSortStock.setBackgroundResource(R.drawable.border_blue);
                mSortPrice.setTextColor(getResources().getColor(
                        R.color.text_light_color));
                mSortRebate.setTextColor(getResources().getColor(
                        R.color.text_light_color));
                mSortSales.setTextColor(getResources().getColor(
                        R.color.text_light_color));
                mSortStock.setTextColor(Color.WHITE);
                break;
            case R.id.ck_rebates:
                mSortPrice.setBackgroundColor(0);
                mSortRebate.setBackgroundResource(R.drawable.border_blue);
                mSortSales.setBackgroundColor(0);
                mSortStock.setBackgroundColor(0);
                mSortPrice.setTextColor(getResources().getColor(
                        R.color.text_light_color));
                mSortRebate.setTextColor(Color.WHITE);
                mSortSales.setTextColor(getResources().getColor(
                        R.color.text_light_color));
                mSortStock.setTextColor(getResources().getColor(
                        R.color.text_light_color));
                break;
            case R.id.ck_price:
                mSortPrice.setBackgroundResource(R.drawable.border_blue);
                mSortRebate.setBackgroundColor(0);
                mSortSales.setBackgroundColor(0);
                mSortStock.setBackgroundColor(0);
                mSortPrice.setTextColor(Color.WHITE);
                mSortRebate.setTextColor(getResources().getColor(
                        R.color.text_light_color));
                mSortSales.setTextColor(getResources().getColor(
                        R.color.text_light_color));
                mSortStock.setTextColor(getResources().getColor(
                        R.color.text_light_color));
                break;
            case R.id.ck_sales:
                mSortPrice.setBackgroundColor(0);
                mSortRebate.setBackgroundColor(0);
                mSortSales.setBackgroundResource(R.drawable.border_blue);
                mSortStock.setBackgroundColor(0);
                mSortPrice.setTextColor(getResources().getColor(
                        R.color.text_light_color));
                mSortRebate.setTextColor(getResources().getColor(
                        R.color.text_light_color));
                mSortSales.setTextColor(Color.WHITE);
                mSortStock.setTextColor(getResources().getColor(
                        R.color.text_light_color));
                break;
        }
    }

    /**
     * Reads "addgoods" and "storeId" from the launch extras. When "addgoods" equals
     * FRESH_FROM_BUSINESS the first page and both menus are fetched; any other value only parses
     * "jsongoods".
     */
    private void initValue() {
        Intent intent = this.getIntent();
        cbintent = intent;
        Bundle bundle = intent.getExtras();
        item = bundle.getInt("addgoods");
        storeId = bundle.getInt("storeId");
        if (FRESH_FROM_BUSINESS == item) {
            ProgressDialogOperate.showProgressDialog(AddNewGoodsActivity.this, handler);
            // -1 means the caller had no store id, so the stored "storeid" preference is used
            // instead.
            if (-1 == storeId) {
                storeId = getStroeID();
            }
            page = 1;
            getMenuInitValue();
        } else {
            // A malformed or missing "jsongoods" value is only printed; listjson then keeps
            // whatever was added before the failure.
            String jsongoods = bundle.getString("jsongoods");
            JSONObject jsonobject = null;
            try {
                jsonobject = new JSONObject(jsongoods);
                JSONArray product = jsonobject.getJSONArray("product");
                for (int i = 0; i < product.length(); i++) {
                    listjson.add(product.getJSONObject(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Looks up the views and wires the menus, the pull-to-refresh list, the sort boxes and the
     * tick-all box.
     */
    private void initView() {
        img_dropmenu_left = (ImageView) findViewById(R.id.img_dropmenu_left);
        img_dropmenu_right = (ImageView) findViewById(R.id.img_dropmenu_right);
        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
        ll_title_right = (LinearLayout) findViewById(R.id.ll_title_right);
        ll_null_goods = (LinearLayout) findViewById(R.id.ll_null_goods);
        tv_title_type = (TextView) findViewById(R.id.tv_title_type);
        tv_title_brand = (TextView) findViewById(R.id.tv_title_brand);

        ll_title_left.setOnClickListener(mListener);
        ll_title_right.setOnClickListener(mListener);

        lay_menu_bg = (LinearLayout) findViewById(R.id.lay_menu_bg);
        lay_menu = (LinearLayout) findViewById(R.id.lay_menu);
        listview_pars = (ListView) findViewById(R.id.lst_menu_first);
        listview_son = (ListView) findViewById(R.id.lst_menu_second);
        lay_menu_bg.setOnClickListener(mListener);
        lay_menu.setOnClickListener(mListener);

        ll_pullview = (PullToRefreshListView) findViewById(R.id.pull_refresh_grid);
        ll_pullview
                .setOnRefreshListener(new OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pulling closes any open menu before loading, so the dropdown does not
                        // stay over the new rows.
                        if (catgBTselect) {
                            drawbackAllMenu();
                        }
                        if (busiBTselect) {
                            drawbackAllMenu();
                        }
                        String[] params = null;
                        // The count text is rebuilt from the number of marked ids before the next
                        // page loads.
                        int resid = Integer.parseInt(markCheckStatue.size()
                                + "");
                        String numselect = "????????? <font color='#3987E0'>" + resid
                                + "</font> ????????????";
                        tv_pay_actual.setText(Html.fromHtml(numselect));
                        // Each branch increments page and rebuilds parameters matching the query
                        // in freshfrom, so the next page continues the current filter, search or
                        // sort.
                        if (FRESH_FROM_DEFAULT == freshfrom) {
                            page++;
                            params = new String[]{String.valueOf(storeId),
                                    String.valueOf(page), null, null, null,
                                    null, null};
                        } else if (FRESH_FROM_BUSINESS == freshfrom) {
                            page++;
                            params = buildRefreshParmsFromBusi();
                        } else if (FRESH_FROM_CATEGORY == freshfrom) {
                            page++;
                            params = buildRefreshParmsFromCatg();
                        } else if (FRESH_FROM_SEARCH == freshfrom) {
                            page++;
                            params = new String[]{String.valueOf(storeId),
                                    String.valueOf(page), null, null, searchText,
                                    null, null};
                        } else if (FRESH_FROM_Type == freshfrom) {
                            page++;
                            params = new String[]{String.valueOf(storeId),
                                    String.valueOf(page), first_select, second_select, null,
                                    mSort + "", String.valueOf(sequence)};
                        }
                        // A new task is made per pull and is not stored in getProductLibraryTask_,
                        // so stopAllTask does not cancel it.
                        new getProductLibraryTask(AddNewGoodsActivity.this, handler)
                                .execute(params);
                    }
                });
        adapter = new AddNewGoodsActivity$MyGridAdapter(this, AddNewGoodsActivity.this);
        // Refresh is only possible by pulling past the end, which serves as "load more".
        ll_pullview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        // The ListView inside the pull view holds the product rows; onDestroy walks its children.
        actualGridView = (ListView) ll_pullview.getRefreshableView();
        registerForContextMenu(actualGridView);
        actualGridView.setAdapter(adapter);
        actualGridView.setOnScrollListener(scrollListener);

        listview = (ListView) findViewById(R.id.lst_menu_Top);
        initSortView();

        ll_checkall = (LinearLayout) findViewById(R.id.ll_checkall);

        btn_add = (Button) findViewById(R.id.btn_add_goods);
        btn_add.setOnClickListener(mListener);


        cb_all = (CheckBox) findViewById(R.id.cb_all);
        tv_pay_actual = (TextView) findViewById(R.id.tv_pay_actual);

        // The tick-all box drives allCheckMardCheckedState for both checking and unchecking.
        cb_all.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                allCheckMardCheckedState(isChecked);
            }

        });

    }

    /**
     * Builds the four sort boxes. Each listener acts only when its box becomes checked: it reads
     * the direction from the view's tag (1 when none), sets mSort, reloads, draws an up or down
     * arrow, and stores the opposite direction in the tag.
     */
    private void initSortView() {
        mSortPrice = (CheckBox) findViewById(R.id.ck_price);
        mSortPrice
                .setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            // First check: tag null gives sequence 1, the request sends 1, the up
                            // arrow shows and the tag becomes 0. The next check sends 0, shows the
                            // down arrow and sets the tag back to 1.
                            sequence = buttonView.getTag() == null ? 1
                                    : (Integer) buttonView.getTag();
                            mSort = 1;
                            sortClickDo(R.id.ck_price);

                            // setBounds is needed because setCompoundDrawables draws a drawable at
                            // its bounds, which are empty by default.
                            if (sequence > 0) {
                                Drawable drawable = getResources()
                                        .getDrawable(R.drawable.arrow_up);
                                drawable.setBounds(0, 0, drawable
                                        .getMinimumWidth(), drawable
                                        .getMinimumHeight());
                                buttonView.setCompoundDrawables(null, null,
                                        drawable, null);
                            } else {
                                Drawable drawable = getResources()
                                        .getDrawable(R.drawable.arrow_down);
                                drawable.setBounds(0, 0, drawable
                                        .getMinimumWidth(), drawable
                                        .getMinimumHeight());
                                buttonView.setCompoundDrawables(null, null,
                                        drawable, null);
                            }
                            // The pre-decrement also changes the sequence field itself after the
                            // request has been built.
                            buttonView
                                    .setTag(sequence > 0 ? --sequence
                                            : ++sequence);
                        }
                    }

                });
        mSortRebate = (CheckBox) findViewById(R.id.ck_rebates);
        mSortRebate
                .setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            sequence = buttonView.getTag() == null ? 1
                                    : (Integer) buttonView.getTag();
                            mSort = 2;
                            sortClickDo(R.id.ck_rebates);
                            if (sequence > 0) {
                                Drawable drawable = getResources()
                                        .getDrawable(R.drawable.arrow_up);
                                drawable.setBounds(0, 0, drawable
                                        .getMinimumWidth(), drawable
                                        .getMinimumHeight());
                                buttonView.setCompoundDrawables(null, null,
                                        drawable, null);
                            } else {
                                Drawable drawable = getResources()
                                        .getDrawable(R.drawable.arrow_down);
                                drawable.setBounds(0, 0, drawable
                                        .getMinimumWidth(), drawable
                                        .getMinimumHeight());
                                buttonView.setCompoundDrawables(null, null,
                                        drawable, null);
                            }
                            buttonView
                                    .setTag(sequence > 0 ? --sequence
                                            : ++sequence);
                        }
                    }

                });
        mSortSales = (CheckBox) findViewById(R.id.ck_sales);
        mSortSales
                .setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            sequence = buttonView.getTag() == null ? 1
                                    : (Integer) buttonView.getTag();
                            mSort = 3;
                            sortClickDo(R.id.ck_sales);
                            if (sequence > 0) {
                                Drawable drawable = getResources()
                                        .getDrawable(R.drawable.arrow_up);
                                drawable.setBounds(0, 0, drawable
                                        .getMinimumWidth(), drawable
                                        .getMinimumHeight());
                                buttonView.setCompoundDrawables(null, null,
                                        drawable, null);
                            } else {
                                Drawable drawable = getResources()
                                        .getDrawable(R.drawable.arrow_down);
                                drawable.setBounds(0, 0, drawable
                                        .getMinimumWidth(), drawable
                                        .getMinimumHeight());
                                buttonView.setCompoundDrawables(null, null,
                                        drawable, null);
                            }
                            buttonView
                                    .setTag(sequence > 0 ? --sequence
                                            : ++sequence);
                        }
                    }

                });
        mSortStock = (CheckBox) findViewById(R.id.ck_stock);
        mSortStock
                .setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            sequence = buttonView.getTag() == null ? 1
                                    : (Integer) buttonView.getTag();
                            mSort = 0;
                            sortClickDo(R.id.ck_stock);
                            if (sequence > 0) {
                                Drawable drawable = getResources()
                                        .getDrawable(R.drawable.arrow_up);
                                drawable.setBounds(0, 0, drawable
                                        .getMinimumWidth(), drawable
                                        .getMinimumHeight());
                                buttonView.setCompoundDrawables(null, null,
                                        drawable, null);
                            } else {
                                Drawable drawable = getResources()
                                        .getDrawable(R.drawable.arrow_down);
                                drawable.setBounds(0, 0, drawable
                                        .getMinimumWidth(), drawable
                                        .getMinimumHeight());
                                buttonView.setCompoundDrawables(null, null,
                                        drawable, null);
                            }
                            buttonView
                                    .setTag(sequence > 0 ? --sequence
                                            : ++sequence);
                        }
                    }

                });
        // Stock is highlighted at start, matching mSort's initial value 0.
        setFilterTextViewState2(R.id.ck_stock);

    }

    /**
     * Resets both title labels to their "all" strings.
     */
    private void initMenu() {
        this.tv_title_brand.setText(R.string.business_all);
        this.tv_title_type.setText(R.string.category_all);
    }

    /**
     * Returns the tick state for one commodity id: the stored value when present, otherwise
     * chChoiseChecked.
     */
    final boolean setMarkCheckedState(String id) {
        if (null == markCheckStatue) {
            return chChoiseChecked;
        } else {
            if (markCheckStatue.containsKey(id)) {
                return (Boolean) markCheckStatue.get(id);
            } else {
                return chChoiseChecked;
            }
        }
    }

    /**
     * Writes the ticked count into tv_pay_actual with colored spans; the count is the map's size,
     * including entries whose value is false.
     */
    final void setNum() {
        int size = markCheckStatue.size();
        String numselect = String.valueOf(size);
        // For size 12 the title is three characters, "12", then four characters, so the second
        // span covers positions 3 to 5, and the last runs from length minus 4 to the end.
        String title = "\u6DFB\u52A0 " + size + " \u4EF6\u5546\u54C1";
        SpannableStringBuilder style = new SpannableStringBuilder(title);
        ForegroundColorSpan red = new ForegroundColorSpan(getResources().getColor(R.color.color_orange_bg));
        ForegroundColorSpan blue = new ForegroundColorSpan(getResources().getColor(R.color.green_text));
        // the count in the middle gets its own color
        style.setSpan(red, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(blue, 3, numselect.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(red, title.length() - 4, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_pay_actual.setText(style);
    }

    /**
     * Starts a brand fetch with no parameters; the result comes back as handler code 1.
     */
    final void getBusinessInitValue() {
        getBusinessTask = new GetBusinessTask(this, handler);
        getBusinessTask.execute();
    }

    /**
     * Starts three fetches at once: page one of the unfiltered library, the brand list, and,
     * unless a category task already exists, the category list with parameters "1" and "1". Their
     * results reach the handler in any order, and each case handles its own.
     */
    private void getMenuInitValue() {
        String[] params = {String.valueOf(storeId),
                String.valueOf(page), null, null,
                null, null, null};
        getProductLibraryTask_ = new getProductLibraryTask(
                AddNewGoodsActivity.this, handler);
        getProductLibraryTask_.execute(params);

        getBusinessTask = new GetBusinessTask(this, handler);
        getBusinessTask.execute();
        if (null == getCategoryTask) {
            String[] params2 = {"1", "1"};
            getCategoryTask = new GetCategoryTask(this, handler);
            getCategoryTask.execute(params2);

        }

    }

    /**
     * Reads the "storeid" preference; a missing or non-numeric value makes parseInt throw.
     */
    private int getStroeID() {
        sharedPreferencesHelper = SharedPreferencesHelper.getInstance(this);
        return Integer.parseInt(sharedPreferencesHelper.getStringValue("storeid"));
    }

    /**
     * A null category shows nothing. catgBTselect is set even when the list is empty,
     * though nothing is shown then; a new adapter is built each time the menu opens.
     */
    public void expandCatgMenu() {
        catgBTselect = true;
        if (category != null && category.size() > 0) {
            lay_menu_bg.setVisibility(View.VISIBLE);
            listview_pars.setVisibility(View.VISIBLE);
            listview_son.setVisibility(View.GONE);

            listview_pars
                    .setOnItemClickListener(new CatgFirstMenuListOnItemClickListener());
            catgFlistAdp = new CatgFMenuListAdapter(this,
                    AddNewGoodsActivity.this);
            listview_pars.setAdapter(catgFlistAdp);
        }
    }

    /**
     * A null business shows nothing. busiBTselect is set even when the list is empty,
     * though nothing is shown then.
     */
    public void expendBusMenu() {
        busiBTselect = true;
        if (business != null && business.size() > 0) {
            lay_menu_bg.setVisibility(View.VISIBLE);
            listview_pars.setVisibility(View.VISIBLE);
            listview_son.setVisibility(View.GONE);
            listview_pars
                    .setOnItemClickListener(new BusFirstMenuListOnItemClickListener());

            busFlistAdp = new BusinessFMenuListAdapter(this,
                    AddNewGoodsActivity.this);
            listview_pars.setAdapter(busFlistAdp);
        }
    }

    /**
     * Closes both menus and clears both flags in one call, as back and the filter actions need.
     */
    final void drawbackAllMenu() {
        catgBTselect = false;
        busiBTselect = false;
        lay_menu_bg.setVisibility(View.GONE);
    }

    /**
     * Closes the brand menu only; the shared background is hidden either way, since both menus sit
     * on it.
     */
    final void drawbackBusinessBT() {
        busiBTselect = false;
        lay_menu_bg.setVisibility(View.GONE);

    }

    final void drawbackCategoryBT() {
        catgBTselect = false;
        lay_menu_bg.setVisibility(View.GONE);
    }

    /**
     * Gives the named title the normal text color and the other title the light color; other ids
     * are ignored.
     */
    final void setTextColor(int Id) {
        switch (Id) {
            case R.id.tv_title_type:
                tv_title_brand.setTextColor(this.getResources().getColor(
                        R.color.text_light_color));
                tv_title_type.setTextColor(this.getResources().getColor(
                        R.color.text_color));
                break;
            case R.id.tv_title_brand:
                tv_title_brand.setTextColor(this.getResources().getColor(
                        R.color.text_color));
                tv_title_type.setTextColor(this.getResources().getColor(
                        R.color.text_light_color));
                break;
        }
    }

    /**
     * Handles the return from the add-goods screen. On RESULT_OK it marks addgoodSuc, rebuilds the
     * current page's parameters from freshfrom, drops one row and reloads that page.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        int i;
        int addpro_id = 0;
        switch (requestCode) {
            case RESULT_ADD_GOODS:
                // A missing intent or missing "add_goods_id" leaves addpro_id at 0; a non-numeric
                // id makes parseInt throw.
                if (resultCode == RESULT_OK) {
                    if (null != data) {
                        String addProID = data.getStringExtra("add_goods_id");
                        if (addProID != null) {
                            addpro_id = Integer.parseInt(addProID);
                        }
                    }
                    // Only a positive returned id moves pop_index to pop_index_for_addbackground;
                    // otherwise the previous pop_index is used.
                    if (addpro_id > 0) {
                        pop_index = pop_index_for_addbackground;
                    }
                    addgoodSuc = true;
                    String[] params = null;
                    // page is not reset, so the current page is fetched again and its rows are
                    // merged by the handler's duplicate check.
                    switch (freshfrom) {
                        case FRESH_FROM_DEFAULT:
                            String[] params1 = {String.valueOf(storeId),
                                    String.valueOf(page), null, null,
                                    null, null, null};
                            params = params1;
                            break;
                        case FRESH_FROM_BUSINESS:
                            params = buildRefreshParmsFromBusi();
                            break;
                        case FRESH_FROM_CATEGORY:
                            params = buildRefreshParmsFromCatg();
                            break;
                        case FRESH_FROM_SEARCH:
                            String[] params3 = {String.valueOf(storeId),
                                    String.valueOf(page), null, null,
                                    searchText, null, null};
                            params = params3;
                            break;
                        case FRESH_FROM_Type:
                            String[] params4 = {String.valueOf(storeId),
                                    String.valueOf(page), first_select, second_select,
                                    null, mSort + "",
                                    String.valueOf(sequence)};
                            params = params4;
                            break;
                    }
                    // drop the entry at pop_index before reloading the list
                    JSONArray newJsonArray = new JSONArray();
                    // With rows [A, B, C] and pop_index 1 the new array is [A, C]; an index
                    // outside the range drops nothing.
                    for (i = 0; i < allJsonArray.length(); i++) {
                        if (i != pop_index) {
                            try {
                                newJsonArray.put(allJsonArray.get(i));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    allJsonArray = newJsonArray;
                    // The progress dialog is dismissed by the handler when the page result
                    // arrives.
                    ProgressDialogOperate.showProgressDialog(AddNewGoodsActivity.this, handler);
                    getProductLibraryTask_ = new getProductLibraryTask(
                            AddNewGoodsActivity.this, handler);
                    getProductLibraryTask_.execute(params);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);

    }

    /**
     * Sends the pending shop refresh, cancels every stored task, then releases row and header
     * backgrounds before the activity ends.
     */
    @Override
    public void onDestroy() {
        if (addgoodSuc) {
            MyShopFragment.setRefreshGoods();
            addgoodSuc = false;
        }
        // The whole cleanup sits in one try, so a failure at any step skips the rest but still
        // reaches super.onDestroy.
        try {

            stopAllTask();

            // Only rows currently attached to the list are visited; recycled views held elsewhere
            // are not.
            for (int i = 0; i < actualGridView.getChildCount(); i++) {
                destroyView(actualGridView.getChildAt(i).findViewById(
                        R.id.lv_catalog_checkbox));
            }

            actualGridView.removeAllViewsInLayout();
            actualGridView.destroyDrawingCache();

            ll_pullview.removeAllViewsInLayout();
            ll_pullview.destroyDrawingCache();

            destroyView(img_dropmenu_left);
            destroyView(img_dropmenu_right);
            destroyView(ll_title_left);
            destroyView(ll_title_right);
            destroyView(lay_menu);
            unregisterForContextMenu(actualGridView);

            destroyView(Top.findViewById(R.id.iv_productlibrary_pic));
            destroyView(Top.findViewById(R.id.iv_startup_shelves_time));
            destroyView(Top.findViewById(R.id.lv_product_name));
            destroyView(Top.findViewById(R.id.lv_put_person));
            destroyView(Top.findViewById(R.id.lv_goods_addnum));
            destroyView(Top.findViewById(R.id.lv_goods_num));
            destroyView(Top.findViewById(R.id.lv_details_price));
            destroyView(Top.findViewById(R.id.lv_details_rebate));
            Top.removeAllViews();
            Top.removeAllViewsInLayout();

            getResources().flushLayoutCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Cancels each stored task with interruption and nulls its field, which also lets
     * runAddProductsTask start a new add.
     */
    final void stopAllTask() {
        if (addProductsTask != null) {
            addProductsTask.cancel(true);
            addProductsTask = null;
        }
        if (getBusinessTask != null) {
            getBusinessTask.cancel(true);
            getBusinessTask = null;
        }
        if (getCategoryTask != null) {
            getCategoryTask.cancel(true);
            getCategoryTask = null;
        }
        if (getProductLibraryTask_ != null) {
            getProductLibraryTask_.cancel(true);
            getProductLibraryTask_ = null;
        }
    }

    Toast toast;

    /**
     * Detaches a view's background drawable so it no longer calls back into the view, then removes
     * the background; views without a background are left alone.
     */
    private void destroyView(View view) {
        try {
            if (view != null) {
                Drawable drawable = view.getBackground();
                if (drawable != null) {
                    drawable.setCallback(null);
                    view.destroyDrawingCache();
                    view.setBackgroundDrawable(null);
                    view.setBackgroundResource(0);
                    System.gc();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads page one with "0" as the first-select value and closes the menus. Because freshfrom
     * becomes FRESH_FROM_DEFAULT, later pages are requested without that "0".
     */
    final void selectAllGoods() {
        ProgressDialogOperate.showProgressDialog(AddNewGoodsActivity.this, handler);

        page = 1;
        String[] params = {String.valueOf(storeId),
                String.valueOf(page), "0", null,
                null, null, null};
        allJsonArray = new JSONArray();
        adapter.notifyDataSetChanged();
        getProductLibraryTask_ = new getProductLibraryTask(
                AddNewGoodsActivity.this, handler);
        getProductLibraryTask_.execute(params);
        freshfrom = FRESH_FROM_DEFAULT;
        drawbackAllMenu();

    }

    /**
     * Runs a text search with the trimmed input: closes the menus, clears the rows and fetches
     * page one with the text in the fifth slot.
     */
    final void searchProduct() {
        this.freshfrom = FRESH_FROM_SEARCH;
        searchText = etSearchText.getText().toString().trim();
        drawbackAllMenu();
        page = 1;
        ProgressDialogOperate.showProgressDialog(AddNewGoodsActivity.this, handler);

        String[] params = {String.valueOf(storeId),
                String.valueOf(page), null, null,
                searchText, null, null};
        allJsonArray = new JSONArray();
        adapter.notifyDataSetChanged();
        getProductLibraryTask_ = new getProductLibraryTask(
                AddNewGoodsActivity.this, handler);
        getProductLibraryTask_.execute(params);

    }

    String mIds;

    /**
     * Asks for confirmation before adding the ticked goods, and toasts instead when nothing is
     * marked.
     */
    void onBuy() {
        if (markCheckStatue.isEmpty()) {
            Toast.makeText(mContext, R.string.select_add_goods,
                    Toast.LENGTH_SHORT).show();
        } else {
            new AlertDialog.Builder(AddNewGoodsActivity.this)
                    .setMessage("\u786e\u5b9a\u8981\u4e0a\u67b6\u9009\u4e2d\u7684\u5546\u54c1\u5417\uff1f")
                    .setNegativeButton("\u53d6\u6d88",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialoginterface, int i) {
                                    dialoginterface.dismiss();
                                }

                            })
                    .setNeutralButton("\u786e\u5b9a",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Keys whose value is true are joined with commas; for {"12":
                                    // true, "15": true} the builder holds "12,15," and the
                                    // substring drops the last comma. HashMap gives no fixed
                                    // order.
                                    StringBuilder sb = new StringBuilder();
                                    for (Object o : markCheckStatue.entrySet()) {
                                        Map.Entry entry = (Map.Entry) o;
                                        String id = (String) entry.getKey();
                                        Boolean isSel = (Boolean) entry.getValue();
                                        if (isSel) {

                                            sb.append(id + ",");
                                        }
                                    }
                                    // The joined ids go to mIds, while runAddProductsTask sends
                                    // addProIDs.
                                    mIds = sb.substring(0, sb.length() - 1);
                                    runAddProductsTask();
                                }

                            }).show();
        }
    }

    /**
     * Adds the ticked goods without a dialog: builds the comma-joined id list into addProIDs, as
     * onBuy does, then starts the add task.
     */
    final void onAddGoods() {
        if (markCheckStatue.isEmpty()) {
            Toast.makeText(mContext, R.string.select_add_goods,
                    Toast.LENGTH_SHORT).show();
        } else {
            StringBuilder sb = new StringBuilder();
            Iterator it = markCheckStatue.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                String id = (String) entry.getKey();
                Boolean isSel = (Boolean) entry.getValue();
                if (isSel) {
                    sb.append(id + ",");
                }
            }
            addProIDs = sb.substring(0, sb.length() - 1);
            runAddProductsTask();
        }
    }

    /**
     * Handles a tap on a category in the first menu: highlights it, shows its sub-categories in
     * the second list, and wires that list to load products.
     */
    public class CatgFirstMenuListOnItemClickListener implements
            OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            listview_son.setVisibility(View.VISIBLE);

            // getItemId returns the position, so id here equals position and becomes current_item.
            catgFlistAdp.AllSectionSwiftBusinessBackground(id);

            // Cleared after the adapter call, which may have set it, so no earlier sub-category
            // carries over until a second-level row is picked.
            second_select = null;

            // Row 0 of the second list shows the given "all" label instead of that entry's own
            // name.
            secdlistAdp = new SecondMenuListAdapter(getApplicationContext(),
                    AddNewGoodsActivity.this,
                    ((Category) category.get(position)).subcategory,
                    SecondMenuListAdapter.CATEGORY_TAG,
                    getString(R.string.txt_category_all));
            listview_son.setAdapter(secdlistAdp);

            listview_son.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long arg3) {
                    // Non-"all" rows load that sub-category's id; the "all" row loads using the
                    // category's own id in the same slot and sets secdall.
                    if (!((SubCategory) ((Category) category.get(AddNewGoodsActivity.this.catgFlistAdp.current_item)).subcategory
                            .get(position)).subCategoryName
                            .equals(AddNewGoodsActivity.this
                                    .getString(R.string.txt_all))) {
                        secdall = false;
                        freshfrom = FRESH_FROM_CATEGORY;
                        categoryParentName = ((Category) category
                                .get(catgFlistAdp.current_item)).categoryName;
                        second_select = ((SubCategory) ((Category) category
                                .get(AddNewGoodsActivity.this.catgFlistAdp.current_item)).subcategory
                                .get(position)).subCategoryId;
                        page = 1;
                        ProgressDialogOperate.showProgressDialog(AddNewGoodsActivity.this,
                                handler);

                        String[] params = {String.valueOf(storeId),
                                String.valueOf(page), null, second_select,
                                null, null, null};
                        allJsonArray = new JSONArray();
                        adapter.notifyDataSetChanged();
                        int resid = Integer.parseInt(markCheckStatue.size()
                                + "");
                        String numselect = "????????? <font color='#3987E0'>" + resid
                                + "</font> ????????????";
                        tv_pay_actual.setText(Html.fromHtml(numselect));
                        getProductLibraryTask_ = new getProductLibraryTask(
                                AddNewGoodsActivity.this, handler);
                        getProductLibraryTask_.execute(params);
                    } else {
                        freshfrom = FRESH_FROM_CATEGORY;
                        categoryParentName = ((Category) category
                                .get(catgFlistAdp.current_item)).categoryName;
                        // The parent category id goes into second_select, the only filter slot the
                        // category requests use.
                        second_select = ((Category) category
                                .get(catgFlistAdp.current_item)).categoryId;
                        secdall = true;
                        page = 1;
                        ProgressDialogOperate.showProgressDialog(AddNewGoodsActivity.this,
                                handler);

                        String[] params = {String.valueOf(storeId),
                                String.valueOf(page), null, second_select,
                                null, null, null};
                        allJsonArray = new JSONArray();
                        adapter.notifyDataSetChanged();
                        int resid = Integer.parseInt(markCheckStatue.size()
                                + "");
                        String numselect = "????????? <font color='#3987E0'>" + resid
                                + "</font> ????????????";
                        tv_pay_actual.setText(Html.fromHtml(numselect));
                        getProductLibraryTask_ = new getProductLibraryTask(
                                AddNewGoodsActivity.this, handler);
                        getProductLibraryTask_.execute(params);
                    }
                    // Either branch closes the menu and puts the parent category's name in the
                    // type title.
                    lay_menu_bg.setVisibility(View.GONE);
                    listview_pars.setVisibility(View.GONE);
                    catgBTselect = false;
                    tv_title_type.setText(categoryParentName);
                    setTextColor(R.id.tv_title_brand);
                }

            });
        }
    }

    /**
     * Lists the activity's category entries for the first menu and highlights the row at
     * current_item.
     */
    public class CatgFMenuListAdapter extends BaseAdapter {

        private LayoutInflater m_inflater;
        public int current_item = 0;
        private AddNewGoodsActivity mNewGoodsActivity;

        public CatgFMenuListAdapter(Context c,
                                    AddNewGoodsActivity newGoodsActivity) {
            m_inflater = LayoutInflater.from(c);
            mNewGoodsActivity = newGoodsActivity;
        }

        @Override
        public int getCount() {
            // Reads the activity's list directly; the menu is only opened when that list is
            // non-null and not empty.
            return mNewGoodsActivity.category.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Records the tapped row as current, sets second_select from the first sub-category when
         * there is one, puts the right-arrow icon on the type title and redraws to move the
         * highlight.
         */
        public void AllSectionSwiftBusinessBackground(long id) {

            this.current_item = (int) id;

            if (!((Category) mNewGoodsActivity.category.get(current_item)).subcategory.isEmpty()) {
                mNewGoodsActivity.second_select = ((SubCategory) ((Category) mNewGoodsActivity.category
                        .get(AddNewGoodsActivity.this.catgFlistAdp.current_item)).subcategory
                        .get(0)).subCategoryId;
            }

            Drawable drawable = getResources().getDrawable(
                    R.drawable.arrow_right_blue_0);
            drawable.setBounds(0, 0,
                    drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            mNewGoodsActivity.tv_title_type.setCompoundDrawables(null, null,
                    drawable, null);
            notifyDataSetChanged();

        }

        /**
         * Reuses row views through a tag-held ViewHandle, so each row sets both text color and
         * background every time to clear the recycled state.
         */
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHandle handle;
            if (convertView == null) {
                handle = new ViewHandle();
                convertView = m_inflater.inflate(R.layout.parent_menu_list_item,
                        null);
                handle.tv = (TextView) convertView
                        .findViewById(R.id.tv_parent_menu_list_item);
                convertView.setTag(handle);
            } else {
                handle = (ViewHandle) convertView.getTag();
            }
            handle.tv.setText(((Category) mNewGoodsActivity.category
                    .get(position)).categoryName);
            if (this.current_item == position) {
                handle.tv.setTextColor(mNewGoodsActivity.getResources()
                        .getColor(R.color.white));
                handle.tv.setBackgroundResource(R.drawable.list_pressed);
            } else {
                handle.tv.setBackgroundResource(R.drawable.list_normal);
                handle.tv.setTextColor(mNewGoodsActivity.getResources()
                        .getColor(R.color.text_light_color));
            }
            return convertView;
        }

        class ViewHandle {
            TextView tv;
        }

    }

    /**
     * Handles a tap on a brand in the first menu: records it as current, puts the brand id in
     * first_select, and fills the second list with its sub-categories.
     */
    public class BusFirstMenuListOnItemClickListener implements
            OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            listview_son.setVisibility(View.VISIBLE);
            busiBTselect = true;
            busFlistAdp.AllSectionSwiftBusinessBackground((int) id);
            // Set after AllSectionSwiftBusinessBackground, so the brand id is what first_select
            // holds when the second list opens.
            first_select = ((Business) business.get(position)).id;
            secdlistAdp = new SecondMenuListAdapter(getApplicationContext(),
                    AddNewGoodsActivity.this,
                    ((Business) business.get(position)).subcategory,
                    SecondMenuListAdapter.BUSINESS_TAG,
                    getString(R.string.txt_category_all_brand));
            listview_son.setAdapter(secdlistAdp);

            listview_son.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Non-"all" rows filter by brand and sub-category together; the "all" row
                    // sends only the brand id and sets secdall, so later pages also omit the
                    // sub-category.
                    if (!((SubCategory) ((Business) business
                            .get(busFlistAdp.current_item)).subcategory
                            .get(position)).subCategoryName.equals(getString(R.string.txt_all))) {
                        secdall = false;
                        freshfrom = FRESH_FROM_BUSINESS;
                        busParentName = ((Business) business
                                .get(busFlistAdp.current_item)).businessName;
                        second_select = ((SubCategory) ((Business) business
                                .get(busFlistAdp.current_item)).subcategory
                                .get(position)).subCategoryId;
                        page = 1;
                        ProgressDialogOperate.showProgressDialog(AddNewGoodsActivity.this,
                                handler);

                        String[] params = {String.valueOf(storeId),
                                String.valueOf(page), first_select,
                                second_select, null, null, null};
                        allJsonArray = new JSONArray();
                        adapter.notifyDataSetChanged();
                        int resid = Integer.parseInt(markCheckStatue.size()
                                + "");
                        String numselect = "????????? <font color='#3987E0'>" + resid
                                + "</font> ????????????";
                        tv_pay_actual.setText(Html.fromHtml(numselect));
                        getProductLibraryTask_ = new getProductLibraryTask(
                                AddNewGoodsActivity.this, handler);
                        getProductLibraryTask_.execute(params);
                    } else {
                        secdall = true;
                        freshfrom = FRESH_FROM_BUSINESS;
                        busParentName = ((Business) business
                                .get(busFlistAdp.current_item)).businessName;
                        // The brand id is read again from current_item, which matches the
                        // first-menu row tapped last.
                        first_select = ((Business) business
                                .get(busFlistAdp.current_item)).id;
                        page = 1;
                        ProgressDialogOperate.showProgressDialog(AddNewGoodsActivity.this,
                                handler);

                        String[] params = {String.valueOf(storeId),
                                String.valueOf(page), first_select, null, null,
                                null, null};
                        allJsonArray = new JSONArray();
                        adapter.notifyDataSetChanged();
                        int resid = Integer.parseInt(markCheckStatue.size()
                                + "");
                        String numselect = "????????? <font color='#3987E0'>" + resid
                                + "</font> ????????????";
                        tv_pay_actual.setText(Html.fromHtml(numselect));
                        getProductLibraryTask_ = new getProductLibraryTask(
                                AddNewGoodsActivity.this, handler);
                        getProductLibraryTask_.execute(params);
                    }
                    // Either branch closes the menu and puts the brand name in the brand title.
                    lay_menu_bg.setVisibility(View.GONE);
                    listview_pars.setVisibility(View.GONE);
                    busiBTselect = false;
                    tv_title_brand.setText(busParentName);
                    setTextColor(R.id.tv_title_type);
                }

            });
        }
    }

    /**
     * Lists the activity's brand entries for the first menu and highlights the row at
     * current_item.
     */
    public class BusinessFMenuListAdapter extends BaseAdapter {

        private LayoutInflater m_inflater;
        public int current_item = 0;
        private AddNewGoodsActivity mNewGoodsActivity;

        public BusinessFMenuListAdapter(Context c,
                                        AddNewGoodsActivity newGoodsActivity) {
            m_inflater = LayoutInflater.from(c);
            mNewGoodsActivity = newGoodsActivity;
        }

        @Override
        public int getCount() {
            return mNewGoodsActivity.business.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Records the tapped brand row, copies its first sub-category id into first_select,
         * redraws the list and puts the right-arrow icon on the brand title.
         */
        public void AllSectionSwiftBusinessBackground(int id) {

            this.current_item = id;

            if (!((Business) mNewGoodsActivity.business.get(current_item)).subcategory.isEmpty()) {
                mNewGoodsActivity.first_select = ((SubCategory) ((Business) mNewGoodsActivity.business
                        .get(AddNewGoodsActivity.this.busFlistAdp.current_item)).subcategory
                        .get(0)).subCategoryId;
            }
            AddNewGoodsActivity.this.busFlistAdp.notifyDataSetChanged();
            Drawable drawable = getResources().getDrawable(
                    R.drawable.arrow_right_blue_0);
            drawable.setBounds(0, 0,
                    drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            mNewGoodsActivity.tv_title_brand.setCompoundDrawables(null, null,
                    drawable, null);

        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHandle handle;
            if (convertView == null) {
                handle = new ViewHandle();
                convertView = m_inflater.inflate(R.layout.parent_menu_list_item,
                        null);
                handle.tv = (TextView) convertView
                        .findViewById(R.id.tv_parent_menu_list_item);
                convertView.setTag(handle);
            } else {
                handle = (ViewHandle) convertView.getTag();
            }
            handle.tv.setText(((Business) mNewGoodsActivity.business
                    .get(position)).businessName);
            if (this.current_item == position) {
                handle.tv.setTextColor(mNewGoodsActivity.getResources()
                        .getColor(R.color.white));
                handle.tv.setBackgroundResource(R.drawable.list_pressed);
            } else {
                handle.tv.setBackgroundResource(R.drawable.list_normal);
                handle.tv.setTextColor(mNewGoodsActivity.getResources()
                        .getColor(R.color.text_light_color));
            }
            return convertView;
        }

        class ViewHandle {
            TextView tv;
        }

    }

    /**
     * Second-level menu for either a brand's or a category's sub-categories; tag picks the branch,
     * and both branches show subCategoryName.
     */
    private static class SecondMenuListAdapter extends BaseAdapter {
        private static final int BUSINESS_TAG = 0, CATEGORY_TAG = 1;
        private List al = new ArrayList();
        private LayoutInflater inflater = null;
        AddNewGoodsActivity mnewgoodsactivity;
        String firstName = null;
        private int tag = -1;

        public SecondMenuListAdapter(Context c,
                                     AddNewGoodsActivity newGoodsActivity, List business, int tag,
                                     String vFirstName) {
            mnewgoodsactivity = newGoodsActivity;
            this.inflater = LayoutInflater.from(c);
            // The list passed in is copied into this adapter's own list, so later changes to that
            // list object do not change the row count.
            this.al.addAll(business);
            this.tag = tag;
            firstName = vFirstName;
        }

        public int getCount() {
            return al.size();
        }

        public Object getItem(int position) {
            return al.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHandle viewHandle;
            if (convertView == null) {
                viewHandle = new ViewHandle();

                convertView = inflater.inflate(R.layout.parent_menu_list_item,
                        null);
                viewHandle.tv = (TextView) convertView
                        .findViewById(R.id.tv_parent_menu_list_item);

                convertView.setTag(viewHandle);
            } else {

                viewHandle = (ViewHandle) convertView.getTag();

            }
            // Row 0 shows firstName rather than the item's name; both parse methods put their
            // synthetic "all" entry at index 0.
            if (position == 0) {
                viewHandle.tv.setText(firstName);

            } else {
                switch (tag) {
                    case BUSINESS_TAG:
                        SubCategory businessItem = (SubCategory) al
                                .get(position);

                        viewHandle.tv.setText(businessItem.subCategoryName);
                        break;
                    case CATEGORY_TAG:
                        SubCategory categoryItem = (SubCategory) al
                                .get(position);
                        viewHandle.tv.setText(categoryItem.subCategoryName);
                        break;
                }
            }
            return convertView;
        }

        static class ViewHandle {
            TextView tv;

        }

    }

    /**
     * Sorts brands by businessSortId parsed as an int, ascending; a non-numeric id throws
     * NumberFormatException out of Collections.sort. Equal ids keep their order.
     */
    private void sortBussiness(ArrayList buss) {
        Collections.sort(buss, new Comparator() {
            @Override
            public int compare(Object object1, Object object2) {
                Business business1 = (Business) object1;
                Business business2 = (Business) object2;

                Integer value1 = Integer.parseInt(business1.businessSortId);
                Integer value2 = Integer.parseInt(business2.businessSortId);
                return value1.compareTo(value2);
            }
        });

    }

    /**
     * Sorts categories in place by categorySortId parsed as an int, ascending; equal values keep
     * their order, and a non-numeric value throws.
     */
    private void sortCategory(ArrayList category) {
        Collections.sort(category, new Comparator() {
            @Override
            public int compare(Object object1, Object object2) {
                Category category1 = (Category) object1;
                Category category2 = (Category) object2;

                Integer value1 = Integer.parseInt(category1.categorySortId);
                Integer value2 = Integer.parseInt(category2.categorySortId);
                return value1.compareTo(value2);
            }
        });

    }

    /**
     * Sorts a category's sub-categories by numeric subCategorySortId; entries sharing the same
     * sort id keep their order.
     */
    private void sortCategorySubCategory(Category category) {
        Collections.sort(category.subcategory, new Comparator() {
            @Override
            public int compare(Object obj1, Object obj2) {
                SubCategory subcat1 = (SubCategory) obj1;
                SubCategory subcat2 = (SubCategory) obj2;

                Integer sort1 = Integer.parseInt(subcat1.subCategorySortId);
                Integer sort2 = Integer.parseInt(subcat2.subCategorySortId);
                return sort1.compareTo(sort2);
            }
        });

    }

    /**
     * Sorts a brand's sub-categories by numeric subCategorySortId, as parseBusinessOld does after
     * adding its "all" entry with sort id "0".
     */
    private void sortBussSubCategory(Business business) {
        Collections.sort(business.subcategory, new Comparator() {
            @Override
            public int compare(Object obj1, Object obj2) {
                SubCategory subcat1 = (SubCategory) obj1;
                SubCategory subcat2 = (SubCategory) obj2;

                Integer sort1 = Integer.parseInt(subcat1.subCategorySortId);
                Integer sort2 = Integer.parseInt(subcat2.subCategorySortId);
                return sort1.compareTo(sort2);
            }
        });

    }

}

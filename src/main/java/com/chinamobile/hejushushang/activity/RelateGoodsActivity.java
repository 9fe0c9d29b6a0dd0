/*
 * Shows the goods related to one brand, identified by the jqid extra, in a pull-to-refresh grid,
 * with the brand's name and phone above it and four sort headers. onCreate binds the views, then
 * starts a brand info task and a first-page goods task. Both tasks are handed handler, whose
 * handleMessage parses the JSON replies and updates allJsonArray, the adapter and the empty-state
 * view. Sort clicks and pull-up loads share page, mSort and sequence, which carry the current
 * query between requests. stopAllTask cancels running tasks on failure and on destroy.
 */
package com.chinamobile.hejushushang.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.chinamobile.hejushushang.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.chinamobile.hejushushang.share.ShareSdkUtils;
import com.chinamobile.hejushushang.task.GetJiGouInfoTask;
import com.chinamobile.hejushushang.task.GetRelateProductTask;
import com.chinamobile.hejushushang.util.Business;
import com.chinamobile.hejushushang.util.Category;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.chinamobile.hejushushang.util.SubCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelateGoodsActivity extends AppCompatActivity {

    /**
     * Values of freshfrom, which decides how a pull-up refresh builds its request.
     */
    private static final int FRESH_FROM_BUSINESS            = 0x2;         //从运营商分类刷新
    private static final int FRESH_FROM_CATEGORY            = 0x3;         //从电器分类刷新
    private static final int FRESH_FROM_SEARCH              = 0x4;         //从搜索刷新
    private static final int FRESH_FROM_Type           = 0x5;         // 推荐商品分类分类

    private static final int FRESH_FROM_DEFAULT             = 0x1;         //默认
    private static final int RESULT_ADD_GOODS           = 0x1;         //修改或者添加商品成功

    String TAG = "RelateGoodsActivity";

    /**
     * The launching intent; initValue reads jqid from its extras, and the confirm click returns
     * its result through it.
     */
    Intent cbintent;
    /**
     * Brand id sent as the second argument of every goods request and as the only argument of the
     * brand info request.
     */
    String jqid;
    /**
     * Pull-to-refresh wrapper around the goods grid; it is hidden when a full load returns no
     * goods.
     */
    PullToRefreshGridView ll_pullview;

    /**
     * Empty-state layout shown in place of the grid when a full load has no goods.
     */
    LinearLayout ll_null_goods;

    private LinearLayout ll_title_left;         //左干按钮的布局；
    private LinearLayout ll_title_right;         //右干按钮的布局；

    private ImageView img_dropmenu_left;       //左干按钮；
    private ImageView img_dropmenu_right;      //右干按钮；

    private TextView tv_title_type;//分类
    private TextView tv_title_brand;//品牌
    private TextView tv_brand_name = null;//品牌名字
    private TextView tv_brand_tel = null;//品牌电话

    /**
     * Non-null while a brand info request is pending; runGetJiGouInfoTask checks it so that only
     * one is started.
     */
    private GetJiGouInfoTask getJiGouInfoTask;
    /**
     * Receives the comma-joined ids built by the confirm click when item is 2.
     */
    String mIds;


    private SharedPreferencesHelper sharedPreferencesHelper;

    Toast toast;

    private Button btn_search;         //搜索按钮
    private Button btn_business;       //商圈按钮
    private Button btn_category;       //分类按钮

    private LinearLayout ll_back;        //返回

    private String mRebates;//佣金

    //点击价格的时候的切换
    int priceCurrSequence = 1;
    // 点击取头信息时候的切换；
    int rebateCurrSequence = 1;
    //销量的布局的时候的
    int salenumCurrSequence = 1;
    //库存的切换
    int stockCurrSequence = 1;


    //价格的点击按钮的登记
    boolean clickPriceState = false;
    //佣金的点击的按钮等级；
    boolean clickRebateState = false;
    //销量的按钮等级；
    boolean clickSaleNumState = false;
    //库存的按钮等级
    boolean clickStockState = false;

    //点击价格
    boolean clickPriceSwift = false;
    //点击佣金
    boolean clickRebateSwift = false;
    //销量
    boolean clickSaleNumSwift = false;
    //库存
    boolean clickStockSwift = false;

    //点击价格的最后的状态；
    boolean clickPriceLastState = false;
    //佣金的最后状态；
    boolean clickRebateLastState = false;
    //销量的最后的状态；
    boolean clickSaleNumLastState = false;
    //库存的最后的状态
    boolean clickStockLastState = false;

    //刷新的时候所带的参数的价格的地位的状态。
    int sequence = 1;

    //定义几个布尔值来区分当前点击的那个按钮

    private LinearLayout ll_goods_listview;     //商品列表布局


    private TextView tvTopTitle = null;


    //右上角分享的
    private LinearLayout img_share = null;
    //头右上角搜索的布局。
    private LinearLayout ivSearch = null;

    //顶部搜索框的显示的布局。
    private RelativeLayout topSearchBar = null;

    //所填的搜索框的内容。
    EditText etSearchText = null;

    //当搜索内容的时候清空的按钮。
    private ImageView ivSearchClear = null;

    //当前搜索框是否已经显示了
    boolean isTopSearchBarShown = false;

    //搜索传递之后的搜索的传递来的值。
    private int storeId = 0;

    /**
     * Chooses the confirm behaviour: 2 joins the selected ids into mIds, and any other value
     * returns the selections as JSON to the caller.
     */
    int item = 0;


    /**
     * Page of the goods request; each new query resets it to 1, and it is incremented before each
     * pull-up load.
     */
    int page = 1;

    private int pop_index = 0;      //与商品详情所传的pop文件的标志。

    /**
     * Grid position of the last tapped goods cell, written by GoodsOnClickListener from the cell's
     * tag.
     */
    int pop_index_for_addbackground = 0;    //与商品详情所传的pop文件的标志。

    public String productId = null; // 商品id

    private ListView listview = null;

    //定义listview的接口
    RelateGoodsActivity$MyGridAdapter adapter = null;
    private TextView tvStock = null;
    private TextView tvRebates = null;
    private TextView tvPrice = null;
    private TextView tvSales = null;


    private String categoryParentName = null;        //电器分类
    private String busParentName = null;           //运营商分类
    private String jqName = null; //跳转借权品牌的名字
    private String JgPhone = null;  //跳转借权品牌的电话
    private String brandLogoUrl = null; //跳转借权品牌的logo
    String activityUrl = null; //借权品牌活动链接


    /**
     * Goods chosen for return by the confirm click; it is cleared whenever a full goods list
     * arrives.
     */
    List listjson = new ArrayList();

    /**
     * Goods shown in the grid and read directly by MyGridAdapter; a new query replaces it and a
     * pull-up load appends to it.
     */
    JSONArray allJsonArray = new JSONArray();


    private LinearLayout lay_menu_bg = null;             //菜单的背景


    private RelativeLayout lay_goods = null;     //中间布局的

    private LinearLayout lay_menu = null;                         //整个弹出页面的

    private LinearLayout Top = null;                                        //头部


    private String busifmenu_select = null;   //选中的运营商
    private String catgfmenu_select = null;   //选中的分类
    private String smenu_select = null;

    /**
     * True while the business drop menu is open; while this or catgBTselect is set, confirm and
     * back only close the menus.
     */
    boolean busiBTselect = false;
    //运营商点击的记录；
    boolean catgBTselect = false;
    //电器点击的记录

    ArrayList business = null; //运营商分类数据缓存
    /**
     * Category entries read directly by CatgFMenuListAdapter.
     */
    ArrayList category = null;

    private String addProID = null;

    int freshfrom = FRESH_FROM_DEFAULT;        //刷新的状态（默认，从商圈分类，从电器分类）
    //查询的数据
    private String searchText = null;

    /**
     * Sort code of the last header click (stock 5, rebates 4, price 2, sales 3); it is resent on
     * each pull-up load.
     */
    int mSort = 0;

    /**
     * When set, the buildRefreshParms methods send the first-level selection instead of
     * smenu_select.
     */
    private boolean secdall = false;
    private boolean mTopSearch = false;
    //是否从搜索条搜索升级（仅用来作为从商圈分类和商品分类）
    boolean addgoodSuc = false;
    //添加商品成功了就刷新
    GetRelateProductTask getProductLibraryTask_ = null;

    //底部GridView,注意其类型不要错写成ListView
    GridView actualGridView = null;


    /**
     * 当Pull_To_Refresh_List_View滚动的时候
     **/
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        // Stores the grid's scroll state in viewStatus.
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            viewStatus = scrollState;
        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        }
    };


    //底部GridView的当前滑动状态
    int viewStatus = 0;

    /*
     *
     * 点击事件的listener
     * */
    private View.OnClickListener mListener = new View.OnClickListener() {
        // Handles every click registered with mListener, by view id; ids not listed fall to
        // default and are ignored.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_iv_share:// 右上角分享按钮
                    onShareBrand();
                    break;
                case R.id.lay_menu:
                case R.id.lay_menu_bg:
                    drawbackAllMenu();
                    break;
                // The number comes from the view's tag, set by onGetJiGouInfo; ACTION_DIAL opens
                // the dialer with the number filled in and does not place the call.
                case R.id.tv_cbg_brand_tel: // 品牌打电话
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.DIAL");
                    intent.setData(Uri.parse("tel:" + v.getTag()));
                    startActivity(intent);
                    break;
                case R.id.tv_bottom_confirm:
                    // 返回选中的商品
                    if (!busiBTselect && !catgBTselect && listjson.size() != 0) {
                        // With item 2 the ids are joined, e.g. three selections a, b, c give
                        // "a,b,c"; an object without an id is logged, adds nothing, and is still
                        // followed by a comma.
                        if (item == 2) {
                            int size = listjson.size();
                            String mRtnIds = "";

                            for (int i = 0; i < size; i++) {
                                try {
                                    mRtnIds += ((JSONObject) listjson.get(i)).getString("id");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (i != size - 1) {
                                    mRtnIds += ",";
                                }
                            }
                            mIds = mRtnIds;
                        } else {
                            // Otherwise every selection is wrapped as {"product":[...]}, sent back
                            // with result code 3, and the screen finishes; a JSON error keeps the
                            // screen open.
                            try {
                                JSONObject object = new JSONObject();
                                JSONArray mRtnIds = new JSONArray();
                                for (int i = 0; i < listjson.size(); i++) {
                                    mRtnIds.put(listjson.get(i));
                                }
                                object.put("product", mRtnIds);
                                cbintent.putExtra("jsongoods", object.toString());
                                setResult(3, cbintent);
                                finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // With a menu open or nothing selected, the tap only closes the menus.
                        drawbackAllMenu();
                    }
                    break;
                case R.id.tv_rank_over:// 排序 库存布局
                    //先判断clickStockSwift 更新当前点击是否与上次相同
                    if (clickStockSwift) {
                        // A click on another header since the last stock click restores the
                        // earlier state, so this click starts again at sequence 1.
                        clickStockState = clickStockLastState;
                    }

                    // Saves the state as it is before this click so the restore above is possible
                    // later.
                    clickStockLastState = clickStockState;

                    //判断当前点击的状态如果不是翻转的状态就执行箭头向上的操作。
                    if (!clickStockState) {
                        //非翻转状态
                        stockCurrSequence = 1;
                        clickStockState = true;
                    } else {
                        //翻转状态
                        stockCurrSequence = 0;
                        clickStockState = false;
                    }
                    // Repeated clicks on the same header give 1, 0, 1, 0 in turn; the value goes
                    // out as the fourth request argument.
                    sequence = stockCurrSequence;

                    // Marks the other headers as left behind, so their next click restarts at
                    // sequence 1.
                    clickPriceSwift = true;//价格
                    clickRebateSwift = true;//佣金
                    clickSaleNumSwift = true;//销量
                    clickStockSwift = false;//库存
                    setTextColor(R.id.tv_rank_over);
                    // Any open drop menu is closed before the reload.
                    if (busiBTselect) {
                        drawbackBusinessBT();
                    }
                    if (catgBTselect) {
                        drawbackCategoryBT();
                    }
                    getProductLibraryBySort(5);
                    break;

                case R.id.tv_rank_rebates:// 排序佣金布局

                    //先判断clickRebateSwift 更新当前点击是否与上次相同
                    if (clickRebateSwift) {
                        // Same restore as for stock: a click on another header since the last
                        // rebates click restarts this one at sequence 1.
                        clickRebateState = clickRebateLastState;
                    }

                    clickRebateLastState = clickRebateState;

                    //判断当前点击的状态如果不是翻转的状态就执行箭头向上的操作。
                    if (!clickRebateState) {
                        //非翻转状态
                        rebateCurrSequence = 1;
                        clickRebateState = true;
                    } else {
                        //翻转状态
                        rebateCurrSequence = 0;
                        clickRebateState = false;
                    }
                    sequence = rebateCurrSequence;

                    clickPriceSwift = true;//价格
                    clickRebateSwift = false;//佣金
                    clickSaleNumSwift = true;//销量
                    clickStockSwift = true;//库存
                    setTextColor(R.id.tv_rank_rebates);
                    if (busiBTselect) {
                        drawbackBusinessBT();
                    }
                    if (catgBTselect) {
                        drawbackCategoryBT();
                    }
                    getProductLibraryBySort(4);
                    break;

                case R.id.tv_rank_price:// 排序价格布局

                    //先判断clickPriceSwift 更新当前点击是否与上次相同
                    if (clickPriceSwift) {
                        // Example: price clicked (sequence 1), price again (0), then sales, then
                        // price gives 1, because clickPriceSwift restores the saved state.
                        clickPriceState = clickPriceLastState;
                    }

                    clickPriceLastState = clickPriceState;

                    //判断当前点击的状态如果不是翻转的状态就执行箭头向上的操作。
                    if (!clickPriceState) {
                        //非翻转状态
                        priceCurrSequence = 1;
                        clickPriceState = true;
                    } else {
                        //翻转状态
                        priceCurrSequence = 0;
                        clickPriceState = false;
                    }
                    // Only the header just clicked decides sequence; the other headers keep their
                    // toggle fields until their own next click.
                    sequence = priceCurrSequence;

                    clickPriceSwift = false;//价格
                    clickRebateSwift = true;//佣金
                    clickSaleNumSwift = true;//销量
                    clickStockSwift = true;//库存
                    setTextColor(R.id.tv_rank_price);
                    if (busiBTselect) {
                        drawbackBusinessBT();
                    }
                    if (catgBTselect) {
                        drawbackCategoryBT();
                    }
                    getProductLibraryBySort(2);
                    break;

                case R.id.tv_rank_sales:// 排序销量布局
                    //先判断clickSaleNumSwift 更新当前点击是否与上次相同
                    if (clickSaleNumSwift) {
                        // Same restore rule for sales: clicking another header in between restarts
                        // sales at sequence 1.
                        clickSaleNumState = clickSaleNumLastState;
                    }

                    clickSaleNumLastState = clickSaleNumState;

                    //判断当前点击的状态如果不是翻转的状态就执行箭头向上的操作。
                    if (!clickSaleNumState) {
                        //非翻转状态
                        salenumCurrSequence = 1;
                        clickSaleNumState = true;
                    } else {
                        //翻转状态
                        salenumCurrSequence = 0;
                        clickSaleNumState = false;
                    }
                    sequence = salenumCurrSequence;

                    clickPriceSwift = true;//价格
                    clickRebateSwift = true;//佣金
                    clickSaleNumSwift = false;//销量
                    clickStockSwift = true;//库存
                    setTextColor(R.id.tv_rank_sales);
                    if (busiBTselect) {
                        drawbackBusinessBT();
                    }
                    if (catgBTselect) {
                        drawbackCategoryBT();
                    }
                    // Sort code 3; getProductLibraryBySort clears the grid and asks for page 1
                    // again.
                    getProductLibraryBySort(3);
                    break;
                // The title back first closes an open search bar and clears its text; otherwise it
                // finishes the screen.
                case R.id.ll_title_back:
                    if (isTopSearchBarShown) {
                        etSearchText.setText("");
                        hideTopSearchBar();
                    } else {
                        if (addgoodSuc) {
                            // Static call; addgoodSuc is reset so that onBackPressed and onDestroy
                            // do not repeat it.
                            MyShopFragment.setRefreshGoods();
                            addgoodSuc = false;
                        }
                        finish();
                    }
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Receives the task replies. msg.obj, when present, is parsed as one JSON object. A null or
     * non-JSON reply in a case that reads json ends in the outer catch, which shows an error toast
     * and cancels all tasks.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //Get接口的返回值
            try {
                JSONObject json = null;
                if (msg.obj != null) {
                    json = new JSONObject(msg.obj.toString());
                }
                switch (msg.what) {
                    case 1003: //查询品牌的信息
                        // After brand info, control leaves the switch by break and reaches the
                        // shared dismiss and refresh-complete steps below it.
                        onGetJiGouInfo(json);
                        break;
                    case 18: //获取的商品的list
                        ProgressDialogOperate.dismissProgressDialog();
                        // Page 1 replaces the grid data and later pages append to it; an empty
                        // product array changes nothing. This case returns without notifying the
                        // adapter or ending the pull animation.
                        JSONArray j = json.getJSONArray("product");
                        if (j.length() != 0) {
                            if (page == 1) {
                                allJsonArray = j;
                            } else {
                                int length = j.length();
                                if (length > 0) {
                                    for (int i = 0; i < length; i++) {
                                        allJsonArray.put(j.getJSONObject(i));
                                    }
                                }
                            }
                        }
                        return;
                    case 74: // 获取商品

                        try {
                            ProgressDialogOperate.dismissProgressDialog();
                            // The selection and grid data are cleared before parsing, so a reply
                            // that fails to parse still leaves allJsonArray empty.
                            listjson.clear();
                            allJsonArray = new JSONArray();
                            // A Data string equal to "null" or at most five characters long counts
                            // as no goods; for example "[]" has length 2.
                            if (json.getString("Data").equalsIgnoreCase("null") || json.getString("Data").length() <= 5) {

                            } else {
                                JSONArray j1 = json.getJSONArray("Data");
                                allJsonArray = j1;
                                // The first entry's share link is kept for onShareBrand; it stays
                                // as before when no goods came back.
                                activityUrl = j1.getJSONObject(0).getString("ActivityShareUrl");
                            }

                            // The page restarts, so the next pull-up asks for page 2.
                            page = 1;
                            // The empty-state layout replaces the grid when nothing came back, and
                            // the grid returns as soon as a load has goods.
                            if (allJsonArray.length() == 0) {
                                ll_null_goods.setVisibility(View.VISIBLE);
                                ll_pullview.setVisibility(View.GONE);
                            } else {
                                ll_null_goods.setVisibility(View.GONE);
                                ll_pullview.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();
                            return;
                        } catch (Exception e) {
                            toast.setText(getString(R.string.exception_http_fail));
                            toast.show();
                            return;
                        }

                    case 76: // 刷新商品
                        ProgressDialogOperate.dismissProgressDialog();
                        try {
                            JSONArray j1;
                            // Uses the same rule for an empty Data value as the full load.
                            if (json.getString("Data").equalsIgnoreCase("null") || json.getString("Data").length() <= 5) {
                                j1 = new JSONArray();
                            } else {
                                j1 = json.getJSONArray("Data");
                            }
                            // No new goods: a toast is shown and the pull animation ends, with the
                            // grid left as it was.
                            if (j1.length() == 0) {
                                // 报文中data为null或数组长度为0
                                toast.setText(getString(R.string.noGoodsFromJ));
                                toast.show();
                                ll_pullview.onRefreshComplete();
                                return;
                            } else {
                                if (j1.length() > 0) {
                                    int nowLength = allJsonArray.length();
                                    for (int i = 0; i < j1.length(); i++) {
                                        // Skips an entry whose JSON text already occurs inside the
                                        // grid's whole JSON text, such as an item repeated from
                                        // the previous page; nowLength is the next free index.
                                        if (!allJsonArray.toString().contains(j1.get(i).toString())) {
                                            allJsonArray.put(nowLength, j1.get(i));
                                            nowLength++;
                                        }

                                    }
                                    adapter.notifyDataSetChanged();
                                    ll_pullview.onRefreshComplete();
                                }
                            }
                            return;
                        } catch (Exception e) {
                            toast.setText(e.getMessage());
                            toast.show();
                            return;
                        }
                    // Generic failure: error toast, then every running task is cancelled.
                    case 0:
                        ProgressDialogOperate.dismissProgressDialog();
                        toast.setText(getString(R.string.exception_http_fail));
                        toast.show();
                        stopAllTask();
                        return;
                    case 75:
                        ProgressDialogOperate.dismissProgressDialog();
                        // Page goes back to 1, so a later pull-up asks for page 2 again.
                        page = 1;
                        toast.setText(getString(R.string.exception_http_fail));
                        toast.show();
                        ll_pullview.onRefreshComplete();
                        return;
                    case 77: // 刷新商品失败
                        ProgressDialogOperate.dismissProgressDialog();
                        ll_pullview.onRefreshComplete();
                        toast.setText(getString(R.string.exception_http_fail));
                        toast.show();
                        return;
                    // Ignored; the progress dialog is left as it is.
                    case 125:
                        return;
                    // Cancels the running tasks without a toast.
                    case 155: //取消线程
                        stopAllTask();
                        return;
                    default:
                        break;
                }
                // Reached only by cases that break, which here means brand info and unknown codes.
                ProgressDialogOperate.dismissProgressDialog();
                ll_pullview.onRefreshComplete();
            } catch (Exception e) {
                // Any failure, including a null msg.obj for a case that reads json, dismisses the
                // dialog, shows an error toast and cancels all tasks.
                e.printStackTrace();
                ProgressDialogOperate.dismissProgressDialog();
                toast.setText(getString(R.string.exception_http_fail));
                toast.show();
                stopAllTask();
            }
        }

        ;
    };

    private void addGoodsListView() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views and the adapter are set up before initValue starts the tasks, because handler
        // touches ll_pullview, the adapter and the brand text views.
        super.onCreate(savedInstanceState);
        //初始化防止输入法界面自动弹出
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.relate_goods_home);
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        initTitleBar();
        initView();
        initValue();
    }

    /**
     * Builds a seven-slot argument array: store id, page, selected business, then the selected
     * second-level menu unless secdall is set, then three null slots.
     */
    private String[] buildRefreshParmsFromBusi(){

        if (secdall){
            String[] params = {String.valueOf(storeId), String.valueOf(page), busifmenu_select, null, null, null, null};
            return params;

        }else{
            String[] params = {String.valueOf(storeId), String.valueOf(page), busifmenu_select, smenu_select, null, null, null};
            return params;
        }
    }
    /**
     * Same layout as buildRefreshParmsFromBusi with the business slot null; the fourth slot
     * carries catgfmenu_select when secdall is set and smenu_select otherwise.
     */
    private String[] buildRefreshParmsFromCatg(){

        if (secdall){
            String[] params = {String.valueOf(storeId), String.valueOf(page), null, catgfmenu_select, null, null, null};
            return params;

        }else{
            String[] params = {String.valueOf(storeId), String.valueOf(page), null, smenu_select, null, null, null};
            return params;
        }
    }

    /**
     * 释放控件背景占用的资源
     * **/
    private void destroyView(View view) {
        // Releases a view's background. The drawable's callback is cleared so it no longer refers
        // to the view, the background is removed, and a collection is requested. A null view or
        // null background is skipped, and errors are only logged.
        if (view != null) {
            try {
                Drawable bg = view.getBackground();
                if (bg != null) {
                    bg.setCallback(null);
                    view.destroyDrawingCache();
                    view.setBackgroundDrawable(null);
                    view.setBackgroundResource(0);
                    System.gc();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Colours the label with the given id bubble_min and the other five write_text; an id not
     * listed changes nothing.
     */
    final void setTextColor(int id){
        switch (id){
            case R.id.tv_rank_sales:
                tvStock.setTextColor(getResources().getColor(R.color.write_text));
                tvRebates.setTextColor(getResources().getColor(R.color.write_text));
                tvPrice.setTextColor(getResources().getColor(R.color.write_text));
                tvSales.setTextColor(getResources().getColor(R.color.bubble_min));
                tv_title_brand.setTextColor(getResources().getColor(R.color.write_text));
                tv_title_type.setTextColor(getResources().getColor(R.color.write_text));
                break;

            case R.id.tv_rank_over:
                tvStock.setTextColor(getResources().getColor(R.color.bubble_min));
                tvRebates.setTextColor(getResources().getColor(R.color.write_text));
                tvPrice.setTextColor(getResources().getColor(R.color.write_text));
                tvSales.setTextColor(getResources().getColor(R.color.write_text));
                tv_title_brand.setTextColor(getResources().getColor(R.color.write_text));
                tv_title_type.setTextColor(getResources().getColor(R.color.write_text));
                break;
            case R.id.tv_rank_rebates:
                tvStock.setTextColor(getResources().getColor(R.color.write_text));
                tvRebates.setTextColor(getResources().getColor(R.color.bubble_min));
                tvPrice.setTextColor(getResources().getColor(R.color.write_text));
                tvSales.setTextColor(getResources().getColor(R.color.write_text));
                tv_title_brand.setTextColor(getResources().getColor(R.color.write_text));
                tv_title_type.setTextColor(getResources().getColor(R.color.write_text));
                break;
            case R.id.tv_rank_price:
                tvStock.setTextColor(getResources().getColor(R.color.write_text));
                tvRebates.setTextColor(getResources().getColor(R.color.write_text));
                tvPrice.setTextColor(getResources().getColor(R.color.bubble_min));
                tvSales.setTextColor(getResources().getColor(R.color.write_text));
                tv_title_brand.setTextColor(getResources().getColor(R.color.write_text));
                tv_title_type.setTextColor(getResources().getColor(R.color.write_text));
                break;
            case R.id.tv_cbg_title_type:
                tvStock.setTextColor(getResources().getColor(R.color.write_text));
                tvRebates.setTextColor(getResources().getColor(R.color.write_text));
                tvPrice.setTextColor(getResources().getColor(R.color.write_text));
                tvSales.setTextColor(getResources().getColor(R.color.write_text));
                tv_title_brand.setTextColor(getResources().getColor(R.color.write_text));
                tv_title_type.setTextColor(getResources().getColor(R.color.bubble_min));
                break;
            case R.id.tv_cbg_title_brand:
                tvStock.setTextColor(getResources().getColor(R.color.write_text));
                tvRebates.setTextColor(getResources().getColor(R.color.write_text));
                tvPrice.setTextColor(getResources().getColor(R.color.write_text));
                tvSales.setTextColor(getResources().getColor(R.color.write_text));
                tv_title_brand.setTextColor(getResources().getColor(R.color.bubble_min));
                tv_title_type.setTextColor(getResources().getColor(R.color.write_text));
                break;
        }
    }


    //按排序方式重新获取商品
    final void getProductLibraryBySort(int sort) {
        // Starts a fresh sorted query: page goes back to 1 and the grid is emptied at once, so old
        // goods do not show while the request runs.
        ProgressDialogOperate.showProgressDialog(this, handler);
        // Later pull-up loads reuse mSort and sequence because freshfrom now selects the sorted
        // arguments.
        freshfrom = FRESH_FROM_Type;
        mSort = sort;
        page = 1;
        // Arguments are page, brand id, sort code and direction, in the same order the pull-up
        // refresh uses.
        String[] sortArgs = {String.valueOf(page), jqid ,mSort + "",String.valueOf(sequence)};
        allJsonArray = new JSONArray();
        adapter.notifyDataSetChanged();
        // The field now refers to the new task, which is the one stopAllTask cancels.
        getProductLibraryTask_ = new GetRelateProductTask(this, handler);
        getProductLibraryTask_.execute(sortArgs);
    }
    /*************
     * 关闭搜索框
     ********************/
    final void hideTopSearchBar() {
        // Clears the flag that the title back click checks before it closes the bar.
        isTopSearchBarShown = false;
        topSearchBar.setVisibility(View.GONE);
        tvTopTitle.setVisibility(View.VISIBLE);
    }

    /***********************
     * 设置标题栏
     *****************************/
    private void initTitleBar() {
        Top = (LinearLayout)findViewById(R.id.lay_header);
        tvTopTitle = (TextView) findViewById(R.id.tv_title);
        tvTopTitle.setText(getString(R.string.product_recommend));
        // 分享，右边
        img_share = (LinearLayout) findViewById(R.id.ll_iv_share);
        // The share and back clicks both go through mListener.
        img_share.setVisibility(View.VISIBLE);
        img_share.setOnClickListener(mListener);
        ll_back = (LinearLayout) findViewById(R.id.ll_title_back);
        ll_back.setOnClickListener(mListener);
        ll_back.setVisibility(View.VISIBLE);
    }



    /***********************
     * 初始化变量
     *****************************/
    private void initValue() {

        //获得当前intent
        cbintent = getIntent();
        // Precondition: the intent carries extras with a jqid string; with no extras getExtras
        // returns null and the next line throws.
        Bundle bundle = cbintent.getExtras();
        jqid = bundle.getString("jqid");
        page = 1;
        // Both requests start here, each handed handler.
        runGetJiGouInfoTask();
        getMenuInitValue(); //获得商品的信息。
    }

    /***********************
     * 初始化控件
     *****************************/
    private void initView() {
        // 品牌布局
        img_dropmenu_left = (ImageView) findViewById(R.id.iv_dropmenu_left);
        img_dropmenu_right = (ImageView) findViewById(R.id.iv_dropmenu_right);

        ll_title_left = (LinearLayout) findViewById(R.id.ll_goods_listview_left);
        ll_title_right = (LinearLayout) findViewById(R.id.ll_goods_listview_right);

        ll_null_goods = (LinearLayout) findViewById(R.id.ll_no_result_sort_goods);

        tv_brand_name = (TextView) findViewById(R.id.tv_cbg_brand_name);
        tv_brand_tel = (TextView) findViewById(R.id.tv_cbg_brand_tel);
        tv_brand_tel.setOnClickListener(mListener);

        tv_title_type = (TextView) findViewById(R.id.tv_cbg_title_type);
        tv_title_brand = (TextView) findViewById(R.id.tv_cbg_title_brand);

        ll_title_left.setOnClickListener(mListener);
        ll_title_right.setOnClickListener(mListener);

        ll_pullview = (PullToRefreshGridView) findViewById(R.id.gv_goods);
        // Pull-up loads the next page of the current query: the plain list or the last sort.
        // Within this class freshfrom is only set to those two values.
        ll_pullview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                // Incremented before the request, e.g. from 1 to 2 on the first pull after a full
                // load.
                page += 1;
                String[] a = null;
                switch (freshfrom) {
                    case FRESH_FROM_DEFAULT:
                        // 默认的刷新
                        a = new String[]{String.valueOf(page), jqid, null, null};
                        break;
                    case FRESH_FROM_Type:
                        a = new String[]{String.valueOf(page), jqid, mSort + "",String.valueOf(sequence)};
                        break;
                }
                getProductLibraryTask_ = new GetRelateProductTask(RelateGoodsActivity.this, handler);
                getProductLibraryTask_.execute(a);
            }
        });
        adapter = new RelateGoodsActivity$MyGridAdapter(this, this);
        // Refresh only from the end, so the listener fires when the user pulls up at the bottom of
        // the grid.
        ll_pullview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The adapter goes on the inner GridView, which onDestroy also cleans up.
        actualGridView = (GridView) ll_pullview.getRefreshableView();
        registerForContextMenu(actualGridView);
        actualGridView.setAdapter(adapter);
        actualGridView.setOnScrollListener(scrollListener);

        listview = (ListView) findViewById(R.id.list_goods_listview);

        /*
        品牌布局的排序
        */
        tvStock = (TextView) findViewById(R.id.tv_rank_over);
        tvStock.setOnClickListener(mListener);

        tvRebates = (TextView) findViewById(R.id.tv_rank_rebates);
        tvRebates.setOnClickListener(mListener);

        tvPrice = (TextView) findViewById(R.id.tv_rank_price);
        tvPrice.setOnClickListener(mListener);

        tvSales = (TextView) findViewById(R.id.tv_rank_sales);
        tvSales.setOnClickListener(mListener);
    }

    /***********************
     * 启动初始化菜单的值 *****************************
     */
    private void getMenuInitValue() {
        //获取商品列表
        String[] m = {String.valueOf(page), jqid,null,null};
        // First page of the plain list: page, brand id and two null sort slots.
        getProductLibraryTask_ = new GetRelateProductTask(this, handler);
        getProductLibraryTask_.execute(m);
    }

    /******************* 运行获取借权品牌信息的线程 **************************/
    private void runGetJiGouInfoTask() {
        // Skipped while a request is pending; onGetJiGouInfo and stopAllTask clear the field.
        if (getJiGouInfoTask == null){
            getJiGouInfoTask = new GetJiGouInfoTask(this,handler);
            getJiGouInfoTask.execute(new String[]{jqid});
        }
    }

    /*
    * 获得借权品牌信息
    * */
    final void onGetJiGouInfo(JSONObject json) throws JSONException {
        // Cleared first, so a later runGetJiGouInfoTask can start again even if the parsing below
        // throws.
        getJiGouInfoTask = null;
        String endRtn = json.getString("ResultCode");
        // Success needs ResultCode "1000" and a Data value that is not "null" and is longer than
        // five characters.
        if (endRtn.equals("1000") && !json.getString("Data").equalsIgnoreCase("null")
                && json.getString("Data").length() > 5) {
            JSONObject j = json.getJSONObject("Data");
            jqName = j.getString("DisplayName");
            JgPhone = j.getString("MobilePhone");
            tv_brand_name.setText(jqName);
            tv_brand_tel.setText(getString(R.string.telephone) + JgPhone);
            // The bare number is kept as the tag for the dial click, while the shown text adds a
            // label.
            tv_brand_tel.setTag(JgPhone);
        } else {
            // Duration 0 is Toast.LENGTH_SHORT; the refresh animation is ended as well.
            Toast.makeText(this, json.getString("Message"), 0).show();
            ll_pullview.onRefreshComplete();
        }
    }
    /*
         分享图标的的
         */
    final void onShareBrand() {
        // A fixed logo address is shared with the brand name and activityUrl; activityUrl stays
        // null until a goods list with entries arrives.
        brandLogoUrl = "http://share.example/upload/launcher.png";
        ShareSdkUtils.onShareArea2(this, jqName, brandLogoUrl,activityUrl);
    }
    /***********************
     * 解析运营商分类
     *****************************/
    private ArrayList parseBusiness(JSONObject json) {
        // Each brand's Categorys become SubCategory entries with an "all" entry put first, and an
        // all-businesses entry with id "0" heads the list, e.g. brands A and B give [all, A, B].
        // Empty or short Data gives an empty list, and a parse error gives null.
        try {
            // Also empties subsMap on each call.
            subsMap.clear();
            ArrayList bussinessAry = new ArrayList();
            if (json.getString("Data").equalsIgnoreCase("null") || json.getString("Data").length() <= 5) {
            } else {
                JSONArray ja_business = new JSONArray(json.getString("Data"));
                for (int i = 0; i < ja_business.length(); i++) {
                    Business bus = new Business();
                    bus.id = ja_business.getJSONObject(i).getString("BrandId");
                    bus.businessName = ja_business.getJSONObject(i).getString("BrandName");
                    bus.businessSortId = ja_business.getJSONObject(i).getString("BrandId");
                    JSONArray c = ja_business.getJSONObject(i).getJSONArray("Categorys");
                    for (int j = 0; j < c.length(); j++) {
                        JSONObject category = c.getJSONObject(j);
                        SubCategory subCategory = new SubCategory();
                        subCategory.subCategoryId = category.getString("Id");
                        subCategory.subCategoryName = category.getString("Name");
                        subCategory.subCategorySortId = "0";
                        bus.subcategory.add(subCategory);
                    }
                    SubCategory s = new SubCategory();
                    s.subCategoryId = "0";
                    s.subCategoryName = getString(R.string.all);
                    s.subCategorySortId = "0";
                    bus.subcategory.add(0, s);
                    bussinessAry.add(bus);
                }
                Business bus = new Business();
                bus.id = "0";
                bus.businessName = getString(R.string.allBusiness);
                bus.businessSortId = "0";
                bussinessAry.add(0, bus);
            }
            return bussinessAry;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /***********************
     * 解析运营商分类
     *****************************/
    private ArrayList parseBusinessOld(JSONObject json) {
        // Reads the "business" array; the "all" business is added before the first entry only, so
        // an empty array yields an empty list.
        try {
            ArrayList businessAry = new ArrayList();
            JSONArray ja_business = new JSONArray(json.getString("business"));
            for (int i = 0; i < ja_business.length(); i++) {
                JSONObject business = ja_business.getJSONObject(i);
                if (i == 0) {
                    Business bus = new Business();
                    bus.id = "";
                    bus.businessName = getString(R.string.all);
                    bus.businessSortId = "0";
                    businessAry.add(bus);

                }
                Business bus = new Business();
                bus.id = business.getString("id");
                bus.businessName = business.getString("businessName");
                bus.businessSortId = business.getString("businessSortId");
                JSONArray c = new JSONArray(business.getString("category"));
                SubCategory s = new SubCategory();
                s.subCategoryId = "";
                s.subCategoryName = getString(R.string.all);
                s.subCategorySortId = "0";
                bus.subcategory.add(s);
                for (int j = 0; j < c.length(); j++) {
                    JSONObject category = c.getJSONObject(j);
                    SubCategory subCategory = new SubCategory();
                    subCategory.subCategoryId = category.getString("categoryId");
                    subCategory.subCategoryName = category.getString("categoryName");
                    subCategory.subCategorySortId = category.getString("categorySortId");
                    bus.subcategory.add(subCategory);
                }
                // Sub-entries are sorted so that the "all" entry comes first.
                sortBussSubCategory(bus);
                businessAry.add(bus);
            }
            // Businesses are ordered by numeric businessSortId; a non-numeric value throws, and
            // the method returns null.
            sortBussiness(businessAry);
            return businessAry;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /***********************
     * 解析电器分类
     *****************************/
    private ArrayList parseCategory(JSONObject json) {

        // Each category's sort id is its Id, so sortCategory orders categories by numeric Id. The
        // "all" entry has sort id "0" and stays ahead of positive ids; empty or short Data gives
        // an empty list.
        try {
            ArrayList categoryAry = new ArrayList();
            if (json.getString("Data").equalsIgnoreCase("null") || json.getString("Data").length() <= 5) {
            } else {
                JSONArray ja_category = new JSONArray(json.getString("Data"));
                for (int i = 0; i < ja_category.length(); i++) {
                    JSONObject category = ja_category.getJSONObject(i);

                    if (i == 0) {
                        Category c = new Category();
                        c.categoryId = "";
                        c.categoryName = getString(R.string.all);
                        c.categoryParentId = "0";
                        c.categorySortId = "0";

                        categoryAry.add(c);
                    }
                    Category cate = new Category();
                    cate.categoryId = category.getString("Id");
                    cate.categoryName = category.getString("Name");
                    cate.categoryParentId = category.getString("Pid");
                    cate.categorySortId = category.getString("Id");
                    // Childs is read as a JSON string and parsed again; a missing key throws, and
                    // the method returns null.
                    JSONArray c = new JSONArray(category.getString("Childs"));
                    SubCategory s = new SubCategory();
                    s.subCategoryId = "";
                    s.subCategoryName = getString(R.string.all);
                    s.subCategorySortId = "0";
                    cate.subcategory.add(s);
                    for (int j = 0; j < c.length(); j++) {
                        JSONObject b = c.getJSONObject(j);
                        SubCategory bb = new SubCategory();
                        bb.subCategoryId = b.getString("Id");
                        bb.subCategoryName = b.getString("Name");
                        bb.subCategoryParentId = b.getString("Pid");
                        bb.subCategorySortId = "0";
                        cate.subcategory.add(bb);
                    }
                    // Children all have sort id "0", so the stable sort keeps them in reply order
                    // behind "all".
                    sortCategorySubCategory(cate);
                    categoryAry.add(cate);
                }
                // A non-numeric Id throws NumberFormatException here, which is caught, and null is
                // returned.
                sortCategory(categoryAry);
            }
            return categoryAry;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Hides the shared menu background; drawbackCategoryBT does the same for the category menu,
     * and drawbackAllMenu clears both flags.
     */
    final void drawbackBusinessBT(){
        busiBTselect = false;
        lay_menu_bg.setVisibility(View.GONE);
    }






    final void drawbackCategoryBT(){
        catgBTselect = false;
        lay_menu_bg.setVisibility(View.GONE);
    }

    final void drawbackAllMenu(){
        catgBTselect = false;
        busiBTselect = false;
        lay_menu_bg.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {

        // An open menu takes the back press. Otherwise MyShopFragment.setRefreshGoods is called
        // when a goods item was added, and then the default back handling runs.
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

    /***********************
     * 按运营商顺序由低到高
     *****************************/
    private void sortBussiness(ArrayList ary) {
        // Ascending businessSortId; equal ids compare as 0, so the stable sort keeps their order,
        // e.g. ids 3, 1, 3 become 1, 3, 3.
        Collections.sort(ary, new Comparator<Business>() {
            public int compare(Business o1, Business o2) {
                int flag = 0;
                int o1Id = Integer.parseInt(o1.businessSortId);
                int o2Id = Integer.parseInt(o2.businessSortId);
                if (o1Id != o2Id) {
                    flag = o1Id - o2Id;
                }
                return flag;
            }
        });
    }

    /**
     * 删除sub
     */
    HashMap subsMap = new HashMap();

    /***********************
     * 运营商子类排序
     *****************************/
    private void sortBussSubCategory(Business b) {
        // An entry named with the "all" string sorts before the others; the rest are ordered by
        // numeric subCategorySortId.
        Collections.sort(b.subcategory, new Comparator<SubCategory>() {
            public int compare(SubCategory o1, SubCategory o2) {
                int flag = 0;
                if (o1.subCategoryName.equals(getString(R.string.all))) {
                    flag = -1;
                } else if (o2.subCategoryName.equals(getString(R.string.all))) {
                    flag = 1;
                } else {
                    int o1Id = Integer.parseInt(o1.subCategorySortId);
                    int o2Id = Integer.parseInt(o2.subCategorySortId);
                    if (o1Id != o2Id) {
                        flag = o1Id - o2Id;
                    }
                }
                return flag;
            }
        });
    }

    /***********************
     * 按分类排序
     *****************************/
    private void sortCategory(ArrayList ary) {

        // Ascending categorySortId, with equal ids left in their reply order.
        Collections.sort(ary, new Comparator<Category>() {
            public int compare(Category o1, Category o2) {
                int flag = 0;
                int o1Id = Integer.parseInt(o1.categorySortId);
                int o2Id = Integer.parseInt(o2.categorySortId);
                if (o1Id != o2Id) {
                    flag = o1Id - o2Id;
                }
                return flag;
            }
        });
    }

    /***********************
     * 子分类排序
     *****************************/
    private void sortCategorySubCategory(Category b) {

        Collections.sort(b.subcategory,
                new Comparator<SubCategory>() {
                    // Same rule as sortBussSubCategory: the "all" entry first, then by numeric
                    // subCategorySortId.
                    public int compare(SubCategory o1, SubCategory o2) {
                        int flag = 0;
                        if (o1.subCategoryName.equals(getString(R.string.all))) {
                            flag = -1;
                        } else if (o2.subCategoryName.equals(getString(R.string.all))) {
                            flag = 1;
                        } else {
                            int o1Id = Integer.parseInt(o1.subCategorySortId);
                            int o2Id = Integer.parseInt(o2.subCategorySortId);
                            if (o1Id != o2Id) {
                                flag = o1Id - o2Id;
                            }
                        }
                        return flag;
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        //百度统计
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //百度统计
        StatService.onPause(this);
    }

    @Override
    public void onDestroy() {
        // The same setRefreshGoods call as on the back paths, for when the screen closes another
        // way.
        if (addgoodSuc) {
            MyShopFragment.setRefreshGoods();
            addgoodSuc = false;
        }
        // The cleanup is wrapped so that super.onDestroy always runs, even if a view is missing.
        try {
            stopAllTask();
            // Only the cells currently attached to the grid are visited, and each one's iv_header
            // background is released.
            int count = actualGridView.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = actualGridView.getChildAt(i);
                view = view.findViewById(R.id.iv_header);
                destroyView(view);
            }
            actualGridView.removeAllViewsInLayout();
            actualGridView.destroyDrawingCache();
            ll_pullview.removeAllViewsInLayout();
            ll_pullview.destroyDrawingCache();
            destroyView(tvStock);
            destroyView(tvRebates);
            destroyView(tvPrice);
            destroyView(tvSales);
            destroyView(img_dropmenu_left);
            destroyView(img_dropmenu_right);
            destroyView(ll_title_left);
            destroyView(ll_title_right);
            destroyView(lay_menu);

            // Undoes registerForContextMenu from initView.
            unregisterForContextMenu(actualGridView);
            getResources().flushLayoutCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * 停止线程池
     */
    final void stopAllTask() {
        // cancel(true) may interrupt a running task; the fields are cleared so that new tasks can
        // be started afterwards.
        if (getProductLibraryTask_ != null) {
            getProductLibraryTask_.cancel(true);
            getProductLibraryTask_ = null;
        }
        if (getJiGouInfoTask != null){
            getJiGouInfoTask.cancel(true);
            getJiGouInfoTask = null;
        }
    }

}

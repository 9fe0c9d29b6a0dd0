/*
 * Shows a pageable, sortable grid of products for one category and lets the user add a product to
 * their shop, share it or open its details. Filter state (mCategoryId, mBbrandId, mSort, sequence,
 * mPage) lives in fields and becomes the argument list of runGetProductByListTask. Each filter
 * change empties allJsonArray, which MyListAdapter reads directly, and then requests page 1.
 * Background tasks report back through handler, whose message codes dispatch to the success
 * methods. A pull at the grid's end increments mPage and appends the next page. allJson holds the
 * category tree for the category and brand popups, which send the user's choice back as message
 * 108.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.chinamobile.hejushushang.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.chinamobile.hejushushang.share.ShareSdkUtils;
import com.chinamobile.hejushushang.task.AddProductsTask;
import com.chinamobile.hejushushang.task.GetCategoryTask;
import com.chinamobile.hejushushang.task.GetProuctByListTask;
import com.chinamobile.hejushushang.task.GetRoamProuctByListTask;
import com.chinamobile.hejushushang.util.Base64Util;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.chinamobile.hejushushang.util.UiUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SortSaleActivity extends BaseActivity {
	/**
	 * Request code for the details screen; onActivityResult marks the product as added when that
	 * screen returns RESULT_OK with data.
	 */
	private static final int RESULT_ADD_GOODS = 1;
	private CheckBox mSortDef, mSortPrice, mSortRebate, mSortSales, mSortStock,
			mSortTime;
	/**
	 * Per-column sort directions computed by handleSortSate; each holds 1 or 0 and is copied into
	 * sequence.
	 */
	private int priceCurrSequence = 1, rebateCurrSequence = 1,
			salenumCurrSequence = 1, stockCurrSequence = 1,
			timeCurrSequence = 1;
	/**
	 * Per-column toggle: false means the next tap on that column yields direction 1, true means it
	 * yields 0.
	 */
	private boolean clickPriceState = false, clickRebateState = false,
			clickSaleNumState = false, clickStockState = false,
			clickTimeState = false;
	/**
	 * Set on every column except the one just tapped; a column with this flag restores its state
	 * from the LastState snapshot on its next tap.
	 */
	private boolean clickPriceSwift = false, clickRebateSwift = false,
			clickSaleNumSwift = false, clickStockSwift = false,
			clickTimeSwift = false;
	/**
	 * Each column's state as it was just before its latest toggle.
	 */
	private boolean clickPriceLastState = false, clickRebateLastState = false,
			clickSaleNumLastState = false, clickStockLastState = false,
			clickTimeLastState = false;
	/**
	 * Sort direction sent as the fifth request argument; the checkbox listeners set it to 0 when
	 * checked and 1 when unchecked, and handleSortSate sets it for popup sorts.
	 */
	int sequence = 1;
	Context mContext = null;
	/**
	 * Page of the next request, starting at 1; an empty, rejected or failing load steps it back so
	 * the next pull asks for the same page again.
	 */
	int mPage = 1;
	/**
	 * Category tree for the popups: index 0 is an all-categories entry holding every brand,
	 * followed by the top-level categories with their Childs removed.
	 */
	JSONArray allJson = new JSONArray();
	private LinearLayout menuCategories = null;
	private LinearLayout menuBrands = null;
	TextView menuCategoriesName = null;
	TextView menuBrandsName = null;
	private LinearLayout Top = null;
	PullToRefreshGridView ll_pullview = null;
	/**
	 * Non-null while a list request is in flight; the pull listener ignores pulls while it is set,
	 * and success, errors and stopAllTask clear it.
	 */
	GetProuctByListTask getProuctByListTask = null;
	GetCategoryTask getCategoryTask = null;
	private GetRoamProuctByListTask getRoamProuctByListTask = null;
	SortSaleActivity$MyListAdapter adapter = null;
	/**
	 * Products loaded so far, across all pages; the adapter reads this array directly.
	 */
	JSONArray allJsonArray = new JSONArray();
	private JSONArray newJsonArray = null;
	/**
	 * Compared with each item's flage to choose between the share and add icons and to set
	 * addgoods for the details screen.
	 */
	String TAG_RECOMMEND_EXIST = "1";// 在已添加到商铺
	/**
	 * Set from the clicked view's tag before add, share or preview, and read again after an add
	 * succeeds.
	 */
	int pop_index = 0;// 当前商品在Listview中的位置

	int mCategoryId = 0;
	private String mCategoryName = "";
	int mJgId = 0;
	int mSort = 1;// 1-推荐 2-价格 3-销量 4-返利 5-库存 6-上架时间
	int mBbrandId = 0;
	/**
	 * Id of the product being added, set by onAddGoods and passed to AddProductsTask.
	 */
	private String addProID = null;
	private AddProductsTask addProductsTask = null;
	PopupWindow popMenuCategories = null, popMenuBrands = null,
			popMenuSort = null;
	private TextView tvTopTitle = null;
	private SortSaleActivity$GoodNullView mGoodNullView = null;
	private View mNoGoodView = null;
	/**
	 * Chooses the preview path in onPreview; the value comes from the launching intent.
	 */
	Boolean isRoamShop = false;
	/**
	 * Last scroll state reported by scrollListener.
	 */
	int viewStatus = 0;
	/**
	 * The GridView inside the pull container; the adapter and the scroll listener attach to it.
	 */
	GridView actualListView = null;
	SharedPreferencesHelper sharedPreferencesHelper = null;
	/**
	 * Shared by the list and category tasks; stopAllTask shuts it down, and
	 * runGetProductByListTask creates a new pool when it finds it shut down.
	 */
	private ExecutorService threadPool = Executors.newFixedThreadPool(5);

	/**
	 * Reads title, id, isRoamShop and data from the intent extras, builds allJson from the data
	 * tree, and starts loading page 1 with the category label highlighted.
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sort_sale);
		mContext = this;
		sharedPreferencesHelper = SharedPreferencesHelper.getInstance(this);
		Bundle extras = getIntent().getExtras();
		// mCategoryName has to be set before initTitleBar, which reads it.
		mCategoryName = extras.getString("title", "");
		initTitleBar();
		initView();
		allJsonArray = new JSONArray();
		mPage = 1;
		mCategoryId = getIntent().getExtras().getInt("id", 0);
		isRoamShop = getIntent().getExtras().getBoolean("isRoamShop");
		menuCategoriesName.setText(getString(R.string.allCategories));
		String dataHtml = extras.getString("data", "");
		// An absent extra gives "", which the JSONObject constructor rejects, so allJson stays an
		// empty array.
		if (dataHtml != null) {
			try {
				JSONObject json = new JSONObject(dataHtml);
				allJson = json.getJSONArray("Childs");
				// Collects every brand two levels down (category, then child, then Brands) into
				// one flat array for the all-categories entry.
				JSONArray jsonBrandssss = new JSONArray();
				for (int i = 0; i < allJson.length(); i++) {
					JSONArray jsonChild = allJson.getJSONObject(i).getJSONArray(
							"Childs");
					for (int j = 0; j < jsonChild.length(); j++) {
						JSONArray b = jsonChild.getJSONObject(j).getJSONArray(
								"Brands");
						for (int k = 0; k < b.length(); k++) {
							jsonBrandssss.put(b.get(k));
						}
					}

				}
				JSONObject jsonAllssss = new JSONObject();
				jsonAllssss.put("Name", getString(R.string.allCategories));
				jsonAllssss.put("Id", mCategoryId);
				jsonAllssss.put("Brands", jsonBrandssss);
				JSONArray jsonArray = new JSONArray();
				// put(0, ...) on the empty array makes the all-categories entry index 0, and the
				// real categories follow from index 1; with two categories the array has length 3.
				jsonArray.put(0, jsonAllssss);
				for (int i = 0; i < allJson.length(); i++) {
					JSONObject has = allJson.getJSONObject(i);
					// Each category keeps its Brands but loses its Childs, so the popups receive a
					// two-level list.
					has.remove("Childs");
					jsonArray.put(has);
				}
				allJson = jsonArray;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		runGetProductByListTask();
		setColor(1);
	}

	/**
	 * Shows mCategoryName; when that is empty it falls back to the title extra, defaulting to
	 * action_large. It also wires the back button to the shared listener.
	 */
	@SuppressLint("NewApi")
	private void initTitleBar() {
		Top = (LinearLayout) findViewById(R.id.includeTopTitle);
		tvTopTitle = (TextView) findViewById(R.id.tvTopTitle);
		if (mCategoryName == null || mCategoryName.equals("")) {
			Bundle extras = getIntent().getExtras();
			String title = extras.getString("title",
					getString(R.string.action_large));
			tvTopTitle.setText(title);
		} else {
			tvTopTitle.setText(mCategoryName);
		}
		LinearLayout ivTopBack = (LinearLayout) findViewById(R.id.ll_top_back);
		ivTopBack.setOnClickListener(listener);
		ivTopBack.setVisibility(View.VISIBLE);
	}

	/**
	 * Binds the filter menus and sort checkboxes, creates the adapter, and makes the grid refresh
	 * only from its end, which is how further pages are loaded.
	 */
	private void initView() {
		ll_pullview = (PullToRefreshGridView) findViewById(R.id.ll_pullview);
		menuCategories = (LinearLayout) findViewById(R.id.LinearLayoutMenuCategories);
		menuCategoriesName = (TextView) findViewById(R.id.tvItemMenuCategories2);
		menuCategories.setOnClickListener(listener);
		menuBrands = (LinearLayout) findViewById(R.id.LinearLayoutMenubrands);
		menuBrandsName = (TextView) findViewById(R.id.tvItemMenuBrands2);
		menuBrands.setOnClickListener(listener);
		initSortView();
		mGoodNullView = new SortSaleActivity$GoodNullView(this);
		mNoGoodView = findViewById(R.id.ll_null_layout_sort);
		adapter = new SortSaleActivity$MyListAdapter(this);
		ll_pullview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		actualListView = ll_pullview.getRefreshableView();
		registerForContextMenu(actualListView);
		actualListView.setAdapter(adapter);
		actualListView.setOnScrollListener(scrollListener);
		// Starts with the default column highlighted.
		setFilterTextViewState2(R.id.tvItemMenuDef, sequence);
	}

	/**
	 * Only records the scroll state; onScroll does nothing.
	 */
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			viewStatus = scrollState;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};
	/**
	 * Receives results from the background tasks and the popups on the main thread. The payload is
	 * parsed as JSON before the switch, so a payload that is not JSON lands in the catch.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogOperate.dismissProgressDialog();
			try {
				JSONObject obj = null;
				if (msg.obj != null) {
					obj = new JSONObject(msg.obj.toString());
				}
				switch (msg.what) {
				// product list loaded
				case 139:
					ProgressDialogOperate.dismissProgressDialog();
					getProuctByListTask = null;
					getProductByListSuccess(obj);
					break;
				// ------添加----------
				case 124:
					addProductSuccess();
					break;
				// categories loaded
				case 72:
					getCategorySuccess(obj);
					break;
				// categories failed
				case 73:
					getCategoryTask = null;
					break;
				// request timed out
				case 155:
					ProgressDialogOperate.dismissProgressDialog();
					// Timeout and failure both call stopAllTask, which also shuts down threadPool;
					// the next list request builds a new pool.
					stopAllTask();
					break;
				// request failed
				case 0:
					stopAllTask();
					// Ends the pull spinner that a failed page request would otherwise leave
					// running.
					ll_pullview.onRefreshComplete();
					Toast.makeText(mContext,
							getString(R.string.msg_request_erro),
							Toast.LENGTH_SHORT).show();
					break;
				// adding the product failed
				case 125:
					stopAllTask();
					Toast.makeText(mContext, obj.getString("Message"),
							Toast.LENGTH_SHORT).show();
					break;
				// filter chosen in a popup menu
				case 108:
					doSearch(obj);
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				// A JSON error in any case counts as a failed request: the list task field is
				// cleared so pulls work again, tasks and the pool are stopped, and the spinner is
				// ended.
				getProuctByListTask = null;
				e.printStackTrace();
				Toast.makeText(mContext, getString(R.string.msg_request_erro),
						Toast.LENGTH_SHORT).show();
				stopAllTask();
				ll_pullview.onRefreshComplete();
			}
		}

		// Applies a popup choice and reloads from page 1. Picking a category resets the brand,
		// mJgId and sort. Picking a brand keeps the category. Picking a sort keeps both filters,
		// and handleSortSate computes sequence from that column's history.
		private void doSearch(JSONObject obj) throws JSONException {
			hidePopupMenu();
			int type = obj.getInt("type");
			int id = obj.getInt("id");
			String title = obj.getString("title");
			if (type == RecommendGoodsPopupWindow.TYPE_CATEGORIES) {
				mCategoryId = id;
				menuCategoriesName.setText(title);
				changeTitle(title);
				mJgId = 0;
				menuBrandsName.setText(getString(R.string.filter_brands));
				mSort = 1;
				mPage = 1;
				mBbrandId = 0;
			} else if (type == RecommendGoodsPopupWindow.TYPE_BRAND) {
				mJgId = 0;
				menuBrandsName.setText(title);
				mBbrandId = id;
				mSort = 1;
				mPage = 1;
			} else if (type == RecommendGoodsPopupWindow.TYPE_SORT) {
				mSort = id;
				handleSortSate(mSort);
				mPage = 1;
			}
			// The list is emptied and the adapter notified before the request, so old rows do not
			// show under the new filters.
			allJsonArray = new JSONArray();
			adapter.notifyDataSetChanged();
			runGetProductByListTask();
		}

		// Dismisses and drops each popup that is showing, so the next menu tap builds a fresh one.
		private void hidePopupMenu() {
			if (popMenuCategories != null && popMenuCategories.isShowing()) {
				popMenuCategories.dismiss();
				popMenuCategories = null;
			}
			if (popMenuBrands != null && popMenuBrands.isShowing()) {
				popMenuBrands.dismiss();
				popMenuBrands = null;
			}
			if (popMenuSort != null && popMenuSort.isShowing()) {
				popMenuSort.dismiss();
				popMenuSort = null;
			}
		}
	};

	/**
	 * Marks the product at pop_index as added. It rebuilds allJsonArray with that item's flage set
	 * to TAG_RECOMMEND_EXIST, so the adapter shows share instead of add. pop_index must still
	 * point at the added product. Any exception is only printed.
	 */
	final void addProductSuccess() {
		addProductsTask = null;
		try {
			MyShopFragment.setRefreshGoods();
			JSONArray tempJsonArray = new JSONArray();
			for (int i = 0; i < allJsonArray.length(); i++) {
				if (i == pop_index) {
					JSONObject json = allJsonArray.getJSONObject(i);
					json.remove("flage");
					json.put("flage", TAG_RECOMMEND_EXIST);
					tempJsonArray.put(json);
				} else {
					tempJsonArray.put(allJsonArray.get(i));
				}
			}
			allJsonArray = tempJsonArray;
			adapter.notifyDataSetChanged();
			ll_pullview.onRefreshComplete();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The null check covers calls made before initTitleBar has run.
	 */
	final void changeTitle(String parameter) {
		if (tvTopTitle != null) {
			tvTopTitle.setText(parameter);
		}
	}

	/**
	 * Accepts the response only when ResultCode is "1000" and Data is longer than five characters
	 * and is not the text null; Data must then parse as an array. It rebuilds allJson like
	 * onCreate does, but one level shallower: brands are taken from each category directly, and
	 * the first entry has Id 0.
	 */
	final void getCategorySuccess(JSONObject obj) throws JSONException {
		getCategoryTask = null;
		if (obj.getString("ResultCode").equals("1000")
				&& obj.getString("Data").length() > 5
				&& !obj.getString("Data").equalsIgnoreCase("null")) {
			JSONArray a = obj.getJSONArray("Data");
			JSONArray c = new JSONArray();
			for (int i = 0; i < a.length(); i++) {
				JSONArray b = a.getJSONObject(i).getJSONArray("Brands");
				for (int j = 0; j < b.length(); j++) {
					c.put(b.get(j));
				}
			}
			JSONObject o = new JSONObject();
			o.put("Name", getString(R.string.allCategories));
			o.put("Id", 0);
			o.put("Brands", c);
			JSONArray array = new JSONArray();
			array.put(0, o);
			for (int i = 0; i < a.length(); i++) {
				JSONObject oo = a.getJSONObject(i);
				oo.remove("Childs");
				array.put(oo);
			}
			allJson = array;
		}
	}

	/**
	 * Appends one page of products and decides between the grid and the empty placeholder. It
	 * applies the same ResultCode and Data checks as getCategorySuccess. A rejected response shows
	 * the server Message and steps mPage back.
	 */
	final void getProductByListSuccess(JSONObject obj) throws JSONException {
		getProuctByListTask = null;
		if (obj.getString("ResultCode").equals("1000")
				&& obj.getString("Data").length() > 5
				&& !obj.getString("Data").equalsIgnoreCase("null")) {
			JSONArray tempJsonArray = allJsonArray;
			try {
				newJsonArray = obj.getJSONArray("Data");
				if (newJsonArray.length() > 0) {
					for (int i = 0; i < newJsonArray.length(); i++) {
						allJsonArray.put(newJsonArray.getJSONObject(i));
					}
				} else {
					// An empty page means the end was reached, so mPage returns to the last page
					// that had data; for example, page 3 returning nothing leaves mPage at 2,
					// while page 1 stays 1.
					if (mPage > 1) {
						mPage--;
					}

				}
			} catch (Exception e) {
				if (mPage > 1) {
					mPage--;
				}
				allJsonArray = tempJsonArray;
				e.printStackTrace();
				Toast.makeText(mContext, getString(R.string.msg_request_erro),
						Toast.LENGTH_SHORT).show();
			}
			// Only the ll_null_sort part of the placeholder is shown, and its add section is
			// hidden.
			if (allJsonArray.length() == 0) {
				ll_pullview.setVisibility(View.GONE);
				mGoodNullView.ll_null = (LinearLayout) mNoGoodView
						.findViewById(R.id.ll_null_sort);
				mGoodNullView.ll_null.setVisibility(View.VISIBLE);
				mGoodNullView.ll_null_add = (LinearLayout) mNoGoodView
						.findViewById(R.id.ll_null_add);
				mGoodNullView.ll_null_add.setVisibility(View.GONE);
				mNoGoodView.setVisibility(View.VISIBLE);
			} else {
				ll_pullview.setVisibility(View.VISIBLE);
				mNoGoodView.setVisibility(View.GONE);
			}
			// Installs the pull listener and refreshes the grid, which also ends any running pull
			// animation.
			addListview();
		} else {
			Toast.makeText(mContext, obj.getString("Message"),
					Toast.LENGTH_SHORT).show();
			ll_pullview.onRefreshComplete();
			// A rejected page also steps mPage back, so the next pull asks for the same page
			// again.
			if (mPage > 1) {
				mPage--;
			}
		}
	}

	/**
	 * Wires the six sort checkboxes. Each listener resets to page 1, sets mSort to its column
	 * code, derives sequence from the checked state (checked gives 0, unchecked 1) and reloads
	 * through sortClickDo, so every tap on a box flips the direction.
	 */
	private void initSortView() {
		mSortDef = (CheckBox) findViewById(R.id.tvItemMenuDef);
		mSortDef.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				mPage = 1;
				mSort = 1;
				if (arg1) {
					sequence = 0;
				} else {
					sequence = 1;
				}
				sortClickDo(R.id.tvItemMenuDef);
			}
		});
		mSortPrice = (CheckBox) findViewById(R.id.tvItemMenuPrice);
		mSortPrice.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				mPage = 1;
				mSort = 2;
				if (arg1) {
					sequence = 0;
				} else {
					sequence = 1;
				}
				sortClickDo(R.id.tvItemMenuPrice);
			}
		});
		mSortRebate = (CheckBox) findViewById(R.id.tvItemMenuRebate);
		mSortRebate
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						mPage = 1;
						// Rebate is code 4 and sales code 3, following the mSort list rather than
						// the order in which the boxes are wired.
						mSort = 4;
						if (arg1) {
							sequence = 0;
						} else {
							sequence = 1;
						}
						sortClickDo(R.id.tvItemMenuRebate);
					}
				});
		mSortSales = (CheckBox) findViewById(R.id.tvItemMenuSales);
		mSortSales.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				mPage = 1;
				mSort = 3;
				if (arg1) {
					sequence = 0;
				} else {
					sequence = 1;
				}
				sortClickDo(R.id.tvItemMenuSales);
			}
		});
		mSortStock = (CheckBox) findViewById(R.id.tvItemMenuStock);
		mSortStock.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				mPage = 1;
				mSort = 5;
				if (arg1) {
					sequence = 0;
				} else {
					sequence = 1;
				}
				sortClickDo(R.id.tvItemMenuStock);
			}
		});
		mSortTime = (CheckBox) findViewById(R.id.tvItemMenuTime);
		mSortTime.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				mPage = 1;
				mSort = 6;
				if (arg1) {
					sequence = 0;
				} else {
					sequence = 1;
				}
				sortClickDo(R.id.tvItemMenuTime);
			}
		});
	}

	/**
	 * Starts adding the product at pop_index: reads its id into addProID and runs AddProductsTask.
	 * A missing entry or id shows msg_addgoodsed instead; duration 0 is Toast.LENGTH_SHORT.
	 */
	final void onAddGoods() {
		try {
			if (!ProgressDialogOperate.isShowing()) {
				ProgressDialogOperate.showProgressDialog(mContext, handler);
			}
			addProID = allJsonArray.getJSONObject(pop_index).getString("id");
			runAddProductsTask();
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.msg_addgoodsed), 0).show();
		}
	}

	/**
	 * Marks the product with the given id as added and rewrites its url so the last path segment
	 * becomes the stored myshop id plus ".html"; for example, x/y/77.html with shop id 42 becomes
	 * x/y/42.html. An id of 0 or less does nothing.
	 */
	private void refreshGoodsList(int goodId) {
		JSONArray tempJsonArray = new JSONArray();
		if (goodId > 0) {
			try {
				for (int i = 0; i < allJsonArray.length(); i++) {
					JSONObject json = allJsonArray.getJSONObject(i);
					if (json.getInt("id") == goodId) {
						// 添加成功，修改商品列表json覆盖
						json.remove("flage");
						json.put("flage", TAG_RECOMMEND_EXIST);
						String myXiaopuInfoJson = sharedPreferencesHelper
								.getStringValue("myshop");
						String url = json.getString("url");
						// lastIndexOf gives -1 when there is no slash, so substring(0, 0) drops
						// the whole url and only the shop id plus ".html" remains.
						int index = url.lastIndexOf('/');
						JSONObject myXiaopuInfo = new JSONObject(
								myXiaopuInfoJson);
						String myshopid = myXiaopuInfo.getString("id");
						String newUrl = url.substring(0, index + 1) + myshopid
								+ ".html";
						json.remove("url");
						json.put("url", newUrl);
					}
					tempJsonArray.put(json);
				}
				allJsonArray = tempJsonArray;
				adapter.notifyDataSetChanged();
				ll_pullview.onRefreshComplete();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext, getString(R.string.msg_request_erro),
						Toast.LENGTH_SHORT).show();
				stopAllTask();
			}
		}
	}

	/**
	 * Allows one add at a time; while an add is still referenced, another request only shows the
	 * tokenpast message.
	 */
	private void runAddProductsTask() {
		if (addProductsTask == null) {
			if (!ProgressDialogOperate.isShowing()) {
				ProgressDialogOperate.showProgressDialog(mContext, handler);
			}
			addProductsTask = new AddProductsTask(mContext, handler);
			addProductsTask.execute(addProID);
		} else {
			UiUtils.ToastMessage(this, getString(R.string.tokenpast));
		}
	}

	/**
	 * Starts one category request with arguments "1" and "1"; the field is cleared by
	 * getCategorySuccess or message 73, so another request can start after that.
	 */
	private void runGetCategoryTask() {
		if (getCategoryTask == null) {
			getCategoryTask = new GetCategoryTask(mContext, handler);
			getCategoryTask.executeOnExecutor(threadPool, "1", "1");
		}
	}

	/**
	 * Page 1 shows the progress dialog; later pages rely on the pull spinner. A pending list
	 * request is cancelled and replaced. Argument order is category, mJgId, sort, page,
	 * sequence, brand.
	 */
	final void runGetProductByListTask() {
		if (mPage <= 1) {
			ProgressDialogOperate.showProgressDialog(mContext, handler);
		}
		if (getProuctByListTask != null) {
			getProuctByListTask.cancel(true);
		}
		getProuctByListTask = new GetProuctByListTask(mContext, handler);
		// sequence comes from whichever ran last, the checkbox listeners or handleSortSate.
		String[] cmd = {
				mCategoryId + "",
				mJgId + "",
				mSort + "",
				mPage + "",
				String.valueOf(sequence) + "",
				mBbrandId + "" };
		// stopAllTask shuts the pool down after errors, and a shut-down executor rejects new work,
		// so a fresh pool is made first.
		if (threadPool.isShutdown()) {
			threadPool = Executors.newFixedThreadPool(5);
		}
		getProuctByListTask.executeOnExecutor(threadPool, cmd);
	}

	/**
	 * Sends only category, mJgId, sort and page, and starts nothing while a previous roam task is
	 * still referenced.
	 */
	private void runGetRoamProductByListTask() {
		if (mPage <= 1) {
			ProgressDialogOperate.showProgressDialog(mContext, handler);
		}
		if (getRoamProuctByListTask == null) {
			ProgressDialogOperate.showProgressDialog(mContext, handler);
			getRoamProuctByListTask = new GetRoamProuctByListTask(mContext,
					handler);
			String[] cmd = {
					mCategoryId + "",
					mJgId + "" + "",
					mSort + "" + "",
					mPage + "" };
			getRoamProuctByListTask.executeOnExecutor(threadPool, cmd);
		}
	}

	/**
	 * Type 1 highlights the categories label, type 2 the brands label, and any other value greys
	 * both.
	 */
	final void setColor(int type) {
		switch (type) {
		case 1:
			menuCategoriesName
					.setTextColor(getResources().getColor(R.color.pink));
			menuBrandsName.setTextColor(getResources().getColor(R.color.gray7));
			break;
		case 2:
			menuCategoriesName.setTextColor(getResources()
					.getColor(R.color.gray7));
			menuBrandsName.setTextColor(getResources().getColor(R.color.pink));
			break;
		default:
			menuCategoriesName.setTextColor(getResources()
					.getColor(R.color.gray7));
			menuBrandsName.setTextColor(getResources().getColor(R.color.gray7));
			break;
		}
	}

	/**
	 * One click handler for the back button, both filter menus and the three clickable parts of
	 * every grid cell; the cell cases first read the row position, which the adapter stored in the
	 * view's tag, into pop_index.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_top_back:
				finish();
				break;
			case R.id.LinearLayoutMenuCategories:
				setColor(1);
				showCategoriesList(v);
				break;
			case R.id.LinearLayoutMenubrands:
				setColor(2);
				showBrandsList(v);
				break;
			case R.id.iv_sort_good_share:
				pop_index = Integer.parseInt(v.getTag().toString());
				try {
					JSONObject json = allJsonArray.getJSONObject(pop_index);
					ShareSdkUtils.onShareGoods(SortSaleActivity.this, json);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case R.id.iv_sort_good_add:
				pop_index = Integer.parseInt(v.getTag().toString());
				onAddGoods();
				break;
			case R.id.ll_goods_main_sale_sort:
				pop_index = Integer.parseInt(v.getTag().toString());
				onPreview();
				break;
			default:
				break;
			}
		}

		// Acts as a toggle: a showing brand popup is closed; otherwise a new one is built from
		// allJson and the current category and shown 5 pixels right of and below the tapped menu.
		private void showBrandsList(View v) {
			if (popMenuBrands != null && popMenuBrands.isShowing()) {
				popMenuBrands.dismiss();
				popMenuBrands = null;
			} else {
				popMenuBrands = new RecommendGoodsPopupWindow(mContext,
						handler, RecommendGoodsPopupWindow.TYPE_BRAND,
						mCategoryId, allJson, menuBrandsName.getText()
								.toString());
				mContext.getSystemService(Context.WINDOW_SERVICE);
				popMenuBrands.showAsDropDown(v, 5, 5);
			}
		}

		// The same toggle for categories, anchored to ll_categories_menu rather than to the tapped
		// view.
		private void showCategoriesList(View v) {
			if (popMenuCategories != null && popMenuCategories.isShowing()) {
				popMenuCategories.dismiss();
				popMenuCategories = null;
			} else {
				popMenuCategories = new RecommendGoodsPopupWindow(mContext,
						handler, RecommendGoodsPopupWindow.TYPE_CATEGORIES,
						mCategoryId, allJson, menuCategoriesName.getText()
								.toString());
				mContext.getSystemService(Context.WINDOW_SERVICE);
				popMenuCategories.showAsDropDown(findViewById(R.id.ll_categories_menu));
			}
		}
	};

	/**
	 * Highlights the chosen column, empties the list and requests page 1 with the mSort and
	 * sequence that the checkbox listener just set.
	 */
	final void sortClickDo(int type) {
		setFilterTextViewState2(type, salenumCurrSequence);
		allJsonArray = new JSONArray();
		adapter.notifyDataSetChanged();
		runGetProductByListTask();
	}

	/**
	 * Cancels the list and add tasks, clears their fields so new ones can start, and shuts down
	 * threadPool; the roam and category tasks are not touched.
	 */
	final void stopAllTask() {
		if (getProuctByListTask != null) {
			getProuctByListTask.cancel(true);
			getProuctByListTask = null;
		}
		if (addProductsTask != null) {
			addProductsTask.cancel(true);
			addProductsTask = null;
		}
		if (threadPool != null && !threadPool.isShutdown()) {
			threadPool.shutdown();
		}
	}

	/**
	 * Reports the page's start and end to the Baidu statistics service.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Sets the pull listener again after each accepted load. A pull while a list request is
	 * pending does nothing; otherwise it moves to the next page and requests it, and the results
	 * are appended.
	 */
	public void addListview() {
		ll_pullview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				if (getProuctByListTask != null) {
					return;
				}
				mPage++;
				runGetProductByListTask();
			}
		});
		adapter.notifyDataSetChanged();
		ll_pullview.onRefreshComplete();
	}

	/**
	 * Computes sequence for a sort chosen from the popup. State holds what the next tap gives
	 * (false gives 1, true gives 0), and a Swift column restores LastState, so returning to a
	 * column repeats its last direction. Example: price gives 1, then sales, then price again
	 * gives 1, and one more price tap gives 0. Sort 1 matches no case and leaves sequence
	 * unchanged.
	 */
	protected void handleSortSate(int currSequence) {
		switch (currSequence) {
		case 2:
			if (this.clickPriceSwift == true) {
				clickPriceState = clickPriceLastState;
			}
			clickPriceLastState = clickPriceState;
			if (clickPriceState == false) {
				priceCurrSequence = 1;
				clickPriceState = true;
			} else {
				priceCurrSequence = 0;
				clickPriceState = false;
			}
			sequence = priceCurrSequence;
			clickPriceSwift = false;
			clickRebateSwift = true;
			clickSaleNumSwift = true;
			clickStockSwift = true;
			clickTimeSwift = true;
			break;
		case 3:
			if (this.clickSaleNumSwift == true) {
				clickSaleNumState = clickSaleNumLastState;
			}
			clickSaleNumLastState = clickSaleNumState;
			if (clickSaleNumState == false) {
				salenumCurrSequence = 1;
				clickSaleNumState = true;
			} else {
				salenumCurrSequence = 0;
				clickSaleNumState = false;
			}
			sequence = salenumCurrSequence;
			clickPriceSwift = true;
			clickRebateSwift = true;
			clickSaleNumSwift = false;
			clickStockSwift = true;
			clickTimeSwift = true;
			break;
		case 4:
			if (this.clickRebateSwift == true) {
				clickRebateState = clickRebateLastState;
			}
			clickRebateLastState = clickRebateState;
			if (clickRebateState == false) {
				rebateCurrSequence = 1;
				clickRebateState = true;
			} else {
				rebateCurrSequence = 0;
				clickRebateState = false;
			}
			sequence = rebateCurrSequence;
			clickPriceSwift = true;
			clickRebateSwift = false;
			clickSaleNumSwift = true;
			clickStockSwift = true;
			clickTimeSwift = true;
			break;
		case 5:
			if (this.clickStockSwift == true) {
				clickStockState = clickStockLastState;
			}
			clickStockLastState = clickStockState;
			if (clickStockState == false) {
				stockCurrSequence = 1;
				clickStockState = true;
			} else {
				stockCurrSequence = 0;
				clickStockState = false;
			}
			sequence = stockCurrSequence;
			clickPriceSwift = true;
			clickRebateSwift = true;
			clickSaleNumSwift = true;
			clickStockSwift = false;
			clickTimeSwift = true;
			break;
		case 6:
			if (this.clickTimeSwift == true) {
				clickTimeState = clickTimeLastState;
			}
			clickTimeLastState = clickTimeState;
			if (clickTimeState == false) {
				timeCurrSequence = 1;
				clickTimeState = true;
			} else {
				timeCurrSequence = 0;
				clickTimeState = false;
			}
			sequence = timeCurrSequence;
			clickPriceSwift = true;
			clickRebateSwift = true;
			clickSaleNumSwift = true;
			clickTimeSwift = false;
			clickStockSwift = true;
			break;
		}
	}

	/**
	 * Gives the chosen checkbox the pink background and white text, and resets the other five to a
	 * transparent background and gray7 text; an unknown id changes nothing.
	 */
	public void setFilterTextViewState2(int button, int posi) {
		switch (button) {
		case R.id.tvItemMenuDef:
			mSortDef.setBackgroundResource(R.drawable.menupink);
			mSortPrice.setBackgroundColor(Color.TRANSPARENT);
			mSortRebate.setBackgroundColor(Color.TRANSPARENT);
			mSortSales.setBackgroundColor(Color.TRANSPARENT);
			mSortStock.setBackgroundColor(Color.TRANSPARENT);
			mSortTime.setBackgroundColor(Color.TRANSPARENT);
			mSortDef.setTextColor(Color.WHITE);
			mSortPrice.setTextColor(getResources().getColor(R.color.gray7));
			mSortRebate.setTextColor(getResources().getColor(R.color.gray7));
			mSortSales.setTextColor(getResources().getColor(R.color.gray7));
			mSortStock.setTextColor(getResources().getColor(R.color.gray7));
			mSortTime.setTextColor(getResources().getColor(R.color.gray7));
			break;
		case R.id.tvItemMenuSales:
			mSortDef.setBackgroundColor(Color.TRANSPARENT);
			mSortPrice.setBackgroundColor(Color.TRANSPARENT);
			mSortRebate.setBackgroundColor(Color.TRANSPARENT);
			mSortSales.setBackgroundResource(R.drawable.menupink);
			mSortStock.setBackgroundColor(Color.TRANSPARENT);
			mSortTime.setBackgroundColor(Color.TRANSPARENT);
			mSortDef.setTextColor(getResources().getColor(R.color.gray7));
			mSortPrice.setTextColor(getResources().getColor(R.color.gray7));
			mSortRebate.setTextColor(getResources().getColor(R.color.gray7));
			mSortSales.setTextColor(Color.WHITE);
			mSortStock.setTextColor(getResources().getColor(R.color.gray7));
			mSortTime.setTextColor(getResources().getColor(R.color.gray7));
			break;
		case R.id.tvItemMenuRebate:
			mSortDef.setBackgroundColor(Color.TRANSPARENT);
			mSortPrice.setBackgroundColor(Color.TRANSPARENT);
			mSortRebate.setBackgroundResource(R.drawable.menupink);
			mSortSales.setBackgroundColor(Color.TRANSPARENT);
			mSortStock.setBackgroundColor(Color.TRANSPARENT);
			mSortTime.setBackgroundColor(Color.TRANSPARENT);
			mSortDef.setTextColor(getResources().getColor(R.color.gray7));
			mSortPrice.setTextColor(getResources().getColor(R.color.gray7));
			mSortRebate.setTextColor(Color.WHITE);
			mSortSales.setTextColor(getResources().getColor(R.color.gray7));
			mSortStock.setTextColor(getResources().getColor(R.color.gray7));
			mSortTime.setTextColor(getResources().getColor(R.color.gray7));
			break;
		case R.id.tvItemMenuPrice:
			mSortDef.setBackgroundColor(Color.TRANSPARENT);
			mSortPrice.setBackgroundResource(R.drawable.menupink);
			mSortRebate.setBackgroundColor(Color.TRANSPARENT);
			mSortSales.setBackgroundColor(Color.TRANSPARENT);
			mSortStock.setBackgroundColor(Color.TRANSPARENT);
			mSortTime.setBackgroundColor(Color.TRANSPARENT);
			mSortDef.setTextColor(getResources().getColor(R.color.gray7));
			mSortPrice.setTextColor(Color.WHITE);
			mSortRebate.setTextColor(getResources().getColor(R.color.gray7));
			mSortSales.setTextColor(getResources().getColor(R.color.gray7));
			mSortStock.setTextColor(getResources().getColor(R.color.gray7));
			mSortTime.setTextColor(getResources().getColor(R.color.gray7));
			break;
		case R.id.tvItemMenuTime:
			mSortDef.setBackgroundColor(Color.TRANSPARENT);
			mSortPrice.setBackgroundColor(Color.TRANSPARENT);
			mSortRebate.setBackgroundColor(Color.TRANSPARENT);
			mSortSales.setBackgroundColor(Color.TRANSPARENT);
			mSortStock.setBackgroundColor(Color.TRANSPARENT);
			mSortTime.setBackgroundResource(R.drawable.menupink);
			mSortDef.setTextColor(getResources().getColor(R.color.gray7));
			mSortPrice.setTextColor(getResources().getColor(R.color.gray7));
			mSortRebate.setTextColor(getResources().getColor(R.color.gray7));
			mSortSales.setTextColor(getResources().getColor(R.color.gray7));
			mSortStock.setTextColor(getResources().getColor(R.color.gray7));
			mSortTime.setTextColor(Color.WHITE);
			break;
		case R.id.tvItemMenuStock:
			mSortDef.setBackgroundColor(Color.TRANSPARENT);
			mSortPrice.setBackgroundColor(Color.TRANSPARENT);
			mSortRebate.setBackgroundColor(Color.TRANSPARENT);
			mSortSales.setBackgroundColor(Color.TRANSPARENT);
			mSortStock.setBackgroundResource(R.drawable.menupink);
			mSortTime.setBackgroundColor(Color.TRANSPARENT);
			mSortDef.setTextColor(getResources().getColor(R.color.gray7));
			mSortPrice.setTextColor(getResources().getColor(R.color.gray7));
			mSortRebate.setTextColor(getResources().getColor(R.color.gray7));
			mSortSales.setTextColor(getResources().getColor(R.color.gray7));
			mSortStock.setTextColor(Color.WHITE);
			mSortTime.setTextColor(getResources().getColor(R.color.gray7));
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Opens the product at pop_index. A roam shop opens WebActivity with previewUrl and a store
	 * object holding only storeid. Otherwise, a non-empty LinkUrl opens that link, and any
	 * remaining item opens ActGoodsDetail for a result. Any exception, such as a missing key, is
	 * only printed.
	 */
	public void onPreview() {
		try {
			JSONObject jsonObject = allJsonArray.getJSONObject(pop_index);
			if (isRoamShop) {
				Intent intent = new Intent(mContext, WebActivity.class);
				JSONObject json = new JSONObject();
				json.put("id", jsonObject.getString("storeid"));
				intent.putExtra("sharegood", true);
				intent.putExtra("storeinfo", json.toString());
				intent.putExtra("jsongoods", jsonObject.toString());
				intent.putExtra("showShareCredit", false);
				intent.putExtra("url",
						jsonObject.getString("previewUrl"));
				startActivity(intent);
			} else {
				String linkurl = jsonObject.getString("LinkUrl");
				if (linkurl != null && !linkurl.equals("")) {
					Intent intent = new Intent(mContext, WebActivity.class);
					// The stored username is decoded, prefixed with telphone= and Base64-encoded,
					// and the result is appended after "?" as the whole query string.
					String telphone = Base64Util
							.decodeStr(sharedPreferencesHelper
									.getStringValue(" username"));
					telphone = "telphone=" + telphone;
					byte[] tel = telphone.getBytes();
					String s = new String(Base64.encode(tel, Base64.DEFAULT));
					intent.putExtra("url", linkurl + "?" + s);
					startActivity(intent);
				} else {
					Intent intent = new Intent(mContext,
							ActGoodsDetail.class);
					if (TAG_RECOMMEND_EXIST.equals(jsonObject
							.getString("flage"))) {
						intent.putExtra("addgoods", false);
					} else {
						intent.putExtra("addgoods", true);
					}
					intent.putExtra("id", jsonObject.getString("id"));
					// RESULT_ADD_GOODS lets onActivityResult mark the item as added when the
					// details screen reports success.
					startActivityForResult(intent, RESULT_ADD_GOODS);
					((Activity) mContext).overridePendingTransition(
							R.anim.zoomout, R.anim.zoomin);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only a RESULT_OK reply with data counts, and it reuses addProductSuccess, so pop_index must
	 * still point at the product that onPreview opened.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case RESULT_ADD_GOODS:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					addProductSuccess();
				}
			}
			break;
		default:
			break;
		}
	}

}

/*
 * Shows the user's own store: a header with the store name, logo and sort controls above a
 * two-column, pull-to-refresh grid of the store's products. Header checkboxes, pull gestures and
 * item taps post messages to one Handler. Its cases call the list methods, which set sort, page
 * and sequence and start a background product-list request. Results return to the same Handler,
 * which replaces or extends productJsonArray and tells MyListAdapter to redraw. Store details are
 * cached in shared preferences under "myshop" and reloaded from the server when the static refresh
 * flags ask for it.
 */
package com.chinamobile.hejushushang.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zenrario.okhttp.RequestParams;
import com.chinamobile.hejushushang.HeXiaoBaoApplication;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.http.HttpHelper;
import com.chinamobile.hejushushang.http.ReqCallBack;
import com.chinamobile.hejushushang.refresh.GridView2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.chinamobile.hejushushang.refresh.PullToRefreshGridView2;
import com.chinamobile.hejushushang.task.DeleteProductAsyncTask;
import com.chinamobile.hejushushang.task.GetStoreProductListAsyncTask;
import com.chinamobile.hejushushang.task.GetStoreTask;
import com.chinamobile.hejushushang.task.SendDeviceInfoTask;
import com.chinamobile.hejushushang.util.Base64Util;
import com.chinamobile.hejushushang.util.GoodsFilterDropMenu;
import com.chinamobile.hejushushang.util.GoodsTypeFilterDropMenu;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.chinamobile.hejushushang.widget.CircleImageViewNew;
import static com.chinamobile.hejushushang.activity.QiniuConstants.*;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The fragment keeps its product list, sort state and task references in instance fields, so they
 * survive as long as the fragment instance does, even when its view is rebuilt.
 */
public class MyShopFragment extends BaseFragment {

	protected static final String TAG = "MyShopFragment";
	/**
	 * Filled from the "id" of the store JSON in initHeaderView; fastjson's getIntValue gives 0
	 * when the key is absent.
	 */
	public int storeId;
	ImageView img_top;

	PullToRefreshGridView2 ll_pullview;
	// 排序 价格
	private int priceCurrSequence = 1;
	// 返利
	private int rebateCurrSequence = 1;
	// 销量
	int salenumCurrSequence = 1;
	/**
	 * Direction value sent as the fifth request parameter. The toggle methods set it to 1 or 0,
	 * and getProductListTask forces it to 0 while isNeedRefreshMyGoods is set.
	 */
	int sequence = 1;

	// 时间
	private int timeCurrSequence = 1;

	/**
	 * For each sort key, the direction that the next tap on that key will produce: false gives
	 * sequence 1, true gives sequence 0.
	 */
	private boolean clickPriceState = false;
	private boolean clickRebateState = false;
	private boolean clickTimeState = false;
	private boolean clickSaleNumState = false;
	/**
	 * Set to true for a key when a different key is chosen. On the next tap of this key, its state
	 * is then restored from the matching LastState field instead of flipping on from its current
	 * value.
	 */
	private boolean clickPriceSwift = false;
	private boolean clickRebateSwift = false;
	private boolean clickSaleNumSwift = false;
	private boolean clickTimeSwift = false;

	/**
	 * The state each key had just before its last toggle. It is used to restore that key's state
	 * when the user comes back to it from another key.
	 */
	private boolean clickPriceLastState = false;
	private boolean clickRebateLastState = false;
	private boolean clickTimeLastState = false;
	private boolean clickSaleNumLastState = false;

	GridView2 actualListView = null;
	MyListAdapter adapter = null;

	GetStoreTask getStoreTask = null;
	GetStoreProductListAsyncTask getStoreProductListTask = null;
	private DeleteProductAsyncTask deleteProductAsyncTask = null;
	SendDeviceInfoTask sendDeviceInfoTask = null;
	/**
	 * The hosting activity, set in onCreateView before initView runs. It serves as the Context for
	 * dialogs, tasks, preferences and string lookups.
	 */
	FragmentActivity mConextActivity;
	/**
	 * Sort code sent as the first request parameter. The default of 6 is the same code
	 * getAddtimeList uses, so the first load matches the time sort that initView highlights.
	 */
	int sort = 6;
	/**
	 * One-based page number sent as the second parameter. MSG_REQUEST_NEXTPAGE raises it, and
	 * every sort method, a pull-down refresh and a full list result reset it to 1.
	 */
	int page = 1;

	String keyword = null;
	int pop_index = 0;
	/**
	 * Static, so the label of the last left-menu choice is shared by every instance. It is passed
	 * to GoodsFilterDropMenu when that menu opens.
	 */
	static String lastSelectLeftMenu = null;
	JSONObject lastMyShopTypeMenu = null;

	/**
	 * These static flags can be raised by other code through setRefreshGoods and
	 * setRefreshShoppingCar. They are acted on in onResume, and isNeedRefreshMyGoods is also
	 * checked in initValue.
	 */
	public static boolean isNeedRefreshMyGoods = false;
	public static boolean isNeedRefreshMyShop = false;
	public static boolean needRefreshShoppingCar = false;

	public PopupWindow typeGoodMenu = null;

	private TextView mSortType;
	private CheckBox mSortTime;
	private CheckBox mSortSales;
	private CheckBox mSortPrice;
	private CheckBox mSortRebate;

	/**
	 * Store details (storeName, storeLogo, id) read by initHeaderView. They come from the "myshop"
	 * cache first and are replaced by the server's Data object when the store request succeeds.
	 */
	private JSONObject myShopJson = new JSONObject();
	/**
	 * The only data source MyListAdapter reads. It starts empty, so the first initValue always
	 * requests page one. A full result replaces the array, and a later-page result appends to it.
	 */
	JSONArray productJsonArray = new JSONArray();
	MyShopView myShopView;
	public PopupWindow pwGoodCtgLeftMenu = null;
	int viewStatus = 0;
	private SharedPreferencesHelper sharedPreferencesHelper;
	/**
	 * Mirrors whether the back-to-top button is showing, as set by scrollListener. initValue only
	 * reloads flagged goods while it is true.
	 */
	public boolean TAG_VISIBLE = false;
	private String storeName;
	private String storeLogo;

	private LinearLayout top_menu;

	private View myShopHeader;

	ImageButton shopcar_btn;

	/**
	 * 读取本地保存的店铺信息
	 */
	final void getSavedStoreInfo() {
		// If the stored value is missing or not valid JSON, parsing fails or yields null and the
		// current myShopJson is kept. This runs before initHeaderView so the header can show
		// cached details at once.
		final String myshop = sharedPreferencesHelper.getStringValue("myshop");

		try {
			// A parse failure or missing data keeps the previous myShopJson.
			final JSONObject saved = JSON.parseObject(myshop);
			if (saved != null) {
				myShopJson = saved;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 店铺商品分类菜单的类型
	 */
	private final int TYPE_MYSHOP_CATEGORY = 1;

	@Override
	public View onCreateView(LayoutInflater mInflater, ViewGroup mContainer,
			Bundle mBundle) {
		View mView = mInflater.inflate(R.layout.fragment_my_shop, mContainer, false);
		mContext = getActivity();
		// This must be assigned before initView, because initView reads mConextActivity for
		// strings and preferences. initValue then depends on the views that initView created.
		mConextActivity = getActivity();
		// 创建UI
		initView(mView);

		setToolbarSearch(mView, this.getString(R.string.layout_activitysearch_myshop),
				false);
		// 初始化
		initValue();
		return mView;
	}

	/**
	 * Decides how to fill the grid when the view is (re)created. An empty list triggers a request.
	 * A kept list is either reloaded by time, when flagged and the back-to-top button is visible,
	 * or simply re-bound to the new adapter.
	 */
	private void initValue() {

		img_top.setBackgroundResource(R.mipmap.ic_back_top);
		img_top.setVisibility(View.GONE);
		sharedPreferencesHelper = SharedPreferencesHelper
				.getInstance(mConextActivity);

		// 获取商品信息
		if (productJsonArray == null || productJsonArray.size() == 0) {

			// The flag is cleared only after the call, so getProductListTask still sees it and
			// sends sequence 0 for this request.
			getProductListTask(null);
			isNeedRefreshMyGoods = false;
		} else {
			// Example: a list is already held, isNeedRefreshMyGoods is true, but the user is at
			// the top (TAG_VISIBLE false). The else branch runs, the old list is shown, and the
			// flag stays set until onResume handles it.
			if (isNeedRefreshMyGoods && TAG_VISIBLE) {
				getAddtimeList();
				isNeedRefreshMyGoods = false;
			} else {
				actualListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				ll_pullview.onRefreshComplete();
			}
		}

		getShoppingCarStatus();
	}

	/**
	 * 获取购物车的状态
	 */
	private void getShoppingCarStatus() {

		// Asks the server whether the cart holds anything and swaps the cart button icon to match.
		// Any parse or null error in the reply is caught and leaves the icon unchanged.
		HttpHelper.loadHttpData(
				"/ProductServer/ShopCart/IsExistInCart",
				new ReqCallBack<Object>() {

					@Override
					public void onReqSuccess(Object result) {
						try {
							JSONObject jsonResult = JSON.parseObject(result
									.toString());

							final String code = jsonResult
									.getString("ResultCode");
							final String message = jsonResult
									.getString("Message");

							// 如果返回为True 显示购物车的状态
							if (code.equals("1000")) {

								// Only ResultCode "1000" carries a Data boolean: true picks
								// shoppingcar2, false the plain icon.
								final boolean data = jsonResult
										.getBoolean("Data");
								if (data) {
									shopcar_btn
											.setBackgroundResource(R.drawable.shoppingcar2);
								} else {
									shopcar_btn
											.setBackgroundResource(R.drawable.shoppingcar);
								}

							} else if (!message
									.equals(AppConstants.NOTLOGIN_TIP)) {
								// On other codes the plain icon is set unless the message is the
								// not-logged-in tip, in which case the icon is left as it was.
								shopcar_btn
										.setBackgroundResource(R.drawable.shoppingcar);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// 请求时失败回调
					@Override
					public void onReqFailed(String errorMsg) {

						// 获取失败不做提示，显示默认的购物车图标
						shopcar_btn.setBackgroundResource(R.drawable.shoppingcar);
					}

				});

	}

	/**
	 * Central dispatcher for task results and UI events. Cases that fill message trigger one toast
	 * after the switch, unless the text is the not-logged-in tip. All other cases leave message
	 * empty and show nothing more.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			JSONObject jo = null;
			String resultCodeTrue = "";
			String message = "";
			switch (msg.what) {

			case MSG_TASK_SUCCEED:
				message = ((JSONObject) msg.obj)
						.getString("Message");
				break;

			// The progress dialog is closed first. Only code "1000" passes the server message on
			// to the toast; any other code shows the generic network error and no second toast.
			case MSG_REQUEST_SUCCEED:
				ProgressDialogOperate.dismissProgressDialog();
				jo = (JSONObject) msg.obj;
				resultCodeTrue = jo.getString("ResultCode");
				if (resultCodeTrue.equals("1000")) {

					message = jo.getString("Message");

				} else {
					Toast.makeText(mConextActivity, R.string.hxb_error_network_message, Toast.LENGTH_SHORT).show();
				}

				break;

			case MSG_REQUEST_FAILED:
				// Concatenation turns a null obj into the text "null", which is non-empty and so
				// is shown.
				message = "" + msg.obj;
				ProgressDialogOperate.dismissProgressDialog();
				break;

			case QiniuConstants.MSG_CHANGE_SHOPPING_CAR_STATE:
				boolean isExist = ((Boolean) msg.obj).booleanValue();
				if (isExist) {
					shopcar_btn
							.setBackgroundResource(R.drawable.shoppingcar2);
				} else {
					shopcar_btn
					.setBackgroundResource(R.drawable.shoppingcar);
				}
				break;

			case QiniuConstants.MSG_TASK_SEND_DEVICEINFO_SUCCESSED:
				onSendDeviceInfoSuccess();
				break;

			// A full list result: onGetStoreProductListSuccess replaces the list and resets page
			// to 1 before the pull indicator and dialog are closed.
			case QiniuConstants.MSG_TASK_GET_STORE_PRODUCTLIST_SUCCESSED:
				onGetStoreProductListSuccess(JSON.parseObject((String) msg.obj));
				ll_pullview.onRefreshComplete();
				ProgressDialogOperate.dismissProgressDialog();
				break;

			case 80: // a later page: its goods follow the ones shown
				getStoreProductListTask = null;
				// Here page keeps the value MSG_REQUEST_NEXTPAGE raised, so the next pull-up asks
				// for the page after this one.
				productJsonArray.addAll(JSON.parseObject((String) msg.obj).getJSONArray("Data"));
				addListview();
				ll_pullview.onRefreshComplete();
				ProgressDialogOperate.dismissProgressDialog();
				break;

			case QiniuConstants.MSG_TASK_DELETE_PRODUCT_SUCCESSED:
				onDeleteProduct((JSONObject) msg.obj);
				break;

			case QiniuConstants.MSG_TASK_GET_STORE_SUCCESSED:
				jo = JSON.parseObject((String) msg.obj);
				getStoreTask = null;
				isNeedRefreshMyShop = false;
				ProgressDialogOperate.dismissProgressDialog();
				// An empty or null reply, or one without Data, leaves the cached store and header
				// as they were. isNeedRefreshMyShop is still cleared, so onResume does not retry.
				if (jo != null && jo.size() != 0) {
					// 保存从服务器得到的店铺数据
					final JSONObject data = jo.getJSONObject("Data");
					if (data != null) {
						myShopJson = data;
						sharedPreferencesHelper.putStringValue("myshop", data.toString());
						initHeaderView(myShopHeader);
					}
				}
				break;

			// Clearing the task reference here lets the next list request start; without it
			// getProductListTask would drop every later call.
			case MSG_TASK_FAILED:
				message = "" + msg.obj;
				getStoreProductListTask = null;
				ll_pullview.onRefreshComplete();
				ProgressDialogOperate.dismissProgressDialog();
				break;

			// page is raised before the call, whether or not getProductListTask actually starts a
			// request.
			case QiniuConstants.MSG_REQUEST_NEXTPAGE:
				ProgressDialogOperate.dismissProgressDialog();
				page++;
				getProductListTask(null);
				break;

			case QiniuConstants.MSG_PULLFIRSTPAGE:

				page = 1;

				getProductListTask(null);

				break;

			case QiniuConstants.MSG_PREVIEW:
				onPreview();
				break;

			case QiniuConstants.MSG_DELETE:
				onDelete();
				break;

			// arg1 carries the id of the tapped sort control. The highlight is moved first, then
			// the matching list method starts a request, or the category menu is toggled for the
			// type control.
			case QiniuConstants.MSG_TYPE:
				int id = msg.arg1;
				setFilterTextViewState2(id, sequence);
				switch (id) {

				case R.id.layout_dropmeny_sortprice:
					getPriceList();
					break;

				case R.id.layout_dropmeny_sortrebate:
					getRebatesList();

					break;

				case R.id.layout_dropmeny_sortsales:
					getMySalesList();
					break;

				case R.id.layout_dropmeny_sortTime:
					getAddtimeList();
					break;

				case R.id.layout_dropmeny_sorttype:
					MyShopFragment.this.showCategory(TYPE_MYSHOP_CATEGORY);
					break;
				}
				break;

			// The chosen entry's "id" becomes the category filter. sort, page and sequence keep
			// their current values.
			case QiniuConstants.MSG_GOODSTYPE:
				JSONObject lastLeftGoodsJo = (JSONObject) msg.obj;

				getProductListTask(lastLeftGoodsJo.getString("id"));
				break;

			// Records the chosen label and clears the type filter, then matches it against the
			// localized labels. Rebates is compared ignoring case. A label that matches none is
			// only recorded.
			case QiniuConstants.MSG_GOODSCTG:
				String lastSelectText = (String) msg.obj;
				lastSelectLeftMenu = lastSelectText;
				lastMyShopTypeMenu = null;
				if (lastSelectText.equals(getString(R.string.shop_show_addtime))) {
					getAddtimeList();
				} else if (lastSelectText.equals(getString(R.string.shop_show_price))) {
					getPriceList();
				} else if (lastSelectText
						.equalsIgnoreCase(getString(R.string.shop_show_rebates))) {
					getRebatesList();
				} else if (lastSelectText.equals(getString(R.string.shop_show_def))) {
					getMyshopList();
				} else if (lastSelectText.equals(getString(R.string.shop_show_sale))) {
					getMySalesList();
				}
				break;
			}

			if (!message.equals("")) {
				if (!message.equalsIgnoreCase(AppConstants.NOTLOGIN_TIP)) {
					Toast.makeText(MyShopFragment.this.getActivity(),
							"" + message, Toast.LENGTH_SHORT).show();
				}
			}
		}

	};

	/**
	 * 发送设备信息成功的结果
	 */
	final void onSendDeviceInfoSuccess() {
		// The "getdeviceinfo" preference is set to true only on this success path.
		sendDeviceInfoTask = null;
		sharedPreferencesHelper.putBooleanValue(
				"getdeviceinfo", true);
	}

	/**
	 * Sorts by time (code 6) from page 1. Example: the first tap gives sequence 1, the second
	 * gives 0. After switching to another key and back, the Swift restore repeats the direction
	 * last sent for time instead of flipping it.
	 */
	final void getAddtimeList() {
		if (clickTimeSwift) {
			clickTimeState = clickTimeLastState;
		}
		clickTimeLastState = clickTimeState;
		if (!clickTimeState) {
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

		// Clearing the type filter and setting the left-menu label keep both menus in step with
		// this sort.
		sort = 6;
		page = 1;
		lastSelectLeftMenu = mConextActivity.getString(R.string.shop_show_addtime);
		lastMyShopTypeMenu = null;
		getProductListTask(null);
	}

	/**
	 * Same toggle scheme as getAddtimeList for rebates, sort code 8. It marks the other three keys
	 * for restore and clears this key's restore flag.
	 */
	final void getRebatesList() {
		if (clickRebateSwift) {
			clickRebateState = clickRebateLastState;
		}
		clickRebateLastState = clickRebateState;
		if (!clickRebateState) {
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
		clickTimeSwift = true;

		sort = 8;
		page = 1;
		lastSelectLeftMenu = mConextActivity.getString(R.string.shop_show_rebates);
		lastMyShopTypeMenu = null;
		getProductListTask(null);
	}

	/**
	 * Default order, code 1, from page 1. sequence and the toggle fields are left untouched, so
	 * the last direction is sent again.
	 */
	final void getMyshopList() {
		sort = 1;
		page = 1;
		lastSelectLeftMenu = mConextActivity.getString(R.string.shop_show_def);
		lastMyShopTypeMenu = null;
		getProductListTask(null);
	}

	/**
	 * Same toggle scheme for sales, sort code 2.
	 */
	final void getMySalesList() {
		if (clickSaleNumSwift) {
			clickSaleNumState = clickSaleNumLastState;
		}
		clickSaleNumLastState = clickSaleNumState;
		if (!clickSaleNumState) {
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
		clickTimeSwift = true;

		sort = 2;
		page = 1;
		lastSelectLeftMenu = mConextActivity.getString(R.string.shop_show_sale);
		lastMyShopTypeMenu = null;
		getProductListTask(null);
	}

	/**
	 * Same toggle scheme for price, sort code 7.
	 */
	final void getPriceList() {
		if (clickPriceSwift) {
			clickPriceState = clickPriceLastState;
		}
		clickPriceLastState = clickPriceState;
		if (!clickPriceState) {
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
		clickTimeSwift = true;

		sort = 7;
		page = 1;
		lastSelectLeftMenu = mConextActivity.getString(R.string.shop_show_price);
		lastMyShopTypeMenu = null;
		getProductListTask(null);
	}

	/**
	 * At most one store request runs; the reference is cleared by its success case or by
	 * stopAllTask.
	 */
	private void getStoreTask() {
		if (getStoreTask == null) {
			ProgressDialogOperate.showProgressDialog(mConextActivity, handler);
			getStoreTask = new GetStoreTask(handler, mConextActivity);
			final String[] params = {};
			getStoreTask.execute(params);
		}
	}

	/**
	 * 获取店铺的商品列表
	 */
	final void getProductListTask(String categoryId) {
		// Only one list request runs at a time. A call made while one is pending is dropped, not
		// queued. The field is cleared by a successful result, a failed task or stopAllTask.
		if (getStoreProductListTask == null) {
			// A dialog that is already showing, for example one opened by onDelete, is reused
			// rather than stacked.
			if (!ProgressDialogOperate.isShowing()) {
				ProgressDialogOperate.showProgressDialog(mConextActivity, handler);
			}
			
			// While a goods refresh is pending, every request uses sequence 0, whatever the sort
			// toggles chose.
			if (isNeedRefreshMyGoods) {
				sequence = 0;
			}
			// Parameter order is sort, page, keyword, category id, sequence. keyword is never
			// assigned in this class, so it is sent as null.
			String[] params = { String.valueOf(sort), String.valueOf(page),
					keyword, categoryId, String.valueOf(sequence) };

			for (int j = 0; j < 5; j++) {
				StringBuilder loginStr = new StringBuilder();
				loginStr.append("parms:").append(params[j]);
			}
			
			// The task reports back through handler, which ends in one of the list success cases
			// or MSG_TASK_FAILED.
			getStoreProductListTask = new GetStoreProductListAsyncTask(handler,
					mConextActivity);
			getStoreProductListTask.execute(params);
			// A pending store refresh rides along with any list request that actually starts.
			if (isNeedRefreshMyShop) {
				getStoreTask();
			}

		}

	}

	/**
	 * Replaces the whole list with the reply's Data array, so earlier pages are dropped, and
	 * resets page to 1.
	 */
	final void onGetStoreProductListSuccess(JSONObject jo) {
		page = 1;
		productJsonArray = jo.getJSONArray("Data");
		addListview();

		// The list is cached under "StoreProduct" only while the task reference is still set.
		// Clearing it here also lets the next request start.
		if (getStoreProductListTask != null) {
			getStoreProductListTask = null;
			sharedPreferencesHelper
					.putStringValue(
							"StoreProduct",
							productJsonArray.toString());
		}

	}

	/**
	 * Cancels each running task with interruption and clears its field so the guarded start
	 * methods can run again. Repeated calls do nothing more once the fields are null.
	 */
	final void stopAllTask() {
		ProgressDialogOperate.dismissProgressDialog();
		if (getStoreTask != null) {
			getStoreTask.cancel(true);
			getStoreTask = null;
		}
		if (getStoreProductListTask != null) {
			getStoreProductListTask.cancel(true);
			getStoreProductListTask = null;
		}
		if (deleteProductAsyncTask != null) {
			deleteProductAsyncTask.cancel(true);
			deleteProductAsyncTask = null;
		}
		if (sendDeviceInfoTask != null) {
			sendDeviceInfoTask.cancel(true);
			sendDeviceInfoTask = null;
		}
	}

	final void onTestBasketball() {
		 RequestParams params = new RequestParams();
		 params.put("Score","10");
		 params.put("loginType", "0");
		 params.put("Token", "YOUR_TOKEN");
		 HttpHelper.loadHttpDataTest("http://service.example/api/1.0/Shoot/ShootAPI/AddUpByScore", params, new ReqCallBack<Object>() {
		
		 @Override
		 public void onReqSuccess(final Object res) {
			 
		 }
		
		 @Override
		 public void onReqFailed(final String errorMsg) {
		 }
		
		 });
	}

	/**
	 * Starts a device-info upload unless one is already running; its success is handled by
	 * onSendDeviceInfoSuccess.
	 */
	private void sendDeviceInfoTask(String xmlString) {
		if (sendDeviceInfoTask == null) {
			sendDeviceInfoTask = new SendDeviceInfoTask(handler,mConextActivity);
			final String[] params = { xmlString };
			sendDeviceInfoTask.execute(params);
		}
	}

	/**
	 * 判断条目视图的类型是否一致
	 */
	final boolean isTypeCorrect(View view, int type) {
		// Returns true only when the view carries an ItemTag whose type equals type. A null view
		// or tag gives false, and a tag of any other class would throw on the cast.
		if (view == null) {
			return false;
		}
		View convertView = view;
		if (convertView.getTag() == null) {
			return false;
		}

		final ItemTag itemTag = (ItemTag) convertView.getTag();
		if (itemTag.type != type) {
			return false;
		} else {
			return true;
		}
	}

	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (totalItemCount == 0) {
				return;
			}
			// 头部滑出后显示回到顶部按钮
			if (actualListView.getLastVisiblePosition() <= 1
					|| actualListView.getFirstVisiblePosition() == 0) {
				TAG_VISIBLE = false;
				img_top.setVisibility(View.GONE);
			} else {
				TAG_VISIBLE = true;
				img_top.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

	};

	/**
	 * Highlights the control for id with the blue border and white text and resets the other four
	 * to transparent and black. An unknown id changes nothing.
	 */
	public void setFilterTextViewState2(int id, int defaultTags) {
		switch (id) {
		case R.id.layout_dropmeny_sortrebate:
			mSortSales.setBackgroundColor(Color.TRANSPARENT);
			mSortRebate.setBackgroundResource(R.drawable.border_blue);
			mSortPrice.setBackgroundColor(Color.TRANSPARENT);
			mSortTime.setBackgroundColor(Color.TRANSPARENT);
			mSortType.setBackgroundColor(Color.TRANSPARENT);

			mSortTime.setTextColor(Color.BLACK);
			mSortPrice.setTextColor(Color.BLACK);
			mSortSales.setTextColor(Color.BLACK);
			mSortRebate.setTextColor(Color.WHITE);
			mSortType.setTextColor(Color.BLACK);
			break;
		case R.id.layout_dropmeny_sortprice:
			mSortSales.setBackgroundColor(Color.TRANSPARENT);
			mSortRebate.setBackgroundColor(Color.TRANSPARENT);
			mSortPrice.setBackgroundResource(R.drawable.border_blue);
			mSortTime.setBackgroundColor(Color.TRANSPARENT);
			mSortType.setBackgroundColor(Color.TRANSPARENT);

			mSortTime.setTextColor(Color.BLACK);
			mSortRebate.setTextColor(Color.BLACK);
			mSortSales.setTextColor(Color.BLACK);
			mSortType.setTextColor(Color.BLACK);
			mSortPrice.setTextColor(Color.WHITE);
			break;
		case R.id.layout_dropmeny_sortsales:
			mSortSales.setBackgroundResource(R.drawable.border_blue);
			mSortRebate.setBackgroundColor(Color.TRANSPARENT);
			mSortPrice.setBackgroundColor(Color.TRANSPARENT);
			mSortTime.setBackgroundColor(Color.TRANSPARENT);
			mSortType.setBackgroundColor(Color.TRANSPARENT);

			mSortRebate.setTextColor(Color.BLACK);
			mSortPrice.setTextColor(Color.BLACK);
			mSortTime.setTextColor(Color.BLACK);
			mSortType.setTextColor(Color.BLACK);
			mSortSales.setTextColor(Color.WHITE);
			break;
		case R.id.layout_dropmeny_sortTime:
			mSortSales.setBackgroundColor(Color.TRANSPARENT);
			mSortRebate.setBackgroundColor(Color.TRANSPARENT);
			mSortPrice.setBackgroundColor(Color.TRANSPARENT);
			mSortTime.setBackgroundResource(R.drawable.border_blue);
			mSortType.setBackgroundColor(Color.TRANSPARENT);

			mSortSales.setTextColor(Color.BLACK);
			mSortRebate.setTextColor(Color.BLACK);
			mSortPrice.setTextColor(Color.BLACK);
			mSortType.setTextColor(Color.BLACK);
			mSortTime.setTextColor(Color.WHITE);
			break;
		case R.id.layout_dropmeny_sorttype:
			mSortType.setBackgroundResource(R.drawable.border_blue);
			mSortRebate.setBackgroundColor(Color.TRANSPARENT);
			mSortPrice.setBackgroundColor(Color.TRANSPARENT);
			mSortTime.setBackgroundColor(Color.TRANSPARENT);
			mSortSales.setBackgroundColor(Color.TRANSPARENT);

			mSortRebate.setTextColor(Color.BLACK);
			mSortPrice.setTextColor(Color.BLACK);
			mSortTime.setTextColor(Color.BLACK);
			mSortSales.setTextColor(Color.BLACK);
			mSortType.setTextColor(Color.WHITE);

			break;
		}
	}

	private void showGoodsLeftCtgPopList(View viewParent) {
		// Acts as a toggle: a tap while the menu is open closes it and clears the reference
		// instead of opening another.
		if (pwGoodCtgLeftMenu != null && pwGoodCtgLeftMenu.isShowing()) {
			pwGoodCtgLeftMenu.dismiss();
			pwGoodCtgLeftMenu = null;
			return;
		}
		// The menu is given handler and the last left-menu label, and is shown just below the
		// tapped header item.
		pwGoodCtgLeftMenu = new GoodsFilterDropMenu(mConextActivity, handler,
				lastSelectLeftMenu, viewParent);
		WindowManager wm = (WindowManager) mConextActivity
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getWidth();
		pwGoodCtgLeftMenu.showAsDropDown(viewParent, 5, 5);
	}

	/**
	 * 显示或关闭 商品二级类表
	 * 
	 * @param aType
	 *            菜单类型
	 */
	final void showCategory(int aType) {
		// Acts as a toggle like showGoodsLeftCtgPopList. Only TYPE_MYSHOP_CATEGORY builds a menu;
		// it reports to typeHandler and receives the previously chosen type and the saved
		// "today_recomend_type" value.
		try {
			if (typeGoodMenu != null && typeGoodMenu.isShowing()) {
				typeGoodMenu.dismiss();
				typeGoodMenu = null;
				return;
			}
			final String todayRecomendType = sharedPreferencesHelper.getStringValue("today_recomend_type");
			if (aType == TYPE_MYSHOP_CATEGORY) {
				
				typeGoodMenu = new GoodsTypeFilterDropMenu(
						MyShopFragment.this.getActivity(),
						typeHandler, lastMyShopTypeMenu, todayRecomendType);
				int[] location = new int[2];
				top_menu.getLocationOnScreen(location);
				typeGoodMenu.showAsDropDown(top_menu);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The whole teardown runs inside try; an exception stops the remaining steps, but the
		// finally block still requests garbage collection.
		destroyValue();
		try {
			
			ShareSDK.stopSDK(mConextActivity);
			for (int i = 0; i < actualListView.getChildCount(); ++i) {
				final View childView = actualListView.getChildAt(i);
				destroyView(childView.findViewById(R.id.img_goodlist_pic));
			}

			actualListView.removeAllViewsInLayout();
			actualListView.destroyDrawingCache();
			ll_pullview.removeAllViewsInLayout();
			ll_pullview.destroyDrawingCache();
			destroyView(myShopView.ll_header_add); // 上新的时间
			destroyView(myShopView.ll_header_filter); // 筛选
			destroyView(myShopView.ll_header_shareshop); // 销量

			unregisterForContextMenu(actualListView);

			stopAllTask();
			getResources().flushLayoutCache();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.gc();
		}
		super.onDestroy();
	}

	/**
	 * Stops tasks and releases the back-to-top image, tagged grid children and the header logo.
	 * Each failure is caught, so a missing view does not escape onDestroy.
	 */
	private void destroyValue() {
		try {

			// 全部停止
			stopAllTask();

			destroyView(img_top);

			// actualListView 的子部件销毁
			for (int i = 0; i < actualListView.getChildCount(); i++) {
				View view = actualListView.getChildAt(i);
				if (view != null) {
					ItemTag tag = (ItemTag) view.getTag();
					if (tag != null && tag.type == 1) {

						destroyView(view.findViewById(R.id.myshop_root));

						view.destroyDrawingCache();
					}
				}
			}

			destroyView(myShopView.logo); // 头像

			stopAllTask();
			getResources().flushLayoutCache();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.gc();
		}
	}

	/**
	 * pop_index must still point at the deleted product, since the row at that position is removed
	 * on success. adapter.remove also closes the progress dialog.
	 */
	final void onDeleteProduct(JSONObject jo) {
		deleteProductAsyncTask = null;
		String message = jo.getString("Message");
		final String resultCodeTrue = jo.getString("ResultCode");
		// On failure, the dialog is closed here and a fixed failure text replaces the server
		// message.
		if (resultCodeTrue.equals("1000")) {
			message = this.getString(R.string.toast_delete_product_ok);
			Toast.makeText(mConextActivity, message, Toast.LENGTH_SHORT).show();
			adapter.remove(pop_index);
		} else {
			if (ProgressDialogOperate.isShowing()) {
				ProgressDialogOperate.dismissProgressDialog();
			}
			message = this.getString(R.string.toast_delete_product_fail);
			Toast.makeText(mConextActivity, message, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Receives the category picked from the type drop menu. It stores the choice so the menu can
	 * show it next time and requests that category.
	 */
	Handler typeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case QiniuConstants.MSG_GOODSTYPE_DROP:
				final JSONObject goodsTypeJo = (JSONObject) msg.obj;
				lastMyShopTypeMenu = goodsTypeJo;
				getProductListTask(goodsTypeJo.getString("id"));
				// Dropping the reference means the next showCategory builds a new menu rather than
				// treating this one as open.
				typeGoodMenu = null;
				break;
			}

		}
	};

	/**
	 * Shared by the back-to-top button and the header items; each case maps a view id to one
	 * action.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_top:
				// 回到顶部
				actualListView.setSelection(0);
				img_top.setVisibility(View.GONE);
				break;
			case R.id.ll_header_add:
				getAddtimeList();
				break;
			case R.id.ll_header_shareshop:
				getMySalesList();
				break;
			case R.id.ll_header_filter:
				showGoodsLeftCtgPopList(v);
				break;
			}
		}
	};

	/**
	 * Just a redraw: the adapter always reads the current productJsonArray field, so both replace
	 * and append results appear.
	 */
	public void addListview() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Backed directly by productJsonArray; item ids are the positions themselves.
	 */
	class MyListAdapter extends BaseAdapter {
		ImageLoader imageLoader = ImageLoader.getInstance();

		@Override
		public int getCount() {
			return productJsonArray.size();
		}

		@Override
		public Object getItem(int i) {
			return productJsonArray.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * 删除一条商品并刷新列表
		 */
		public void remove(int position) {
			// Removing by position shifts every later item down one; the redraw then re-tags each
			// row with its new position.
			ProgressDialogOperate.dismissProgressDialog();
			productJsonArray.remove(position);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Views are recycled: the ItemTag holder is built once per inflated view, and its
			// click listeners are shared by every row.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.deleteable_flag, null);
			}
			ItemTag tag = (ItemTag) convertView.getTag();
			if (tag == null) {
				tag = new ItemTag();

				tag.img_right_show = (ImageView) convertView
						.findViewById(R.id.img_show_);
				tag.tv_price = (TextView) convertView
						.findViewById(R.id.tv_goodlist_price);

				tag.img_goodlist_pic = (ImageView) convertView
						.findViewById(R.id.img_goodlist_pic);
				tag.img_goodlist_pic.setScaleType(ImageView.ScaleType.FIT_XY);
				tag.tv_goodlist_oldPrice = (TextView) convertView
						.findViewById(R.id.tv_goodlist_oldPrice);
				tag.tv_goodlist_back_money = (TextView) convertView
						.findViewById(R.id.tv_goodlist_back_money);
				tag.im_delete = (ImageView) convertView
						.findViewById(R.id.delflag);
				tag.im_delete.setOnClickListener(itemClickListener);
				tag.rl_goodlist_item_root = (LinearLayout) convertView
						.findViewById(R.id.rl_goodlist_item_root);
				tag.rl_goodlist_item_root.setOnClickListener(itemClickListener);
				convertView.setTag(tag);

			}
			// 记录条目位置，点击时使用
			tag.im_delete.setTag(position);
			tag.rl_goodlist_item_root.setTag(position);
			try {
				final JSONObject jo = (JSONObject) productJsonArray
						.get(position);

				// ShopPriceUp always gets ".00" appended, for example "25" shows as "25.00".
				tag.tv_price.setText(getString(R.string.good_price)
						+ jo.getString("ShopPriceUp") + ".00");
				final String backPrice = jo.getString("BackPrice");
				// BackPrice gets ".00" only when it has no decimal point: "5" shows as "5.00",
				// while "5.5" stays "5.5".
				if (backPrice.indexOf(".") < 0) {
					tag.tv_goodlist_back_money.setText(getString(R.string.good_meta_price) + backPrice + ".00");
				} else {
					tag.tv_goodlist_back_money.setText(getString(R.string.good_meta_price) + backPrice);
				}

				tag.tv_goodlist_oldPrice.setText(jo
						.getString("ShopPriceDown"));
				// setFlags replaces all paint flags with strike-through alone, which crosses out
				// the old price.
				tag.tv_goodlist_oldPrice.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);

				final String BGColor = jo.getString("BGColor");
				// BGColor, kept as the image view's tag, decides whether a recycled view's
				// background is refreshed. When it matches, the background is left as it is.
				if (tag.img_goodlist_pic.getTag() == null
						|| !tag.img_goodlist_pic.getTag().toString()
								.equals(BGColor)) {

					// Only an empty BGColor sets the back_share background; any other value just
					// updates the tag.
					tag.img_goodlist_pic.setTag(BGColor);
					if (BGColor.equals("")) {
						tag.img_goodlist_pic
								.setBackgroundResource(R.drawable.back_share);
					}
				}
				// The picture is fetched on every bind, so a recycled view does not keep the
				// previous product's picture.
				imageLoader.displayImage(jo.getString("ImgPath"),
						tag.img_goodlist_pic,
						HeXiaoBaoApplication.setOptions());

				tag.tv_goodlist_price_contents = jo.getString("Name");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}

		final View.OnClickListener itemClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position saved in getView becomes pop_index. onDelete and onPreview read it
				// later, when the posted message is handled.
				pop_index = (Integer) v.getTag();
				switch (v.getId()) {
				case R.id.delflag:
					Message.obtain(handler, QiniuConstants.MSG_DELETE)
							.sendToTarget();
					break;

				case R.id.rl_goodlist_item_root:
					Message.obtain(handler, QiniuConstants.MSG_PREVIEW)
							.sendToTarget();
					break;

				}
			}
		};
	}

	/**
	 * Starts the delete for the product at pop_index; the result arrives as
	 * MSG_TASK_DELETE_PRODUCT_SUCCESSED and goes to onDeleteProduct. A bad index is caught, and
	 * the dialog stays open.
	 */
	public void onDelete() {
		if (!ProgressDialogOperate.isShowing()) {
			ProgressDialogOperate.showProgressDialog(mConextActivity, handler);
		}
		
		String id = "";
		try {
			JSONObject jo = productJsonArray.getJSONObject(pop_index);
			id = jo.getString("id");
			String[] params = { id };
			deleteProductAsyncTask = new DeleteProductAsyncTask(mConextActivity, handler);
			deleteProductAsyncTask.execute(params);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onPreview() {
		try {
			final JSONObject jo = productJsonArray.getJSONObject(pop_index);
			final String linkUrl = jo.getString("LinkUrl");
			// A non-empty LinkUrl opens WebActivity with the link plus a Base64-encoded
			// "telphone=" query. Otherwise the product detail screen opens with its id and
			// isFromMyShop set.
			if (linkUrl != null && !linkUrl.equals("")) {

				Intent intent = new Intent(mConextActivity, WebActivity.class);
				final String telphone = "telphone="
						+ Base64Util
								.decodeStr(sharedPreferencesHelper
										.getStringValue(" username"));

				byte[] encodePara = Base64.encode(telphone.getBytes(),
						Base64.DEFAULT);
				intent.putExtra("url", linkUrl + "?" + new String(encodePara));
				startActivity(intent);

			} else {
				final Intent intent = new Intent(mConextActivity,
						ActGoodsDetail.class);
				final StringBuilder sb = new StringBuilder();
				sb.append("jo:").append(jo);
				intent.putExtra("isFromMyShop", true);
				intent.putExtra("id", jo.getString("id"));
				startActivity(intent);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重新按上新时间加载商品列表
	 */
	public void clearCache() {
		// Because getAddtimeList toggles direction, each call flips the time order. The flag is
		// cleared only afterwards, so a pending goods refresh still forces sequence 0.
		getAddtimeList();
		isNeedRefreshMyGoods = false;
	}

	public MyShopFragment() {
		super();
	}
	
	
	/**
	 * 初始化列表的头部信息
	 * 
	 * @param v
	 *            头部视图
	 */
	private void initHeaderView(View v) {

		// 设置店名
		TextView storeNameView = (TextView) v.findViewById(R.id.txt_store_name);
		// 设置店铺圆形头像
		CircleImageViewNew storeLogoView = (CircleImageViewNew) v
				.findViewById(R.id.img_store_logo);

		RelativeLayout ll_to_addmy_store = (RelativeLayout) v
				.findViewById(R.id.ll_to_addmy_store);

		LinearLayout ll_header_add = (LinearLayout) v
				.findViewById(R.id.ll_header_add); // 上新的时间
		LinearLayout ll_header_filter = (LinearLayout) v
				.findViewById(R.id.ll_header_filter); // 筛选
		LinearLayout ll_header_shareshop = (LinearLayout) v
				.findViewById(R.id.ll_header_shareshop); // 销量

		top_menu = (LinearLayout) v.findViewById(R.id.ll_top);

		try {
			// Runs on first build and again after each store fetch. It re-reads the store fields,
			// reloads the logo and re-registers every listener on the same header views.
			storeName = myShopJson.getString("storeName");
			storeLogo = myShopJson.getString("storeLogo");
			storeId = myShopJson.getIntValue("id");
			storeNameView.setText(storeName);

			final DisplayImageOptions options = HeXiaoBaoApplication
					.setOptions();

			ImageLoader.getInstance().displayImage(storeLogo, storeLogoView,
					options);

			ll_header_add.setOnClickListener(clickListener);
			ll_to_addmy_store.setOnClickListener(clickListener);
			ll_header_filter.setOnClickListener(clickListener);
			ll_header_shareshop.setOnClickListener(clickListener);

			// Each sort checkbox posts MSG_TYPE with its own id on every check change, whether
			// checking or unchecking, so every tap starts a new request.
			mSortTime = (CheckBox) v.findViewById(R.id.layout_dropmeny_sortTime);
			mSortTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {

					Message.obtain(handler, QiniuConstants.MSG_TYPE,
							buttonView.getId(), 0).sendToTarget();
				}
			});

			mSortSales = (CheckBox) v.findViewById(R.id.layout_dropmeny_sortsales);
			mSortSales.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {

					Message.obtain(handler, QiniuConstants.MSG_TYPE,
							buttonView.getId(), 0).sendToTarget();

				}
			});
			mSortPrice = (CheckBox) v.findViewById(R.id.layout_dropmeny_sortprice);
			mSortPrice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {

					Message.obtain(handler, QiniuConstants.MSG_TYPE,
							buttonView.getId(), 0).sendToTarget();
				}
			});
			mSortRebate = (CheckBox) v.findViewById(R.id.layout_dropmeny_sortrebate);
			mSortRebate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					Message.obtain(handler, QiniuConstants.MSG_TYPE,
							buttonView.getId(), 0).sendToTarget();
				}
			});

			mSortType = (TextView) v.findViewById(R.id.layout_dropmeny_sorttype);
			mSortType.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message.obtain(handler, QiniuConstants.MSG_TYPE,
							v.getId(), 0).sendToTarget();
				}
			});

		} catch (JSONException e) {

		}

	}

	private void initView(View mView) {

		// Builds the views in order: preferences and cached store first, then the header (which
		// needs both), then the grid, the default time highlight (which needs the header controls)
		// and the cart button.
		img_top = (ImageView) mView.findViewById(R.id.img_top);
		img_top.setVisibility(View.GONE);
		
		ll_pullview = (PullToRefreshGridView2) mView.findViewById(R.id.ll_pullview);
		// BOTH enables pull-down, which reloads page one, and pull-up, which requests the next
		// page.
		ll_pullview.setMode(PullToRefreshBase.Mode.BOTH);
		// 显示 最近加入
		lastSelectLeftMenu = mConextActivity.getString(R.string.shop_show_addtime);
		img_top.setOnClickListener(clickListener);

		sharedPreferencesHelper = SharedPreferencesHelper.getInstance(mConextActivity);
		getSavedStoreInfo();
		// 下拉刷新的事件监听
		ll_pullview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView2>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView2> refreshView) {
				handler.sendEmptyMessage(QiniuConstants.MSG_PULLFIRSTPAGE);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView2> refreshView) {
				handler.sendEmptyMessage(QiniuConstants.MSG_REQUEST_NEXTPAGE);
			}
		});

		// The header is inflated without a parent and added to the grid as a header view. The same
		// view is later refreshed by the store success case.
		View myShopContent = LayoutInflater.from(getActivity()).inflate(R.layout.view_my_shop_content, null);
		myShopHeader = myShopContent;
		// 初始化 店铺信息 等头部内容
		initHeaderView(myShopContent);

		actualListView = (GridView2) ll_pullview.getRefreshableView();
		actualListView.addHeaderView(myShopContent);
		// The grid has two columns; getLastVisiblePosition and getFirstVisiblePosition in
		// scrollListener count the header too.
		actualListView.setNumColumns(2);
		adapter = new MyListAdapter();
		actualListView.setAdapter(adapter);
		actualListView.setFocusable(false);
		actualListView.setOnScrollListener(scrollListener);

		// 根据它的数据刷新视图
		adapter.notifyDataSetChanged();
		
		// 设置默认按时间排序
		setFilterTextViewState2(R.id.layout_dropmeny_sortTime,sequence);
		
		shopcar_btn = (ImageButton)mView.findViewById(R.id.shop_car);
		
	}

	/**
	 * 商品条目视图的标记
	 */
	public class ItemTag {
		/**
		 * Not assigned in getView, so it keeps the default 0; isTypeCorrect and destroyValue
		 * compare against it.
		 */
		int type;
		ImageView img_goodlist_pic; // 商品图片
		TextView tv_price; // 价格
		TextView tv_goodlist_oldPrice; // 过去的价格
		TextView tv_goodlist_back_money; // 返利的钱
		ImageView img_right_show; // 右上边小图标
		ImageView im_delete; // 删除标记
		LinearLayout rl_goodlist_item_root; // 放图片和价钱的区域
		public String tv_goodlist_price_contents;
	}

	
	/**
	 * 店铺头部的视图
	 */
	public class MyShopView {
		/**
		 * Header views that onDestroy and destroyValue release; myShopView is read there.
		 */
		CircleImageViewNew logo;
		LinearLayout ll_header_add;
		LinearLayout ll_header_filter;
		LinearLayout ll_header_shareshop;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared after getAddtimeList so the request it starts still uses sequence 0.
		if (isNeedRefreshMyGoods) {
			// 刷新时间列表
			getAddtimeList();
			isNeedRefreshMyGoods = false;
		}

		// isNeedRefreshMyShop is cleared only by the store success case, so each resume retries
		// until a reply arrives. getStoreTask skips the call while one is running.
		if (isNeedRefreshMyShop) {

			getStoreTask();
		}
		
		
		// The flag is cleared before the request, so a failing request is not retried on the next
		// resume.
		if(needRefreshShoppingCar){
			needRefreshShoppingCar = false;
			getShoppingCarStatus();
		}
	}

	/**
	 * Static, so it marks goods for reload in every instance; the next onResume or initValue acts
	 * on it.
	 */
	public static void setRefreshGoods() {
		isNeedRefreshMyGoods = true;
		
	}

	public static void setRefreshShoppingCar(){
		needRefreshShoppingCar = true;
	}
	
	/**
	 * Closes the category type menu if it is open, so the next showCategory builds a fresh one.
	 */
	public void dismissGoodsFilterDropMenu() {

		if (typeGoodMenu != null && typeGoodMenu.isShowing()) {
			typeGoodMenu.dismiss();
			typeGoodMenu = null;
		}
	}
}

/*
 * Shows a recommended-products screen: a pull-to-refresh product list whose header holds an image
 * carousel and a four-column category grid. On creation it fills the grid from category JSON
 * cached in preferences and starts a paged product fetch through GetTodayRecommedTask, whose
 * results come back as messages to productHandler. It also requests carousel entries from the
 * server and checks whether the shopping cart holds items. Carousel entries come from the server's
 * Data array or, when the server's Message is 1, also from an external ad endpoint whose creatives
 * are reshaped into the same fields before initSliderValus builds the slides. The page counter,
 * productJsonArray and the single task reference are shared state: pull gestures change the page,
 * the handler replaces or appends results, and stopAllTask clears the task so another fetch can
 * start.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.zenrario.okhttp.BaseResponseHandler;
import com.zenrario.okhttp.RequestParams;
import com.baidu.mobstat.StatService;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.adapter.CategoryItemsAdapter;
import com.chinamobile.hejushushang.adapter.CategoryProductAdapter;
import com.chinamobile.hejushushang.http.HttpHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.chinamobile.hejushushang.task.GetTodayRecommedTask;
import com.chinamobile.hejushushang.util.Base64Util;
import com.chinamobile.hejushushang.util.GSApplication;
import com.chinamobile.hejushushang.util.MUtil;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.chinamobile.hejushushang.util.ZteUtil;
import com.chinamobile.hejushushang.widget.NoScrollGridView;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.BaseSliderView.OnSliderClickListener;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
*
* @Description 今日推荐
*/
@SuppressLint({"InflateParams", "SimpleDateFormat"})
public class CategoryFragment extends BaseFragment implements OnClickListener,
		OnScrollListener{
	private static final String TAG = "CategoryFragment";

	// Hidden until the first visible row index passes 2 (see onScroll); tapping it jumps back to
	// the top of the list.
	private ImageView mScrollTop;

	private View rootView;

	// Assigned only once, from the list header; initSliderValus clears and refills it each time
	// carousel data arrives.
	private SliderLayout mSliderLayout;

	private CategoryItemsAdapter mCategoryItemAdapter;

	// Found inside the inflated list header, not in rootView, so initCategoryView must run before
	// initView sets its adapter.
	private NoScrollGridView gvCategory;

	PullToRefreshListView mPullListView;

	private CategoryProductAdapter mAdapter;

	ImageButton shopcar_btn;

	// Carousel entries of the latest advertisement response; replaced by an empty array on each
	// server success, then appended to by getZhangku, so server entries and ad entries share one
	// field layout.
	JSONArray mSliderAdvArray = new JSONArray();
	private final int HOT = 0x1;
	private final int AREA = 0x2;
	private JSONArray categoryArray = new JSONArray();
	// One-based page passed to the task; reset to 1 on pull-down, incremented on pull-up, and
	// stepped back when a later page fails.
	int page = 1;
	// Non-null while a product fetch is running; getProductListTask starts nothing while it is
	// set, so at most one fetch is live. Cleared when result 103 arrives or when stopAllTask runs.
	GetTodayRecommedTask getTodayRecommedTask = null;
	// All products loaded so far across pages; pop_index values from clicked rows index into it.
	private JSONArray productJsonArray = new JSONArray();
	// Static, so the flag outlives this instance; onResume consumes it to query the cart state
	// again.
	public static boolean needRefreshShoppingCar = false;
	private boolean TAG_VISIBLE = false;
	SharedPreferencesHelper mPreferencesHelper;
	// Index of the last clicked product, parsed from the clicked view's tag.
	private int pop_index = 0;
	/**
	 * 创建View视图
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.category_list, container, false);
		// mContext must be set before initValue, because getProductListTask and the ad request
		// builders read it.
		mContext = getActivity();
		setToolbarSearch(rootView,
				getString(R.string.activitymessage_txt_today_recomend), true);
		// initView must come first: initValue uses the adapters and the list that initView
		// creates.
		initView(rootView);
		initValue();

		return rootView;
	}

	// If the cached category string cannot be parsed as a JSON array, the exception is caught and
	// the grid stays empty. productJsonArray survives a view rebuild while this instance lives, so
	// products already loaded are shown again instead of being fetched again.
	private void initValue() {
		mPreferencesHelper = SharedPreferencesHelper.getInstance(getActivity());
		try {
			categoryArray = new JSONArray(mPreferencesHelper.getStringValue("today_recomend_type"));
			mCategoryItemAdapter.addJsonArray(categoryArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (productJsonArray == null || productJsonArray.length() == 0) {
			getProductListTask("0");
		} else {
			System.out.println("dbg productJsonArray exists:"
					+ productJsonArray.toString());
			mAdapter.addJsonArray(productJsonArray);
			mPullListView.onRefreshComplete();
		}
		runHttpData(false);
		getShoppingCarStatus();
	}

	private void initView(View view) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		mPullListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		mScrollTop = (ImageView) view.findViewById(R.id.iv_scroll_top);
		mScrollTop.setOnClickListener(this);
		mScrollTop.setVisibility(View.GONE);

		// Inflated without a parent and added later as a list header; initHeaderView looks up the
		// carousel and the grid inside it.
		View headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.header_layout, null);
		initHeaderView(headerView);
		mCategoryItemAdapter = new CategoryItemsAdapter(this, imageLoader);
		gvCategory.setAdapter(mCategoryItemAdapter);
		mAdapter = new CategoryProductAdapter(this, imageLoader);

		// BOTH enables pull-down, which reloads from page 1, and pull-up, which asks for the next
		// page.
		mPullListView.setMode(Mode.BOTH);
		((ListView) mPullListView.getRefreshableView())
				.addHeaderView(headerView);
		mPullListView.setAdapter(mAdapter);
		// The image loader pauses during touch scrolling but not during flings, and forwards
		// scroll events to this fragment so onScroll can toggle the scroll-to-top icon.
		mPullListView.setOnScrollListener(new PauseOnScrollListener(imageLoader,
				true, false, this));
		mPullListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Reloads the carousel and resets page to 1 so the next success replaces
						// the list instead of appending. If a fetch is still running,
						// getProductListTask does nothing.
						try {
							runHttpData(true);
							page = 1;
							getProductListTask("0");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						try {
							// The page advances before the fetch; getProductByListSuccess steps it
							// back if that page fails.
							page++;
							getProductListTask("0");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		shopcar_btn = (ImageButton) view.findViewById(R.id.btn_shop_car);

	}

	private void initHeaderView(View view) {
		initSliderView(view);
		initCategoryView(view);
	}

	private void initSliderView(View view) {
		// Set up only while mSliderLayout is still null, so the transformer and animation are
		// applied once.
		if (mSliderLayout == null) {
			mSliderLayout = (SliderLayout) view.findViewById(R.id.slider_view);
			mSliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
			mSliderLayout.setCustomAnimation(new DescriptionAnimation());
		}
	}

	private void initCategoryView(View view) {
		gvCategory = (NoScrollGridView) view.findViewById(R.id.gv_category);
		gvCategory.setBackgroundColor(getResources().getColor(
				R.color.bg_color_light_gray));
		// 每行数目
		gvCategory.setNumColumns(4);
	}

	// Builds one slide per entry from its activityImage. Entries carrying notify_url1 fire that
	// URL at once and log StatService event 1021. Clicks dispatch on secondType: "0" fires
	// notify_url2 and opens WebActivity with activityUrl, "1" opens SalesBestActivity, "3" opens
	// ActGoodsDetail with productID, and "2" or other values do nothing. A JSONException stops the
	// loop and keeps the slides added so far. The finally block always dismisses the progress
	// dialog and ends the pull refresh.
	final void initSliderValus(JSONArray array) {

		mSliderLayout.removeAllSliders();

		try {
			int length = array.length();
			for (int i = 0; i < length; i++) {
				// Declared final so the click listener below captures this slide's own entry.
				final
				JSONObject object = (JSONObject) array.get(i);

				// initialize a slider view
				DefaultSliderView sliderView = new DefaultSliderView(
						getActivity());
				String imageUrl = object.getString("activityImage");
				if (object.has("notify_url1")) {
					requestGet(object.getString("notify_url1"));
					StatService.onEvent(mContext, "1021", "pass", 1);// 展示
				}

				sliderView.description("").image(imageUrl)
						.setOnSliderClickListener(new OnSliderClickListener() {

							@Override
							public void onSliderClick(BaseSliderView slider) {
								try {
									String secondType = object
											.getString("secondType");
									if (secondType.equals("0")) {
										if (object.has("notify_url2")) {
											String  notify_url2 = object
													.getString("notify_url2");
											requestGet(notify_url2);
											StatService.onEvent(mContext, "1020", "pass", 1);// 点击
										}
										String username = mPreferencesHelper
												.getStringValue(" username");
										username = Base64Util
												.decodeStr(username);
										String activityUrl = object
												.getString("activityUrl");

										String webUrl = activityUrl;

										Intent intent = new Intent(
												getActivity(),
												WebActivity.class);
										intent.putExtra("url", webUrl);
										intent.putExtra("preview", true);
										// getString throws when ActivityShareUrl is absent; the
										// catch then swallows it and no activity starts. Ad
										// entries from getZhangku set it to "", so they never get
										// share extras.
										if (!object
												.getString("ActivityShareUrl")
												.equals("")) {
											intent.putExtra("sharebanners",
													true);
											intent.putExtra(
													"ActivityShareUrl",
													object.getString("ActivityShareUrl"));
											intent.putExtra("activityName",
													object.getString("activityName"));
											intent.putExtra("img",
													object.getString("activityImage"));
										}

										startActivity(intent);

									} else if (secondType.equals("1")) {// 热销活动列表
										Intent intent = new Intent(
												getActivity(),
												SalesBestActivity.class);
										// coverImage, activityName and productID are all read with
										// getString, so a missing key aborts the click in the
										// catch block.
										intent.putExtra("CoverImage",
												object.getString("coverImage"));
										intent.putExtra("ActivityName",
												object.getString("activityName"));
										intent.putExtra("hot_view",
												object.getString("productID"));
										intent.putExtra("isHotSale", "2");
										startActivity(intent);
										getActivity()
												.overridePendingTransition(
														R.anim.anim_right_in,
														R.anim.anim_left_out);

									} else if (secondType.equals("2")) {
									} else if (secondType.equals("3")) {// 商品详情
										Intent intent = new Intent(
												getActivity(),
												ActGoodsDetail.class);
										intent.putExtra("id",
												object.getString("productID"));
										startActivity(intent);
										getActivity()
												.overridePendingTransition(
														R.anim.anim_right_in,
														R.anim.anim_left_out);
									}

								} catch (Exception e) {

									e.printStackTrace();
								}

							}
						});

				mSliderLayout.addSlider(sliderView);

			}

		} catch (JSONException e) {

			e.printStackTrace();
		} finally {
			ProgressDialogOperate.dismissProgressDialog();
			mPullListView.onRefreshComplete();
		}
	}
	// Fire-and-forget GET used for display and click notifications. The body is ignored, and
	// failures are passed to HttpHelper.httpFailure with the host activity.
	final void requestGet(String url){
		HttpHelper.loadHttpDataGet(url,new BaseResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				
			}
			
			@Override
			public void onFinish() {
				
				super.onFinish();
			}
			
			@Override
			public void onFailure(int error_code, String msg) {
				
				super.onFailure(error_code, msg);
				HttpHelper.httpFailure(getActivity(), error_code, msg);
			}
		});
	}

	/**
	 * 执行HTTP请求获取Data数据
	 */
	final void runHttpData(boolean isRefresh) {
		// Posts categoryid 1. On ResultCode "1000", Data is read as an array only when its text is
		// longer than 6 characters; for example "null" (4 characters) leaves the array empty.
		// Message is read as an int: 1 calls getZhangku, which appends ads to the server entries.
		// Otherwise slides are rebuilt only when there is at least one entry, so an empty response
		// keeps the old slides. onFinish always ends the refresh and the dialog.
		ProgressDialogOperate.showProgressDialog(getActivity());
		RequestParams params = new RequestParams();
		params.put("categoryid", 1);

		HttpHelper.loadHttpData(
				"/ProductServer/Artivities/GainCategoryAdvertisementList",
				params, new BaseResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							JSONObject object = new JSONObject(content);
							mSliderAdvArray = null;
							// A fresh array per response keeps entries from earlier loads and
							// earlier ad pulls from piling up.
							mSliderAdvArray = new JSONArray();
							if (TextUtils.equals("1000",
									object.getString("ResultCode"))) {
								if (object.getString("Data").length() > 6) {
									mSliderAdvArray = object
											.getJSONArray("Data");
								}

								int addNum = mSliderAdvArray.length();
								int SDKNum = object.getInt("Message");
								if (SDKNum == 1) {
									getZhangku();
								} else {
									if (addNum > 0) {
										initSliderValus(mSliderAdvArray);
									}
								}

							}

						} catch (JSONException e) {

							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {

						super.onFinish();
						mPullListView.onRefreshComplete();
						ProgressDialogOperate.dismissProgressDialog();
					}

					@Override
					public void onFailure(int error_code, String msg) {

						super.onFailure(error_code, msg);
						HttpHelper.httpFailure(getActivity(), error_code, msg);
					}
				});
	}

	/**
	 * 从广告SDK接口拉取轮播广告
	 */
	final void getZhangku() {
		// Posts the JSON built by buildParm. Each creative inside each "ads" item becomes one
		// carousel entry: the image comes from adm.nativ.img.url, event_track[0] is fired on
		// display and event_track[1] on click, and interaction_object.url is the page opened.
		// secondType "0" routes the click to WebActivity. Any missing key throws, and the whole
		// response is dropped before initSliderValus runs.
		HttpHelper.loadHttpData("https://api.zookingsoft.com/api/sdkPullAds.do",
				buildParm(), new BaseResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							JSONArray adsArray = new JSONObject(content)
									.getJSONArray("ads");
							for (int i = 0; i < adsArray.length(); i++) {
								JSONArray creativeArray = adsArray
										.getJSONObject(i).getJSONArray("creative");
								for (int j = 0; j < creativeArray.length(); j++) {
									JSONObject creative = creativeArray
											.getJSONObject(j);
									String imageUrl = creative
											.getJSONObject("adm")
											.getJSONObject("nativ")
											.getJSONObject("img")
											.getString("url");
									JSONArray eventTrack = creative
											.getJSONArray("event_track");
									String notify_url1 = eventTrack
											.getJSONObject(0).getString("notify_url");
									String notify_url2 = eventTrack
											.getJSONObject(1).getString("notify_url");
									String activityUrl = creative
											.getJSONObject("interaction_object")
											.getString("url");
									JSONObject object = new JSONObject();
									object.put("activityImage", imageUrl);
									object.put("secondType", "0");
									object.put("activityUrl", activityUrl);
									object.put("notify_url1", notify_url1);
									object.put("notify_url2", notify_url2);
									object.put("ActivityShareUrl", "");
									// Appended after any server entries already in the array, so
									// server slides come first.
									mSliderAdvArray.put(object);
								}
							}
							initSliderValus(mSliderAdvArray);
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {

						super.onFinish();
					}

					@Override
					public void onFailure(int error_code, String msg) {

						super.onFailure(error_code, msg);
						HttpHelper.httpFailure(getActivity(), error_code, msg);
					}
				});
	}

	// Describes a single ad slot of 720 by 290 with one impression and interaction_type [2],
	// wrapped in a one-element array.
	private JSONArray buildAdspaces() {

		JSONArray adspacesArray = new JSONArray();
		JSONObject adspacesObject = new JSONObject();
		JSONArray interaction_typeArray = new JSONArray();
		interaction_typeArray.put(2);
		try {
			adspacesObject.put("adspace_id", "YOUR_ADSPACE_ID");
			adspacesObject.put("adspace_type", 1);
			adspacesObject.put("adspace_position", 2);
			adspacesObject.put("allowed_html", false);
			adspacesObject.put("width", 720);
			adspacesObject.put("height", 290);
			adspacesObject.put("impression_num", 1);
			adspacesObject.put("open_type", 1);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			adspacesObject.put("interaction_type", interaction_typeArray);
			adspacesArray.put(adspacesObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return adspacesArray;

	}

	// Application name from resources and version from GSApplication, plus a fixed app_id.
	private JSONObject buildApp() {

		JSONObject appObject = new JSONObject();
		String app_name = mContext.getResources().getString(
				R.string.application_name);
		String app_version = GSApplication.getInstance().getVersionName2(
				mContext);
		try {
			appObject.put("app_id", "YOUR_APP_ID");
			appObject.put("app_name", app_name);
			appObject.put("app_version", app_version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return appObject;
	}

	// Gathers OS release, brand, model, locale language, screen size and density, the device-type
	// code from getDeviceType and the identifier array from buildDevice_id.
	private JSONObject buildDevice() {

		JSONObject deviceObject = new JSONObject();
		JSONArray deviceArray = buildDevice_id();
		String os_version = Build.VERSION.RELEASE;
		String brand = Build.BRAND;
		String model = Build.MODEL;
		int device_type = getDeviceType();
		String language = getResources().getConfiguration().locale
				.getLanguage();
		int screen_width = ZteUtil.getScreenWidth(mContext);
		int screen_height = ZteUtil.getScreenHeight(mContext);
		float density = ZteUtil.getScreenDensity(mContext);

		try {
			deviceObject.put("device_id", deviceArray);
			deviceObject.put("os_type", 2);
			deviceObject.put("os_version", os_version);
			deviceObject.put("brand", brand);
			deviceObject.put("model", model);
			deviceObject.put("device_type", device_type);// 移动设备的类型
			deviceObject.put("language", language);
			deviceObject.put("screen_width", screen_width);
			deviceObject.put("screen_height", screen_height);
			deviceObject.put("screen_density", density);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceObject;
	}

	private JSONArray buildDevice_id() {

		JSONArray device_idArray = new JSONArray();
		JSONObject device_idObject = new JSONObject();
		// The IMEI is lowercased and sent as the single element of device_id.
		String imei = ZteUtil.getImei(mContext, "").toLowerCase();
		try {
			device_idObject.put("device_id", imei);
			device_idObject.put("device_id_type", 1);// 设备号类型
			device_idObject.put("hash_type", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		device_idArray.put(device_idObject);

		return device_idArray;
	}

	private JSONObject buildNetwork() {

		JSONObject networkObject = new JSONObject();
		String ip = ZteUtil.getIp();
		long carrier_id = getCarrierId();
		int network_type = ZteUtil.getNetworkType(mContext);

		try {
			networkObject.put("ip", ip);
			networkObject.put("network_type", network_type);
			networkObject.put("carrier_id", carrier_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return networkObject;
	}

	// Maps the SIM operator code string to a numeric carrier id. A null operator returns 0, and
	// any code not listed also falls through with 0. "46000" and "46002" share one id.
	private long getCarrierId() {

		TelephonyManager telephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);

		String networkOperator = telephonyManager.getSimOperator();
		long operatorType = 0;

		if (networkOperator == null) {
			return 0;
		} else if (networkOperator.equals("46000")
				|| networkOperator.equals("46002"))
			operatorType = 70120;
		else if (networkOperator.equals("46001"))
			operatorType = 70123;
		else if (networkOperator.equals("46003"))
			operatorType = 70121;

		return operatorType;
	}

	private int getDeviceType() {
		int type = 0;
		// Masks the size bits of screenLayout: large or xlarge screens give 1 and everything
		// smaller gives 2. For example, a NORMAL size (2) is below LARGE (3), so the result is 2.
		type = ((mContext.getResources().getConfiguration()).screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 1
				: 2;
		return type;
	}

	// The bid is an MD5 of IMEI, package name and a timestamp, so it changes from request to
	// request. If a put throws, the partly filled object is still serialized and sent.
	private String buildParm() {
		JSONObject parmsObject = new JSONObject();
		try {
			String bid = ZteUtil.stringToMD5(ZteUtil.getImei(mContext, "")
					+ mContext.getApplicationContext().getPackageName()
					+ MUtil.getTimeStamp2());
			String api_version = "1.0";
			String ua = getUa();
			JSONObject appObject = buildApp();
			JSONObject deviceObject = buildDevice();

			JSONObject netObject = buildNetwork();// 网络信息
			JSONArray adspacesArray = buildAdspaces();
			parmsObject.put("bid", bid);
			parmsObject.put("api_version", api_version);
			parmsObject.put("ua", ua);
			parmsObject.put("app", appObject);
			parmsObject.put("device", deviceObject);
			parmsObject.put("network", netObject);
			parmsObject.put("adspaces", adspacesArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parmsObject.toString();
	}

	private String getUa() {
		// A throwaway WebView is created only to read the default user agent. The platform
		// requires WebView construction on the UI thread, so callers must be on it.
		WebView webview = new WebView(mContext);
		webview.layout(0, 0, 0, 0);
		WebSettings settings = webview.getSettings();
		String ua = settings.getUserAgentString();
		return ua;
	}

	// Reads Id and Name from the category cell's JSON. Any failure, including a missing key, is
	// caught and nothing opens.
	private void onOpenSortActivity(JSONObject jo) {
		try {
			int categoryid = jo.getInt("Id");

			String title = jo.getString("Name");
			Intent intent = new Intent(mContext, SortSaleActivity.class);
			intent.putExtra("id", categoryid);
			intent.putExtra("title", title);
			mContext.startActivity(intent);
			((Activity) mContext).overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

 

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_popwindow_preview:
		case R.id.btn_popwindow_evaluate:
		case R.id.btn_popwindow_task:
		case R.id.btn_popwindow_edit:
		case R.id.iv_item_images:
		case R.id.ll_goods_main_sale_left:
		case R.id.ll_goods_main_sale_right:
			// These views share one path: their tag must hold a decimal product index, which is
			// kept in pop_index and resolved against productJsonArray by onPreview.
			pop_index = Integer.parseInt(view.getTag().toString());
			onPreview();
			break;

		case R.id.ll_category_root:
			// Category cells carry their JSON object under the R.string.catory_item tag key.
			JSONObject jo = (JSONObject) view.getTag(R.string.catory_item);
			onOpenSortActivity(jo);
			break;
		case R.id.iv_scroll_top:
			// scrollTo resets the pull container's own offset, and setSelection moves the inner
			// list to its first row, the header.
			mPullListView.scrollTo(0, 0);
			((ListView) mPullListView.getRefreshableView()).setSelection(0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyValue();

	}

	// Stops any running fetch before flushing the layout cache; System.gc runs in finally even if
	// those steps throw.
	private void destroyValue() {
		try {
			stopAllTask();
			getResources().flushLayoutCache();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.gc();
		}
	}

	// Receives results from GetTodayRecommedTask and the progress dialog, and always dismisses the
	// dialog first. msg.obj is parsed as JSON when present. 103 hands it to
	// getProductByListSuccess, 155 stops the task and ends the refresh quietly, and 0 also shows
	// an error toast. A JSON parse failure gets the same toast and cleanup as 0.
	Handler productHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			JSONObject object = null;
			try {
				ProgressDialogOperate.dismissProgressDialog();
				if (msg.obj != null) {
					object = new JSONObject(msg.obj.toString());
				}
				switch (msg.what) {
				case 103:// 获取今日推荐商品列表成功返回
					// The reference is cleared before processing, so a later fetch can start even
					// if processing throws.
					getTodayRecommedTask = null;
					getProductByListSuccess(object);
					break;
				case 155:

					stopAllTask();
					mPullListView.onRefreshComplete();
					break;
				case 0:

					Toast.makeText(mContext,
							getString(R.string.put_error_system_error),
							Toast.LENGTH_SHORT).show();// 数据请求失败系统异常，请稍候重试
					stopAllTask();
					mPullListView.onRefreshComplete();
					break;
				default:
					break;

				}
			} catch (JSONException e) {

				Toast.makeText(mContext,
						getString(R.string.put_error_system_error),
						Toast.LENGTH_SHORT).show();// 数据请求失败系统异常，请稍候重试
				stopAllTask();
				mPullListView.onRefreshComplete();
				e.printStackTrace();
			}
		}
	};

	// Does nothing while a fetch is live. The dialog is shown only if runHttpData has not already
	// shown one. The current page is captured when the task is built, so callers must update page
	// before calling.
	final void getProductListTask(String moneyFlag) {
		if (getTodayRecommedTask == null) {
			if (!ProgressDialogOperate.isShowing()) {
				ProgressDialogOperate.showProgressDialog(mContext,
						productHandler);
			}
			getTodayRecommedTask = new GetTodayRecommedTask(mContext,
					productHandler, this.page);
			getTodayRecommedTask.execute(moneyFlag);
		}
	}

	// Data counts as a result only when its text is longer than 5 characters and is not "null".
	// Page 1 replaces productJsonArray, and later pages are appended object by object. For
	// example, pull-up moves page to 3; if the server fails, the Message toast shows and page
	// returns to 2, so the next pull-up asks for 3 again.
	final void getProductByListSuccess(JSONObject object) throws JSONException {
		if (object.getString("ResultCode").equals("1000")
				&& object.getString("Data").length() > 5
				&& !object.getString("Data").equalsIgnoreCase("null")) {
			if (page == 1) {
				productJsonArray = null;
				productJsonArray = object.getJSONArray("Data");
			} else {

				JSONArray array = null;
				array = object.getJSONArray("Data");
				if (array.length() > 0) {// 不为0，则说明有数据
					for (int i = 0; i < array.length(); i++) {
						productJsonArray.put(array.getJSONObject(i));// 扩充队列，进行扩充
					}
				} else {// 当为0，说明前后已经没有数据了，那么页码一样，不需要变化
					if (page > 1) {
						page--;
					}
				}
			}
			// The adapter receives the whole accumulated array each time, not only the new page.
			mAdapter.addJsonArray(productJsonArray);
			mAdapter.notifyDataSetChanged();
			mPullListView.onRefreshComplete();

		} else {
			Toast.makeText(mContext, object.getString("Message"),
					Toast.LENGTH_SHORT).show();
			mPullListView.onRefreshComplete();
			if (page > 1) {
				page--;
			}
		}

	}

	// Also called on failure messages, so a failed fetch frees the slot for the next pull.
	final void stopAllTask() {
		ProgressDialogOperate.dismissProgressDialog();

		if (getTodayRecommedTask != null) {
			getTodayRecommedTask.cancel(true);
			getTodayRecommedTask = null;
		}
	}

	/**
	 * 购物车中是否已有商品
	 * 
	 */
	private void getShoppingCarStatus() {
		HttpHelper.loadHttpData("/ProductServer/ShopCart/IsExistInCart",
				new BaseResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {

						try {
							JSONObject object = new JSONObject(content);

							if (TextUtils.equals("1000",
									object.getString("ResultCode"))) {

								if (object.getBoolean("Data")) {
									shopcar_btn
											.setImageResource(R.drawable.btn_shopping_car_select);
								} else {
									shopcar_btn
											.setImageResource(R.drawable.btn_shopping_car_select_none);
								}

							}

						} catch (JSONException e) {

							e.printStackTrace();
						}

					}

					@Override
					public void onFinish() {

						super.onFinish();

					}

					@Override
					public void onFailure(int error_code, String msg) {

						super.onFailure(error_code, msg);
						HttpHelper.httpFailure(getActivity(), error_code, msg);
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before the query, so one request to refresh the cart causes one
		// check.
		if (needRefreshShoppingCar) {
			needRefreshShoppingCar = false;
			getShoppingCarStatus();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	// Static, so other screens can ask for a cart refresh without a reference to this fragment.
	public static void setRefreshShoppingCar() {
		needRefreshShoppingCar = true;

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// firstVisibleItem counts header rows too; an index of 3 or more shows the icon.
		if (firstVisibleItem <= 2) {
			mScrollTop.setVisibility(View.GONE);
		} else {
			mScrollTop.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
	
	// A non-empty LinkUrl opens WebActivity with that URL plus "?" and the Base64 of "telphone="
	// followed by the decoded stored username; a decoded name of abc becomes the Base64 of
	// "telphone=abc". Otherwise the product id opens ActGoodsDetail with isFromMyShop set. A
	// missing LinkUrl key or an out-of-range pop_index is caught, and nothing opens.
	public void onPreview() {
		try {

			JSONObject jo = productJsonArray.getJSONObject(pop_index);
			String linkUrl = jo.getString("LinkUrl");
			if (linkUrl != null && !linkUrl.equals("")) {
				Intent intent = new Intent(mContext, WebActivity.class);
				String username = mPreferencesHelper
						.getStringValue(" username");
				username = Base64Util.decodeStr(username);
				username = "telphone=" + username;
				intent.putExtra("url",
						linkUrl + "?"
								+ new String(Base64.encode(
										username.getBytes(), Base64.DEFAULT)));

				startActivity(intent);

			} else {
				Intent intent = new Intent(mContext, ActGoodsDetail.class);
				intent.putExtra("isFromMyShop", true);
				intent.putExtra("id", jo.getString("id"));
				startActivity(intent);

			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}

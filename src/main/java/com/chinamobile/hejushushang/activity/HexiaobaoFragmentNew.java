/*
 * Builds and runs a home screen: a pull-to-refresh list whose header holds an image slider, a
 * fading text ticker, a time-limited sale banner with a product strip, shortcut tiles, province
 * activity images, a city product section and a city list. runHttpData sends five requests,
 * handing most of them a handler object built with this fragment. The package-visible init methods
 * then draw whatever the shared JSON fields (m99Json, CurrentCityJson, fastLeaderArray,
 * provinceActivityArray, allCityArray, rollAdvArray, array) hold when they are called. The chosen
 * city is kept in preferences under "choiceCity" and mirrored in the top bar. Two static flags let
 * other screens ask for a city or cart refresh, which onResume performs once.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrario.okhttp.RequestParams;
import com.bumptech.glide.Glide;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.adapter.AllCityAdapter;
import com.chinamobile.hejushushang.adapter.HeXiaoBaoAdapterNew;
import com.chinamobile.hejushushang.adapter.HotAdapter;
import com.chinamobile.hejushushang.adapter.ThemeAdapter;
import com.chinamobile.hejushushang.bean.LocationInfo;
import com.chinamobile.hejushushang.http.ErrorHandler;
import com.chinamobile.hejushushang.http.HttpHandler;
import com.chinamobile.hejushushang.http.HttpHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.chinamobile.hejushushang.service.LocationService;
import com.chinamobile.hejushushang.util.Base64Util;
import com.chinamobile.hejushushang.util.CommonTipDialog;
import com.chinamobile.hejushushang.util.MiguTipDialog;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.chinamobile.hejushushang.util.ViewUtil;
import com.chinamobile.hejushushang.util.ZteUtil;
import com.chinamobile.hejushushang.widget.HVListView;
import com.chinamobile.hejushushang.widget.MarqueeTextView;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderLayout.Transformer;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click, scroll, item-click and pull-to-refresh listener. The
 * InflateParams suppression covers the header inflated with a null parent in initView.
 */
@SuppressLint({ "InflateParams", "SimpleDateFormat", "HandlerLeak" })
public class HexiaobaoFragmentNew extends BaseFragment implements
		OnClickListener, OnScrollListener, OnItemClickListener,
		OnRefreshListener {
	private final String TAG = "HexiaobaoFragmentNew";
	// Preference store read and written for "choiceCity", "locationTipShowTime", the stored user
	// name, the activity flag and the tip-dialog keys.
	SharedPreferencesHelper mPreferencesHelper;

	// Outer pull-to-refresh list; the header view from fragment_home_headview_layout_new is added
	// to its inner ListView.
	PullToRefreshListView mPullListView;
	// Horizontal strip for the time-limited sale products, filled by initTimeBuyValus with type
	// TIMEBUY.
	private HVListView mHListView;
	HeXiaoBaoAdapterNew mAdapter;

	// ImageButton
	ImageButton shopcar_btn;

	// ImageView
	private ImageView mScrollTop;
	JSONArray mSliderAdvArray = new JSONArray();

	// Type codes passed to initHListView and openSalesBestActivity. AREA (2) selects
	// SalesBestActivity and CurrentCityJson; HOT has the same value as TIMEBUY.
	private final int HOT = 1;
	private final int AREA = 2;

	private TextView ll_lbs_city;
	private LocationService locationService;
	private LinearLayout ll_fast_leader0, ll_fast_leader1, ll_fast_leader2,
			ll_fast_leader3;

	// fragment home header IM 等相关组件
	private HVListView home_city_listview, home_current_city_prodcut_listview1,
			home_current_city_prodcut_listview2;
	private ImageView iv_im_in, iv_fast_leader0, iv_fast_leader1,
			iv_fast_leader2, iv_fast_leader3, iv_product0, iv_product1,
			iv_product2, iv_product3, iv_city_banner, iv_first_product;
	private ImageView iv_activity0, iv_activity1, iv_activity2, iv_activity3,
			iv_activity4;
	private TextView tv_im_in, tv_fast_leader0, tv_fast_leader1,
			tv_fast_leader2, tv_fast_leader3, tv_product_name0,
			tv_product_name1, tv_product_name2, tv_product_name3,
			tv_product_new_price0, tv_product_old_price0,
			tv_product_new_price1, tv_product_old_price1,
			tv_product_new_price2, tv_product_old_price2,
			tv_product_new_price3, tv_product_old_price3;
	private LinearLayout ll_procut0, ll_procut1, ll_procut2, ll_procut3;

	private ThemeAdapter mThemeAdapter;
	// Time-limited sale activity; initTimeBuyValus and openSalesBestActivity read its
	// ActivityImage, ActivitiesProducts, Id, ActivityName and ActivityType keys.
	JSONObject m99Json = new JSONObject();
	private ImageView m99ImgView;
	private SliderLayout mSliderLayout;
	JSONObject CurrentCityJson = new JSONObject();

	// Ticker entries; each object needs a "text" key for display and a "url" key for the click.
	JSONArray rollAdvArray = new JSONArray();
	// Used as the Message.what code of the ticker, not as a delay; the delay between ticks is
	// ANIMATION_NEXT_TIME, 3000 ms.
	private final static int ANIMATION_ROLL_ADVERTISE = 2 * 1000;
	private final static int ANIMATION_NEXT_TIME = 3 * 1000;

	private JSONArray m99ProductsAaary = new JSONArray();

	// Gates whether a finished tick posts the next one; StartAnimationRoll sets it and
	// pauseAnimationRoll clears it.
	boolean startAnimationRoll = false;
	MarqueeTextView mRollAdvText;

	// mLength is the count the ticker index wraps at: with mLength 3 the index runs 0, 1, 2, 0.
	// curRollIndex is also what the ticker click reads.
	int mLength = 0;
	int curRollIndex = 0;
	// Activity list that initMiguTipShow scans for the entry with Id "163".
	JSONArray array = new JSONArray();
	JSONArray fastLeaderArray = new JSONArray();
	JSONArray provinceActivityArray = new JSONArray();
	JSONArray allCityArray = new JSONArray();
	// Like HOT and AREA, only TIMEBUY is read in the code here; IMIN shares AREA's value 2.
	private final int TIMEBUY = 1;
	private final int IMIN = 2;
	private final int ZERO = 0;
	private final int FIRST = 1;
	private final int SECOND = 2;
	private final int THIRD = 3;
	// Static so other screens can set them through setRefreshCity and setRefreshShoppingCar
	// without an instance; onResume reads each one and clears it.
	public static boolean needRefreshCity = false;
	public static boolean needRefreshShoppingCar = false;

	// Ticker loop. Each message advances the index and fades the text out; when the fade-out ends
	// it swaps the text, fades it in and posts the next message. One cycle therefore takes 3000 ms
	// plus the fade-out time.
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == ANIMATION_ROLL_ADVERTISE) {
				// roll to the next advertisement text with a fade out / fade in
				curRollIndex++;
				if (curRollIndex == mLength) {
					curRollIndex = 0;
				}
				// The index is advanced before the fade-out starts, so the text on screen during
				// the fade-out already belongs to the previous index.
				Animation rotation = AnimationUtils.loadAnimation(getActivity(),
						R.anim.marquee_fade_out);
				mRollAdvText.startAnimation(rotation);
				// The listener is attached in the same main-thread pass as startAnimation, before
				// the animation draws its first frame, so onAnimationEnd still fires.
				rotation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {

					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						try {
							// The text is swapped while it is faded out, so the change is hidden.
							// A missing "text" key leaves the old text but the loop still
							// continues.
							mRollAdvText.setText(rollAdvArray.getJSONObject(
									curRollIndex).getString("text"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Animation rotation1 = AnimationUtils.loadAnimation(
								getActivity(), R.anim.marquee_fade_in);
						mRollAdvText.startAnimation(rotation1);
						// pauseAnimationRoll can only remove a queued message, not a fade that is
						// already running. This flag check is what stops the chain after such a
						// fade ends.
						if (startAnimationRoll) {
							handler.sendEmptyMessageDelayed(ANIMATION_ROLL_ADVERTISE,
									ANIMATION_NEXT_TIME);
						}
					}
				});
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The steps must stay in this order. initView assigns ll_lbs_city before setTopbarImIn
		// writes to it, and mContext must be set before getImInCity passes it to
		// LocationInfo.getLocation.
		View view = inflater.inflate(R.layout.fragment_home_layout, container,
				false);
		mContext = getActivity();
		mPreferencesHelper = SharedPreferencesHelper.getInstance(getActivity());
		initView(view);
		setTopbarImIn();
		setFirstPageTopBar(view, getString(R.string.first_page_tieTong_name),
				true);
		// Runs last because it sends the requests and may show the location dialog, both of which
		// need the views bound.
		initValue();

		return view;
	}

	// A stored choice always wins. With none stored, a location inside the province literal gives
	// its own city; no location, or one elsewhere, gives the all_city string. For example, no
	// choice and a location in another province yields all_city, and that value is also written
	// into the LocationInfo object.
	private String getImInCity() {

		String city = mPreferencesHelper.getStringValue("choiceCity");
		LocationInfo location = LocationInfo.getLocation(mContext);
		if (TextUtils.isEmpty(city)) {
			if (location == null) {
				city = getString(R.string.all_city);
			} else {

				if ("四川省".equals(location.getProvince())) {
					city = location.getCityName();
				} else {
					city = getString(R.string.all_city);
					location.setCityName(city);
				}
			}
		}
		return city;
	}

	// Offers to switch cities only when all of these hold: the location is inside the province
	// literal, a city is already chosen, it differs from the located city, and
	// isNeedShowLoactionTip allows it. With no chosen city nothing is asked, because getImInCity
	// already falls back to the located city.
	private void getLocation() {

		String showCityName = mPreferencesHelper.getStringValue("choiceCity");
		LocationInfo location = LocationInfo.getLocation(mContext);
		if (location != null) {
			if ("四川省".equals(location.getProvince())) {
				final String cityName = location.getCityName();

				if (!TextUtils.isEmpty(showCityName)) {
					if (!showCityName.equals(cityName)) {
						if (isNeedShowLoactionTip()) {
							String message = String.format(
									getString(R.string.location_tip), cityName,
									cityName);
							// The show time is stored before the dialog opens, so the tip counts
							// as shown even if the user cancels it.
							mPreferencesHelper.putLongValue("locationTipShowTime",
									System.currentTimeMillis());
							Dialog dialog = new AlertDialog.Builder(mContext)
									.setTitle("提示")
									.setMessage(message)
									.setNegativeButton(
											getString(R.string.continue_set),
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Confirming saves the located city as the choice
													// and redraws the top bar from it.
													mPreferencesHelper.putStringValue("choiceCity", cityName);
													setTopbarImIn();
												}
											})
									.setNeutralButton(
											getString(R.string.cancel),
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.cancel();
												}
											})
									.create();
							dialog.show();
						}
					}
				}

			}
		}
	}

	// Returns true when the stored time equals 1 or is more than 86,400,000 ms (24 × 60 × 60 ×
	// 1000) old. For example, a tip shown 25 hours earlier gives 90,000,000 > 86,400,000, so it
	// shows again.
	private boolean isNeedShowLoactionTip() {

		long lastShowTime = mPreferencesHelper
				.getLongValue("locationTipShowTime");
		if (lastShowTime == 1 || System.currentTimeMillis() - lastShowTime > 24 * 60 * 60 * 1000) {
			return true;
		}
		return false;
	}

	// The top bar shows the city chosen by getImInCity, which is also the value onResume writes
	// back to "choiceCity".
	final void setTopbarImIn() {
		String im_city = getImInCity();
		ll_lbs_city.setText(im_city);
	}

	// Called from initValue at creation and from onResume when needRefreshShoppingCar was set.
	private void getShoppingCarStatus() {
		// Only the cart icon changes here.
		HttpHelper.loadHttpData("/ProductServer/ShopCart/IsExistInCart",
				new ShopcarResponseHandler(this));
	}

	// Builds the query by Base64-encoding "telphone=" plus the decoded stored user name and
	// appending it after "?", giving link + "?" + encoded. An empty LinkUrl opens goods detail;
	// two fixed Id values first show a disclaimer dialog; any other link opens WebActivity. Any
	// exception, including a missing key or a null tag, is caught and printed, so the click then
	// does nothing.
	final void onPreview( JSONObject json) {
		try {
			String params = "telphone=" + Base64Util.decodeStr(mPreferencesHelper.getStringValue(
					" username"));
			String encoded = new String(Base64.encode(params.getBytes(), Base64.DEFAULT));
			String linkUrl = json.getString("LinkUrl");
			String url = linkUrl + "?" + encoded;

			if (TextUtils.isEmpty(linkUrl)) {
				Intent intent = new Intent(getActivity(), ActGoodsDetail.class);
				intent.putExtra("id", json.getString("Id"));
				intent.putExtra("orderType", 0);
				// parseInt throws on a non-numeric ActivityId; the outer catch swallows it before
				// startActivity runs.
				intent.putExtra("activityId",
						Integer.parseInt(json.getString("ActivityId")));
				intent.putExtra("orderStyleid", 2);
				intent.putExtra("ACTIVITY_TYPE", json.getString("ActivityType"));
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.new_right_in,
						R.anim.new_left_out);

			} else {
				String id = json.getString("Id");
				// For these two Ids the web page opens only after the positive button of the
				// disclaimer; the negative button just closes it.
				if (TextUtils.equals(id, "15904004") || TextUtils.equals(id, "110411")) {
					final CommonTipDialog dialog = new CommonTipDialog(getActivity());
					String firstLine = json.getString("Content");
					// A final copy of the URL so the anonymous listener below can capture it.
					final String finalUrl = url;
					dialog.setTitle("免责申明");
					dialog.setFirstLineContent(firstLine);
					dialog.setNegativeBtnListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.setPositiveBtnListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							Intent intent = new Intent(getActivity(), WebActivity.class);
							intent.putExtra("url", finalUrl);
							startActivity(intent);
						}
					});
					dialog.show();
				} else {


					Intent intent = new Intent(getActivity(), WebActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// The hasMessages check keeps a second call from queueing another tick while one is waiting,
	// which would double the ticker speed.
	public void StartAnimationRoll() {
		startAnimationRoll = true;
		if (!handler.hasMessages(ANIMATION_ROLL_ADVERTISE)) {

			handler.sendEmptyMessageDelayed(ANIMATION_ROLL_ADVERTISE,
					ANIMATION_NEXT_TIME);
		}

	}

	// Clears the flag first, so a fade already running does not re-post, then drops any queued
	// tick.
	public void pauseAnimationRoll() {

		startAnimationRoll = false;
		if (handler.hasMessages(ANIMATION_ROLL_ADVERTISE)) {

			handler.removeMessages(ANIMATION_ROLL_ADVERTISE);
		}

	}

	@Override
	public void onPause() {
		pauseAnimationRoll();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// mSliderLayout must be null for initSliderView to look up the slider again, so a
		// recreated view binds its own slider instead of the old one.
		mHListView = null;
		mSliderLayout = null;
		mPullListView = null;

		super.onDestroyView();

	}

	@Override
	public void onStop() {
		pauseAnimationRoll();
		super.onStop();
	}

	@Override
	public void onClick(View v) {

		// The slider strip item and title layout carry their JSON in the view tag, as do the
		// product image and area cover; the other ids use fields of this fragment.
		switch (v.getId()) {
			case R.id.fragment_home_text_im_im_in:
			case R.id.fragment_home_iv_im_im_in:

				try {
					jumpToCity(CurrentCityJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case R.id.fragment_home_slider_HListView_item:
			case R.id.title_layout:
				try {
					JSONObject m99json = (JSONObject) v.getTag();
					// A Region_ID of 0 opens the sale list page; any other region opens the city
					// page through jumpToCity, which also saves it as the chosen city.
					if (m99json.getInt("Region_ID") == 0) {
						openSalesBestActivity(m99json, AREA);
					} else {
						jumpToCity(m99json);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case R.id.HeXiaoBao_list_product_image:
			case R.id.img_home_area_cover:
				onPreview((JSONObject)v.getTag());

				break;
			case R.id.fragment_home_canlender_72Houe_Hlist_ImageBtn_99_CheckSale:
				try {
					openSalesBestActivity(m99Json, TIMEBUY);
				} catch (JSONException e) {

				}
				break;
			case R.id.scroll_top:
				// Resets the outer scroll offset and then selects row 0 of the inner list, so the
				// header comes back into view.
				mPullListView.scrollTo(0, 0);
				((ListView) mPullListView.getRefreshableView())
						.setSelection(0);
				break;
			case R.id.fragment_home_txt_roll_adv:
				// Opens the URL at curRollIndex. Because the index advances when the fade-out
				// starts, a click during a fade-out opens the next entry's URL.
				try {
					Intent intent = new Intent(getActivity(), WebActivity.class);
					intent.putExtra("url", rollAdvArray.getJSONObject(
							curRollIndex).getString("url"));
					startActivity(intent);
				} catch (JSONException e) {
				}
				break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The theme item must have an int "Id" and a "Name"; if either is missing the
		// JSONException is swallowed and nothing opens.
		JSONObject ctiegoryJson = (JSONObject) mThemeAdapter.getItem(position);
		try {
			int id1 = ctiegoryJson.getInt("Id");
			String name = ctiegoryJson.getString("Name");
			Intent intent = new Intent(getActivity(), SortSaleActivity.class);
			intent.putExtra("id", id1);
			intent.putExtra("title", name);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.new_right_in,
					R.anim.new_left_out);
		} catch (JSONException e) {
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Called through the PauseOnScrollListener set in initView. Rows 0 and 1 count as the top;
		// from row 2 onward the scroll-to-top button shows.
		if (firstVisibleItem <= 1) {
			mScrollTop.setVisibility(View.GONE);
		} else {
			mScrollTop.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	// Loads the banner resized to 960 × 320, then rebuilds the strip from ActivitiesProducts. A
	// missing key stops here quietly, leaving the strip as it was.
	final void initTimeBuyValus() {
		try {
			String m99Url = m99Json.getString("ActivityImage");
			Glide.with(getActivity().getApplicationContext()).load(m99Url).crossFade()
					.error(R.drawable.default_m99_advertisement)
					.placeholder(R.drawable.default_m99_advertisement)
					.override(960, 320)
					.into(m99ImgView);
			m99ProductsAaary = m99Json.getJSONArray("ActivitiesProducts");
			initHListView(mHListView, m99ProductsAaary, TIMEBUY);
		} catch (JSONException e) {
		}
	}

	final void initSliderValus(JSONArray array) {
		// Old slides are removed first, so a pull refresh replaces the slides rather than adding
		// to them.
		mSliderLayout.removeAllSliders();
		try {
			int length = array.length();
			for (int i = 0; i < length; i++) {
				final JSONObject mJsonObject = (JSONObject) array.get(i);
				DefaultSliderView view = new DefaultSliderView(
						getActivity());
				// The slide key is "activityImage" with a lower-case a, unlike the "ActivityImage"
				// key the other methods read. A bad entry ends the loop, keeping the slides added
				// before it.
				String url = mJsonObject.getString("activityImage");
				view.description("").image(url)
						.setOnSliderClickListener(new HexiaobaoSliderClickListener(this, mJsonObject));
				mSliderLayout.addSlider(view);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Ends the pull-to-refresh spinner whether or not the slides parsed.
			mPullListView.onRefreshComplete();

		}
	}

	// A new HotAdapter is made on every call. The click listener ignores the position and reads
	// m99Json or CurrentCityJson when the click happens, so a later change to those fields changes
	// where an old strip leads.
	private void initHListView(HVListView listView, JSONArray array,
			final int type) {
		final HotAdapter mHotAdapter = new HotAdapter(array);
		listView.setAdapter(mHotAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Every cell, goods or the 更多 footer, opens the activity the strip shows.
					openSalesBestActivity(type == TIMEBUY ? m99Json : CurrentCityJson, type);
				} catch (JSONException e) {
				}
			}
		});
	}

	// "choiceCity" is saved before any other key is read, so a missing Id or activity key throws
	// after the choice is already stored. Region_Name, Id, ActivityImage, ActivityName and
	// ActivityType are all required.
	final void jumpToCity(JSONObject json) throws JSONException {

		mPreferencesHelper.putStringValue("choiceCity",
				json.getString("Region_Name"));
		Intent mIntent = new Intent(getActivity(), CityAreaActivity.class);

		mIntent.putExtra("hot_view", json.getString("Id"));
		mIntent.putExtra("CoverImage", json.getString("ActivityImage"));
		new StringBuilder("CoverImage = ").append(json.getString("ActivityImage"));
		mIntent.putExtra("ActivityName", json.getString("ActivityName"));
		new StringBuilder("ActivityName = ").append(json.getString("ActivityName"));
		mIntent.putExtra("ActivityType", json.getString("ActivityType"));
		new StringBuilder("ActivityType = ").append(json.getString("ActivityType"));
		startActivity(mIntent);
	}

	// TIMEBUY opens SaleFlashActivity and AREA opens SalesBestActivity, both with the same four
	// extras. Any other type starts nothing, but the transition override still runs.
	final void openSalesBestActivity(JSONObject object, int type)
			throws JSONException {
		if (type == TIMEBUY) {
			Intent intent = new Intent(getActivity(), SaleFlashActivity.class);
			intent.putExtra("hot_view", object.getString("Id"));
			intent.putExtra("CoverImage", object.getString("ActivityImage"));
			intent.putExtra("ActivityName", object.getString("ActivityName"));
			intent.putExtra("ActivityType", object.getString("ActivityType"));
			startActivity(intent);
		}
		if (type == AREA) {
			Intent intent = new Intent(getActivity(),
					SalesBestActivity.class);
			intent.putExtra("hot_view", object.getString("Id"));
			intent.putExtra("CoverImage", object.getString("ActivityImage"));
			intent.putExtra("ActivityName", object.getString("ActivityName"));
			intent.putExtra("ActivityType", object.getString("ActivityType"));
			startActivity(intent);
		}
		getActivity().overridePendingTransition(R.anim.new_right_in,
				R.anim.new_left_out);
	}

	private void initView(View view) {

		ImageLoader mImageLoader = ImageLoader.getInstance();
		// Binds the top-bar views, the outer list and the scroll-to-top button, which starts
		// hidden until onScroll shows it.
		ll_lbs_city = (TextView) view.findViewById(R.id.fragment_main_ll_top_title_city_name);
		shopcar_btn = (ImageButton) view.findViewById(R.id.view_shopcar_btn_id);

		mPullListView = (PullToRefreshListView) view
				.findViewById(R.id.fragment_home_listview);
		mScrollTop = (ImageView) view.findViewById(R.id.scroll_top);
		mScrollTop.setOnClickListener(this);
		mScrollTop.setVisibility(View.GONE);
		// Inflated with a null parent because it becomes a ListView header and has no container
		// yet.
		View headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_home_headview_layout_new, null);
		initHeaderView(headView);

		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView title = new TextView(getActivity());
		title.setText(getString(R.string.recommend));
		title.setTextSize(16);
		title.setBackgroundColor(getResources().getColor(R.color.white));
		title.setPadding(10, 10, 0, 10);
		layout.addView(title);

		// The adapter receives this fragment, the shared ImageLoader and the decoded stored user
		// name.
		mAdapter = new HeXiaoBaoAdapterNew(this, mImageLoader,
				Base64Util.decodeStr(mPreferencesHelper.getStringValue(" username")));
		// Only pull-from-start is allowed; a pull calls onRefresh, which reloads every section.
		mPullListView.setMode(Mode.PULL_FROM_START);
		((ListView) mPullListView.getRefreshableView()).addHeaderView(headView);
		// The header is added before setAdapter, which ListView requires before API 19.
		mPullListView.setAdapter(mAdapter);
		// Image loads pause while the list scrolls but not while it flings, and every scroll event
		// is forwarded to this fragment's onScroll.
		mPullListView.setOnScrollListener(new PauseOnScrollListener(
				mImageLoader, true, false, this));
		mPullListView.setOnRefreshListener(this);
	}

	private void initHeaderView(View view) {
		mRollAdvText = (MarqueeTextView) view
				.findViewById(R.id.fragment_home_txt_roll_adv);

		mRollAdvText.setOnClickListener(this);
		m99ImgView = (ImageView) view
				.findViewById(R.id.fragment_home_canlender_72Houe_Hlist_ImageBtn_99_CheckSale);
		m99ImgView.setOnClickListener(this);
		mHListView = (HVListView) view
				.findViewById(R.id.fragment_home_slider_HListView);

		ll_fast_leader0 = (LinearLayout) view
				.findViewById(R.id.fragment_home_first_fast_leader_0_view);
		iv_fast_leader0 = (ImageView) view
				.findViewById(R.id.fragment_home_iv_fast_leader0);
		tv_fast_leader0 = (TextView) view
				.findViewById(R.id.fragment_home_tv_fast_leader0);
		ll_fast_leader1 = (LinearLayout) view
				.findViewById(R.id.fragment_home_first_fast_leader_1_view);
		iv_fast_leader1 = (ImageView) view
				.findViewById(R.id.fragment_home_iv_fast_leader1);
		tv_fast_leader1 = (TextView) view
				.findViewById(R.id.fragment_home_tv_fast_leader1);
		ll_fast_leader2 = (LinearLayout) view
				.findViewById(R.id.fragment_home_first_fast_leader_2_view);
		iv_fast_leader2 = (ImageView) view
				.findViewById(R.id.fragment_home_iv_fast_leader2);
		tv_fast_leader2 = (TextView) view
				.findViewById(R.id.fragment_home_tv_fast_leader2);
		ll_fast_leader3 = (LinearLayout) view
				.findViewById(R.id.fragment_home_first_fast_leader_3_view);
		iv_fast_leader3 = (ImageView) view
				.findViewById(R.id.fragment_home_iv_fast_leader3);
		tv_fast_leader3 = (TextView) view
				.findViewById(R.id.fragment_home_tv_fast_leader3);
		iv_activity0 = (ImageView) view
				.findViewById(R.id.fragment_home_iv_activity0);
		iv_activity1 = (ImageView) view
				.findViewById(R.id.fragment_home_iv_activity1);
		iv_activity2 = (ImageView) view
				.findViewById(R.id.fragment_home_iv_activity2);
		iv_activity3 = (ImageView) view
				.findViewById(R.id.fragment_home_iv_activity3);
		iv_activity4 = (ImageView) view
				.findViewById(R.id.fragment_home_iv_activity4);
		tv_im_in = (TextView) view
				.findViewById(R.id.fragment_home_text_im_im_in);
		iv_im_in = (ImageView) view
				.findViewById(R.id.fragment_home_iv_im_im_in);
		tv_im_in.setOnClickListener(this);
		iv_im_in.setOnClickListener(this);

		iv_first_product = (ImageView) view
				.findViewById(R.id.fragment_home_product_image_first);
		home_current_city_prodcut_listview1 = (HVListView) view
				.findViewById(R.id.fragment_home_current_city_product_listview_def);
		iv_city_banner = (ImageView) view
				.findViewById(R.id.fragment_home_iv_city_banner);
		ll_procut0 = (LinearLayout) view
				.findViewById(R.id.fragment_home_product_0);
		tv_product_name0 = (TextView) view
				.findViewById(R.id.fragment_home_product_0_name);
		tv_product_new_price0 = (TextView) view
				.findViewById(R.id.fragment_home_product_0_new_price);
		tv_product_old_price0 = (TextView) view
				.findViewById(R.id.fragment_home_product_0_old_price);
		iv_product0 = (ImageView) view
				.findViewById(R.id.fragment_home_product_0_image);
		ll_procut1 = (LinearLayout) view
				.findViewById(R.id.fragment_home_product_1);
		tv_product_name1 = (TextView) view
				.findViewById(R.id.fragment_home_product_1_name);
		tv_product_new_price1 = (TextView) view
				.findViewById(R.id.fragment_home_product_1_new_price);
		tv_product_old_price1 = (TextView) view
				.findViewById(R.id.fragment_home_product_1_old_price);
		iv_product1 = (ImageView) view
				.findViewById(R.id.fragment_home_product_1_image);
		ll_procut2 = (LinearLayout) view
				.findViewById(R.id.fragment_home_product_2);
		tv_product_name2 = (TextView) view
				.findViewById(R.id.fragment_home_product_2_name);
		tv_product_new_price2 = (TextView) view
				.findViewById(R.id.fragment_home_product_2_new_price);
		tv_product_old_price2 = (TextView) view
				.findViewById(R.id.fragment_home_product_2_old_price);
		iv_product2 = (ImageView) view
				.findViewById(R.id.fragment_home_product_2_image);
		ll_procut3 = (LinearLayout) view
				.findViewById(R.id.fragment_home_product_3);
		tv_product_name3 = (TextView) view
				.findViewById(R.id.fragment_home_product_3_name);
		tv_product_new_price3 = (TextView) view
				.findViewById(R.id.fragment_home_product_3_new_price);
		tv_product_old_price3 = (TextView) view
				.findViewById(R.id.fragment_home_product_3_old_price);
		iv_product3 = (ImageView) view
				.findViewById(R.id.fragment_home_product_3_image);

		home_current_city_prodcut_listview2 = (HVListView) view
				.findViewById(R.id.fragment_home_current_city_product_listview_choice);

		home_city_listview = (HVListView) view
				.findViewById(R.id.fragment_home_city_cat_listview);

		initSliderView(view);
	}

	private void initSliderView(View view) {
		if (mSliderLayout == null) {
			mSliderLayout = (SliderLayout) view
					.findViewById(R.id.fragment_home_image_slider);
			mSliderLayout.setPresetTransformer(Transformer.Default);
			mSliderLayout.setCustomAnimation(new DescriptionAnimation());
		}
	}

	// Restarts the ticker stopped in onPause. A pending city change redraws the top bar, reloads
	// the data, passes the change on through CardFragment.setRefreshCity and clears the flag, so
	// each request refreshes once.
	@Override
	public void onResume() {
		super.onResume();
		StartAnimationRoll();
		if (needRefreshCity) {
			setTopbarImIn();
			runHttpData(false);
			needRefreshCity = false;
			CardFragment.setRefreshCity();
		} else {
			// Without a pending city change, the top-bar text is written back as the choice. A
			// choice stored elsewhere, as jumpToCity does, is therefore replaced by the shown city
			// when this screen resumes.
			mPreferencesHelper.putStringValue(
					"choiceCity",
					ll_lbs_city.getText().toString()
			);
		}
		if (needRefreshShoppingCar) {
			needRefreshShoppingCar = false;
			getShoppingCarStatus();
		}
	}

	// Cart status, then every section, then the location tip, which relies on the top bar already
	// bound.
	private void initValue() {
		getShoppingCarStatus();
		runHttpData(false);
		getLocation();
	}

	@Override
	public void onRefresh(PullToRefreshBase base) {
		// A pull reloads every section; initSliderValus ends the refresh spinner.
		runHttpData(true);
	}

	// Shows the progress dialog and sends the slider, activity list, ticker, category and
	// current-activity requests. Only the last one is handled inline here.
	final void runHttpData(boolean isCacheFirst) {
		ProgressDialogOperate.showProgressDialog(getActivity());

		// set slider values
		HttpHelper.loadHttpData("/ProductServer/Artivities/GainAdvertisementList",
				new SliderAdvResponseHandler(this));

		HttpHelper.loadHttpData("/ProductServer/Artivities/GainActivitiesList",
				new ActivityListResponseHandler(this));

		HttpHelper.loadHttpData("/StoreServer/NewsInfo/GainInformationList",
				new RollAdvResponseHandler(this));
		// get category
		RequestParams params = new RequestParams();
		// The category request sends showself and showref as 0.
		params.put("showself", Integer.valueOf(0));
		params.put("showref", Integer.valueOf(0));
		HttpHelper.loadHttpData("/ProductServer/Product/GetCategory", params,
				new HexiaobaoFragmentNew$CategoryResponseHandler(this));

		HttpHelper.loadHttpData("/ProductServer/Artivities/GetCurrentActivity",
				new HttpHandler() {

					@Override
					public void handMsg(String msg) {
						// A BUSY result is ignored, and only NO_ERROR is parsed. ActivityPath
						// "tietonghuan" draws the shortcut tiles from fastLeaderArray as it is
						// now; "liunian" hides a top-bar view; both set the activity flag to true,
						// and any other value sets it to false.
						int error = new ErrorHandler(msg).handleError();
						if (error != ErrorHandler.BUSY) {
							if (error == ErrorHandler.NO_ERROR) {

								try {
									JSONObject json = new JSONObject(msg);
									String activity_path = json
											.getString("ActivityPath");
									if (TextUtils.equals(activity_path,
											"tietonghuan")) {
										mPreferencesHelper.putBooleanValue(
												SharedPreferencesHelper.SHARED_IS_TIETONG_ACTIVITY,
												true);
										HexiaobaoFragmentNew.this.initFastLeader();
									} else if (TextUtils.equals(activity_path,
											"liunian")) {
										mPreferencesHelper.putBooleanValue(
												SharedPreferencesHelper.SHARED_IS_TIETONG_ACTIVITY,
												true);
										getActivity().findViewById(
												R.id.fragment_main_ll_top_title_migu_view).setVisibility(View.GONE);
									} else {
										mPreferencesHelper.putBooleanValue(
												SharedPreferencesHelper.SHARED_IS_TIETONG_ACTIVITY,
												false);
										boolean isTie = mPreferencesHelper
												.getBooleanValue(SharedPreferencesHelper.SHARED_IS_TIETONG_ACTIVITY);
									}

								} catch (JSONException e) {

								}

							}
						}

					}
				});
	}

	/**
	 * 回到此页面时需要更新购物车图标
	 */
	public static void setRefreshShoppingCar() {
		// Read and cleared by onResume, which then reloads the cart status.
		needRefreshShoppingCar = true;
	}

	/**
	 * 修改城市之后，主界面需要刷新
	 */
	public static void setRefreshCity() {
		// Read and cleared by onResume, which then redraws the top bar and reloads the data.
		needRefreshCity = true;
	}

	/**
	 * 初始化城市全选的列表
	 */
	final void initAllCity() {
		// Each item is passed as-is to jumpToCity, so every city entry needs Region_Name, Id,
		// ActivityImage, ActivityName and ActivityType.
		final AllCityAdapter mAdapter2 = new AllCityAdapter(allCityArray);
		home_city_listview.setAdapter(mAdapter2);
		home_city_listview.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
						try {
							jumpToCity((JSONObject) mAdapter2.getItem(i));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
		);

	}

	/**
	 * 初始化"我在"界面
	 * @param json
	 * @throws JSONException
     */
	final void initImIn(JSONObject json) throws JSONException {
		// Spreads ActivitiesProducts by index: item 0 is the large image; items 1–9 form the first
		// strip only when there are more than 10; items 10–13 fill four tiles, each shown only
		// when the count is above index + 1; items 14–22 form the second strip only when there are
		// more than 22. For example, 12 products show the large image, the first strip and tile 0
		// only.
		tv_im_in.setText("我在" + getImInCity());
		JSONArray products = json.getJSONArray("ActivitiesProducts");
		new StringBuilder("product.length() = ").append(products.length());
		if (products.length() > 0) {
			final JSONObject productJson = products.getJSONObject(0);
			// Clicks on the large image and on the four tiles share one rule: an empty HrefUrl
			// opens goods detail with fromHomeCity set, and any other value opens that URL in
			// WebActivity.
			iv_first_product.setVisibility(View.VISIBLE);
			String imgUrl = products.getJSONObject(0).getString("ImageUrl");
			Glide.with(getActivity().getApplicationContext()).load(imgUrl).crossFade()
					.error(R.drawable.default_homepage_advertisement)
					.placeholder(R.drawable.default_homepage_advertisement)
					.into(iv_first_product);
			iv_first_product.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						String url = productJson.getString("HrefUrl");
						if (TextUtils.isEmpty(url)) {
							Intent intent = new Intent(getActivity(),
									ActGoodsDetail.class);
							intent.putExtra("id",
									productJson.getString("Id"));
							intent.putExtra("orderType", 0);
							intent.putExtra("activityId", Integer
									.parseInt(productJson
											.getString("ActivityId")));
							intent.putExtra("orderStyleid", 2);
							intent.putExtra("ACTIVITY_TYPE",
									productJson.getString("ActivityType"));
							intent.putExtra("fromHomeCity", true);
							startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.new_right_in,
									R.anim.new_left_out);

						} else {
							Intent intent = new Intent(getActivity(),
									WebActivity.class);
							intent.putExtra("url", url);
							startActivity(intent);
						}
					} catch (JSONException e) {
					}
				}
			});
		} else {
			iv_first_product.setVisibility(View.GONE);
		}
		JSONArray firstListProductArray = new JSONArray();
		// The first strip needs at least 11 products, although it only uses items 1 to 9.
		if (products.length() > 10) {
			home_current_city_prodcut_listview1.setVisibility(View.VISIBLE);
			for (int i = 1; i < 10; i++) {
				firstListProductArray.put(products.getJSONObject(i));
			}
			new StringBuilder("firstListProductArray.length() = ").append(firstListProductArray.length());
			initHListView(home_current_city_prodcut_listview1,
					firstListProductArray, AREA);
		} else {
			home_current_city_prodcut_listview1.setVisibility(View.GONE);
		}


		String im_activity_url = json.getString("ActivityImage");
		// The city banner is loaded only when ActivityImage is non-empty; otherwise it keeps its
		// earlier image.
		if (!TextUtils.isEmpty(im_activity_url)) {
			Glide.with(getActivity().getApplicationContext()).load(im_activity_url).crossFade()
					.error(R.drawable.default_homepage_advertisement)
					.placeholder(R.drawable.default_homepage_advertisement)
					.into(iv_city_banner);
			iv_city_banner.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
				}
			});
		}
		// Tile 0 shows item 10 and requires at least 12 products; the next tiles each need one
		// more.
		if (products.length() > 11) {
			ll_procut0.setVisibility(View.VISIBLE);
			final JSONObject productJson0 = products.getJSONObject(10);
			tv_product_name0.setText(productJson0.getString("ProductName"));
			tv_product_new_price0.setText("￥"
					+ productJson0.getString("SellPrice"));
			tv_product_old_price0.setText("￥"
					+ productJson0.getString("MarketPrice"));
			ViewUtil.addDeleteLine(tv_product_old_price0);
			Glide.with(getActivity().getApplicationContext()).load(productJson0.getString("Image_300_300")).crossFade()
					.error(R.drawable.default_homepage_advertisement)
					.placeholder(R.drawable.default_homepage_advertisement)
					.into(iv_product0);
			ll_procut0.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						String url = productJson0.getString("HrefUrl");
						if (TextUtils.isEmpty(url)) {
							Intent intent = new Intent(getActivity(),
									ActGoodsDetail.class);
							intent.putExtra("id",
									productJson0.getString("Id"));
							intent.putExtra("orderType", 0);
							intent.putExtra("activityId", Integer
									.parseInt(productJson0
											.getString("ActivityId")));
							intent.putExtra("orderStyleid", 2);
							intent.putExtra("ACTIVITY_TYPE",
									productJson0.getString("ActivityType"));
							intent.putExtra("fromHomeCity", true);
							startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.new_right_in,
									R.anim.new_left_out);

						} else {
							Intent intent = new Intent(getActivity(),
									WebActivity.class);
							intent.putExtra("url", url);
							startActivity(intent);
						}
					} catch (JSONException e) {
					}
				}
			});
		} else {
			ll_procut0.setVisibility(View.GONE);
		}
		if (products.length() > 12) {
			ll_procut1.setVisibility(View.VISIBLE);
			final JSONObject productJson1 = products.getJSONObject(11);
			tv_product_name1.setText(productJson1.getString("ProductName"));
			tv_product_new_price1.setText("￥"
					+ productJson1.getString("SellPrice"));
			tv_product_old_price1.setText("￥"
					+ productJson1.getString("MarketPrice"));
			ViewUtil.addDeleteLine(tv_product_old_price1);
			Glide.with(getActivity().getApplicationContext()).load(productJson1.getString("Image_300_300")).crossFade()
					.error(R.drawable.default_homepage_advertisement)
					.placeholder(R.drawable.default_homepage_advertisement)
					.into(iv_product1);
			ll_procut1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						String url = productJson1.getString("HrefUrl");
						if (TextUtils.isEmpty(url)) {
							Intent intent = new Intent(getActivity(),
									ActGoodsDetail.class);
							intent.putExtra("id",
									productJson1.getString("Id"));
							intent.putExtra("orderType", 0);
							intent.putExtra("activityId", Integer
									.parseInt(productJson1
											.getString("ActivityId")));
							intent.putExtra("orderStyleid", 2);
							intent.putExtra("ACTIVITY_TYPE",
									productJson1.getString("ActivityType"));
							intent.putExtra("fromHomeCity", true);
							startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.new_right_in,
									R.anim.new_left_out);

						} else {
							Intent intent = new Intent(getActivity(),
									WebActivity.class);
							intent.putExtra("url", url);
							startActivity(intent);
						}
					} catch (JSONException e) {
					}
				}
			});
		} else {
			ll_procut1.setVisibility(View.GONE);
		}
		if (products.length() > 13) {
			ll_procut2.setVisibility(View.VISIBLE);
			final JSONObject productJson2 = products.getJSONObject(12);
			tv_product_name2.setText(productJson2.getString("ProductName"));
			tv_product_new_price2.setText("￥"
					+ productJson2.getString("SellPrice"));
			tv_product_old_price2.setText("￥"
					+ productJson2.getString("MarketPrice"));
			ViewUtil.addDeleteLine(tv_product_old_price2);
			Glide.with(getActivity().getApplicationContext()).load(productJson2.getString("Image_300_300")).crossFade()
					.error(R.drawable.default_homepage_advertisement)
					.placeholder(R.drawable.default_homepage_advertisement)
					.into(iv_product2);
			ll_procut2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						String url = productJson2.getString("HrefUrl");
						if (TextUtils.isEmpty(url)) {
							Intent intent = new Intent(getActivity(),
									ActGoodsDetail.class);
							intent.putExtra("id",
									productJson2.getString("Id"));
							intent.putExtra("orderType", 0);
							intent.putExtra("activityId", Integer
									.parseInt(productJson2
											.getString("ActivityId")));
							intent.putExtra("orderStyleid", 2);
							intent.putExtra("ACTIVITY_TYPE",
									productJson2.getString("ActivityType"));
							intent.putExtra("fromHomeCity", true);
							startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.new_right_in,
									R.anim.new_left_out);

						} else {
							Intent intent = new Intent(getActivity(),
									WebActivity.class);
							intent.putExtra("url", url);
							startActivity(intent);
						}
					} catch (JSONException e) {
					}
				}
			});
		} else {
			ll_procut2.setVisibility(View.GONE);
		}
		if (products.length() > 14) {
			ll_procut3.setVisibility(View.VISIBLE);
			final JSONObject productJson3 = products.getJSONObject(13);
			tv_product_name3.setText(productJson3.getString("ProductName"));
			tv_product_new_price3.setText("￥"
					+ productJson3.getString("SellPrice"));
			tv_product_old_price3.setText("￥"
					+ productJson3.getString("MarketPrice"));
			ViewUtil.addDeleteLine(tv_product_old_price3);
			Glide.with(getActivity().getApplicationContext()).load(productJson3.getString("Image_300_300")).crossFade()
					.error(R.drawable.default_homepage_advertisement)
					.placeholder(R.drawable.default_homepage_advertisement)
					.into(iv_product3);
			ll_procut3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						String url = productJson3.getString("HrefUrl");
						if (TextUtils.isEmpty(url)) {
							Intent intent = new Intent(getActivity(),
									ActGoodsDetail.class);
							intent.putExtra("id",
									productJson3.getString("Id"));
							intent.putExtra("orderType", 0);
							intent.putExtra("activityId", Integer
									.parseInt(productJson3
											.getString("ActivityId")));
							intent.putExtra("orderStyleid", 2);
							intent.putExtra("ACTIVITY_TYPE",
									productJson3.getString("ActivityType"));
							intent.putExtra("fromHomeCity", true);
							startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.new_right_in,
									R.anim.new_left_out);

						} else {
							Intent intent = new Intent(getActivity(),
									WebActivity.class);
							intent.putExtra("url", url);
							startActivity(intent);
						}
					} catch (JSONException e) {
					}
				}
			});

		} else {
			ll_procut3.setVisibility(View.GONE);
		}
		// The second strip takes exactly nine items, 14 to 22, so it needs at least 23 products.
		if (products.length() > 22) {
			JSONArray secondListProductArray = new JSONArray();
			home_current_city_prodcut_listview2.setVisibility(View.VISIBLE);
			for (int i = 14; i < 23; i++) {
				secondListProductArray.put(products.getJSONObject(i));
			}
			initHListView(home_current_city_prodcut_listview2,
					secondListProductArray, AREA);
			new StringBuilder("secondListProductArray.length() = ").append(secondListProductArray.length());
		} else {
			home_current_city_prodcut_listview2.setVisibility(View.GONE);
		}

	}

	// Fills up to four shortcut tiles from items 0–3 of fastLeaderArray and hides the slots with
	// no item. Each click listener receives the item's ActivityPath and JSON. A bad item stops the
	// remaining tiles, which keep their earlier state.
	final void initFastLeader() {
		try {
			if (fastLeaderArray.length() > 0) {
				ll_fast_leader0.setVisibility(View.VISIBLE);
				final JSONObject json0 = fastLeaderArray.getJSONObject(0);
				String url = json0.getString("Thumbnails");

				Glide.with(getActivity().getApplicationContext()).load(url).crossFade()
						.error(R.drawable.default_homepage_advertisement)
						.placeholder(R.drawable.default_homepage_advertisement)
						.into(iv_fast_leader0);
				tv_fast_leader0.setText(json0.getString("ActivityName"));
				final String url0 = json0.getString("ActivityPath");
				ll_fast_leader0.setOnClickListener(new HexiaobaoFragmentNew$FastLeader0ClickListener(this, url0, json0));
			} else {
				ll_fast_leader0.setVisibility(View.GONE);
			}
			if (fastLeaderArray.length() > 1) {
				ll_fast_leader1.setVisibility(View.VISIBLE);
				final JSONObject json1 = fastLeaderArray.getJSONObject(1);
				String url = json1.getString("Thumbnails");
				Glide.with(getActivity().getApplicationContext()).load(url).crossFade()
						.error(R.drawable.default_homepage_advertisement)
						.placeholder(R.drawable.default_homepage_advertisement)
						.into(iv_fast_leader1);
				tv_fast_leader1.setText(json1.getString("ActivityName"));
				final String url1 = json1.getString("ActivityPath");
				ll_fast_leader1.setOnClickListener(new HexiaobaoFragmentNew$FastLeader1ClickListener(this, url1, json1));
			} else {
				ll_fast_leader1.setVisibility(View.GONE);
			}
			if (fastLeaderArray.length() > 2) {
				ll_fast_leader2.setVisibility(View.VISIBLE);
				final JSONObject json2 = fastLeaderArray.getJSONObject(2);
				String url = json2.getString("Thumbnails");
				Glide.with(getActivity().getApplicationContext()).load(url).crossFade()
						.error(R.drawable.default_homepage_advertisement)
						.placeholder(R.drawable.default_homepage_advertisement)
						.into(iv_fast_leader2);
				tv_fast_leader2.setText(json2.getString("ActivityName"));
				final String url2 = json2.getString("ActivityPath");
				ll_fast_leader2.setOnClickListener(new HexiaobaoFragmentNew$FastLeader2ClickListener(this, url2, json2));
			} else {
				ll_fast_leader2.setVisibility(View.GONE);
			}
			if (fastLeaderArray.length() > 3) {
				ll_fast_leader3.setVisibility(View.VISIBLE);
				final JSONObject json3 = fastLeaderArray.getJSONObject(3);
				String url = json3.getString("Thumbnails");
				Glide.with(getActivity().getApplicationContext()).load(url).crossFade()
						.error(R.drawable.default_homepage_advertisement)
						.placeholder(R.drawable.default_homepage_advertisement)
						.into(iv_fast_leader3);
				tv_fast_leader3.setText(json3.getString("ActivityName"));
				final String url3 = json3.getString("ActivityPath");
				ll_fast_leader3.setOnClickListener(new HexiaobaoFragmentNew$FastLeader3ClickListener(this, url3, json3));
			} else {
				ll_fast_leader3.setVisibility(View.GONE);
			}

		} catch (JSONException e) {
		}
	}

	// Fills up to five activity images from provinceActivityArray, each showing Thumbnails. A
	// click opens WebActivity with that item's Id and its ActivityPath as the URL. The listeners
	// look the item up by index when clicked, so replacing the array later changes which entry a
	// click opens.
	final void initProvinceActivity() {
		try {
			if (provinceActivityArray.length() > 0) {
				String url = provinceActivityArray.getJSONObject(0).getString(
						"Thumbnails");
				Glide.with(getActivity().getApplicationContext()).load(url).crossFade()
						.error(R.drawable.default_homepage_advertisement)
						.placeholder(R.drawable.default_homepage_advertisement)
						.into(iv_activity0);
				iv_activity0.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						try {
							Intent intent = new Intent(getActivity(),
									WebActivity.class);
							intent.putExtra("id",
									provinceActivityArray.getJSONObject(0)
											.getString("Id"));
							intent.putExtra("url",
									provinceActivityArray.getJSONObject(0)
											.getString("ActivityPath"));
							startActivity(intent);
						} catch (JSONException e) {
						}
					}
				});

			} else {
				iv_activity0.setVisibility(View.GONE);
			}
			if (provinceActivityArray.length() > 1) {
				String url = provinceActivityArray.getJSONObject(1).getString(
						"Thumbnails");
				Glide.with(getActivity().getApplicationContext()).load(url).crossFade()
						.error(R.drawable.default_homepage_advertisement)
						.placeholder(R.drawable.default_homepage_advertisement)
						.into(iv_activity1);
				iv_activity1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						try {
							Intent intent = new Intent(getActivity(),
									WebActivity.class);
							intent.putExtra("id",
									provinceActivityArray.getJSONObject(1)
											.getString("Id"));
							intent.putExtra("url",
									provinceActivityArray.getJSONObject(1)
											.getString("ActivityPath"));
							startActivity(intent);
						} catch (JSONException e) {
						}
					}
				});

			} else {
				iv_activity1.setVisibility(View.GONE);
			}
			if (provinceActivityArray.length() > 2) {
				String url = provinceActivityArray.getJSONObject(2).getString(
						"Thumbnails");
				Glide.with(getActivity().getApplicationContext()).load(url).crossFade()
						.error(R.drawable.default_homepage_advertisement)
						.placeholder(R.drawable.default_homepage_advertisement)
						.into(iv_activity2);
				iv_activity2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						try {
							Intent intent = new Intent(getActivity(),
									WebActivity.class);
							intent.putExtra("id",
									provinceActivityArray.getJSONObject(2)
											.getString("Id"));
							intent.putExtra("url",
									provinceActivityArray.getJSONObject(2)
											.getString("ActivityPath"));
							startActivity(intent);
						} catch (JSONException e) {
						}
					}
				});

			} else {
				iv_activity2.setVisibility(View.GONE);
			}
			if (provinceActivityArray.length() > 3) {
				String url = provinceActivityArray.getJSONObject(3).getString(
						"Thumbnails");
				Glide.with(getActivity().getApplicationContext()).load(url).crossFade()
						.error(R.drawable.default_homepage_advertisement)
						.placeholder(R.drawable.default_homepage_advertisement)
						.into(iv_activity3);
				iv_activity3.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						try {
							Intent intent = new Intent(getActivity(),
									WebActivity.class);
							intent.putExtra("id",
									provinceActivityArray.getJSONObject(3)
											.getString("Id"));
							intent.putExtra("url",
									provinceActivityArray.getJSONObject(3)
											.getString("ActivityPath"));
							startActivity(intent);
						} catch (JSONException e) {
						}
					}
				});

			} else {
				iv_activity3.setVisibility(View.GONE);
			}
			if (provinceActivityArray.length() > 4) {
				String url = provinceActivityArray.getJSONObject(4).getString(
						"Thumbnails");
				Glide.with(getActivity().getApplicationContext()).load(url).crossFade()
						.error(R.drawable.default_homepage_advertisement)
						.placeholder(R.drawable.default_homepage_advertisement)
						.into(iv_activity4);
				iv_activity4.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						try {
							Intent intent = new Intent(getActivity(),
									WebActivity.class);
							intent.putExtra("id",
									provinceActivityArray.getJSONObject(4)
											.getString("Id"));
							intent.putExtra("url",
									provinceActivityArray.getJSONObject(4)
											.getString("ActivityPath"));
							startActivity(intent);
						} catch (JSONException e) {
						}
					}
				});

			} else {
				iv_activity4.setVisibility(View.GONE);
			}

		} catch (JSONException e) {
		}
	}

	// Runs only while "show_migu" is "1" and "migutip" is false. It copies Id, CoverImage,
	// ActivityName and ActivityType of the entry with Id "163" into preferences, then sets
	// "show_migu" to "0" so the dialog shows once. A JSONException skips that reset, so the next
	// call tries again.
	final void initMiguTipShow() {
		try {
			if (mPreferencesHelper.getStringValue("show_migu").equals("1")
					&& !mPreferencesHelper.getBooleanValue("migutip")) {
				for (int i = 0; i < array.length(); i++) {
					if ((array.getJSONObject(i).getString("Id"))
							.equals("163")) {
						mPreferencesHelper
								.putStringValue(
										"migu_area_id",
										array.getJSONObject(i).getString("Id"));
						mPreferencesHelper.putStringValue(
										"migu_area_cover",
										array.getJSONObject(i).getString(
												"CoverImage"));
						mPreferencesHelper.putStringValue(
										"migu_area_name",
										array.getJSONObject(i).getString(
												"ActivityName"));
						mPreferencesHelper.putStringValue(
										"migu_area_type",
										array.getJSONObject(i).getString(
												"ActivityType"));
					}

				}
				mPreferencesHelper.putStringValue("show_migu", "0");
				showMiguTipDialog();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// A missing "show_regedpackage" value defaults to "0", so the dialog shows only after "1" has
	// been stored.
	final void initRegTipShow() {
		if (mPreferencesHelper.getStringValue("show_regedpackage", "0")
				.equals("1")) {
			showGetHuafeiDialog();
		}

	}

	private void showGetHuafeiDialog() {

		View mHeadView = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_replace_card_tip_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
				R.style.DialogTheme_Default);
		builder.setView(mHeadView);
		// builder.show() creates and shows the dialog in one step; the button listeners are
		// attached afterwards and receive that dialog.
		final Dialog dialog = builder.show();
		dialog.setCancelable(true);

		ImageButton close_dialog = (ImageButton) mHeadView
				.findViewById(R.id.view_replace_card_dialog_close_btn);
		ImageButton to_hejushushang = (ImageButton) mHeadView
				.findViewById(R.id.view_replace_card_dialog_to_hejushushang_btn);

		// Close only dismisses the dialog; the other button also opens the gift packs.
		close_dialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		// LiBaoClickListener gets the dialog so it can close it on its own.
		to_hejushushang.setOnClickListener(new LiBaoClickListener(this, dialog));

	}

	private void showMiguTipDialog() {
		final MiguTipDialog dialog = new MiguTipDialog(getActivity());
		// The dialog cannot be cancelled, so it closes only through its two buttons.
		dialog.setCancelable(false);
		WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
		// The window is sized to 320 × 270 dp, converted to pixels by dip2px, and centred.
		localLayoutParams.width = ZteUtil.dip2px(getActivity(), 320.0F);
		localLayoutParams.height = ZteUtil.dip2px(getActivity(), 270.0F);
		dialog.getWindow().setAttributes(localLayoutParams);
		dialog.getWindow().setGravity(Gravity.CENTER);

		dialog.setNegativeBtnListener(new MiguTipCancelListener(this, dialog));
		dialog.setPositiveBtnListener(new MiguTipDetailListener(this, dialog));

		dialog.show();
	}
}

/*
 * Shows one area's product listing: a header with a banner slider, a rolling news line, up to four
 * shortcut tiles and a city list, above a pull-to-load list that shows products two per row.
 * onCreate calls initTitleBar, initView and initValue in that order. initValue reads the intent
 * extras and starts GainActivityByIdTask, whose result returns through handlerHttp to
 * getActivitySuccess; it also asks HttpHelper for the banners and the news items. Every page
 * loaded so far is collected in visibleJsonArray, which MyGridAdapter and addGoodView read; page
 * holds the last page requested and is stepped back when a load fails. The news line advances on
 * delayed messages that handler posts to itself; onResume starts this loop, and onPause and onStop
 * stop it.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrario.okhttp.BaseResponseHandler;
import com.bumptech.glide.Glide;
import com.chinamobile.hejushushang.HeXiaoBaoApplication;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.adapter.AllCityAdapter;
import com.chinamobile.hejushushang.http.HttpHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.chinamobile.hejushushang.share.ShareSdkUtils;
import com.chinamobile.hejushushang.task.GainActivityByIdTask;
import com.chinamobile.hejushushang.util.Base64Util;
import com.chinamobile.hejushushang.util.CommonTipDialog;
import com.chinamobile.hejushushang.util.Contents;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.chinamobile.hejushushang.widget.HVListView;
import com.chinamobile.hejushushang.widget.MarqueeTextView;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.BaseSliderView.OnSliderClickListener;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityAreaActivity extends Activity{

	private final String TAG = "CityAreaActivity";
	
	/**
	 * Set to this in onCreate and used for intents, inflation, dialogs and toasts; it is null
	 * before onCreate runs.
	 */
	Context mContext = null;

	/**
	 * The four shortcut tiles map by suffix to fastLeaderArray entries 0 to 3; initFastLeader
	 * fills them.
	 */
	private ImageView iv_fast_leader0;
	private ImageView iv_fast_leader1;
	private ImageView iv_fast_leader2;
	private ImageView iv_fast_leader3;
	
	private LinearLayout ll_fast_leader0;
	private LinearLayout ll_fast_leader1;
	private LinearLayout ll_fast_leader2;
	private LinearLayout ll_fast_leader3;
	/**
	 * Allows pulling from the end only, and each pull asks for the next page, so page 1 is never
	 * reloaded by a pull.
	 */
	PullToRefreshListView ll_pullview = null;
	private MyGridAdapter adapter = null;
	private ListView actualListView = null;

	private TextView tv_fast_leader0;
	private TextView tv_fast_leader1;
	private TextView tv_fast_leader2;
	private TextView tv_fast_leader3;
	
	private SliderLayout mSliderLayout;
	private TextView tvTopTitle;
	private LinearLayout img_share;
	
	/**
	 * Replaced by the Data array of the advertisement response; initSliderValus builds one slide
	 * from each entry.
	 */
	JSONArray bannerArray = new JSONArray();
	/**
	 * News entries from the information list response; the title is shown in the header, and a tap
	 * opens the url of the entry at curRollIndex.
	 */
	JSONArray rollAdvArray = new JSONArray();
	MarqueeTextView mRollAdvText;
	/**
	 * Both arrays are read from shared preferences in initValue and stay empty when nothing is
	 * stored, which hides every tile and leaves the city list empty.
	 */
	private JSONArray fastLeaderArray = new JSONArray();
	private JSONArray allCityArray = new JSONArray();
	private HVListView home_city_listview;
	
	SharedPreferencesHelper mPreferencesHelper;
	
	Intent mIntent;

	/**
	 * Checked by handler before each step of the loop; pauseAnimationRoll clears it, so a tick
	 * that is already being handled does not post another.
	 */
	boolean startAnimationRoll = false;
	/**
	 * Number of news entries, set in initTodayMessage; it is the bound at which curRollIndex wraps
	 * back to 0.
	 */
	int mLength = 0;
	int curRollIndex = 0;
	/**
	 * Delay in milliseconds between news titles; ANIMATION_ROLL_ADVERTISE below is only the
	 * message code, not a time.
	 */
	private static final int ANIMATION_NEXT_TIME = 3000;
	private static final int ANIMATION_ROLL_ADVERTISE = 2000;
	
	/**
	 * 1-based number of the last page requested. onRefresh raises it before the request, and the
	 * failure paths lower it again so the next pull asks for the same page; for example, if the
	 * load of page 3 fails, page goes back to 2 and the next pull asks for 3 again.
	 */
	int page = 1;

	/**
	 * Index into visibleJsonArray of the tapped product cell, parsed from the cell's tag in
	 * listener and read by onPreview.
	 */
	int pop_index = 0;
	
	/**
	 * coverImge, activityName and activityUrl are the title, image and link that the share button
	 * passes to ShareSdkUtils.onShareArea.
	 */
	String coverImge = null;
	String activityName = null;
	String activityUrl = null;
	/**
	 * Parsed from the ActivityType extra when it is present, otherwise 0; onPreview uses it to
	 * choose the order extras.
	 */
	int ActivityType = 0;
	/**
	 * Every product loaded so far, in display order; page 1 replaces it and later pages append to
	 * it.
	 */
	JSONArray visibleJsonArray = new JSONArray();
	GainActivityByIdTask gainActivityByIdTask =null;
	private final int ZERO=0;
	private final int FIRST=1;
	private final int SECOND=2;
	private final int THIRD=3;

	/**
	 * Receives the results of GainActivityByIdTask. msg.obj is parsed as JSON only when it is
	 * non-null. Code 0 is a request failure: it shows a toast, cancels the task, ends the refresh
	 * indicator and steps page back. Code 169 passes the parsed object to getActivitySuccess. Any
	 * exception, such as bad JSON, shows the failure toast and calls stopAllTask.
	 */
	Handler handlerHttp = new Handler() {
		public void handleMessage(Message msg) {
			try {
				ProgressDialogOperate.dismissProgressDialog();
				JSONObject jsonObject = null;
				if (null != msg.obj) {
					
					jsonObject = new JSONObject(msg.obj.toString());
				}

				switch (msg.what) {
				case ZERO:
					Toast.makeText(mContext,getString(R.string.http_faile),Toast.LENGTH_SHORT).show();
					stopAllTask();
					ll_pullview.onRefreshComplete();
					// Steps back a failed page so that the next pull retries it; page 1 never goes
					// below 1.
					if(page != 1)page --;
					break;
				
				case 169:
					ProgressDialogOperate.dismissProgressDialog();
					getActivitySuccess(jsonObject);
					break;

				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext,getString(R.string.http_faile),Toast.LENGTH_SHORT).show();
				stopAllTask();
			}

		}
	};
	
	/**
	 * Runs the news-line loop. Each tick moves to the next title, wrapping at mLength, and posts
	 * the next tick after ANIMATION_NEXT_TIME while startAnimationRoll is set.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case ANIMATION_ROLL_ADVERTISE:
				try {
					if(startAnimationRoll){
						// Wraps at the end; for example, with mLength 3 the index goes 0, 1, 2, 0.
						if(curRollIndex + 1 < mLength){
							curRollIndex ++;
						} else {
							curRollIndex = 0;
						}
						// The next tick is posted before setText, so a failed title lookup, which
						// is caught and ignored, does not end the loop. When rollAdvArray is
						// empty, every tick still posts the next one and the lookup of entry 0
						// throws inside this catch.
						handler.sendEmptyMessageDelayed(ANIMATION_ROLL_ADVERTISE, ANIMATION_NEXT_TIME);
						mRollAdvText.setText(rollAdvArray.getJSONObject(curRollIndex).getString("title"));
					}
				} catch (Exception e) {
				}
				break;
			}
		};
	};

	/**
	 * 获取商品信息
	 * @param jsonObject
	 * @throws JSONException
	 */
	final void getActivitySuccess(JSONObject jsonObject) throws JSONException {
		// A response is accepted only when ResultCode is "1000" and the Data text is longer than 5
		// characters and is not "null"; for example, Data "[]" has length 2 and goes to the else
		// branch, which shows Message and steps page back.
		if (jsonObject.getString("ResultCode").equals("1000")
				&& jsonObject.getString("Data").length() > 5
				&& !jsonObject.getString("Data").equalsIgnoreCase("null") ) {
			JSONArray jsonArray = jsonObject.getJSONArray("Data");
			// The share cover comes from the first item only on page 1, and only when no
			// ActivityName extra was supplied.
			if(page == 1 && TextUtils.isEmpty(activityName))
				coverImge = jsonArray.getJSONObject(ZERO).getString("ImageUrl");
			// The first item's share URL decides the share button: an empty URL hides it, and any
			// other URL has its literal "137.html" segment replaced with the stored storeid plus
			// ".html".
			activityUrl = jsonArray.getJSONObject(ZERO).getString("ActivityShareUrl");

			if(activityUrl.equals("")){
				img_share.setVisibility(View.GONE);
			}
			else{
				String storeid = mPreferencesHelper.getStringValue("storeid");
				activityUrl = activityUrl.replace("137.html", storeid + ".html");

			}
			if(jsonArray.length() == ZERO){
				if(page != 1)page --;
			}
			else if(page == 1){
				// Page 1 replaces the whole list, so loading page 1 again does not add duplicates.
				visibleJsonArray = jsonObject.getJSONArray("Data");
			} else {
				// Later pages append each item whose JSON text is not already a substring of the
				// whole list's text, writing at index length so that new items land in order at
				// the end.
				int length = visibleJsonArray.length();
				for (int i=ZERO; i< jsonArray.length();i++){
					if (!visibleJsonArray.toString().contains(jsonArray.get(i).toString())){
						visibleJsonArray.put(length, jsonArray.get(i));
						length++;
					}
				}
			}
			// The adapter is notified before the refresh indicator is ended, so the new rows are
			// in place when the list settles.
			adapter.notifyDataSetChanged();
			ll_pullview.onRefreshComplete();
		} else {
			Toast.makeText(mContext, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
			ll_pullview.onRefreshComplete();
			if(page != 1)page --;
		}
	}

	/**
	 * Binds the city list to AllCityAdapter over allCityArray; tapping a city calls jumpToCity,
	 * which opens a new instance of this activity for that city.
	 */
	private void initAllCity() {
		final AllCityAdapter adapter = new AllCityAdapter(allCityArray);
		home_city_listview.setAdapter(adapter);
		home_city_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View view, int position,
									long id) {
				JSONObject json = (JSONObject) adapter.getItem(position);
				try {
					jumpToCity(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Fills the four shortcut tiles from fastLeaderArray; tile i is shown only when the array has
	 * more than i entries. All four use the same click routing: an empty or "null" ActivityPath
	 * opens SalesBestActivity, an http or https path opens WebActivity, "1" finishes and switches
	 * ActMain to tab 1, "2" opens Contents.url_yidong with an ftel parameter, and any other value
	 * does nothing. A JSONException ends the setup at that point and is ignored, so the tiles
	 * after it keep their current visibility.
	 */
	private void initFastLeader() {
		try {
			if(fastLeaderArray.length() > 0) {
				ll_fast_leader0.setVisibility(View.VISIBLE);
				final JSONObject jsonObject = fastLeaderArray.getJSONObject(0);
				// Glide shows yyfw_img while loading and when the load fails; it uses the
				// application context, so the request is not tied to this activity.
				final String thumbnails = jsonObject.getString("Thumbnails");
				
				Glide.with(mContext.getApplicationContext())
					.load(thumbnails)
					.crossFade()
					.error(R.drawable.yyfw_img)
					.placeholder(R.drawable.yyfw_img)
					.into(iv_fast_leader0);
				tv_fast_leader0.setText(jsonObject.getString("ActivityName"));
				final String activityPath = jsonObject.getString("ActivityPath");
				ll_fast_leader0.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							// An empty or literal "null" ActivityPath means the tile opens the
							// activity's own product page through openSalesBestActivity.
							if(TextUtils.isEmpty(activityPath) || "null".equals(activityPath)) {
								openSalesBestActivity(jsonObject);
							} else {
								if(activityPath.startsWith("http://") || activityPath.startsWith("https://")) {
									Intent intent = new Intent(mContext, WebActivity.class);
									intent.putExtra("url", activityPath);
									startActivity(intent);
								} else if("1".equals(activityPath)) {
									finish();
									ActMain.setCurrentTab(1);
								} else if("2".equals(activityPath)) {
									String userName = Base64Util.decodeStr(mPreferencesHelper.getStringValue(" username"));
									String url = Contents.url_yidong + "ftel=" + userName;
									Intent intent = new Intent(mContext, WebActivity.class);
									intent.putExtra("url", url);
									intent.putExtra("isMobile", true);
									startActivity(intent);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				// Hides the tile when the array has no entry for it, so a shorter list leaves no
				// empty slots.
				ll_fast_leader0.setVisibility(View.GONE);
			}
			// Same steps as tile 0, for entry 1.
			if(fastLeaderArray.length() > 1) {
				ll_fast_leader1.setVisibility(View.VISIBLE);
				final JSONObject jsonObject = fastLeaderArray.getJSONObject(1);
				String thumbnails = jsonObject.getString("Thumbnails");
				
				Glide.with(mContext.getApplicationContext())
					.load(thumbnails)
					.crossFade()
					.error(R.drawable.yyfw_img)
					.placeholder(R.drawable.yyfw_img)
					.into(iv_fast_leader1);
				tv_fast_leader1.setText(jsonObject.getString("ActivityName"));
				final String activityPath = jsonObject.getString("ActivityPath");
				ll_fast_leader1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							if(TextUtils.isEmpty(activityPath) || "null".equals(activityPath)) {
								openSalesBestActivity(jsonObject);
							} else {
								if(activityPath.startsWith("http://") || activityPath.startsWith("https://")) {
									Intent intent = new Intent(mContext, WebActivity.class);
									intent.putExtra("url", activityPath);
									startActivity(intent);
									
								} else if("1".equals(activityPath)) {
									finish();
									ActMain.setCurrentTab(1);
								} else if("2".equals(activityPath)) {
									String userName = Base64Util.decodeStr(mPreferencesHelper.getStringValue(" username"));
									String url = Contents.url_yidong + "ftel=" + userName;
									Intent intent = new Intent(mContext, WebActivity.class);
									intent.putExtra("url", url);
									intent.putExtra("isMobile", true);
									startActivity(intent);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				ll_fast_leader1.setVisibility(View.GONE);
			}
			// Same steps as tile 0, for entry 2.
			if(fastLeaderArray.length() > 2) {
				ll_fast_leader2.setVisibility(View.VISIBLE);
				final JSONObject jsonObject = fastLeaderArray.getJSONObject(2);
				String thumbnails = jsonObject.getString("Thumbnails");
				
				Glide.with(mContext.getApplicationContext())
					.load(thumbnails)
					.crossFade()
					.error(R.drawable.yyfw_img)
					.placeholder(R.drawable.yyfw_img)
					.into(iv_fast_leader2);
				tv_fast_leader2.setText(jsonObject.getString("ActivityName"));
				final String activityPath = jsonObject.getString("ActivityPath");
				ll_fast_leader2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							if(TextUtils.isEmpty(activityPath) || "null".equals(activityPath)) {
								openSalesBestActivity(jsonObject);
							} else {
								if(activityPath.startsWith("http://") || activityPath.startsWith("https://")) {
									Intent intent = new Intent(mContext, WebActivity.class);
									intent.putExtra("url", activityPath);
									startActivity(intent);
									
								} else if("1".equals(activityPath)) {
									finish();
									ActMain.setCurrentTab(1);
								} else if("2".equals(activityPath)) {
									String userName = Base64Util.decodeStr(mPreferencesHelper.getStringValue(" username"));
									String url = Contents.url_yidong + "ftel=" + userName;
									Intent intent = new Intent(mContext, WebActivity.class);
									intent.putExtra("url", url);
									intent.putExtra("isMobile", true);
									startActivity(intent);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				ll_fast_leader2.setVisibility(View.GONE);
			}
			// Same steps as tile 0, for entry 3.
			if(fastLeaderArray.length() > 3) {
				ll_fast_leader3.setVisibility(View.VISIBLE);
				final JSONObject jsonObject = fastLeaderArray.getJSONObject(3);
				String thumbnails = jsonObject.getString("Thumbnails");
				
				Glide.with(mContext.getApplicationContext())
					.load(thumbnails)
					.crossFade()
					.error(R.drawable.yyfw_img)
					.placeholder(R.drawable.yyfw_img)
					.into(iv_fast_leader3);
				tv_fast_leader3.setText(jsonObject.getString("ActivityName"));
				final String activityPath = jsonObject.getString("ActivityPath");
				ll_fast_leader3.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							if(TextUtils.isEmpty(activityPath) || "null".equals(activityPath)) {
								openSalesBestActivity(jsonObject);
							} else {
								if(activityPath.startsWith("http://") || activityPath.startsWith("https://")) {
									Intent intent = new Intent(mContext, WebActivity.class);
									intent.putExtra("url", activityPath);
									startActivity(intent);
									
								} else if("1".equals(activityPath)) {
									finish();
									ActMain.setCurrentTab(1);
								} else if("2".equals(activityPath)) {
									String userName = Base64Util.decodeStr(mPreferencesHelper.getStringValue(" username"));
									String url = Contents.url_yidong + "ftel=" + userName;
									Intent intent = new Intent(mContext, WebActivity.class);
									intent.putExtra("url", url);
									intent.putExtra("isMobile", true);
									startActivity(intent);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				ll_fast_leader3.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
		}
	}
	
	/**
	 * Looks up the views inside the inflated list header. It must run before initValue, because
	 * initTodayMessage, initFastLeader and initAllCity write to these fields.
	 */
	private void initHeaderView(View view) {
		mRollAdvText = (MarqueeTextView)view.findViewById(R.id.text_roll_today_message);
		mRollAdvText.setOnClickListener(listener);
		ll_fast_leader0 = (LinearLayout)view.findViewById(R.id.ll_fast_leader0);
		iv_fast_leader0 = (ImageView)view.findViewById(R.id.iv_fast_leader0);
		tv_fast_leader0 = (TextView) view.findViewById(R.id.tv_fast_leader0);

		ll_fast_leader1 = (LinearLayout)view.findViewById(R.id.ll_fast_leader1);
		iv_fast_leader1 = (ImageView)view.findViewById(R.id.iv_fast_leader1);
		tv_fast_leader1 = (TextView) view.findViewById(R.id.tv_fast_leader1);

		ll_fast_leader2 = (LinearLayout)view.findViewById(R.id.ll_fast_leader2);
		iv_fast_leader2 = (ImageView)view.findViewById(R.id.iv_fast_leader2);
		tv_fast_leader2 = (TextView) view.findViewById(R.id.tv_fast_leader2);

		ll_fast_leader3 = (LinearLayout)view.findViewById(R.id.ll_fast_leader3);
		iv_fast_leader3 = (ImageView)view.findViewById(R.id.iv_fast_leader3);
		tv_fast_leader3 = (TextView) view.findViewById(R.id.tv_fast_leader3);

		//热销城市
		home_city_listview = (HVListView)view.findViewById(R.id.home_city_listview);
		
		initSliderView(view);
		
	}
	
	/**
	 * Rebuilds the slider from bannerArray. removeAllSliders comes first so that a repeated
	 * response does not duplicate slides. A tap is routed by secondType: "0" opens a web link, "1"
	 * opens SalesBestActivity, "2" does nothing, and "3" opens the goods detail. The finally block
	 * closes the progress dialog that runHttpData opened.
	 */
	final void initSliderValus(){
		mSliderLayout.removeAllSliders();
		try {
			final int length = bannerArray.length();
			for (int i = 0; i < length; i++) {
				final JSONObject banner = (JSONObject) bannerArray.get(i);
				DefaultSliderView textSliderViewRight = new DefaultSliderView(mContext);
				String description = "";
				String url = banner.getString("activityImage");
				textSliderViewRight
				.description(description)
				.image(url)
					.setOnSliderClickListener(new OnSliderClickListener() {
					
					@Override
					public void onSliderClick(BaseSliderView slider) {
						try{
							String secondType = banner.getString("secondType");
							
							if(secondType.equals("0")) {//类型为0，表示链接
								// The username is decoded from the stored value and then
								// Base64-encoded again with the DEFAULT flags before it is
								// appended to the link.
								String username = Base64Util.decodeStr(mPreferencesHelper.getStringValue(" username"));
								
								byte[] bytesName = username.getBytes();
						        username = new String(Base64.encode(bytesName, Base64.DEFAULT));
								
								String link_url = banner.getString("activityUrl");
								String urls = null;
								
								// Joins with "&" when the link already has a query and with "?"
								// otherwise; for example, "a?x=1" becomes "a?x=1&" followed by the
								// encoded name.
								if(link_url.contains("?")){
									urls = link_url + "&" + username;
								}else{
									urls = link_url + "?" + username;
								}
								Intent intent = new Intent(mContext, WebActivity.class);
								intent.putExtra("url", urls);
								intent.putExtra("preview", true);
								// Share extras are passed only when the banner has a non-empty
								// ActivityShareUrl; WebActivity always gets preview set to true.
								if (!banner.getString("ActivityShareUrl").equals("")){
									intent.putExtra("sharebanners", true);
									intent.putExtra("ActivityShareUrl", banner.getString("ActivityShareUrl"));
									intent.putExtra("activityName",  banner.getString("activityName"));
									intent.putExtra("img", banner.getString("activityImage"));
								}
								startActivity(intent);
							}else if(secondType .equals("1")) {//类型为1，表示活动
								Intent intent = new Intent(mContext, SalesBestActivity.class);
								intent.putExtra("CoverImage", banner.getString("ActivityImage"));
								intent.putExtra("ActivityName", banner.getString("activityName"));
								intent.putExtra("hot_view", banner.getString("productID"));
								intent.putExtra("isHotSale", "2");
								startActivity(intent);
								((Activity)mContext).overridePendingTransition(R.anim.page_move_in,R.anim.page_keep);
							}else if(secondType .equals("2")) {

							}else if(secondType .equals("3")) {//类型为3，表示商品
								Intent intent = new Intent(mContext,ActGoodsDetail.class);
								intent.putExtra("id", banner.getString("productID"));
								startActivity(intent);
								((Activity)mContext).overridePendingTransition(R.anim.page_move_in,R.anim.page_keep);
							}
							
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				});

				mSliderLayout.addSlider(textSliderViewRight);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			ProgressDialogOperate.dismissProgressDialog();
		}
	}

	/**
	 * Configures the slider only on the first call, because mSliderLayout is null only then.
	 */
	private void initSliderView(View view) {
		if (mSliderLayout == null) {
			mSliderLayout = (SliderLayout) view.findViewById(R.id.slider);
			mSliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
			mSliderLayout.setCustomAnimation(new DescriptionAnimation());
		}
	}
	
	/**
	 * The back and share buttons both go through the shared listener. getActivitySuccess may hide
	 * the share button later, when the activity has no share URL.
	 */
	private void initTitleBar() {
		tvTopTitle=(TextView)findViewById(R.id.top_content_txt);
		LinearLayout img_back=(LinearLayout)findViewById(R.id.top_back_txt);
		img_share=(LinearLayout)findViewById(R.id.img_share);
		img_back.setOnClickListener(listener);
		img_back.setVisibility(View.VISIBLE);
		img_share.setVisibility(View.VISIBLE);
		img_share.setOnClickListener(listener);
	}

	/**
	 * Shows the first title at once, resets the index and starts the loop. The hasMessages check
	 * keeps a repeated call from adding a second tick, which would double the rate.
	 */
	final void initTodayMessage() {
		try {
			//滚动的广告的内容
			if (rollAdvArray.length() > 0) {
				mRollAdvText.setText(rollAdvArray.getJSONObject(0).getString("title"));
				mLength = rollAdvArray.length();
				startAnimationRoll = true;
				curRollIndex = 0;
				if(!handler.hasMessages(ANIMATION_ROLL_ADVERTISE)){
					handler.sendEmptyMessageDelayed(ANIMATION_ROLL_ADVERTISE, ANIMATION_NEXT_TIME);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the cover, the name and the type from the intent; a non-numeric ActivityType throws
	 * NumberFormatException out of onCreate.
	 */
	private void initValue() {

		coverImge = mIntent.getStringExtra("CoverImage");
		activityName = mIntent.getStringExtra("ActivityName");
		if(mIntent.getStringExtra("ActivityType") != null) {
			ActivityType = Integer.parseInt(getIntent().getStringExtra("ActivityType"));
		}
		tvTopTitle.setText(activityName);
		
		//获取活动数据
		String hot_view = getIntent().getStringExtra("hot_view");
		// Requests page 1 with the hot_view id and the fixed "6" argument; onRefresh sends the
		// same arguments for later pages.
		gainActivityByIdTask = new GainActivityByIdTask(mContext, handlerHttp, page);
		gainActivityByIdTask.execute(hot_view, "6");

		//获取滚动广告、banners
		runHttpData();
		
		try {
			// The shortcut and city data come only from cached preferences, not from a request
			// here.
			String json1 = mPreferencesHelper.getStringValue("fastLeaderArray");
			if(!TextUtils.isEmpty(json1)) {
				fastLeaderArray = new JSONArray(json1);
			}
			String json2 = mPreferencesHelper.getStringValue("allCityArray");
			if(!TextUtils.isEmpty(json2)) {
				allCityArray = new JSONArray(json2);
			}
			initFastLeader();
			initAllCity();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the list. The header is added before setAdapter, which older ListView versions
	 * require. The adapter starts empty and fills as handlerHttp delivers pages.
	 */
	private void initView() {

		View topView = LayoutInflater.from(mContext).inflate(R.layout.city_area_listview_header, null);
		initHeaderView(topView);
		
		ll_pullview = (PullToRefreshListView)findViewById(R.id.list_city_area_listview);
		adapter = new MyGridAdapter();
		ll_pullview.setMode(Mode.PULL_FROM_END);
		((ListView)ll_pullview.getRefreshableView()).addHeaderView(topView);
		actualListView = ll_pullview.getRefreshableView();
		registerForContextMenu(actualListView);
		actualListView.setAdapter(adapter);
		ll_pullview.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				// Raises page before the request; the failure paths in handlerHttp and
				// getActivitySuccess lower it again.
				page ++;
				gainActivityByIdTask = new GainActivityByIdTask(mContext, handlerHttp, page);
				String hot_view = getIntent().getStringExtra("hot_view");
				gainActivityByIdTask.execute(hot_view, "6");
			}
		});
	}

	/**
	 * Shows the products in rows of two. getCount is the row count, rounded up; for example, 5
	 * products give 3 rows, and the last row has only a left cell. getItem indexes
	 * visibleJsonArray directly by position.
	 */
	@SuppressLint("InflateParams")
	class MyGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int length ;
			if(visibleJsonArray.length()%2 == 0) {
				length = visibleJsonArray.length()/2;
			} else {
				length = visibleJsonArray.length()/2+1;
			}
			return length;
		}

		@Override
		public Object getItem(int position) {
			JSONObject json = null;
			try {
				json = visibleJsonArray.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row r shows items 2r and 2r+1; for example, row 2 shows items 4 and 5.
			return addGoodView(position*2, convertView);
		}
	}
	/**
	 * One click handler serves the news line, the back and share buttons and both product cells. A
	 * product cell's tag holds its absolute index, which is parsed into pop_index before onPreview
	 * runs.
	 */
	OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.text_roll_today_message:
					try {
						Intent intent = new Intent(mContext,WebActivity.class);
						// Opens the news item currently shown, which is the entry at curRollIndex.
						intent.putExtra("url",rollAdvArray.getJSONObject(curRollIndex).getString("url"));
						startActivity(intent);
					} catch (JSONException e) {
					}
					break;
				case R.id.top_back_txt:
					finish();
					break;
				case R.id.img_share:
					ShareSdkUtils.onShareArea(mContext ,activityName, coverImge, activityUrl);
					break;
				case R.id.ll_good_main_left:
				case R.id.ll_good_main_right:
					pop_index = Integer.parseInt(v.getTag().toString());
					onPreview();
					break;

			}

		}
	};

	/**
	 * Binds one row. pop is the index of the left item, and the holder is cached in the row's tag
	 * so that recycled rows skip findViewById. The right cell is hidden when pop is the last
	 * index; for example, with 5 items and pop 4, 5 - 1 <= 4, so only the left cell is shown.
	 */
	private View addGoodView(int pop, View convertView) {
		final BestGoodItemView bestGood;
		if (null == convertView) {
			bestGood = new BestGoodItemView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_city_area_activity_view, null);
			bestGood.ll_goods_main_left = (LinearLayout) convertView.findViewById(R.id.ll_good_main_left); 
			bestGood.tv_goods_name_left = (TextView) convertView.findViewById(R.id.tv_goods_name_left);
			bestGood.iv_image_left = (ImageView) convertView.findViewById(R.id.iv_image_left);
			bestGood.tv_price_left = (TextView) convertView.findViewById(R.id.tv_price_left);
			bestGood.tv_rebates_left = (TextView) convertView.findViewById(R.id.tv_rebates_left);
			bestGood.progressBar_left = ((ProgressBar)convertView.findViewById(R.id.progressbar_left));

			bestGood.ll_goods_main_right = (LinearLayout) convertView.findViewById(R.id.ll_good_main_right);
			bestGood.tv_goods_name_right = (TextView) convertView.findViewById(R.id.tv_goods_name_right);
			bestGood.iv_image_right = (ImageView) convertView.findViewById(R.id.iv_image_right);
			bestGood.tv_price_right = (TextView) convertView.findViewById(R.id.tv_price_right);
			bestGood.tv_rebates_right = (TextView) convertView.findViewById(R.id.tv_rebates_right);
			bestGood.progressBar_right = ((ProgressBar)convertView.findViewById(R.id.progressbar_right));
			
			convertView.setTag(bestGood);
		} else {
			bestGood = (BestGoodItemView)convertView.getTag();
		}

		JSONObject jsonObject;
		try {
			jsonObject = visibleJsonArray.getJSONObject(pop);
			String productName = jsonObject.getString("ProductName");
			String image = jsonObject.getString("Image_300_300");
			String sellPrice = jsonObject.getString("SellPrice");
			String Rebates = jsonObject.getString("Rebates");

			bestGood.ll_goods_main_left.setOnClickListener(listener);
			bestGood.tv_goods_name_left.setText(productName);
			bestGood.tv_price_left.setText(getString(R.string.symbol_money)+sellPrice);
			bestGood.tv_rebates_left.setText(getString(R.string.xhb_rebate) + getString(R.string.symbol_money_rebate)+Rebates);
			// Stores the absolute item index on the cell so that listener can find the product
			// after the row is recycled.
			bestGood.ll_goods_main_left.setTag(pop);
			// 展示图片
			DisplayImageOptions options = HeXiaoBaoApplication.setOptions();
			ImageLoader.getInstance().displayImage(image, bestGood.iv_image_left, options,
					new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					bestGood.progressBar_left.setProgress(0);
					bestGood.progressBar_left.setVisibility(View.VISIBLE);
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					bestGood.progressBar_left.setVisibility(View.GONE);
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					bestGood.progressBar_left.setVisibility(View.GONE);
				}
			}, new ImageLoadingProgressListener() {
				@Override
				public void onProgressUpdate(String imageUri, View view, int current, int total) {
					// Converts bytes to a percentage; for example, 512 of 2048 gives 25.
					bestGood.progressBar_left.setProgress(Math.round(100.0f * current / total));
				}
			});
			if (visibleJsonArray.length()-1 <= pop ) {
				bestGood.ll_goods_main_right.setVisibility(View.GONE);
			} else {
				bestGood.ll_goods_main_right.setVisibility(View.VISIBLE);
				JSONObject jsonObject1 = visibleJsonArray.getJSONObject(pop + 1);
				String productName2 = jsonObject1.getString("ProductName");
				String image2 = jsonObject1.getString("Image_300_300");
				String sellPrice2 = jsonObject1.getString("SellPrice");
				String Rebates2 = jsonObject1.getString("Rebates");

				bestGood.ll_goods_main_right.setOnClickListener(listener);
				bestGood.tv_goods_name_right.setText(productName2);
				bestGood.tv_price_right.setText(sellPrice2);
				bestGood.tv_rebates_right.setText(getString(R.string.xhb_rebate) + getString(R.string.symbol_money_rebate)+Rebates2);
				// The right cell's tag is pop + 1, the index of its own item.
				bestGood.ll_goods_main_right.setTag(pop + 1);
				// 展示图片
				ImageLoader.getInstance().displayImage(image2, bestGood.iv_image_right, options,
						new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						bestGood.progressBar_right.setProgress(0);
						bestGood.progressBar_right.setVisibility(View.VISIBLE);
					}
					@Override
					public void onLoadingFailed(String imageUri,
												View view, FailReason failReason) {
						bestGood.progressBar_right.setVisibility(View.GONE);
					}
					@Override
					public void onLoadingComplete(String imageUri,
												  View view, Bitmap loadedImage) {
						bestGood.progressBar_right.setVisibility(View.GONE);
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view, int current, int total) {
						bestGood.progressBar_right.setProgress(Math.round(100.0f * current / total));
					}
				});
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * View holder for a two-cell row, created once for each inflated row and read back from the
	 * row's tag.
	 */
	class BestGoodItemView {
		LinearLayout ll_goods_main_left;
		TextView tv_goods_name_left;
		ImageView iv_image_left;
		TextView tv_price_left;
		TextView tv_rebates_left;
		LinearLayout ll_goods_main_right;
		TextView tv_goods_name_right;
		ImageView iv_image_right;
		TextView tv_price_right;
		TextView tv_rebates_right;
		LinearLayout ll_price_left,ll_price_right;
		ProgressBar progressBar_left;
		ProgressBar progressBar_right;
	}

	

	/**
	 * Sends two separate requests: the banners, and the news items. It opens the progress dialog,
	 * which initSliderValus closes when banners arrive; handlerHttp also closes it. Empty banner
	 * data skips the slider rebuild, and each success is checked with HttpHelper.isSuccess before
	 * it is parsed.
	 */
	private void runHttpData() {
		ProgressDialogOperate.showProgressDialog(mContext);
		HttpHelper.loadHttpData("/ProductServer/Artivities/GainAdvertisementList", new BaseResponseHandler(){

			@Override
			public void onFailure(int statusCode, String content) {
				super.onFailure(statusCode, content);
				HttpHelper.httpFailure(mContext, statusCode, content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				if(HttpHelper.isSuccess(mContext,content,true)){
					try {
						JSONObject json = new JSONObject(content);
						bannerArray = json.getJSONArray("Data");
						//轮播图
						if (bannerArray.length() >0) {
							initSliderValus();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
		});
		
		HttpHelper.loadHttpData("/StoreServer/NewsInfo/GainInformationList", new BaseResponseHandler(){

			@Override
			public void onFailure(int statusCode, String content) {
				super.onFailure(statusCode, content);
				HttpHelper.httpFailure(mContext, statusCode, content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				if(HttpHelper.isSuccess(mContext,content,true)){
					try {
						JSONObject json = new JSONObject(content);
						rollAdvArray = json.getJSONArray("Data");
						initTodayMessage();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
		});
	}

	/**
	 * Stores the chosen city name under choiceCity, starts a new instance of this activity with
	 * that city's id, cover, name and type, and finishes this one so that the back stack does not
	 * grow with each switch.
	 */
	final void jumpToCity(JSONObject json) throws JSONException {
		mPreferencesHelper.putStringValue("choiceCity", json.getString("Region_Name"));
		Intent intent=new Intent(mContext,CityAreaActivity.class);		
		intent.putExtra("hot_view",json.getString("Id"));
		intent.putExtra("CoverImage",json.getString("ActivityImage"));
		intent.putExtra("ActivityName",json.getString("ActivityName"));
		intent.putExtra("ActivityType",json.getString("ActivityType"));
		startActivity(intent);
		finish();
	}

	/**
	 * Passes the same four extras as jumpToCity but opens SalesBestActivity and keeps this
	 * activity open.
	 */
	final void openSalesBestActivity(JSONObject jsonObject) throws JSONException {
		Intent intent=new Intent(mContext,SalesBestActivity.class);		
		intent.putExtra("hot_view",jsonObject.getString("Id"));
		intent.putExtra("CoverImage",jsonObject.getString("ActivityImage"));
		intent.putExtra("ActivityName",jsonObject.getString("ActivityName"));
		intent.putExtra("ActivityType",jsonObject.getString("ActivityType"));
		startActivity(intent);
	}

	/**
	 * The order matters: initTitleBar sets tvTopTitle and img_share, and initView sets the header
	 * views, the adapter and ll_pullview, all of which initValue and the response handlers use.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_area_list);
		mContext = this;
		mPreferencesHelper = SharedPreferencesHelper.getInstance(mContext);
		mIntent = getIntent();
		if(mIntent == null){
			finish();
		} else {
			initTitleBar();
			initView();
			initValue();
		}
	}
	
	@Override
	public void onPause() {
		// Stops the news loop while the activity is not in front; onResume starts it again.
		pauseAnimationRoll();
		super.onPause();
	}
	/**
	 * Opens the product at pop_index. For the two listed Id values it first shows a disclaimer
	 * dialog and goes on only after the positive button; both buttons close the dialog. Both paths
	 * route the same way: an empty LinkUrl opens ActGoodsDetail, with orderType set to
	 * ActivityType only when it is 5 and to 0 otherwise, and a non-empty LinkUrl opens WebActivity
	 * with "?" and a Base64 string of "telphone=" plus the decoded username appended.
	 */
	public void onPreview(){
		try {
		final JSONObject jsonObject = visibleJsonArray.getJSONObject(pop_index);
		final String resultId = jsonObject.getString("Id");
		if(TextUtils.equals(resultId, "15904004") || TextUtils.equals(resultId, "110411")) {
			final CommonTipDialog dialog = new CommonTipDialog(mContext);
			dialog.setTitle("免责申明");
			dialog.setFirstLineContent("尊敬的用户，您正在离开四川移动和小宝前往第三方公司平台，所有金融产品均由第三方公司提供销售与四川移动无关，请根据自身风险承受能力选择并自行承担投资金融产品的风险。");
			dialog.setNegativeBtnListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setPositiveBtnListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						String url = jsonObject.getString("LinkUrl");
						if(TextUtils.isEmpty(url)) {
							Intent intent = new Intent(mContext,ActGoodsDetail.class);
							intent.putExtra("id", jsonObject.getString("Id"));
							if(ActivityType == 5) {
								intent.putExtra("orderType", ActivityType);
							} else {
								intent.putExtra("orderType", 0);
							}
							// ActivityId must be numeric; a non-numeric value throws here, and the
							// catch around the method prints it without opening anything.
							intent.putExtra("activityId", Integer.parseInt(jsonObject.getString("ActivityId")));
							intent.putExtra("orderStyleid", ActivityType);
							intent.putExtra("ACTIVITY_TYPE", "" + ActivityType);
							startActivity(intent);
							((Activity) mContext).overridePendingTransition(R.anim.page_move_in, R.anim.page_keep);
						} else {
							Intent intent = new Intent(mContext, WebActivity.class);
							String telphone = "telphone=" + Base64Util.decodeStr(mPreferencesHelper.getStringValue(" username"));
							byte[] bytesName = telphone.getBytes();
							telphone = new String(Base64.encode(bytesName, Base64.DEFAULT));
							intent.putExtra("url", url + "?" + telphone);
							startActivity(intent);
						}
							
						
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						dialog.dismiss();
					}
				}
			});
			dialog.show();
		} else {
			String url = jsonObject.getString("LinkUrl");
			if(TextUtils.isEmpty(url)) {
				Intent intent = new Intent(mContext,ActGoodsDetail.class);
				intent.putExtra("id", jsonObject.getString("Id"));
				if(ActivityType == 5) {
					intent.putExtra("orderType", ActivityType);
				} else {
					intent.putExtra("orderType", 0);
				}
				intent.putExtra("activityId", Integer.parseInt(jsonObject.getString("ActivityId")));
				intent.putExtra("orderStyleid", ActivityType);
				intent.putExtra("ACTIVITY_TYPE", "" + ActivityType);
				startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.page_move_in, R.anim.page_keep);
			} else {
				Intent intent = new Intent(mContext, WebActivity.class);
				String telphone = "telphone=" + Base64Util.decodeStr(mPreferencesHelper.getStringValue(" username"));
				byte[] bytesName = telphone.getBytes();
				telphone = new String(Base64.encode(bytesName, Base64.DEFAULT));
				intent.putExtra("url", url + "?" + telphone);
				startActivity(intent);
			}
		}
		
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Closes the progress dialog and cancels the running page request. It clears the reference so
	 * that a later call does nothing; onRefresh creates a new task.
	 */
	final void stopAllTask() {
		ProgressDialogOperate.dismissProgressDialog();
		if(null != gainActivityByIdTask) {
			gainActivityByIdTask.cancel(true);
			gainActivityByIdTask = null;
		}
	}

	/**
	 * Sets the flag and posts a first tick only when none is pending, so calling it while the loop
	 * runs does not speed it up.
	 */
	public void StartAnimationRoll(){
		startAnimationRoll = true;
		if(!handler.hasMessages(ANIMATION_ROLL_ADVERTISE)){
			handler.sendEmptyMessageDelayed(ANIMATION_ROLL_ADVERTISE, ANIMATION_NEXT_TIME);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		StartAnimationRoll();
	}
	
	@Override
	public void onStop() {
		pauseAnimationRoll();
		super.onStop();
	}

	/**
	 * Clears the flag and removes any pending tick; both are needed, because a tick already being
	 * handled checks the flag before it posts the next one.
	 */
	public void pauseAnimationRoll(){
		startAnimationRoll =false;
		if(handler.hasMessages(ANIMATION_ROLL_ADVERTISE)){
			handler.removeMessages(ANIMATION_ROLL_ADVERTISE);
		}
	}
	
}

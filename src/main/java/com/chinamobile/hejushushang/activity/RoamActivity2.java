/*
 * Shows a pull-to-refresh list that combines several sections: an auto-advancing image carousel,
 * sales banners, a rotating headline strip, activity areas with up to five products each, and rows
 * of paired category cards. Network tasks run on a four-thread pool and report back through one
 * Handler keyed by msg.what. Each success method stores its JSON array in a field, caches it in
 * shared preferences with a shared timestamp, and calls addListview to redraw. MyListAdapter works
 * out its row layout from the sizes of those arrays. Most item taps open a login prompt, and the
 * share helpers build OnekeyShare dialogs.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.chinamobile.hejushushang.HeXiaoBaoApplication;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.demo.ShareContentCustomizeDemo;
import com.chinamobile.hejushushang.onekeyshare.MySharePlatformView;
import com.chinamobile.hejushushang.onekeyshare.OnekeyShare;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.chinamobile.hejushushang.task.GainActivitiesListTask;
import com.chinamobile.hejushushang.task.GainActivitiesWithBaoKuanOrTeHuiTask;
import com.chinamobile.hejushushang.task.GainAdvertisementListTask;
import com.chinamobile.hejushushang.task.GainInformationListTask;
import com.chinamobile.hejushushang.task.GetCategoryTask;
import com.chinamobile.hejushushang.task.GetTodayRecommedTask;
import com.chinamobile.hejushushang.util.CommonTipDialog;
import com.chinamobile.hejushushang.util.Contents;
import com.chinamobile.hejushushang.util.DownloadImageFile;
import com.chinamobile.hejushushang.util.HotDialog;
import com.chinamobile.hejushushang.util.MyViewPager;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.chinamobile.hejushushang.util.ZteUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State lives in fields shared by the Handler, the adapter and the lifecycle callbacks, all on the
 * main thread. Each task field is non-null only while its request is pending, and that is what
 * stops the run methods from starting a duplicate request.
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class RoamActivity2 extends FragmentActivity{
	private static final String TAG = "RoamActivity2";
	/***/
	private Context mContext = null;
	/***/
	private JSONArray allJsonArray = new JSONArray();
	/***/
	private JSONArray visibleJsonArray = new JSONArray();
	/***/
	private List<RecommendInfo> lstType = new ArrayList<RecommendInfo>();
	/***/
	private JSONArray hotJsonArray = new JSONArray();
	/***/
	private int pop_index = 0;
	/***/
	private String keyword = null;
	/***/
	private static boolean isClearCache = false;
	/***/
	private PullToRefreshListView ll_pullview = null;
	/***/
	private ListView actualListView = null;
	/***/
	private MyListAdapter adapter = null;
	/***/
	private GetCategoryTask getCategoryTask = null;
	/***/
	private GainActivitiesWithBaoKuanOrTeHuiTask gainActivitiesWithBaoKuanOrTeHuiTask = null;
	/***/
	private GainAdvertisementListTask gainAdvertisementListTask = null;
	/***/
	private GetTodayRecommedTask getTodayRecommedTask = null;
	/***/
	private GainInformationListTask gainInformationListTask = null;
	/***/
	private GainActivitiesListTask gainActivitiesListTask = null;
	/***/
	private JSONArray rollAdvertiseArray = new JSONArray();
	
	/***/
	private JSONArray categoryJsonArray = new JSONArray();
	/***/
	private JSONArray actJsonArray = new JSONArray();
	/***/
	private JSONArray salesJsonArray = new JSONArray();
	/***/
	private JSONArray areaJsonArray = new JSONArray();
	/***/
	private int mpage = 0;
	/***/
	private String addProID = null;
	/***/
	private static final int RESULT_ADD_GOODS = 1;
	/***/
	private static final int ANIMATION = 1000;
	/***/
	private static final int ANIMATION_ROLL_ADVERTISE = 2000;
	/***/
	private static final int ANIMATION_MAGIN_TIME = 4000;
	/***/
	private static final int ANIMATION_NEXT_TIME = 3000;
	/***/
	private boolean startAnimation = false;
	/***/
	private boolean startAnimationRoll = false;
	/***/
	private String TAG_RECOMMEND_EXIST = "1";
	/***/
	private RecommendView recommendView = null;
	/***/
	private long RecommendValidInterval = 3 * 60 * 60 * 1000L;//缓存时效3小时
	/***/
	private ExecutorService threadPool = Executors.newFixedThreadPool(4);
	/***/
	private SharedPreferencesHelper sharedPreferencesHelper;
	/***/
	Boolean clickTag = true;
	/***/
	private int lastPosition = 0;
	/***/
	ItemRollAdvertiseView itemView = null;
	/***/
	private final int HOT = 1;
	/***/
	private final int AREA = 2;
	/***/
	private Date start = null;
	// start and end bound the window in which initHotActivity may show the hot dialog on its own.
	// now is taken once in initValue. If parsing fails, these stay null, so the date comparison
	// throws inside initHotActivity's catch and no dialog appears.
	private Date end = null;
	private Date now = null;
	// Index into rollAdvertiseArray of the headline the strip shows now. mLength caches that
	// array's length so the Handler can wrap the index: with 3 titles it steps 0, 1, 2, 0.
	private int curRollIndex = 0;
	private int mLength = 0;
	/** 返回 标题*/
	private LinearLayout ll_back;
	/** 主题标题*/
	private TextView tv_top_title;
	ImageView imageViewMessage;
	ImageView imageViewMyStore;
	ImageView imageViewWishes;
	/** 返回顶部按钮*/
	ImageView img_top;
	
	 // Builds a two-button prompt with its header hidden. Confirming dismisses it and opens
	 // LoginActivity; cancelling only closes it. Most list taps end here, through clickListener or
	 // the category card listeners.
	 public void onShowHot() {
		 final CommonTipDialog mDialog = new CommonTipDialog(mContext);
		 	mDialog.setPositiveBtnStr(mContext.getString(R.string.dialog_ok_roam));
		 	mDialog.setNegativeBtnStr(mContext.getString(R.string.dialog_cancel_roam));
			mDialog.setContainHeadVisi(View.GONE);//标题支持
			mDialog.setOneContentViewVisi(View.VISIBLE);
			mDialog.setOneContentViewText(mContext.getString(R.string.Hot_roam));
			mDialog.setPositiveBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
				}
			});
			mDialog.setNegativeBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.cancel();
				}
			});
		 mDialog.show();
	 }

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters. initView looks up img_top and actualListView, which initEvent then wires.
		// initValue runs last because runHttpTask reads the preferences helper it creates, and
		// task results refresh the adapter built in initView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_roam2);
		mContext = this;
		initTopView();
		initView();
		initEvent();
		initValue();
	}

	// The back button finishes the activity and plays the slide-out animation pair.
	private void initTopView() {
		// top
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		
		ll_back.setVisibility(View.VISIBLE);
		tv_top_title.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
				
			}
		});
		tv_top_title.setText(R.string.login_preview);
	}
	// Passes true so runHttpTask reloads every section whatever the cache age.
	public void clearCache(){
		runHttpTask(true);
	}
	private void initView() {
		// The adapter is attached before any data arrives, so the first draw shows only the
		// carousel row, since getCount is at least 1. recommendView is created here so
		// addActivitiesView can fill in its pager and dot container when row 0 is first inflated.
		ll_pullview = (PullToRefreshListView) findViewById(R.id.pull_ref_recommend_list);
		img_top = (ImageView) findViewById(R.id.img_top);
		
		ll_pullview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		actualListView = ll_pullview.getRefreshableView();
		adapter = new MyListAdapter();
		actualListView.setAdapter(adapter);
		
		recommendView = new RecommendView();
		addListview();
	}

	
	private void initEvent() {
		img_top.setOnClickListener(clickListener);
		actualListView.setOnScrollListener(scrollListener);
	}

	// Shows the dialog for the first element of hotJsonArray only when all of these hold: the
	// array is non-empty, now lies within start..end inclusive, and hot_time_auto is absent or its
	// getDay differs from now's. The new display time is saved before the dialog opens. Any
	// exception, such as a stored time that does not parse, is printed and nothing is shown.
	private void initHotActivity(){
		try{
			if(hotJsonArray != null && hotJsonArray.length() > 0){
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Boolean tag = false;
				String time = sharedPreferencesHelper.getStringValue("hot_time_auto");//取出上次显示时间
				if(time==null){
					tag = true;
				}else{
					Date share = format.parse(time);
					if(share.getDay() != now.getDay()){
						tag = true;
					}else{
						tag = false;
					}
				}
				if(now.compareTo(start) >= 0 && now.compareTo(end) <= 0 && tag){//判断当前时间是否在活动期间内
					sharedPreferencesHelper.putStringValue("hot_time_auto", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));//保存显示时间
					onShowHot(hotJsonArray.get(0).toString());
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	// The window bounds are parsed with a fixed pattern and Locale.CHINA. A parse exception is
	// swallowed and the bounds stay null. runHttpTask(false) then fetches only when the cached
	// data is older than RecommendValidInterval.
	private void initValue() {
		sharedPreferencesHelper = SharedPreferencesHelper.getInstance(mContext);
		try{
			final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);//设置时间格式
		    start = format.parse("2014-11-6 08:00:00");
		    end = format.parse("2014-11-10 23:59:59");
		    now = new Date();
		}catch (Exception e) {
			
		}
		runHttpTask(false);
	}

	
	// Called from onResume. When setClearTag has raised isClearCache, every section is reloaded.
	// Otherwise only sections whose arrays are still empty are requested, which brings back data
	// whose tasks onStop cancelled before they answered.
	private void reflashValue() {
		img_top.setBackgroundResource(R.drawable.ic_top);
		img_top.setVisibility(View.GONE);
		StartAnimation();
		if (isClearCache) {
			runHttpTask(true);
		} else {
			// stopAllTask in onStop shuts the pool down, and executeOnExecutor on a shut-down pool
			// is rejected, so a fresh pool must exist before any run method below.
			if(threadPool == null || threadPool.isShutdown()) {
				threadPool = Executors.newFixedThreadPool(4);
			}
			if(areaJsonArray == null || areaJsonArray.length() == 0){
				runGainActivitiesListTask();
			}
			if(actJsonArray == null || actJsonArray.length() == 0){
				runGainAdvertisementListTask();
				
			}
			if(categoryJsonArray == null || categoryJsonArray.length() == 0){
				runGetCategoryTask();
			}
			
		}
		actualListView.setAdapter(adapter);//增加此代码显示输入法后，listview最顶部的viewPage不被键盘挤压
		// notifyDataSetChanged recomputes the row counts from the current arrays, and
		// onRefreshComplete ends any pull indicator still spinning.
		adapter.notifyDataSetChanged();
		ll_pullview.onRefreshComplete();
	}

	// Frees view resources on destroy. It stops the tasks and the carousel timer, then clears the
	// backgrounds of the back-to-top button, of attached rows by their ItemTag type, of each
	// carousel page and of each dot. Last it empties the pager and the dot container. Everything
	// sits in one try, so the first exception ends the rest of the cleanup and is only logged; one
	// case is pageViews or imageViews still null because initViewPage never ran.
	private void destroyValue() {
		try {
			stopAllTask();
			pauseAnimation();
			//回收图片资源
			destroyView(img_top);
			// getChildCount covers only the rows currently attached to the list, so only those
			// rows are cleaned here.
			for(int i=0;i<actualListView.getChildCount();i++){
				View v = actualListView.getChildAt(i);
				if(v!=null){
					ItemTag tag = (ItemTag) v.getTag();
					if(tag!=null){
						if(tag.type==ItemType.TYPE_ACTIVITIES){
						}else if(tag.type==ItemType.TYPE_RECOMMEND_HOT){
							destroyView(v.findViewById(R.id.img_left_hot));
							destroyView(v.findViewById(R.id.img_right_hot_1));
							destroyView(v.findViewById(R.id.img_right_hot_2));
							v.destroyDrawingCache();
						}else if(tag.type==ItemType.TYPE_RECOMMEND_ITEM){
							destroyView(v.findViewById(R.id.ll_left));
							destroyView(v.findViewById(R.id.img_left));
							destroyView(v.findViewById(R.id.img_left_corner));
							destroyView(v.findViewById(R.id.img_left_share));
							destroyView(v.findViewById(R.id.ll_right));
							destroyView(v.findViewById(R.id.img_right));
							destroyView(v.findViewById(R.id.img_right_corner));
							destroyView(v.findViewById(R.id.img_right_share));
							v.destroyDrawingCache();
						}else if(tag.type==ItemType.TYPE_RECOMMEND_TYPE){
						}
					}
				}
			}
			for(int i=0;i<pageViews.size();i++){
				View v = pageViews.get(i);
				destroyView(v);
			}
			recommendView.guidePages.removeAllViews();
			recommendView.guidePages.removeAllViewsInLayout();
			for(int i=0;i<imageViews.length;i++){
				View v = imageViews[i];
				destroyView(v);
			}
			recommendView.viewGroup.removeAllViews();
			recommendView.viewGroup.removeAllViewsInLayout();
			getResources().flushLayoutCache();
			stopAllTask();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	// Starts the advertisement, activity-list and category tasks when the stored
	// today_recomend_time is more than RecommendValidInterval (10,800,000 ms) old, or when tag is
	// true. Example: a time stored 4 hours ago gives 14,400,000 > 10,800,000, so all three run; 1
	// hour ago with tag false does nothing. Clearing isClearCache here uses up a pending
	// setClearTag request.
	private void runHttpTask(boolean tag) {
		long time = sharedPreferencesHelper.getLongValue("today_recomend_time");//取出缓存时间
		Log.i(TAG, "today_recomend_time = "+time);
		if(System.currentTimeMillis()-time > RecommendValidInterval||tag){
			isClearCache = false;
			if(threadPool == null || threadPool.isShutdown()) {
				threadPool = Executors.newFixedThreadPool(4);
			}
			runGainAdvertisementListTask();
			runGainActivitiesListTask();
			runGetCategoryTask();//获取	分类推荐列表
			
		}
	}
	// Each run method starts its task only while the field is null. The matching success handler,
	// the stop method or stopAllTask clears the field, so calls made while a request is pending do
	// nothing. The single parameter passed is an empty string.
	private void runGainAdvertisementListTask(){
		if(gainAdvertisementListTask == null){
			gainAdvertisementListTask = new GainAdvertisementListTask(mContext, handler);
			gainAdvertisementListTask.executeOnExecutor(threadPool, "");
		}
	}
	
	// cancel(true) may interrupt the running worker. Setting the field to null lets the next run
	// call start a fresh task.
	private void stopGainAdvertisementListTask(){
		if(gainAdvertisementListTask != null){
			gainAdvertisementListTask.cancel(true);
			gainAdvertisementListTask = null;
		}
	}
	
	private void runGainActivitiesListTask(){
		if(gainActivitiesListTask == null){
			gainActivitiesListTask = new GainActivitiesListTask(mContext, handler);
			gainActivitiesListTask.executeOnExecutor(threadPool, "");
		}
	}
	
	private void stopGainActivitiesListTask(){
		if(gainActivitiesListTask != null){
			gainActivitiesListTask.cancel(true);
			gainActivitiesListTask = null;
		}
	}
	
	// Same null-guarded start as the other run methods; the result comes back to the activity's
	// handler.
	private void runGainInformationListTask(){
		if(gainInformationListTask == null){
			gainInformationListTask = new GainInformationListTask(mContext, handler);
			gainInformationListTask.executeOnExecutor(threadPool, "");
		}
	}
	
	private void stopGainInformationListTask(){
		if(gainInformationListTask != null){
			gainInformationListTask.cancel(true);
			gainInformationListTask = null;
		}
	}
	
	// Same pattern again. The handler clears getCategoryTask in both its 72 and 73 cases, so
	// either reply allows a later retry.
	private void runGetCategoryTask() {
		if (getCategoryTask == null) {
			getCategoryTask = new GetCategoryTask(mContext, handler);
			String [] par = {String.valueOf(0), String.valueOf(0)};//获取一级分类
			getCategoryTask.executeOnExecutor(threadPool, par);
		}
	}

	private void stopGetCategoryTask() {
		if (getCategoryTask != null) {
			getCategoryTask.cancel(true);
			getCategoryTask = null;
		}
	}

	// Replaces categoryJsonArray with the category array parsed from list. On malformed text the
	// exception is printed and the previous array is kept.
	private void addAllTypeItem(String list) {
		try {
			JSONObject json = new JSONObject(list);
			categoryJsonArray = json.getJSONArray("category");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 添加一个分类页面*/
	private void addOneTypeItem(int[] ids, int i, View convertView) {
		// Fills slot i of the category grid from categoryJsonArray entry i. If fewer than i+1
		// categories exist, getJSONObject throws, the JSONException is caught, and that slot keeps
		// its layout defaults. The old background's callback is detached before loading, so the
		// dropped drawable no longer points at this view.
		if (categoryJsonArray.length() > 0) {
			try {
				JSONObject jsonItem = categoryJsonArray.getJSONObject(i);
				View itemView = convertView.findViewById(ids[i]);
				ImageView ivType = (ImageView) itemView.findViewById(R.id.iv_type);//图片
				String categoryImgUrl = jsonItem.getString("ImgUrl");//分类图片地址
				Drawable d = ivType.getBackground();
				if(d!=null){
					d.setCallback(null);
					ivType.destroyDrawingCache();
					ivType.setBackgroundDrawable(null);
				}
				ImageLoader.getInstance().displayImage(categoryImgUrl, ivType, HeXiaoBaoApplication.setOptions());
				TextView tvTypeText = (TextView) itemView.findViewById(R.id.tv_type_text);
				final String name = jsonItem.getString("Name");
				tvTypeText.setText(name);//分类名称
				TextView tvContentText = (TextView) itemView.findViewById(R.id.tv_type_des);
				tvContentText.setText(jsonItem.getString("Desc"));
				// Id arrives as a string. A non-numeric value throws NumberFormatException, which
				// the JSONException catch below does not handle.
				final int id = Integer.parseInt(jsonItem.getString("Id"));//分类ID
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// clickTag blocks a second tap from starting SortSaleActivity twice;
						// onResume sets it back to true when the user returns.
						if(clickTag){
							clickTag = false;
							Intent intent = new Intent(mContext,SortSaleActivity.class);
						    intent.putExtra("id", id);
							intent.putExtra("title", name);//分类名称
							startActivity(intent);
							((Activity)mContext).overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
						}
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	//用于存储标签
	private Set<String> tagSet = new LinkedHashSet<String>();
	// Registers the store id as both the push alias and a tag. tagSet is a field, so ids from
	// earlier calls stay in it and are sent again, and adding the same id twice has no effect.
	// Debug logging is switched on at every call, and the result comes back in mAliasCallback.
	public  void initJPush(int storeId){
		//调用JPush API设置Alias
		JPushInterface.setDebugMode(true); 	//设置开启日志,发布时请关闭日志
		tagSet.add(String.valueOf(storeId));
        JPushInterface.setAliasAndTags(mContext.getApplicationContext(), String.valueOf(storeId), tagSet, mAliasCallback);
	}
	public void onShare() {
		shareAppGoods();
	}
	
	// Shares the product at pop_index of visibleJsonArray. The store id comes from preferences and
	// no integral is passed. A missing key or an out-of-range index throws, and the share is
	// skipped after the trace is printed. Passing true makes setshareParam use the fixed share
	// message plus the URL as the text.
	private void shareAppGoods() {
		try {
			JSONObject json = visibleJsonArray.getJSONObject(pop_index);
			String rebates = json.getString("rebates");
			String id = json.getString("id");
			String productName = json.getString("productName");
			String productImage = json.getString("productImage");
			String url = json.getString("url");
			String productPrice = json.getString("productPrice");
			String storeId = SharedPreferencesHelper.getInstance(mContext).getStringValue("storeid");
			MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener = new MySharePlatformView.ShareDialogOnClickListener() {
				@Override
				public void onClick(int itembtn) {
				}
			};
			OnekeyShare oks = setshareParam(productName + " "+getString(R.string.MyShopActivity_price) + productPrice, productImage, url, shareDialogOnClickListener, 
					true, String.valueOf(storeId), id, rebates, null);
			oks.setTvShareTitle(getString(R.string.MyShopActivity_share_to));
			setShareFrameBtnVisibility(oks, false, false, false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Same as the no-argument version, except that the store id comes from the product's own
	// storeid field and integ is forwarded. The handler calls it with the raw message text for
	// what 60.
	private void shareAppGoods(String integ) {
		try {
			JSONObject json = visibleJsonArray.getJSONObject(pop_index);
			String rebates = json.getString("rebates");
			String id = json.getString("id");
			String productName = json.getString("productName");
			String productImage = json.getString("productImage");
			String url = json.getString("url");
			String productPrice = json.getString("productPrice");
			String storeId = json.getString("storeid");
			MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener = new MySharePlatformView.ShareDialogOnClickListener() {
				@Override
				public void onClick(int itembtn) {
				}
			};
			OnekeyShare oks = setshareParam(productName + " "+getString(R.string.MyShopActivity_price) + productPrice, productImage, url, shareDialogOnClickListener, 
					true, String.valueOf(storeId), id, rebates, integ);
			oks.setTvShareTitle(getString(R.string.MyShopActivity_share_to));
			setShareFrameBtnVisibility(oks, false, false, false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 设置热销分享的相关参数*/
	public OnekeyShare setHotShareParam(String title, String info, String img, String url, MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener, boolean flag,
			String sid, String pid, String rebates,String integ){
		// Unlike setshareParam, title and info are set separately, the image has no fallback, and
		// the URL is not appended to the text. The returned object is only configured; nothing
		// appears until setShareFrameBtnVisibility calls show.
		OnekeyShare oks = new OnekeyShare();
		oks.setMyShopActvity(mContext);
		oks.setShareDialogOnClickListener(shareDialogOnClickListener);
		oks.setNotification(R.drawable.ic_launcher, getResources().getString(R.string.app_name));
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setText(info);
		oks.setImageUrl(img);
		oks.setFlag(flag);
		oks.setUrl(url);
		oks.setSite(getResources().getString(R.string.app_name));
		oks.setSiteUrl(url);
		oks.setComment(getString(R.string.MyShopActivity_share_des));
		oks.setProductId(pid);
		oks.setStoreId(sid);
		oks.setSilent(false);
		// The caller tag is set only for a non-empty product id; otherwise this method leaves it
		// unset.
		if (null != pid && !pid.equals("")) 
			oks.setCaller("shareAppGoods");
		oks.setRebate(rebates);
		oks.setIntegral(integ);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		return oks;
	}
	

	/** 设置分享的相关参数 */
	public OnekeyShare setshareParam(String info, String img, String url, MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener, boolean flag,
			String sid, String pid, String rebates,String integ) {
		// Builds a product share in which info becomes the title and the link goes into the title
		// URL, URL and site URL.
		OnekeyShare oks = new OnekeyShare();
		oks.setMyShopActvity(mContext);
		oks.setShareDialogOnClickListener(shareDialogOnClickListener);
		oks.setNotification(R.drawable.ic_launcher, getResources().getString(R.string.app_name));
		oks.setTitle(info);
		oks.setTitleUrl(url);

		if (flag) //如果flag是false，获取消息的内容直接为info加上URL
			oks.setText(getString(R.string.MyShopActivity_share_msg)+" "+ url);
		else
			oks.setText(info + " " + url);
		oks.setFlag(flag);
		// Null, empty or .gif image URLs fall back to the launcher icon under Contents.url_image.
		// For example, a product image ending in .gif is replaced by that icon.
		if (null != img && !TextUtils.isEmpty(img) && !img.endsWith(".gif")) {
			oks.setImageUrl(img);
		} else {
			oks.setImageUrl(Contents.url_image + "images/ic_launcher.png");
		}
		oks.setUrl(url);
		oks.setSite(getResources().getString(R.string.app_name));
		oks.setSiteUrl(url);
		oks.setComment(getString(R.string.MyShopActivity_share_des));
		oks.setProductId(pid);
		oks.setStoreId(sid);
		oks.setSilent(false);
		if (null != pid && !pid.equals(""))
			oks.setCaller("shareAppGoods");
		oks.setRebate(rebates);
		oks.setIntegral(integ);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		return oks;
	}
	
	// Applies the four hide flags and then shows the dialog, so it must be the last call on oks.
	// The callers here pass false for all four, so every button is shown.
	public void setShareFrameBtnVisibility(OnekeyShare oks, boolean isBtnCopyInfoHidden, boolean isBtnPreHidden, boolean isBtnEditHidden
			, boolean isBtnDelHidden){
		oks.setBtnCopyInfoHidden(isBtnCopyInfoHidden);
		oks.setBtnPreHidden(isBtnPreHidden);
		oks.setBtnEditHidden(isBtnEditHidden);
		oks.setBtnDelHidden(isBtnDelHidden);
		oks.show(mContext);
	}
	
	// Opens ActGoodsDetail for the product's Id. If Id is missing, the exception is logged and
	// nothing opens.
	public void onPreview(JSONObject json) {
		try {
			Intent intent = new Intent(mContext, ActGoodsDetail.class);
			intent.putExtra("id", json.getString("Id"));
			startActivity(intent);
			((Activity) mContext).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	///////////////////// JPush////////////////////////
	/**给每台设备设置特定的别名Alias*/
	public final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        // Code 0 means success and 6002 a timeout. On a timeout, and only while the device reports
        // a connection, the tags are sent again with a null alias. Any other code is only logged.
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
            case 0:
                String logs = "Set tag and alias success";
                Log.i(TAG, logs);
                break;
            case 6002:
                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                Log.i(TAG, logs);
                if (ZteUtil.isConnected(mContext.getApplicationContext())) {
                	JPushInterface.setAliasAndTags(mContext.getApplicationContext(), null, tags);
                } else {
                    Log.i(TAG, "No network");
                }
                break;
            default:
                logs = "Failed with errorCode = " + code;
                Log.i(TAG, logs);
            }
        }
	};
	
	// Handles the category reply. A reply counts as valid only if ResultCode is "1000" and the
	// Data text is not "null" and is longer than five characters. So an empty array "[]", two
	// characters long, is a failure: its Message is toasted and the refresh spinner stops. On
	// success the raw reply and the array are cached, the cache time is refreshed, and lstType is
	// rebuilt before the list redraws.
	private void getTodayRecommendListSuccess(JSONObject value) throws Exception{
		getCategoryTask = null;
		if (value.getString("ResultCode").equals("1000") && !value.getString("Data").equalsIgnoreCase("null")&&value.getString("Data").length() > 5) {
			sharedPreferencesHelper.putStringValue("today_recomend_list", value.toString());
			categoryJsonArray=value.getJSONArray("Data");
			getItemType();
			
			sharedPreferencesHelper.putStringValue("today_recomend_type", categoryJsonArray.toString());
			sharedPreferencesHelper.putLongValue("today_recomend_time", System.currentTimeMillis());//保存缓存时间戳
			Log.i(TAG, "categoryJsonArray=" + categoryJsonArray.length());
			addListview();
		} else {
			Toast.makeText(mContext, value.getString("Message"), Toast.LENGTH_SHORT).show();
			ll_pullview.onRefreshComplete();
		}
	}
	
	// Packs categories two per row. Even indexes start a new RecommendInfo on the left; odd
	// indexes fill its right side and add it. A last category at an even index gets rightId -1 and
	// empty strings, and addTypeItemView hides the right half for it. Five categories give the
	// rows (0,1), (2,3) and (4, none). A JSONException stops the loop and keeps the rows already
	// added.
	private void getItemType() {
		RecommendInfo itemRec = null;
		try {
			if (lstType.size() != 0) {
				lstType.clear();
			}
			for (int i = 0; i < categoryJsonArray.length(); i++) {
				JSONObject jsonItem = categoryJsonArray.getJSONObject(i);
				String img = jsonItem.getString("ImgUrl");
				String name = jsonItem.getString("Name");
				String content = jsonItem.getString("Desc");
				int id = Integer.parseInt(jsonItem.getString("Id"));

				if (i % 2 == 0) {
					itemRec = new RecommendInfo();
					itemRec.leftId = id;
					itemRec.imgLeft = img;
					itemRec.leftTypeText = name;
					itemRec.leftTypeDes = content;
					if (i + 1 == categoryJsonArray.length()) {
						itemRec.rightId = -1;
						itemRec.imgRight = "";
						itemRec.rightTypeText = "";
						itemRec.rightTypeDes = "";
						lstType.add(itemRec);
					}
				} else {
					itemRec.rightId = id;
					itemRec.imgRight = img;
					itemRec.rightTypeText = name;
					itemRec.rightTypeDes = content;
					lstType.add(itemRec);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// One dispatch point for task results and the two animation timers. When msg.obj is present,
	// it is parsed as a JSONObject before the switch, so text that is not JSON fails even for
	// cases that do not use it. Any exception in a case goes to the outer catch, which dismisses
	// the progress dialog, shows the timeout toast and stops all tasks.
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			JSONObject jsonObject = null;
			try{
				if(msg.obj!=null){
					jsonObject = new JSONObject(msg.obj.toString());
				}
				Log.i(TAG, "msg.what="+msg.what);
				switch (msg.what) {
				// 0 and 61 are both failure replies and both stop every task; only 0 also ends the
				// pull-to-refresh spinner.
				case 0:
					ProgressDialogOperate.dismissProgressDialog();
					Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
					stopAllTask();
					ll_pullview.onRefreshComplete();
					break;
				case 60:
					ProgressDialogOperate.dismissProgressDialog();
					// Uses the raw text of msg.obj, not the parsed object, as the integral
					// forwarded into the share.
					shareAppGoods(msg.obj.toString());
					break;
				case 61:
					ProgressDialogOperate.dismissProgressDialog();
					Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
					stopAllTask();
					break;
				case 72://分类列表
					ProgressDialogOperate.dismissProgressDialog();
					getTodayRecommendListSuccess(jsonObject);
					break;
				case 73:
					ProgressDialogOperate.dismissProgressDialog();
					// Clears getCategoryTask so that a later runGetCategoryTask can start again.
					getCategoryTask = null;
					break;
				case 103:
					ProgressDialogOperate.dismissProgressDialog();
					getTodayRecommedSuccess(jsonObject);
					break;
				case 124:
					ProgressDialogOperate.dismissProgressDialog();
					Toast.makeText(mContext, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
					refreshGoodsList(Integer.parseInt(addProID));
					break;
				case 125:
					ProgressDialogOperate.dismissProgressDialog();
					Toast.makeText(mContext, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
					break;
				case 155:
					ProgressDialogOperate.dismissProgressDialog();
					stopAllTask();
					break;
				case 168://获取广告列表
					ProgressDialogOperate.dismissProgressDialog();
					getAdvertisementSuccess(jsonObject);
					break;
				case 169://热销
					ProgressDialogOperate.dismissProgressDialog();
					getActivitiesSuccess(jsonObject);
					break;
				case 227:
					ProgressDialogOperate.dismissProgressDialog();
					gainActivitiesListSuccess(jsonObject);
					break;
				case 228:
					ProgressDialogOperate.dismissProgressDialog();
					gainInformationListSuccess(jsonObject);
					break;
				// ANIMATION (1000) and ANIMATION_ROLL_ADVERTISE (2000) share this switch with task
				// replies, and none of the reply codes here uses those values.
				case ANIMATION:  // 轮播图自动翻动
					// Moves the carousel one page forward and posts itself again every
					// ANIMATION_MAGIN_TIME (4000 ms) while startAnimation is true and more than
					// one ad exists. With a single ad the chain stops after this step. Exceptions,
					// such as a pager not yet inflated, are swallowed and the chain simply ends.
					try{
						recommendView.guidePages.setCurrentItem(recommendView.guidePages.getCurrentItem() + 1);
	                     if (startAnimation && mpage > 1) { 
	                    	 handler.sendEmptyMessageDelayed(ANIMATION, ANIMATION_MAGIN_TIME); 
	                     }
					}catch (Exception e) {
						
					}
					break;  
				case ANIMATION_ROLL_ADVERTISE:
					// Moves curRollIndex forward with wrap-around (mLength 3 gives 0, 1, 2, 0).
					// The next tick is queued before setText, so a failure while updating the text
					// still leaves the rotation running. The title goes into the strip held by the
					// shared itemView field.
					try{
						if(startAnimationRoll){
							if(curRollIndex + 1 < mLength){
								curRollIndex = curRollIndex + 1;
							}else{
								curRollIndex = 0;
							}
							handler.sendEmptyMessageDelayed(ANIMATION_ROLL_ADVERTISE, ANIMATION_NEXT_TIME); 
							itemView.tv_roll_advertise_name.setText(rollAdvertiseArray.getJSONObject(curRollIndex).getString("title"));
						}
					}catch (Exception e) {
						
					}
					break;
				default:
					break;
				}
			}catch (Exception e) {
				e.printStackTrace();
				ProgressDialogOperate.dismissProgressDialog();
				Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
				stopAllTask();
			}
		}
	};
	// Window manager, layout parameters and the button itself for the draggable floating button
	// built by initFloatView.
	private WindowManager wm = null;
	private WindowManager.LayoutParams wmParams = null;
	private MyFloatView rightbtn;

	
	// Cancels every task with interruption, clears each field so the run methods can start again,
	// and shuts the pool down. Anything that starts tasks afterwards must first create a new pool,
	// as runHttpTask and reflashValue do. It is called on failure replies, in onStop, and during
	// destroy.
	private void stopAllTask() {
		ProgressDialogOperate.dismissProgressDialog();
		if(gainActivitiesWithBaoKuanOrTeHuiTask != null) {
			gainActivitiesWithBaoKuanOrTeHuiTask.cancel(true);
			gainActivitiesWithBaoKuanOrTeHuiTask = null;
		}
		if(getTodayRecommedTask != null) {
			getTodayRecommedTask.cancel(true);
			getTodayRecommedTask = null;
		}
		if(getCategoryTask != null) {
			getCategoryTask.cancel(true);
			getCategoryTask = null;
		}
		if(gainAdvertisementListTask != null){
			gainAdvertisementListTask.cancel(true);
			gainAdvertisementListTask = null;
		}
		if(gainInformationListTask != null){
			gainInformationListTask.cancel(true);
			gainInformationListTask = null;
		}
		if(gainActivitiesListTask != null){
			gainActivitiesListTask.cancel(true);
			gainActivitiesListTask = null;
		}
		if(threadPool != null && !threadPool.isShutdown()) {
			threadPool.shutdown();
		}
	}
	
	// Stores the carousel ads, caches them, then builds the carousel through initViewPage.
	// initViewPage acts only while the dot container is empty, so a second reply keeps the pages
	// from the first.
	private void getAdvertisementSuccess(JSONObject value)throws JSONException{
		gainAdvertisementListTask = null;
		if (value.getString("ResultCode").equals("1000") && !value.getString("Data").equalsIgnoreCase("null")&&value.getString("Data").length() > 5) {
			actJsonArray = value.getJSONArray("Data");
			sharedPreferencesHelper.putStringValue("today_recomend_advertisement", actJsonArray.toString());
			sharedPreferencesHelper.putLongValue("today_recomend_time", System.currentTimeMillis());//保存缓存时间戳
			Log.i(TAG, " actJsonArray.length()=" + actJsonArray.length());
			initViewPage();
			addListview();
		} else {
			Toast.makeText(mContext, value.getString("Message"), Toast.LENGTH_SHORT).show();
			ll_pullview.onRefreshComplete();
		}
	}
	
	// Splits the activities by ActivityType. Entries of type "5" go to salesJsonArray and become
	// banner rows; all others go to areaJsonArray and become product areas. Types [1, 5, 2] give
	// one sales row and two area rows. Only the area list is cached; the sales list lives only in
	// memory.
	private void gainActivitiesListSuccess(JSONObject value)throws JSONException{
		gainActivitiesListTask = null;
		if (value.getString("ResultCode").equals("1000") && !value.getString("Data").equalsIgnoreCase("null")&&value.getString("Data").length() > 5) {
			areaJsonArray = value.getJSONArray("Data");
			//增加销量榜
			JSONArray tmpJA = new JSONArray();
			JSONArray tmpSalesJA = new JSONArray();
			for (int i = 0; i < areaJsonArray.length(); i++) {
				if (!areaJsonArray.getJSONObject(i).getString("ActivityType").equals("5")) {
					tmpJA.put(areaJsonArray.getJSONObject(i));	//区域推荐
				}else {
					tmpSalesJA.put(areaJsonArray.getJSONObject(i));	//销量榜
				}	
			}		
			salesJsonArray = tmpSalesJA;
			areaJsonArray = tmpJA;
			sharedPreferencesHelper.putStringValue("today_recomend_areaAdvertisement", areaJsonArray.toString());
			sharedPreferencesHelper.putLongValue("today_recomend_time", System.currentTimeMillis());//保存缓存时间戳
			Log.i(TAG, " areaJsonArray.length()=" + areaJsonArray.length());
			addListview();
		} else {
			Toast.makeText(mContext, value.getString("Message"), Toast.LENGTH_SHORT).show();
			ll_pullview.onRefreshComplete();
		}
	}
	
	// Stores the headlines and restarts the rotation at index 0. The 3-second timer is posted only
	// if none is pending, so two replies do not double its speed. Unlike the other success
	// handlers, this one writes nothing to preferences.
	private void gainInformationListSuccess(JSONObject value)throws JSONException{
		gainInformationListTask = null;
		if (value.getString("ResultCode").equals("1000") && !value.getString("Data").equalsIgnoreCase("null")&&value.getString("Data").length() > 5) {
			rollAdvertiseArray = value.getJSONArray("Data");
			addListview();
			if(rollAdvertiseArray.length() > 0){
				mLength = rollAdvertiseArray.length();
				startAnimationRoll = true;
				curRollIndex = 0;
				if(!handler.hasMessages(ANIMATION_ROLL_ADVERTISE)){
					handler.sendEmptyMessageDelayed(ANIMATION_ROLL_ADVERTISE, ANIMATION_NEXT_TIME);
				}
			}
		} else {
			Toast.makeText(mContext, value.getString("Message"), Toast.LENGTH_SHORT).show();
			ll_pullview.onRefreshComplete();
		}
	}
	
	// Caches the hot-activity array and refreshes the timestamp. It may then show the hot dialog
	// through initHotActivity before the list is redrawn.
	private void getActivitiesSuccess(JSONObject value)throws JSONException{
		gainActivitiesWithBaoKuanOrTeHuiTask = null;
		if (value.getString("ResultCode").equals("1000") && !value.getString("Data").equalsIgnoreCase("null")&&value.getString("Data").length() > 5) {
			hotJsonArray = value.getJSONArray("Data");
			sharedPreferencesHelper.putStringValue("today_recomend_hot", hotJsonArray.toString());//[{热销数据}]
			sharedPreferencesHelper.putLongValue("today_recomend_time", System.currentTimeMillis());//保存缓存时间戳
			Log.i(TAG, " hotJsonArray.length()=" + hotJsonArray.length());
			initHotActivity();//自动弹出热销活动广告
			addListview();
		} else {
			Toast.makeText(mContext, value.getString("Message"), Toast.LENGTH_SHORT).show();
			ll_pullview.onRefreshComplete();
		}
	}
	//获取商品推荐列表成功
	private void getTodayRecommedSuccess(JSONObject value)throws JSONException{
		// allJsonArray and visibleJsonArray both take the product array from Data.
		// refreshGoodsList later rebuilds allJsonArray and points visibleJsonArray at the same
		// array.
		getTodayRecommedTask = null;
		if (value.getString("ResultCode").equals("1000") && !value.getString("Data").equalsIgnoreCase("null")&&value.getString("Data").length() > 5) {
			allJsonArray = new JSONArray();
			allJsonArray = value.getJSONArray("Data");
			visibleJsonArray = value.getJSONArray("Data");//每一个商品指标信息的JSonArray
			sharedPreferencesHelper.putStringValue("today_recomend_good", visibleJsonArray.toString());//[{},{}...]
			sharedPreferencesHelper.putLongValue("today_recomend_time", System.currentTimeMillis());//保存缓存时间戳
			Log.i(TAG, " visibleJsonArray.length()=" + visibleJsonArray.length());
			addListview();
		} else {
			Toast.makeText(mContext, value.getString("Message"), Toast.LENGTH_SHORT).show();
			ll_pullview.onRefreshComplete();
		}
	}
	
	///////////////////////////轮播图/////////////////////////////
	private ArrayList<View> pageViews;
	// Holds the dot that addAdPoints created last; imageViews holds every dot in order, one per
	// ad.
	private ImageView imageView;
	private ImageView[] imageViews;

	// Builds the carousel once. The guard requires an empty dot container and a non-empty ad list.
	// It then sets mpage to the ad count, creates the dots and pages, wires the adapter and page
	// listener, and starts the auto-advance timer. Both getView for row 0 and
	// getAdvertisementSuccess call it, and the guard makes the later call do nothing. It needs the
	// pager and dot container that addActivitiesView stored in recommendView.
	private void initViewPage() throws JSONException {
		if(recommendView.viewGroup.getChildCount()<=0&&actJsonArray!=null&&actJsonArray.length()>0){
			mpage = actJsonArray.length();
			addAdPoints();
			addAdViews();
			recommendView.guidePages.setAdapter(new GuidePageAdapter(pageViews));
			recommendView.guidePages.setOnPageChangeListener(new GuidePageChangeListener());
			Log.i(TAG, " mpage=" + mpage);
			StartAnimation();
		}
	}

	// With exactly two ads, four pages are built in the order ad0, ad1, ad0, ad1. The pager keeps
	// the current page plus one on each side attached, and instantiateItem moves a View out of its
	// old parent. With only two Views, two of those slots would need the same View. With four,
	// positions n-1, n and n+1 always map to different Views modulo 4. There are still two dots,
	// because onPageSelected reduces positions modulo mpage.
	private void addAdViews() throws JSONException {
		pageViews = new ArrayList<View>();
		if (mpage == 2) {
			int adViewsCount = 4;
			for (int i = 0; i < adViewsCount; i++) {
				final JSONObject json = actJsonArray.getJSONObject(i % 2);
				View view = getAdViews(json);
				pageViews.add(view);
			}
		} else {
			for (int i = 0; i < mpage; i++) {
				final JSONObject json = actJsonArray.getJSONObject(i);
				View view = getAdViews(json);
				pageViews.add(view);
			}
		}
	}
	//轮播图
	private View getAdViews(final JSONObject json) throws JSONException{
		// Inflates one page and loads activityImage into it at 640x320 through DownloadImageFile,
		// tagging the view with the URL. The tap target depends on secondType. 0 opens activityUrl
		// in WebActivity as a shareable preview; 1 opens SalesBestActivity for productID; 3 opens
		// that product's detail page. 2 and any other value do nothing.
		final String productImage = json.getString("activityImage");
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_page_recomend, null);
		DownloadImageFile downloadImageFile = new DownloadImageFile(640, 320);
		
		downloadImageFile.reflash_tag = false;
		view.setTag(productImage);
		downloadImageFile.loadimage(view, productImage, null);
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				Log.i(TAG, " imgpage-onClick");
				try {
					String type = json.getString("secondType");
					if(type.equals("0")){//活动
						Intent intent = new Intent(mContext, WebActivity.class);
						intent.putExtra("url", json.getString("activityUrl"));
						intent.putExtra("preview_url", json.getString("activityUrl"));
						intent.putExtra("preview", true);
						intent.putExtra("sharenews", true);
						startActivity(intent);
					}else if(type.equals("1")){//热销产品
						Intent intent = new Intent(mContext, SalesBestActivity.class);
						intent.putExtra("hot_view", json.getString("productID"));
						intent.putExtra("isHotSale", "2");
						startActivity(intent);
						((Activity) mContext).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
					}else if(type.equals("2")){//分类
						
					}else if(type.equals("3")){//某个产品
						Intent intent = new Intent(mContext, ActGoodsDetail.class);
						intent.putExtra("id", json.getString("productID"));
						startActivity(intent);
						((Activity) mContext).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return view;
	}
	/** 轮播图下面的小点*/
	private void addAdPoints() {
		// Creates one 12x12 dot with 5-pixel side margins for each ad and appends it to the
		// container. Only the first dot is enabled, matching lastPosition 0; the enabled state
		// marks the current page.
		imageViews = new ImageView[mpage];
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(12, 12);
		layoutParams.setMargins(5, 0, 5, 0);
		for (int i = 0; i < mpage; i++) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(layoutParams);
			imageViews[i] = imageView;
			imageViews[i].setBackgroundResource(R.drawable.bg_ad_point);
			if (i == 0) {
				lastPosition = 0;
				imageViews[i].setEnabled(true);
			} else {
				imageViews[i].setEnabled(false);
			}
			recommendView.viewGroup.addView(imageViews[i]);
		}
	}
	// 指引页面数据适配器
	private class GuidePageAdapter extends PagerAdapter {

		/**
		 * Views are shared with the activity's pageViews list. A position maps to a view by
		 * position modulo the list size, so with 4 views position 10 shows view 2.
		 */
		ArrayList<View> mlistview;

		public GuidePageAdapter(ArrayList<View> pageViews) {
			mlistview = pageViews;
		}

		@Override
		public int getCount() {
			int count;
			// A single view gives a count of 1, so the pager cannot scroll. Otherwise it reports
			// Integer.MAX_VALUE pages, so the carousel can be swiped and advanced almost without
			// end.
			if (mlistview.size() == 1) {
				count = 1;
			} else {
				count = Integer.MAX_VALUE;
			}
			return count;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.i(TAG, "instantiateItem position:" + position);
			final int index = position % mlistview.size();
			View childView = mlistview.get(index);
			// A View can have only one parent, so a page still attached at another position is
			// removed from it before being added here.
			if (childView.getParent() != null) {
				((ViewGroup) childView.getParent()).removeView(childView);
			}
			container.addView(childView);
			return childView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Log.i(TAG, "destroyItem position:"+position);
			// When the list holds exactly three views, pages are not removed here. instantiateItem
			// then detaches them when they are reused.
			if (mlistview.size() != 3) {
				container.removeView((View) object);
			}
		}
	}

	/** 指引页面更改事件监听器 */
	private class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Maps the position back to a dot modulo mpage, enables that dot and disables the
			// previous one. With mpage 3, position 7 selects dot 1. With two ads spread over four
			// pages, position 3 also reaches dot 1.
			final int index = position % mpage;
			recommendView.viewGroup.getChildAt(index).setEnabled(true);
			if (lastPosition != index) {
				recommendView.viewGroup.getChildAt(lastPosition).setEnabled(false);
				lastPosition = index;
			}
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/** 一級推荐项目 */
	private class RecommendInfo {
		/**
		 * One category row holds a left and a right category, each with id, image, name and
		 * description. A rightId of -1 marks an empty right half. getItemType does not fill
		 * assignUrl or categoryId.
		 */
		public int rightId;
		public int leftId;
		public String imgRight;
		public String imgLeft;
		public String leftTypeText;
		public String leftTypeDes;
		public String rightTypeText;
		public String rightTypeDes;
		public String assignUrl;
		public String categoryId;
	}

	/** 视图 */
	private class MyListAdapter extends BaseAdapter {
		/**
		 * Section sizes cached by getCount and read by getView to decide which section a position
		 * falls in; getView uses the values from the most recent getCount.
		 */
		private int mCount = 0;
		private int hCount = 0;
		private int sCount = 0;//销量榜
		private int rCount = 0;
		// 重写getCount()，设置长度
		@Override
		public int getCount() {
			// The total is sales rows + area rows + category rows + 1 carousel row + rCount
			// headline row. Example: 2 sales, 3 areas, 4 category rows and some headlines give
			// 2+3+4+1+1 = 11.
			mCount = 0;
			// rCount becomes 1 once headlines exist; nothing here sets it back to 0.
			if (rollAdvertiseArray.length() > 0) {
				rCount = 1;
			}
			
			sCount = salesJsonArray.length();
			mCount += sCount;	//销量榜

			hCount = areaJsonArray.length();
			mCount += hCount;	//活动数

			mCount += lstType.size();	//类别个数
			mCount += 1;	//轮播图
			mCount += rCount;
			return mCount;
		}

		// 重写getItem()，设置每一条数据
		@Override
		public Object getItem(int position) {
			JSONObject jsonObject = null;
			try {
				// Returns null when position is beyond the product array; the exception is only
				// printed.
				jsonObject = visibleJsonArray.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 重写getView()，确定子视图布局并填充数据
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Sections run in this order. Row 0 is the carousel, then sCount sales rows, then
			// rCount headline rows, then hCount area rows, then category rows. With sCount 2,
			// rCount 1 and hCount 3, rows 1-2 are sales indexes 0-1, row 3 is the headline strip,
			// rows 4-6 are areas 0-2, and rows 7 and up are categories.
			if(position==0){	//添加轮播图
				convertView = addActivitiesView(convertView);
				try {
					if(actJsonArray.length()>0){
						initViewPage();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(position < sCount+1){		//销量榜
				convertView = addHotView(position-1, convertView);
			} else if (position < sCount+1+rCount) {//走马灯
				convertView = addRollAdvertise(convertView);	
			} 
			else if (position < hCount+1+sCount+rCount) {
				convertView = addActivityAreaView(position-1-sCount-rCount, convertView);
			} 
			else if (position < mCount) {//类别推荐
				convertView = addTypeItemView(position, convertView);
			}
			return convertView;
		}

		  /** 添加类别推荐标题*/
		private View addTypeItem(View convertView) {
			// Builds the eight-slot category grid only when a new view is inflated. A recycled
			// view of the same type is returned as it is, without being filled again from newer
			// data.
			if (convertView == null || !isTypeCorrect(convertView, ItemType.TYPE_RECOMMEND_TYPE)) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_recommend_type, null);
				int[] ids = { R.id.recommed_type_1, R.id.recommed_type_2, R.id.recommed_type_3, R.id.recommed_type_4, R.id.recommed_type_5
						, R.id.recommed_type_6, R.id.recommed_type_7, R.id.recommed_type_8 };
				for (int i = 0; i < 8; i++) {
					addOneTypeItem(ids, i, convertView);
				}
				ItemTag tag = new ItemTag();
				tag.type = ItemType.TYPE_RECOMMEND_TYPE;
				convertView.setTag(tag);
			}
			return convertView;
		}
		
		/** 添加banner广告条--走马灯效果*/
		private View addRollAdvertise(View convertView) {
			// Reuses the holder when the tag says TYPE_ROLL_ADVERTISE, otherwise inflates the
			// strip. The holder goes into the shared itemView field that the Handler's roll timer
			// writes to. The timer therefore updates the strip that getView bound most recently.
			if (convertView != null && isTypeCorrect(convertView, ItemType.TYPE_ROLL_ADVERTISE)) {
				ItemTag tag = (ItemTag) convertView.getTag();
				itemView = tag.itemRollAdvetise;
			} else {
				itemView = new ItemRollAdvertiseView();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_roll_advertise, null);
				itemView.tv_roll_zixun = (TextView) convertView.findViewById(R.id.tv_roll_zixun);
				itemView.tv_roll_advertise_name = (TextView) convertView.findViewById(R.id.tv_roll_advertise_name);
				
				ItemTag tag = new ItemTag();
				tag.type = ItemType.TYPE_ROLL_ADVERTISE;
				tag.itemRollAdvetise = itemView;
			}
			try {
				// Shows the current title at once and makes sure the roll timer is queued. Taps on
				// the title go to clickListener, which opens the login prompt.
				String zixunName = rollAdvertiseArray.getJSONObject(curRollIndex).getString("title");//标题
				itemView.tv_roll_advertise_name.setText(zixunName);
				if(!handler.hasMessages(ANIMATION_ROLL_ADVERTISE)){
					handler.sendEmptyMessageDelayed(ANIMATION_ROLL_ADVERTISE, ANIMATION_NEXT_TIME);
				}
				itemView.tv_roll_advertise_name.setOnClickListener(clickListener);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
		
		/** 添加类别推荐项目*/
		private View addTypeItemView(int position, View convertView) {
			ItemRecommendView itemView;
			try {
				// Reuses the holder for a recycled row of type TYPE_RECOMMEND_TYPE_NEW, otherwise
				// inflates the row and stores a new holder in its tag. Any exception while binding
				// is printed, and the view is returned as far as it was filled.
				if (convertView != null && isTypeCorrect(convertView, ItemType.TYPE_RECOMMEND_TYPE_NEW)) {
					ItemTag tag = (ItemTag) convertView.getTag();
					itemView = tag.itemType;
				} else {
					itemView = new ItemRecommendView();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_type_new, null);
					itemView.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
					itemView.ll_left = (LinearLayout) convertView.findViewById(R.id.ll_left);
					itemView.iv_left_type = (ImageView) convertView.findViewById(R.id.iv_left_type);
					itemView.tv_left_type_text = (TextView) convertView.findViewById(R.id.tv_left_type_text);
					itemView.tv_left_type_des = (TextView) convertView.findViewById(R.id.tv_left_type_des);
					itemView.ll_right = (LinearLayout) convertView.findViewById(R.id.ll_right);
					itemView.iv_right_type = (ImageView) convertView.findViewById(R.id.iv_right_type);
					itemView.tv_right_type_text = (TextView) convertView.findViewById(R.id.tv_right_type_text);
					itemView.tv_right_type_des = (TextView) convertView.findViewById(R.id.tv_right_type_des);
					
					ItemTag tag = new ItemTag();
					tag.type = ItemType.TYPE_RECOMMEND_TYPE_NEW;
					tag.itemType = itemView;
					convertView.setTag(tag);
				}
				//只有第一行类别推荐显示标题
				if (position == hCount+1+sCount+rCount) {
					itemView.tv_title.setVisibility(View.VISIBLE);
				} else {
					itemView.tv_title.setVisibility(View.GONE);
				}
				// Category rows begin right after the areas: subtract the carousel row, sCount,
				// rCount and hCount. With sCount 2, rCount 1 and hCount 3, position 7 reads
				// lstType row 0.
				final RecommendInfo recInfo = lstType.get(position - hCount - 1-sCount-rCount);
				final int leftId = recInfo.leftId;
				final String leftTypeText = recInfo.leftTypeText;
				final int rightId = recInfo.rightId;
				final String rightTypeText = recInfo.rightTypeText;
				final String assignUrl = recInfo.assignUrl;
				// The same drawable serves as loading and error image. RGB_565 uses two bytes per
				// pixel, half of ARGB_8888, and images are cached in memory and on disk.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
													.showImageOnLoading(R.drawable.cry_no_order)
													.showImageOnFail(R.drawable.cry_no_order)
													.cacheInMemory(true)
													.cacheOnDisk(true)
													.bitmapConfig(Bitmap.Config.RGB_565)
													.build();
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(recInfo.imgLeft, itemView.iv_left_type, options);//左边类别图片
				itemView.tv_left_type_text.setText(recInfo.leftTypeText);//左边类别文字
				itemView.tv_left_type_des.setText(recInfo.leftTypeDes);//左边类别描述
				itemView.ll_left.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Both halves of a category row open the login prompt, not the category.
						onShowHot();
					}
				});
				// -1 comes from getItemType for a row with no right category, so the right half is
				// hidden rather than showing stale data.
				if (recInfo.rightId == -1) {
					itemView.ll_right.setVisibility(View.GONE);
				} else {
					itemView.ll_right.setVisibility(View.VISIBLE);
					imageLoader.displayImage(recInfo.imgRight, itemView.iv_right_type, options);//右边
					itemView.tv_right_type_text.setText(recInfo.rightTypeText);
					itemView.tv_right_type_des.setText(recInfo.rightTypeDes);
					itemView.ll_right.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							onShowHot();
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
			return convertView;
		}
		/** 首页横向滑动(轮播图) */
		private View addActivitiesView(View convertView) {
			// Row 0 hosts the carousel. A new inflation points recommendView's pager and dot
			// container at the new layout; a recycled row of the same type keeps the references
			// already stored.
			if (convertView == null || !isTypeCorrect(convertView, ItemType.TYPE_ACTIVITIES)) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_recommend, null);//把首页横向滑动布局添加到Listview头部
				recommendView.guidePages = (MyViewPager) convertView.findViewById(R.id.guidePages);//viewPager
				recommendView.viewGroup = (LinearLayout) convertView.findViewById(R.id.viewGroup);
				ItemTag tag = new ItemTag();
				tag.type = ItemType.TYPE_ACTIVITIES;
				convertView.setTag(tag);
			}
			return convertView;
		}
		/** 添加销量榜图片*/
		private View addHotView(int position, View convertView) {
			SalesItemView itemView;
			// Shows the banner image for salesJsonArray[position]. The product JSON becomes the
			// frame's tag, and a tap on the frame goes to clickListener.
			if (convertView != null && isTypeCorrect(convertView, ItemType.TYPE_SALES)) {
				ItemTag tag = (ItemTag) convertView.getTag();
				itemView = tag.itemSales;
			} else {
				itemView = new SalesItemView();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_activity_view, null);
				itemView.hot_sales = (FrameLayout) convertView.findViewById(R.id.hot_sales);
				itemView.img_sales = (ImageView) convertView.findViewById(R.id.img_sales);
				
				ItemTag tag = new ItemTag();
				tag.type = ItemType.TYPE_SALES;
				tag.itemSales = itemView;
				convertView.setTag(tag);
			}
			try {
				JSONObject salesJsonObject = new JSONObject();
				salesJsonObject = salesJsonArray.getJSONObject(position);
				String productImage = salesJsonObject.getString("ActivityImage");
				DisplayImageOptions options = HeXiaoBaoApplication.setOptions();
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(productImage, itemView.img_sales, options);
				itemView.hot_sales.setTag(salesJsonObject);
				itemView.hot_sales.setOnClickListener(clickListener);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
		
	 /** 添加商品推荐(两个推荐)*/
		@SuppressWarnings("unused")
		private View addGoodView(int position, View convertView) {
			// Binds two products: position on the left and position+1 on the right. Each frame and
			// share button is tagged with its product index. The right half is hidden when
			// position is the last index, so with 5 products position 4 shows only the left. The
			// title appears only for position 0.
			GoodItemView itemView;
			if (convertView != null && isTypeCorrect(convertView, ItemType.TYPE_RECOMMEND_ITEM)) {
				ItemTag tag = (ItemTag) convertView.getTag();
				itemView = tag.item;
			} else {
				itemView = new GoodItemView();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_view, null);
				itemView.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				itemView.tv_left_goods_name = (TextView) convertView.findViewById(R.id.tv_left_goods_name);
				itemView.tv_left_price = (TextView) convertView.findViewById(R.id.tv_left_price);
				itemView.tv_left_rebates = (TextView) convertView.findViewById(R.id.tv_left_rebates);
				itemView.tv_right_goods_name = (TextView) convertView.findViewById(R.id.tv_right_goods_name);
				itemView.tv_right_price = (TextView) convertView.findViewById(R.id.tv_right_price);
				itemView.tv_right_rebates = (TextView) convertView.findViewById(R.id.tv_right_rebates);
				itemView.img_left = (ImageView) convertView.findViewById(R.id.img_left);
				itemView.img_right = (ImageView) convertView.findViewById(R.id.img_right);
				itemView.img_left_recommend_share = (LinearLayout) convertView.findViewById(R.id.img_left_recommend_share);
				itemView.ll_right = (LinearLayout) convertView.findViewById(R.id.ll_right);
				itemView.img_right_recommend_share = (LinearLayout) convertView.findViewById(R.id.img_right_recommend_share);
				itemView.frame_left = (FrameLayout) convertView.findViewById(R.id.frame_left);
				itemView.frame_right = (FrameLayout) convertView.findViewById(R.id.frame_right);
				
				ItemTag tag = new ItemTag();
				tag.type = ItemType.TYPE_RECOMMEND_ITEM;
				tag.item = itemView;
				convertView.setTag(tag);
			} 
			if (position == 0) {
				itemView.tv_title.setVisibility(View.VISIBLE);
			} else {
				itemView.tv_title.setVisibility(View.GONE);
			}
			try {
				
				JSONObject json = visibleJsonArray.getJSONObject(position);//商品指标集合JSonArray
				String productName = json.getString("productName");
				String stock = json.getString("stock");	//库存
				final String rebates = json.getString("rebates");	//返利
				String url = json.getString("url");
				String productImage = json.getString("productImage_300_300");
				String productDes = json.getString("productDescription");
				final String id = json.getString("id");
				String productPrice = json.getString("productPrice");
				// Detaching the old background's callback before dropping it keeps that drawable
				// from holding on to this recycled view.
				Drawable d = itemView.img_left.getBackground();
				if(d!=null){
					d.setCallback(null);
					itemView.img_left.destroyDrawingCache();
					itemView.img_left.setBackgroundDrawable(null);
				}
				itemView.img_left.setTag(productImage);
				DownloadImageFile downloadImageFile = new DownloadImageFile();
				downloadImageFile.rectangle_tag = true;
				downloadImageFile.pixels = 16;
				downloadImageFile.loadimage(itemView.img_left, productImage, itemView.img_left);
				itemView.tv_left_goods_name.setText(productName);
				itemView.tv_left_price.setText(getString(R.string.menu_sliding_unit)+productPrice);
				itemView.tv_left_rebates.setText(getString(R.string.FragmentRecommend_rebate)+rebates);
				itemView.frame_left.setTag(Integer.valueOf(position));
				itemView.img_left_recommend_share.setTag(Integer.valueOf(position));
				itemView.frame_left.setOnClickListener(clickListener);
				itemView.img_left_recommend_share.setOnClickListener(clickListener);
				if (visibleJsonArray.length() - 1 <= position) 
					itemView.ll_right.setVisibility(View.GONE);
				else
					itemView.ll_right.setVisibility(View.VISIBLE);
				
				if (visibleJsonArray.length() - 1 > position) {
					JSONObject json1 =visibleJsonArray.getJSONObject(position + 1);
					
					String productName1 = json1.getString("productName");
					String stock1 = json1.getString("stock");	//库存
					String rebates1 = json1.getString("rebates");	//返利
					String url1 = json1.getString("url");
					String productImage1 = json1.getString("productImage_300_300");
					String productDes1 = json1.getString("productDescription");
					String id1 = json1.getString("id");
					String productPrice1 = json1.getString("productPrice");
					
					Drawable d1 = itemView.img_right.getBackground();
					if(d1!=null){
						d1.setCallback(null);
						itemView.img_right.destroyDrawingCache();
						itemView.img_right.setBackgroundDrawable(null);
					}
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.displayImage(productImage1, itemView.img_right, HeXiaoBaoApplication.setOptions());//RIGHT
				    itemView.tv_right_goods_name.setText(productName1);
					itemView.tv_right_price.setText(getString(R.string.menu_sliding_unit)+productPrice1);
					itemView.tv_right_rebates.setText(getString(R.string.FragmentRecommend_rebate)+rebates1);
					itemView.frame_right.setTag(Integer.valueOf(position + 1));
					itemView.img_right_recommend_share.setTag(Integer.valueOf(position+1));
					itemView.frame_right.setOnClickListener(clickListener);
					itemView.img_right_recommend_share.setOnClickListener(clickListener);	
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return convertView;
		}
		

		/** 添加特卖区(热销活动)*/
		private View addActivityAreaView(int position, View convertView) {
			// Binds area position from areaJsonArray: the title, a colour chosen by position
			// modulo 8, and up to five products from ActivitiesProducts. The first product goes in
			// the large left slot and the next four in the right slots; right images with no
			// product are hidden. Each filled frame carries its product JSON as its tag.
			Log.i("test", "position is "+position);
			HotItemView itemView;
			if (convertView != null && isTypeCorrect(convertView, ItemType.TYPE_RECOMMEND_HOT)) {
				ItemTag tag = (ItemTag) convertView.getTag();
				itemView = tag.itemHot;
			} else {
				itemView = new HotItemView();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hot_view, null);
				itemView.ll_title = (LinearLayout) convertView.findViewById(R.id.ll_title);
				itemView.tv_title_color = (TextView) convertView.findViewById(R.id.tv_title_color);
				itemView.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				itemView.more = (TextView) convertView.findViewById(R.id.tv_more);
				itemView.img_left_hot = (ImageView) convertView.findViewById(R.id.img_left_hot);
				itemView.img_right_hot_1 = (ImageView) convertView.findViewById(R.id.img_right_hot_1);
				itemView.img_right_hot_2 = (ImageView) convertView.findViewById(R.id.img_right_hot_2);
				itemView.img_right_hot_3 = (ImageView) convertView.findViewById(R.id.img_right_hot_3);
				itemView.img_right_hot_4 = (ImageView) convertView.findViewById(R.id.img_right_hot_4);
				itemView.frame_left_hot = (FrameLayout) convertView.findViewById(R.id.ll_left_hot);
				itemView.frame_right_hot_1 = (FrameLayout) convertView.findViewById(R.id.ll_right_hot_1);
				itemView.frame_right_hot_2 = (FrameLayout) convertView.findViewById(R.id.ll_right_hot_2);
				itemView.frame_right_hot_3 = (FrameLayout) convertView.findViewById(R.id.ll_right_hot_3);
				itemView.frame_right_hot_4 = (FrameLayout) convertView.findViewById(R.id.ll_right_hot_4);
				
				ItemTag tag = new ItemTag();
				tag.type = ItemType.TYPE_RECOMMEND_HOT;
				tag.itemHot = itemView;
				convertView.setTag(tag);
			}
			// Starting from an empty object and array means a failed lookup leaves later steps
			// reading empty JSON. Those reads throw JSONException, which is caught, rather than
			// hitting a null reference.
			JSONObject areaItemJsonObject=new JSONObject();
			try {
				areaItemJsonObject = areaJsonArray.getJSONObject(position);//一个活动
				itemView.ll_title.setTag(areaItemJsonObject);
				itemView.ll_title.setOnClickListener(clickListener);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				String recommendArea = areaItemJsonObject.getString("ActivityName");
				itemView.tv_title.setText(recommendArea);	//每一个区域的名称
				Log.i("test", "recommendArea is "+recommendArea);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			JSONArray areaProductArray=new JSONArray();
			try {
				areaProductArray = areaItemJsonObject.getJSONArray("ActivitiesProducts");//区域内商品array[]
			} catch (JSONException e) {
				e.printStackTrace();
			}

			//区域的颜色
			
			if(position%8 == 1){
				
				// Colour cycle: remainder 0 uses hot_view_color_1, remainder 1 uses color_2, and
				// so on up to remainder 7 with color_8. Area 9 gives remainder 1 and therefore
				// color_2. The ifs are separate, but only one remainder can match.
				itemView.tv_title_color.setBackgroundColor(getResources().getColor(R.color.hot_view_color_2));
				itemView.tv_title.setTextColor(getResources().getColor(R.color.hot_view_color_2));
				
			}if(position%8 == 2){
				itemView.tv_title_color.setBackgroundColor(getResources().getColor(R.color.hot_view_color_3));
				itemView.tv_title.setTextColor(getResources().getColor(R.color.hot_view_color_3));
				
			}if(position%8 == 3){
				itemView.tv_title_color.setBackgroundColor(getResources().getColor(R.color.hot_view_color_4));
				itemView.tv_title.setTextColor(getResources().getColor(R.color.hot_view_color_4));
				
			}if(position%8 == 4){
				itemView.tv_title_color.setBackgroundColor(getResources().getColor(R.color.hot_view_color_5));
				itemView.tv_title.setTextColor(getResources().getColor(R.color.hot_view_color_5));
				
			}if(position%8 == 5){
				itemView.tv_title_color.setBackgroundColor(getResources().getColor(R.color.hot_view_color_6));
				itemView.tv_title.setTextColor(getResources().getColor(R.color.hot_view_color_6));
				
			}if(position%8 == 6){
				itemView.tv_title_color.setBackgroundColor(getResources().getColor(R.color.hot_view_color_7));
				itemView.tv_title.setTextColor(getResources().getColor(R.color.hot_view_color_7));
				
			}if(position%8 == 7){
				itemView.tv_title_color.setBackgroundColor(getResources().getColor(R.color.hot_view_color_8));
				itemView.tv_title.setTextColor(getResources().getColor(R.color.hot_view_color_8));
				
			}if(position%8 == 0){
				itemView.tv_title_color.setBackgroundColor(getResources().getColor(R.color.hot_view_color_1));
				itemView.tv_title.setTextColor(getResources().getColor(R.color.hot_view_color_1));
				
			}
			try {
				// An empty product list throws at index 0, so the rest of this block is skipped
				// and the slots keep what they held before.
				JSONObject json = areaProductArray.getJSONObject(0);
				String productImage = json.getString("Image_300_300");
				DisplayImageOptions options = HeXiaoBaoApplication.setOptions();
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(productImage, itemView.img_left_hot, options);
				itemView.frame_left_hot.setTag(json);
				itemView.frame_left_hot.setOnClickListener(clickListener);
				
				// A right slot is shown only when its index exists. Only the image is hidden for a
				// missing product; the frame's tag and listener stay unchanged.
				if (1 < areaProductArray.length()) {
					itemView.img_right_hot_1.setVisibility(View.VISIBLE);
					json = areaProductArray.getJSONObject(1);
					productImage = json.getString("Image_300_300");
					itemView.img_right_hot_1.setTag(productImage);
					imageLoader.displayImage(productImage, itemView.img_right_hot_1, options);
					itemView.img_right_hot_1.setTag(productImage);
					itemView.frame_right_hot_1.setTag(json);
					itemView.frame_right_hot_1.setOnClickListener(clickListener);	
				}else{
					itemView.img_right_hot_1.setVisibility(View.GONE);
				}
				if (2 < areaProductArray.length()) {
					itemView.img_right_hot_2.setVisibility(View.VISIBLE);
					json = areaProductArray.getJSONObject(2);
					productImage = json.getString("Image_300_300");
					itemView.img_right_hot_2.setTag(productImage);
					imageLoader.displayImage(productImage, itemView.img_right_hot_2, options);
					itemView.frame_right_hot_2.setTag(json);
					itemView.frame_right_hot_2.setOnClickListener(clickListener);	
				}else{
					itemView.img_right_hot_2.setVisibility(View.GONE);
				}
				if (3 < areaProductArray.length()) {
					itemView.img_right_hot_3.setVisibility(View.VISIBLE);
					json = areaProductArray.getJSONObject(3);
					productImage = json.getString("Image_300_300");
					itemView.img_right_hot_3.setTag(productImage);
					imageLoader.displayImage(productImage, itemView.img_right_hot_3, options);
					itemView.frame_right_hot_3.setTag(json);
					itemView.frame_right_hot_3.setOnClickListener(clickListener);	
				}else{
					itemView.img_right_hot_3.setVisibility(View.GONE);
				}
				if (4 < areaProductArray.length()) {
					itemView.img_right_hot_4.setVisibility(View.VISIBLE);
					json = areaProductArray.getJSONObject(4);
					productImage = json.getString("Image_300_300");
					itemView.img_right_hot_4.setTag(productImage);
					imageLoader.displayImage(productImage, itemView.img_right_hot_4, options);
					itemView.frame_right_hot_4.setTag(json);
					itemView.frame_right_hot_4.setOnClickListener(clickListener);	
				}else{
					itemView.img_right_hot_4.setVisibility(View.GONE);
				}	//1+4个热销产品
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
		
		/** 判断convertView与viewType是否一样 */
		private boolean isTypeCorrect(View convertView, int type) {
			// True only when the view carries an ItemTag whose type equals type. A view with no
			// tag gives false; a tag of another class would fail the cast.
			boolean tr = false;
			if ((convertView != null) && (convertView.getTag() != null)) {
				ItemTag tag = (ItemTag) convertView.getTag();
				if (tag.type == type) {
					tr = true;
				} else {
					tr = false;
				}
			}
			return tr;
		}
	}
	/**栏目标签类，用于区分栏目*/
	private class ItemTag {
		/**
		 * Holder stored as a row's tag. type says which layout was inflated, and the holder field
		 * that matches that type caches the row's child views for reuse.
		 */
		public int type;

		public GoodItemView item;
		public HotItemView itemHot;
		public ItemRecommendView itemType;
		public SalesItemView itemSales;//销量榜
		public ItemRollAdvertiseView itemRollAdvetise;
	}

	/** 首页*/
	private class RecommendView {
		/** 图片容器*/
		MyViewPager guidePages;
		/** 图片位置容器*/
		LinearLayout viewGroup;
	}

	/** 类别推荐*/
	private class ItemType {
		//轮播图1 类别2 单项推荐3 特卖区4 新类别推荐5 销量榜6 走马灯7
		public static final int TYPE_ACTIVITIES = 1;// 轮播图
		/**
		 * Each constant names one row layout and is compared against ItemTag.type by
		 * isTypeCorrect. The values must stay distinct, or a recycled row of one layout would be
		 * taken for another.
		 */
		public static final int TYPE_RECOMMEND_TYPE = 2;
		public static final int TYPE_RECOMMEND_ITEM = 3;
		public static final int TYPE_RECOMMEND_HOT = 4;//热销广告
		public static final int TYPE_RECOMMEND_TYPE_NEW = 5;
		public static final int TYPE_ROLL_ADVERTISE = 7;
		public static final int TYPE_SALES = 6;//销量榜
		
	}

	private class ItemRollAdvertiseView{
		/** 走马灯标题--资讯*/
		TextView tv_roll_zixun;
		/** 走马灯标题--广告条*/
		TextView tv_roll_advertise_name;
		
	}
	/** 销量榜*/
	private class SalesItemView {
		/**
		 * Holder for a sales banner row: the clickable frame and the image loaded from
		 * ActivityImage.
		 */
		FrameLayout hot_sales;
		ImageView img_sales;//销量图片
	}
	/** 热销活动*/
	private class HotItemView {

		/** 标题*/
		LinearLayout ll_title;
		TextView tv_title_color;//热销区域颜色
		TextView tv_title;
		TextView more;
		/**
		 * The four right images pair one-to-one with frame_right_hot_1..4 in addActivityAreaView.
		 * The left image pairs with frame_left_hot.
		 */
		public ImageView img_left_hot;
		public ImageView img_right_hot_1;
		public ImageView img_right_hot_2;
		public ImageView img_right_hot_3;
		public ImageView img_right_hot_4;
		FrameLayout frame_left_hot;
		FrameLayout frame_right_hot_3;
		FrameLayout frame_right_hot_4;
		
		FrameLayout frame_right_hot_1;//活动
		FrameLayout frame_right_hot_2;//活动
	}

	/** 类别推荐*/
	private class ItemRecommendView {
		/**
		 * Holder for a category row, with left and right halves and the section title, which is
		 * shown only on the first category row.
		 */
		public LinearLayout ll_left;
		public ImageView iv_left_type;
		public TextView tv_left_type_text;
		public TextView tv_left_type_des;
		public TextView tv_title;
		public LinearLayout ll_right;
		public ImageView iv_right_type;
		public TextView tv_right_type_text;
		public TextView tv_right_type_des;
	}

	/** 商品推荐*/
	private class GoodItemView {
		/** 左图片*/
		FrameLayout frame_left;		//左边的产品
		/**
		 * Holder for a two-product row. Each side has a frame and a share button tagged with its
		 * product index.
		 */
		FrameLayout frame_right;
		ImageView img_left;
		ImageView img_right;

		/** 左标题*/
		TextView tv_title;
		/** 左图片描述*/
		TextView tv_left_goods_name;
		TextView tv_left_price;
		TextView tv_left_rebates;
		/** 右图片描述*/
		TextView tv_right_goods_name;
		TextView tv_right_price;
		TextView tv_right_rebates;
		/** 左分享*/
		LinearLayout img_left_recommend_share;
		/** 右分享*/
		LinearLayout img_right_recommend_share;
		
		LinearLayout ll_right;
	}
	/**抽象类监听滚动监听器*/
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		
		// Shows the back-to-top button once the first visible row index is above 5, that is from
		// row 6 onwards.
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if(firstVisibleItem<=5){//返回顶部按钮不可见
				img_top.setVisibility(View.GONE);
			}else{
				img_top.setVisibility(View.VISIBLE);
			}
		}
	};
	/**单个点击监听器(特卖活动部分)*/
	private View.OnClickListener clickListener = new View.OnClickListener() {
	
		@Override
		public void onClick(View v) {
			// Only the back-to-top button has its own action here: it scrolls the pull container
			// and selects row 0. Every other view using this listener opens the login prompt,
			// including sales banners, area products and the headline strip, so the JSON tags set
			// on them are not read.
			if(v.getId()==R.id.img_top){
				ll_pullview.scrollTo(0, 0);
				actualListView.setSelection(0);
			}else{
				onShowHot();
			}
		}
	};
	/**刷新商品列表*/
	private void refreshGoodsList(int addproductid) {
		// Marks the product whose numeric id equals addproductid by setting flage to
		// TAG_RECOMMEND_EXIST, and copies every product into a new array in order. That array
		// becomes both the full and the visible list, the shop fragment is told to refresh, and
		// the list is cached again with a fresh timestamp. Ids of 0 or less do nothing. A product
		// without a numeric id throws, which stops all tasks.
		JSONArray freshJsonArray = new JSONArray();
		if (addproductid > 0) {
			try {
				for (int i = 0; i < allJsonArray.length(); i++) {
					JSONObject json = allJsonArray.getJSONObject(i);
					int id = json.getInt("id");
					if (id == addproductid) {
						json.remove("flage");
						json.put("flage", TAG_RECOMMEND_EXIST);
					}
					freshJsonArray.put(json);
				}
				allJsonArray = freshJsonArray;
				visibleJsonArray = allJsonArray;
				adapter.notifyDataSetChanged();
				MyShopFragment.setRefreshGoods();//当选择"我的货架"时，去刷新列表
				sharedPreferencesHelper.putStringValue("today_recomend_good", visibleJsonArray.toString());
				sharedPreferencesHelper.putLongValue("today_recomend_time", System.currentTimeMillis());//保存缓存时间戳
			} catch (Exception e) {
				e.printStackTrace();
				stopAllTask();
			}
		}
	}
	/**
	 * 开始翻页
	 */
	public void StartAnimation() {
		// Sets the flag and posts the first tick only if none is pending. onResume and
		// initViewPage can both call it without starting two chains.
		Log.i(TAG, "StartAnimation");
		startAnimation = true;
		if (!handler.hasMessages(ANIMATION)) { 
			handler.sendEmptyMessageDelayed(ANIMATION, ANIMATION_MAGIN_TIME); 
        } 
	}
	public void pauseAnimation(){
		// Clears the flag and removes any pending tick, so the Handler neither advances the page
		// nor posts again.
		Log.i(TAG, "pauseAnimation");
		startAnimation = false;
		if (handler.hasMessages(ANIMATION)) {
			Log.i(TAG, "andler.hasMessages(ANIMATION)");
			 handler.removeMessages(ANIMATION);
		}
	}
	
	// Counterparts for the headline timer, using the same check-before-post rule with a 3000 ms
	// delay.
	public void StartAnimationRoll() {
		Log.i(TAG, "StartAnimationRoll");
		startAnimationRoll = true;
		if (!handler.hasMessages(ANIMATION_ROLL_ADVERTISE)) { 
			handler.sendEmptyMessageDelayed(ANIMATION_ROLL_ADVERTISE, ANIMATION_NEXT_TIME); 
        } 
	}
	public void pauseAnimationRoll(){
		Log.i(TAG, "pauseAnimationRoll");
		startAnimationRoll = false;
		if (handler.hasMessages(ANIMATION_ROLL_ADVERTISE)) {
			Log.i(TAG, "andler.hasMessages(ANIMATION_ROLL_ADVERTISE)");
			 handler.removeMessages(ANIMATION_ROLL_ADVERTISE);
		}
	}
	
	// Installs the pull-to-refresh listener again; pulling forces a full reload. It then redraws
	// the adapter and ends any running refresh indicator. Every success handler calls it so the
	// list shows the arrays just stored.
	public void addListview(){
		
		ll_pullview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				runHttpTask(true);
			}
		});
		adapter.notifyDataSetChanged();
		ll_pullview.onRefreshComplete();
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	// Static flag read on the next resume, where reflashValue turns it into a full reload.
	public static void setClearTag(){
		isClearCache = true;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_ADD_GOODS with RESULT_OK is handled. The added id comes as a string extra.
		// With no data or no extra, addproductid stays 0 and refreshGoodsList ignores it; a
		// non-numeric extra throws NumberFormatException.
		Log.i(TAG, " requestCode="+ requestCode+",resultCode="+resultCode+",data="+data);
		switch (requestCode) {
		case RESULT_ADD_GOODS:
			if(resultCode == Activity.RESULT_OK){
				int addproductid = 0;
				if (null != data) {
					String addid = data.getStringExtra("add_goods_id");
					if (null != addid)
						addproductid = Integer.parseInt(addid);
				}
				refreshGoodsList(addproductid);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onResume() {
		// reflashValue restarts the carousel and reloads missing sections. clickTag is then set
		// back so category taps work again after returning from SortSaleActivity.
		super.onResume();
		reflashValue();
		clickTag = true;
	}
	
	@Override
	public void onStop() {
		// Pauses the carousel and cancels every task. reflashValue on the next resume restarts
		// only the sections whose arrays are still empty.
		Log.i(TAG, "onStop");
		pauseAnimation();
		stopAllTask();
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		// destroyValue runs after super.onDestroy, while the views are still referenced by the
		// fields.
		super.onDestroy();
		destroyValue();
		
	}
	// Detaches and drops the background only when one is set; views without a background are left
	// alone. Errors are printed and ignored, so one failing view does not stop the caller's loop.
	private void destroyView(View v) {
		if(v!=null){
			try{
				Drawable d = v.getBackground();
				if(d!=null){
					d.setCallback(null);
					v.destroyDrawingCache();
					v.setBackgroundDrawable(null);
					v.setBackgroundResource(0);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	/** 弹出热销活动对话框*/
	public void onShowHot(String v) {
		// Shows the hot-activity dialog. Confirming closes it and shares through onShareHot with
		// the given text; cancelling only closes it.
		final String value = v;
		try {
			final HotDialog mDialog = new HotDialog(mContext);
			mDialog.setPositiveBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mDialog.cancel();
					onShareHot(value);
				}
			});
			mDialog.setNegativeBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mDialog.cancel();
				}
			});
			mDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 分享热销活动*/
	public void onShareHot(String value) {
		// Records the share time under hot_time_share, then checks that value parses as JSON; a
		// parse failure skips the share. The share uses a fixed image, link, title and text, not
		// fields from value. flag is false and the ids are empty, so no caller tag is set.
		sharedPreferencesHelper.putStringValue("hot_time_share", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		try {
			new JSONObject(value);
			String productImage = "http://share.example/upload/activeIcon.jpg";
			MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener = new MySharePlatformView.ShareDialogOnClickListener() {
				@Override
				public void onClick(int itembtn) {
				}
			};
			String url = "http://share.example/activities_download_app.html";
			String info = "6\u53ea\u5927\u95f8\u87f9\u53ea\u89819?,\u4e2d\u5174\u5fae\u54c1\u4f1a\"\u5fae\u7206\u8282\"\u5c31\u662f\u8fd9\u6837? "
					+ url;
			String title = "\u4e2d\u5174\u5fae\u54c1\u4f1a\"\u5fae\u7206\u8282\"!";
			OnekeyShare oks = setHotShareParam(title, info, productImage, url, shareDialogOnClickListener, false, "",
					"", "", "");
			oks.setTvShareTitle(getString(R.string.MyShopActivity_share_to));
			setShareFrameBtnVisibility(oks, false, false, false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	private void initFloatView() {
		// Sets up a 120x120 window anchored top-left, using the raw type, format and flag values
		// given here, then creates the button.
		wm = (WindowManager) mContext.getApplicationContext().getSystemService("window");
		wmParams = new WindowManager.LayoutParams();
		wmParams.type = 2002;
		wmParams.format = 1;
		wmParams.flags = 40;
		wmParams.width = 120;
		wmParams.height = 120;
		wmParams.gravity = Gravity.TOP | Gravity.LEFT;
		createRightFloatView();
	}

	// Removes any earlier button from the window manager first, so repeated calls do not stack
	// windows. The new button sits 40 pixels from the right edge, and updatePosition puts its top
	// at half the screen height.
	private void createRightFloatView() {
		if(rightbtn!=null){
			wm.removeView(rightbtn);
		}
		rightbtn = new MyFloatView(mContext, wmParams);
		rightbtn.setImageResource(R.drawable.ic_top);
		rightbtn.setTag(Integer.valueOf(1));
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		wmParams.x = dm.widthPixels - 40;
		wm.addView(rightbtn, wmParams);
		rightbtn.updatePosition();
	}
	
	public class MyFloatView extends ImageView{
		private WindowManager.LayoutParams wmParams;
		/**
		 * Touch state for dragging: the offset of the grab point inside the view, the raw start
		 * point of the gesture, and the latest raw pointer position.
		 */
		private float mTouchStartX;
	    private float mTouchStartY;
	    private float x;
	    private float y;
	    private float mStartX;
		private float mStartY;
		/**
		 * The default action scrolls the list back to the top. onTouchEvent consumes every event,
		 * so the View's own click handling never runs; the overridden setOnClickListener replaces
		 * this field instead.
		 */
		private OnClickListener mClickListener = new OnClickListener(){
			@Override
			public void onClick(View view) {
				ll_pullview.scrollTo(0, 0);
				actualListView.setSelection(0);
			}
		};
		private WindowManager wm = (WindowManager) getContext().getApplicationContext().getSystemService("window");
		
		public MyFloatView(Context context ,WindowManager.LayoutParams wmOParams) {
			super(context);
			wmParams = wmOParams;
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// ACTION_DOWN records both the touch offset inside the view and the raw start point.
			// MOVE and UP move the window. On UP, a movement under 5 pixels in each direction
			// counts as a tap and calls mClickListener. Returning true consumes every event.
			Log.i("FloatTouch", "touch触发");
			x = event.getRawX();
			y = event.getRawY() ;
			Log.i("FloatPos", "currX"+x+"====currY"+y);
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mTouchStartX = event.getX();
					mTouchStartY = event.getY();
					mStartX = x;
					mStartY = y;
					Log.i("FloatPos", "startX"+mTouchStartX+"====startY"+mTouchStartY);
					break;
				case MotionEvent.ACTION_MOVE:
					updateViewPosition();
					break;
				case MotionEvent.ACTION_UP:
					updateViewPosition();
					mTouchStartX=mTouchStartY=0;
					if( (x - mStartX) < 5 && (y - mStartY) < 5){
						if(mClickListener != null){
							mClickListener.onClick(this);
						}
					}
					break;	
			}
			return true;
		}
		
		@Override
		public void setOnClickListener(OnClickListener l) {
			mClickListener = l;
		}

		private void updateViewPosition(){
			// The new top is the raw y minus the grab offset, clamped to between half and three
			// quarters of the screen height. On a 1920-pixel screen the range is 960 to 1440: a
			// drag to 500 becomes 960 and one to 1600 becomes 1440. The x position never changes.
			int tempY =  (int)(y-mTouchStartY);
			if(tempY >= getScreenHeight()/2
				&& tempY <= getScreenHeight()*3/4){
				wmParams.y = tempY;
			}else if(tempY < getScreenHeight()/2){
				wmParams.y = getScreenHeight()/2;
			}else{
				wmParams.y = getScreenHeight()*3/4;
			}
			Log.i("FloatPos", "currtX"+x+"====startX"+mTouchStartX+"====wmParamsX"+wmParams.x);
			Log.i("FloatPos", "currtY"+y+"====startY"+mTouchStartY+"====wmParamsY"+wmParams.y);
			wm.updateViewLayout(this, wmParams);
		}
		
		private void updatePosition(){
			// Puts the top edge at half the screen height, the lowest point of the drag range.
			int tempY = getScreenHeight()/2;
			wmParams.y = tempY;
			wm.updateViewLayout(this, wmParams);
		}
		/**
		 * Height in pixels of the default display, as Display.getHeight reports it; both drag
		 * limits are derived from it.
		 */
		public int getScreenHeight() {
			Display mDisplay = wm.getDefaultDisplay();
			return mDisplay.getHeight();
		}
	}
}

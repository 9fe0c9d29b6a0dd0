/*
 * Builds a recommendation home screen as a support-library Fragment around a pull-to-refresh list.
 * The list's first row is a banner pager, followed by a sales activity row, a rotating headline
 * (ticker) row, activity area blocks and two-column category rows. Data comes from AsyncTask
 * subclasses run on a shared four-thread pool, which report back through the single Handler by
 * message code. The matching success method stores a JSONArray field, caches it in shared
 * preferences with a timestamp, clears its task field and refreshes the adapter, which derives
 * every row from those fields at bind time. Visibility changes and lifecycle callbacks restart or
 * tear down the requests and the two timer loops, which are self-rescheduling delayed messages on
 * the same Handler.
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
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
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

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.demo.ShareContentCustomizeDemo;
import com.chinamobile.hejushushang.onekeyshare.MySharePlatformView;
import com.chinamobile.hejushushang.onekeyshare.OnekeyShare;
import com.chinamobile.hejushushang.task.AddProductsTask;
import com.chinamobile.hejushushang.task.GainActivitiesListTask;
import com.chinamobile.hejushushang.task.GainActivitiesWithBaoKuanOrTeHuiTask;
import com.chinamobile.hejushushang.task.GainAdvertisementListTask;
import com.chinamobile.hejushushang.task.GainInformationListTask;
import com.chinamobile.hejushushang.task.GetCategoryTask;
import com.chinamobile.hejushushang.task.GetTodayRecommedTask;
import com.chinamobile.hejushushang.task.getGetIntegralListAsyncTask;
import com.chinamobile.hejushushang.util.CommonTipDialog;
import com.chinamobile.hejushushang.util.Contents;
import com.chinamobile.hejushushang.util.DownloadImageFile;
import com.chinamobile.hejushushang.util.FontManager;
import com.chinamobile.hejushushang.util.HotDialog;
import com.chinamobile.hejushushang.util.Log;
import com.chinamobile.hejushushang.util.MenuLeft;
import com.chinamobile.hejushushang.util.MyViewPager;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.chinamobile.hejushushang.util.UILApplication;
import com.chinamobile.hejushushang.util.ZteUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendFragment extends Fragment {
	/**
	 * Message code for the banner auto-advance. It and ANIMATION_ROLL_ADVERTISE share the
	 * what-space of handleMessage with the task result codes, and neither 1000 nor 2000 collides
	 * with those codes.
	 */
	private static final int ANIMATION = 1000;
	/**
	 * Delay in milliseconds between banner page flips, used both for the first scheduling and for
	 * each reschedule.
	 */
	private static final int ANIMATION_MAGIN_TIME = 4000;
	/**
	 * Delay in milliseconds between ticker title changes, so a five-title list cycles in 15
	 * seconds.
	 */
	private static final int ANIMATION_NEXT_TIME = 3000;
	/**
	 * Message code for the ticker loop handled in handleMessage.
	 */
	private static final int ANIMATION_ROLL_ADVERTISE = 2000;
	private static final int RESULT_ADD_GOODS = 1;
	
	private static final String TAG = "RecommendFragment";
	
    /**
     * Static so other screens can request a refresh through setRefreshRecommendGoods without
     * holding this instance; runHttpTask resets it whenever it actually issues requests.
     */
    private static boolean isRefreshForRecommand = false;
    /**
     * Set through setClearTag. When true, reflashValue skips its per-section emptiness checks and
     * calls runHttpTask(true), which clears the flag again.
     */
    private static boolean isClearCache = false;
    
/***************成员变量**********************/
 	private Context mContext = null;
	private TextView tvTopTitle = null;
	private int page = 1;
	/**
	 * Full product list; refreshGoodsList replaces it with a copy when a product is marked as
	 * added.
	 */
	private JSONArray allJsonArray = new JSONArray();
	/**
	 * Product list that shareAppGoods indexes with pop_index.
	 */
	private JSONArray visibleJsonArray = new JSONArray();
	/**
	 * Category rows built by getItemType, two categories per entry; its size is the category part
	 * of MyListAdapter.getCount.
	 */
	private List<RecommendInfo> lstType = new ArrayList<RecommendFragment.RecommendInfo>();
	
	/**
	 * Hot activities from getActivitiesSuccess; only element 0 is passed to the promotion dialog.
	 */
	private JSONArray hotJsonArray = new JSONArray();
	/**
	 * Index into visibleJsonArray, parsed from the tag of the last clicked product frame or share
	 * button.
	 */
	private int pop_index = 0;
	private String keyword = null;
	private PullToRefreshListView ll_pullview = null;
	private ListView actualListView = null;
	private MyListAdapter adapter = null;
	
/***************http请求**********************/	
	private getGetIntegralListAsyncTask integraltask = null;
	private AddProductsTask addProductsTask = null;
	private GetCategoryTask getCategoryTask = null;
	private GainActivitiesWithBaoKuanOrTeHuiTask gainActivitiesWithBaoKuanOrTeHuiTask = null;
    private GainAdvertisementListTask gainAdvertisementListTask = null;
    private GetTodayRecommedTask getTodayRecommedTask = null;
    private GainInformationListTask gainInformationListTask = null;
	private GainActivitiesListTask gainActivitiesListTask = null;
/***************轮播广告**********************/	
	private GuidePageChangeListener guidePageChangeListener;
	private ArrayList<View> pageViews;
	private ImageView[] imageViews;
	/**
	 * Each entry is read for "title" by the ticker tick and binding, and for "url" by the ticker
	 * click.
	 */
	private JSONArray rollAdvertiseArray = new JSONArray();//存放滚动广告对象
	/**
	 * Null until the first category response; reflashValue treats null the same as empty and
	 * requests categories.
	 */
	private JSONArray categoryJsonArray =null;// 存放分类
	
	
	/**
	 * Set by getAdvertisementSuccess; its length becomes mpage.
	 */
	private JSONArray actJsonArray = new JSONArray();//存放轮播促销活动对象数组
	/**
	 * Holds at most one element, the first entry of the activities response.
	 */
	private JSONArray salesJsonArray = new JSONArray();//最热促销活动对象数组
	/**
	 * Holds the activities response minus its first element.
	 */
	private JSONArray areaJsonArray = new JSONArray(); //存放专区活动或者热销推荐数组
	/**
	 * Number of banner entries, not pages. With two entries addAdViews builds four pages, but the
	 * dots and the modulo in onPageSelected still use 2.
	 */
	private int mpage = 0;
	private int defpagenum = 0;
	/**
	 * Last dot created by addAdPoints; every dot is also kept in imageViews.
	 */
	private ImageView imageView;
/***************跳转**********************/	
	private String addProID = null;
	private SharedPreferencesHelper sharedPreferencesHelper;
/***************广告动画**********************/	
	private boolean startAnimation = false;
	/**
	 * Same gate for the ticker loop handled under ANIMATION_ROLL_ADVERTISE.
	 */
	private boolean startAnimationRoll = false;
	/**
	 * Value written into a product's "flage" field by refreshGoodsList once that product has been
	 * added.
	 */
	private String TAG_RECOMMEND_EXIST = "1";
	/**
	 * Holds the banner pager and dot container; both stay null until addActivitiesView inflates
	 * list row 0.
	 */
	private RecommendView recommendView = null;
	private LinearLayout Top=null;
	private LinearLayout Bottom=null;
	private LinearLayout viewTop=null;
	private LinearLayout viewBottom=null;
	private LinearLayout llEnterStore = null;
	private LinearLayout llMySales = null;
	private LinearLayout llMessage = null;
	private LinearLayout typeView=null;	
	ImageView imageViewMessage,imageViewMyStore,imageViewWishes,img_top;
	private MenuLeft menuleft=null;	
	private long ListValidInterval = 1000 * 60 * 60 * 24;
	/**
	 * Three hours in milliseconds, 1000*60*60*3 = 10,800,000. runHttpTask reloads only when the
	 * stored "today_recomend_time" is older than this or a reload is forced.
	 */
	private long RecommendValidInterval = 1000 * 60 * 60 * 3;
	/**
	 * Shared by all data tasks. stopAllTask shuts it down, so every path that executes tasks first
	 * replaces a shut-down pool with a new four-thread one.
	 */
	private ExecutorService threadPool = Executors.newFixedThreadPool(4);
	Boolean clickTag=true;
	/**
	 * Last scroll state reported by the list's scroll listener.
	 */
	int viewStatus = 0;
	/**
	 * Index of the dot currently enabled; onPageSelected disables it when another dot is selected.
	 */
	private int lastPosition = 0;
	/**
	 * Holder of the ticker row, set by addRollAdvertise so the Handler tick can change the title
	 * directly; it is null until that row is first bound.
	 */
	ItemRollAdvertiseView itemView = null;
	
	/**
	 * Latch so destroyValue runs once per change from visible to hidden. It starts true, so the
	 * first hidden notice also tears down.
	 */
	private boolean TAG_VISIBLE = true;
	
	/**
	 * Bounds of the window in which initHotActivity may show the promotion dialog; parsed in
	 * initValue.
	 */
	private Date start=null;
    private Date end=null;
    /**
     * Captured once in initValue and not refreshed, so the window test uses the time the view was
     * created.
     */
    private Date now=null;
    
    /**
     * Index into rollAdvertiseArray of the title shown now; the ticker click opens the url of this
     * same entry.
     */
    private int curRollIndex = 0;
    /**
     * Ticker entry count used for wrap-around; set, with curRollIndex reset to 0, when ticker data
     * arrives.
     */
    private int mLength = 0;
    
	  /**
	   * initView must run before initValue, because initValue may start requests whose results
	   * touch ll_pullview and the adapter, and its registration dialog needs mContext.
	   */
	  @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        View v=inflater.inflate(R.layout.fragment_recommend, container, false);
	        mContext = getActivity();
	        initView(v);
           initValue();
	        return v;
	    }
	  
	  /**
	   * Calls reflashValue after initValue has already called runHttpTask. Duplicate requests are
	   * avoided because each task is started only while its field is null.
	   */
	  @Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		android.util.Log.i(TAG, "onActivityCreated");
		reflashValue();
	}
	  
	  /**
	   * When visible, marks the fragment visible and reloads missing sections via reflashValue.
	   * When hidden, tears down once through destroyValue; TAG_VISIBLE makes repeated hidden
	   * notices do nothing.
	   */
	  @Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		android.util.Log.i(TAG, "setUserVisibleHint isVisibleToUser = " + isVisibleToUser);
		if (isVisibleToUser) {
			TAG_VISIBLE = true;
			reflashValue();
		} else {
			if (TAG_VISIBLE) {
				TAG_VISIBLE = false;
				destroyValue();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	  
	  /**
	   * The start methods check for a pending message first, so resuming never doubles a timer
	   * loop.
	   */
	  @Override
	public void onResume() {
		super.onResume();
		StartAnimation();
		StartAnimationRoll();
	}
	  
	/**
	 * Removes pending timer messages before the fragment pauses, so no tick arrives while it is
	 * paused.
	 */
	@Override
	public void onPause() {
		pauseAnimation();
		pauseAnimationRoll();
		super.onPause();
	}
	
	/**
	 * Public hook that forces a reload of all sections, skipping the three-hour freshness check.
	 */
	public void clearCache() {
		runHttpTask(true);
	}
	
	/********************************************初始化View组件********************************************/
	private void initView(View v){
		// The back-to-top button starts hidden; the scroll listener shows it once the first
		// visible row is past index 5.
		img_top=(ImageView)v.findViewById(R.id.img_top);
        img_top.setVisibility(View.GONE);
		ll_pullview = (PullToRefreshListView) v.findViewById(R.id.pull_ref_recommend_list);
		viewTop = (LinearLayout) v.findViewById(R.id.view_top);
		viewBottom = (LinearLayout) v.findViewById(R.id.view_bottom);
		img_top.setOnClickListener(clickListener);
		recommendView=new RecommendView();
		adapter = new MyListAdapter();
		// Only pulling down from the top triggers a refresh; no pull-up loading is set.
		ll_pullview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		actualListView = ll_pullview.getRefreshableView();
		registerForContextMenu(actualListView);
		actualListView.setAdapter(adapter);
		actualListView.setOnScrollListener(scrollListener);
        // Installs the pull-to-refresh listener; later data callbacks call addListview again.
        addListview();

	}
	//获取最热促销活动信息
	private void initHotActivity() {
		// Shows the promotion dialog for hotJsonArray[0] when now lies inside [start, end]
		// inclusive and the stored showing time has a different weekday. Any exception, such as a
		// parse failure, is only logged.
		try {
			if (hotJsonArray != null && hotJsonArray.length() > 0) {
				SimpleDateFormat t = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Boolean tag=false;
				// "hot_time_auto" keeps the last automatic showing; null means it was never shown,
				// so the dialog is due.
				String time=sharedPreferencesHelper.getStringValue("hot_time_auto");
				if (time==null) {
					tag=true;
				}else {
					Date share=t.parse(time);
					
					// Date.getDay returns the weekday 0 to 6. A stored Monday and a current
					// Tuesday differ, so the dialog is due, while two Mondays compare equal.
					if (share.getDay()!=now.getDay()) {
						tag=true;
					}else{
						tag=false;
					}
				}
			
				if (now.compareTo(start) >= 0 && now.compareTo(end) <= 0&&tag) {
					// The time is stored before the dialog opens, so even a dismissed dialog
					// counts as shown.
					sharedPreferencesHelper.putStringValue("hot_time_auto",
							new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
					onShowHot(hotJsonArray.get(0).toString());
				}
			}
		} catch (Exception e) {
			android.util.Log.e(TAG, e.toString());
		}
	}
	//初始化变量
	private void initValue(){
		// Creates the preferences helper first, because getStroeID, runHttpTask and the dialog
		// check below all read it.
		sharedPreferencesHelper = SharedPreferencesHelper.getInstance(mContext);
		try {
			// Parses the fixed window bounds used by initHotActivity and captures the current time
			// once; a parse failure is swallowed.
			SimpleDateFormat t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			start = t.parse("2014-11-6 08:00:00");
			end = t.parse("2014-11-10 23:59:59");
			
			now = new java.util.Date();

		} catch (Exception e) {
		}
		
		// Registers the store id from preferences as both JPush alias and tag before any request
		// starts.
		initJPush(getStroeID());
		// Not forced: requests go out only if the cached data is older than three hours.
		runHttpTask(false);
		
		// A non-empty "registerMessage" preference is shown once; the dialog blanks it to the
		// empty string, which this check skips.
		if (sharedPreferencesHelper.getStringValue("registerMessage") != null && 
				!sharedPreferencesHelper.getStringValue("registerMessage").equals("")) {
			showRegisterMessageDialog(sharedPreferencesHelper.getStringValue("registerMessage"));
		}
		
	}
	
	//显示注册信息
	private void showRegisterMessageDialog(String message) {
		// Single-button dialog. Both listeners dismiss it and blank the stored message, so closing
		// by either route prevents a repeat on the next launch.
		final CommonTipDialog mDialog = new CommonTipDialog(mContext);
		mDialog.setFirstLineContent(message);
		mDialog.setButtonNum(1);
		mDialog.setNegativeBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				sharedPreferencesHelper.putStringValue("registerMessage", "");
			}
		});
		mDialog.setPositiveBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				sharedPreferencesHelper.putStringValue("registerMessage", "");
			}
		});

		mDialog.show();
	}
	
	//刷新数据
	private void reflashValue() {
		// Runs on every visible notice and once after activity creation. It hides back-to-top,
		// restarts both timers, then either forces a full reload or reloads only sections that are
		// still empty.
		android.util.Log.i(TAG, "reflashValue");
		img_top.setBackgroundResource(R.drawable.ic_top);
		img_top.setVisibility(View.GONE);
		StartAnimation();
        StartAnimationRoll();
		// isClearCache comes from setClearTag; runHttpTask(true) clears it.
		if(isClearCache){
	    	runHttpTask(true);
	    	android.util.Log.i(TAG, "reflashValue runHttpTask(true)");
		} else{
			android.util.Log.i(TAG, "reflashValue update");
			// stopAllTask, called from onStop or destroyValue, leaves the pool shut down. A
			// shut-down executor rejects new work, so the pool is recreated before any
			// executeOnExecutor below.
			if (threadPool == null || threadPool.isShutdown()) {
				threadPool = Executors.newFixedThreadPool(4);
			}
			// Each section is requested only when its array is empty and no task for it is
			// running, so coming back to the tab does not reload data already held.
			if (categoryJsonArray == null || categoryJsonArray.length() == 0) {
				runGetCategoryTask();
			}
			// areaJsonArray excludes the first activity, so a response with a single activity
			// leaves it empty and it is requested again on the next visible notice.
			if ((areaJsonArray == null || areaJsonArray.length() == 0) && gainActivitiesListTask == null) {
				gainActivitiesListTask = new GainActivitiesListTask(mContext,
						handler);
				gainActivitiesListTask.executeOnExecutor(threadPool, "");
			}
			if ((actJsonArray == null || actJsonArray.length() == 0) && gainAdvertisementListTask == null) {
				gainAdvertisementListTask = new GainAdvertisementListTask(
						mContext, handler);
				gainAdvertisementListTask.executeOnExecutor(threadPool, "");
			}
			
			if ((rollAdvertiseArray == null || rollAdvertiseArray.length() == 0) 
					&& gainInformationListTask == null) {
				gainInformationListTask = new GainInformationListTask(mContext,
						handler);
				gainInformationListTask.executeOnExecutor(threadPool, "");
			}
			
		}
		// Setting the adapter again makes the list rebind its rows; the notify and
		// onRefreshComplete also stop any refresh spinner left from a pull.
		actualListView.setAdapter(adapter);
    	adapter.notifyDataSetChanged();
    	ll_pullview.onRefreshComplete();
	}
	
	//运行获取分类任务
	private void runGetCategoryTask() {
		// The guard keeps one category request at a time. The field is cleared by the success
		// handler (message 72), the cancel handler (73) and stopAllTask.
		if (getCategoryTask == null) {
			getCategoryTask = new GetCategoryTask(mContext, handler);
			String[] par={"0","0"};
			getCategoryTask.executeOnExecutor(threadPool,par);
		}
	}
	
	//销毁数据
	private void destroyValue() {
		// Releases what the hidden tab holds: stops tasks and timers, drops backgrounds of visible
		// rows, banner pages and dots, then empties the pager and the dot container. An exception
		// is printed and ends the cleanup at the step where it occurs.
		try {
			stopAllTask();
			pauseAnimation();
	    	pauseAnimationRoll();
	    	destroyView(img_top);
	    	
	    	View v;
			// Only rows currently attached to the list are visited. Each row's ItemTag type
			// selects which child views have backgrounds to release; banner, category and other
			// rows are left alone.
			for (int i = 0; i < actualListView.getChildCount(); i++) {
				v = actualListView.getChildAt(i);
				if (v != null) {
					ItemTag tag = (ItemTag) v.getTag();
					if (tag != null) {
						if (tag.type != ItemType.TYPE_ACTIVITIES) {
							if (tag.type == ItemType.TYPE_RECOMMEND_HOT) {
								destroyView(v.findViewById(R.id.img_left_hot));
				        		destroyView(v.findViewById(R.id.img_right_hot_1));
				        		destroyView(v.findViewById(R.id.img_right_hot_2));
				        		v.destroyDrawingCache();
							} else if (tag.type == ItemType.TYPE_RECOMMEND_ITEM) {
								destroyView(v.findViewById(R.id.ll_left));
				        		destroyView(v.findViewById(R.id.img_left));
				        		destroyView(v.findViewById(R.id.img_left_corner));
				        		destroyView(v.findViewById(R.id.img_left_share));
				        		destroyView(v.findViewById(R.id.ll_right));
				        		destroyView(v.findViewById(R.id.img_right));
				        		destroyView(v.findViewById(R.id.img_right_corner));
				        		destroyView(v.findViewById(R.id.img_right_share));
				        		v.destroyDrawingCache();
							} else if (tag.type == ItemType.TYPE_RECOMMEND_TYPE) {
								
							}
						}
					}
				}
			}
			
			// Banner pages and dots come from addAdViews and addAdPoints. Removing them from their
			// containers lets initViewPage build fresh ones when the tab returns.
			for (int i = 0; i < pageViews.size(); i++) {
	    		v = pageViews.get(i);
	    		destroyView(v);
	        }
	    	recommendView.guidePages.removeAllViews();
	    	recommendView.guidePages.removeAllViewsInLayout();
	        for (int i = 0; i < imageViews.length; i++) {
	            v = imageViews[i];
	            destroyView(v);
	        }
	        recommendView.viewGroup.removeAllViews();
	        recommendView.viewGroup.removeAllViewsInLayout();
	        // The second stopAllTask finds all six task fields already null and the pool shut
	        // down, so it only dismisses the progress dialog again.
	        getResources().flushLayoutCache();
	        stopAllTask();
	        
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//运行网络请求
	private void runHttpTask(boolean tag) {
		// Example: with the timestamp saved two hours ago, 7,200,000 ms is below
		// RecommendValidInterval and nothing is sent unless tag is true. At four hours the missing
		// tasks start.
		android.util.Log.i(TAG, "runHttpTask tag =" + tag);
		long time = sharedPreferencesHelper
				.getLongValue("today_recomend_time");
		System.out.println("runHttpTask time=" + time);
		if ((System.currentTimeMillis() - time > RecommendValidInterval)|| tag) {
			// Both static flags are reset only when requests are actually issued.
			isRefreshForRecommand = false;
			isClearCache = false;
			if (threadPool == null || threadPool.isShutdown()) {
				threadPool = Executors.newFixedThreadPool(4);
			}
			android.util.Log.i(TAG, "gainAdvertisementListTask =" + gainAdvertisementListTask);
			// Each start is guarded by its task field, so a pull-to-refresh during a running
			// request does not start a second copy of it.
			if (gainAdvertisementListTask == null) {
				gainAdvertisementListTask = new GainAdvertisementListTask(
						mContext, handler);
				gainAdvertisementListTask.executeOnExecutor(threadPool, "");
			}
	
			if (gainActivitiesListTask == null) {
				gainActivitiesListTask = new GainActivitiesListTask(mContext,
						handler);
				gainActivitiesListTask.executeOnExecutor(threadPool, "");
			}
			
			if (gainInformationListTask == null) {
				gainInformationListTask = new GainInformationListTask(mContext,
						handler);
				gainInformationListTask.executeOnExecutor(threadPool, "");
			}
			
			// The category request has its own null guard inside runGetCategoryTask.
			runGetCategoryTask();
		}
	}
	//极光推送
	private Set<String> tagSet = new LinkedHashSet<String>();
	
	/**
	 * Enables JPush debug logging, then sets the store id string as the alias and sends the whole
	 * tag set; the result arrives in mAliasCallback.
	 */
	public void initJPush(int storeId) {
		JPushInterface.setDebugMode(true);
		tagSet.add(String.valueOf(storeId));
		JPushInterface.setAliasAndTags(mContext.getApplicationContext(),
				String.valueOf(storeId), tagSet, mAliasCallback);
	}
	/**
	 * Requires the "storeid" preference to hold a decimal integer; Integer.parseInt throws
	 * NumberFormatException otherwise.
	 */
	private int getStroeID() {
		sharedPreferencesHelper = SharedPreferencesHelper
				.getInstance(mContext);
		String id = sharedPreferencesHelper
				.getStringValue("storeid");
		return Integer.parseInt(id);
	}
	/**
	 * Result codes: 0 is success, 6002 is a timeout, and anything else is only logged. On timeout
	 * the tags are sent again with a null alias when the network is up; that call passes no
	 * callback, so its result is not reported here.
	 */
	public final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				if (ZteUtil.isConnected(mContext.getApplicationContext())) {
					JPushInterface.setAliasAndTags(
							mContext.getApplicationContext(), null, tags);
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
	
	/**
	 * Receives the task results and both timer ticks. msg.obj, when present, is parsed into a
	 * JSONObject first; any exception not caught inside a case, including a success method's
	 * JSONException, ends in the outer catch, which shows the timeout toast and stops all tasks.
	 */
	@SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
		@SuppressLint({ "NewApi", "NewApi" })
		public void handleMessage(Message msg) 
        {
			JSONObject jsonObject = null;
			try{
				if(msg.obj != null){
					jsonObject = new JSONObject(msg.obj.toString());
				}
				Log.i(TAG, "msg.what=" + msg.what);
	            switch (msg.what) 
	            {
	            // On timeout, cancels everything and stops the refresh spinner so the list stays
	            // usable.
	            case 0: // 网络超时
	            	ProgressDialogOperate.dismissProgressDialog();
					Toast.makeText(mContext,
							getString(R.string.common_network_timeout),
							Toast.LENGTH_SHORT).show();
					stopAllTask();
					ll_pullview.onRefreshComplete();
					break;
	            // The raw msg.obj text, not the parsed object, is passed as the integral value for
	            // the share.
	            case 60: // 获取积分成功
					ProgressDialogOperate.dismissProgressDialog();
					integraltask = null;
					shareAppGoods(msg.obj.toString());
					break;
	            case 61: // 获取积分取消
	            	ProgressDialogOperate.dismissProgressDialog();
	            	integraltask = null;
	            	Toast.makeText(mContext, getString(R.string.common_network_timeout),Toast.LENGTH_SHORT).show();
	            	stopAllTask();
	                break;
	            // The category response goes to getTodayRecommendListSuccess, which builds the
	            // category rows.
	            case 72: // 获取分类成功
	        		ProgressDialogOperate.dismissProgressDialog();
	        		getTodayRecommendListSuccess(jsonObject);
	                break;
	            // Only the category task field is cleared, so runGetCategoryTask can start a new
	            // one later.
	            case 73: // 获取分类取消
					ProgressDialogOperate.dismissProgressDialog();
					getCategoryTask = null;
					break;	
	            case 103: // 今日上新成功
	        		ProgressDialogOperate.dismissProgressDialog();
	        		getTodayRecommedSuccess(jsonObject);
	                break;
	            // Marks the added product in the list through refreshGoodsList, using the addProID
	            // stored when the add started.
	            case 124: // 添加商品成功
	            	ProgressDialogOperate.dismissProgressDialog();
	            	addProductsTask = null;
					Toast.makeText(mContext, jsonObject.getString("Message"),Toast.LENGTH_SHORT).show();
					refreshGoodsList(Integer.parseInt(addProID));
	                break;
	            case 125: // 添加商品失败
	            	ProgressDialogOperate.dismissProgressDialog();
	            	addProductsTask = null;
					Toast.makeText(mContext, jsonObject.getString("Message"),Toast.LENGTH_SHORT).show();
	                break;
	            // Code 155 just closes the progress dialog and stops all tasks.
	            case 155:
	            	ProgressDialogOperate.dismissProgressDialog();
	            	stopAllTask();
	            	break;
	            case 168: // 轮播广告成功
	        		ProgressDialogOperate.dismissProgressDialog();
	        		getAdvertisementSuccess(jsonObject);
	                break;
	            case 169: // 最热活动成功
					ProgressDialogOperate.dismissProgressDialog();
					getActivitiesSuccess(jsonObject);
					break;
	            case 227: // 活动列表成功
	        		ProgressDialogOperate.dismissProgressDialog();
	        		gainActivitiesListSuccess(jsonObject);
	                break;
	            case 228: // 资讯列表成功
	        		ProgressDialogOperate.dismissProgressDialog();
	        		gainInformationListSuccess(jsonObject);
	                break;
	            // Advances one page; with more than one page the adapter count is
	            // Integer.MAX_VALUE, so the pager can keep moving forward. Rescheduling needs both
	            // the running flag and more than one entry, so a single banner is never
	            // auto-advanced. If the pager is not inflated yet, the exception is ignored and no
	            // next tick is sent.
	            case ANIMATION: // 轮播翻页
	            	try {
	            		recommendView.guidePages.setCurrentItem(recommendView.guidePages.getCurrentItem() + 1);
	            		if (startAnimation && mpage > 1) {
	            			handler.sendEmptyMessageDelayed(ANIMATION, ANIMATION_MAGIN_TIME);
	            		}
	            	} catch (Exception e) {
	            		// 轮播视图尚未创建时忽略
	            	}
	            	break;
	            // Advances with wrap-around: with mLength 3 the index goes 0, 1, 2, 0. The next
	            // tick is scheduled before the title is set, so the loop keeps running even while
	            // the ticker row is unbound and itemView is null.
	            case ANIMATION_ROLL_ADVERTISE: // 滚动广告切换
	            	try {
	            		if (startAnimationRoll) {
	            			if (curRollIndex + 1 < mLength) {
	            				curRollIndex = curRollIndex + 1;
	            			} else {
	            				curRollIndex = 0;
	            			}
	            			handler.sendEmptyMessageDelayed(ANIMATION_ROLL_ADVERTISE, ANIMATION_NEXT_TIME);
	            			itemView.tv_roll_advertise_name.setText(rollAdvertiseArray.getJSONObject(curRollIndex)
	            					.getString("title"));
	            		}
	            	} catch (Exception e) {
	            		// 滚动广告视图尚未创建时忽略
	            	}
	            	break;
	            }
			}catch(Exception e){
				e.printStackTrace();
				ProgressDialogOperate.dismissProgressDialog();
				Toast.makeText(mContext, getString(R.string.common_network_timeout),Toast.LENGTH_SHORT).show();
				stopAllTask();
			}
        }
    };
	/********************************************事件监听********************************************/
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			viewStatus = scrollState;
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if(firstVisibleItem<=5){
				img_top.setVisibility(View.GONE);
			}else{
				img_top.setVisibility(View.VISIBLE);
			}
		}
	};
	
	private final int HOT = 1;
	private final int AREA = 2;
	/**
	 * One listener serves many row widgets. The view id selects the action and the view tag
	 * carries its data: an index string for product frames and share buttons, and a JSONObject for
	 * hot products and activity headers. Exceptions are printed and the click does nothing
	 * further.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				JSONObject json;
				 Log.i(TAG, "v.getId()=" + v.getId());
				switch (v.getId()) 
				{
					// scrollTo resets the pull container's offset, while setSelection jumps the
					// inner list to row 0.
					case R.id.img_top: // 回到顶部
						ll_pullview.scrollTo(0, 0);
						actualListView.setSelection(0);
						break;						
					case R.id.frame_left:
					case R.id.frame_right:
						// Frames only record the selected index; sharing reads it later through
						// pop_index.
						pop_index = Integer.parseInt(v.getTag().toString());
						break;
					case R.id.img_right_recommend_share: // 分享
					case R.id.img_left_recommend_share: // 分享
						pop_index = Integer.parseInt(v.getTag().toString());
						onShare();
						break;
						
					case R.id.ll_left_hot: // 最热
					case R.id.ll_right_hot_1:
					case R.id.ll_right_hot_2:
					case R.id.ll_right_hot_3:
					case R.id.ll_right_hot_4:
						// Area product frames carry the product JSONObject set in
						// addActivityAreaView.
						json = (JSONObject) v.getTag();
						onPreview(json);
						break;
					// The sales row opens the flash activity; an area title opens the best-sales
					// activity.
					case R.id.hot_sales: // 最热
						openSalesBestActivity(v,1);
 						break;	
 					case R.id.ll_title: // 最热
 						openSalesBestActivity(v,2);
  						break;	
					// Opens the url of the entry at curRollIndex, the same index the ticker is
					// showing.
					case R.id.tv_roll_advertise_name: // 点击滚动广告		
						Intent intent = new Intent(mContext, WebActivity.class);
						intent.putExtra("url", rollAdvertiseArray.getJSONObject(curRollIndex).getString("url"));
						startActivity(intent);
						break;
					case R.id.ll_back: // 显示菜单
						menuleft.showMenu();
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		
		// Type 1 reads the sales item (ActivityImage key), type 2 the area item (CoverImage key).
		// Both send Id, name and type as "hot_view", "ActivityName" and "ActivityType", and the
		// slide transition is applied afterwards; mContext must be an Activity for the cast.
		private void openSalesBestActivity(View v,int type) throws JSONException {
			JSONObject json = (JSONObject) v.getTag();
			Log.i("dev_a", "openSalesBestActivity json = " + json.toString());
			if (type == 1) {
				Intent intent = new Intent(mContext,SaleFlashActivity.class);
				intent.putExtra("hot_view", json.getString("Id"));
				intent.putExtra("CoverImage", json.getString("ActivityImage"));
				intent.putExtra("ActivityName",
						json.getString("ActivityName"));
				intent.putExtra("ActivityType",
						json.getString("ActivityType"));
				startActivity(intent);
			}

			if (type == 2) {
				Intent intent = new Intent(mContext,
						SalesBestActivity.class);
				intent.putExtra("hot_view", json.getString("Id"));
				intent.putExtra("CoverImage", json.getString("CoverImage"));
				intent.putExtra("ActivityName",
						json.getString("ActivityName"));
				intent.putExtra("ActivityType",
						json.getString("ActivityType"));
				startActivity(intent);
			}
			((Activity) mContext).overridePendingTransition(
					R.anim.slide_right_in, R.anim.slide_left_out);
		}
	};
	
	/**
	 * Shares the product at pop_index without integral data; the overload that takes an argument
	 * is used after the integral request succeeds.
	 */
	public void onShare(){
		shareAppGoods();
	}

	private void shareAppGoods()
    {
		// Every field read must exist in the item, or the JSONException is printed and no share
		// dialog appears. The title joins name, price label and price; the store id comes from
		// preferences here, while the overload below reads it from the item.
		try {
			JSONObject json = visibleJsonArray.getJSONObject(pop_index);
			String rebates = json.getString("rebates");
	        String id = json.getString("id");
	        String productName = json.getString("productName");
			String productImage = json.getString("productImage"); 
	        String url = json.getString("url");
	        String productPrice = json.getString("productPrice");
	        SharedPreferencesHelper shareprefer = SharedPreferencesHelper.getInstance(mContext);
			String storeId =shareprefer.getStringValue("storeid");
	        MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener = new MySharePlatformView.ShareDialogOnClickListener() {
	    		@Override
	    		public void onClick(int itembtn) {
	    		}
	    	};
	    	OnekeyShare oks = setshareParam(productName+" "+getString(R.string.MyShopActivity_price)+productPrice, productImage, url, shareDialogOnClickListener,true,String.valueOf(storeId), id,rebates,null);
	    	oks.setTvShareTitle(getString(R.string.MyShopActivity_share_to));
	    	// All four frame buttons stay visible; the dialog itself is shown inside
	    	// setShareFrameBtnVisibility.
	    	setShareFrameBtnVisibility(oks, false, false, false, false);    
		} catch (Exception e) {
			e.printStackTrace();
		}	
    }
	private void shareAppGoods(String integ)
    {
		// Same as shareAppGoods() but uses the item's own "storeid" and passes the integral text
		// from message 60 through to the share object.
		try {
			JSONObject json = visibleJsonArray.getJSONObject(pop_index);
			String rebates = json.getString("rebates");
	        String id = json.getString("id");
	        String productName = json.getString("productName");
			String productImage = json.getString("productImage"); 
	        String url = json.getString("url");
	        String productPrice = json.getString("productPrice");
			String storeId =json.getString("storeid");
	        MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener = new MySharePlatformView.ShareDialogOnClickListener() {
	    		@Override
	    		public void onClick(int itembtn) {
	    		}
	    	};
	    	OnekeyShare oks = setshareParam(productName+" "+getString(R.string.MyShopActivity_price)+productPrice, productImage, url, shareDialogOnClickListener,true,String.valueOf(storeId), id,rebates,integ);
	    	oks.setTvShareTitle(getString(R.string.MyShopActivity_share_to));
	    	setShareFrameBtnVisibility(oks, false, false, false, false);    
		} catch (Exception e) {
			e.printStackTrace();
		}	
    }

	/**
	 * Builds a share object with separate title and text, used by the hot promotion. The caller
	 * tag "shareAppGoods" is set only for a non-empty product id, so onShareHot, which passes "",
	 * leaves it unset.
	 */
	public OnekeyShare setHotShareParam(String title,String info,String img,String url,MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener,boolean flag,String sid,String pid,String rebates,String integ){
		final OnekeyShare oks = new OnekeyShare();	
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
		if (pid != null && !pid.equals("")) {
			oks.setCaller("shareAppGoods");
		}
		oks.setRebate(rebates);
		oks.setIntegral(integ);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());		
	    return oks;
    }
	/**
	 * Builds the product share object with info as the title. The body is the fixed share message
	 * plus url when flag is true, or info plus url otherwise. A null, empty or ".gif" image falls
	 * back to ic_launcher.png under Contents.url_image, so "a.gif" shares the launcher icon.
	 */
	public OnekeyShare setshareParam(String info,String img,String url,MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener,boolean flag,String sid,String pid,String rebates,String integ){
		final OnekeyShare oks = new OnekeyShare();	
		oks.setMyShopActvity(mContext);
		oks.setShareDialogOnClickListener(shareDialogOnClickListener);
		oks.setNotification(R.drawable.ic_launcher, getResources().getString(R.string.app_name));
		oks.setTitle(info); 
		oks.setTitleUrl(url);
		if (flag) {
			oks.setText(getString(R.string.MyShopActivity_share_msg)+" "+url);
		} else {
			oks.setText(info+" "+url);
		}
		oks.setFlag(flag);
		if (img == null || (TextUtils.isEmpty(img) || img.endsWith(".gif"))) {
			oks.setImageUrl(Contents.url_image+"images/ic_launcher.png");
		} else {
			oks.setImageUrl(img);
		}
		oks.setUrl(url); 
		oks.setSite(getResources().getString(R.string.app_name));  
		oks.setSiteUrl(url);
		oks.setComment(getString(R.string.MyShopActivity_share_des));
		oks.setProductId(pid);
		oks.setStoreId(sid);
		oks.setSilent(false);
		if (pid != null && !pid.equals("")) {
			oks.setCaller("shareAppGoods");
		}
		oks.setRebate(rebates);
		oks.setIntegral(integ);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());		
	    return oks;
    }
	
	/**
	 * The arguments mean hidden, so false keeps a button visible; the dialog is shown last, after
	 * all flags are applied.
	 */
	public void setShareFrameBtnVisibility(OnekeyShare oks,boolean isBtnCopyInfoHidden,boolean isBtnPreHidden,boolean isBtnEditHidden,boolean isBtnDelHidden){
		oks.setBtnCopyInfoHidden(isBtnCopyInfoHidden);
		oks.setBtnPreHidden(isBtnPreHidden);
		oks.setBtnEditHidden(isBtnEditHidden);
		oks.setBtnDelHidden(isBtnDelHidden);
		oks.show(mContext);
	}
	 //预览链接
	public void onPreview(JSONObject json) {
		// With a non-empty LinkUrl, opens it in WebActivity with "?" and the Base64 of "telphone="
		// plus the " username" preference appended. Otherwise opens GoodsDetailActivity with fixed
		// orderType 0 and orderStyleid 2; ActivityId must parse as an integer, or the exception is
		// printed and nothing opens.
		try {
			String LinkUrl = json.getString("LinkUrl");
			if (LinkUrl != null && !LinkUrl.equals("")) {
				Intent intent = new Intent(mContext, WebActivity.class);
				String telphone = "telphone="
						+ sharedPreferencesHelper.getStringValue(" username");
				String base64_url = new String(Base64.encode(telphone.getBytes(), 0));
				LinkUrl = LinkUrl + "?" + base64_url;
				intent.putExtra("url", LinkUrl);
				startActivity(intent);

			} else {
				Intent intent = new Intent(mContext, GoodsDetailActivity.class);
				intent.putExtra("id", json.getString("Id"));
				intent.putExtra("orderType", 0);
				intent.putExtra("activityId", Integer.parseInt(json.getString("ActivityId")));
				intent.putExtra("orderStyleid", 2);
				intent.putExtra("ACTIVITY_TYPE", json.getString("ActivityType"));
				startActivity(intent);
				((Activity) mContext).overridePendingTransition(
						R.anim.slide_right_in, R.anim.slide_left_out);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//添加清单
	private void onAddGoods(){
   		try {
   			if (!ProgressDialogOperate.isShowing()) {
				ProgressDialogOperate.showProgressDialog(mContext, handler);
			}
			addProID = visibleJsonArray.getJSONObject(pop_index).getString("id");
			Log.i(TAG, "onAddGoods-addProID=" + addProID);
			runAddProductsTask();
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(mContext, getString(R.string.common_network_timeout),Toast.LENGTH_SHORT).show();
			stopAllTask();
		}

   	}
	
	private void runAddProductsTask(){
		if (addProductsTask == null) {
			addProductsTask = new AddProductsTask(mContext, handler);
			String[] params = {addProID};
			addProductsTask.execute(params);
		}
	}
	
	/********************************************处理异步数据********************************************/

	//设置轮播广告数据
	private void getRollAdvertiselListSuccess(JSONObject jsonObject) {
		try {
			rollAdvertiseArray = jsonObject.getJSONArray("Data");
				addListview();
			if (rollAdvertiseArray.length() > 0) {
				mLength = rollAdvertiseArray.length();
				startAnimationRoll = true;
				curRollIndex = 0;
				if (!handler.hasMessages(ANIMATION_ROLL_ADVERTISE)) {
					handler.sendEmptyMessageDelayed(ANIMATION_ROLL_ADVERTISE,
							ANIMATION_NEXT_TIME);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	//今日推荐任务获取完成
	private void getTodayRecommendListSuccess(JSONObject value) throws Exception {
		 // Clears the task field first, so runGetCategoryTask can run again whatever the outcome.
		 getCategoryTask=null;
		// Success needs ResultCode "1000" and a Data value that is neither the text "null" nor
		// empty; "[]" passes and yields no category rows.
		if (value.getString("ResultCode").equals("1000")
				&& !value.getString("Data").equalsIgnoreCase("null")
				&& value.getString("Data").length() > 0) {
			// The raw response, the category array and a fresh timestamp are stored; the timestamp
			// restarts the three-hour freshness window checked by runHttpTask.
			sharedPreferencesHelper.putStringValue("today_recomend_list", value.toString());
			categoryJsonArray = value.getJSONArray("Data");
			getItemType();
			sharedPreferencesHelper.putStringValue("today_recomend_type", categoryJsonArray.toString());
			sharedPreferencesHelper.putLongValue("today_recomend_time", System.currentTimeMillis());
			addListview();
		} else {
			Toast.makeText(mContext, value.getString("Message"),	Toast.LENGTH_SHORT).show();
			ll_pullview.onRefreshComplete();
		}

	}


	private void getItemType() {
		JSONObject jsonItem;
		RecommendInfo itemRec = null;
		int id;
		String img;
		String name;
		String content;
		try {
			// Pairs categories into rows: an even index opens a new RecommendInfo for the left
			// cell, and an odd index fills the right cell and adds the row. An odd count leaves
			// the last category alone with rightId -1, so five categories give rows (0,1), (2,3),
			// (4,-1). lstType is cleared first so reloads do not append.
			if(lstType.size()!=0){
				lstType.clear();
			}
			for (int i = 0; i < categoryJsonArray.length(); i++) {
				jsonItem = categoryJsonArray.getJSONObject(i);
				img = jsonItem.getString("ImgUrl");
				name = jsonItem.getString("Name");
				content = jsonItem.getString("Desc");
				id = Integer.parseInt(jsonItem.getString("Id"));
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
	
	 //关闭任务
	private void stopAllTask() {
		// Cancels each of the six task fields that is set, with interruption, and nulls it so
		// later guards can start a new one. Then shuts the pool down; any later executeOnExecutor
		// needs a new pool, which the reload paths create.
		ProgressDialogOperate.dismissProgressDialog();
		
		if (gainActivitiesWithBaoKuanOrTeHuiTask != null) {
			gainActivitiesWithBaoKuanOrTeHuiTask.cancel(true);
			gainActivitiesWithBaoKuanOrTeHuiTask = null;
		}
       
        if (getTodayRecommedTask != null) {
        	getTodayRecommedTask.cancel(true);
        	getTodayRecommedTask = null;
		}
        if (getCategoryTask != null) {
        	getCategoryTask.cancel(true);
        	getCategoryTask = null;
		}
        
        if (gainAdvertisementListTask != null) {
        	gainAdvertisementListTask.cancel(true);
        	gainAdvertisementListTask = null;
		}
        
        if (gainInformationListTask != null) {
        	gainInformationListTask.cancel(true);
        	gainInformationListTask = null;
		}
        
        if (gainActivitiesListTask != null) {
        	gainActivitiesListTask.cancel(true);
        	gainActivitiesListTask = null;
		}
		
		
		if (threadPool != null && !threadPool.isShutdown()) {
			threadPool.shutdown();
		}
	}
	
	//设置轮播促销活动数据
	private void getAdvertisementSuccess(JSONObject value) throws JSONException {
		// Handles the banner response: writes the cached copy and timestamp, then initViewPage
		// rebuilds pages and dots from actJsonArray.
		gainAdvertisementListTask = null;
		if (value.getString("ResultCode").equals("1000")
				&& !value.getString("Data").equalsIgnoreCase("null")
				&& value.getString("Data").length() > 0) {
			actJsonArray = value.getJSONArray("Data");
			sharedPreferencesHelper.putStringValue("today_recomend_advertisement",
					actJsonArray.toString());
			sharedPreferencesHelper.putLongValue("today_recomend_time", System.currentTimeMillis());
			page = 1;
			Log.i(TAG, " actJsonArray.length()=" + actJsonArray.length());
			initViewPage();
    		addListview();
		} else {
			Toast.makeText(mContext, value.getString("Message"),
					Toast.LENGTH_SHORT).show();
			ll_pullview.onRefreshComplete();
		}
	}
	
	//设置最热促销活动数据
	private void gainActivitiesListSuccess(JSONObject value) throws JSONException {
		// Splits the response: element 0 becomes the single sales row and the rest become area
		// blocks, so four activities give one sales row and three area blocks. Only the area part
		// is cached.
		gainActivitiesListTask = null;
		if (value.getString("ResultCode").equals("1000")
				&& !value.getString("Data").equalsIgnoreCase("null")
				&& value.getString("Data").length() > 0) {
			areaJsonArray = value.getJSONArray("Data");
			JSONArray tmpJA = new JSONArray();
			JSONArray tmpSalesJA = new JSONArray();
			for(int  i = 1 ; i < areaJsonArray.length() ; i ++){
				tmpJA.put(areaJsonArray.getJSONObject(i));
			}
			
			tmpSalesJA.put(areaJsonArray.getJSONObject(0));
			salesJsonArray = tmpSalesJA;
			areaJsonArray = tmpJA;
			sharedPreferencesHelper.putStringValue("today_recomend_areaAdvertisement",
					areaJsonArray.toString());
			sharedPreferencesHelper.putLongValue("today_recomend_time", System.currentTimeMillis());
			page = 1;
			Log.i(TAG, " areaJsonArray.length()=" + areaJsonArray.length());
    		addListview();
		} else {
			Toast.makeText(mContext, value.getString("Message"),
					Toast.LENGTH_SHORT).show();
			ll_pullview.onRefreshComplete();
		}
	}
	
	//设置轮播数据
	private void gainInformationListSuccess(JSONObject value) throws JSONException {
		// Requires Data text longer than 5 characters, so "[]" is treated as failure and its
		// Message is shown.
		gainInformationListTask = null;
		if (value.getString("ResultCode").equals("1000")
				&& !value.getString("Data").equalsIgnoreCase("null")
				&& value.getString("Data").length() > 5) {
			rollAdvertiseArray = value.getJSONArray("Data");
			addListview();
			// Starts the ticker from the first title and schedules a tick only when none is
			// pending, avoiding a second loop.
			if (rollAdvertiseArray.length() > 0) {
				mLength = rollAdvertiseArray.length();
				startAnimationRoll = true;
				curRollIndex = 0;
				if (!handler.hasMessages(ANIMATION_ROLL_ADVERTISE)) {
					handler.sendEmptyMessageDelayed(ANIMATION_ROLL_ADVERTISE,
							ANIMATION_NEXT_TIME);
				}
			}
		} else {
			Toast.makeText(mContext, value.getString("Message"),
					Toast.LENGTH_SHORT).show();
			ll_pullview.onRefreshComplete();
		}
	}
	
	//设置最热活动数据
	private void getActivitiesSuccess(JSONObject value) throws JSONException {
    	// Handles the hot activities: caches them with a timestamp, then initHotActivity may open
    	// the promotion dialog before the list refresh.
    	gainActivitiesWithBaoKuanOrTeHuiTask = null;
    	if (value.getString("ResultCode").equals("1000")
    			&& !value.getString("Data").equalsIgnoreCase("null")
    			&& value.getString("Data").length() > 0) {
			hotJsonArray = value.getJSONArray("Data");    
			sharedPreferencesHelper.putStringValue("today_recomend_hot", hotJsonArray.toString());
    		sharedPreferencesHelper.putLongValue("today_recomend_time", System.currentTimeMillis());
    		page = 1;
    		Log.i(TAG, " hotJsonArray.length()=" + hotJsonArray.length());	
    		initHotActivity();
    		addListview();	
    	} else {
    		Toast.makeText(mContext, value.getString("Message"), Toast.LENGTH_SHORT).show();
    		ll_pullview.onRefreshComplete();
    	}

    }
	
	//设置今日上新
	private void getTodayRecommedSuccess(JSONObject value) throws JSONException {
		// Handles the product list response: replaces both product arrays and caches the list
		// under "today_recomend_good".
		getTodayRecommedTask = null;
		if (value.getString("ResultCode").equals("1000")
				&& !value.getString("Data").equalsIgnoreCase("null")
				&& value.getString("Data").length() > 0) {
			allJsonArray = new JSONArray();					
			allJsonArray = value.getJSONArray("Data");
			visibleJsonArray = value.getJSONArray("Data");
			sharedPreferencesHelper.putStringValue("today_recomend_good", visibleJsonArray.toString());
			sharedPreferencesHelper.putLongValue("today_recomend_time", System.currentTimeMillis());
			Log.i(TAG, " visibleJsonArray.length()=" + visibleJsonArray.length());
			page = 1;
			addListview();	
		} else {
			Toast.makeText(mContext, value.getString("Message"),Toast.LENGTH_SHORT).show();
			ll_pullview.onRefreshComplete();
		}
	}
	
	//初始化轮播推荐
	private void initViewPage() throws JSONException {
		// Rebuilds the banner from actJsonArray: removes old dots, creates new dots and pages,
		// sets a new adapter and page listener, and restarts the timer. Runs on each banner
		// response and each bind of list row 0, and needs recommendView filled by
		// addActivitiesView.
		if(recommendView.viewGroup.getChildCount()>0){
			recommendView.viewGroup.removeAllViews();
		}
		if (actJsonArray != null && actJsonArray.length() > 0) {
			mpage = actJsonArray.length();
			addAdPoints();
			addAdViews();
			recommendView.guidePages.setAdapter(new GuidePageAdapter(pageViews));
			recommendView.guidePages.setOnPageChangeListener(new GuidePageChangeListener());
			Log.i(TAG, " mpage="+mpage);
			StartAnimation();
		}

	}
	
	//添加轮播促销活动界面
	private void addAdViews() throws JSONException {
		// Pages reuse View objects across positions; with two entries the pages on both sides of
		// the current one would be the same View, so four pages alternating 0, 1, 0, 1 are built.
		// The dot count stays 2, and position % 2 still matches: page 3 shows entry 1 and lights
		// dot 1.
		pageViews = new ArrayList<View>();
		if (mpage == 2) {
			int adViewsCount = 4;
			for(int i=0;i<adViewsCount;i++){
				JSONObject json = actJsonArray.getJSONObject(i%2);
				View view = this.getAdViews(json);
				pageViews.add(view);
			}
		} else {
			for(int i=0;i<mpage;i++){
				JSONObject json = actJsonArray.getJSONObject(i);
				View view = this.getAdViews(json);
				pageViews.add(view);
			}
		}
		
	}
	
	//获得View
	private View getAdViews(final JSONObject json) throws JSONException {
		// Each page is an ImageView loaded asynchronously. A click acts on "secondType": "0" opens
		// activityUrl in WebActivity, "1" the best-sales activity, "3" the product detail, and any
		// other value does nothing.
		String productImage = json.getString("activityImage"); 
		ImageView view = (ImageView) LayoutInflater.from(mContext).inflate(
				R.layout.view_page_recomend, null);
		DisplayImageOptions options = UILApplication.setOptionsLength();
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(productImage, (ImageView)view, options);
		view.setOnClickListener(new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
				Log.i(TAG, " imgpage-onClick");
				try {
					String type = json.getString("secondType");
					if (type.equals("0")) {
						String telphone = sharedPreferencesHelper
								.getStringValue(" username");
						String base64_url = new String(Base64.encode(
								telphone.getBytes(), 0));
						String banner_url = json.getString("activityUrl");
						// The encoded phone parameter is joined with "&" when the url already has
						// a query, otherwise with "?"; "page?x=1" becomes "page?x=1&" followed by
						// the Base64 text.
						if (banner_url.contains("?")) {
							banner_url = banner_url + "&" + base64_url;
						} else {
							banner_url = banner_url + "?" + base64_url;
						}
						Log.i("dev_a", "banner_url = " + banner_url);
						Intent intent = new Intent(mContext, WebActivity.class);
						intent.putExtra("url", banner_url);
						intent.putExtra("preview", true);
						// Share extras are added only when ActivityShareUrl is non-empty.
						if (!json.getString("ActivityShareUrl").equals("")) {
							intent.putExtra("sharebanners", true);
							intent.putExtra("ActivityShareUrl",
									json.getString("ActivityShareUrl"));
							intent.putExtra("activityName",
									json.getString("activityName"));
							intent.putExtra("img",
									json.getString("activityImage"));
						}
						startActivity(intent);
					} else if (type.equals("1")) {
						Intent intent = new Intent(mContext,
								SalesBestActivity.class);
						intent.putExtra("CoverImage",
								json.getString("coverImage"));
						intent.putExtra("ActivityName",
								json.getString("activityName"));
						intent.putExtra("hot_view", json.getString("productID"));
						intent.putExtra("isHotSale", "2");
						startActivity(intent);
						((Activity) mContext)
								.overridePendingTransition(
										R.anim.slide_right_in,
										R.anim.slide_left_out);
					} else if (type.equals("3")) {
						Intent intent = new Intent(mContext,
								GoodsDetailActivity.class);
						intent.putExtra("id", json.getString("productID"));
						startActivity(intent);
						((Activity) mContext)
								.overridePendingTransition(
										R.anim.slide_right_in,
										R.anim.slide_left_out);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	});
		return view; 
		}
	
	//轮播促销活动圆点添加
	private void addAdPoints() {
		// Creates one dot per banner entry, 12 by 12 pixels with 5-pixel side margins. Only the
		// first starts enabled, and lastPosition is reset to match it.
		imageViews = new ImageView[mpage];
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(12,12);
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
	
	/********************************************数据获取********************************************/
	//处理过滤产品列表返回
	private void handleRefreshStoreProdListRet(JSONArray j) throws JSONException {
		if (j.length() > 0) {
			int index = allJsonArray.length();
			for(int i=0;i<j.length();i++){
				if(!allJsonArray.toString().contains(j.get(i).toString())){
					allJsonArray.put(index, j.get(i));
					index++;
				}
			}
			visibleJsonArray = allJsonArray;
			adapter.notifyDataSetChanged();
			ll_pullview.onRefreshComplete();
		}		
	}
	
	//获取今日推荐缓存
	private void getRecommendCache() {
		try {
			String temp = sharedPreferencesHelper
					.getStringValue("today_recomend_advertisement");
			if (temp != null) {
				actJsonArray = new JSONArray(temp);
			}
         	
			temp = sharedPreferencesHelper.getStringValue("today_recomend_hot");
			if (temp != null) {
				hotJsonArray = new JSONArray(temp);
			}
         	
			temp = sharedPreferencesHelper.getStringValue("today_recomend_good");
			if (temp != null) {
				visibleJsonArray = new JSONArray(temp);
				allJsonArray =  new JSONArray(temp);
			}
			runGetCategoryTask();

		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			System.out.println("getRecommendCache actJsonArray="+ actJsonArray.length());
			System.out.println("getRecommendCache hotJsonArray="+ hotJsonArray.length());
			System.out.println("getRecommendCache visibleJsonArray="+ visibleJsonArray.length());
			System.out.println("getRecommendCache categoryJsonArray="	+ categoryJsonArray.length());
			adapter.notifyDataSetChanged();
			ll_pullview.onRefreshComplete();
		}
	}

	//添加列表页面
	public void addListview(){
		// Replaces the pull-to-refresh listener on each call; a pull recreates a shut-down pool
		// and forces runHttpTask(true). Each data callback calls this method, so the spinner stops
		// as soon as any section returns.
		ll_pullview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (threadPool == null || threadPool.isShutdown()) {
					threadPool = Executors
							.newFixedThreadPool(4);
				}
				runHttpTask(true);
			}
		});
		adapter.notifyDataSetChanged();
		ll_pullview.onRefreshComplete();
	}
	
	//获取关键字
	public String getKeyword() {
		return keyword;
	}
	
	//设置关键字
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public static void setRefreshRecommendGoods(){
		isRefreshForRecommand = true;
	}

    public static void setClearTag(){
    	isClearCache = true;
    }
	
	
	  /**
	   * Request code 1 with RESULT_OK reads "add_goods_id"; a missing extra leaves 0, which
	   * refreshGoodsList ignores.
	   */
	  @Override
	    public void onActivityResult(int requestCode,  int resultCode, Intent data)
	    {
	    	Log.i(TAG, " requestCode="+requestCode+",resultCode="+resultCode+",data="+data);
	    	int addproductid = 0;
	    	
	    	switch (requestCode) 
	    	{
	    	  case 1:
	    		  if (resultCode == Activity.RESULT_OK) {
	    			  if(data != null){
							String addid = data.getStringExtra("add_goods_id");
							if (addid != null) {
								addproductid = Integer.parseInt(addid);
							}
	    			  }
	    			  refreshGoodsList(addproductid);	          
				}
	    		  break;   		
	    	  default:
	    		  break;
	    	 }
	    	super.onActivityResult(requestCode, resultCode, data);
	    }
	  private void refreshGoodsList(int addproductid){
		  // For a positive id, copies allJsonArray item by item into a new array, setting "flage"
		  // to TAG_RECOMMEND_EXIST on the match, so id 42 gets "1". Both arrays then point to the
		  // copy, MyShopFragment is told to refresh, and the list is cached with a new timestamp.
		  // Any failure is printed and all tasks are stopped.
		  JSONArray freshJsonArray = new JSONArray();
		  if (addproductid > 0) {
				try {
					JSONObject json;
					int id;
					for (int i = 0; i < allJsonArray.length(); i++) {
						json = allJsonArray.getJSONObject(i);
						id = json.getInt("id");
						if (id == addproductid) {
							json.remove("flage");
							json.put("flage", TAG_RECOMMEND_EXIST);
						}
						freshJsonArray.put(json);
					}
					allJsonArray = freshJsonArray;
					visibleJsonArray = freshJsonArray;
					adapter.notifyDataSetChanged();
					MyShopFragment.setRefreshGoods();
					sharedPreferencesHelper.putStringValue("today_recomend_good", visibleJsonArray.toString());
					sharedPreferencesHelper.putLongValue("today_recomend_time", System.currentTimeMillis());

				} catch (Exception e) {
					e.printStackTrace();
					stopAllTask();					
				}
			} 
		  
	  }
    
	  /**
	   * Pager adapter over a fixed list of page views, reused by position modulo the list size.
	   */
	  private class GuidePageAdapter extends PagerAdapter {
	        ArrayList<View> mlistview;
	        
	        public GuidePageAdapter(ArrayList<View> pageViews) {
	            this.mlistview = pageViews;
	        }
	        
	        @Override
	        public int getCount() {
	        	// One page gives a count of 1, so the pager cannot scroll; otherwise
	        	// Integer.MAX_VALUE positions let the banner keep advancing forward.
	        	return mlistview.size() == 1 ? 1 : Integer.MAX_VALUE;
	        }

			@Override
	        public Object instantiateItem(ViewGroup container, int position) {
				android.util.Log.i(TAG, "instantiateItem position:" + position);
				// With four views, position 9 shows view 1. The view is first detached from any
				// parent because the same object serves many positions.
				View childView = mlistview.get(position % mlistview.size());
				if(childView.getParent() != null){
					((ViewGroup)childView.getParent()).removeView(childView);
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
	        	android.util.Log.i(TAG, "destroyItem position:" + position);
				// With exactly three views, the position leaving range and the one coming in map
				// to the same view (p-1 and p+2 are equal modulo 3), so removal is skipped to keep
				// the reused view attached.
				if (mlistview.size() != 3) {
					container.removeView((View) object);
				}
	        }

	    }		
	
	    //滑动监听
	    private class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		@Override
		public void onPageSelected(int position) {
			// Maps the endless position back to a dot: with mpage 3, position 7 is dot 1. The new
			// dot is enabled before the old one is disabled, and nothing is disabled when the same
			// dot is selected again.
			int index = position % mpage;
			recommendView.viewGroup.getChildAt(index).setEnabled(true);
			if (lastPosition != index) {
				recommendView.viewGroup.getChildAt(lastPosition).setEnabled(false);
				lastPosition = index;
			}
		}
	    }
		
		/**
		 * Marks the banner loop as running and schedules the first tick only if none is pending,
		 * so repeated calls from onResume, reflashValue and initViewPage keep a single loop.
		 */
		public void StartAnimation() {
			Log.i(TAG, "StartAnimation");
			startAnimation = true;
			if (!handler.hasMessages(ANIMATION)) {
				handler.sendEmptyMessageDelayed(ANIMATION, ANIMATION_MAGIN_TIME);
			}
		}

		/**
		 * Clears the flag and removes any pending tick; a tick already being handled sees the flag
		 * false and does not reschedule.
		 */
		public void pauseAnimation() {
			Log.i(TAG, "pauseAnimation");
			startAnimation = false;
			if (handler.hasMessages(ANIMATION)) {
				Log.i(TAG, "andler.hasMessages(ANIMATION)");
				handler.removeMessages(ANIMATION);
			}
		}
		
		/**
		 * Same pattern as StartAnimation for the ticker loop.
		 */
		public void StartAnimationRoll() {
			Log.i(TAG, "StartAnimationRoll");
			startAnimationRoll = true;
			if (!handler.hasMessages(ANIMATION_ROLL_ADVERTISE)) {
				handler.sendEmptyMessageDelayed(ANIMATION_ROLL_ADVERTISE,
						ANIMATION_NEXT_TIME);
			}
		}

		/**
		 * Same pattern as pauseAnimation for the ticker loop.
		 */
		public void pauseAnimationRoll() {
			Log.i(TAG, "pauseAnimationRoll");
			startAnimationRoll = false;
			if (handler.hasMessages(ANIMATION_ROLL_ADVERTISE)) {
				Log.i(TAG, "andler.hasMessages(ANIMATION_ROLL_ADVERTISE)");
				handler.removeMessages(ANIMATION_ROLL_ADVERTISE);
			}
		}


	    
	    
/**
 * Stopping also cancels tasks and shuts the pool down, so reflashValue or a pull must recreate it
 * before loading again.
 */
@Override
	public void onStop() {
		Log.i(TAG, "onStop");
		pauseAnimation();
    	pauseAnimationRoll();
		stopAllTask();
		super.onStop();
	}
	
@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Acts only when the view has a background: detaches its callback, clears the drawing cache
	 * and removes the background. Views without one are left unchanged, and exceptions are
	 * printed.
	 */
	private void destroyView (View v) {
		try {
			if (v != null) {
				Drawable d = v.getBackground();
				if (d != null) {
					d.setCallback(null);
					v.destroyDrawingCache();
					v.setBackgroundDrawable(null);
					v.setBackgroundResource(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onShowHot(String v) {
		final String value = v;
		// The positive button closes the dialog and shares the hot activity; the negative button
		// only closes it.
		try {
			final HotDialog mDialog = new HotDialog(mContext);
			mDialog.setPositiveBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.cancel();
					onShareHot(value);
				}
			});
			mDialog.setNegativeBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.cancel();
				}
			});
			mDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onShareHot(String value) {
		// Stores the time of this share under "hot_time_share", then builds a fixed promotion
		// share with flag false and empty store, product, rebate and integral values.
		sharedPreferencesHelper.putStringValue("hot_time_share",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		try {
			JSONObject item = new JSONObject(value);
			String productImage = "http://shop.example/upload/activeIcon.jpg";
			MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener = new MySharePlatformView.ShareDialogOnClickListener() {
				@Override
				public void onClick(int itembtn) {
				}
			};
			String url = "http://shop.example/activities_download_app.html";
			String info = "6只大闸蟹只要9?,中兴微品会\"微爆节\"就是这样? "+ url;
			String title = "中兴微品会\"微爆节\"!";
			OnekeyShare oks = setHotShareParam(title, info, productImage,url, shareDialogOnClickListener, false, "", "", "", "");
			oks.setTvShareTitle(getString(R.string.MyShopActivity_share_to));
			setShareFrameBtnVisibility(oks, false, false, false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


private WindowManager wm = null;
private WindowManager.LayoutParams wmParams =null;
private MyFloatView rightbtn;

@SuppressLint("NewApi")
private void initFloatView(){
    wm=(WindowManager)mContext.getApplicationContext().getSystemService("window");
    wmParams = new WindowManager.LayoutParams();
    //设置window type
    wmParams.type=WindowManager.LayoutParams.TYPE_PHONE; 
    //设置图片格式，效果为背景透明
    wmParams.format=1;
    //设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
    wmParams.flags=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

    //设置悬浮窗口长宽数据，单位为像素
    wmParams.width=120;
    wmParams.height=120;
    
    //设置成左上角为原点
    wmParams.gravity = Gravity.LEFT | Gravity.TOP;
    createRightFloatView();
    

}

private void createRightFloatView(){
	if (rightbtn != null) {
    	wm.removeView(rightbtn);
    }

    rightbtn = new MyFloatView(mContext, wmParams);    
    rightbtn.setImageResource(R.drawable.ic_top);
    rightbtn.setTag(1);
    
    DisplayMetrics dm = new DisplayMetrics();
    wm.getDefaultDisplay().getMetrics(dm);
    wmParams.x=dm.widthPixels-40;
    wm.addView(rightbtn, wmParams);
    rightbtn.updatePosition();
}



	
@SuppressLint("ClickableViewAccessibility")
public class MyFloatView extends ImageView {

    private float mTouchStartX;
    private float mTouchStartY;
    private float x;
    private float y;
    private float mStartX;
    private float mStartY;
    private WindowManager wm;
    private WindowManager.LayoutParams wmParams;

    public MyFloatView(Context context, WindowManager.LayoutParams wmParams) {
        super(context);
        this.wmParams = wmParams;
        this.wm = (WindowManager)  getContext().getApplicationContext().getSystemService("window");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	Log.i("dev_b", "touch触发");
        x = event.getRawX();
        y = event.getRawY();
        Log.i("dev_c", "currX"+x+"====currY"+y);
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mTouchStartX = event.getX();
            mTouchStartY = event.getY();
            mStartX = x;
            mStartY = y;
            Log.i("dev_c", "startX"+mTouchStartX+"====startY"+mTouchStartY);
            break;
        case MotionEvent.ACTION_MOVE:
            updateViewPosition();
            break;
        case MotionEvent.ACTION_UP:
            updateViewPosition();
            mTouchStartX=mTouchStartY=0;
            
            if((x - mStartX) < 5 && (y - mStartY) < 5){
            	if(mClickListener != null){
            		mClickListener.onClick(this);
            	}
            }
            break;
        }
        return true;
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
	
		@Override
		public void onClick(View view) {
			ll_pullview.scrollTo(0, 0);
			actualListView.setSelection(0);
		}
	};
	
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		this.mClickListener = l;
	}

    private void updateViewPosition() {
        int tempY = 0;
        tempY = (int) (y - mTouchStartY);
        if(tempY >= getScreenHeight()/2 && tempY <= (getScreenHeight()*3/4)){
            wmParams.y=tempY;
        } else if(tempY < getScreenHeight()/2) {
            wmParams.y=getScreenHeight()/2;
        } else {
            wmParams.y=(getScreenHeight()*3/4);
        }
        Log.i("dev_c", "currtX"+x+"====startX"+mTouchStartX+"====wmParamsX"+wmParams.x);
        Log.i("dev_c", "currtY"+y+"====startY"+mTouchStartY+"====wmParamsY"+wmParams.y);
        wm.updateViewLayout(this, wmParams);
    }
    
    private void updatePosition(){
    	wmParams.y = getScreenHeight()/2;
    	wm.updateViewLayout(this, wmParams);
    }

    //获取手机屏幕高度
    public int getScreenHeight(){
        Display mDisplay = wm.getDefaultDisplay();
        return mDisplay.getHeight();
    }

}





/************************实体对象******************************/
    private class RecommendView
    {
    	/**
    	 * Both are filled by addActivitiesView when list row 0 is first inflated.
    	 */
    	MyViewPager guidePages;
    	LinearLayout viewGroup;
    }
	
	/**
	 * One category row; rightId -1 marks a row with no right cell, which addTypeItemView hides.
	 */
	private class RecommendInfo
    {
	    String imgLeft;
	    String leftTypeText;
	    String leftTypeDes;
	    String imgRight;
	    String rightTypeText;
	    String rightTypeDes;
	    String categoryId;
	    int    leftId;
	    int    rightId;
	    String assignUrl;
    }
	
    /**
     * Set as a row view's tag. type lets isTypeCorrect decide whether a recycled view can be
     * rebound, and the matching holder field keeps that row's child views.
     */
    private class ItemTag
    {
    	int type;
    	GoodItemView item;
    	ItemRecommendView itemType;
    	HotItemView itemHot;
    	SalesItemView itemSales;
    	ItemRollAdvertiseView itemRollAdvetise;
    }
    
    /**
     * Row type codes stored in ItemTag.type.
     */
    private class ItemType 
    {
    	public final static int TYPE_ACTIVITIES = 1;//轮播促销活动
    	public final static int TYPE_RECOMMEND_TYPE = 2;//推荐分类
    	public final static int TYPE_RECOMMEND_ITEM = 3;//推荐的商品
    	public final static int TYPE_RECOMMEND_HOT = 4;//专区活动或者推荐活动
    	public final static int TYPE_BLANK = 0;//顶部为了有分割效果，加的item
    	public final static int TYPE_RECOMMEND_TYPE_NEW = 5;//新的分类item
    	public final static int TYPE_SALES = 6;//最热促销活动item
    	public final static int  TYPE_ROLL_ADVERTISE = 7;//滚动推荐
    }
    
    private class GoodItemView
    {
    	TextView tv_title;
    	FrameLayout frame_left;
    	TextView tv_left_goods_name;
    	TextView tv_left_price;
    	TextView tv_left_rebates;
    	FrameLayout frame_right;
    	TextView tv_right_goods_name;
    	TextView tv_right_price;
    	TextView tv_right_rebates;
    	LinearLayout ll_left;
    	ImageView img_left;
    	LinearLayout img_left_recommend_share;
    	LinearLayout ll_right;
    	ImageView img_right;
    	LinearLayout img_right_recommend_share;
    
    }
    
    /**
     * Child views of the ticker row.
     */
    private class ItemRollAdvertiseView
    {
    	TextView tv_roll_zixun;
    	TextView tv_roll_advertise_name;
    }
    
    private class ItemRecommendView
    {
    	TextView tv_title;
    	LinearLayout ll_left;
    	ImageView iv_left_type;
    	TextView tv_left_type_text;
    	TextView tv_left_type_des;
    	LinearLayout ll_right;
    	ImageView iv_right_type;
    	TextView tv_right_type_text;
    	TextView tv_right_type_des;
    }
    
    /**
     * Child views of an area block: title parts and five product slots, each an image inside a
     * clickable frame.
     */
    private class HotItemView
    {
    	LinearLayout ll_title;
    	TextView tv_title_color;
    	TextView tv_title;
    	TextView more;
    	ImageView img_left_hot;
    	ImageView img_right_hot_1;
    	ImageView img_right_hot_2;
    	ImageView img_right_hot_3;
    	ImageView img_right_hot_4;
    	FrameLayout frame_left_hot;
    	FrameLayout frame_right_hot_1;
    	FrameLayout frame_right_hot_2;
    	FrameLayout frame_right_hot_3;
    	FrameLayout frame_right_hot_4;
    }
    /**
     * Child views of the sales row.
     */
    private class SalesItemView
    {
    	ImageView img_sales;
    	FrameLayout hot_sales;
    }
    
    private class EmptyListAdapter extends BaseAdapter
    {
    	
		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			JSONObject jsonObject = null;
			try {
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}
    	
    }
    
    /**
     * Lays out rows in this order: banner, sales rows, ticker, area blocks, category rows. The
     * counts are computed in getCount and kept in fields for getView.
     */
    private class MyListAdapter extends BaseAdapter
    {
		private int mCount = 0;
		private int hCount = 0;
		private int gCount = 0;
		private int sCount = 0;
		private int rCount = 0;
    	
		@Override
		public int getCount() {
			// Example: one sales item, three area blocks, three category rows and ticker data give
			// 1 + 3 + 3 + 1 + 1 = 9 rows, where the added 1 is the banner row.
			mCount = 0;
			if(rollAdvertiseArray.length() > 0){
				rCount = 1;
			}
			sCount = salesJsonArray.length();
			mCount+=sCount;
			hCount = areaJsonArray.length();
			mCount += hCount;
			mCount += lstType.size();
			mCount=mCount+1;
			mCount+=rCount;
			return mCount;
		}

		@Override
		public Object getItem(int position) {
			JSONObject jsonObject = null;
			try {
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row 0 is the banner and rebuilds the pager on each bind when banner data exists.
			if (position == 0) {
				convertView = addActivitiesView(convertView);
				try {
					if (actJsonArray.length() > 0) {
						initViewPage();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if(position < (sCount + 1)){ 
				convertView = addHotView(position - 1, convertView);
			} else if (position < (sCount + 1 + rCount)) {
				convertView = addRollAdvertise(convertView);
			} else if (position < (hCount + 1 + sCount + rCount)) {
				convertView = addActivityAreaView(position - 1 - sCount - rCount, convertView);	
			} else if (position < mCount) {
				convertView = addTypeItemView(position , convertView);
			}
			return convertView;
		}
		
		private View addRollAdvertise(View convertView){
			// Binds the ticker row and stores its holder in itemView so the Handler tick can
			// update the title. The text shown is the entry at curRollIndex, and a tick is
			// scheduled if none is pending.
			ItemTag tag;
			String zixunName;
			if (convertView != null
					&& isTypeCorrect(convertView, ItemType.TYPE_ROLL_ADVERTISE)) {
				tag = (ItemTag) convertView.getTag();
				itemView = tag.itemRollAdvetise;
			} else {
				itemView = new ItemRollAdvertiseView();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_roll_advertise,
						null);
				
				itemView.tv_roll_zixun = (TextView) convertView.findViewById(R.id.tv_roll_zixun);
				itemView.tv_roll_advertise_name = (TextView) convertView
						.findViewById(R.id.tv_roll_advertise_name);
				
				
				tag = new ItemTag();
				tag.type = ItemType.TYPE_ROLL_ADVERTISE;
				tag.itemRollAdvetise = itemView;
			}
			
			com.chinamobile.hejushushang.util.FontManager
					.setFont(itemView.tv_roll_advertise_name, mContext,
							"fonts/zhunyuan.ttf");
			try {
				zixunName = rollAdvertiseArray.getJSONObject(curRollIndex)
						.getString("title");
				itemView.tv_roll_advertise_name.setText(zixunName);
				if (!handler.hasMessages(ANIMATION_ROLL_ADVERTISE)) {
					handler.sendEmptyMessageDelayed(ANIMATION_ROLL_ADVERTISE,
							ANIMATION_NEXT_TIME);
				}
				itemView.tv_roll_advertise_name.setOnClickListener(clickListener);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
		
		
		
		private View addTypeItemView(int position , View convertView){
			// Binds a category row. The section title shows only on the first category row, row 6
			// in the getCount example; the index into lstType subtracts the banner, sales, ticker
			// and area rows.
			ItemTag tag;
			ItemRecommendView itemView;
			int leftId;
			String leftTypeText;
			int rightId;
			String rightTypeText;
			String assignUrl;
			RecommendInfo recInfo;
			DisplayImageOptions options;
			ImageLoader imageLoader;
			try {
				if (convertView != null
						&& isTypeCorrect(convertView, ItemType.TYPE_RECOMMEND_TYPE_NEW)) {
					tag = (ItemTag) convertView.getTag();
					itemView = tag.itemType;
				} else {
					itemView = new ItemRecommendView();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_type_new,
							null);
					itemView.tv_title = (TextView) convertView
							.findViewById(R.id.tv_title);
					itemView.ll_left = (LinearLayout) convertView
							.findViewById(R.id.ll_left);
					itemView.iv_left_type = (ImageView) convertView
							.findViewById(R.id.iv_left_type);
					itemView.tv_left_type_text = (TextView) convertView
							.findViewById(R.id.tv_left_type_text);
					itemView.tv_left_type_des = (TextView) convertView
							.findViewById(R.id.tv_left_type_des);

					itemView.ll_right = (LinearLayout) convertView
							.findViewById(R.id.ll_right);
					itemView.iv_right_type = (ImageView) convertView
							.findViewById(R.id.iv_right_type);
					itemView.tv_right_type_text = (TextView) convertView
							.findViewById(R.id.tv_right_type_text);
					itemView.tv_right_type_des = (TextView) convertView
							.findViewById(R.id.tv_right_type_des);
					tag = new ItemTag();
					tag.type = ItemType.TYPE_RECOMMEND_TYPE_NEW;
					tag.itemType = itemView;
					convertView.setTag(tag);
				}

				if (position == (sCount+1+rCount+hCount)) {
					itemView.tv_title.setVisibility(View.VISIBLE);
				} else {
					itemView.tv_title.setVisibility(View.GONE);
				}
	
				FontManager.setFont(itemView.tv_title, mContext,
						"fonts/zhunyuan.ttf");
				FontManager.setFont(itemView.tv_left_type_text, mContext,
						"fonts/xiyuan.ttf");
				FontManager.setFont(itemView.tv_left_type_des,
						mContext, "fonts/xiyuan.ttf");
				FontManager.setFont(itemView.tv_right_type_text, mContext,
						"fonts/xiyuan.ttf");
				FontManager.setFont(itemView.tv_right_type_des,
						mContext, "fonts/xiyuan.ttf");
								
				recInfo = lstType.get(position -hCount-1- sCount - rCount );
	
				leftId = recInfo.leftId;
				leftTypeText = recInfo.leftTypeText;
				rightId = recInfo.rightId;
				rightTypeText = recInfo.rightTypeText;
				assignUrl = recInfo.assignUrl;

				// RGB_565 uses two bytes per pixel instead of four. Images are cached in memory
				// and on disk, with the same placeholder shown while loading and on failure.
				options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.cry_no_order)
						.showImageOnFail(R.drawable.cry_no_order)
						.cacheInMemory(true).cacheOnDisk(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build();
				imageLoader = ImageLoader.getInstance();

				imageLoader.displayImage(recInfo.imgLeft, itemView.iv_left_type,
						options);
				itemView.tv_left_type_text.setText(recInfo.leftTypeText);
				itemView.tv_left_type_des.setText(recInfo.leftTypeDes);
				itemView.ll_left.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
							Intent intent = new Intent(mContext,
									SortSaleActivity.class);
							intent.putExtra("id", leftId);
							intent.putExtra("title", leftTypeText);
							startActivity(intent);
							((Activity) mContext).overridePendingTransition(
									R.anim.slide_right_in, R.anim.slide_left_out);
					}
				});
	
				// A row built from an odd last category has rightId -1, so its right cell is
				// hidden; otherwise it is made visible and bound again, which a recycled row
				// needs.
				if (recInfo.rightId == -1) {
					itemView.ll_right.setVisibility(View.GONE);
				} else {
					itemView.ll_right.setVisibility(View.VISIBLE);

					imageLoader.displayImage(recInfo.imgRight,
							itemView.iv_right_type, options);
					itemView.tv_right_type_text.setText(recInfo.rightTypeText);
					itemView.tv_right_type_des.setText(recInfo.rightTypeDes);
					itemView.ll_right.setOnClickListener(new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
								Intent intent = new Intent(mContext,
										SortSaleActivity.class);
								intent.putExtra("id", rightId);
								intent.putExtra("title", rightTypeText);
								startActivity(intent);
								((Activity) mContext).overridePendingTransition(
										R.anim.slide_right_in, R.anim.slide_left_out);
						}
					});
				}
			} catch (Exception e) {
			   e.printStackTrace();
			}
			return convertView;
		}
		
		private View addBottomBlankItem(View convertView){
			View view;
			AbsListView.LayoutParams params;
			ItemTag tag;
			if (convertView == null || !isTypeCorrect(convertView, ItemType.TYPE_BLANK)) {
				view = new View(mContext);
				params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, viewBottom.getMeasuredHeight());
				view.setLayoutParams(params);
				
				tag = new ItemTag();
				tag.type = ItemType.TYPE_BLANK;
				view.setTag(tag);
				convertView = view;
			}	
			return convertView;
		}
		
		private View addTopBlankItem(View convertView){
			View view;
			AbsListView.LayoutParams params;
			ItemTag tag;
			if (convertView == null || !isTypeCorrect(convertView, ItemType.TYPE_BLANK)) {
				view = new View(mContext);
				params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)(viewTop.getMeasuredHeight() * 0.6));
				view.setLayoutParams(params);
				
				tag = new ItemTag();
				tag.type = ItemType.TYPE_BLANK;
				view.setTag(tag);
				convertView = view;
			}
			return convertView;
		}
		
		private View addActivitiesView(View convertView){
			// Inflates the banner container once and points recommendView at its pager and dot
			// strip; a recycled banner view keeps those references valid.
			ItemTag tag;
			if (convertView == null || !isTypeCorrect(convertView, ItemType.TYPE_ACTIVITIES)) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_recommend, null);
				recommendView.guidePages = (MyViewPager) convertView.findViewById(R.id.guidePages);
				recommendView.viewGroup = (LinearLayout) convertView.findViewById(R.id.viewGroup);
				tag = new ItemTag();
				tag.type = ItemType.TYPE_ACTIVITIES;
				convertView.setTag(tag);
			} 
			return convertView;
		}
		
		private View addHotView(int position, View convertView){
			// Binds the sales row; the frame's tag holds the activity JSON, which the hot_sales
			// click passes to openSalesBestActivity.
			ItemTag tag;
			DisplayImageOptions options;
			ImageLoader imageLoader;
			JSONObject item;
			String img;
			SalesItemView itemView;
			if (convertView != null&& isTypeCorrect(convertView, ItemType.TYPE_SALES)) {
				tag = (ItemTag) convertView.getTag();
				itemView = tag.itemSales;
			} else {
				itemView = new SalesItemView();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_activity_view,
						null);
				itemView.hot_sales =  (FrameLayout) convertView
							.findViewById(R.id.hot_sales);
				itemView.img_sales = (ImageView) convertView.findViewById(R.id.img_sales);
				tag = new ItemTag();
				tag.type = ItemType.TYPE_SALES;
				tag.itemSales = itemView ;
				convertView.setTag(tag);
			}
			try {
				item = new JSONObject();
				item = salesJsonArray.getJSONObject(position);
				img = item.getString("ActivityImage");
				options = UILApplication.setOptionsLength();
				imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(img, itemView.img_sales, options);		
				itemView.hot_sales.setTag(item);
				itemView.hot_sales.setOnClickListener(clickListener);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return  convertView;
		}

		private View addGoodView(int position, View convertView){
			GoodItemView itemView;
			ItemTag tag;
			String id;
			DownloadImageFile downloadImageFile;
			JSONObject json;
			String productName;
			String stock;
			String rebates;
			String url;
			String productImage;
			String productDescription;
			String productPrice;
			Drawable d;
			if (convertView != null&& isTypeCorrect(convertView, ItemType.TYPE_RECOMMEND_ITEM)) {
				tag = (ItemTag) convertView.getTag();
				itemView = tag.item;
			} else {
				itemView = new GoodItemView();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_view,
						null);
				
				
				itemView.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				itemView.tv_left_goods_name = (TextView) convertView
						.findViewById(R.id.tv_left_goods_name);
				itemView.tv_left_price = (TextView) convertView
						.findViewById(R.id.tv_left_price);
				itemView.tv_left_rebates = (TextView) convertView
						.findViewById(R.id.tv_left_rebates);
				itemView.tv_right_goods_name = (TextView) convertView
						.findViewById(R.id.tv_right_goods_name);
				itemView.tv_right_price = (TextView) convertView
						.findViewById(R.id.tv_right_price);
				itemView.tv_right_rebates = (TextView) convertView
						.findViewById(R.id.tv_right_rebates);
				itemView.img_left = (ImageView) convertView
						.findViewById(R.id.img_left);
				itemView.img_right = (ImageView) convertView
						.findViewById(R.id.img_right);
				
				itemView.ll_left = (LinearLayout) convertView
						.findViewById(R.id.ll_left);
				itemView.img_left_recommend_share = (LinearLayout) convertView
						.findViewById(R.id.img_left_recommend_share);
				itemView.ll_right = (LinearLayout) convertView
						.findViewById(R.id.ll_right);
				itemView.img_right_recommend_share = (LinearLayout) convertView
						.findViewById(R.id.img_right_recommend_share);
				itemView.frame_left = (FrameLayout) convertView
						.findViewById(R.id.frame_left);
				itemView.frame_right = (FrameLayout) convertView
						.findViewById(R.id.frame_right);
				tag = new ItemTag();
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
				FontManager.setFont(itemView.tv_title, mContext,
						"fonts/zhunyuan.ttf");
				FontManager.setFont(itemView.tv_left_goods_name, mContext,
						"fonts/xiyuan.ttf");
				FontManager.setFont(itemView.tv_left_price, mContext,
						"fonts/xiyuan.ttf");
				FontManager.setFont(itemView.tv_left_rebates,
						mContext, "fonts/xiyuan.ttf");
				FontManager.setFont(itemView.tv_right_goods_name, mContext,
						"fonts/xiyuan.ttf");
				FontManager.setFont(itemView.tv_right_price,
						mContext, "fonts/xiyuan.ttf");
				FontManager.setFont(itemView.tv_right_rebates,
						mContext, "fonts/xiyuan.ttf");
				json = visibleJsonArray.getJSONObject(position);
				productName = json.getString("productName");
				stock = json.getString("stock");
				rebates = json.getString("rebates");
				url = json.getString("url");
				productImage = json.getString("productImage_300_300");
				productDescription = json.getString("productDescription");
				id = json.getString("id"); 
				productPrice = json.getString("productPrice"); 
				d = itemView.img_left.getBackground();
				if (d != null) {
					d.setCallback(null);
					itemView.img_left.destroyDrawingCache();
					itemView.img_left.setBackgroundDrawable(null);
				}
				itemView.img_left.setTag(productImage);
				downloadImageFile = new DownloadImageFile();
				downloadImageFile.rectangle_tag = true;
				downloadImageFile.pixels = 16;
				downloadImageFile.loadimage(itemView.img_left, productImage,
						itemView.img_left);

				itemView.tv_left_goods_name.setText(productName);
				itemView.tv_left_price.setText(getString(R.string.menu_sliding_unit)
						+ productPrice);
				itemView.tv_left_rebates.setText(getString(R.string.FragmentRecommend_rebate)
						+ rebates);		
				itemView.frame_left.setTag(position);
				itemView.img_left_recommend_share.setTag(position);
				itemView.frame_left.setOnClickListener(clickListener);
				itemView.img_left_recommend_share.setOnClickListener(clickListener);
				
				if (visibleJsonArray.length() - 1 <= position) {
					itemView.ll_right.setVisibility(View.GONE);
				} else {
					itemView.ll_right.setVisibility(View.VISIBLE);
					json = visibleJsonArray.getJSONObject(position + 1);
					productName = json.getString("productName");
					stock = json.getString("stock");
					rebates = json.getString("rebates");
					url = json.getString("url");
					productImage = json.getString("productImage_300_300");
					productDescription = json.getString("productDescription");
					id = json.getString("id"); 
					productPrice = json.getString("productPrice"); 

					d = itemView.img_right.getBackground();
					if (d != null) {
						d.setCallback(null);
						itemView.img_right.destroyDrawingCache();
						itemView.img_right.setBackgroundDrawable(null);
					}
					itemView.img_right.setTag(productImage);
					downloadImageFile = new DownloadImageFile();
					downloadImageFile.rectangle_tag = true;
					downloadImageFile.pixels = 16;
					downloadImageFile.loadimage(itemView.img_right,
							productImage, itemView.img_right);

					itemView.tv_right_goods_name.setText(productName);
					itemView.tv_right_price.setText(getString(R.string.menu_sliding_unit)
							+ productPrice);
					itemView.tv_right_rebates.setText(getString(R.string.FragmentRecommend_rebate)
							+ rebates);
					itemView.frame_right.setTag(position+1);
					itemView.img_right_recommend_share.setTag(position+1);
					itemView.frame_right.setOnClickListener(clickListener);
					itemView.img_right_recommend_share.setOnClickListener(clickListener);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return convertView;
		}

		private View addActivityAreaView(int position, View convertView){
			// Binds an area block: the header carries the activity JSON for the ll_title click,
			// the title and its colour bar take one of eight colours by position, and up to five
			// products fill the image slots.
			ItemTag tag;
			HotItemView itemView;
			JSONArray areaProductArray;//专区推荐列表
			DisplayImageOptions options;
			ImageLoader imageLoader;
			JSONObject item;
			String img;
			if (convertView != null&& isTypeCorrect(convertView, ItemType.TYPE_RECOMMEND_HOT)) {
				tag = (ItemTag) convertView.getTag();
				itemView = tag.itemHot;
			} else {
				itemView = new HotItemView();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hot_view,
						null);
				itemView.ll_title = (LinearLayout) convertView
						.findViewById(R.id.ll_title);
				itemView.tv_title_color = (TextView) convertView
						.findViewById(R.id.tv_title_color);
				itemView.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				itemView.more = (TextView) convertView
						.findViewById(R.id.tv_more);
				
				itemView.img_left_hot = (ImageView) convertView
						.findViewById(R.id.img_left_hot);
				itemView.img_right_hot_1 = (ImageView) convertView
						.findViewById(R.id.img_right_hot_1);
				itemView.img_right_hot_2 = (ImageView) convertView
						.findViewById(R.id.img_right_hot_2);
				itemView.img_right_hot_3 = (ImageView) convertView
						.findViewById(R.id.img_right_hot_3);
				itemView.img_right_hot_4 = (ImageView) convertView
						.findViewById(R.id.img_right_hot_4);
				
				itemView.frame_left_hot = (FrameLayout) convertView
						.findViewById(R.id.ll_left_hot);
				itemView.frame_right_hot_1 = (FrameLayout) convertView
						.findViewById(R.id.ll_right_hot_1);
				itemView.frame_right_hot_2 = (FrameLayout) convertView
						.findViewById(R.id.ll_right_hot_2);
				itemView.frame_right_hot_3 = (FrameLayout) convertView
						.findViewById(R.id.ll_right_hot_3);
				itemView.frame_right_hot_4 = (FrameLayout) convertView
						.findViewById(R.id.ll_right_hot_4);
				
				tag = new ItemTag();
				tag.type = ItemType.TYPE_RECOMMEND_HOT;
				tag.itemHot = itemView;
				convertView.setTag(tag);
			}

			// If the activity cannot be read, item stays an empty JSONObject and the later reads
			// fail into their own catches.
			item = new JSONObject();
			
			try {
				item = areaJsonArray.getJSONObject(position);
				Log.i("dev_a", "areaItemJsonObject" + item.toString());
				itemView.ll_title.setTag(item);
				itemView.ll_title.setOnClickListener(clickListener);
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			JSONObject areaItemJsonObject = item;
			String recommendArea;
			try {
				recommendArea = areaItemJsonObject.getString("ActivityName");
				itemView.tv_title.setText(recommendArea);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
					
			areaProductArray = new JSONArray();
			try {
				areaProductArray = areaItemJsonObject.getJSONArray("ActivitiesProducts");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Colour cycle: position % 8 selects hot_view_color_1 to hot_view_color_8 in order, so
			// position 9 uses hot_view_color_2.
			if (position % 8 == 1) {
				itemView.tv_title_color
						.setBackgroundColor(getResources().getColor(
								R.color.hot_view_color_2));
				itemView.tv_title.setTextColor(getResources().getColor(
						R.color.hot_view_color_2));
			}
			if (position % 8 == 2) {
				itemView.tv_title_color
						.setBackgroundColor(getResources().getColor(
								R.color.hot_view_color_3));
				itemView.tv_title.setTextColor(getResources().getColor(
						R.color.hot_view_color_3));
			}
			if (position % 8 == 3) {
				itemView.tv_title_color
						.setBackgroundColor(getResources().getColor(
								R.color.hot_view_color_4));
				itemView.tv_title.setTextColor(getResources().getColor(
						R.color.hot_view_color_4));
			}
			if (position % 8 == 4) {
				itemView.tv_title_color
						.setBackgroundColor(getResources().getColor(
								R.color.hot_view_color_5));
				itemView.tv_title.setTextColor(getResources().getColor(
						R.color.hot_view_color_5));
			}
			if (position % 8 == 5) {
				itemView.tv_title_color
						.setBackgroundColor(getResources().getColor(
								R.color.hot_view_color_6));
				itemView.tv_title.setTextColor(getResources().getColor(
						R.color.hot_view_color_6));
			}
			if (position % 8 == 6) {
				itemView.tv_title_color
						.setBackgroundColor(getResources().getColor(
								R.color.hot_view_color_7));
				itemView.tv_title.setTextColor(getResources().getColor(
						R.color.hot_view_color_7));
			}
			if (position % 8 == 7) {
				itemView.tv_title_color
						.setBackgroundColor(getResources().getColor(
								R.color.hot_view_color_8));
				itemView.tv_title.setTextColor(getResources().getColor(
						R.color.hot_view_color_8));
			}
			
			
			if (position % 8 == 0) {
				itemView.tv_title_color
						.setBackgroundColor(getResources().getColor(
								R.color.hot_view_color_1));
				itemView.tv_title.setTextColor(getResources().getColor(
						R.color.hot_view_color_1));
			}
			try {
				FontManager.setFont(itemView.tv_title,
						mContext, "fonts/zhunyuan.ttf");
				// The first product fills the left slot; an empty product array throws here and
				// the remaining slots are skipped.
				item = areaProductArray.getJSONObject(0);
				img = item.getString("Image_300_300");

				 options = UILApplication.setOptions();
				 imageLoader = ImageLoader.getInstance();
				 imageLoader.displayImage(img, itemView.img_left_hot,
				 options);
				
				itemView.frame_left_hot.setTag(item);
				itemView.frame_left_hot.setOnClickListener(clickListener);

				// Right slots appear only when enough products exist: three products show slots 1
				// and 2 and hide slots 3 and 4. Each frame's tag is the product JSON used by
				// onPreview.
				if (1 < areaProductArray.length()) {
					itemView.img_right_hot_1.setVisibility(View.VISIBLE);
					item = areaProductArray.getJSONObject(1);
					img = item.getString("Image_300_300");
					itemView.img_right_hot_1.setTag(img);
					imageLoader.displayImage(img,
							itemView.img_right_hot_1, options);
					itemView.img_right_hot_1.setTag(img);

					itemView.frame_right_hot_1.setTag(item);
					itemView.frame_right_hot_1
							.setOnClickListener(clickListener);
				} else {
					itemView.img_right_hot_1.setVisibility(View.GONE);
				}

				if (2 < areaProductArray.length()) {
					itemView.img_right_hot_2.setVisibility(View.VISIBLE);
					item = areaProductArray.getJSONObject(2);
					img = item.getString("Image_300_300");

					itemView.img_right_hot_2.setTag(img);
					imageLoader.displayImage(img,
							itemView.img_right_hot_2, options);

					itemView.frame_right_hot_2.setTag(item);
					itemView.frame_right_hot_2
							.setOnClickListener(clickListener);
				} else {
					itemView.img_right_hot_2.setVisibility(View.GONE);
				}

				if (3 < areaProductArray.length()) {
					itemView.img_right_hot_3.setVisibility(View.VISIBLE);
					item = areaProductArray.getJSONObject(3);
					img = item.getString("Image_300_300");

					itemView.img_right_hot_3.setTag(img);
					imageLoader.displayImage(img,
							itemView.img_right_hot_3, options);

					itemView.frame_right_hot_3.setTag(item);
					itemView.frame_right_hot_3
							.setOnClickListener(clickListener);
				} else {
					itemView.img_right_hot_3.setVisibility(View.GONE);
				}

				if (4 < areaProductArray.length()) {
					itemView.img_right_hot_4.setVisibility(View.VISIBLE);
					item = areaProductArray.getJSONObject(4);
					img = item.getString("Image_300_300");

					itemView.img_right_hot_4.setTag(img);
					imageLoader.displayImage(img,
							itemView.img_right_hot_4, options);

					itemView.frame_right_hot_4.setTag(item);
					itemView.frame_right_hot_4
							.setOnClickListener(clickListener);
				} else {
					itemView.img_right_hot_4.setVisibility(View.GONE);
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return convertView;
		}
		
		private boolean isTypeCorrect(View convertView, int type)
		{
			// True only when the view has a tag whose type equals the requested one; a tag of
			// another class would fail the cast.
			boolean result = false;
			if (convertView != null && convertView.getTag() != null) {
				if (((ItemTag) convertView.getTag()).type == type) {
					result = true;
				}
			}
			return result;
		}
    }
}

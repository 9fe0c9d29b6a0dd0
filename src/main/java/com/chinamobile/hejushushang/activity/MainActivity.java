/*
 * Hosts a four-tab home screen: a ViewPager whose adapter shows and hides four fragments that
 * initView adds once, while the page listener keeps the bottom tab bar and title bar in step
 * through changeState. onCreate wires the title bar, tabs and fonts, sets up StatService and
 * ShareSDK, reads the store id from preferences and starts update checks, with a background
 * download only when Wi-Fi is active. Each onResume starts an InitAppTask that reports to the
 * handler, and stopAllTask cancels it after the reply or on pause. A reply with IsClear set to 1
 * marks the recommend and shop pages for refresh and clears the cache of the page on screen.
 * initJPush registers the store id as push alias and tag, and the callback retries on timeout
 * while a network is connected.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.mobstat.StatService;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.download.DownloadSharedPreferences;
import com.chinamobile.hejushushang.task.InitAppTask;
import com.chinamobile.hejushushang.util.Apk;
import com.chinamobile.hejushushang.util.Contents;
import com.chinamobile.hejushushang.util.FontManager;
import com.chinamobile.hejushushang.util.HttpUtil;
import com.chinamobile.hejushushang.util.Log;
import com.chinamobile.hejushushang.util.LoginLogoutAction;
import com.chinamobile.hejushushang.util.MenuLeft;
import com.chinamobile.hejushushang.util.NetworkReceiver;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.chinamobile.hejushushang.util.UILApplication;
import com.chinamobile.hejushushang.util.UpdateOperation;
import com.chinamobile.hejushushang.util.ZteUtil;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 * 
 * @ClassName: MainActivity.java
 * @Description: <pre>
 * 		MainActivity
 *      首页
 * </pre>
 * 
 * */
@SuppressLint({
        "NewApi", "ResourceAsColor", "ResourceAsColor", "ResourceAsColor", "ResourceAsColor", "ResourceAsColor", "ResourceAsColor"})
public class MainActivity extends FragmentActivity {

	// Log tag used by getFragment and by the push alias callback.
	private static final String TAG = "MainActivity";

	/**
	 * 主页上下文
	 */
	private Context mContext = null;

	/**
	 * 标签容器
	 */
	private ViewPager mViewPager = null;

	/**
	 * 标签适配器
	 */
	private TabPagerAdapter mTabPagerAdapter = null;

	/**
	 * 标签监听器
	 */
	private final TabPagerListener mTabPagerListener = new TabPagerListener();

	/**
	 * 首页布局
	 */
	private LinearLayout viewTop;

	/**
	 * 底部布局
	 */
	private LinearLayout viewBottom;

	/**
	 * 首页
	 */
	private LinearLayout ll_enter_recommend;

	/**
	 * 我的店铺
	 */
	private LinearLayout ll_my_shop;

	/**
	 * 我的销售
	 */
	private LinearLayout ll_my_sales;

	/**
	 * 我的信息
	 */
	private LinearLayout ll_my_info;

	/** 底部标签栏位按钮页面总数量，推荐、我的店铺、销售管理、我的信息 */
	private static final int COUNT_VIEW_PAGE = 4;

	/**
	 * 推荐fragment
	 */
	private RecommendFragment recommendFragment;

	/** 我的店铺 */
	private MyShopFragment myshopFragment;

	/** 销售管理 */
	private MySalesFragment mysalesFragment;

	/** 我的信息 */
	private MyInfoFragment myinfoFragment;

	/**
	 * 推荐 图标
	 */
	private ImageView ivHome;

	/**
	 * 推荐 文字
	 */
	private TextView tvHome;

	/**
	 * 我的店铺 文字
	 */
	private TextView tvShop;

	/**
	 * 我的店铺 图标
	 */
	private ImageView ivShop;

	/**
	 * 我的利润 图标
	 */
	private ImageView ivProfit;

	/**
	 * 我的利润 文字
	 */
	private TextView tvProfit;

	/**
	 * 我的信息 图标
	 */
	private ImageView ivMy;

	/**
	 * 我的信息 文字
	 */
	private TextView tvMy;

	// Filled by getStroeID from the "id" of the "myshop" preference JSON; it stays 0 when that
	// value is absent or cannot be parsed.
	public int storeId;// 门店ID

	// Checked in onActivityResult: a result of 1 for this request sends the user to LoginActivity
	// and closes this screen.
	public static final int MODIFY_PHONE_REQUEST = 1;// 换绑手机请求码

	private FragmentTransaction fragmentTransaction;// fragment管理

	private JSONArray allJsonArray = new JSONArray();// 存放搜索条件中所有的条件属性JSON

	private JSONArray visibleJsonArray = new JSONArray();// 存放搜索条件中所选属性JSON

	// When true, the back key calls setSearchGone instead of going on to the shop menu or the exit
	// dialog.
	private boolean topsearch = false;// 是否搜索框激活标志，默认为不激活

	private Apk apk = null;// apk文件

	private InitAppTask initAppTask = null;// 初始化任务

	// Last page position from onPageSelected; InitAppSuccess uses it to pick whose cache to clear
	// (0 recommend, 1 shop).
	private int index = 0;

	private LinearLayout img_cart;
	private MenuLeft menuleft = null;
	private RelativeLayout top_search_bar;

	private TextView tv_top_title;
	private LinearLayout ll_menu;
	private TextView tv_search_text = null;

	/**
	 * ActionBar的行为监听
	 */
	private View.OnClickListener mActionBarListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			Log.i("mActionBarListener", "OnClickListener");
			// One listener serves the title bar buttons and the four bottom tabs, so the switch on
			// the view id decides the action.
			switch (v.getId()) {
				case R.id.ll_menu : // 左上角
					// 菜单
					menuleft.showMenu();
					break;
				case R.id.top_search_bar : // 搜索
					Intent intent = new Intent(MainActivity.this, Search2Activity.class);
					// Position 1 is the shop page, so a search started there is limited to the
					// shop; every other page searches everything.
					if (mViewPager.getCurrentItem() == 1) {
						intent.putExtra("tag_search_all", false);// 只搜索我的店铺
					} else {
						intent.putExtra("tag_search_all", true);// 搜索全部
					}
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
					break;
				case R.id.img_cart :// 购物车
					// For example, storeId 25 gives Contents.url_update followed by
					// "cart/25/1.html"; the url is written to the log, and ShoppingCart is started
					// with no extras.
					String url = Contents.url_update + "cart/" + storeId + "/1.html";
					Log.i("zzzz", "img_cart:" + url);
					Intent intentCart = new Intent(MainActivity.this, ShoppingCart.class);
					startActivity(intentCart);
					break;
				case R.id.ll_enter_recommend : // 首页
					// Tab taps only move the pager; onPageSelected then updates the footer, the
					// title bar and the fragments' visibility hints.
					mViewPager.setCurrentItem(0);
					break;
				case R.id.ll_my_shop : // 我的店铺
					mViewPager.setCurrentItem(1);
					break;
				case R.id.ll_my_sales : // 销售管理
					mViewPager.setCurrentItem(2);
					break;
				case R.id.ll_my_info : // 个人中心
					mViewPager.setCurrentItem(3);
					break;
			}
		}
	};

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_main);
		// The application flag keeps the image loader from being set up again when this activity
		// is recreated.
		if (!UILApplication.getInitState()) {
			UILApplication.initImageLoader(this);
		}
		/**
		 * 调用分析平台，填入appkey
		 */
		StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY");
		/**
		 * 调用分析平台，设置会话超时时间（秒）
		 */
		StatService.setSessionTimeOut(30);
		/**
		 * 调用分析平台，打开调试log，线上版本需要关闭。
		 */
		StatService.setDebugOn(true);

		ShareSDK.initSDK(this);

		// Order matters: initTitleBar must set tv_top_title before changeFonts styles it, and the
		// views must exist before the page listener or MenuLeft uses them.
		initTitleBar();
		initView();
		changeFonts();
		// Must exist before the user can tap ll_menu (showMenu) or press back (isMenuShowing).
		menuleft = new MenuLeft(this, 1);
		getStroeID();
		backgroundUpadte();
		
		checkUpdateEveryday();
	}

	// Runs on every onCreate whatever the network type; when to actually check is left to
	// UpdateOperation.checkUpdateOnceADay.
	private void checkUpdateEveryday() {
		UpdateOperation Update = new UpdateOperation(this);
		Update.checkUpdateOnceADay();
	}
	
	private void backgroundUpadte() {

		// Without Wi-Fi nothing here runs; with it, the three download flags are stored as
		// background on, notify off and user check off before checkUpdateNow is called.
		if ((HttpUtil.isWiFiActive(this))) {// 仅在WiFi下后台下载

			initReceiver();// 注册监听网络改变广播
			UpdateOperation update = new UpdateOperation(this); // 检查更新

			DownloadSharedPreferences.getInstance(this).putBooleanValue("backgrouddown", true);

			DownloadSharedPreferences.getInstance(this).putBooleanValue("shownotify", false);

			DownloadSharedPreferences.getInstance(this).putBooleanValue("usercheck", false);

			update.checkUpdateNow();
		}
	}

	private void initReceiver() {

		// Registered at runtime for CONNECTIVITY_ACTION, so NetworkReceiver hears connectivity
		// changes only while this registration lasts.
		BroadcastReceiver mReceiver = new NetworkReceiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, mFilter);

	}

	private void changeFonts() {
		// The whole content tree gets one typeface first; the title's own font is set afterwards
		// so it overrides the first pass for that view.
		FontManager.changeFonts((ViewGroup) findViewById(android.R.id.content), MainActivity.this,
				"fonts/xiyuan.ttf");
		FontManager.setFont(tv_top_title, MainActivity.this, "fonts/zhunyuan.ttf");
	}

	@Override
	public void onDestroy() {
		// ShareSDK is stopped here, pairing with initSDK in onCreate.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	private void initView() {

		// viewTop is looked up again here; initTitleBar already assigned the same view.
		viewTop = (LinearLayout) findViewById(R.id.view_top);
		viewBottom = (LinearLayout) findViewById(R.id.view_bottom);

		ll_enter_recommend = (LinearLayout) findViewById(R.id.ll_enter_recommend);// 首页
		ll_my_shop = (LinearLayout) findViewById(R.id.ll_my_shop);// 我的店铺
		ll_my_sales = (LinearLayout) findViewById(R.id.ll_my_sales);// 销售管理
		ll_my_info = (LinearLayout) findViewById(R.id.ll_my_info);// 个人中心

		// 找到底部的控件
		initImageViewAndTextView();
		// 初始推荐页面底部为选定状态
		changeState(R.id.ll_enter_recommend);

		// 底部控件添加监听
		ll_enter_recommend.setOnClickListener(mActionBarListener);// 推荐
		ll_my_shop.setOnClickListener(mActionBarListener);// 我的店铺
		ll_my_sales.setOnClickListener(mActionBarListener);// 销售管理
		ll_my_info.setOnClickListener(mActionBarListener);// 我的信息

		// The adapter creates no fragments; it only shows and hides the four that are added below.
		mViewPager = (ViewPager) findViewById(R.id.vPages);
		mTabPagerAdapter = new TabPagerAdapter();
		mViewPager.setAdapter(mTabPagerAdapter);
		mViewPager.setOnPageChangeListener(mTabPagerListener);
		// 开启Fragment事务
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// Fragments that the manager restored after a recreate are removed, so the new ones are not
		// laid over them.
		for (String tag : new String[]{"recomend", "myshop", "mysales", "myinfo"}) {
			Fragment restored = getSupportFragmentManager().findFragmentByTag(tag);
			if (restored != null) {
				fragmentTransaction.remove(restored);
			}
		}
		// 创建各页面的fragment并加入
		recommendFragment = new RecommendFragment();
		myshopFragment = new MyShopFragment();
		mysalesFragment = new MySalesFragment();
		myinfoFragment = new MyInfoFragment();
		// All four fragments go into the pager's container with tags and are hidden at once, so
		// only the adapter's show in instantiateItem decides what appears.
		fragmentTransaction.add(R.id.vPages, recommendFragment, "recomend");
		fragmentTransaction.add(R.id.vPages, myshopFragment, "myshop");
		fragmentTransaction.add(R.id.vPages, mysalesFragment, "mysales");
		fragmentTransaction.add(R.id.vPages, myinfoFragment, "myinfo");
		// 隐藏fragment
		fragmentTransaction.hide(recommendFragment);
		fragmentTransaction.hide(myshopFragment);
		fragmentTransaction.hide(mysalesFragment);
		fragmentTransaction.hide(myinfoFragment);
		// 提交事务
		fragmentTransaction.commit();
	}

	private void initImageViewAndTextView() {
		ivHome = (ImageView) findViewById(R.id.image_recommend);
		tvHome = (TextView) findViewById(R.id.text_recommend);
		tvShop = (TextView) findViewById(R.id.text_shop);
		ivShop = (ImageView) findViewById(R.id.image_shop);
		ivProfit = (ImageView) findViewById(R.id.image_profit);
		tvProfit = (TextView) findViewById(R.id.text_profit);
		ivMy = (ImageView) findViewById(R.id.image_myinfo);
		tvMy = (TextView) findViewById(R.id.text_myinfo);
	}

	/**
	 * 转换 Footer状态
	 * 
	 * @param state
	 *            状态
	 */
	private void changeState(final int state) {
		// state is a tab layout id: each case selects one icon and gives its label the selected
		// colour, and resets the other three; any other id leaves the footer as it is.
		switch (state) {
			case R.id.ll_enter_recommend :// 推荐
				ivHome.setSelected(true);
				tvHome.setTextColor(getResources().getColor(R.color.bottom_selected));
				tvShop.setTextColor(getResources().getColor(
						R.color.default_text_description));
				ivShop.setSelected(false);
				tvProfit.setTextColor(getResources().getColor(R.color.default_text_description));
				ivProfit.setSelected(false);
				tvMy.setTextColor(getResources().getColor(R.color.default_text_description));
				ivMy.setSelected(false);
				break;
			case R.id.ll_my_shop :// 我的店铺
				ivHome.setSelected(false);
				tvHome.setTextColor(getResources().getColor(R.color.default_text_description));
				tvShop.setTextColor(getResources().getColor(R.color.bottom_selected));
				ivShop.setSelected(true);
				tvProfit.setTextColor(getResources().getColor(R.color.default_text_description));
				ivProfit.setSelected(false);
				tvMy.setTextColor(getResources().getColor(R.color.default_text_description));
				ivMy.setSelected(false);
				break;
			case R.id.ll_my_sales :// 销售管理
				ivHome.setSelected(false);
				tvHome.setTextColor(getResources().getColor(R.color.default_text_description));
				tvShop.setTextColor(getResources().getColor(
						R.color.default_text_description));
				ivShop.setSelected(false);
				tvProfit.setTextColor(getResources().getColor(R.color.bottom_selected));
				ivProfit.setSelected(true);
				tvMy.setTextColor(getResources().getColor(R.color.default_text_description));
				ivMy.setSelected(false);
				break;
			case R.id.ll_my_info :// 个人中心
				ivHome.setSelected(false);
				tvHome.setTextColor(getResources().getColor(R.color.default_text_description));
				tvShop.setTextColor(getResources().getColor(R.color.default_text_description));
				ivShop.setSelected(false);
				tvProfit.setTextColor(getResources().getColor(R.color.default_text_description));
				ivProfit.setSelected(false);
				tvMy.setTextColor(getResources().getColor(R.color.bottom_selected));
				ivMy.setSelected(true);
				break;
		}
	}

	/**
	 * 初始化头部
	 */
	private void initTitleBar() {

		viewTop = (LinearLayout) findViewById(R.id.view_top);

		ll_menu = (LinearLayout) findViewById(R.id.ll_menu);
		img_cart = (LinearLayout) findViewById(R.id.img_cart);
		top_search_bar = (RelativeLayout) findViewById(R.id.top_search_bar);
 		tv_top_title = (TextView) findViewById(R.id.tv_top_title);

		// These settings match what onPageSelected sets for pages 0 and 1, the state shown before
		// any page change.
		ll_menu.setVisibility(View.VISIBLE);
		img_cart.setVisibility(View.VISIBLE);
		img_cart.setOnClickListener(mActionBarListener);
		top_search_bar.setVisibility(View.VISIBLE);

		tv_search_text = (TextView) findViewById(R.id.tv_search_text);
		tv_search_text.setVisibility(View.VISIBLE);

		ll_menu.setOnClickListener(mActionBarListener);
		top_search_bar.setOnClickListener(mActionBarListener);
	}

	/**
	 * 初始化主页菜单按钮
	 */
	private void initRecomendMunu(){
	}
	
	/**
	 * 初始化门店菜单按钮
	 */
	private void initmyshopMunu(){
	}

	
	/**
	 * 初始化营销菜单按钮
	 */
	private void initmySalesMunu(){
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Only one task runs at a time; stopAllTask clears the field, so each resume after a pause
		// starts a new task.
		if (initAppTask == null) {
			initAppTask = new InitAppTask(mContext, handler);
			initAppTask.execute("");
		}
	}

	@Override
	protected void onPause() {
		// isForeground is static, so its value is shared by every instance of this activity.
		isForeground = false;
		super.onPause();
		StatService.onPause(this);
		// Cancelling on pause also dismisses the progress dialog, so neither outlives the visible
		// screen.
		stopAllTask();
	}

	@Override
	public void onBackPressed() {
		// Back is handled in order: close search first, then the shop's goods filter drop-down
		// while that page is visible and the side menu is closed; otherwise the exit dialog is
		// shown.
		if (topsearch == true) {
			setSearchGone();
		} else if (myshopFragment.pwGoodCtgLeftMenu != null
				&& myshopFragment.pwGoodCtgLeftMenu.isShowing() && myshopFragment.TAG_VISIBLE
				&& !menuleft.isMenuShowing()) {
			myshopFragment.dismissGoodsFilterDropMenu();
		} else {
			LoginLogoutAction.showExitDialog(this);
		}

	}

	/**
	 * 处理点击事件
	 * 
	 * @Title: onClick
	 * @Description: 处理点击事件
	 * @param v
	 */
	public void onClick(final View v) {
	}

	private void setSearchGone() {
	}

	/**
	 * 
	 * @param searchText
	 */
	private void searchGoods(String searchText) {
	}

	// Runs for swipes and for tab taps alike, since taps go through setCurrentItem.
	private class TabPagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(final int position, final float positionOffset,
				final int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(final int position) {
			Log.i("mActionBarListener", "onPageSelected-position=" + position);
			// index is stored first so a later InitAppSuccess clears the cache of the page the
			// user is on.
			index = position;
			if (position == 0) {// 推荐
				// 改变标题位置底部状态
				changeState(R.id.ll_enter_recommend);
				ll_menu.setVisibility(View.VISIBLE);
				img_cart.setVisibility(View.VISIBLE);
				top_search_bar.setVisibility(View.VISIBLE);
				tv_top_title.setVisibility(View.GONE);
				// Pages 0 and 1 keep the search bar and cart and differ only in the search hint;
				// pages 2 and 3 hide them and show a plain title.
				tv_search_text.setText(getString(R.string.layout_activitysearch_key));

				// All four fragments stay added the whole time, so exactly one is told it is
				// user-visible on each page change.
				recommendFragment.setUserVisibleHint(true);
				myshopFragment.setUserVisibleHint(false);
				mysalesFragment.setUserVisibleHint(false);
				myinfoFragment.setUserVisibleHint(false);

			} else if (position == 1) {// 我的店铺
				// 改变标题位置底部状态
				changeState(R.id.ll_my_shop);
				ll_menu.setVisibility(View.VISIBLE);
				img_cart.setVisibility(View.VISIBLE);
				top_search_bar.setVisibility(View.VISIBLE);
				tv_top_title.setVisibility(View.GONE);
				tv_search_text.setText(getString(R.string.layout_activitysearch_myshop));
				
				
				recommendFragment.setUserVisibleHint(false);
				myshopFragment.setUserVisibleHint(true);
				mysalesFragment.setUserVisibleHint(false);
				myinfoFragment.setUserVisibleHint(false);

			} else if (position == 2) { // 营销管理

				changeState(R.id.ll_my_sales);
				ll_menu.setVisibility(View.VISIBLE);
				img_cart.setVisibility(View.GONE);
				top_search_bar.setVisibility(View.GONE);
				tv_top_title.setVisibility(View.VISIBLE);
				tv_top_title.setText(getString(R.string.view_bottom_my_sales));

				recommendFragment.setUserVisibleHint(false);
				myshopFragment.setUserVisibleHint(false);
				mysalesFragment.setUserVisibleHint(true);
				myinfoFragment.setUserVisibleHint(false);
				

			} else if (position == 3) { // "我的"
				// 改变标题位置底部状态
				changeState(R.id.ll_my_info);

				ll_menu.setVisibility(View.VISIBLE);
				img_cart.setVisibility(View.GONE);
				top_search_bar.setVisibility(View.GONE);
				tv_top_title.setVisibility(View.VISIBLE);
				tv_top_title.setText(getString(R.string.view_bottom_myinfo));

				recommendFragment.setUserVisibleHint(false);
				myshopFragment.setUserVisibleHint(false);
				mysalesFragment.setUserVisibleHint(false);
				myinfoFragment.setUserVisibleHint(true);
			}

		}

		@Override
		public void onPageScrollStateChanged(final int state) {
		}
	}

	// Adapter over a fixed set of fragments: instantiateItem shows one, destroyItem hides it, and
	// none is ever added or removed here; the changes made during one pager update are gathered in
	// a single transaction.
	private class TabPagerAdapter extends PagerAdapter {

		/**
		 * Fragment事务管理
		 */
		private FragmentTransaction mCurTransaction = null;

		/**
		 * Fragment管理
		 */
		private final FragmentManager mFragmentManager;

		/**
		 * 构造
		 * 
		 */
		public TabPagerAdapter() {
			mFragmentManager = getSupportFragmentManager();
		}

		@Override
		public void destroyItem(final View container, final int position, final Object object) {
			// Opened lazily so that all destroy and instantiate calls of one pager update share
			// one transaction.
			if (mCurTransaction == null) {
				mCurTransaction = mFragmentManager.beginTransaction();
			}
			mCurTransaction.hide((Fragment) object);
		}

		@Override
		public void finishUpdate(final View container) {
			if (mCurTransaction != null) {
				// commitAllowingStateLoss does not throw when the state has already been saved;
				// executePendingTransactions then applies the change at once, so fragment views
				// exist when the pager calls isViewFromObject.
				mCurTransaction.commitAllowingStateLoss();
				// The field is cleared after the commit so the next update opens a fresh
				// transaction.
				mCurTransaction = null;
				mFragmentManager.executePendingTransactions();
			}
		}

		@Override
		public int getCount() {
			return COUNT_VIEW_PAGE;
		}

		/**
		 * 实例化一个未被实例化的Item项
		 * 
		 * @Title: instantiateItem
		 * @Description: 实例化一个未被实例化的Item项
		 * @param container
		 *            Item项的容器
		 * @param position
		 *            位置
		 * @return Object 添加后的Item
		 * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view.View,
		 *      int)
		 */
		@Override
		public Object instantiateItem(final View container, final int position) {
			if (mCurTransaction == null) {
				mCurTransaction = mFragmentManager.beginTransaction();
			}
			Fragment f = null;
			f = getFragment(position);
			// show, not add: the fragments were added in initView, and the returned fragment is
			// the key the pager later passes to destroyItem and isViewFromObject.
			mCurTransaction.show(f);
			return f;
		}

		/**
		 * 获取位置对应的Fragment
		 * 
		 * @Title: getFragment
		 * @Description: 获取位置对应的Fragment
		 * @param position
		 *            位置
		 * @return Fragment 对应位置的Fragment
		 */
		private Fragment getFragment(final int position) {
			Log.i(TAG, "getFragment-position="+ position);
			final Fragment fragment;
			// Maps positions 0 to 3 to the four fields; any other position throws, and getCount of
			// 4 keeps the pager inside that range.
			if (position == 0) {// 首页
				fragment = recommendFragment;
			} else if (position == 1) {// 我的店铺
				fragment = myshopFragment;
			} else if (position == 2) { // 销售管理
				fragment = mysalesFragment;
			} else if (position == 3) { // 个人中心
				fragment = myinfoFragment;
			} else {
				throw new IllegalArgumentException("position: " + position);
			}
			return fragment;
		}

		@Override
		public boolean isViewFromObject(final View view, final Object object) {
			// A page matches when the view is the fragment's root view; before the fragment has
			// created its view this gives false.
			return ((Fragment) object).getView() == view;
		}

		@Override
		public void restoreState(final Parcelable state, final ClassLoader loader) {
		}

		/**
		 * The pager keeps no state of its own; fragments that the manager restores are removed in
		 * initView instead.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(final View container) {
		}
	}

	private void getStroeID() {
		// Assigns the field declared further down in the class, so it is set from the first
		// onCreate.
		sharedPreferencesHelper = SharedPreferencesHelper.getInstance(this);
		String s = sharedPreferencesHelper.getStringValue("myshop");
		try {
			// A null string leaves storeId unchanged; text such as {"id":25} gives 25, and
			// malformed JSON or a missing "id" throws JSONException, which is only printed.
			if (s != null) {
				JSONObject jsonObject = new JSONObject(s);
				if (jsonObject != null) {
					storeId = jsonObject.getInt("id");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// SYSTEM_HIGH_PRIORITY puts this receiver ahead of lower-priority ones when the broadcast
		// is delivered in order.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The text takes one "message : ..." line and adds an "extras : ..." line only when
			// extras is not empty, e.g. "message : hi\nextras : {}\n".
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				if (!ZteUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
			}
		}
	}

	// Action the message receiver filters on; the KEY_ constants name the intent extras it reads.
	public static final String MESSAGE_RECEIVED_ACTION = "com.chinamobile.hejushushang.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	public static boolean isForeground = false;

	// Static, so the managers are shared by every instance of this activity.
	public static NotificationManager messageNotificatioManager = null;
	public static NotificationManager messageNewNotificatioManager = null;

	private static final int ADD_GOODS_SUCCESS = 1;
	private SharedPreferencesHelper sharedPreferencesHelper;
	private MessageReceiver mMessageReceiver;
	
	private void addmessagePendingIntent(String info) {
		// Only fills in fields: messageNotification and messageIntent must already be set before
		// this runs.
		messageNotification.icon = R.drawable.ic_launcher;
		// 设置声音
		messageNotification.defaults = Notification.DEFAULT_SOUND;
		messageNotification.flags = Notification.FLAG_AUTO_CANCEL;

		messageIntent.putExtra("salesorder", info);
		messagePendingIntent = PendingIntent.getActivity(this, 0,
				messageIntent, 0);
	}

	private Notification messageNotification = null;
	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;

	private Notification messageNewNotification = null;
	private Intent messageNewIntent = null;
	private PendingIntent messagenewPendingIntent = null;
	
	private void addmessageNewPendingIntent(String info) {
		// 获取状态通知栏管理
		messageNewNotificatioManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		messageNewNotification.icon = R.drawable.ic_launcher;
		// 设置声音
		messageNewNotification.defaults = Notification.DEFAULT_SOUND;
		messageNewNotification.flags = Notification.FLAG_AUTO_CANCEL;

		messageNewIntent.putExtra("url", info);
		messagenewPendingIntent = PendingIntent.getActivity(this, 0,
				messageNewIntent, 0);
	}
	
	// Insertion-ordered and never cleared, so tags build up across calls: initJPush(5) then
	// initJPush(7) sends the tags 5 and 7.
	private Set<String> tagSet = new LinkedHashSet<String>();

	public void initJPush(int storeId) {
		
		JPushInterface.setDebugMode(true);
		tagSet.add(String.valueOf(storeId));
		// The store id becomes both the alias and a tag, e.g. 25 gives the alias "25"; the outcome
		// arrives in mAliasCallback.
		JPushInterface.setAliasAndTags(getApplicationContext(),
				String.valueOf(storeId), tagSet, mAliasCallback);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Log.i("MainActivity", "onActivityResult" + " requestCode="
				+ requestCode + ",resultCode=" + resultCode + ",data=" + data);
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case MODIFY_PHONE_REQUEST:
			// 1 equals Activity.RESULT_FIRST_USER, not RESULT_OK (-1), so the screen that was
			// called must return that exact code.
			if (resultCode == 1) {
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
				finish();
			}
			break;
		}

	}

	// Created while the activity is built on the main thread, so handleMessage runs on the UI
	// thread and may touch views and fragments.
	Handler handler = new Handler() {

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(final Message msg) {
			try {
				switch (msg.what) {
					// Message 222 carries JSON text in obj; a parse error or a missing key throws
					// and is dropped, and finally still stops the task.
					case 222 :
						InitAppSuccess(new JSONObject(msg.obj.toString()));
						break;
				}
			} catch (Exception e) {
				return;
			} finally {
				stopAllTask();
			}
		};
	};

	private void InitAppSuccess(JSONObject value) throws Exception {
		System.out.println("InitAppSuccess");
		// Passes for {"ResultCode":"1000","Data":{"IsClear":"1"}}; when Data is the text "null"
		// the check short-circuits, so getJSONObject is never reached.
		if (value.getString("ResultCode").equals("1000")
				&& (value.getString("Data").equalsIgnoreCase("null") ? false : value.getString(
						"Data").length() > 0)
				&& value.getJSONObject("Data").getString("IsClear").equals("1")) {
			// The static flags mark both pages for refresh; only the page on screen is cleared
			// right away, and on pages 2 and 3 just the flags are set.
			RecommendFragment.setClearTag();
			MyShopFragment.setRefreshGoods();
			if (index == 0) {// 首页
				recommendFragment.clearCache();
			} else if (index == 1) {// 门店
				myshopFragment.clearCache();
			}
		}
	}

	private void stopAllTask() {
		// Dismisses the dialog even when no task is running, so a second call only repeats the
		// dismissal.
		ProgressDialogOperate.dismissProgressDialog();
		if (initAppTask != null) {
			initAppTask.cancel(true);
			initAppTask = null;
		}
	}
	
	public final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			// 0 is success and 6002 a timeout, retried only while connected; any other code is
			// only logged.
			switch (code) {// 返回码
				case 0:// 设置成功
					logs = "Set tag and alias success";
					Log.i(TAG, logs);
					break;
				case 6002:// 超时，网络可用时重新设置
					logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
					Log.i(TAG, logs);
					if (ZteUtil.isConnected(getApplicationContext())) {
						// The retry passes no callback, so its outcome is not reported back here.
						JPushInterface.setAliasAndTags(getApplicationContext(), null, tags);
					}else{
						Log.i(TAG, "No network");
					}
					break;

				default :
					logs = "Failed with errorCode = " + code;
					Log.i(TAG, logs);
			}
		}

	};


}

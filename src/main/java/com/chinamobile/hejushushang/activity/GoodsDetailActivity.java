/*
 * Shows one product's detail screen: onCreate reads the launch extras and shared preferences, then
 * starts GetProductByIdTask, and the shared handler receives that task's reply (and the replies of
 * the praise and add-to-shop tasks) on the main thread. handleGetProductInfo then fills the header
 * texts, the buy and cart button states, the gift and seven-day return rows, and the image pager
 * with its indicator dots, and it loads the product page URL into the WebView. Clicks on praise,
 * add, buy and cart start tasks or open ChooseInfoDialog. Each pending task is kept in a field
 * that is nulled when its reply arrives, so a new one can start. The system back key and the back
 * button both set the activity result from addGood, addGoodRet, addPraiseSuc and mShowLoginAD.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.HeXiaoBaoApplication;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.onekeyshare.SharePlatformUtil;
import com.chinamobile.hejushushang.task.AddPraiseTask;
import com.chinamobile.hejushushang.task.AddProductsTask;
import com.chinamobile.hejushushang.task.GetProductByIdTask;
import com.chinamobile.hejushushang.util.ChooseInfoDialog;
import com.chinamobile.hejushushang.util.MyViewPager;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class GoodsDetailActivity extends FragmentActivity implements
		View.OnClickListener {
	private View ll_good_comment;
	private LinearLayout ll_related_product;
	/**
	 * Non-null only while an add-to-shop request is pending; onClick starts a new one only when
	 * this is null, and the handler or stopAllTask clears it.
	 */
	private AddProductsTask addProductsTask = null;
	/**
	 * Set when a praise reply succeeds; on back it triggers MyShopFragment.setRefreshGoods and is
	 * then reset.
	 */
	private boolean addPraiseSuc = false;
	private LinearLayout ll_goodpraise, ll_freeshipping, ll_getmore;
	private Context mContext;
	private Button btn_buy, btn_cart;
	/**
	 * True for limited sales: it is set from the isHotSale extra, from ACTIVITY_TYPE "5", or from
	 * a non-zero TotalLimit in the product data. It hides the cart in initview, gates the buy
	 * button and skips the IsAdded branch.
	 */
	private Boolean isHotSale = false;
	private ImageView[] imageViews;
	private MyViewPager viewPager;
	private LinearLayout viewGroup;
	private TextView tv_brand_name, tv_header_title, tv_header_oldprice,
			tv_header_praisnum, tv_seven_deal, tv_header_price,
			tv_header_rebate;
	private WebView webview;
	private String storeId, mobile;
	private ImageView ic_migu;
	private ImageView iv_praise, iv_share, iv_add;
	private LinearLayout ll_back;
	private TextView tv_top_title;
	private ImageView imageView;
	private TextView tv_trans_price, tv_header_stock, tv_header_sold,
			tv_getmore, tv_header_limit_num, tv_migu_num, tv_gift;
	private TextView tv_brand_tel, tv_platform_tel;
	private ImageView img_seven_deal;
	GetProductByIdTask mGetProductByIdTask;
	private ImageButton img_cart;
	/**
	 * From the isStartBuy extra; when it is false in a hot sale, the buy button stays disabled and
	 * shows the buttonMessage extra or a default label.
	 */
	private Boolean isStartBuy = false;
	/**
	 * True when the product data reports IsAdded 0 outside hot sales; it enables the add icon,
	 * feeds the dialog flag and decides the back result.
	 */
	private boolean addGood = false;
	/**
	 * Set once an add-to-shop reply (124 or 217) arrives; together with addGood it makes back
	 * return add_goods_id.
	 */
	private boolean addGoodRet = false;
	private AddPraiseTask addPraiseTask;
	private SharedPreferencesHelper sharedPreferencesHelper;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		mContext = this;
		// isHotSale must be known before initview, which hides the cart button for hot sales.
		isHotSale = getIntent().getExtras().getBoolean("isHotSale", false);
		isStartBuy = getIntent().getExtras().getBoolean("isStartBuy", false);
		// activityId and actid both come from the activityId extra: activityId picks the request
		// type and the dialog activity parameter, and actid goes to setOrderParams.
		activityId = getIntent().getIntExtra("activityId", 0);
		ACTIVITY_TYPE = getIntent().getExtras().getString("ACTIVITY_TYPE", "");
		actid = getIntent().getIntExtra("activityId", 0);
		orderStyleid=getIntent().getIntExtra("orderStyleid", 0);
		orderType=getIntent().getIntExtra("orderType", 0);
		if (ACTIVITY_TYPE.equals("5")) {
			isHotSale = true;
		}
		if (getIntent().getBooleanExtra("show_login_ad", false)) {
			mShowLoginAD = true;
		}
		// initview must run before the task starts, because handleGetProductInfo writes into the
		// views it finds; the product id is read after it but before the request that uses it.
		initview();
		getStoreID();
		id = getIntent().getExtras().getString("id", "");
		runGetProductByIdTask();
	}

	/**
	 * Builds the request parameters {id, "0", type, activityId}. With a positive activityId the
	 * type comes from ACTIVITY_TYPE ("4" gives qgactive, "5" gives bkactive, anything else gives
	 * ztactive); for example, ACTIVITY_TYPE "5" with activityId 12 gives {id, "0", "bkactive",
	 * "12"}. Otherwise the last two parameters are null. The reply comes back to handler as 122 or
	 * 123.
	 */
	private void runGetProductByIdTask() {
		mGetProductByIdTask = new GetProductByIdTask(mContext, handler);
		if (activityId > 0) {
			String tempType = "ztactive";
			if (ACTIVITY_TYPE.equals("4")) {
				tempType = "qgactive";
			} else if (ACTIVITY_TYPE.equals("2")) {
				tempType = "ztactive";
			} else if (ACTIVITY_TYPE.equals("5")) {
				tempType = "bkactive";
			}
			String[] params = { id, "0", tempType, activityId + "" };
			mGetProductByIdTask.execute(params);
		} else {
			String[] params = { id, "0", null, null };
			mGetProductByIdTask.execute(params);
		}
	}

	/**
	 * Cancels and drops every pending task; nulling the fields lets the click guards start new
	 * ones. Called for messages 155 and 0, and on a JSON parse failure.
	 */
	protected void stopAllTask() {
		if (mGetProductByIdTask != null) {
			mGetProductByIdTask.cancel(true);
			mGetProductByIdTask = null;
		}
		if (addPraiseTask != null) {
			addPraiseTask.cancel(true);
			addPraiseTask = null;
		}
		if (addProductsTask != null) {
			addProductsTask.cancel(true);
			addProductsTask = null;
		}
	}

	/**
	 * Called from message 122 with the unwrapped Data object, which it keeps in mJsonObject for
	 * share, buy and cart. A missing key raises JSONException, which leaves the rest of the screen
	 * unfilled from that point on.
	 */
	private void handleGetProductInfo(JSONObject jsonObject) {
		try {
			mJsonObject = jsonObject;
			tv_header_title.setText(jsonObject.getString("ProductName"));
			SpannableString ss = new SpannableString(
					getString(R.string.GoodsDetailActivity_oldprice)
							+ jsonObject.getString("MarketPrice"));
			// The strikethrough starts at index 4, so the first four characters of the combined
			// text stay plain and the rest, including MarketPrice, is struck.
			ss.setSpan(new StrikethroughSpan(), 4, ss.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			tv_header_oldprice.setText(ss);
			String praisnum = jsonObject.getString("Superb");
			// A praise count of "0" shows the not-yet-praised icon; any other value shows the
			// praised one.
			if (praisnum.equals("0")) {
				iv_praise.setBackgroundResource(R.drawable.ic_wish_praise);
			} else {
				iv_praise.setBackgroundResource(R.drawable.img_praise);
			}
			tv_header_praisnum.setText(jsonObject.getString("Superb"));
			tv_header_price.setText(getString(R.string.common_money_unit)
					+ jsonObject.getString("SellPrice"));
			tv_header_rebate.setText(getString(R.string.GoodsDetailActivity_rebate)
					+ jsonObject.getString("Rebates"));
			tv_header_stock.setText(getString(R.string.GoodsDetailActivity_stock)
					+ jsonObject.getString("Stock"));
			tv_header_sold.setText(getString(R.string.GoodsDetailActivity_sales)
					+ jsonObject.getString("Sales"));
			CommentUrl = jsonObject.getString("CommentUrl");
			if (jsonObject.getString("integral") != null
					&& !jsonObject.getString("integral").equals("0")) {
				tv_migu_num.setVisibility(View.VISIBLE);
				ic_migu.setVisibility(View.VISIBLE);
				tv_migu_num.setText(jsonObject.getString("integral")
						+ getString(R.string.GoodsDetailActivity_migu_num));
			} else {
				tv_migu_num.setVisibility(View.GONE);
				ic_migu.setVisibility(View.GONE);
			}

			// A non-zero TotalLimit shows the limit (for example, 2 gives 限购2件) and forces
			// isHotSale, which changes the buy checks and skips the IsAdded branch below.
			if (jsonObject.getInt("TotalLimit") != 0) {
				tv_header_limit_num.setVisibility(View.VISIBLE);
				tv_header_limit_num.setText("限购"
						+ jsonObject.getInt("TotalLimit") + "件");
				isHotSale = true;
			} else {
				tv_header_limit_num.setVisibility(View.GONE);
			}

			if (jsonObject.getString("Is_freepost").equals("1")) {
				tv_trans_price
						.setText(getString(R.string.GoodsDetailActivity_freepost));
				tv_trans_price.setTextColor(getResources().getColor(
						R.color.white));
				tv_trans_price.setBackgroundColor(getResources().getColor(
						R.color.red));
			} else {
				tv_trans_price.setText(getString(R.string.common_money_unit)
						+ jsonObject.getString("Postage"));
			}

			// Stock is compared as the string "0"; the hot-sale blocks after this can override the
			// buy button state set here.
			if (jsonObject.getString("Stock").equals("0")) {
				btn_buy.setEnabled(false);
				btn_cart.setEnabled(false);
				btn_buy.setBackgroundColor(getResources().getColor(
						R.color.Recommend_background));
				btn_buy.setText(getString(R.string.sale_flash_out));
				btn_buy.setTextColor(Color.BLACK);
			} else {
				btn_buy.setEnabled(true);
				btn_cart.setEnabled(true);
				btn_buy.setBackgroundColor(getResources().getColor(
						R.color.default_color_red));
				btn_buy.setTextColor(Color.WHITE);
			}
			// Order matters here. If IsCanBuy is false the button reads 马上开抢, but if isStartBuy is
			// also false the next block overwrites the text with buttonMessage or 即将开抢 and turns
			// it black.
			if (isHotSale) {
				if (!jsonObject.getBoolean("IsCanBuy")) {
					btn_buy.setEnabled(false);
					btn_buy.setBackgroundColor(getResources().getColor(
							R.color.Recommend_background));
					btn_buy.setText("马上开抢");
				}
			}
			if (isHotSale) {
				if (!isStartBuy) {
					btn_buy.setEnabled(false);
					btn_buy.setBackgroundColor(getResources().getColor(
							R.color.Recommend_background));
					btn_buy.setTextColor(Color.BLACK);
					if (!TextUtils.isEmpty(getIntent().getExtras().getString(
							"buttonMessage", ""))) {
						btn_buy.setText(getIntent().getExtras().getString(
								"buttonMessage", ""));
					} else {
						btn_buy.setText("即将开抢");
					}
				}
			}
			jqid = jsonObject.getString("JgId");
			JgName = jsonObject.getString("BusinessName");
			tv_brand_name.setText(JgName);

			String businessPhone = jsonObject.getString("BusinessPhone");
			tv_brand_tel
					.setText(getString(R.string.GoodsDetailActivity_brand_tel)
							+ businessPhone);
			tv_brand_tel.setTag(businessPhone);
			tv_brand_tel.setOnClickListener(this);
			JgPhone = jsonObject.getString("JgPhone");
			tv_platform_tel.setText(getString(R.string.GoodsDetailActivity_platform_tel)
					+ JgPhone);
			tv_platform_tel.setTag(JgPhone);
			tv_platform_tel.setOnClickListener(this);
			// 赠品
			JSONArray giftJsonArray = jsonObject.getJSONArray("Gifts");

			// 7天退换货
			int returnMoney7day = jsonObject.getInt("ReturnMoney7day");

			String support = getString(R.string.GoodsDetailActivity_seven_deal);
			String notsupport = getString(R.string.GoodsDetailActivity_not_seven_deal);
			// ReturnMoney7day 0 means no seven-day returns; any other value shows support.
			if (returnMoney7day == 0) {
				img_seven_deal.setBackgroundResource(R.drawable.ic_not_support);

				tv_seven_deal.setText(notsupport);
			} else {
				img_seven_deal.setBackgroundResource(R.drawable.img_right);
				tv_seven_deal.setText(support);
			}

			// With gifts, ll_freeshipping gets extra vertical margins (12 px top, 6 px bottom),
			// and the gift names are joined by a newline plus five tabs, with no separator after
			// the last. For example, gifts A and B give the label, then A, a newline, five tabs,
			// and B.
			if (giftJsonArray.length() > 0) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_freeshipping
						.getLayoutParams();
				lp.setMargins(0, 12, 0, 6);

				ll_freeshipping.setLayoutParams(lp);
				tv_gift.setVisibility(View.VISIBLE);
				StringBuilder giftString = new StringBuilder();
				giftString
						.append(getString(R.string.GoodsDetailActivity_gift));
				for (int i = 0; i < giftJsonArray.length(); i++) {
					JSONObject giftJsonObject = giftJsonArray
							.getJSONObject(i);
					giftString.append(giftJsonObject.get("ProductName"));
					if (i != giftJsonArray.length() - 1)
						giftString.append("\n\t\t\t\t\t");
				}
				tv_gift.setText(giftString.toString());
			} else {
				tv_gift.setVisibility(View.GONE);
			}
			JSONArray path = jsonObject.getJSONArray("Albums");
			int IsAdded = jsonObject.getInt("IsAdded");
			// Outside hot sales, IsAdded 0 shows the add icon instead of share and sets addGood.
			// The cart is shown either way here, though orderType below can hide it.
			if (!isHotSale) {
				if (IsAdded == 0) {
					// 没有添加
					iv_share.setVisibility(View.GONE);
					iv_add.setVisibility(View.VISIBLE);
					addGood = true;
					btn_cart.setVisibility(View.VISIBLE);
				} else// 已经添加, 显示购物车和分享按钮
				{
					iv_share.setVisibility(View.VISIBLE);
					iv_add.setVisibility(View.GONE);
					addGood = false;
					btn_cart.setVisibility(View.VISIBLE);
				}
			}
			// Album paths are appended to the existing list, and only then is the adapter
			// attached, so getCount sees them.
			if (imglist == null) {
				imglist = new ArrayList<String>();
			}
			for (int i = 0; i < path.length(); i++) {
				String filepath = path.getJSONObject(i).getString(
						"original_path");
				imglist.add(filepath);
			}
			viewPager.setAdapter(fragmentPagerAdp);
			// 引导页底部小圆点设置
			int mpage = path.length();
			imageViews = new ImageView[mpage];

			// Indicator dots are 12 by 12 pixels with 5 px side margins. Dot 0 gets no background
			// in the loop because onPageSelected(0) below marks it selected and the rest normal.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					12, 12);
			layoutParams.setMargins(5, 0, 5, 0);

			for (int i = 0; i < mpage; i++) {
				imageView = new ImageView(mContext);
				imageView.setLayoutParams(layoutParams);
				imageViews[i] = imageView;
				if (i != 0) {
					imageViews[i]
							.setBackgroundResource(R.drawable.page_indicator);
				}
				viewGroup.addView(imageViews[i]);
			}
			guidePageChangeListener = new GuidePageChangeListener(imageViews);
			viewPager.setOnPageChangeListener(guidePageChangeListener);
			guidePageChangeListener.onPageSelected(0);

			// orderType 5 hides the cart, overriding the isHotSale and IsAdded choices above.
			if (orderType==5) {
				btn_cart.setVisibility(View.GONE);
			}else {
				btn_cart.setVisibility(View.VISIBLE);
			}
			
			// Login-ad entries show share instead of add, whatever IsAdded said.
			if (mShowLoginAD) {// 登录专区显示
				iv_share.setVisibility(View.VISIBLE);
				iv_add.setVisibility(View.GONE);
			}

			// The product page loads last, so a JSONException earlier in this method skips it.
			loadUrl(mJsonObject.getString("Url"));
			webview.invalidate(); // make sure that it updated
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private String id;
	/**
	 * Receives every task reply, with msg.obj carrying the JSON text; the progress dialog is
	 * dismissed first for every message.
	 */
	Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogOperate.dismissProgressDialog();

			JSONObject jsonObject = null;
			try {
				if (msg.obj != null) {
					jsonObject = new JSONObject(msg.obj.toString());
					// Data is unwrapped only when it is not the text "null" and is longer than
					// five characters. For example, Data "{}" stays wrapped, so such replies read
					// their keys from the outer object.
					if (!jsonObject.getString("Data").equals("null")
							&& jsonObject.getString("Data").length() > 5) {
						jsonObject = new JSONObject(jsonObject
								.getString("Data"));

					}
				}
				switch (msg.what) {
				// For a praise reply, Message is read from the outer object, while curCount comes
				// from the unwrapped Data.
				case 213:// 点赞成功
					addPraiseSuc = true;
					addPraiseTask = null;
					Toast.makeText(mContext,
							new JSONObject(msg.obj.toString()).getString("Message"),
							Toast.LENGTH_SHORT).show();
					tv_header_praisnum.setText(jsonObject.getString("curCount"));
					iv_praise.setBackgroundResource(R.drawable.img_praise);

					break;
				case 214:
					addPraiseTask = null;
					Toast.makeText(mContext,
							new JSONObject(msg.obj.toString()).getString("Message"),
							Toast.LENGTH_SHORT).show();
					break;

				// Replies 124 and 217 both mark the product as added, swap add for share and ask
				// MyShopFragment to refresh; only 124 shows the server Message.
				case 124:
					addProductsTask = null;
					addGoodRet = true;
					MyShopFragment.setRefreshGoods();
					iv_share.setVisibility(View.VISIBLE);
					iv_add.setVisibility(View.GONE);
					Toast.makeText(GoodsDetailActivity.this,
							jsonObject.getString("Message"), Toast.LENGTH_SHORT)
							.show();
					break;
				case 125:
					addProductsTask = null;
					Toast.makeText(GoodsDetailActivity.this,
							jsonObject.getString("Message"), Toast.LENGTH_SHORT)
							.show();
					break;

				// Product loaded; clearing the task field first lets a later request start.
				case 122:
					mGetProductByIdTask = null;
					handleGetProductInfo(jsonObject);
					break;
				case 123:
					mGetProductByIdTask = null;
					Toast.makeText(mContext, getString(R.string.common_network_timeout),
							Toast.LENGTH_SHORT).show();
					break;
				case 217:
					addProductsTask = null;
					addGoodRet = true;
					MyShopFragment.setRefreshGoods();
					iv_share.setVisibility(View.VISIBLE);
					iv_add.setVisibility(View.GONE);
					break;
				// 155 cancels every pending task; 0 does the same after a timeout toast.
				case 155:
					stopAllTask();
					break;
				case 0:
					Toast.makeText(mContext, getString(R.string.common_network_timeout),
							Toast.LENGTH_SHORT).show();
					stopAllTask();
					break;
				}
			} catch (JSONException e) {
				// Any parse failure, including a missing Message or curCount, cancels all pending
				// tasks.
				stopAllTask();
				e.printStackTrace();
			}
		};
	};
	private String jqid = "";
	private String JgName = null;
	private String JgPhone = null;
	private int actid=0;
	private int orderStyleid =0;//订单活动类型
	private int orderType =0;//订单商品类型

	private String ACTIVITY_TYPE = "";
	private String CommentUrl;
	private JSONObject mJsonObject;
	private boolean mShowLoginAD = false;
	private boolean showShareCredit = true;
	private int activityId;
	private static final JSONArray jsonObject = null;

	/**
	 * Binds views and listeners and configures the WebView. It runs before any product data
	 * exists, so the buy and cart clicks must check mJsonObject.
	 */
	private void initview() {

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(this);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText(getString(R.string.myshop_product_info));
		img_cart = (ImageButton) findViewById(R.id.img_cart);
		img_cart.setVisibility(View.VISIBLE);
		img_cart.setOnClickListener(this);
		ll_goodpraise = (LinearLayout) findViewById(R.id.ll_goodpraise);
		ll_goodpraise.setOnClickListener(this);

		ll_freeshipping = (LinearLayout) findViewById(R.id.ll_freeshipping);

		tv_migu_num = (TextView) findViewById(R.id.tv_migu_num);

		ic_migu = (ImageView) findViewById(R.id.iv_migu);

		btn_buy = (Button) findViewById(R.id.btn_buy);
		btn_buy.setOnClickListener(this);
		btn_cart = (Button) findViewById(R.id.btn_cart);
		btn_cart.setOnClickListener(this);
		iv_praise = (ImageView) findViewById(R.id.iv_praise);
		img_seven_deal = (ImageView) findViewById(R.id.img_seven_deal);
		tv_seven_deal = (TextView) findViewById(R.id.tv_seven_deal);
		tv_header_praisnum = (TextView) findViewById(R.id.tv_header_praisnum);
		tv_header_price = (TextView) findViewById(R.id.tv_header_price);
		tv_header_oldprice = (TextView) findViewById(R.id.tv_header_oldprice);
		tv_header_rebate = (TextView) findViewById(R.id.tv_header_rebate);
		tv_trans_price = (TextView) findViewById(R.id.tv_trans_price);
		tv_header_limit_num = (TextView) findViewById(R.id.tv_header_limit_num);
		tv_header_stock = (TextView) findViewById(R.id.tv_header_stock);
		tv_header_sold = (TextView) findViewById(R.id.tv_header_sold);
		tv_gift = (TextView) findViewById(R.id.tv_gift);
		tv_header_title = (TextView) findViewById(R.id.tv_header_title);
		tv_brand_tel = (TextView) findViewById(R.id.tv_brand_tel);
		tv_platform_tel = (TextView) findViewById(R.id.tv_platform_tel);
		ll_related_product = (LinearLayout) findViewById(R.id.ll_related_product);
		ll_related_product.setOnClickListener(this);
		tv_brand_name = (TextView) findViewById(R.id.tv_brand_name);

		webview = (WebView) findViewById(R.id.goods_webview);
		webview.getSettings()
				.setJavaScriptCanOpenWindowsAutomatically(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(true);
		// 启用local storage
		html5Config();

		
		// Every navigation is handled here and true is always returned. tel: links open through
		// ACTION_VIEW, pages ending in android_login_error.html are not loaded, and all other URLs
		// load in the same WebView.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//对特定的URL进行拦截时，需要在拦截处做以下判断，拨打电话呼叫提示和跳转页面不受影响。
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                    startActivity(intent);
                } else if (!url.endsWith("android_login_error.html")) {
                    view.loadUrl(url);
                }
                return true;
			}
		});

		// Downloads are handed to whichever app handles ACTION_VIEW for the URL instead of being
		// saved by the WebView.
		webview.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		viewPager = (MyViewPager) findViewById(R.id.vp_gooddetail);
		viewGroup = (LinearLayout) findViewById(R.id.viewGroup);

		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setOnClickListener(this);
		iv_add = (ImageView) findViewById(R.id.iv_add);
		iv_add.setOnClickListener(this);
		// Hot sales never offer the cart and show share from the start.
		if (isHotSale) {
			btn_cart.setVisibility(View.GONE);
			iv_share.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Enables DOM storage and the application cache, capped at 8*1024*1024 = 8388608 bytes, in the
	 * private directory from getDir("cache"), which Android names with an app_ prefix.
	 */
	private void html5Config() {
		WebSettings webseting = webview.getSettings();
		webseting.setDomStorageEnabled(true);
		webseting.setAppCacheMaxSize(8*1024*1024);
		String appCacheDir = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
		webseting.setAppCachePath(appCacheDir);
		webseting.setAllowFileAccess(true);
		webseting.setAppCacheEnabled(true);
		webseting.setCacheMode(WebSettings.LOAD_DEFAULT);
	}

	private void loadUrl(String url) {
		webview.loadUrl(url);
	}

	/**
	 * Sets the result before finishing. When launched from MyShop after a successful praise, it
	 * only refreshes that fragment. Otherwise RESULT_OK (-1) carries add_goods_id when the product
	 * was added here, and no extra when addGood was false. A login-ad launch overwrites any of
	 * these with show_login_ad.
	 */
	@Override
	public void onBackPressed() {
		if (getIntent().getBooleanExtra("isFromMyShop", false) && addPraiseSuc) {
			MyShopFragment.setRefreshGoods();
			addPraiseSuc = false;
		} else {
			if (addGood) {
				if (addGoodRet) {
					Intent intent = new Intent();
					intent.putExtra("add_goods_id", id);
					setResult(-1, intent);
				}
			} else {
				Intent intent = new Intent();
				setResult(-1, intent);
			}
		}
		if (mShowLoginAD) {
			Intent intent = new Intent();
			intent.putExtra("show_login_ad", true);
			setResult(-1, intent);
		}
		super.onBackPressed();
	}

	private List<String> imglist;
	/**
	 * Each page is a plain ImageView filled by ImageLoader from imglist. POSITION_NONE makes the
	 * pager rebuild every page whenever the data set changes, and getCount is 0 until the first
	 * product reply.
	 */
	private PagerAdapter fragmentPagerAdp = new PagerAdapter() {
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(container.getContext());
			imageView.setAdjustViewBounds(true);

			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.getInstance().displayImage(imglist.get(position),
					imageView, HeXiaoBaoApplication.setOptions());

			container.addView(imageView, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public int getCount() {
			return imglist == null ? 0 : imglist.size();
		}
	};

	// 查看图片Fragment
	public static class EnlargeFragment extends Fragment {

		/**
		 * Stores the URL in the fragment arguments, which the framework keeps across recreation;
		 * onCreateView reads it back.
		 */
		public static EnlargeFragment newInstance(String imgUrl) {
			EnlargeFragment fragment = new EnlargeFragment();
			Bundle bundle = new Bundle();
			bundle.putString("url", imgUrl);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			ImageView img = new ImageView(getActivity());
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			String imageUrl = getArguments().getString("url");
			ImageLoader.getInstance().displayImage(imageUrl, img,
					HeXiaoBaoApplication.setOptions());

			return img;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// mJsonObject is null until message 122 arrives, and it is passed to the share helper as
		// is.
		case R.id.iv_share:
			SharePlatformUtil.onShareGoods(GoodsDetailActivity.this,
					mJsonObject);
			break;
		case R.id.iv_add:
			// Starts only when the product is not yet added and no add request is pending; the
			// reply comes back as 124, 125 or 217.
			if (addGood) {
				if (addProductsTask == null) {
				ProgressDialogOperate.showProgressDialog(
						GoodsDetailActivity.this, handler);
				addProductsTask = new AddProductsTask(GoodsDetailActivity.this,
						handler);
				String[] params = new String[] { id };
				addProductsTask.execute(params);
				}
			}
			break;
		case R.id.btn_cart:
		case R.id.btn_buy:
			try {
				// Before the data loads nothing happens; once it is loaded but sold out, only a
				// toast is shown.
				if (mJsonObject == null
						|| mJsonObject.getString("Stock").equals("0")) {
					if (mJsonObject != null)
						Toast.makeText(mContext, getString(R.string.GoodsDetailActivity_saled_all),
								Toast.LENGTH_SHORT).show();
					return;
				}
				// The clicked button's text tells the dialog which action was chosen; the last
				// argument is true only while the product still needs adding to the shop.
				ChooseInfoDialog mDialog = new ChooseInfoDialog(mContext,
						handler, ((TextView) v).getText().toString(), storeId,
						mJsonObject.toString(), isHotSale,
						addGood && !addGoodRet);
				if (isHotSale) {
					mDialog.setActivityParam(activityId, mobile);
				}
				mDialog.setOrderParams(orderType,actid, orderStyleid);
				final Window window = mDialog.getWindow();
				window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
				window.setWindowAnimations(R.style.ChooseInfoDialog); // 添加动画
				mDialog.show();

				// 设置dialog宽度为屏幕宽度
				WindowManager m = getWindowManager();
				Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
				// The width is changed after show(), stretching the dialog to the full display
				// width.
				WindowManager.LayoutParams p = mDialog.getWindow()
						.getAttributes(); // 获取对话框当前的参数值
				p.width = d.getWidth(); // 宽度设置为屏幕
				mDialog.getWindow().setAttributes(p); // 设置生效
			} catch (Exception e) {
			}
			break;
		// The tag holds the phone number set in handleGetProductInfo; ACTION_DIAL only opens the
		// dialer with it.
		case R.id.tv_brand_tel:

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + v.getTag()));
			startActivity(intent);
			break;

		// jqid is empty and the names are null until the product reply arrives.
		case R.id.ll_related_product:
			Intent intentrelate = new Intent(mContext,
					RelateGoodsActivity.class);
			intentrelate.putExtra("jqid", jqid);
			intentrelate.putExtra("JgName", JgName);
			intentrelate.putExtra("JgPhone", JgPhone);

			startActivity(intentrelate);
			break;
		case R.id.tv_platform_tel:
			Intent platformTelIntent = new Intent();
			platformTelIntent.setAction(Intent.ACTION_DIAL);
			platformTelIntent.setData(Uri.parse("tel:" + v.getTag()));
			startActivity(platformTelIntent);
			break;
		case R.id.ll_back:
			// Applies the same result rules as onBackPressed, but keyed on the FromMyShop extra,
			// and then calls finish().
			if (getIntent().getBooleanExtra("FromMyShop", false) && addPraiseSuc) {
				MyShopFragment.setRefreshGoods();
				addPraiseSuc = false;
			} else {

				if (addGood) {
					if (addGoodRet) {
						Intent backintent = new Intent();
						backintent.putExtra("add_goods_id", id);
						setResult(-1, backintent);
					}
				}else {
					Intent backintent = new Intent();
					setResult(-1, backintent);
				}

			}
			if (mShowLoginAD) {
				Intent backintent = new Intent();
				backintent.putExtra("show_login_ad", true);
				setResult(-1, backintent);
			}

			finish();

			break;

		case R.id.img_cart:
			Intent buyIntent = new Intent();
			buyIntent.setClass(mContext, ShoppingCart.class);
			buyIntent.putExtra("isToCart", true);
			startActivity(buyIntent);

			break;

		case R.id.ll_goodpraise:
			// Allows one praise request at a time, and shows the progress dialog only if none is
			// already visible; the reply comes back as 213 or 214.
			if (addPraiseTask == null) {
				if (!ProgressDialogOperate.isShowing()) {
					ProgressDialogOperate.showProgressDialog(mContext, handler);
				}
				addPraiseTask = new AddPraiseTask(mContext, handler);
				String[] params = new String[] { id };
				addPraiseTask.execute(params);

			}

			break;
		default:
			break;
		}
	}

	private class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		private ImageView[] mImageViews;

		public GuidePageChangeListener(ImageView[] imageViews) {
			mImageViews = imageViews;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Marks the dot at position as selected and every other dot as normal. For example, with 3
		 * dots and position 1, dot 1 is selected and dots 0 and 2 are normal; with no dots the
		 * loop does nothing.
		 */
		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < mImageViews.length; i++) {
				mImageViews[position]
						.setBackgroundResource(R.drawable.page_indicator_sel);
				if (position != i) {
					mImageViews[i]
							.setBackgroundResource(R.drawable.page_indicator);
				}
			}
		}
	}

	private GuidePageChangeListener guidePageChangeListener;

	/**
	 * Reads the "storeid" and " username" preference entries as stored. storeId goes to
	 * ChooseInfoDialog, and mobile goes to setActivityParam for hot sales.
	 */
	private void getStoreID() {

		sharedPreferencesHelper = SharedPreferencesHelper
				.getInstance(mContext);
		storeId = sharedPreferencesHelper.getStringValue("storeid");
		mobile = sharedPreferencesHelper.getStringValue(" username");

	}

}

/*
 * Shows one product's details. onCreate reads the product id and flags from the launching intent
 * and starts GetProductByIdTask. The task reports back through the handler, which unwraps the JSON
 * "Data" object and passes it to handleGetProductInfo. That method fills the header texts, gift
 * list, seven-day badge and an image pager with dot indicators, and keeps the JSON for sharing.
 * Praise, buy and cart clicks only show a dialog that can open LoginActivity. Back navigation
 * decides which result, if any, goes to the caller.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.demo.ShareContentCustomizeDemo;
import com.chinamobile.hejushushang.onekeyshare.MySharePlatformView;
import com.chinamobile.hejushushang.onekeyshare.OnekeyShare;
import com.chinamobile.hejushushang.task.AddPraiseTask;
import com.chinamobile.hejushushang.task.AddProductsTask;
import com.chinamobile.hejushushang.task.GetProductByIdTask;
import com.chinamobile.hejushushang.util.CommonTipDialog;
import com.chinamobile.hejushushang.util.Contents;
import com.chinamobile.hejushushang.util.DownloadImageFile;
import com.chinamobile.hejushushang.util.MyViewPager;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoamGoodsDetailActivity extends FragmentActivity implements
		View.OnClickListener {

	private Context mContext;
	/**
	 * Filled by getStoreID from the shared preferences instance; only read there.
	 */
	private SharedPreferencesHelper sharedPreferencesHelper;// 作为全局数据 保存
	private TextView tv_header_title, tv_gift;
	private TextView tv_header_price;
	private TextView tv_header_oldprice;
	private TextView tv_header_praisnum;
	private TextView tv_header_stock;
	private TextView tv_header_sold, tv_getmore;
	private TextView tv_top_title, tv_seven_deal;
	private MyViewPager viewPager;
	private GuidePageChangeListener guidePageChangeListener;
	private LinearLayout ll_back, ll_goodpraise;
	private LinearLayout viewGroup;
	private List<String> imglist;
	private ImageView[] imageViews;
	private ImageView imageView, iv_praise;
	private Button btn_buy, btn_cart;
	private ImageView iv_share, iv_tocart, iv_add, img_seven_deal;
	/**
	 * Set from preferences in getStoreID, then replaced by a fixed literal in onShareGoods before
	 * it is passed to the share builder.
	 */
	private String storeId;
	private String mobile;
	private String id;//商品id
	/**
	 * Product JSON kept by handleGetProductInfo so onShareGoods can read Rebates, Id, name, image,
	 * preview URL and price later; stays null until the task succeeds.
	 */
	private JSONObject mJsonObject;
	private boolean showShareCredit = false;

	private AddProductsTask addProductsTask = null;
	GetProductByIdTask mGetProductByIdTask;
	private AddPraiseTask addPraiseTask;
	private boolean addPraiseSuc = false;
	/**
	 * From the "isHotSale" extra; when true the cart icon and button are made invisible once the
	 * product loads.
	 */
	private Boolean isHotSale = false;
	private int activityId;
	/**
	 * Set true in handleGetProductInfo for every product that is not a hot sale; onBackPressed and
	 * the back button use it with addGoodRet to pick the result returned to the caller.
	 */
	private boolean addGood = false;
	private boolean addGoodRet = false;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		mContext = this;
		// getExtras() is dereferenced directly, so the activity must be started with an extras
		// bundle or this line throws.
		isHotSale = getIntent().getExtras().getBoolean("isHotSale", false);// 获取热卖标志
		activityId = getIntent().getIntExtra("activityId", 0);
		// Views must be bound before the task starts, because the handler writes into them as soon
		// as the result arrives.
		initview();
		getStoreID();// 获取店铺ID，会员电话
		id = getIntent().getExtras().getString("id", ""); //获取商品id
		runGetProductByIdTask();
	}

	/* 运行根据商品ID获取商品信息接口 */
	private void runGetProductByIdTask() {
		mGetProductByIdTask = new GetProductByIdTask(mContext, handler);
		// Four positional string parameters for the task: the product id, the literal "0" and two
		// nulls.
		String[] params = new String[4];
		params[0] = id;
		params[1] = "0" + "";
		params[2] = null;
		params[3] = null;
		mGetProductByIdTask.execute(params);
	}

	/**
	 * Cancels each running task and clears its reference, so a later null check treats it as
	 * finished.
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
		if(addProductsTask!=null)
		{
			addProductsTask.cancel(true);
			addProductsTask=null;
		}
	}

	Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// Runs first for every message, so the progress dialog is closed whatever the outcome.
			ProgressDialogOperate.dismissProgressDialog();
			JSONObject jsonObject = null;
			try {
				if (msg.obj != null) {
					jsonObject = new JSONObject(msg.obj.toString());
					// getString throws when "Data" is absent, which lands in the catch below and
					// stops all tasks. A literal "null" string leaves jsonObject as the outer
					// envelope instead of the unwrapped data.
					String objdata = jsonObject.getString("Data");
					if (!objdata.equals("null")) {

						jsonObject = new JSONObject(jsonObject.getString("Data"));
					}
				}
				switch (msg.what) {

				case 122: // 获取商品信息成功
					// Clearing the reference marks the fetch as done, so stopAllTask will not
					// cancel it again.
					mGetProductByIdTask = null;
					handleGetProductInfo(jsonObject);
					break;
				case 0: // 网络超时
					Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
					stopAllTask();
					break;
				case 123: // 获取商品信息超时
					mGetProductByIdTask = null;
					Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
					break;
				case 155: // 无数据
					stopAllTask();
					break;
				case 214: // 点赞结果
					addPraiseTask = null;
					// The praise reply is parsed again from the raw message, because jsonObject
					// may already have been replaced by its "Data" child above, while "Message"
					// sits on the outer object.
					jsonObject = new JSONObject(msg.obj.toString());
					Toast.makeText(mContext, jsonObject.getString("Message"),
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}

			} catch (JSONException e) {
				stopAllTask();
				e.printStackTrace();
			}
		}

	};

	/**
	 * Any missing key throws JSONException, which is only printed. Views set before the failing
	 * key keep their new values and the rest stay as they were.
	 */
	private void handleGetProductInfo(JSONObject jsonObject) {
		try {
			mJsonObject = jsonObject;
			tv_header_title.setText(jsonObject.getString("ProductName"));
			SpannableString ss = new SpannableString(
					getString(R.string.GoodsDetailActivity_oldprice)
							+ jsonObject.getString("MarketPrice"));
			// Strikes through from character offset 4 to the end of the label-plus-price text; the
			// text must be at least 4 characters long or setSpan throws.
			ss.setSpan(new StrikethroughSpan(), 4, ss.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置中划线
			tv_header_oldprice.setText(ss);
			String praisnum = jsonObject.getString("Superb");
			// The praise icon depends only on whether the "Superb" count is exactly the string
			// "0".
			if (praisnum.equals("0")) {
				iv_praise.setBackgroundResource(R.drawable.ic_wish_praise);
			} else {
				iv_praise.setBackgroundResource(R.drawable.img_praise);
			}
			tv_header_praisnum.setText(jsonObject.getString("Superb"));
			tv_header_price.setText(getString(R.string.common_money_unit)
					+ jsonObject.getString("SellPrice"));
			tv_header_stock.setText(getString(R.string.GoodsDetailActivity_stock)
					+ jsonObject.getString("Stock"));
			tv_header_sold.setText(getString(R.string.GoodsDetailActivity_sales)
					+ jsonObject.getString("Sales"));
			JSONArray giftJsonArray = jsonObject.getJSONArray("Gifts");
			if (giftJsonArray.length() > 0) {

				tv_gift.setVisibility(View.VISIBLE);
				StringBuilder giftString = new StringBuilder();
				giftString.append(getString(R.string.GoodsDetailActivity_gift));
				// Names are joined with a newline plus five tabs, and there is no separator after
				// the last one. For two gifts A and B the text is the gift label, then A, a
				// newline, five tabs, then B.
				for (int i = 0; i < giftJsonArray.length(); i++) {
					JSONObject giftJsonObject = giftJsonArray.getJSONObject(i);
					giftString.append(giftJsonObject.get("ProductName"));

					if (i != giftJsonArray.length() - 1) {
						giftString.append("\n\t\t\t\t\t");
					}
				}

				tv_gift.setText(giftString.toString());

			} else {
				tv_gift.setVisibility(View.GONE);
			}
			
			//若加七天必退，则显示
			int returnMoney7day = jsonObject.getInt("ReturnMoney7day");
			if (returnMoney7day == 0) {
				img_seven_deal.setVisibility(View.GONE);
				tv_seven_deal.setVisibility(View.GONE);
			} else {
				img_seven_deal.setVisibility(View.VISIBLE);
				tv_seven_deal.setVisibility(View.VISIBLE);
			}

			JSONArray path = jsonObject.getJSONArray("Albums");
			int IsAdded = jsonObject.getInt("IsAdded");
			if (isHotSale) {//如果是热卖商品，则商品不可以加进购物车
				iv_tocart.setVisibility(View.INVISIBLE);
				btn_cart.setVisibility(View.INVISIBLE);
			} else {
				// Both branches set the same visibility and addGood values, so IsAdded does not
				// change the result here.
				if (IsAdded == 0) {
					iv_share.setVisibility(View.VISIBLE);//可以分享
					iv_add.setVisibility(View.GONE);
					addGood = true;
					iv_tocart.setVisibility(View.VISIBLE);
					btn_cart.setVisibility(View.VISIBLE);
				} else {
					iv_share.setVisibility(View.VISIBLE);
					iv_add.setVisibility(View.GONE);
					addGood = true;
					iv_tocart.setVisibility(View.VISIBLE);
					btn_cart.setVisibility(View.VISIBLE);
				}
			}
			
			// The list is created only once and album paths are appended to it. The adapter's
			// getCount reads this list, so the adapter is attached only after the list exists.
			if (imglist == null) {
				imglist = new ArrayList<String>();
			}
			for (int i = 0; i < path.length(); i++) {
				String filepath = path.getJSONObject(i).getString(
						"original_path");
				imglist.add(filepath);
			}
			viewPager.setAdapter(fragmentPagerAdp);

			int mpage = path.length();
			imageViews = new ImageView[mpage];
			// Each indicator dot is 12 by 12 pixels with 5 pixels of margin on the left and right.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(12, 12);
			layoutParams.setMargins(5, 0, 5, 0);
			// Dots after the first get the normal indicator here. The call to onPageSelected(0)
			// below then marks dot 0 as selected. With three albums, dot 0 becomes selected and
			// dots 1 and 2 stay normal.
			for (int i = 0; i < mpage; i++) { // 动态添加图片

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
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void initview() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(this);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText(getString(R.string.myshop_product_info));
		ll_goodpraise = (LinearLayout) findViewById(R.id.ll_goodpraise);
		ll_goodpraise.setOnClickListener(this);
		btn_buy = (Button) findViewById(R.id.btn_buy);
		btn_buy.setOnClickListener(this);
		btn_cart = (Button) findViewById(R.id.btn_cart);
		btn_cart.setOnClickListener(this);
		iv_praise = (ImageView) findViewById(R.id.iv_praise);
		img_seven_deal=(ImageView)findViewById(R.id.img_seven_deal);
		tv_seven_deal=(TextView)findViewById(R.id.tv_seven_deal);	
		tv_header_praisnum = (TextView) findViewById(R.id.tv_header_praisnum);
		tv_header_price = (TextView) findViewById(R.id.tv_header_price);
		tv_header_oldprice = (TextView) findViewById(R.id.tv_header_oldprice);
		tv_header_stock = (TextView) findViewById(R.id.tv_header_stock);
		tv_header_sold = (TextView) findViewById(R.id.tv_header_sold);
		tv_header_title = (TextView) findViewById(R.id.tv_header_title);

		tv_gift = (TextView) findViewById(R.id.tv_gift);
		viewPager = (MyViewPager) findViewById(R.id.vp_gooddetail);
		viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setVisibility(View.VISIBLE);
		iv_share.setOnClickListener(this);
		iv_tocart=(ImageView)findViewById(R.id.iv_tocart);
		iv_tocart.setOnClickListener(this);
		iv_add = (ImageView) findViewById(R.id.iv_add);//暂时不用这个加入购物车的按钮
		iv_add.setVisibility(View.GONE);

	}

	@Override
	public void onBackPressed() {
		// Coming from the shop with a successful praise only triggers a refresh in MyShopFragment
		// and sets no result. Otherwise, with addGood set, the product id is returned only when
		// addGoodRet is true, and with addGood unset the caller gets RESULT_OK with no extras.
		if (getIntent().getBooleanExtra("isFromMyShop", false)&&addPraiseSuc) {
			MyShopFragment.setRefreshGoods();
			addPraiseSuc=false;
		} else {
			if(addGood){
				if (addGoodRet) {
					Intent intent = new Intent();
					intent.putExtra("add_goods_id", id);
					setResult(RESULT_OK, intent);
				}
			}else {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
			}
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
	
		case R.id.iv_share:
			onShareGoods();
			break;
		case R.id.ll_back:
			// Same result logic as onBackPressed, except that this check reads the "FromMyShop"
			// extra; finish() then closes the screen.
			if (getIntent().getBooleanExtra("FromMyShop", false)&&addPraiseSuc) {
				MyShopFragment.setRefreshGoods();
				addPraiseSuc=false;
			}else {
				if (addGood) {
					if (addGoodRet) {
						Intent intent = new Intent();
						intent.putExtra("add_goods_id", id);
						setResult(RESULT_OK, intent);
					}
				}else {
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
				}
			}
			finish();
			break;
		// Praise, buy and both cart controls do nothing but show a tip dialog. Its confirm button
		// leads to the login screen.
		case R.id.ll_goodpraise:
			showTip(R.string.goods_praise_roam);
			break;
		case R.id.btn_buy:
			showTip(R.string.goods_detail_roam);
			break;
		case R.id.btn_cart:
			showTip(R.string.goods_detail_roam);
			break;
		case R.id.iv_tocart:
			showTip(R.string.goods_detail_roam);
			break;
		}
	}

	/**
	 * Confirm dismisses the dialog and then starts LoginActivity. Cancel only cancels the dialog,
	 * so the user stays on this screen.
	 */
	private void showTip(int tipcontent) {
		final CommonTipDialog mDialog = new CommonTipDialog(mContext);
		mDialog.setPositiveBtnStr(mContext.getString(R.string.dialog_ok_roam));
		mDialog.setNegativeBtnStr(mContext.getString(R.string.dialog_cancel_roam));
		mDialog.setContainHeadVisi(View.GONE);
		mDialog.setOneContentViewVisi(View.VISIBLE);
		mDialog.setOneContentViewText(mContext.getString(tipcontent));
		mDialog.setPositiveBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				Intent intent = new Intent(RoamGoodsDetailActivity.this,LoginActivity.class);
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

	/* 分享商品 */
	private void onShareGoods() {

		try {
			// Before the product has loaded, mJsonObject is null. The exception thrown here is
			// caught by the broad catch below, and no share panel appears.
			String rebates = mJsonObject.getString("Rebates");
			String id = mJsonObject.getString("Id");
			String productName = mJsonObject.getString("ProductName");
			String productImage = mJsonObject.getString("Image_300_300");
			String url = mJsonObject.getString("PreviewUrl");
			String productPrice = mJsonObject.getString("SellPrice");

			// The click listener passed to the share panel has an empty body, so clicks on its
			// items trigger nothing here.
			MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener = new MySharePlatformView.ShareDialogOnClickListener() {
				@Override
				public void onClick(int itembtn) {

				}
			};
			
			storeId = "137";
			
			// The title is the name, the price label and the sell price. Passing true makes
			// setshareParam use the fixed share message plus the URL as the body text.
			OnekeyShare oks = setshareParam(productName + " "
					+ getString(R.string.MyShopActivity_price) + productPrice,
					productImage, url, shareDialogOnClickListener, true,
					storeId, id, rebates, null);

			oks.setTvShareTitle(getString(R.string.MyShopActivity_share_to));
			setShareFrameBtnVisibility(oks, false, false, false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Applies the four hide flags and then shows the panel. show must come last so the flags are
	 * already set when it appears.
	 */
	public void setShareFrameBtnVisibility(OnekeyShare oks,
                                           boolean isBtnCopyInfoHidden, boolean isBtnPreHidden,boolean isBtnEditHidden,boolean isBtnDelHidden) {
		oks.setBtnCopyInfoHidden(isBtnCopyInfoHidden);
		oks.setBtnPreHidden(isBtnPreHidden);
		oks.setBtnEditHidden(isBtnEditHidden);
		oks.setBtnDelHidden(isBtnDelHidden);
		oks.show(mContext);
	}

	/*
	 * 获取店铺码 会员电话
	 */
	private void getStoreID() {

		sharedPreferencesHelper = SharedPreferencesHelper.getInstance(mContext);
		storeId = sharedPreferencesHelper.getStringValue("storeid");

		// The preference key is used exactly as written, including its leading space.
		mobile = sharedPreferencesHelper.getStringValue(" username");

	}

	// 左右滚动图片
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

		@Override
		public void onPageSelected(int position) {

			// Every pass re-applies the selected drawable to the current position and resets every
			// other index to normal. For position 1 of 3, dots 0 and 2 end as normal and dot 1 as
			// selected.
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

	/**
	 * 常规分享
	 */
	public OnekeyShare setshareParam(String info, String img, String url,
                                     MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener,
                                     boolean flag, String sid, String pid, String rebates,String integ) {
		OnekeyShare oks = new OnekeyShare();
		oks.setMyShopActvity(mContext);
		oks.setShareDialogOnClickListener(shareDialogOnClickListener);
		// 设置通知标题
		oks.setNotification(R.drawable.ic_launcher,
				getResources().getString(R.string.app_name));
		// 设置标题
		oks.setTitle(info);
		// 标题的超链接
		oks.setTitleUrl(url);
		// 设置文本
		if (flag) {
			oks.setText(getString(R.string.MyShopActivity_share_msg) + " " + url);
		} else {
			oks.setText(info + " " + url);
		}
		oks.setFlag(flag);
		// 设置网络图片的地址
		if (img == null || TextUtils.isEmpty(img) || img.endsWith(".gif")) {
			oks.setImageUrl(Contents.url_image + "images/ic_launcher.png");
		} else {
			oks.setImageUrl(img);
		}
		// 网站的超链接
		oks.setUrl(url);
		// 应用名称
		oks.setSite(getResources().getString(R.string.app_name));
		// 应用名称点击后指向的连接
		oks.setSiteUrl(url);
		// 点评的描述
		oks.setComment(getString(R.string.MyShopActivity_share_des));
		oks.setProductId(pid);
		oks.setStoreId(sid);
		oks.setSilent(false);
		// The "shareAppGoods" caller tag is set only when a non-empty product id is given.
		if (pid != null && !pid.equals("")) {
			oks.setCaller("shareAppGoods");
		}

		oks.setRebate(rebates);
		// onShareGoods passes null here.
		oks.setIntegral(integ);
		// 去自定义不同平台的字段内容
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		return oks;
	}

	/**
	 * The page count comes from imglist, which stays null until handleGetProductInfo creates it.
	 * That is why this adapter is attached to the pager only in that method.
	 */
	private FragmentStatePagerAdapter fragmentPagerAdp = new FragmentStatePagerAdapter(
			getSupportFragmentManager()) {

		@Override
		public int getCount() {
			return imglist.size();
		}

		@Override
		public Fragment getItem(int pos) {

			return EnlargeFragment.newInstance(imglist.get(pos));
		}

		// 每次刷新都重新创建页面
		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the pager treat every page as changed, so each refresh
			// rebuilds all pages from imglist.
			return POSITION_NONE;
		}

		// 销毁图片
		@Override
		public void destroyItem(ViewGroup container, int position,
								Object object) {
			super.destroyItem(container, position, object);
			// After the fragment state is handled by the superclass, the pager view itself is
			// removed from the container.
			container.removeView(viewPager);
		}

	};

	// 扩展fragment，进行图片显示
	public static class EnlargeFragment extends Fragment {

		/**
		 * Keeps the image URL in the fragment arguments, so the fragment can be recreated from its
		 * saved state with the same image.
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
			// Each page is a bare ImageView tagged with its URL and filled asynchronously by
			// DownloadImageFile; reflash_tag is set to false before the load starts.
			ImageView img = new ImageView(getActivity());
			String imageUrl = getArguments().getString("url");
			DownloadImageFile downloadImageFile = new DownloadImageFile();
			downloadImageFile.reflash_tag = false;
			img.setTag(imageUrl);
			downloadImageFile.loadimage(img, imageUrl, null);

			return img;
		}
	}
}

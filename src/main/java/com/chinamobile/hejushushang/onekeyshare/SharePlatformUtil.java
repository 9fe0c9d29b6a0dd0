/*
 * Builds and opens share dialogs for the shop, sales offers, H5 pages, news, goods, areas, banners
 * and hot items. Each public onShare method collects a title, image and link from its arguments,
 * from a JSON object, or from the shop JSON cached in SharedPreferences under "myshop". It passes
 * them to one of three builders (setShareParam3, setShareH5Param, setHotShareParam), each of which
 * creates and fills a new OnekeyShare. The caller then sets the dialog title and ends with
 * setShareFrameBtnVisibility, which sets the button flags and calls show. No state is kept between
 * calls, and the store fields are re-read from preferences on every share.
 */
package com.chinamobile.hejushushang.onekeyshare;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.demo.ShareContentCustomizeDemo;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.chinamobile.hejushushang.util.UiUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各分享平台
 */
@SuppressLint("SimpleDateFormat")
public class SharePlatformUtil {
	/**
	 * Shares the shop itself. The title greets with the store name, the image is the store logo,
	 * the link is the store URL, and flag is true with the store ID set. No product ID is passed,
	 * so the caller stays unset. Any exception is printed and no dialog opens.
	 */
	public static void onShareShop(Context mContext) {

		try {
			OnekeyShare oks = setShareParam3(
					mContext,
					"欢迎光临 " + getStoreName(mContext) + " 的微店！",
					null,
					getStoreLogo(mContext),
					getStoreUrl(mContext),
					true,
					getStoreID(mContext) + "", null, null, null);
			
			oks.setTvShareTitle(mContext
					.getString(R.string.MyShopActivity_share_to));

			setShareFrameBtnVisibility(mContext, oks, false, false, false,
					false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * All offer details are packed into the title. For example, offersDescription "Sale" and
	 * discount "8" yield "Sale!" followed by the discount label and "8;", then the start and end
	 * parts. A missing key throws JSONException, which shows a toast and cancels the share.
	 */
	public static void onShareSalse(Context mContext, JSONObject data) {
		String title;
		try {
			//标题
			title = data.getString("offersDescription")+"!";
			//优惠力度
			String tv_dis=mContext.getString(R.string.fragment_mysales_discount)+data.getString("discount")+";";
			//优惠开始时间
			String start=mContext.getString(R.string.fragment_mysales_start)+data.getString("effectiveTime")+";";
			//结束时间
			String end=mContext.getString(R.string.fragment_mysales_end)+data.getString("endTime")+";";
			
			String url=data.getString("url");
			OnekeyShare oks = setShareParam3(mContext, title+tv_dis+start+end, null, url, url, false, null, null, null,
					null);
			
			oks.setTvShareTitle(mContext
					.getString(R.string.MyShopActivity_share_to));

			setShareFrameBtnVisibility(mContext, oks, false, false, false, false);
			
		} catch (JSONException e) {
			UiUtils.ToastMessage(mContext, "分享订单数据解析错误，分享取消。");
			e.printStackTrace();
		}
	}

	/**
	 * 分享H5信息，分享文本固定使用 myshop_share_text
	 * 
	 * @param httpImgUrl
	 *            图片链接
	 * @param url
	 *            分享后跳转后的链接
	 * @param title
	 *            标题
	 */
	public static void onShareH5(Context mContext, String httpImgUrl,
			String url, String info, String title) {
		String nextInfo = mContext.getString(R.string.myshop_share_text);
		// setShareH5Param is the builder that uses its text argument, so nextInfo becomes the
		// body. Store and product IDs are null, so this is never a single-item share.
		OnekeyShare oks = setShareH5Param(mContext, title, nextInfo, httpImgUrl,
				url, false, null, null, null, null);
		oks.setTvShareTitle(mContext.getString(R.string.MyShopActivity_share_to));
		setShareFrameBtnVisibility(mContext, oks, false, false, false, false);
	}

	public static void onShareNews(Context mContext, String httpImgUrl,
			String shareUrl, String url, String title) {
		// The dedicated share link wins. TextUtils.isEmpty treats both null and "" as empty, so
		// either case falls back to url.
		String realUrl = shareUrl;
		if (TextUtils.isEmpty(realUrl)) {
			realUrl = url;
		}
		Log.e("onShareNews", "onShareNews：=====httpImgUrl：："+"   "+httpImgUrl);
		Log.e("onShareNews", "onShareNews：=====shareUrl：："+"   "+shareUrl);
		Log.e("onShareNews", "onShareNews：=====url：："+"   "+url);
		Log.e("onShareNews", "onShareNews：=====title：："+"   "+title);
		OnekeyShare oks = setShareParam3(mContext, title, null, httpImgUrl,
				realUrl, false, null, null, null, null);
		oks.setTvShareTitle(mContext.getString(R.string.MyShopActivity_share_to));
		setShareFrameBtnVisibility(mContext, oks, false, false, false, false);
	}

	/**
	 * Reads goods fields from a fastjson object, trying one key spelling first and the other
	 * inside the catch. A field missing under both spellings stays null, and the share still
	 * proceeds.
	 */
	public static void onShareGoods2(Context mContext, com.alibaba.fastjson.JSONObject jdata_cust) {
		Log.e("onShareGoods2", "JSONObject："+"    "+jdata_cust);
		try {
			String id = null;
			String productName = null;
			String productImage = null;
			String url = null;
			String productPrice = null;
			String rebates = null;
			//单笔返利
			try {
				rebates = jdata_cust.getString("rebates");
			} catch (Exception e) {
				try {
					rebates = jdata_cust.getString("Rebates");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			//商品ID
			try {
				id = jdata_cust.getString("id");
			} catch (Exception e) {
				try {
					id = jdata_cust.getString("Id");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			
			//商品名称
			try {
				productName = jdata_cust.getString("productName");
			} catch (Exception e) {
				try {
					productName = jdata_cust.getString("ProductName");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			
			//商品图片等
			try {
				productImage = jdata_cust.getString("productImage_300_300");
			} catch (Exception e) {
				try {
					productImage = jdata_cust.getString("Image_300_300");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			
			//分享商品URL
			try {
				// PreviewUrl is tried first. If it comes back null or empty, previewUrl is read.
				// If reading throws, previewUrl is read in the catch. No store ID substitution
				// happens here, unlike onShareGoods.
				url = jdata_cust.getString("PreviewUrl");
				Log.i("devlog", "onShareGoods2 url1 = " + url);
				if(TextUtils.isEmpty(url)){
					url = jdata_cust.getString("previewUrl");
					Log.i("devlog", "onShareGoods2 url2 = " + url);
				}
				
			} catch (Exception e) {
				try {
					url = jdata_cust.getString("previewUrl");
					Log.i("devlog", "onShareGoods2 ur3 = " + url);
					
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			Log.i("devlog", "onShareGoods2 url = " + url);
			//售价
			try {
				productPrice = jdata_cust.getString("productPrice");
			} catch (Exception e) {
				try {
					productPrice = jdata_cust.getString("SellPrice");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			
			// Example: store "A", product "B" and price "9.9" give "A 为您推荐！\nB", then the price
			// label and "9.9". A field left null appears as the text "null" through string
			// concatenation.
			String title = getStoreName(mContext)
					+ " 为您推荐！\n" + productName + mContext.getString(R.string.MyShopActivity_price)
					+ productPrice;

			// Passing a product ID makes setShareParam3 set the caller to "shareAppGoods" when the
			// ID is non-empty.
			OnekeyShare oks = setShareParam3(mContext, title, null,
					productImage, url, true, getStoreID(mContext) + "", id,
					rebates, null);
			oks.setTvShareTitle(mContext.getString(R.string.MyShopActivity_share_to));

			setShareFrameBtnVisibility(mContext, oks, false, false, false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same field gathering as onShareGoods2, but with org.json. Here getString throws
	 * JSONException for an absent key, so each alternate spelling is tried exactly when the first
	 * key is missing.
	 */
	public static void onShareGoods(Context mContext, JSONObject jdata_cust) {
		Log.e("onShareGoods", "JSONObject："+"    "+jdata_cust);
		try {
			String id = null;
			String productName = null;
			String productImage = null;
			String url = null;
			String productPrice = null;
			String rebates = null;
			//单笔返利
			try {
				rebates = jdata_cust.getString("rebates");
			} catch (JSONException e) {
				try {
					rebates = jdata_cust.getString("Rebates");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			//商品ID
			try {
				id = jdata_cust.getString("id");
			} catch (JSONException e) {
				try {
					id = jdata_cust.getString("Id");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			
			//商品名称
			try {
				productName = jdata_cust.getString("productName");
			} catch (JSONException e) {
				try {
					productName = jdata_cust.getString("ProductName");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			
			//商品图片等
			try {
				productImage = jdata_cust.getString("productImage_300_300");
			} catch (JSONException e) {
				try {
					productImage = jdata_cust.getString("Image_300_300");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			
			//分享商品URL，把链接中的默认店铺页换成当前店铺
			try {
				url = jdata_cust.getString("PreviewUrl");
				String StoreId=SharedPreferencesHelper.getInstance(mContext).getStringValue("storeid");
				// String.replace swaps every "137.html" for the cached storeid plus ".html". For
				// example, ".../137.html" with storeid "52" becomes ".../52.html". A URL without
				// that text is left unchanged.
				url=url.replace("137.html", StoreId+".html");
			} catch (JSONException e) {
				try {
					url = jdata_cust.getString("previewUrl");
					String StoreId=SharedPreferencesHelper.getInstance(mContext).getStringValue("storeid");
					// The same substitution is applied to the lower-case key, so both spellings
					// end up pointing at the current store ID.
					url=url.replace("137.html", StoreId+".html");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			
			//售价
			try {
				productPrice = jdata_cust.getString("productPrice");
			} catch (JSONException e) {
				try {
					productPrice = jdata_cust.getString("SellPrice");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			
			String title = getStoreName(mContext)
					+ " 为您推荐！\n" + productName + mContext.getString(R.string.MyShopActivity_price)
					+ productPrice;

			OnekeyShare oks = setShareParam3(mContext, title, null,
					productImage, url, true, getStoreID(mContext) + "", id,
					rebates, null);
			oks.setTvShareTitle(mContext.getString(R.string.MyShopActivity_share_to));

			setShareFrameBtnVisibility(mContext, oks, false, false, false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reads one fixed spelling per field with no fallbacks. Any exception, such as from calling
	 * replace on a missing URL, skips the whole share.
	 */
	public static void onShareGoodsNew(Context mContext, com.alibaba.fastjson.JSONObject data) {
		Log.e("onShareGoodsNew", "JSONObject："+"    "+data);
		try {
			String productName = "";
			String productImage = "";
			String url = "";
			String rebates = "";
			String id="";
			//单笔返利
			rebates = data.getString("rebates");
			//商品ID
			id = data.getString("id");
			
			//商品名称
			productName = data.getString("ProductName");
			Log.e("onShareGoods", "productName："+"    "+productName);
			//商品图片等
			productImage = data.getString("Image_300_300");
			Log.e("onShareGoods", "productImage："+"    "+productImage);
			//分享商品URL
			url = data.getString("PreviewUrl");
			String StoreId=SharedPreferencesHelper.getInstance(mContext).getStringValue("storeid");
			url=url.replace("137.html", StoreId+".html");
			Log.e("onShareGoods", "url："+"    "+url);
			//售价 productPrice
			String productPrice = data.getString("SellPrice");
			Log.e("onShareGoods", "productPrice："+"    "+productPrice);
			
			String title = getStoreName(mContext)
					+ " 为您推荐！\n" + productName + mContext.getString(R.string.MyShopActivity_price)
					+ productPrice;

			OnekeyShare oks = setShareParam3(mContext, title, null,
					productImage, url, true, getStoreID(mContext) + "", id,
					rebates, null);
			oks.setTvShareTitle(mContext.getString(R.string.MyShopActivity_share_to));

			setShareFrameBtnVisibility(mContext, oks, false, false, false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as a banner share, except the share_area string is appended after productName in the
	 * title.
	 */
	public static void onShareArea(Context mContext, String productName,
			String productImage, String url) {
		Log.i("devlog", "share url = " + url);
		String title = getStoreName(mContext)
				+ " 为您推荐！\n" + productName + mContext.getString(R.string.MyShopActivity_share_area);
		// Only the store ID is passed, not a product ID, so this is not marked as a single-item
		// share.
		OnekeyShare oks = setShareParam3(mContext, title, null, productImage,
				url, true, getStoreID(mContext) + "", null, null, null);
		oks.setTvShareTitle(mContext.getString(R.string.MyShopActivity_share_to));
		setShareFrameBtnVisibility(mContext, oks, false, false, false, false);
	}

	public static void onShareBanners(Context mContext, String productName,
			String productImage, String url) {
		String title = getStoreName(mContext)
				+ " 为您推荐！\n" + productName;
		OnekeyShare oks = setShareParam3(mContext, title, null, productImage,
				url, true, getStoreID(mContext) + "", null, null, null);
		oks.setTvShareTitle(mContext.getString(R.string.MyShopActivity_share_to));
		setShareFrameBtnVisibility(mContext, oks, false, false, false, false);
	}

	/**
	 * 热卖商品的分享
	 * 
	 * @param jdata_cust
	 *            商品数据
	 */
	public static void onShareHot(Context mContext, JSONObject jdata_cust) {
		// The current local time is saved as "yyyy-MM-dd HH:mm:ss" under "hot_time_share" before
		// any parsing, so it is recorded even if the share then fails.
		SharedPreferencesHelper.getInstance(mContext).putStringValue(
				"hot_time_share",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		try {
			String productImage = jdata_cust.getString("Image_300_300");// 商品图片

			// The click listener has an empty body. It is created here and handed to
			// setHotShareParam, whereas the other two builders create their own.
			MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener = new MySharePlatformView.ShareDialogOnClickListener() {

				@Override
				public void onClick(int itembtn) {
				}
			};
			String url = jdata_cust.getString("ActivityShareUrl");// 分享url
			String info = jdata_cust.getString("Summary");// 描述
			String title = jdata_cust.getString("ProductName");// 标题

			// Empty strings for the store ID, product ID, rebate and integral mean the caller
			// stays unset. Flag is false.
			OnekeyShare oks = setHotShareParam(mContext, title, info,
					productImage, url, shareDialogOnClickListener, false, "",
					"", "", "");
			oks.setTvShareTitle(mContext.getString(R.string.MyShopActivity_share_to));
			setShareFrameBtnVisibility(mContext, oks, false, false, false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置分享的参数 （热卖的商品分享）
	 * 
	 * @return
	 */
	private static OnekeyShare setHotShareParam(Context mContext,
			String title, String info, String img, String url,
			MySharePlatformView.ShareDialogOnClickListener lis, boolean flag, String sid,
			String pid, String rebates, String integ) {
		// Unlike the other two builders, this one uses text and image exactly as given: it adds no
		// "\n" to the title and does no http/gif image check. It is also the only one that
		// installs ShareContentCustomizeDemo as the content callback.
		OnekeyShare oks = new OnekeyShare();
		oks.setMyShopActvity(mContext);
		// 分享拦截对象
		oks.setShareDialogOnClickListener(lis);
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, mContext.getResources()
				.getString(R.string.app_name));
		// title标题
		oks.setTitle(title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(info);
		oks.setImageUrl(img);
		oks.setFlag(flag);
		oks.setUrl(url);
		// 分享网页的名称
		oks.setSite(mContext.getResources().getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);
		// comment是对这条分享的评论
		oks.setComment(mContext.getString(R.string.MyShopActivity_share_des));
		oks.setProductId(pid);
		oks.setStoreId(sid);
		oks.setSilent(false);
		// The null check plus the equals("") check matches what TextUtils.isEmpty does in the
		// other builders.
		if (pid != null && !pid.equals("")) {// 单品分享
			oks.setCaller("shareAppGoods");
		}
		oks.setRebate(rebates);
		oks.setIntegral(integ);
		// 自定义的回调
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		return oks;
	}

	/**
	 * 设置分享的参数
	 * 
	 * @return
	 */
	private static OnekeyShare setShareH5Param(Context mContext, String title,
			String info, String httpImgUrl, String url, boolean flag,
			String storeId, String productId, String rebates, String integ) {

		Log.e("setShareParam3", "img:   " + httpImgUrl);
		Log.e("onShare", "url = " + url);

		// Differs from setShareParam3 only in using the info argument as the body text; the image
		// rules and fields are otherwise the same.
		OnekeyShare oks = new OnekeyShare();
		oks.setMyShopActvity(mContext);
		// 分享拦截对象
		oks.setShareDialogOnClickListener(new MySharePlatformView.ShareDialogOnClickListener() {

			@Override
			public void onClick(int itembtn) {
			}
		});
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, mContext.getResources()
				.getString(R.string.app_name));
		// title标题
		oks.setTitle(title + "\n");
		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(info);
		oks.setFlag(flag);
		// 只使用非gif的http图片，否则使用默认图标
		if (!TextUtils.isEmpty(httpImgUrl) && !httpImgUrl.endsWith(".gif")
				&& httpImgUrl.startsWith("http://")) {
			oks.setImageUrl(httpImgUrl);
		} else {
			oks.setImageUrl("http://cdn.shop.example/upload/launcher.png");
		}

		oks.setUrl(url);

		// 分享网页的名称
		oks.setSite(mContext.getResources().getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);
		// comment是对这条分享的评论
		oks.setComment(mContext.getString(R.string.MyShopActivity_share_des));

		oks.setProductId(productId);
		oks.setStoreId(storeId);
		oks.setSilent(false);
		if (!TextUtils.isEmpty(productId)) {// 单品分享
			oks.setCaller("shareAppGoods");
		}
		oks.setRebate(rebates);
		oks.setIntegral(integ);
		return oks;
	}

	/**
	 * 设置分享的参数
	 * 
	 * @return
	 */
	private static OnekeyShare setShareParam3(Context mContext, String title,
			String info, String httpImgUrl, String url, boolean flag,
			String storeId, String productId, String rebates, String integ) {

		Log.e("setShareParam3", "img:   " + httpImgUrl);
		Log.e("onShare", "url = " + url);

		// Builds the share used by most callers. The title gets a trailing "\n", and the body is
		// the myshop_share_text resource. The URL is also used as the title link and site link.
		OnekeyShare oks = new OnekeyShare();
		oks.setMyShopActvity(mContext);
		// 分享拦截对象
		oks.setShareDialogOnClickListener(new MySharePlatformView.ShareDialogOnClickListener() {

			@Override
			public void onClick(int itembtn) {
			}
		});
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, mContext.getResources()
				.getString(R.string.app_name));
		// title标题
		oks.setTitle(title + "\n");
		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(mContext.getString(R.string.myshop_share_text));
		oks.setFlag(flag);
		// 只使用非gif的http图片，否则使用默认图标
		if (!TextUtils.isEmpty(httpImgUrl) && !httpImgUrl.endsWith(".gif")
				&& httpImgUrl.startsWith("http://")) {
			oks.setImageUrl(httpImgUrl);
		} else {
			oks.setImageUrl("http://cdn.shop.example/upload/launcher.png");
		}

		oks.setUrl(url);

		// 分享网页的名称
		oks.setSite(mContext.getResources().getString(R.string.app_name));

		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);
		// comment是对这条分享的评论
		oks.setComment(mContext.getString(R.string.MyShopActivity_share_des));

		oks.setProductId(productId);
		oks.setStoreId(storeId);
		oks.setSilent(false);
		// Goods shares pass a product ID and so get the "shareAppGoods" caller; shop, news, area
		// and banner shares do not.
		if (!TextUtils.isEmpty(productId)) {// 单品分享
			oks.setCaller("shareAppGoods");
		}
		oks.setRebate(rebates);
		oks.setIntegral(integ);
		return oks;
	}

	/**
	 * 设置分享页面的按钮是否隐藏，并显示分享页面
	 * 
	 * @param isBtnCopyInfoHidden
	 *            是否隐藏复制文本按钮
	 * @param isBtnPreHidden
	 *            是否隐藏预览按钮
	 * @param isBtnEditHidden
	 *            是否隐藏编辑按钮
	 * @param isBtnDelHidden
	 *            是否隐藏删除按钮
	 */
	private static void setShareFrameBtnVisibility(Context mContext,
			OnekeyShare oks, boolean isBtnCopyInfoHidden,
			boolean isBtnPreHidden, boolean isBtnEditHidden,
			boolean isBtnDelHidden) {
		// All four flags are set before show is called. Every caller passes false for each flag,
		// so no button is hidden.
		oks.setBtnCopyInfoHidden(isBtnCopyInfoHidden);
		oks.setBtnPreHidden(isBtnPreHidden);
		oks.setBtnEditHidden(isBtnEditHidden);
		oks.setBtnDelHidden(isBtnDelHidden);
		oks.show(mContext);
	}
	/**
	 * Falls back to the app name when the cached shop JSON is null or empty. It also falls back
	 * when parsing fails or "storeName" is absent, because getString throws JSONException in both
	 * cases.
	 */
	private static String getStoreName(Context mContext){
		String json=SharedPreferencesHelper.getInstance(mContext).getStringValue("myshop");
		String storeName;
		try {
			storeName=TextUtils.isEmpty(json)?mContext.getString(R.string.app_name):new JSONObject(json).getString("storeName");
		} catch (JSONException e) {
			e.printStackTrace();
			storeName=mContext.getString(R.string.app_name);
		}
		return storeName;
	}
	/**
	 * Unlike getStoreName, there is no empty-string check. A JSONException, including an absent
	 * "storeLogo", yields "", which setShareParam3 then swaps for the fallback image.
	 */
	private static String getStoreLogo(Context mContext){
		String json=SharedPreferencesHelper.getInstance(mContext).getStringValue("myshop");
		String storeLog;
		try {
			storeLog=new JSONObject(json).getString("storeLogo");
		} catch (JSONException e) {
			e.printStackTrace();
			storeLog="";
		}
		return storeLog;
	}
	/**
	 * Returns "" when the JSON cannot be parsed or lacks "storeUrl", which leaves the shop share
	 * with an empty link.
	 */
	private static String getStoreUrl(Context mContext){
		String json=SharedPreferencesHelper.getInstance(mContext).getStringValue("myshop");
		String storeUrl;
		try {
			storeUrl=new JSONObject(json).getString("storeUrl");
		} catch (JSONException e) {
			e.printStackTrace();
			storeUrl="";
		}
		return storeUrl;
	}
	/**
	 * Returns "" on a JSONException, so callers that append "" still pass an empty store ID rather
	 * than null.
	 */
	private static String getStoreID(Context mContext){
		String json=SharedPreferencesHelper.getInstance(mContext).getStringValue("myshop");
		String id;
		try {
			id=new JSONObject(json).getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
			id="";
		}
		return id;
	}
}

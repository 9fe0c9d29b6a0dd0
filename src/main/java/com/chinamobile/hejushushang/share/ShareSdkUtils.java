/*
 * Builds share content for goods, coupons, specialty areas, banners and the store, and hands it to
 * a ShareSdkDialog, which it then shows. Every public entry point ends in onShare, onShare2 or
 * onShare3, and each of these creates the dialog, passes title, text, link and image through
 * onSetShareParams, then calls show, in that order. The goods and coupon variants pull their
 * fields from a JSON object and try a second key spelling for most fields. Store name, logo and
 * link come from a JSON string saved under the "myshop" preference key. A missing or non-numeric
 * goods id ends a goods share without showing anything.
 */
package com.chinamobile.hejushushang.share;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.chinamobile.hejushushang.util.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 集成 shareSDK，实现分享功能的类。该类主要为分享商品、优惠券、专卖区活动、轮播图、商铺等。
 */
public class ShareSdkUtils
{
	private static final String TAG = "ShareSdkUtils";

	/**
	 * 弹出分享对话框，设置分享的标题、链接和图片。
	 * 
	 * @param context
	 * @param shopID 分享对象的编号
	 * @param title 分享标题
	 * @param url 分享链接
	 * @param imageUrl 分享图片
	 */
	public static void onShare(Context context, long shopID, String title, String url, String imageUrl)
	{
		// The dialog is built with false, unlike onShare2, and the body text is always the
		// share_sdk_share_text2 resource, whatever is being shared.
		ShareSdkDialog shareSdkDialog = new ShareSdkDialog(context, false);
		shareSdkDialog.onSetShareParams(shopID,
				title,
				context.getResources().getString(R.string.share_sdk_share_text2),
				url,
				imageUrl);
		shareSdkDialog.show();
	}

	/**
	 * Same flow as onShare, but the dialog is built with true and tagText goes to onSetShareParams
	 * as a sixth value; onShareArea2 passes the bare area name here.
	 */
	public static void onShare2(Context context, long shopID, String title, String url, String imageUrl,
			String tagText)
	{
		ShareSdkDialog shareSdkDialog = new ShareSdkDialog(context, true);

		shareSdkDialog.onSetShareParams(shopID,
				title,
				context.getResources().getString(R.string.share_sdk_share_text2),
				url,
				imageUrl,
				tagText);
		shareSdkDialog.show();
	}

	public static void onShare3(Context context, long shopID, String title, String text,
			String url, String imageUrl)
	{
		ShareSdkDialog shareSdkDialog = new ShareSdkDialog(context, false);
		// The caller's text comes first and share_sdk_share_text2 is appended after a newline, so
		// a text "A" becomes "A", a line break, then that resource.
		shareSdkDialog.onSetShareParams(shopID, title, text + "\n"
				+ context.getResources().getString(R.string.share_sdk_share_text2), url, imageUrl);
		shareSdkDialog.show();
	}

	/**
	 * 专卖区分享，传入专卖区名称、图片和链接地址，即可分享。
	 * 
	 * @param areaName 专卖区名称
	 * @param areaImage 图片链接
	 * @param businessUrl 分享链接
	 */
	public static void onShareArea(Context context, String areaName, String areaImage,
			String businessUrl)
	{
		// The title is the store name, a fixed phrase, then the area name plus the
		// share_sdk_share_area_desc resource. It passes -1 as shopID, as do all non-goods shares
		// except onShareShop, which passes 0.
		String shareTitle = areaName + context.getString(R.string.share_sdk_share_area_desc);
		onShare(context,
				-1,
				getStoreName(context) + " \u4e3a\u60a8\u63a8\u8350\uff01" + shareTitle,
				businessUrl,
				areaImage);
	}

	public static void onShareArea2(Context context, String areaName, String areaImage,
			String businessUrl)
	{
		String shareTitle = areaName + context.getString(R.string.share_sdk_share_area_desc);
		// Builds the same title as onShareArea, but routes through onShare2 so the area name also
		// reaches the dialog as its tag text.
		onShare2(context,
				-1,
				getStoreName(context) + " \u4e3a\u60a8\u63a8\u8350\uff01" + shareTitle,
				businessUrl,
				areaImage,
				areaName);
	}

	/**
	 * 轮播图分享（优惠券分享），这里传入轮播图（优惠券）标题，图片名称，链接地址，即可分享。
	 * 
	 * @param bannerTitle
	 * @param bannerImage
	 * @param businessUrl
	 */
	public static void onShareBanners(Context context, String bannerTitle, String bannerImage,
			String businessUrl)
	{
		// Only the store-name prefix and the fixed phrase are added; the banner title is used as
		// given.
		onShare(context,
				-1,
				getStoreName(context) + " \u4e3a\u60a8\u63a8\u8350\uff01"
						+ bannerTitle,
				businessUrl,
				bannerImage);
	}

	/**
	 * 分享具体的商品，传入一个JSONObject，该JSONObject中存在商品的数据。
	 * 
	 * @param context
	 * @param jsonObject
	 */
	public static void onShareGoods(Context context, JSONObject jsonObject)
	{
		// The outer try catches the NumberFormatException from Long.parseLong when neither id key
		// gave a number, so such input shows no dialog.
		try
		{
			String goodsIdText = null;
			// org.json's getString throws for a missing key, so each field tries the lower-camel
			// key first and the second spelling only from the catch; if both fail, the field stays
			// null.
			try
			{
				goodsIdText = jsonObject.getString("id");
			}
			catch (JSONException jsonparseEx)
			{
				try
				{
					goodsIdText = jsonObject.getString("Id");
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			// For example, an id of "1024" gives 1024; if both lookups failed, goodsIdText is null
			// and parseLong throws, skipping straight to the outer catch.
			Long goodsId = Long.parseLong(goodsIdText);

			String title = null;
			try
			{
				title = jsonObject.getString("productName");
			}
			catch (JSONException parseEx)
			{
				try
				{
					title = jsonObject.getString("ProductName");
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}

			String thumbImage = null;
			try
			{
				thumbImage = jsonObject.getString("productImage_300_300");
			}
			catch (JSONException parseEx)
			{
				try
				{
					thumbImage = jsonObject.getString("Image_300_300");
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}

			String businessUrl = null;
			try
			{
				businessUrl = jsonObject.getString("PreviewUrl");
				// The literal "137.html" in the preview link is replaced by the saved storeid plus
				// ".html", so ".../137.html" with storeid 88 becomes ".../88.html"; a link without
				// that literal is left unchanged.
				businessUrl = businessUrl.replace("137.html",
						SharedPreferencesHelper.getInstance(context).getStringValue("storeid")
								+ ".html");
			}
			catch (JSONException e)
			{
				try
				{
					businessUrl = jsonObject.getString("previewUrl");
					businessUrl = businessUrl.replace("137.html",
							SharedPreferencesHelper.getInstance(context).getStringValue("storeid")
									+ ".html");
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}

			String price = null;
			try
			{
				price = jsonObject.getString("productPrice");
			}
			catch (JSONException e)
			{
				try
				{
					price = jsonObject.getString("SellPrice");
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}

			String messageTitle = getStoreName(context) + " \u4e3a\u60a8\u63a8\u8350\uff01";
			// Only the id is required, so a title or price that stayed null is joined into the
			// text as the word "null".
			String messageDesc = title + context.getString(R.string.share_sdk_share_goods_desc) + price;
			onShare3(context, goodsId, messageTitle, messageDesc, businessUrl, thumbImage);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * fastjson's getString returns null for a missing key instead of throwing. Because of that,
	 * each field also falls back to its second key when the first value is null or empty. Unlike
	 * onShareGoods, the preview link is used without the "137.html" substitution.
	 */
	public static void onShareGoods2(Context context, com.alibaba.fastjson.JSONObject jsonObject)
	{
		try
		{
			String goodsIdText = null;
			try
			{
				goodsIdText = jsonObject.getString("id");
				if (TextUtils.isEmpty(goodsIdText))
				{
					goodsIdText = jsonObject.getString("Id");
				}
			}
			catch (Exception jsonparseEx)
			{
				try
				{
					goodsIdText = jsonObject.getString("Id");
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			Long goodsId = Long.parseLong(goodsIdText);

			String title = null;
			try
			{
				title = jsonObject.getString("productName");
				if (TextUtils.isEmpty(title))
				{
					title = jsonObject.getString("ProductName");
				}
			}
			catch (Exception parseEx)
			{
				try
				{
					title = jsonObject.getString("ProductName");
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}

			String thumbImage = null;
			try
			{
				thumbImage = jsonObject.getString("productImage_300_300");
				if (TextUtils.isEmpty(thumbImage))
				{
					thumbImage = jsonObject.getString("Image_300_300");
				}
			}
			catch (Exception parseEx)
			{
				try
				{
					thumbImage = jsonObject.getString("Image_300_300");
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}

			String businessUrl = null;
			try
			{
				businessUrl = jsonObject.getString("PreviewUrl");
				if (TextUtils.isEmpty(businessUrl))
				{
					businessUrl = jsonObject.getString("previewUrl");
				}
			}
			catch (Exception e)
			{
				try
				{
					businessUrl = jsonObject.getString("previewUrl");
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}

			String price = null;
			try
			{
				price = jsonObject.getString("productPrice");
				if (TextUtils.isEmpty(price))
				{
					price = jsonObject.getString("SellPrice");
				}
			}
			catch (Exception e)
			{
				try
				{
					price = jsonObject.getString("SellPrice");
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}

			String messageTitle = getStoreName(context) + " \u4e3a\u60a8\u63a8\u8350\uff01";
			String messageDesc = title + context.getString(R.string.share_sdk_share_goods_desc) + price;
			onShare3(context, goodsId, messageTitle, messageDesc, businessUrl, thumbImage);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Only the id has a fallback key; the other fields are read from fixed keys. A missing
	 * PreviewUrl makes replace throw on null, and the outer catch then ends the share with nothing
	 * shown.
	 */
	public static void onShareGoodsNew(Context context, com.alibaba.fastjson.JSONObject jsonObject)
	{
		try
		{
			String goodsIdText = jsonObject.getString("id");
			if (TextUtils.isEmpty(goodsIdText))
			{
				goodsIdText = jsonObject.getString("Id");
			}
			long goodsId = Long.parseLong(goodsIdText);
			String title = jsonObject.getString("ProductName");
			String thumbImage = jsonObject.getString("Image_300_300");
			String businessUrl = jsonObject.getString("PreviewUrl");
			// Same "137.html" to storeid substitution as onShareGoods.
			businessUrl = businessUrl.replace("137.html",
					SharedPreferencesHelper.getInstance(context).getStringValue("storeid")
							+ ".html");
			String price = jsonObject.getString("SellPrice");
			String messageTitle = getStoreName(context) + " \u4e3a\u60a8\u63a8\u8350\uff01";
			String messageDesc = title + context.getString(R.string.share_sdk_share_goods_desc) + price;
			onShare3(context, goodsId, messageTitle, messageDesc, businessUrl, thumbImage);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 优惠券分享
	 * 
	 * @param context
	 * @param jsonObject
	 */
	public static void onShareSalse(Context context, JSONObject jsonObject)
	{
		try
		{
			// Every key here is read with org.json's throwing getString, so any missing one jumps
			// to the toast below.
			String title = jsonObject.getString("offersDescription");
			title += "!";

			String content = context.getString(R.string.share_sdk_share_discount);

			String discount = jsonObject.getString("discount");
			content += discount + ";";

			String cipher = context.getString(R.string.share_sdk_share_valid_until);

			String effectiveTime = jsonObject.getString("effectiveTime");
			cipher += effectiveTime + ";";

			String validuntil = context.getString(R.string.share_sdk_share_endTime);

			String endTime = jsonObject.getString("endTime");
			validuntil += endTime + ";";

			// The result reads as description + "!", then the discount label, discount and ";",
			// then the start label, effectiveTime and ";", then the end label, endTime and ";". A
			// discount of 8 contributes the discount label followed by "8;".
			String text = title + content + cipher + validuntil;
			String businessUrl = jsonObject.getString("url");
			// The coupon url is passed both as the share link and as the image link.
			onShare(context, -1, text, businessUrl, businessUrl);
		}
		catch (JSONException e)
		{
			UiUtils.ToastMessage(context,
					"\u5206\u4eab\u8ba2\u5355\u6570\u636e\u89e3\u6790\u9519\u8bef\uff0c\u5206\u4eab\u53d6\u6d88\u3002");
			e.printStackTrace();
		}
	}

	/**
	 * 分享商铺，传入 Context，内部根据保存的商铺信息分享商铺。
	 */
	public static void onShareShop(Context context)
	{
		// The title wraps the store name in two fixed phrases. The link and logo come from the
		// saved myshop JSON and are empty when that JSON fails to parse or lacks the key.
		String title = "\u6b22\u8fce\u5149\u4e34 "
				+ getStoreName(context)
				+ " \u7684\u5fae\u5e97\uff01";
		onShare(context, 0, title, getStoreUrl(context), getStoreLogo(context));
	}

	private static String getStoreID(Context context)
	{
		String resultStoreID = null;
		String storeInfo = SharedPreferencesHelper.getInstance(context).getStringValue(
				"myshop");
		try
		{
			JSONObject storeJsonObject = new JSONObject(storeInfo);
			resultStoreID = storeJsonObject.getString("id");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return resultStoreID == null ? "" : resultStoreID;
	}

	/**
	 * Parses the myshop preference JSON again on every call and returns an empty string when a
	 * JSONException leaves the logo unset.
	 */
	private static String getStoreLogo(Context context)
	{
		String resultStoreLogo = null;
		String storeInfo = SharedPreferencesHelper.getInstance(context).getStringValue(
				"myshop");
		try
		{
			JSONObject storeJsonObject = new JSONObject(storeInfo);
			resultStoreLogo = storeJsonObject.getString("storeLogo");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return resultStoreLogo == null ? "" : resultStoreLogo;
	}

	/**
	 * Unlike the logo and url readers, a null or empty myshop value or any JSONException yields
	 * the share_sdk_product_share_store_name_default string. This keeps every title built from it
	 * with a store name.
	 */
	private static String getStoreName(Context context)
	{
		String resultStoreName = null;
		String storeInfo = SharedPreferencesHelper.getInstance(context).getStringValue(
				"myshop");
		try
		{
			if (TextUtils.isEmpty(storeInfo))
				resultStoreName = context
						.getString(R.string.share_sdk_product_share_store_name_default);
			else
			{
				JSONObject storeJsonObject = new JSONObject(storeInfo);
				resultStoreName = storeJsonObject.getString("storeName");
			}
		}
		catch (JSONException e)
		{
			resultStoreName = context.getString(R.string.share_sdk_product_share_store_name_default);
			e.printStackTrace();
		}
		return resultStoreName;
	}

	/**
	 * Same pattern as getStoreLogo, reading storeUrl; in this class only onShareShop calls it.
	 */
	private static String getStoreUrl(Context context)
	{
		String resultStoreUrl = null;
		String storeInfo = SharedPreferencesHelper.getInstance(context).getStringValue(
				"myshop");
		try
		{
			JSONObject storeJsonObject = new JSONObject(storeInfo);
			resultStoreUrl = storeJsonObject.getString("storeUrl");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return resultStoreUrl == null ? "" : resultStoreUrl;
	}

}

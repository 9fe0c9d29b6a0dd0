/*
 * Collects share content and panel options, then shows them in MyPlatformListPage. Content setters
 * write string keys into shareParamsMap, and the page reads them back by those same keys. A later
 * call to a setter overwrites the same key. Panel options live in package-private fields that the
 * page copies when it is built, so they must be set before show.
 */
package com.chinamobile.hejushushang.onekeyshare;

import android.content.Context;

import java.util.HashMap;

/**
 * One-key share builder: the setters fill the share data, show opens the platform list
 * (MyPlatformListPage), which shares it through the chosen platform.
 */
public class OnekeyShare {
	/**
	 * Package-private; MyPlatformListPage reads it by key and hands it whole to
	 * MySharePlatformView, so a renamed key here must be renamed there too.
	 */
	final HashMap<String, Object> shareParamsMap = new HashMap<String, Object>();
	ShareContentCustomizeCallback customizeCallback;
	String tvShareTitle;
	boolean silent, isBtnCopyInfoHidden, isBtnPreHidden, isBtnEditHidden, isBtnDelHidden;

	public void setTitle(String title) {
		shareParamsMap.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		shareParamsMap.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		shareParamsMap.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		shareParamsMap.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		shareParamsMap.put("url", url);
	}

	public void setSite(String site) {
		shareParamsMap.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		shareParamsMap.put("siteUrl", siteUrl);
	}

	public void setComment(String comment) {
		shareParamsMap.put("comment", comment);
	}

	/**
	 * Stores two entries; the icon is stored as a boxed Integer, so readers must cast it to
	 * Integer, not String.
	 */
	public void setNotification(int icon, String title) {
		shareParamsMap.put("notificationIcon", icon);
		shareParamsMap.put("notificationTitle", title);
	}

	public void setProductId(String productId) {
		// The keys here are the lowercase productid and storeid; readers must use the same
		// spelling.
		shareParamsMap.put("productid", productId);
	}

	public void setStoreId(String storeId) {
		shareParamsMap.put("storeid", storeId);
	}

	public void setCaller(String caller) {
		shareParamsMap.put("caller", caller);
	}

	public void setRebate(String rebate) {
		shareParamsMap.put("rebate", rebate);
	}

	public void setIntegral(String integral) {
		shareParamsMap.put("integral", integral);
	}

	/**
	 * Stored as a Boolean, unlike the String values of the other setters.
	 */
	public void setFlag(boolean flag) {
		shareParamsMap.put("flag", flag);
	}

	/**
	 * Stores the Context itself in the map, so the map keeps it referenced for as long as this
	 * builder is alive.
	 */
	public void setMyShopActvity(Context context) {
		shareParamsMap.put("myShopActivity", context);
	}

	public void setShareDialogOnClickListener(MySharePlatformView.ShareDialogOnClickListener listener) {
		shareParamsMap.put("shareDialogOnClickListener", listener);
	}

	/**
	 * Kept as a field, not in the map; the page passes it to the view together with the map.
	 */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setTvShareTitle(String tvShareTitle) {
		this.tvShareTitle = tvShareTitle;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	public void setBtnCopyInfoHidden(boolean hidden) {
		isBtnCopyInfoHidden = hidden;
	}

	public void setBtnPreHidden(boolean hidden) {
		isBtnPreHidden = hidden;
	}

	public void setBtnEditHidden(boolean hidden) {
		isBtnEditHidden = hidden;
	}

	public void setBtnDelHidden(boolean hidden) {
		isBtnDelHidden = hidden;
	}

	/**
	 * Each call builds a new dialog. The panel flags are copied into the view when it is built,
	 * while onPlatformIconClick reads shareParamsMap again at click time.
	 */
	public void show(Context context) {
		new MyPlatformListPage(context, this).show();
	}
}

/*
 * Holds int codes used as Handler message what values, in two ranges. The small codes go with the
 * tasks listed above, and the codes from 2001 to 2011 form a separate group.
 */
package com.chinamobile.hejushushang.activity;

/**
 * MyShopFragment's message codes. The task ones are what its tasks send: GetStoreTask 15,
 * DeleteProduct 40, GetStoreProductListAsyncTask 78 (0 on failure), SendDeviceInfoTask 95;
 * GoodsTypeFilterDropMenu sends 108.
 */
public class QiniuConstants {
	public static final int MSG_TASK_FAILED = 0;
	public static final int MSG_TASK_GET_STORE_SUCCESSED = 15;
	public static final int MSG_TASK_DELETE_PRODUCT_SUCCESSED = 40;
	public static final int MSG_TASK_GET_STORE_PRODUCTLIST_SUCCESSED = 78;
	public static final int MSG_TASK_SEND_DEVICEINFO_SUCCESSED = 95;
	public static final int MSG_GOODSTYPE_DROP = 108;

	/**
	 * The 2000s codes run one apart from 2001 to 2011 and never equal a task code, so both groups
	 * can share one Handler without clashing.
	 */
	public static final int MSG_TASK_SUCCEED = 2001;
	public static final int MSG_REQUEST_SUCCEED = 2002;
	public static final int MSG_REQUEST_FAILED = 2003;
	public static final int MSG_CHANGE_SHOPPING_CAR_STATE = 2004;
	public static final int MSG_REQUEST_NEXTPAGE = 2005;
	public static final int MSG_PULLFIRSTPAGE = 2006;
	public static final int MSG_PREVIEW = 2007;
	public static final int MSG_DELETE = 2008;
	public static final int MSG_TYPE = 2009;
	public static final int MSG_GOODSTYPE = 2010;
	public static final int MSG_GOODSCTG = 2011;
}

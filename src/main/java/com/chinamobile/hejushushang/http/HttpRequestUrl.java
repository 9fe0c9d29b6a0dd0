/*
 * Holds the request endpoints the app calls as string constants: most are server paths with no
 * host, while a few are complete addresses meant to be used as they stand.
 */
package com.chinamobile.hejushushang.http;

/**
 * Final and made of static constants only, so it is read for its values and never extended.
 */
public final class HttpRequestUrl {
	public static final String SendSmsCode = "/SmsServer/SMS/SendSmsCode";

	public static final String VerificationNumbers = "/StoreServer/Store/VerificationNumbers";

	public static final String GraphicVerificationCode = "/Store/Store/GraphicVerificationCode";

	public static final String GetProductById = "/ProductServer/Product/GetProductById";

	// 积分兑换状态查询
	public static final String IntegralByExchange = "/MobileMarketingPlatform/Interface/IntegralByExchange";
	/**
	 * Shares its service prefix with IntegralByExchange above; both sit under the marketing
	 * platform interface rather than the product or store servers.
	 */
	public static final String GetIntegralInfo = "/MobileMarketingPlatform/Interface/GetIntegralInfo";

	// 加入购物车
	public static final String AddProducts = "/ProductServer/Product/AddProducts";

	// 资讯列表
	public static final String GainInformationList = "/StoreServer/NewsInfo/GainInformationList";

	public static final String AddPraise = "/ProductServer/ProductHandle/Zan";

	public static final String GainAdvertisementList = "/ProductServer/Artivities/GainAdvertisementList";

	public static final String CommitOrder = "/OrderServer/Order/CommitOrder";

	public static final String GainActivitiesList = "/ProductServer/Artivities/GainActivitiesList";

	public static final String GainPayInfo = "/PayServer/Pay/GainPayInfo";

	public static final String QueryOrderPayInfo = "/OrderServer/Order/QueryOrderPayInfo";

	public static final String PayCallBack = "/PayServer/Pay/PayCallBack";

	/**
	 * Unlike the paths around it, this is a full address on a separate host, so any code that
	 * joins constants to a base address must not do so here.
	 */
	public static final String zhangku = "http://api.zookingsoft.com/api/sdkPullAds.do";

	public static final String GainCouponInfo = "/CouponServer/Coupon/GainCouponInfo";

	public static final String IsExistInCart = "/ProductServer/ShopCart/IsExistInCart";

	public static final String ReceivePackage = "/StoreServer/Store/ReceivePackage";

	// 根据大类和商圈分店id获取相关的广告列表
	public static final String GainCategoryAdvertisementList = "/ProductServer/Artivities/GainCategoryAdvertisementList";

	public static final String AddProductShare = "/ProductServer/Product/AddProductShare";
	// 获取当前是否有活动
	public static final String GetCurrentActivity = "/ProductServer/Artivities/GetCurrentActivity";

	/**
	 * This and the constants down to PointInfo are full addresses on one shared host, so they are
	 * not joined to the base that the relative paths need.
	 */
	public static final String XiaoeRecharege = "http://api.shop.example/MicroPayment/Index";

	// 自动换乐逗
	public static final String AutoRecharege = "http://api.shop.example/MicroPayment/AutoExChange";
	// 乐逗兑换享贝
	public static final String ExChangeHeDou = "http://api.shop.example/MicroPayment/ExChangeHeDou";
	// 发送验证信息
	public static final String SendSMS = "http://api.shop.example/MicroPayment/SendSMS";

	/**
	 * Points at a static text file rather than a service method.
	 */
	public static final String PointInfo = "http://api.shop.example/Content/Desc/PointInfo.txt";

	public static final String GetCategory = "/ProductServer/Product/GetCategory";
	public static final String ServerTime = "/SoapApiServer/AppStart/ServerTime";
	public static final String SetUserIntegralTask = "/StoreServer/Store/SetUserIntegral";
}

/*
 * Holds shared key strings and numeric limits as public static final constants, so that code which
 * stores a value and code which reads it back under a key use the same text. The class has no
 * state and no methods. The int and String constants are compile-time constants, so Java copies
 * their values into each class that reads them; changing one means recompiling those callers as
 * well.
 */
package com.chinamobile.hejushushang.util;

public class WeiDianConfig {
	 public static final String EXTRA_CAN_ADD_IMAGE_SIZE = "can_add_image_size";
	 public static final String EXTRA_CURRENT_IMG_POSITION = "current_img_position";
	 public static final String EXTRA_IMAGE_LIST = "image_list";
	 /**
	  * A plain int constant of 3, copied into readers at compile time like the other constants
	  * here.
	  */
	 public static final int IMAGE_MAX_SIZE = 3;
	 public static final String ARG_POSITION = "position";
	 /**
	  * The key text differs from the constant's name, so code must refer to the constant and not
	  * retype the name as a string.
	  */
	 public static final String EXTRA_BUCKET_NAME = "buck_name";
	 public static final String PREF_TEMP_IMAGES = "pref_temp_images";
	// 保存订单数据
	 public static final String COOKIE_PAY_JSON = "pay_json";
	// 评价标题
	 public static final String COOKIE_APPRAISE_TITLE = "appraise_title";
	// 评价内容
	 public static final String COOKIE_APPRAISE_CONTENT = "appraise_content";
	// 评价商品价格
	 public static final String COOKIE_APPRAISE_PRICE = "appraise_price";
	 // 评价商品图片
	 public static final String COOKIE_APPRAISE_IMGURL = "appraise_imgurl";
	 // 评价店服务态度
	 public static final String COOKIE_APPRAISE_ATTITUDE_RATING = "attitude_rating";
	 // 评价店发货速度
	 public static final String COOKIE_APPRAISE_SPEED_RATING = "speed_rating";
	 // 评价店商品质量
	 public static final String COOKIE_APPRAISE_QUALITY_RATING = "quality_rating";
	 // 商品ID
	 public static final String COOKIE_PRODUCT_ID = "product_id";
	 // 选择女宝宝男宝宝标示是否已经传递
		public static final String COOKIE_SELECT_MARK = "select_mark";
		// 选择女宝宝男宝宝照片需要传递的图片
		public static final String COOKIE_SELECT_PHOTOS ="select_photos";
	// 判断是否登录缓存
		public static final String COOKIE_USER_RESULT="user_result";
	 // 登录成功缓存ID
		public static final String COOKIE_USER_ID="user_id";
	 // 登录成功缓存TOKEN
		public static final String COOKIE_USER_TOKEN="user_token";
	 // 登录成功缓存ISSIGN
		public static final String COOKIE_USER_ISSIGN="is_sign";
		 // 缓存weidian.xml
		public static final String COOKIE_WEIDAIN_XML="weidain_xml";
	 // 发表评论栏中需要输入的文字字数
		public static final int EDITTEXT_MAX_COUNT = 500;
}

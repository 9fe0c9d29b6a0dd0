/*
 * Row holder for the product list. It keeps the widgets that AddGoodsActivity$MyListAdapter fills
 * and the product JSON last bound to the row.
 */
package com.chinamobile.hejushushang.activity;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

class AddGoodsActivity$ItemView
{   

	final AddGoodsActivity activity;
	/**
	 * Replaced on each successful bind, so it names the product the row currently shows.
	 */
	JSONObject jsons = null;
	TextView tv_goods_name; 			// 名称
    ImageView iv_image;     			// 商品图片
    TextView tv_price;					//产品价格 
    TextView tv_rebates;				//产品返利
    TextView tv_favour;					//商家优惠
    CheckBox cbAddGood;					//是否选中
    LinearLayout ll_goods_add,ll_goods;				//添加物品选中
    
    AddGoodsActivity$ItemView( AddGoodsActivity activity ) {
    	
    	this.activity = activity;
    }
}

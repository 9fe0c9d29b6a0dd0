/*
 * Caches the views of one goods grid cell so MyGridAdapter can rebind a recycled cell without
 * looking its views up again. It also keeps a reference to the owning activity.
 */
package com.chinamobile.hejushushang.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 商品展示的实体类
 * **/
class RelateGoodsActivity$ItemView {
	TextView  tv_goods_name; //商品名称
    ImageView iv_image;      //商品图片
    TextView tv_price;        //价格
    TextView tv_rebates;      //排序
    LinearLayout ll_goods;   //商品
    ImageView iv_sort_good_add;
    ImageView iv_sort_good_share;
    final RelateGoodsActivity activity;
    
    RelateGoodsActivity$ItemView(RelateGoodsActivity activity){
    	this.activity = activity;
    }
}

/*
 * Lists the goods a coupon applies to, from a JSONArray of product objects. Each row loads the
 * product image through the shared ImageLoader with the application's display options. It shows
 * the name, and the price and rebate behind string-resource prefixes. The add and share icons are
 * hidden on every bind. ll_goods and the add icon carry the row position as a tag. Unlike the
 * constructor, setData notifies the list, so new data redraws right away.
 */
package com.chinamobile.hejushushang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.hejushushang.HeXiaoBaoApplication;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.activity.YouhuiquanGoodsActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public class YouhuiquanGoodsAdapter extends BaseAdapter {
	private static final String TAG="YouhuiquanGoodsAdapter";
	private JSONArray mJsonArray;
	private LayoutInflater mInflater;
	private Context mContext;
	private YouhuiquanGoodsActivity activity;
	
	public YouhuiquanGoodsAdapter(YouhuiquanGoodsActivity mContext,
			JSONArray items) {
		this.mContext = mContext;
		this.activity=mContext;
		this.mJsonArray = items;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		new StringBuilder("====mJsonArray.length():   ").append(mJsonArray.length());
		return mJsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		YouhuiquanItemView holder = null;
		if (convertView == null) {
			// The holder is created before inflation and keeps a reference to this adapter.
			holder = new YouhuiquanItemView(this) ;
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_youhuiquan_goods, null);
			holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_rebates = (TextView) convertView.findViewById(R.id.tv_rebates);
			holder.ll_goods = (LinearLayout) convertView.findViewById(R.id.ll_goods);
			holder.iv_sort_good_add = (ImageView) convertView.findViewById(R.id.iv_sort_good_add);
			holder.iv_sort_good_share = (ImageView) convertView.findViewById(R.id.iv_sort_good_share);
			convertView.setTag(holder);
		} else {
			holder = (YouhuiquanItemView) convertView.getTag();
		}

		try {
			JSONObject jsonObject = mJsonArray.getJSONObject(position);
			// getString throws on any missing key among these five, which skips every setter
			// below. A recycled row then keeps the previous product's text and image.
			String goodName = jsonObject.getString("productName");
			String goodRebates = jsonObject.getString("rebates");
			String image_view = jsonObject.getString("productImage");
			String goodId = jsonObject.getString("id");
			String goodPrice = jsonObject.getString("productPrice");
			
			ImageLoader.getInstance().displayImage(image_view, holder.iv_image, HeXiaoBaoApplication.setOptions()) ;
			
			// A line break is appended after the product name.
			holder.tv_goods_name.setText(goodName + "\n");
			holder.tv_price.setText(mContext.getResources().getString(R.string.text_line2_price) + goodPrice);
			holder.tv_rebates.setText(mContext.getResources().getString(R.string.text_line2_rebates) + goodRebates);
			
			// The Integer position lets a listener map a clicked view back to its index in
			// mJsonArray; no listener is set in this class.
			holder.ll_goods.setTag(position);
			holder.iv_sort_good_add.setTag(position);
			holder.iv_sort_good_add.setVisibility(View.GONE);
			holder.iv_sort_good_share.setVisibility(View.GONE);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * The notify here makes the list re-query getCount and rebind every visible row.
	 */
	public void setData(JSONArray items) {
		new StringBuilder("====setData:   ").append(items.toString());
		mJsonArray = items;
		notifyDataSetChanged();
	}
}

/*
 * Shows a list of coupons from a JSONArray. Each row shows the amount rounded to one decimal, the
 * title, the validity range, and a green or gray style chosen by the status field. The right-hand
 * panel is tagged with the coupon JSON and sends its clicks to YouHuiQuanManageActivity. The
 * constructor and setData only store the array; neither notifies the list.
 */
package com.chinamobile.hejushushang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.activity.YouHuiQuanManageActivity;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class YouHuiQuanAdapter extends BaseAdapter {
	private Context mContext;
	private JSONArray mJsonArray;
	private LayoutInflater mInflater;
	private static final String TAG="YouHuiQuanAdapter";
	YouHuiQuanManageActivity activity;
	/**
	 * The activity serves both as the Context for inflating and strings and as the panel's click
	 * listener.
	 */
	public YouHuiQuanAdapter(YouHuiQuanManageActivity mContext, JSONArray items) {
		activity=mContext;
		this.mContext = mContext;
		this.mJsonArray = items;
		mInflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		// Needs a non-null array from the constructor or setData.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		YouHuiQuanItemView holder = null;
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.item_youhuiquan, null);
			holder = new YouHuiQuanItemView();
			holder.rl_money = (RelativeLayout)convertView.findViewById(R.id.rl_money);
			holder.ll_right = (LinearLayout)convertView.findViewById(R.id.ll_right);
			holder.tv_money_integer = (TextView)convertView.findViewById(R.id.tv_money_integer);
			holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
			holder.tv_date = (TextView)convertView.findViewById(R.id.tv_date);
			holder.tv_view_product = (TextView)convertView.findViewById(R.id.tv_view_product);
			holder.tv_description = (TextView)convertView.findViewById(R.id.tv_description);
			holder.iv_out_date = (ImageView)convertView.findViewById(R.id.iv_out_date);
			convertView.setTag(holder);
		}else{
			holder = (YouHuiQuanItemView) convertView.getTag();
		}
		try {
			JSONObject object = mJsonArray.getJSONObject(position);
			String money = object.getString("amount");
			// Rounds half-up to one decimal: "12.35" shows 12.4 and "10" shows 10.0. A non-numeric
			// amount throws NumberFormatException, which is caught below like a JSONException.
			BigDecimal b = new BigDecimal(money);  
			BigDecimal f1 = b.setScale(1,BigDecimal.ROUND_HALF_UP);  
			String  couponTitle= object.getString("couponTitle");
			holder.tv_money_integer.setText(f1.toString());
			holder.tv_title.setText(couponTitle);
			holder.tv_date.setText(mContext.getString(R.string.text_line2_validity,object.getString("beginTime"),object.getString("endTime")));
			String timeStatus = object.getString("status");
			// A status of "2" gets the green background and the view-product link. Any other
			// value, or a missing one, gets the gray background and the out-of-date marker.
			if("2".equals(timeStatus)){
				holder.iv_out_date.setVisibility(View.GONE);
				holder.tv_view_product.setVisibility(View.VISIBLE);
				holder.rl_money.setBackgroundResource(R.drawable.coupon_left_bg_green);
				holder.ll_right.setClickable(false);
			}else{
				holder.iv_out_date.setVisibility(View.VISIBLE);
				holder.tv_view_product.setVisibility(View.GONE);
				holder.ll_right.setClickable(false);
				holder.rl_money.setBackgroundResource(R.drawable.coupon_left_bg_gray);
			}
			// This check runs after the status branch, so a limitGoodsType of "0" hides the
			// view-product link even for status "2" and shows the Description text.
			if("0".equals(object.getString("limitGoodsType"))){
				holder.tv_view_product.setVisibility(View.GONE);
				holder.tv_description.setVisibility(View.VISIBLE);
				holder.tv_description.setText(object.getString("Description"));
			}else{
				holder.tv_description.setVisibility(View.GONE);
			}
			holder.ll_right.setTag(object);
			// Registering a listener marks ll_right clickable again, overriding the
			// setClickable(false) set in either status branch.
			holder.ll_right.setOnClickListener(activity);
		} catch (JSONException e) {
			e.toString();
		} catch (NumberFormatException e) {
			e.toString();
		}
		return convertView;
	}
	/**
	 * Does not call notifyDataSetChanged; the caller must do so.
	 */
	public void setData(JSONArray items){
		mJsonArray = items;
	}

}

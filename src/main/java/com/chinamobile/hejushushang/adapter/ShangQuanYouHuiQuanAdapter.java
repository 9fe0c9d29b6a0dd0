/*
 * Lists coupons from a JSON array, one row per object, reusing each row's view holder. The Status
 * field picks the row's look: green with a use button, or gray with the out-of-date image. The use
 * button carries its coupon object as a tag, and the activity is its click listener.
 */
package com.chinamobile.hejushushang.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.activity.ShangQuanYouHuiQuanManageActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * O2O (商圈) coupons, drawn like YouHuiQuanAdapter's rows; taps on tv_go_lijishiyong reach the
 * activity with the row's JSONObject as tag. Status "1" is usable.
 */
@SuppressLint("InflateParams")
public class ShangQuanYouHuiQuanAdapter extends BaseAdapter {
	/**
	 * The activity is both the inflation context and the click listener for every row's button.
	 */
	private ShangQuanYouHuiQuanManageActivity activity;
	private JSONArray mJsonArray;

	public ShangQuanYouHuiQuanAdapter(ShangQuanYouHuiQuanManageActivity activity, JSONArray items) {
		this.activity = activity;
		this.mJsonArray = items;
	}

	@Override
	public int getCount() {
		// mJsonArray must be set, because there is no null check here.
		return mJsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		// opt returns null for a position outside the array.
		return mJsonArray.opt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		YouHuiQuanItemView holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_shangquan_youhuiquan, null);
			holder = new YouHuiQuanItemView();
			holder.rl_money = (RelativeLayout) convertView.findViewById(R.id.rl_money);
			holder.tv_money_integer = (TextView) convertView.findViewById(R.id.tv_money_integer);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_view_product = (TextView) convertView.findViewById(R.id.tv_go_lijishiyong);
			holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
			holder.iv_out_date = (ImageView) convertView.findViewById(R.id.iv_out_date);
			convertView.setTag(holder);
		} else {
			holder = (YouHuiQuanItemView) convertView.getTag();
		}
		try {
			JSONObject object = mJsonArray.getJSONObject(position);
			// optString gives "" for a missing Status, so anything other than "1" is drawn as not
			// usable.
			boolean usable = "1".equals(object.optString("Status"));
			// getString throws when a field is missing. Filling stops there, the stack trace is
			// printed, and the view is still returned.
			holder.tv_money_integer.setText(object.getString("amount"));
			holder.tv_title.setText(object.getString("couponTitle"));
			holder.tv_date.setText(activity.getString(R.string.text_line2_validity,
					object.getString("beginTime"), object.getString("endTime")));
			holder.tv_description.setText(object.optString("Description"));
			holder.iv_out_date.setVisibility(usable ? View.GONE : View.VISIBLE);
			holder.tv_view_product.setVisibility(usable ? View.VISIBLE : View.GONE);
			holder.rl_money.setBackgroundResource(usable ? R.drawable.coupon_left_bg_green : R.drawable.coupon_left_bg_gray);
			// The tag and the listener are set on every bind, so a reused view always reports its
			// current row's coupon.
			holder.tv_view_product.setTag(object);
			holder.tv_view_product.setOnClickListener(activity);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Only the reference is replaced. The caller has to call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setData(JSONArray items) {
		mJsonArray = items;
	}
}

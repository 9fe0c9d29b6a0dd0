/*
 * Lists orders from a fastjson array using the order-item row layout. The delivery text view is
 * turned into an "立即评价" button that opens ActAppraise2 with the whole row as JSON text. A tap
 * anywhere else on the row opens ActOrderInfo2 for that order number. The caller refreshes the
 * list after handing over data.
 */
package com.chinamobile.hejushushang.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.activity.ActAppraise2;
import com.chinamobile.hejushushang.activity.ActOrderInfo2;
import com.chinamobile.hejushushang.activity.BaseActivity;

/**
 * 待评价: received orders; the button opens the appraisal of the row, the row its order detail.
 */
public class WaitAppraiseAdapter extends BaseAdapter {
	private Context mContext;
	private JSONArray mItems;

	public WaitAppraiseAdapter(Context context) {
		mContext = context;
	}

	// Keeps the caller's array by reference; the caller refreshes the view.
	public void addJsonArray(JSONArray items) {
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) {
		// mItems must be set before this is called.
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with a null parent leaves the row without layout parameters from the list.
			// The adapter view supplies default ones.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_orderitem, null);
		}
		// The row object is final so the click listeners below can use it. Because they are set
		// again on every bind, a reused view opens its current row.
		final JSONObject item = mItems.getJSONObject(position);
		BaseActivity.mImageLoader.displayImage(item.getString("productImage_300_300"),
				(ImageView) convertView.findViewById(R.id.iv_item_orderitem));
		((TextView) convertView.findViewById(R.id.tv_orderno_orderitem)).setText("订单号：" + item.getString("orderNo"));
		((TextView) convertView.findViewById(R.id.tv_title_orderitem)).setText(item.getString("product"));
		((TextView) convertView.findViewById(R.id.tv_price_orderitem)).setText("价格：" + item.getString("productPrice"));
		((TextView) convertView.findViewById(R.id.tv_count_orderitem)).setText("数量：" + item.getString("quantity"));
		TextView specs = (TextView) convertView.findViewById(R.id.tv_specs_orderitem);
		specs.setText(item.getString("specs"));
		// The specs line is hidden when specs is null or empty.
		specs.setVisibility(TextUtils.isEmpty(item.getString("specs")) ? View.GONE : View.VISIBLE);
		TextView appraise = (TextView) convertView.findViewById(R.id.tv_delivery_orderitem);
		appraise.setText("立即评价");
		appraise.setVisibility(View.VISIBLE);
		appraise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole row is sent as JSON text under "weidain_xml".
				mContext.startActivity(new Intent(mContext, ActAppraise2.class).putExtra("weidain_xml", item.toString()));
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, ActOrderInfo2.class).putExtra("orderNo", item.getString("orderNo")));
			}
		});
		return convertView;
	}
}

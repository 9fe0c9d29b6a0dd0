/*
 * Binds each object in SalesOrderActivity.jsonArray to a layout_salesorder_item row, so the list
 * shows whichever array reflashOrder stored last. Rows are recycled through a SalesOrderItemView
 * kept as the view tag. Each bind attaches a new SalesOrderItemClickListener that carries that
 * store's URL and name.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinamobile.hejushushang.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SalesOrderListAdapter extends BaseAdapter{

	LayoutInflater layoutInflater;
	final SalesOrderActivity activity;

	public SalesOrderListAdapter(SalesOrderActivity activity,
			Context context) {
		this.activity = activity;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Relies on reflashOrder assigning jsonArray before it creates this adapter.
		return activity.jsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SalesOrderItemView iv;
		// Inflates the layout and looks up the TextViews only for new rows; recycled rows reuse
		// the holder stored in their tag.
		if (convertView == null) {
			iv = new SalesOrderItemView(this);
			convertView = layoutInflater.inflate(
					R.layout.layout_salesorder_item, null);
			iv.tv_order = (TextView) convertView
					.findViewById(R.id.tv_order);
			iv.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			iv.tv_sale_money = (TextView) convertView
					.findViewById(R.id.tv_sale_money);
			iv.tv_sales_num = (TextView) convertView
					.findViewById(R.id.tv_sales_num);
			convertView.setTag(iv);
		} else {
			iv = (SalesOrderItemView) convertView
					.getTag();
		}

		try {
			JSONObject jsonObject = activity.jsonArray.getJSONObject(position);
			
			iv.tv_order.setText(" "+jsonObject.getString("salesorder"));
			iv.tv_name.setText(" "+jsonObject.getString("storeName"));
			iv.tv_name.setTextDirection(View.TEXT_DIRECTION_FIRST_STRONG);
			iv.tv_name.setGravity(Gravity.LEFT);
			iv.tv_sale_money.setText(" "+jsonObject.getString("sales"));
			
			// Drops ".00" from the count, e.g. "12.00" becomes "12", while "12.50" is kept as it
			// is.
			String sn = jsonObject.getString("moneyCount");
			if (sn.contains(".00")) {
				sn = sn.replace(".00", "");
			}
			iv.tv_sales_num.setText(" "+sn);
			jsonObject.getString("storeId");
			String name = jsonObject.getString("storeName");
			String url = jsonObject.getString("storeurl");
			
			convertView.setOnClickListener(new SalesOrderItemClickListener(this,url,name));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

}

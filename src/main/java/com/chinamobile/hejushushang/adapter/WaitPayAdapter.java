/*
 * Lists the buyer's orders awaiting payment from a fastjson array, filling item_orderitem_waitpay
 * rows through WaitPayViewHolder. The MyBuyFragment passed in supplies the data through
 * addJsonArray and handles taps on each row's close and pay buttons. It takes a handled order out
 * with remove, while a tap anywhere else on the row opens order details through
 * WaitPayOrderClickListener. Each bind writes the row's current position into its order object, so
 * the fragment can hand that index back to remove.
 */
package com.chinamobile.hejushushang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.activity.BaseActivity;
import com.chinamobile.hejushushang.activity.MyBuyFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * OrderItem适配器
 */
@SuppressLint("InflateParams")
public class WaitPayAdapter extends BaseAdapter {
	Context mContext;
	private LayoutInflater inflater;
	private JSONArray mItems;
	JSONObject item;
	private ImageLoader mImageLoader;
	
	private MyBuyFragment fragment;

	public WaitPayAdapter(MyBuyFragment fragment) {
		this.mContext = fragment.getActivity();
		this.inflater = LayoutInflater.from(mContext);
		this.fragment = fragment;
		mImageLoader = BaseActivity.mImageLoader;
	}

	public void addJsonArray(JSONArray mItems2) {
		// Stores the array without notifying the list; the caller must call notifyDataSetChanged
		// to redraw.
		mItems = mItems2;
	}

	@Override
	public int getCount() {
		return (mItems == null) ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int postion) {
		// Returns null instead of throwing when no array is set or the position is out of range.
		Object result = null;
		try {
			result = mItems.get(postion);
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int postion, View mView, ViewGroup group) {
		WaitPayViewHolder mHolder;
		View convertView = mView;
		try {
			// A JSONException while fetching or inflating returns the recycled view unchanged.
			item = (JSONObject) mItems.get(postion);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_orderitem_waitpay, null);
				mHolder = new WaitPayViewHolder(this);
				mHolder.mHttpImage = (ImageView) convertView.findViewById(R.id.iv_item_orderitem);
				mHolder.mTitle = (TextView) convertView.findViewById(R.id.tv_title_orderitem);
				mHolder.mPrice = (TextView) convertView.findViewById(R.id.tv_price_orderitem);
				mHolder.mCount = (TextView) convertView.findViewById(R.id.tv_count_orderitem);
				mHolder.mSpecs = (TextView) convertView.findViewById(R.id.tv_specs_orderitem);
				mHolder.tv_close = (TextView) convertView.findViewById(R.id.tv_close_orderitem);
				mHolder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay_orderitem);
				mHolder.tv_close.setVisibility(View.VISIBLE);
				mHolder.tv_pay.setVisibility(View.VISIBLE);
				convertView.setTag(mHolder);
			} else {
				mHolder = (WaitPayViewHolder) convertView.getTag();
			}
		} catch (JSONException e) {
			return convertView;
		}
		try {
			if (item != null) {
				// fastjson's getString returns null for an absent key; a null or empty specs value
				// is hidden by the isEmpty check below.
				String imageUrl = item.getString("productImage_300_300");
				String title = item.getString("product");
				String orderno = item.getString("orderNo");
				mHolder.mTitle.setText(title);
				mImageLoader.displayImage(imageUrl, mHolder.mHttpImage);
				mHolder.mPrice.setText("价格：" + item.getString("productPrice"));
				mHolder.mCount.setText("数量：" + item.getString("quantity"));
				String specs = item.getString("specs");
				// Rows are recycled, so both branches set visibility, and a row never keeps specs
				// from the order it showed before.
				if(TextUtils.isEmpty(specs))
					mHolder.mSpecs.setVisibility(View.GONE);
				else{
					mHolder.mSpecs.setVisibility(View.VISIBLE);
					mHolder.mSpecs.setText(specs);
				}
				// The index is stored in the row's own object, which both buttons share as their
				// tag. Example: pay on row 2 gives the fragment position 2; after remove(2), the
				// rows that move up are rebound and get their new indexes written.
				item.put("position", postion);
				mHolder.tv_close.setTag(item);
				mHolder.tv_close.setOnClickListener(fragment);
				item.put("position", postion);
				mHolder.tv_pay.setTag(item);
				mHolder.tv_pay.setOnClickListener(fragment);
				convertView.setOnClickListener(new WaitPayOrderClickListener(this, orderno));
			}
		} catch (JSONException e) {
		}
		return convertView;
	}

	/**
	 * Does nothing when no array is set; otherwise drops the entry, so later rows shift down one
	 * index, then redraws.
	 */
	public void remove(int position) {
		if (mItems != null) {
			mItems.remove(position);
			this.notifyDataSetChanged();
		}
	}
}

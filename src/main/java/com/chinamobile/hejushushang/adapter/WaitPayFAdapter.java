/*
 * Lists the seller's orders that await payment or are in price negotiation, from an org.json
 * array, filling item_orderitem rows through WaitPayFViewHolder. MySellFragment supplies or clears
 * the data, and both calls redraw the list at once. The fragment also handles taps on each row's
 * wait-pay button, which carries the order object with its position. A tap elsewhere on the row
 * opens order details through WaitPayFOrderClickListener.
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

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.activity.BaseActivity;
import com.chinamobile.hejushushang.activity.MySellFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 卖家的待付款/价格协商 适配器
 */
@SuppressLint({ "InflateParams", "NewApi" })
public class WaitPayFAdapter extends BaseAdapter {
	Context mContext;
	private LayoutInflater inflater;
	private JSONArray mItems;
	JSONObject item;
	private ImageLoader mImageLoader;
	
	private MySellFragment fragment;

	public WaitPayFAdapter(MySellFragment mySellFragment) {
		this.mContext = mySellFragment.getActivity();
		this.inflater = LayoutInflater.from(mContext);
		this.fragment = mySellFragment;
		mImageLoader = BaseActivity.mImageLoader;
	}

	public void addJsonArray(JSONArray result) {
		mItems = result;
		// Redraws at once, so callers need no separate notifyDataSetChanged.
		this.notifyDataSetChanged();
	}
	
	public void clear(){
		// A null array makes getCount return 0, which empties the list on the redraw.
		mItems = null;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.length();
	}

	@Override
	public Object getItem(int postion) {
		// Yields null instead of throwing when the array is missing or the index is out of range.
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
		WaitPayFViewHolder mHolder;
		View convertView = mView;
		try {
			// Any exception here, such as a null array, returns the recycled view unchanged.
			item = (JSONObject) mItems.get(postion);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_orderitem, null);
				mHolder = new WaitPayFViewHolder(this);
				mHolder.mHttpImage = (ImageView) convertView.findViewById(R.id.iv_item_orderitem);
				mHolder.mTitle = (TextView) convertView.findViewById(R.id.tv_title_orderitem);
				mHolder.mPrice = (TextView) convertView.findViewById(R.id.tv_price_orderitem);
				mHolder.mCount = (TextView) convertView.findViewById(R.id.tv_count_orderitem);
				mHolder.mSpecs = (TextView) convertView.findViewById(R.id.tv_specs_orderitem);
				mHolder.tv_orderno = (TextView) convertView.findViewById(R.id.tv_orderno_orderitem);
				mHolder.tv_transport = (TextView) convertView.findViewById(R.id.tv_transport_orderitem);
				// 待付款跟价格协商
				mHolder.tv_pay_wait = (TextView) convertView.findViewById(R.id.tv_pay_wait_orderitem);
				// Made visible only when a row is inflated; recycled rows keep that state.
				mHolder.tv_pay_wait.setVisibility(View.VISIBLE);
				
				mHolder.tv_tip = (TextView) convertView.findViewById(R.id.tv_tip_orderitem);
				convertView.setTag(mHolder);
			} else {
				mHolder = (WaitPayFViewHolder) convertView.getTag();
			}
		} catch (Exception e) {
			return convertView;
		}
		try {
			if (item != null) {
				// optString returns "" for a missing key, so absent fields bind as empty text.
				String imageUrl = item.optString("productImage_300_300");
				String title = item.optString("product");
				String orderno = item.optString("orderNo");
				mHolder.tv_orderno.setText("订单号：" + item.optString("orderNo"));
				mHolder.mTitle.setText(title);
				mImageLoader.displayImage(imageUrl, mHolder.mHttpImage);
				mHolder.mPrice.setText("价格：" + item.optString("productPrice"));
				mHolder.mCount.setText("数量：" + item.optString("quantity"));
				String specs = item.optString("specs");
				// Rows are recycled, so both branches set visibility to clear specs left from an
				// earlier order.
				if(TextUtils.isEmpty(specs))
					mHolder.mSpecs.setVisibility(View.GONE);
				else{
					mHolder.mSpecs.setVisibility(View.VISIBLE);
					mHolder.mSpecs.setText(specs);
				}
				// 传递数据
				item.putOpt("position", postion);
				mHolder.tv_pay_wait.setTag(item);
				mHolder.tv_pay_wait.setOnClickListener(fragment);
				convertView.setOnClickListener(new WaitPayFOrderClickListener(this, orderno));
			}
		} catch (Exception e) {
		}
		return convertView;
	}
}

/*
 * Lists the buyer's orders awaiting receipt from a fastjson array, filling item_orderitem_waitpay
 * rows through WaitReceiptViewHolder. MyBuyFragment supplies the data and handles taps on each
 * row's freight and confirm-receipt buttons. It removes a finished order with remove, while a tap
 * elsewhere on the row opens order details through WaitReceiptOrderClickListener. Each bind stores
 * the row's position inside its order object, which both buttons carry as their tag.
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
import com.alibaba.fastjson.JSONObject;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.activity.BaseActivity;
import com.chinamobile.hejushushang.activity.MyBuyFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * OrderItem适配器
 */
@SuppressLint("InflateParams")
public class WaitReceiptAdapter extends BaseAdapter {
	Context mContext;
	private LayoutInflater inflater;
	private JSONArray mItems;
	JSONObject item;
	private final String TAG = "WaitReceiptAdapter";
	private ImageLoader mImageLoader;
	
	private MyBuyFragment fragment;

	public WaitReceiptAdapter(MyBuyFragment fragment) {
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
		WaitReceiptViewHolder mHolder;
		View convertView = mView;
		try {
			// Any exception while fetching or inflating, including a null array, returns the
			// recycled view unchanged.
			item = (JSONObject) mItems.get(postion);
			new StringBuilder("item = ").append(item.toString());
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_orderitem_waitpay, null);
				mHolder = new WaitReceiptViewHolder(this);
				mHolder.mHttpImage = (ImageView) convertView.findViewById(R.id.iv_item_orderitem);
				mHolder.mTitle = (TextView) convertView.findViewById(R.id.tv_title_orderitem);
				mHolder.mPrice = (TextView) convertView.findViewById(R.id.tv_price_orderitem);
				mHolder.mCount = (TextView) convertView.findViewById(R.id.tv_count_orderitem);
				mHolder.mSpecs = (TextView) convertView.findViewById(R.id.tv_specs_orderitem);
				mHolder.tv_transport = (TextView) convertView.findViewById(R.id.tv_transport_orderitem);
				mHolder.tv_suredelivery = (TextView) convertView.findViewById(R.id.tv_suredelivery_orderitem);
				// Both buttons are shown only at inflation; recycled rows keep that state.
				mHolder.tv_transport.setVisibility(View.VISIBLE);
				mHolder.tv_suredelivery.setVisibility(View.VISIBLE);
				convertView.setTag(mHolder);
			} else {
				mHolder = (WaitReceiptViewHolder) convertView.getTag();
			}
		} catch (Exception e) {
			return convertView;
		}
		try {
			if (item != null) {
				// fastjson's getString returns null for an absent key; for specs, the isEmpty
				// check below hides a null value.
				String imageUrl = item.getString("productImage_300_300");
				String title = item.getString("product");
				String orderno = item.getString("orderNo");
				mHolder.mTitle.setText(title);
				mImageLoader.displayImage(imageUrl, mHolder.mHttpImage);
				mHolder.mPrice.setText("价格：" + item.getString("productPrice"));
				mHolder.mCount.setText("数量：" + item.getString("quantity"));
				String specs = item.getString("specs");
				// Rows are recycled, so both branches set visibility to keep specs from a previous
				// order off this row.
				if(TextUtils.isEmpty(specs))
					mHolder.mSpecs.setVisibility(View.GONE);
				else{
					mHolder.mSpecs.setVisibility(View.VISIBLE);
					mHolder.mSpecs.setText(specs);
				}
				// The index goes into the shared row object, so either button's tag yields it.
				// Example: confirming receipt on row 4 gives the fragment position 4, and after
				// remove(4) the rows that moved up are rebound with their new indexes.
				item.put("position", postion);
				mHolder.tv_transport.setTag(item);
				mHolder.tv_transport.setOnClickListener(fragment);
				item.put("position", postion);
				mHolder.tv_suredelivery.setTag(item);
				mHolder.tv_suredelivery.setOnClickListener(fragment);
				convertView.setOnClickListener(new WaitReceiptOrderClickListener(this, orderno));
			}
		} catch (Exception e) {
		}
		return convertView;
	}

	/**
	 * Expects addJsonArray to have set an array; removing shifts every later row up one index
	 * before the redraw rebinds them.
	 */
	public void remove(int position) {
		mItems.remove(position);
		notifyDataSetChanged();
	}

}

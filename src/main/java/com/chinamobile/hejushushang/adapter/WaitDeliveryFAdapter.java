/*
 * Feeds a list with the seller's orders waiting for delivery, one row per JSONObject in an
 * org.json array that the owning fragment supplies through addJsonArray. getView fills a new or
 * recycled item_orderitem row through a WaitDeliveryViewHolder. It tags the row's delivery button
 * with the order object, with the fragment as that button's listener. The rest of the row gets a
 * WaitDeliveryOrderClickListener, which opens the order detail screen for the order number.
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
import com.chinamobile.hejushushang.activity.BaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 卖家(我是卖家)的OrderItem 待发货分页适配器
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class WaitDeliveryFAdapter extends BaseAdapter {
	Context mContext;
	private LayoutInflater inflater;
	private JSONArray mItems;
	// Holds the row object for the getView call in progress: the first try block sets it and the
	// second reads it.
	JSONObject item;
	
	private View.OnClickListener fragment;
	private ImageLoader mImageLoader;

	public WaitDeliveryFAdapter(BaseFragment fragment) {
		this.mContext = fragment.getActivity();
		this.inflater = LayoutInflater.from(mContext);
		// The fragment must implement View.OnClickListener, or this cast throws
		// ClassCastException; that one listener then serves the delivery button of every row.
		this.fragment = (View.OnClickListener) fragment;
		mImageLoader = BaseActivity.mImageLoader;
	}

	public void addJsonArray(JSONArray result) {
		// Swaps in the data without calling notifyDataSetChanged, so the caller must trigger the
		// redraw; a null array makes getCount return 0.
		mItems = result;
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.length();
	}

	@Override
	public Object getItem(int postion) {
		return null;
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int postion, View mView, ViewGroup group) {
		WaitDeliveryViewHolder mHolder;
		View convertView = mView;
		try {
			// If there is no JSONObject at this position, the catch below returns the recycled
			// view unchanged.
			item = (JSONObject) mItems.get(postion);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_orderitem, null);
				mHolder = new WaitDeliveryViewHolder(this);
				mHolder.mHttpImage = (ImageView) convertView.findViewById(R.id.iv_item_orderitem);
				mHolder.mTitle = (TextView) convertView.findViewById(R.id.tv_title_orderitem);
				mHolder.mPrice = (TextView) convertView.findViewById(R.id.tv_price_orderitem);
				mHolder.mCount = (TextView) convertView.findViewById(R.id.tv_count_orderitem);
				mHolder.mSpecs = (TextView) convertView.findViewById(R.id.tv_specs_orderitem);
				mHolder.tv_delivery = (TextView) convertView.findViewById(R.id.tv_delivery_orderitem);
				mHolder.tv_orderno = (TextView) convertView.findViewById(R.id.tv_orderno_orderitem);
				mHolder.tv_delivery.setVisibility(View.VISIBLE);
				convertView.setTag(mHolder);
			} else {
				mHolder = (WaitDeliveryViewHolder) convertView.getTag();
			}
		} catch (Exception e) {
			return convertView;
		}
		try {
			if (item != null) {
				// optString returns "" for a missing key, so an absent field shows as an empty
				// value instead of throwing.
				String imageUrl = item.optString("productImage_300_300");
				String title = item.optString("product");
				String orderno = item.optString("orderNo");
				mHolder.tv_orderno.setText("订单号：" + item.optString("orderNo"));
				mHolder.mTitle.setText(title);
				mImageLoader.displayImage(imageUrl, mHolder.mHttpImage);
				mHolder.mPrice.setText("价格：" + item.optString("productPrice"));
				mHolder.mCount.setText("数量：" + item.optString("quantity"));
				String specs = item.optString("specs");
				// Rows are recycled, so both branches set visibility: a row that last showed specs
				// is hidden again when the next order has none.
				if(TextUtils.isEmpty(specs))
					mHolder.mSpecs.setVisibility(View.GONE);
				else{
					mHolder.mSpecs.setVisibility(View.VISIBLE);
					mHolder.mSpecs.setText(specs);
				}
				// Every row shares one listener, so it tells which order was tapped from the tag
				// on the view it receives.
				mHolder.tv_delivery.setTag(item);
				mHolder.tv_delivery.setOnClickListener(fragment);
				convertView.setOnClickListener(new WaitDeliveryOrderClickListener(this, orderno));
			}
		} catch (Exception e) {
		}
		return convertView;
	}

}

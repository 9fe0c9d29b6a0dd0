/*
 * Shows a seller's orders awaiting receipt as list rows built from a JSONArray that the fragment
 * hands in through addJsonArray. getView looks up the order at the position and caches the row's
 * views in a holder the first time. It then fills in the order number, title, image, price,
 * quantity and specs. The transport view is tagged with the order JSON and sends its clicks to the
 * fragment. A click on the whole row opens ActOrderInfo2 with that order's number.
 */
package com.chinamobile.hejushushang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.activity.ActOrderInfo2;
import com.chinamobile.hejushushang.activity.BaseActivity;
import com.chinamobile.hejushushang.activity.MySellFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class WaitReceiptFAdapter extends BaseAdapter{

	Context mContext;
	private JSONArray mItems;
	private LayoutInflater inflater;
	private MySellFragment fragment;
	private ImageLoader mImageLoader ;
	JSONObject item;
	public WaitReceiptFAdapter(MySellFragment fragment) {
		mContext = fragment.getActivity();
		inflater=LayoutInflater.from(mContext);
		this.fragment=fragment;
		// The image loader is read once, from BaseActivity's static field, when the adapter is
		// built.
		mImageLoader = BaseActivity.mImageLoader;
	}

	/**
	 * Only swaps the reference and does not notify, so the caller must call notifyDataSetChanged
	 * before the list redraws.
	 */
	public void addJsonArray(JSONArray array){
		mItems=array;
	}

	/**
	 * With mItems null, getCount returns 0, so the notify empties the list.
	 */
	public void clear(){
		mItems = null;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.length();
	}
	@Override
	public Object getItem(int position) {
		Object obj = null;
		try {
			obj = mItems.get(position);
		} catch (Exception e) {
			// An index out of range, or a null array, yields the Integer 0 instead of throwing.
			obj = 0;
		}
		return obj;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		WaitReceiptViewHolder holder=null;
		View view;
		try {
			 // item is a field that each getView call overwrites, so the click listener below
			 // captures the local orderNo instead.
			 item=(JSONObject)mItems.get(position);
			if(convertView==null){
				convertView=inflater.inflate(R.layout.item_wait_receipt, null);
				holder=new WaitReceiptViewHolder();
				view=convertView;
				holder.mHttpImage=(ImageView)convertView.findViewById(R.id.iv_http_image);
				holder.mTitle=(TextView)convertView.findViewById(R.id.tv_title);
				holder.mPrice=(TextView)convertView.findViewById(R.id.tv_price);
				holder.mCount=(TextView)convertView.findViewById(R.id.tv_count);
				holder.mSpecs=(TextView)convertView.findViewById(R.id.tv_specs);
				holder.tv_transport=(TextView)convertView.findViewById(R.id.tv_transport);
				// Hidden only at inflation and never shown again during binding, so it stays gone
				// on recycled rows too.
				holder.tv_transport.setVisibility(View.GONE);
				holder.tv_orderno=(TextView)convertView.findViewById(R.id.tv_orderno);
				convertView.setTag(holder);
			}else{
				view=convertView;
				holder=(WaitReceiptViewHolder)convertView.getTag();
			}
			
		} catch (Exception e) {
			// If the lookup fails, the incoming view is returned as is, without any binding.
			return convertView;
		}
		
		try {
			if(null!=item){
				
				// A missing key reads as empty, so a recycled row does not keep the previous row's
				// values, tag or listener.
				String img_url=item.optString("productImage_300_300");
				String product_title=item.optString("product");
				final String orderNo=item.optString("orderNo");
				holder.tv_orderno.setText("订单号："+item.optString("orderNo"));
				holder.mTitle.setText(product_title);
				mImageLoader.displayImage(img_url, holder.mHttpImage);
				holder.mPrice.setText("价格："+item.optString("productPrice"));
				holder.mCount.setText("数量："+item.optString("quantity"));
				String specs=item.optString("specs");
				if(TextUtils.isEmpty(specs)){
					holder.mSpecs.setVisibility(View.GONE);
				}else{
					holder.mSpecs.setVisibility(View.VISIBLE);
					holder.mSpecs.setText(specs);
				}
				// The tag lets the fragment's click handler read the order JSON from the clicked
				// view.
				holder.tv_transport.setTag(item);
				holder.tv_transport.setOnClickListener(fragment);
				// Each bind replaces the row's previous listener, so a recycled row opens the
				// order now shown in it.
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							Intent intent2OrderInfo2 = new Intent(
									mContext,
									ActOrderInfo2.class);
							intent2OrderInfo2.putExtra("orderNo",orderNo);
							mContext.startActivity(intent2OrderInfo2);
						} catch (Exception e) {
						}
					}
				});
			}
			
		} catch (Exception e) {
		}
		
		
		return view;
	
	}

}

/*
 * Binds a JSONArray of order entries to list rows, each showing a product image, name, price,
 * quantity, optional specs and order number. getView reads one JSONObject per position, reuses
 * inflated rows through a ViewHolder kept in the view tag, and sets a click listener that opens
 * ActOrderInfo2 with that row's orderNo. The data is shared only through mItems, which
 * addJsonArray replaces.
 */
package com.chinamobile.hejushushang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.activity.ActOrderInfo2;
import com.chinamobile.hejushushang.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({"InflateParams", "HandlerLeak"})
public class RefundFAdapter extends BaseAdapter {
	// Null until addJsonArray runs; getCount then reports zero, so getView is not asked for rows.
	private JSONArray mItems;
	private LayoutInflater inflater;
	Context mContext;
	private ImageLoader mImageLoader;
	JSONObject item;
	public RefundFAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		// Read once from BaseActivity's static field, so whatever that field holds at construction
		// is the loader every row uses.
		mImageLoader = BaseActivity.mImageLoader;
	}

	// Swaps the reference without calling notifyDataSetChanged, so the list redraws only when the
	// caller triggers it.
	public void addJsonArray(JSONArray items) {
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.length();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {

			ViewHolder holder;
			// item is a field overwritten on every call, so the click listener captures orderNo as
			// a final local to keep each row's own number.
			item = (JSONObject) mItems.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.order_item1, null);
				holder = new ViewHolder();

				holder.mHttpImage = (ImageView) convertView
						.findViewById(R.id.http_image);

				holder.mTitle = (TextView) convertView
						.findViewById(R.id.title_tv);
				holder.mPrice = (TextView) convertView
						.findViewById(R.id.price_tv);
				holder.mCount = (TextView) convertView
						.findViewById(R.id.count_tv);
				holder.mSpecs = (TextView) convertView
						.findViewById(R.id.specs_tv);
				holder.tv_tip=(TextView) convertView.findViewById(R.id.tv_tip);
				holder.tv_orderno=(TextView) convertView.findViewById(R.id.tv_orderno);

				// Set only when a row is first inflated; recycled rows keep that visibility.
				holder.tv_tip.setVisibility(View.VISIBLE);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (item != null) {

				// getString throws JSONException when a key is missing, and the outer catch
				// absorbs it. Fields set before the missing key are updated, while later ones keep
				// the recycled row's values.
				String pic = item.getString("productImage_300_300");
				final String pName = item.getString("product");
				final String orderNo = item.getString("orderNo");
				holder.tv_orderno.setText("订单号："+item.getString("orderNo"));
				holder.mTitle.setText(pName);
				mImageLoader.displayImage(pic, holder.mHttpImage);
				holder.mPrice.setText("价格：" + item.getString("productPrice"));
				holder.mCount.setText("数量：" + item.getString("quantity"));
				final String specs = item.getString("specs");
				// Null or empty specs hides the view, so a recycled row never shows the previous
				// item's specs.
				if (TextUtils.isEmpty(specs)) {
					holder.mSpecs.setVisibility(View.GONE);
				} else {
					holder.mSpecs.setVisibility(View.VISIBLE);
					holder.mSpecs.setText(specs);
				}

				// Replaces any listener left on a recycled row, so a tap always opens the order
				// currently bound.
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent(mContext,
									ActOrderInfo2.class);
							intent.putExtra("orderNo", orderNo);
							mContext.startActivity(intent);
						} catch (Exception e) {

						}
					}
				});
			}
		} catch (Exception e) {

		}

		return convertView;
	}

	// Holds view lookups made once per inflated row, stored in the row's tag.
	class ViewHolder {
		TextView mTitle;
		TextView mPrice;
		TextView mCount;
		ImageView mHttpImage;
		TextView mSpecs;
		TextView tv_tip,tv_orderno;
	}

}

/*
 * Binds a horizontal strip of products from a JSONArray, with one extra footer cell after the last
 * product. Product cells show an image, a name, the sell price and a struck-through market price;
 * the footer uses its own layout and carries no data. Two view types keep the list from recycling
 * a footer view into a product cell or the reverse.
 */
package com.chinamobile.hejushushang.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.hejushushang.HeXiaoBaoApplication;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.util.ViewUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热卖区域
 */
@SuppressLint("InflateParams")
public class HotAdapter extends BaseAdapter {

	private JSONArray mItems;
	static final int TYPE_ITEM = 0;
	static final int TYPE_FOOTER = 1;
	
	public HotAdapter(JSONArray hot) {
		mItems = hot;
	}

	@Override
	public int getCount() {
		// One extra cell for the footer: 3 products give 4 cells, and a null array gives 1.
		return mItems == null ? 1 : mItems.length() + 1;
	}

	public JSONArray getData() {
		return mItems;
	}

	public void setData(JSONArray mArrayLatest) {
		this.mItems = mArrayLatest;
	}

	@Override
	public Object getItem(int position) {
		Object object = null;
		try {
			// At the footer position get is out of range and throws, so getItem returns null
			// there.
			object = mItems.get(position);
		} catch (Exception e) {
		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The footer sits at index length, one past the last product.
		return position == mItems.length() ? TYPE_FOOTER : TYPE_ITEM;
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			if (getItemViewType(position) == TYPE_ITEM) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot, null);
				holder.iv_pic = (ImageView) convertView.findViewById(R.id.img_hot_cover);
				holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_item_title);
				holder.tv_price_origin = (TextView) convertView.findViewById(R.id.tv_item_price_origin);
				// The strike line is added once at inflation, since recycled product views keep
				// it.
				ViewUtil.addDeleteLine(holder.tv_price_origin);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_item_price);
			} else if (getItemViewType(position) == TYPE_FOOTER) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_more, null);
			}

			// The footer also gets a holder, with all fields null, so the getTag cast stays valid
			// when it is recycled.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		JSONObject jsonobj = null;
		try {
			// For the footer this throws JSONException, which is logged, so the footer is returned
			// without binding.
			jsonobj = mItems.getJSONObject(position);
			DisplayImageOptions options = HeXiaoBaoApplication.setOptions();

			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(jsonobj.getString("Image_300_300"), holder.iv_pic, options);

			holder.tv_goods_name.setText(jsonobj.getString("ProductName"));
			// Prices are shown as the server's strings behind a ￥ sign.
			holder.tv_price.setText("￥" + jsonobj.getString("SellPrice"));
			holder.tv_price_origin.setText("￥" + jsonobj.getString("MarketPrice"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView iv_pic;
		TextView tv_goods_name;
		TextView tv_price;
		TextView tv_price_origin;
	}
}

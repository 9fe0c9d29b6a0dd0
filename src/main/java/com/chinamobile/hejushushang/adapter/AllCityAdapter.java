/*
 * Shows a grid or list of city entries from a JSONArray, each row holding one image loaded by
 * Universal Image Loader from the entry's "Thumbnails" URL. Rows are recycled through a ViewHolder
 * kept in the view's tag. setData only swaps the array and does not notify the list, so callers
 * must call notifyDataSetChanged themselves.
 */
package com.chinamobile.hejushushang.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.chinamobile.hejushushang.HeXiaoBaoApplication;
import com.chinamobile.hejushushang.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllCityAdapter extends BaseAdapter {

	private final String TAG = "AllCityAdapter";
	private JSONArray mItems;

	
	/**
	 * 列表滚动到最底部的时候，也就是即底部 view对应的位置
	 */
	static final int TYPE_ITEM = 0;
	static final int TYPE_FOOTER = 1;

	public AllCityAdapter(JSONArray array) {
		this.mItems = array;
	}

	public int getCount() {
		// The array given to the constructor or setData must not be null, since length() is called
		// on it directly.
		return mItems.length();
	}

	public Object getItem(int position) {
		Object obj = null;
		try {
			// Any failure, such as an out-of-range position, is swallowed and null is returned
			// instead.
			return mItems.get(position);
		} catch (Exception e) {
		}
		return obj;
	}
	
	public JSONArray getData(){
		return mItems;
	}

	public void setData(JSONArray array){
		mItems = array;
	}
	public long getItemId(int position) {
		return position;
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.row_all_city, null);
			holder.iv_city_icon = (ImageView) convertView
					.findViewById(R.id.iv_city_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			JSONObject item = mItems.getJSONObject(position);
			// A missing "Thumbnails" key throws before the image request, so the caught exception
			// leaves the ImageView showing whatever it held before.
			String img = item.getString("Thumbnails");
			// 缺少 ActivityName 时不显示图片
			item.getString("ActivityName");
			DisplayImageOptions options = HeXiaoBaoApplication.setOptions();
			ImageLoader.getInstance().displayImage(img, holder.iv_city_icon,
					options);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_city_icon;

	}

}

/*
 * Fills a grid from a JSON array of category objects: each cell shows the name, the description
 * and an image loaded by the shared ImageLoader. Before the first array arrives the grid is empty.
 */
package com.chinamobile.hejushushang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.hejushushang.HeXiaoBaoApplication;
import com.chinamobile.hejushushang.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类（主题）宫格：GetCategory 的 Id、Name、ImgUrl、Desc
 */
public class ThemeAdapter extends BaseAdapter {
	private JSONArray mItems;
	private Context mContext;
	private ImageLoader mImageLoader;

	public ThemeAdapter(Context context, ImageLoader imageLoader) {
		mContext = context;
		mImageLoader = imageLoader;
	}

	// Replaces the list, like CategoryItemsAdapter.addJsonArray.
	public void addJsonArray(JSONArray array) {
		// The new array replaces the old one, and the notify call redraws the grid.
		mItems = array;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.length();
	}

	@Override
	public Object getItem(int position) {
		// optJSONObject gives null for an out-of-range position or a non-object entry.
		return mItems == null ? null : mItems.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent with false applies the layout's own parameters without attaching
			// the view yet.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_theme, parent, false);
		}
		JSONObject item = (JSONObject) getItem(position);
		// A null item leaves the view as it was.
		if (item != null) {
			((TextView) convertView.findViewById(R.id.tv_theme_name)).setText(item.optString("Name"));
			((TextView) convertView.findViewById(R.id.tv_theme_desc)).setText(item.optString("Desc"));
			mImageLoader.displayImage(item.optString("ImgUrl"),
					(ImageView) convertView.findViewById(R.id.iv_theme_img), HeXiaoBaoApplication.setOptions());
		}
		return convertView;
	}
}

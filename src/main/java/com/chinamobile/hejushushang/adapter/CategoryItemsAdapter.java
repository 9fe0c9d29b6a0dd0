/*
 * Lists category entries from a JSONArray supplied through addJsonArray, each row showing an image
 * from "ImgUrl" and a title from "Name". Tapping a row calls onOpenSortActivity, which starts
 * SortSaleActivity with the entry's Id, Name and whole JSON text and then applies a full-screen
 * transition. The context used for inflating, launching and the transition is the fragment's
 * activity, read once in the constructor. Until addJsonArray is called the list reports no rows.
 */
package com.chinamobile.hejushushang.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.hejushushang.HeXiaoBaoApplication;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.activity.CategoryFragment;
import com.chinamobile.hejushushang.activity.SortSaleActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类中的品牌专区，精品专区
 * 
 */
@SuppressLint({ "NewApi", "InflateParams" })
public class CategoryItemsAdapter extends BaseAdapter {
	private JSONArray mItems;
	private Context mContext;
	private CategoryFragment mFragment;
	private ImageLoader mImageLoader;

	private static final String TAG = "CategoryItemsAdapter";
	private DisplayImageOptions mOptions;

	public CategoryItemsAdapter(CategoryFragment fragment, ImageLoader imageloader) {
		mFragment = fragment;
		// The fragment must already be attached here, because its activity is read only once and
		// kept for starting screens and casting to Activity.
		mContext = fragment.getActivity();
		mOptions = HeXiaoBaoApplication.setOptions();
		this.mImageLoader = imageloader;
	}

	/**
	 * 打开品牌专区，精品专区
	 * 
	 * @param jsonObject
	 *            含 Id、Name 字段
	 */

	final void onOpenSortActivity(JSONObject jsonObject) {
		try {
			// getInt and getString throw when "Id" or "Name" is missing, and the catch below then
			// skips the launch entirely.
			int id = jsonObject.getInt("Id");
			String title = jsonObject.getString("Name");
			Intent intent = new Intent(mContext, SortSaleActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("title", title);
			// The whole entry is also passed as JSON text under "data", so the next screen gets
			// every field, not only id and title.
			intent.putExtra("data", jsonObject.toString());
			mContext.startActivity(intent);
			((Activity) mContext).overridePendingTransition(R.anim.anim_fullscreen_enter, R.anim.anim_fullscreen_exit);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void addJsonArray(JSONArray array) {
		// The array replaces any earlier one and is held by reference, so remove() also changes
		// the array the caller passed in.
		this.mItems = array;
		notifyDataSetChanged();
	}

	public int getCount() {
		// A null array counts as zero rows, so nothing is drawn before data arrives.
		return mItems == null ? 0 : mItems.length();
	}

	public Object getItem(int position) {
		// Lookups by position aren't supported; rows reach their data only through getView.
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder holder = null;
		try {
			if (convertView == null) {
				rowView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.row_category_item, null);
				holder = new ViewHolder();
				holder.mHttpImage = (ImageView) rowView.findViewById(R.id.iv_url);
				holder.mTitle = (TextView) rowView.findViewById(R.id.tv_category_title);
				holder.rl_category_item = (RelativeLayout) rowView.findViewById(R.id.rl_category_item);
				rowView.setTag(holder);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

				// If the element isn't a JSON object or a key is missing, the catch below returns
				// the row as it stands, which may be a freshly inflated row with no text or image.
				final JSONObject jsonObject = mItems.getJSONObject(position); 
				if (jsonObject != null) {
					 String imgUrl = jsonObject.getString("ImgUrl");
					 String title = jsonObject.getString("Name");
					
					 holder.mTitle.setText(title);
					 mImageLoader.displayImage(imgUrl, holder.mHttpImage,
					 mOptions);
					 
					 // The listener is set again on every bind, so a recycled row opens the entry
					 // it now shows rather than the one it showed before.
					 holder.rl_category_item.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							onOpenSortActivity(jsonObject);
						}
					});
				} 
			
		} catch (Exception e) {
			// 数据异常时返回当前行视图
		}
		return rowView;
	}

	static class ViewHolder {
		RelativeLayout rl_category_item;
		ImageView mHttpImage;
		TextView mTitle;
	}

	public void remove(int position){
		// Later entries shift down by one, so positions after the removed one change.
		this.mItems.remove(position);
		notifyDataSetChanged();
	}
	
}

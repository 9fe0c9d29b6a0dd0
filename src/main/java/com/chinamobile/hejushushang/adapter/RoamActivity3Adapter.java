/*
 * Feeds a vertical list of activity sections. Each row shows a title coloured from a cycled
 * resource array, a cover image of the section's first product, and a horizontal HVListView of its
 * products through HotAdapter. The "more" text and the cover carry their JSON object in the view
 * tag and send clicks to the host RoamActivity3. Taps inside the horizontal list call onShowHot,
 * which asks the user to log in and can start LoginActivity. add, addJsonArray and remove each
 * change mItems and then call notifyDataSetChanged.
 */
package com.chinamobile.hejushushang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.hejushushang.HeXiaoBaoApplication;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.activity.LoginActivity;
import com.chinamobile.hejushushang.activity.RoamActivity3;
import com.chinamobile.hejushushang.util.CommonTipDialog;
import com.chinamobile.hejushushang.widget.HVListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class RoamActivity3Adapter extends BaseAdapter {

	private ImageLoader mImageLoader;
	/**
	 * The host activity doubles as the click listener for the "more" and cover views. It learns
	 * which item was clicked from the view's tag.
	 */
	private RoamActivity3 activty;

	private JSONArray mItems; // 数据集合

	/**
	 * Colours are picked by position modulo the array length.
	 */
	private int TITLE_TEXT_BACKGROUND_COLORS[];
	private JSONObject item;
	private DisplayImageOptions mOptions;
	Context mContext;
	private String username;

	public RoamActivity3Adapter(RoamActivity3 roamActivity3,
			ImageLoader imageLoader, String user) {
		// Fields have no initialiser, so mItems is always null here and an empty array is always
		// created.
		if (mItems == null) {
			mItems = new JSONArray();
		}
		username=user;
		activty = roamActivity3;
		mContext = roamActivity3;
		mOptions = HeXiaoBaoApplication.setOptions();
		mImageLoader = imageLoader;
		TITLE_TEXT_BACKGROUND_COLORS = mContext.getResources().getIntArray(
				R.array.mark_and_title_day);
	}
	/**
	 * Builds a fresh HotAdapter on every bind, so a recycled row never keeps the previous
	 * section's products.
	 */
	private void initHListView(HVListView hListView, JSONArray items2,
			JSONObject activitiesProducts) {
		
		new StringBuilder("==========getCount================================：   ")
				.append(hListView.getCount());
		final HotAdapter adapter = new HotAdapter(items2);
		hListView.setAdapter(adapter);

		hListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				try {
					// Both branches call onShowHot, so every tap, including one on the last item,
					// shows the login prompt.
					if (position == adapter.getCount() - 1) {
						onShowHot();
					} else {
						
							onShowHot();
						
					}

				} catch (Exception e) {
					
				}
			}
		});
	}

	/**
	 * Appends to the end and redraws the list.
	 */
	public void add(JSONObject item) {
		mItems.put(item);
		notifyDataSetChanged();
	}

	public void addJsonArray(JSONArray items) {
		mItems = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.length();
	}

	@Override
	public Object getItem(int position) {
		try {
			// JSONArray.get throws for an out-of-range index, which is turned into null here.
			return mItems.get(position);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.roam_item2, null);
			holder.img_home_area_cover = (ImageView) convertView
					.findViewById(R.id.img_home_area_cover);
			holder.mHListView = (HVListView) convertView
					.findViewById(R.id.m_hlistview);
			holder.mTitleMark = (View) convertView
					.findViewById(R.id.title_mark);
			holder.mTitle = (TextView) convertView.findViewById(R.id.title_tv);
			holder.mMore = (TextView) convertView
					.findViewById(R.id.more_text_tv);

			
			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			item = mItems.getJSONObject(position);
			
			
			// The whole section object goes in the tag, and the host's click handler reads it back
			// from there.
			holder.mMore.setTag(item);
			holder.mMore.setOnClickListener(activty);
			String title = item.getString("ActivityName");
			holder.mTitle.setText(title);
			// For example, with 5 colours, position 7 uses index 7 % 5 = 2. The same colour fills
			// both the mark and the title text.
			int color = TITLE_TEXT_BACKGROUND_COLORS[position
					% TITLE_TEXT_BACKGROUND_COLORS.length];
			holder.mTitleMark.setBackgroundColor(color);
			holder.mTitle.setTextColor(color);
		
			// The cover shows the first product. An empty ActivitiesProducts makes
			// getJSONObject(0) throw, which leads to the catch branch.
			JSONArray jsonArray=item.getJSONArray("ActivitiesProducts");
			JSONObject obj=jsonArray.getJSONObject(0);
			
			String imgUrl = obj.getString("Image_300_300");
			
			
			mImageLoader.displayImage(imgUrl, holder.img_home_area_cover,
					mOptions);
			holder.img_home_area_cover.setTag(obj); 
			holder.img_home_area_cover.setOnClickListener(activty);
			initHListView(holder.mHListView,jsonArray,item);
		} catch (JSONException e) {
			// Cancels any pending load so a late image cannot land on this recycled row, then
			// clears the cover, its tag and its listener. The title and colour set before the
			// failure stay.
			mImageLoader.cancelDisplayTask(holder.img_home_area_cover);
			holder.img_home_area_cover.setImageDrawable(null);
			holder.img_home_area_cover.setTag(null);
			holder.img_home_area_cover.setOnClickListener(null);
			// An empty HotAdapter clears the previous section's products from a recycled row.
			holder.mHListView.setAdapter(new HotAdapter(new JSONArray()));
		}
		
		
		return convertView;
	}

	/**
	 * JSONArray.remove exists only from API level 19, the kind of call that the class's NewApi
	 * suppression covers.
	 */
	public void remove(int position) {
		mItems.remove(position);
		notifyDataSetChanged();
	}

	class ViewHolder {
		HVListView mHListView;
		ImageView img_home_area_cover;
		View mTitleMark;
		TextView mTitle;
		TextView mMore;
	}
	
	/**
	 * The positive button dismisses the dialog and then opens LoginActivity. The negative button
	 * only cancels.
	 */
	public void onShowHot() {
		// 提示用户先登录
		final CommonTipDialog dialog = new CommonTipDialog(mContext);
		dialog.setPositiveBtnStr(mContext.getString(R.string.act_dialog_ok));
		dialog.setNegativeBtnStr(mContext.getString(R.string.act_dialog_cancel));
		dialog.setContainHeadVisi(View.GONE);
		dialog.setOneContentViewVisi(View.VISIBLE);
		dialog.setOneContentViewText(mContext.getString(R.string.si_user_login));
		dialog.setPositiveBtnListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss(); 
				Intent intent = new Intent(mContext,
						LoginActivity.class);
				mContext.startActivity(intent);
			}
		});
		dialog.setNegativeBtnListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

}

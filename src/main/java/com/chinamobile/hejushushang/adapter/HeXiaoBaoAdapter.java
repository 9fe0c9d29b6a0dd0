/*
 * Builds the rows of a list where each row is one activity object from a JSONArray: a colored
 * title, a cover image from its first product, and a horizontal HListView of the remaining
 * products shown through HotAdapter. The fragment is the click listener for the "more" view and
 * the cover, and the activity or first product is stored in the view tag for it to read. Taps
 * inside the horizontal list open a list screen for the last cell, a goods detail screen, or a web
 * page. addJsonArray replaces the data, add and remove change it, and each one calls
 * notifyDataSetChanged.
 */
package com.chinamobile.hejushushang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.hejushushang.HeXiaoBaoApplication;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.activity.ActGoodsDetail;
import com.chinamobile.hejushushang.activity.HeXiaoBaoFragment;
import com.chinamobile.hejushushang.activity.SalesBestActivity;
import com.chinamobile.hejushushang.activity.WebActivity;
import com.chinamobile.hejushushang.hlistview.AdapterView;
import com.chinamobile.hejushushang.hlistview.HListView;
import com.chinamobile.hejushushang.util.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"NewApi", "InflateParams"})
public class HeXiaoBaoAdapter extends BaseAdapter {

	private Context mContext;
	
	private JSONArray mItems;

    private DisplayImageOptions mOptions;

    private ImageLoader mImageLoader;
    
    private HeXiaoBaoFragment mFragment;
    
    // Loaded from a resource array; each row picks an entry by position modulo its length, so with
    // 4 colors row 5 uses index 1.
    private int[] TITLE_TEXT_BACKGROUND_COLORS;
    
    // Added to web links in Base64 form by the item click handler.
    private String username;

	public HeXiaoBaoAdapter(HeXiaoBaoFragment fragment,ImageLoader imageLoader,String name){
		// mItems is always null at this point, so the list always starts empty.
		if(mItems == null){
			mItems = new JSONArray();
		}
		this.username = name;
		mFragment = fragment;
		mContext = fragment.getActivity();
		mOptions = HeXiaoBaoApplication.setOptions();
		mImageLoader = imageLoader;
		
		// Needs mContext, so the fragment must already be attached to an activity when the adapter
		// is built.
		TITLE_TEXT_BACKGROUND_COLORS = mContext.getResources().getIntArray(R.array.title_text_background_colors);
	}
	
	@Override
	public int getCount() {
		return mItems == null ? 1 : mItems.length();
	}

	@Override
	public Object getItem(int position) {
		Object o = null;
		try{
			o = mItems.get(position + 1);
		}catch(Exception e){}
		return o;
	}

	public void remove(int position){
		// JSONArray.remove needs API 19, which the class-level NewApi suppression allows.
		mItems.remove(position);
		notifyDataSetChanged();
	}
	
	public void addJsonArray(JSONArray array){
		// Keeps the caller's array itself, so later add and remove calls change that array too.
		mItems = array;
		notifyDataSetChanged();
	}
	
	public void add(JSONObject item){
		mItems.put(item);
		notifyDataSetChanged();
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_area, null);
			holder.img_home_area_cover = (ImageView) convertView.findViewById(R.id.img_home_area_cover);
			holder.mHListView = (HListView) convertView.findViewById(R.id.h_listview);
			holder.mTitleMark = convertView.findViewById(R.id.title_mark);
			holder.mTitle = (TextView) convertView.findViewById(R.id.title);
			holder.mMore = (TextView) convertView.findViewById(R.id.more);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		JSONObject item;
		JSONArray tempJson;
		try {
			item = mItems.getJSONObject(position);
			// The whole activity object is the tag, so the fragment can tell which row's "more"
			// view was tapped.
			holder.mMore.setTag(item);
			holder.mMore.setOnClickListener(mFragment);
			String title = item.getString("ActivityName");
			holder.mTitle.setText(title);
			int backgroundColorToUse = TITLE_TEXT_BACKGROUND_COLORS[position % TITLE_TEXT_BACKGROUND_COLORS.length];
			holder.mTitleMark.setBackgroundColor(backgroundColorToUse);
			holder.mTitle.setTextColor(backgroundColorToUse);
			//区域图片
			tempJson = item.getJSONArray("ActivitiesProducts");
			// An activity with no products throws here. The catch clears the cover and the list,
			// so the recycled row does not keep its previous products.
			JSONObject firstProduct = tempJson.getJSONObject(0);
			String areaActivityImage = firstProduct.getString("ImageUrl");
			mImageLoader.displayImage(areaActivityImage, holder.img_home_area_cover, mOptions);
			holder.img_home_area_cover.setTag(firstProduct);
			holder.img_home_area_cover.setOnClickListener(mFragment);
			//区域下产品链表
			JSONArray areaJson = new JSONArray();
			int length = tempJson.length();
			for(int i=1; i<length; i++) {
				areaJson.put(tempJson.getJSONObject(i));
			}
			initHListView(holder.mHListView,areaJson,item);
			
		} catch (JSONException e) {
			mImageLoader.cancelDisplayTask(holder.img_home_area_cover);
			holder.img_home_area_cover.setImageDrawable(null);
			holder.img_home_area_cover.setTag(null);
			holder.img_home_area_cover.setOnClickListener(null);
			// An empty HotAdapter stops the horizontal list from keeping the products of a
			// recycled row.
			holder.mHListView.setAdapter(new HotAdapter(new JSONArray()));
			Log.e("JSONException", "==============："+"   "+e.getMessage());
		}

		return convertView;
	}
	
	// A new adapter and listener are made on each bind, and the listener captures this row's
	// adapter and activity item.
	private void initHListView(HListView hListView,final JSONArray areaChildArray,final JSONObject item){
		
		hListView.setHeaderDividersEnabled(true);
		hListView.setFooterDividersEnabled(true);
		final HotAdapter adapter = new HotAdapter(areaChildArray);
		hListView.setAdapter(adapter);
		hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					int count = adapter.getCount();
					//当点击的item等于最后一个时，直接跳转至另一个更多界面
					if(position==count-1){
						// Opens the full list for the row's activity, passing the activity Id as
						// hot_view together with its image, name and type.
						Intent intent = new Intent(mContext, SalesBestActivity.class);
						intent.putExtra("hot_view", item.getString("Id"));
						intent.putExtra("CoverImage", item.getString("ActivityImage"));
						intent.putExtra("ActivityName", item.getString("ActivityName"));
						intent.putExtra("ActivityType", item.getString("ActivityType"));
						mContext.startActivity(intent);
						
					}else{
						JSONObject json = (JSONObject) adapter.getItem(position);
						String linkUrl = json.getString("LinkUrl");
						int ActivityType = json.getInt("ActivityType");
						if (TextUtils.isEmpty(linkUrl)) {
							Intent intent = new Intent(mContext,
									ActGoodsDetail.class);
							intent.putExtra("id", json.getString("Id"));
							if(ActivityType == 5) {
								intent.putExtra("orderType", 5);
								String startTime=json.getString("StartTime");
								String endTime=json.getString("EndTime");
								String currentTime=json.getString("ServerTime");
								// isStartBuy is true only when the start has passed and the end
								// has not. The differences are Long values compared with 0.0001,
								// so they act as greater than 0 and at most 0. For example, a
								// start 10 ahead gives false, a passed start with the end 30 ahead
								// gives true, and a passed end gives false.
								Long CountDownSeconds = TimeUtil.getTime(startTime) - TimeUtil.getTime(currentTime);
								Long remindSecondsLong = TimeUtil.getTime(endTime) - TimeUtil.getTime(currentTime);
								if (CountDownSeconds > 0.0001) {
									intent.putExtra("isStartBuy", false);
								} else {
									if (remindSecondsLong < 0.0001) {
										intent.putExtra("isStartBuy", false);
									} else {
										intent.putExtra("isStartBuy", true);
									}
								}
							}else {
								intent.putExtra("orderType", 0);
							}
							// A non-numeric ActivityId makes parseInt throw, and the catch below
							// only logs, so no screen opens.
							intent.putExtra("activityId", Integer.parseInt(json.getString("ActivityId")));
							intent.putExtra("orderStyleid", ActivityType);
							intent.putExtra("ACTIVITY_TYPE", ActivityType+"");
							mContext.startActivity(intent);
						} else {
							Intent intent = new Intent(mContext,WebActivity.class);
							// The link gets "?" followed by the Base64 of "telphone=" plus
							// username as its whole query string.
							String telphone = "telphone="+username;
							byte[] result = Base64.encode(telphone.getBytes(),Base64.DEFAULT);
							String base64_url = new String(result);
							linkUrl =linkUrl+"?"+base64_url;
							intent.putExtra("url", linkUrl);
							mContext.startActivity(intent);
						}
					}
				} catch (Exception e) {
					Log.e("JSONException", "==============："+"   "+e.getMessage());
				}
			
			}
		});
	
	}
	
	class ViewHolder{
		ImageView img_home_area_cover;
		HListView mHListView;
		View mTitleMark;
		TextView mTitle;
		TextView mMore;
	}

}

/*
 * Lists the home page's activity sections, one row per JSON section object: a title with a colour
 * mark, a cover image taken from the section's first product, and a horizontal HVListView of the
 * remaining products bound through HotAdapter. Clicks on the title and the cover go to the
 * fragment, which reads the section or product JSON from the clicked view's tag. Clicks in the
 * horizontal list are handled here: the last cell opens a listing for the whole section, and the
 * other cells open a product detail screen or a web page. Data arrives through addJsonArray, add
 * and remove, each of which refreshes the list.
 */
package com.chinamobile.hejushushang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.hejushushang.HeXiaoBaoApplication;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.activity.ActGoodsDetail;
import com.chinamobile.hejushushang.activity.CityAreaActivity;
import com.chinamobile.hejushushang.activity.HexiaobaoFragmentNew;
import com.chinamobile.hejushushang.activity.SalesBestActivity;
import com.chinamobile.hejushushang.activity.WebActivity;
import com.chinamobile.hejushushang.util.TimeUtil;
import com.chinamobile.hejushushang.widget.HVListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "InflateParams" }) 
public class HeXiaoBaoAdapterNew extends BaseAdapter {

	// Section objects, each read for ActivityName, ActivitiesProducts, Region_ID, Id,
	// ActivityImage and ActivityType.
	private JSONArray mItems;
	Context mContext;
	private HexiaobaoFragmentNew mFragment;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	// Colours for the title marks, cycled by row position.
	private int[] TITLE_TEXT_BACKGROUND_COLORS;
	private final String TAG = "HeXiaoBaoAdapterNew";
	String username;
	
	public HeXiaoBaoAdapterNew(HexiaobaoFragmentNew fragment,ImageLoader imageLoader,String username) {
		// No field initializer sets mItems, so this always creates an empty array and getCount
		// returns 0 until data arrives.
		if(mItems == null){
				mItems = new JSONArray();
			}
		this.username = username;
		this.mFragment = fragment;
		mContext = fragment.getActivity();
		mOptions = HeXiaoBaoApplication.setOptions();
		this.mImageLoader = imageLoader;
		TITLE_TEXT_BACKGROUND_COLORS = mContext.getResources().getIntArray(R.array.title_mark_text_colors);
	}

	@Override
	public int getCount() {
		// Gives 1 only when mItems is null, otherwise the section count.
		return mItems == null? 1 : mItems.length() ;
	}

	@Override
	public Object getItem(int position) {
		Object object = null;
		try{
			// Reads position + 1, so getItem(0) returns the second section; for the last position
			// or any error, the exception is swallowed and null is returned.
			object = mItems.get(position + 1);

		}catch(Exception e){
		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView( int position, View convertView , ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			 convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_area_cover, null);
			 holder.img_home_area_cover = (ImageView) convertView.findViewById(R.id.img_home_area_cover);
			 holder.mHListView = (HVListView) convertView.findViewById(R.id.hListView);
			 holder.mTitleMark = convertView.findViewById(R.id.title_mark);
			 holder.mTitle = (TextView) convertView.findViewById(R.id.title_text);
			 holder.title_layout = (RelativeLayout) convertView.findViewById(R.id.title_layout);
			 convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		try{
			JSONObject json = mItems.getJSONObject(position);
			
			// The section JSON is the title's tag so the fragment's onClick can tell which section
			// was tapped.
			holder.title_layout.setTag(json);
			holder.title_layout.setOnClickListener(mFragment);
			String ActivityName = json.getString("ActivityName");
			holder.mTitle.setText(ActivityName);
			// Colours repeat by position, e.g. with 5 colours row 7 uses colour 2.
			int color = TITLE_TEXT_BACKGROUND_COLORS[position % (TITLE_TEXT_BACKGROUND_COLORS.length)];
			holder.mTitleMark.setBackgroundColor(color);
			JSONArray jsonArray = json.getJSONArray("ActivitiesProducts");
			// Product 0 is the cover. An empty product array throws here, and the catch clears
			// the cover and the list, so the row does not keep recycled products.
			JSONObject cover = jsonArray.getJSONObject(0);
			String image_url_large = cover.getString("ImageUrl");
			mImageLoader.displayImage(image_url_large, holder.img_home_area_cover, mOptions);
			// Tagging the cover with product 0 lets the fragment's click handler identify the
			// product.
			holder.img_home_area_cover.setTag(cover);
			holder.img_home_area_cover.setOnClickListener(mFragment);
			// hot gets products 1 onward; e.g. 4 products give the cover plus 3 cells, and
			// HotAdapter adds a footer for 4 cells in all.
			JSONArray hot = new JSONArray();
			int length = jsonArray.length();
			for (int i = 1; i < length; i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				hot.put(obj);
			}
			
			initHListView(holder.mHListView, hot, json);
		}catch(JSONException e){
			// Cancelling the pending load stops an image still loading for an earlier section from
			// landing on the cleared cover.
			mImageLoader.cancelDisplayTask(holder.img_home_area_cover);
			holder.img_home_area_cover.setImageDrawable(null);
			holder.img_home_area_cover.setTag(null);
			holder.img_home_area_cover.setOnClickListener(null);
			// An empty HotAdapter leaves only its footer cell in the strip.
			holder.mHListView.setAdapter(new HotAdapter(new JSONArray()));
		}
		return convertView;
	}

	private void initHListView(HVListView mHListView, final JSONArray hot, final JSONObject json) {
		// A new HotAdapter and listener are built on each bind; the listener closes over this
		// adapter and this section, so clicks act on the row's current data.
		final HotAdapter adapter = new HotAdapter(hot);
		mHListView.setAdapter(adapter);
		mHListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					 // HotAdapter counts the products plus one footer, so the last position is the
					 // footer: with 3 products it is position 3.
					 if(position == adapter.getCount()-1){// 最后一项为“更多”
						 // Region_ID 0 opens SalesBestActivity and any other value opens
						 // CityAreaActivity; both get the same four section extras.
						 if(json.getInt("Region_ID")==0){
							 Intent intent = new Intent(mContext, SalesBestActivity.class);
							 intent.putExtra("hot_view", json.getString("Id"));//Id
							 intent.putExtra("CoverImage", json.getString("ActivityImage"));//图片地址
							 intent.putExtra("ActivityName", json.getString("ActivityName"));//活动名称
							 intent.putExtra("ActivityType", json.getString("ActivityType"));//活动类型，用来分类
							 mContext.startActivity(intent);
						 }else{
							 Intent intent = new Intent(mContext, CityAreaActivity.class);
							 intent.putExtra("hot_view", json.getString("Id"));
							 intent.putExtra("CoverImage", json.getString("ActivityImage"));
							 intent.putExtra("ActivityName", json.getString("ActivityName"));
							 intent.putExtra("ActivityType", json.getString("ActivityType"));
							 mContext.startActivity(intent);
						 }
						 
					 }else{
						// This json shadows the section and holds the tapped product.
						JSONObject json = (JSONObject) adapter.getItem(position);
						String linkUrl = json.getString("LinkUrl");
						int activityType = json.getInt("ActivityType");
						// An empty or null LinkUrl opens the native detail screen; any other value
						// is opened in WebActivity.
						if(TextUtils.isEmpty(linkUrl)){
							Intent intent = new Intent(mContext, ActGoodsDetail.class);
				    		intent.putExtra("id", json.getString("Id"));
				    		if(activityType == 5){
				    			intent.putExtra("orderType", 5);
//				    			ServerTime 服务器时间
				    			String start = json.getString("StartTime");
				    			String end = json.getString("EndTime");
				    			String serverTime = json.getString("ServerTime");
				    			// Both offsets are measured from ServerTime, so the phone's clock
				    			// plays no part.
				    			Long startTime = TimeUtil.getTime(start) - TimeUtil.getTime(serverTime);
				    			Long endTime = TimeUtil.getTime(end) - TimeUtil.getTime(serverTime);
				    			// On long values, > 0.0001 holds from 1 up and < 0.0001 holds at 0
				    			// or below, so isStartBuy is true only when start <= server time <
				    			// end; e.g. a StartTime after ServerTime gives false.
				    			if(startTime > 0.0001){//如果减完毫秒是正数
				    				intent.putExtra("isStartBuy", false);//isStartBuy 标示秒杀是否开始
				    			}else if(endTime<0.0001){//如果减完毫秒是负数
				    				intent.putExtra("isStartBuy", false);//isStartBuy 标示秒杀是否开始
				    			}else{
				    				intent.putExtra("isStartBuy", true);
				    			}
				    		}else{
				    			intent.putExtra("orderType", 0);
				    		}
				    		// ActivityId arrives as a string; a non-numeric value throws, and the
				    		// catch below drops the click.
				    		intent.putExtra("activityId", Integer.parseInt(json.getString("ActivityId")));
				    		intent.putExtra("orderStyleid", activityType);
				    		intent.putExtra("ACTIVITY_TYPE", String.valueOf(activityType));//商品类型 ，5是秒杀
				    		mContext.startActivity(intent);
						}else{
							Intent intent = new Intent(mContext, WebActivity.class);
							String a = "telphone=" + username ;
							
							// The whole query string is the Base64 text of telphone=<username>,
							// not a name=value pair.
							String c = linkUrl + "?" +new String(Base64.encode(a.getBytes(), Base64.DEFAULT)) ;
							
							intent.putExtra("url", c);
							mContext.startActivity(intent);
						}
					 }
				} catch (Exception e) {
				}
			}
			
		}); 
	}

	static class ViewHolder {
		ImageView img_home_area_cover;
		HVListView mHListView;
		View mTitleMark;
		TextView mTitle;
		RelativeLayout title_layout;
	}
	
	public void remove(int i){
		mItems.remove(i);
		notifyDataSetChanged();
	}
	
	public void add(JSONObject json){
		mItems.put(json);
		notifyDataSetChanged();
	}
	
	public void addJsonArray(JSONArray array){
		// Replaces the array rather than appending, so later add and remove calls act on the
		// caller's array.
		mItems = array;
		notifyDataSetChanged();
	}
	
	
}

/*
 * Turns a JSON array of goods into list rows, plus one trailing row that opens SalesBestActivity
 * using the activity id, image, name and type that the setters stored beforehand. getView inflates
 * each row once, caches its child views in an ItemView tag, and then switches visibility between
 * the goods row and the end row. Tapping a goods row calls onPreview. If the item has a LinkUrl,
 * onPreview opens WebActivity; otherwise it opens ActGoodsDetail, adding a buy-open flag for
 * ActivityType 5. The fragment must be attached when the adapter is built, and its activity serves
 * as both the context and the Activity that onPreview casts.
 */
package com.chinamobile.hejushushang.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.hejushushang.HeXiaoBaoApplication;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.activity.ActGoodsDetail;
import com.chinamobile.hejushushang.activity.HeXiaoBaoFragment;
import com.chinamobile.hejushushang.activity.SalesBestActivity;
import com.chinamobile.hejushushang.activity.WebActivity;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.chinamobile.hejushushang.util.TimeUtil;
import com.chinamobile.hejushushang.util.ViewUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class HomeLimitChildAdapter extends BaseAdapter {
    private final String TAG="HomeLimitChildAdapter";
    private Context mContext;
    /**
     * Rows are read straight from this array by position, so the list shows one more row than the
     * array holds.
     */
    private JSONArray mJsonArray;
    private HeXiaoBaoFragment mFragment;
    /**
     * These four values are passed unchanged to SalesBestActivity and stay null until their
     * setters are called.
     */
    private String ActivityId=null;
    private String ActivityImage=null;
    private String ActivityName=null;
    private String ActivityType=null;
    private SharedPreferencesHelper sharedPreferencesHelper;
    private int type = 0;
    private final int HOT = 1;
    private final int AREA = 2;
    private LayoutInflater mInflater;

    /**
     * getActivity() is called here and its result kept, so a detached fragment would leave the
     * context and inflater without an activity.
     */
    public HomeLimitChildAdapter(HeXiaoBaoFragment fragment, JSONArray mJsonArray) {
        super();
        this.mFragment = fragment;
        this.mContext = mFragment.getActivity();
        this.mJsonArray = mJsonArray;
        this.mInflater = LayoutInflater.from(mFragment.getActivity());
    }

    public  JSONArray getData() {
        return mJsonArray;
    }
    public void setType(int type) {
        this.type = type;
    }


    /**
     * Only the reference is swapped; the caller has to call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setData( JSONArray jsonArray) {
        mJsonArray = jsonArray;
    }
    public void setActivityId(String Activity_Id){
    	this.ActivityId = Activity_Id;
    }
    public void setActivityImage(String Activity_Image){
    	this.ActivityImage = Activity_Image;
    }
    public void setActivityName(String Activity_Name){
    	this.ActivityName = Activity_Name;
    }
    public void setActivityType(String Activity_Type){
    	this.ActivityType = Activity_Type;
    }

    // One extra trailing item opens the full sales list
    @Override
    public int getCount() {
    	Log.i(TAG,"count = " + (mJsonArray.length()+1));
        // For example, 3 goods give a count of 4: positions 0 to 2 are goods and position 3 is the
        // end row.
        return mJsonArray.length()+1;
    }

    /**
     * No item objects or ids are used, because getView reads the JSON array directly.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.i(TAG,"position = " + position);
        ItemView itemView;
        // A recycled view keeps its cached children, so the strike-through line is added only
        // once, when the view is created.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_home_timebuy_child, null);
            itemView = new ItemView();
            itemView.ll_home_child_goods = (LinearLayout) convertView.findViewById(R.id.ll_home_child_goods);
            itemView.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            itemView.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            itemView.tv_price_origin = (TextView) convertView.findViewById(R.id.tv_price_origin);
            ViewUtil.addDeleteLine(itemView.tv_price_origin);
            itemView.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            itemView.ll_goods_end = (LinearLayout) convertView.findViewById(R.id.ll_goods_end);
            convertView.setTag(itemView);
        } else {
            itemView = (ItemView) convertView.getTag();
        }
        // A recycled view may come from either row kind, so both branches set every visibility
        // explicitly.
        if(position == mJsonArray.length()){
        	Log.i(TAG,"position end ");
        	itemView.ll_goods_end.setVisibility(View.VISIBLE);
        	itemView.iv_pic.setVisibility(View.GONE);
        	itemView.tv_goods_name.setVisibility(View.GONE);
        	itemView.tv_price_origin.setVisibility(View.GONE);
        	itemView.tv_price.setVisibility(View.GONE);
        	itemView.ll_goods_end.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					openSalesBestActivity();
				}
			});
        }else{
        	itemView.ll_goods_end.setVisibility(View.GONE);
        	itemView.iv_pic.setVisibility(View.VISIBLE);
        	itemView.tv_goods_name.setVisibility(View.VISIBLE);
        	itemView.tv_price_origin.setVisibility(View.VISIBLE);
        	itemView.tv_price.setVisibility(View.VISIBLE);
        	 // If a field is missing, the exception stops the binding partway, and a recycled row
        	 // keeps the image, text and listener from its earlier use.
        	 try {
        		 final JSONObject jsonObject = mJsonArray.getJSONObject(position);
        		Log.i("hxbdebug","position = " + position);
        		Log.i("hxbdebug","jsonObject = " + jsonObject.toString());
        		 DisplayImageOptions options = HeXiaoBaoApplication.setOptions();
        		 ImageLoader imageLoader = ImageLoader.getInstance();
        		 // Universal Image Loader loads the image asynchronously into the view, using the
        		 // shared application display options.
        		 imageLoader.displayImage(jsonObject.getString("Image_300_300"), itemView.iv_pic, options);
        		 itemView.tv_goods_name.setText(jsonObject.getString("ProductName"));
        		 itemView.tv_price.setText("￥" + jsonObject.getString("SellPrice"));
        		 itemView.tv_price_origin.setText("￥" + jsonObject.getString("MarketPrice"));
        		 itemView.ll_home_child_goods.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						onPreview(jsonObject);
					}
				});
             } catch (JSONException e) {
                 e.printStackTrace();
             }
        }
        return convertView;
    }
    /**
     * Uses the values from the four activity setters, then slides the new screen in from the
     * right.
     */
    private void openSalesBestActivity() {
		Intent i = new Intent(mContext,SalesBestActivity.class);
		i.putExtra("hot_view", this.ActivityId);
		i.putExtra("CoverImage", this.ActivityImage);
		i.putExtra("ActivityName", this.ActivityName);
		i.putExtra("ActivityType", this.ActivityType);
		mContext.startActivity(i);
		mFragment.getActivity().overridePendingTransition(R.anim.slide_right_in,  R.anim.slide_left_out);
	}
    /**
     * Holds the row's child views so they are looked up only once per inflated view.
     */
    private static class ItemView {

        LinearLayout ll_home_child_goods;
        ImageView iv_pic;
        TextView tv_goods_name;
        TextView tv_price_origin;
        TextView tv_price;
        LinearLayout ll_goods_end;

    }
    
    /**
     * Any missing key, or a non-numeric ActivityId, is caught by the outer catch, and then no
     * screen opens.
     */
    public void onPreview(JSONObject json) {
        try {

            String LinkUrl=json.getString("LinkUrl");
            sharedPreferencesHelper=SharedPreferencesHelper.getInstance(mContext);

            // ActivityType is read before the branch, so an item without it opens nothing, even
            // when it has a link.
            int ActivityType=json.getInt("ActivityType");
            if(LinkUrl!=null && !LinkUrl.equals("")){
            	 Intent intent = new Intent(mContext, WebActivity.class);
                 // The query appended after "?" is the Base64 encoding of "telphone=" plus the
                 // value stored in shared preferences under the key shown.
                 String telphone="telphone="+sharedPreferencesHelper.getStringValue(" username");
             	byte[] b = telphone.getBytes();
             	String base64_url=  new String(Base64.encode(b, 0));
                  LinkUrl=LinkUrl+"?"+base64_url;
                 intent.putExtra("url", LinkUrl);
                 mContext.startActivity(intent);
            }else {
            	   Intent intent = new Intent(mContext, ActGoodsDetail.class);
   				   intent.putExtra("id", json.getString("Id"));
   		        // For type 5, isStartBuy is false before StartTime and false once EndTime is
   		        // reached or passed, both measured against ServerTime. It is true only in between.
   		        if (ActivityType==5) {
   			        intent.putExtra("orderType", 5);
   			        String startTime = json.getString("StartTime");
   			        String endTime = json.getString("EndTime");
   			        String currentTime = json.getString("ServerTime");
   			        Long CountDownSeconds = TimeUtil.getTime(startTime)-TimeUtil.getTime(currentTime);
   			        Long remindSecondsLong = TimeUtil.getTime(endTime)-TimeUtil.getTime(currentTime);
   			        // The Long differences are compared with 0.0001, so this is a check for at
   			        // least 1; for example, a start time 30 units after the server time gives 30,
   			        // and the flag is false.
   			        if(CountDownSeconds>0.0001)
   			        {
   			        	intent.putExtra("isStartBuy", false);
   			        }
   			        else if(remindSecondsLong<0.0001)
   			        {
   			        	intent.putExtra("isStartBuy", false);
   			        }
   			        else
   			        {
   			        	intent.putExtra("isStartBuy", true);
   			        }
   				}else {
   			        intent.putExtra("orderType", 0);
   		        }
   			    Log.i("hxbdebug", "onPreview activityId = " + json.getString("ActivityId"));
   			    Log.i("hxbdebug", "onPreview ACTIVITY_TYPE = " + ActivityType);
   		        // The id arrives as a string and is sent as an int, so a value like "12" becomes
   		        // 12.
   		        intent.putExtra("activityId", Integer.parseInt(json.getString("ActivityId")));
   		        intent.putExtra("orderStyleid", ActivityType);
   		        intent.putExtra("ACTIVITY_TYPE", ActivityType+"");
   		        // On the next line the context is cast to Activity, so this adapter works only
   		        // with an activity context.
   		        mContext.startActivity(intent);
   				((Activity)mContext).overridePendingTransition(R.anim.slide_right_in,  R.anim.slide_left_out);
            }
          
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

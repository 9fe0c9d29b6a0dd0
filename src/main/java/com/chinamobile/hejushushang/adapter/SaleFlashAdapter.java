/*
 * Feeds a list of flash-sale goods headed by one cover image. getCount adds a single cover row to
 * the JSON array's length, and getView sends position 0 to the cover builder and every later
 * position, shifted down by one, to the goods builder. Each row type keeps its widgets in a holder
 * stored inside an ItemTag, so a recycled view is reused only when its tag type matches. A goods
 * row picks one of three sale states from the start, end and server times, plus a sold-out
 * variant, and its clicks go to onPreview, which opens either a goods detail screen or a web page.
 */
package com.chinamobile.hejushushang.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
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
import com.chinamobile.hejushushang.activity.BaseActivity;
import com.chinamobile.hejushushang.activity.WebActivity;
import com.chinamobile.hejushushang.util.Base64Util;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.chinamobile.hejushushang.util.TimeUtil;
import com.chinamobile.hejushushang.util.ViewUtil;
import com.chinamobile.hejushushang.widget.TimeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaleFlashAdapter extends BaseAdapter {
    private static final String TAG = SaleFlashAdapter.class.getSimpleName();

    BaseActivity activity;
    /**
     * Tag values stored in ItemTag.type to tell which layout a recycled row view was inflated
     * from.
     */
    class ItemType{
        public static final int TYPE_COVER  = 0;
        public static final int TYPE_GOOD   = 1;
    }
    /**
     * Attached as the view tag of every row; type says which of itemCover or itemGood is filled,
     * and the other stays null.
     */
    class ItemTag{
        int type;
        goodCoverView itemCover;
        BestGoodItemView itemGood;
    }
    /**
     * Goods rows in display order; may be null, in which case only the cover row is shown.
     */
    public JSONArray value = null;
    private Context mContext;
    private SharedPreferencesHelper sharedPreferencesHelper;
    /**
     * Sent to the detail screen by onPreview; stays 0 until setActivityType is called.
     */
    private int ActivityType = 0;
    /**
     * Cover image URL shown in row 0; null until setCoverImage is called.
     */
    private String coverImge=null;

    public SaleFlashAdapter(BaseActivity activity,JSONArray value) {
        this.mContext = activity;
        this.activity = activity;
        this.value = value;
    }

    @Override
    public int getCount() {
        // Starts at 1 for the cover row, so an array of 3 goods gives 4 rows and a null array
        // gives 1.
        int count = 1;
        if(value != null) count += value.length();
        return count;
    }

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
        // Position 0 is always the cover; position 3, for example, binds array index 2.
        if(position == 0){
            return addCoverView(convertView);
        }
        return addGoodView(position - 1,convertView);
    }

    private View addCoverView(View view){
        goodCoverView itemCover = null;
        // The adapter reports one view type, so the list may hand a goods row view back here; the
        // tag check forces a fresh inflate instead of reading a null itemCover.
        if(view == null || !isTypeCorrect(view,ItemType.TYPE_COVER)){
            itemCover = new goodCoverView();
            view = LayoutInflater.from(mContext).inflate(R.layout.salehot_cover,null);
            itemCover.im_salebest_cover = (ImageView) view.findViewById(R.id.im_salebest_cover);
            ItemTag tag = new ItemTag();
            tag.type = ItemType.TYPE_COVER;
            tag.itemCover = itemCover;
            view.setTag(tag);
        }else{
            itemCover = ((ItemTag)view.getTag()).itemCover;
        }

        DisplayImageOptions options = HeXiaoBaoApplication.setOptions();
        // Loaded again on every bind, so a URL changed with setCoverImage appears the next time
        // row 0 is drawn.
        ImageLoader.getInstance().displayImage(coverImge, itemCover.im_salebest_cover, options);
        return view;
    }


    private View addGoodView(final int position,View view){
        BestGoodItemView itemGood = null;
        try {

            // Same reuse rule as the cover row: a view tagged as cover is never reused for goods.
            if(view == null || !isTypeCorrect(view,ItemType.TYPE_GOOD)){
                itemGood = new BestGoodItemView();
                view = LayoutInflater.from(mContext).inflate(R.layout.timebuygood_item_activity,null);
                itemGood.ll_time_title = (LinearLayout) view.findViewById(R.id.ll_time_buy_title);
                itemGood.iv_sale = (ImageView) view.findViewById(R.id.iv_timebuygood);
                itemGood.tv_price = (TextView) view.findViewById(R.id.tv_price);
                itemGood.tv_price_ori = (TextView) view.findViewById(R.id.tv_price_ori);
                itemGood.tv_time = (TimeView) view.findViewById(R.id.tv_time);
                itemGood.tv_des = (TextView) view.findViewById(R.id.tv_shopingdes);
                itemGood.tv_start = (TextView) view.findViewById(R.id.BtnTufan_timegoods);
                itemGood.tv_time_tip = (TextView) view.findViewById(R.id.tv_time_buy_point);
                itemGood.tv_stock = (TextView) view.findViewById(R.id.tv_stock);
                itemGood.tv_sales = (TextView) view.findViewById(R.id.tv_cell);
                itemGood.tv_gift = (TextView) view.findViewById(R.id.tv_gift);
                itemGood.iv_gift = (ImageView) view.findViewById(R.id.iv_gift);
                // Done only on inflate, because the strike-through stays on the reused TextView.
                ViewUtil.addDeleteLine(itemGood.tv_price_ori);
                itemGood.tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
                ItemTag tag = new ItemTag();
                tag.type = ItemType.TYPE_GOOD;
                tag.itemGood = itemGood;
                view.setTag(tag);
            }else{
                itemGood = ((ItemTag)view.getTag()).itemGood;
            }
            // The index is already shifted past the cover row. Any missing key or bad number below
            // throws and is caught at the end, leaving the row with whatever was bound before the
            // failure.
            final JSONObject jsonObject = value.getJSONObject(position);
            itemGood.tv_price.setText(mContext.getString(R.string.RMB)+jsonObject.getString("SellPrice"));
            itemGood.tv_price_ori.setText(mContext.getString(R.string.price_im_ori)+jsonObject.getString("MarketPrice"));
            itemGood.tv_des.setText(jsonObject.getString("ProductName"));
            itemGood.tv_stock.setText(mContext.getString(R.string.stock)+jsonObject.getString("Stock"));
            itemGood.tv_sales.setText(mContext.getString(R.string.cell)+jsonObject.getString("Sales"));
            // Rebate arrives as text; "5" parses to 5.0 and shows the RMB symbol, "5.0" and the
            // RebateDescribe text, while 0 or less hides both gift views.
            float rebate = Float.parseFloat(jsonObject.getString("Rebate"));
            if(rebate > 0){
                itemGood.iv_gift.setVisibility(View.VISIBLE);
                itemGood.tv_gift.setVisibility(View.VISIBLE);
                itemGood.tv_gift.setText(mContext.getString(R.string.RMB) + String.valueOf(rebate) + jsonObject.getString("RebateDescribe"));
            }else{
                itemGood.iv_gift.setVisibility(View.GONE);
                itemGood.tv_gift.setVisibility(View.GONE);
            }

            DisplayImageOptions options = HeXiaoBaoApplication.setOptions();
            ImageLoader.getInstance().displayImage(jsonObject.getString("ImageUrl"), itemGood.iv_sale, options);
            String startTime = jsonObject.getString("StartTime");
            String endTime = jsonObject.getString("EndTime");
            String serverTime = jsonObject.getString("ServerTime");
            // Both delays are differences of TimeUtil.getTime values taken against the server's
            // time from the item, not the device clock.
            Long startDelay = TimeUtil.getTime(startTime) - TimeUtil.getTime(serverTime);//还有多久开始

            Long endDelay = TimeUtil.getTime(endTime) - TimeUtil.getTime(serverTime);//还有多久结束
            int stock = jsonObject.getInt("Stock");
            // Not started yet: the countdown is hidden and the start time text shown instead, the
            // button is greyed, and the Boolean tags read by the click listeners are set to false.
            if(startDelay > 0.0001){
                itemGood.tv_time.setVisibility(View.GONE);
                itemGood.tv_start_time.setVisibility(View.VISIBLE);
                itemGood.tv_start.setBackgroundResource(R.drawable.btn_cancel_gray_bg);
                itemGood.tv_time_tip.setText(mContext.getString(R.string.start_after));
                itemGood.tv_time_tip.setTextColor(mContext.getResources().getColor(R.color.gray_word));
                itemGood.tv_price.setTextColor(mContext.getResources().getColor(R.color.gray_word));
                itemGood.tv_time.setTimeBuyFlag(true);
                // The countdown still gets server and end times even though it is hidden in this
                // state.
                itemGood.tv_time.setServerTime(TimeUtil.getTime(serverTime));
                itemGood.tv_time.setEndTime(TimeUtil.getTime(endTime));
                itemGood.tv_time.setTextColor(mContext.getResources().getColor(R.color.gray_word));
                itemGood.tv_start.setText(mContext.getString(R.string.willstart));
                itemGood.tv_start_time.setText(startTime);
                itemGood.tv_start.setTag(false);
                itemGood.iv_sale.setTag(false);
            }else{
                // Started and already past the end time: everything is greyed and made
                // non-clickable; the view tags are left as they were.
                if(endDelay < 0.0001){// is finish
                    itemGood.tv_time.setVisibility(View.GONE);
                    itemGood.tv_start_time.setVisibility(View.GONE);
                    itemGood.tv_time_tip.setText(mContext.getString(R.string.is_over));
                    itemGood.tv_time_tip.setTextColor(mContext.getResources().getColor(R.color.gray_word));
                    itemGood.tv_price.setTextColor(mContext.getResources().getColor(R.color.gray_word));
                    itemGood.tv_start.setBackgroundResource(R.drawable.btn_cancel_gray_bg);
                    itemGood.tv_start.setClickable(false);
                    itemGood.iv_sale.setClickable(false);
                    itemGood.tv_start.setText(mContext.getString(R.string.finished));
                }else{

                    // Running: the countdown is shown and driven from server time to end time,
                    // with the activity passed in.
                    itemGood.tv_time.setVisibility(View.VISIBLE);
                    itemGood.tv_start_time.setVisibility(View.GONE);
                    itemGood.tv_start.setClickable(true);
                    itemGood.tv_time_tip.setText(mContext.getString(R.string.time_start_buy));
                    itemGood.iv_sale.setClickable(true);
                    itemGood.tv_time.setTimeBuyFlag(true);
                    itemGood.tv_time.setActivity(activity);
                    itemGood.tv_time.setServerTime(TimeUtil.getTime(serverTime));
                    itemGood.tv_time.setEndTime(TimeUtil.getTime(endTime));
                    // Sold out while running keeps the countdown but greys it and sets the tags to
                    // false; any other stock shows the buy button in red with the tags true.
                    if(stock == 0){
                        itemGood.tv_start.setBackgroundResource(R.drawable.btn_cancel_gray_bg);
                        itemGood.tv_start.setText(mContext.getString(R.string.be_sell_out));
                        itemGood.tv_time_tip.setTextColor(mContext.getResources().getColor(R.color.gray_word));
                        itemGood.tv_time.setTextColor(mContext.getResources().getColor(R.color.gray_word));
                        itemGood.tv_price.setTextColor(mContext.getResources().getColor(R.color.gray_word));
                        itemGood.tv_start.setTag(false);
                        itemGood.iv_sale.setTag(false);
                    }else{
                        itemGood.tv_start.setBackgroundResource(R.drawable.btn_lightred_selector);
                        itemGood.tv_start.setText(mContext.getString(R.string.to_buy));
                        itemGood.tv_time_tip.setTextColor(mContext.getResources().getColor(R.color.lightred));
                        itemGood.tv_time.setTextColor(mContext.getResources().getColor(R.color.lightred));
                        itemGood.tv_price.setTextColor(mContext.getResources().getColor(R.color.red));
                        itemGood.tv_start.setTag(true);
                        itemGood.iv_sale.setTag(true);
                    }
                }
            }
            // Each listener reads the Boolean tag of the clicked view at click time, so it passes
            // whatever state the last bind stored there.
            itemGood.tv_start.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View clicked) {
                    onPreview(jsonObject,(Boolean)clicked.getTag());
                }
            });
            itemGood.iv_sale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPreview(jsonObject,(Boolean)v.getTag());
                }
            });
            // Setting a click listener makes an Android view clickable again, so the finished
            // state has to disable both views once more after the listeners are attached.
            if(startDelay <= 0.0001 && endDelay < 0.0001){
                itemGood.tv_start.setClickable(false);
                itemGood.iv_sale.setClickable(false);
            }
        } catch (Exception e) {
            // Errors are only printed; the partly bound view is still returned.
            e.printStackTrace();
        }
        return view;
    }

    /**
     * A view without a tag, or with a tag of the other type, is treated as not reusable.
     */
    private boolean isTypeCorrect(View view,int type){
        if(view == null) return false;
        if(view.getTag() == null) return false;
        return ((ItemTag)view.getTag()).type == type ;
    }

    /**
     * Holds the widgets of one goods row so findViewById runs only on inflate.
     */
    class BestGoodItemView {
        LinearLayout ll_time_title;
        ImageView iv_sale;
        TextView tv_des;
        TextView tv_price;
        TextView tv_start;
        TimeView tv_time;
        TextView tv_price_ori;
        TextView tv_time_tip;
        TextView tv_start_time;
        TextView tv_stock;
        TextView tv_sales;
        TextView tv_gift;
        ImageView iv_gift;
    }


    /**
     * Replaces the array reference without notifying; the caller has to call notifyDataSetChanged
     * for the list to redraw.
     */
    public void setData(JSONArray values) {
        value = values;
    }

    /**
     * Chooses the target by LinkUrl: empty opens the goods detail screen with the item's id and
     * activity data, anything else opens the web screen. A missing key or a non-numeric ActivityId
     * throws and is only printed, so nothing opens.
     */
    public void onPreview(JSONObject jsonObject,Boolean isStartBuy) {
        try {
            String scheme_url = jsonObject.getString("LinkUrl");

            sharedPreferencesHelper = SharedPreferencesHelper.getInstance(mContext);
            if(scheme_url==null||scheme_url.equals("")){

                Intent intent = new Intent(mContext, ActGoodsDetail.class);
                intent.putExtra("id", jsonObject.getString("Id"));
                // orderType carries ActivityType only when it is 5 and is 0 otherwise, while
                // orderStyleid and ACTIVITY_TYPE always carry it, the latter as a string.
                if(ActivityType == 5){
                    intent.putExtra("orderType", ActivityType);
                }else{
                    intent.putExtra("orderType",0);
                }

                intent.putExtra("activityId", Integer.parseInt(jsonObject.getString("ActivityId")));
                intent.putExtra("orderStyleid", ActivityType);
                intent.putExtra("ACTIVITY_TYPE", ActivityType+"");
                intent.putExtra("isHotSale",true);
                intent.putExtra("isStartBuy",isStartBuy);
                int stock = jsonObject.getInt("Stock");
                // Only a stock of exactly 0 adds the sold-out button text; otherwise the extra is
                // absent.
                if(stock == 0){
                    intent.putExtra("buttonMessage", mContext.getString(R.string.be_sell_out));
                }
                // The following cast of mContext to Activity holds because the constructor stores
                // the same BaseActivity as both context and activity.
                activity.startActivity(intent);
                ((Activity)mContext).overridePendingTransition(R.anim.translate_push_in, R.anim.translate_push_out);

            }else{
                Intent intent = new Intent(mContext, WebActivity.class);
                // The stored username is decoded with Base64Util, prefixed with "telphone=", then
                // Base64-encoded again with flag 0 and appended after "?" to the link.
                String tel = "telphone="+ Base64Util.decodeStr(sharedPreferencesHelper.getStringValue(" username"));
                intent.putExtra("url", scheme_url+"?"+new String( Base64.encode(tel.getBytes(), 0)));
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Read only when a row is clicked, so no list refresh is needed after changing it.
     */
    public void setActivityType(int activityType){
        ActivityType = activityType;
    }

    /**
     * Like setData, this does not refresh the list by itself.
     */
    public void setCoverImage(String coverImage){
        coverImge = coverImage;
    }

    /**
     * Holder for the single cover row's image view.
     */
    class goodCoverView{
        ImageView im_salebest_cover;
    }

}

/*
 * Shows the product lines of one order inside ActOrderInfo2, one row for each JSON object in the
 * array given to addJsonArray. Each row shows the image, name, price, specs and quantity, and
 * tapping the row opens the item's previewUrl in WebActivity. The isCanJudge, isCanShow and
 * isCanDrawback flags decide whether mAppraiseBtn, mSunBtn and mCancelBtn appear. Clicks on those
 * buttons go to the activity, which is the OnClickListener, and the row's JSONObject is set as
 * each button's tag. Images load through the shared loader held by BaseActivity.
 */
package com.chinamobile.hejushushang.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.activity.ActOrderInfo2;
import com.chinamobile.hejushushang.activity.BaseActivity;
import com.chinamobile.hejushushang.activity.WebActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * KITKAT is targeted because remove calls JSONArray.remove(int), which Android added at API level
 * 19.
 */
@SuppressLint("InflateParams")
@TargetApi(Build.VERSION_CODES.KITKAT)
public class OrderInfoAdapter extends BaseAdapter {

    private JSONArray mItems;
    /**
     * Scratch field overwritten by every getView call; listeners rely on the button tags and
     * captured locals, not on this field.
     */
    private JSONObject item;
    ActOrderInfo2 mContext;
    private ImageLoader mImageLoader;
    private final String TAG = "OrderInfoAdapter";

    public OrderInfoAdapter(ActOrderInfo2 context) {
        super();
        mContext = context;
        // Reads the static loader when the adapter is built, so BaseActivity.mImageLoader must
        // already be set by then.
        mImageLoader = BaseActivity.mImageLoader;

    }


    /**
     * Replaces the items rather than appending to them, and refreshes the list at once; null is
     * accepted and gives an empty list.
     */
    public void addJsonArray(JSONArray array) {
        mItems = array;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int result = 0;
        try {
            if (mItems != null) {
                result = mItems.length();
            }
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position or a null array gives null rather than an exception.
        Object json = null;
        try {
            json = mItems.get(position);
        } catch (Exception ex) {
        }
        return json;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolders holders = null;
        View view = convertView;
        try {

            // Any failure below, such as a missing key, is caught at the end. The row is then
            // returned as bound so far, or null if it was never inflated.
            item = (JSONObject) mItems.get(position);
            if (view == null) {
                view = mContext.getLayoutInflater().inflate(R.layout.view_orderinfo_list_item, parent, false);
                holders = new ViewHolders();
                holders.mHttpImages = (ImageView) view.findViewById(R.id.id_layout_orderinfo_item_ImageView);
                holders.mTitle = (TextView) view.findViewById(R.id.id_layout_order_item_title_TextView);
                holders.mColors = (TextView) view.findViewById(R.id.id_layout_orderinfo_item_colour_TextView);
                holders.mPrice = (TextView) view.findViewById(R.id.id_layout_orderinfo_item_price_TextView);
                holders.mCount = (TextView) view.findViewById(R.id.id_layout_orderinfo_item_count_TextView);
                holders.mGift = (TextView) view.findViewById(R.id.id_layout_orderinfo_item_gift_TextView);
                holders.mSunBtn = (Button) view.findViewById(R.id.id_layout_orderinfo_item_sun_Button);
                holders.mAppraiseBtn = (Button) view.findViewById(R.id.id_layout_orderinfo_item_appraise_Button);
                holders.mCancelBtn = (Button) view.findViewById(R.id.id_layout_orderinfo_item_cancel_Button);
                view.setTag(holders);
            } else {
                holders = (ViewHolders) view.getTag();
            }

            if (!TextUtils.isEmpty(item.toString())) {

                //1有0无
                int isCanJudge = item.getInt("isCanJudge");
                int isCanShow = item.getInt("isCanShow");

                item.getString("id");

                // A value of 1 makes the action available. The else branches clear the listener as
                // well as hiding the button, because a recycled row may still carry the listener
                // of its previous item.
                if (isCanJudge==1){
                    holders.mAppraiseBtn.setVisibility(View.VISIBLE);
                    holders.mAppraiseBtn.setTag(item);
                    holders.mAppraiseBtn.setOnClickListener(mContext);
                }else {
                    holders.mAppraiseBtn.setOnClickListener(null);
                    holders.mAppraiseBtn.setVisibility(View.GONE);
                }
                if (isCanShow==1){
                    holders.mSunBtn.setVisibility(View.VISIBLE);
                    holders.mSunBtn.setTag(item);
                    holders.mSunBtn.setOnClickListener(mContext);
                }else {
                    holders.mSunBtn.setOnClickListener(null);
                    holders.mSunBtn.setVisibility(View.GONE);
                }

                // optInt falls back to 0, so a missing isCanDrawback hides the button instead of
                // throwing. The tag and listener are set either way, and a GONE button receives no
                // clicks.
                holders.mCancelBtn.setVisibility(item.optInt("isCanDrawback") == 1 ? View.VISIBLE : View.GONE);
                holders.mCancelBtn.setTag(item);
                holders.mCancelBtn.setOnClickListener(mContext);
                String httpImages = item.getString("productImage_300_300");
                mImageLoader.displayImage(httpImages, holders.mHttpImages);
                //商品名称
                String title = item.getString("productName");
                holders.mTitle.setText(title);
                //商品单价
                String price = item.getString("productPrice");
                holders.mPrice.setText("价格：" + price);

                //商品规格
                String colors = item.getString("specs");
                // An empty specs value hides the line; the line is set visible again explicitly so
                // recycled rows show it when needed.
                if (TextUtils.isEmpty(colors)) {
                    holders.mColors.setVisibility(View.GONE);
                } else {
                    holders.mColors.setVisibility(View.VISIBLE);
                    holders.mColors.setText(colors);
                }
                //数量
                String count = item.getString("quantity");
                holders.mCount.setText("数量：" + count);
                final String url = item.getString("previewUrl");
                // previewUrl is captured as a final local, so each reused row opens the URL of the
                // item it now shows.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, WebActivity.class);
                        intent.putExtra("url", url);
                        mContext.startActivity(intent);
                    }
                });
            }

        } catch (Exception ex) {
            ex.toString();
        }
        return view;
    }

    //删除指定位置的item
    public void remove(int position) {
        // Removes the item from the shared array in place and refreshes the list; mItems must
        // already have been set through addJsonArray.
        mItems.remove(position);
        notifyDataSetChanged();
    }

    class ViewHolders {
        ImageView mHttpImages;
        TextView mTitle;
        TextView mColors;
        TextView mPrice;
        TextView mCount;
        TextView mGift;
        Button mSunBtn;
        Button mAppraiseBtn;
        Button mCancelBtn;
    }
}

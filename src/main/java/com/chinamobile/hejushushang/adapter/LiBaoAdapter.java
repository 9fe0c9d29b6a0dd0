/*
 * Binds each JSON object in a gift-pack array to one reusable list row. The object's typeid,
 * sourceTypeid, isExpired and isReceive values pick the claim button's label, colours, background
 * and clickability. getView inflates a row once, keeps its child views in an ItemView stored as
 * the row's tag, and rebinds every field from the JSON at that position each time the row is
 * reused. A button click goes either to the LiBaoActivity passed in, which is also the context, or
 * straight to WebActivity with the item's jumpUrl.
 */
package com.chinamobile.hejushushang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.activity.WebActivity;
import com.chinamobile.hejushushang.activity.LiBaoActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiBaoAdapter extends BaseAdapter {
    /**
     * The same object as mContext, kept under its own type so it can be set as the button's click
     * listener for items whose isResponse is true.
     */
    private LiBaoActivity activity;
    Context mContext;
    private LayoutInflater mInflater;
    private JSONArray mJsonArray;
    private static final String TAG = "YouHuiQuanAdapter";

    /**
     * The array must be non-null before the list first asks for a count, because getCount calls
     * length() on it directly.
     */
    public LiBaoAdapter(LiBaoActivity context, JSONArray array) {

        mContext = context;
        mJsonArray = array;
        activity = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mJsonArray.length();
    }

    /**
     * Items can't be looked up through the adapter: getItem always returns null and getItemId
     * always 0, so callers read the JSON array they supplied.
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
        ItemView itemView = null;
        // Views are inflated and looked up only when the list offers no recycled row. A recycled
        // row brings its ItemView back through the tag, so every view state below has to be set
        // again for the new position.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.view_libao_item, null);
            itemView = new ItemView();
            itemView.bt_libao_type1 = (TextView) convertView
                    .findViewById(R.id.tv_libao_type1);
            itemView.tv_libao_name = (TextView) convertView.findViewById(R.id.tv_libao_name);
            itemView.tv_libao_money = (TextView) convertView.findViewById(R.id.tv_libao_money);
            itemView.tv_libao_flow = (TextView) convertView.findViewById(R.id.tv_libao_flow);
            itemView.tv_libao_num = (TextView) convertView.findViewById(R.id.tv_libao_num);
            itemView.tv_libao_get_time = (TextView) convertView.findViewById(R.id.tv_libao_get_time);
            itemView.tv_arriv_time = (TextView) convertView.findViewById(R.id.tv_arriv_time);
            itemView.iv_out_date = (ImageView) convertView.findViewById(R.id.iv_out_date);
            itemView.ll_libao_num = (LinearLayout) convertView.findViewById(R.id.ll_libao_num);
            itemView.ll_regi_tip = (LinearLayout) convertView.findViewById(R.id.ll_regi_tip);
            convertView.setTag(itemView);

        } else {
            itemView = (ItemView) convertView.getTag();
        }
        try {
            // Each key read with a get method must exist with the right type. A missing one throws
            // JSONException, which stops binding at that point and returns the row filled only up
            // to there.
            JSONObject jobj = mJsonArray.getJSONObject(position);
            final String jumpUrl = jobj.getString("jumpUrl");
            final boolean isResponse = jobj.getBoolean("isResponse");
            // The listener is replaced on every bind because a recycled button still holds the
            // listener of the row it showed before. In Android, setting a click listener also
            // makes the view clickable, so the setClickable(false) calls further down must come
            // after this step.
            if (isResponse) {
                itemView.bt_libao_type1.setOnClickListener(activity);
            } else {
                itemView.bt_libao_type1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // jumpUrl is captured on each bind, so a click opens the URL of the item
                        // the row currently shows, passed to WebActivity under the extra key url.
                        Intent intent = new Intent(mContext, WebActivity.class);
                        intent.putExtra("url", jumpUrl);
                        mContext.startActivity(intent);
                    }
                });
            }
            //isExpired已过期true/false
            //isResponse为true时交给activity处理，false直接打开url
            if (jobj.getInt("typeid") == 1) {
                if (jobj.getBoolean("isExpired")) {
                    itemView.bt_libao_type1.setText("领取");
                    itemView.bt_libao_type1.setTextColor(mContext.getResources().getColor(R.color.mall_base_color_gray));
                    itemView.bt_libao_type1.setBackgroundResource(R.drawable.shape_libao_red);
                    itemView.iv_out_date.setVisibility(View.VISIBLE);
                    itemView.bt_libao_type1.setClickable(false);
                    itemView.ll_libao_num.setBackgroundResource(R.mipmap.libao_float_rect_red);
                }
                //true  已领
                if (jobj.getBoolean("isReceive")) {
                    itemView.bt_libao_type1.setText("已领取");
                    itemView.bt_libao_type1.setTextColor(mContext.getResources().getColor(R.color.mall_base_color_gray));
                    itemView.bt_libao_type1.setBackgroundResource(R.drawable.shape_libao_red);
                    itemView.iv_out_date.setVisibility(View.GONE);
                    itemView.bt_libao_type1.setClickable(false);
                    itemView.ll_libao_num.setBackgroundResource(R.mipmap.libao_float_rect_red_red);
                }
                //未领取且未过期
                if (!jobj.getBoolean("isExpired") && !jobj.getBoolean("isReceive")) {
                    itemView.bt_libao_type1.setText("领取");
                    itemView.bt_libao_type1.setTextColor(mContext.getResources().getColor(R.color.mall_base_color_gray));
                    itemView.bt_libao_type1.setBackgroundResource(R.drawable.bt_libao_type_red);
                    itemView.iv_out_date.setVisibility(View.GONE);
                    itemView.bt_libao_type1.setClickable(true);
                    itemView.ll_libao_num.setBackgroundResource(R.mipmap.libao_float_rect_red_red);
                }
                // Type 1 rows show the flow text and hide the money text and the registration tip.
                itemView.ll_regi_tip.setVisibility(View.GONE);
                itemView.tv_libao_money.setVisibility(View.GONE);
                itemView.tv_libao_flow.setVisibility(View.VISIBLE);
                itemView.tv_libao_num.setText(jobj.getString("amountInfo"));
            } else if (jobj.getInt("typeid") == 2) {
                // sourceTypeid 1 repeats the three-step claim logic of typeid 1 but shows the
                // registration tip and the money text in place of the flow text.
                if (jobj.getInt("sourceTypeid") == 1) {
                    if (jobj.getBoolean("isExpired")) {
                        itemView.bt_libao_type1.setText("领取");
                        itemView.bt_libao_type1.setTextColor(mContext.getResources().getColor(R.color.mall_base_color_gray));
                        itemView.bt_libao_type1.setBackgroundResource(R.drawable.shape_libao_red);
                        itemView.iv_out_date.setVisibility(View.VISIBLE);
                        itemView.bt_libao_type1.setClickable(false);
                        itemView.ll_libao_num.setBackgroundResource(R.mipmap.libao_float_rect_red);

                    }
                    if (jobj.getBoolean("isReceive")) {
                        itemView.bt_libao_type1.setText("已领取");
                        itemView.bt_libao_type1.setTextColor(mContext.getResources().getColor(R.color.mall_base_color_gray));
                        itemView.bt_libao_type1.setBackgroundResource(R.drawable.shape_libao_red);
                        itemView.iv_out_date.setVisibility(View.GONE);
                        itemView.bt_libao_type1.setClickable(false);
                        itemView.ll_libao_num.setBackgroundResource(R.mipmap.libao_float_rect_red_red);
                    }
                    if (!jobj.getBoolean("isExpired") && !jobj.getBoolean("isReceive")) {
                        itemView.bt_libao_type1.setText("领取");
                        itemView.bt_libao_type1.setTextColor(mContext.getResources().getColor(R.color.mall_base_color_gray));
                        itemView.bt_libao_type1.setBackgroundResource(R.drawable.bt_libao_type_red);
                        itemView.iv_out_date.setVisibility(View.GONE);
                        itemView.bt_libao_type1.setClickable(true);
                        itemView.ll_libao_num.setBackgroundResource(R.mipmap.libao_float_rect_red_red);
                    }
                    itemView.ll_regi_tip.setVisibility(View.VISIBLE);
                    itemView.tv_libao_money.setVisibility(View.VISIBLE);
                    itemView.tv_libao_flow.setVisibility(View.GONE);
                    itemView.tv_libao_num.setText(jobj.getString("amountInfo"));
                } else if (jobj.getInt("sourceTypeid") == 2) {
                    // sourceTypeid 2 gets a fixed blue label and a button that is never clickable,
                    // whatever its expiry or receipt flags say.
                    itemView.bt_libao_type1.setText("话费");
                    itemView.bt_libao_type1.setTextColor(mContext.getResources().getColor(R.color.blue_color));
                    itemView.bt_libao_type1.setBackgroundResource(R.drawable.shape_libao_blue);
                    itemView.iv_out_date.setVisibility(View.GONE);
                    itemView.tv_libao_money.setVisibility(View.VISIBLE);
                    itemView.tv_libao_flow.setVisibility(View.GONE);
                    itemView.tv_libao_num.setText(jobj.getString("amountInfo"));
                    itemView.bt_libao_type1.setClickable(false);
                    itemView.ll_regi_tip.setVisibility(View.GONE);
                    itemView.ll_libao_num.setBackgroundResource(R.mipmap.libao_float_rect_red_red);

                }
            } else {
                // Any typeid other than 1 or 2 gets a fixed blue label, no expired stamp and a
                // non-clickable button.
                itemView.bt_libao_type1.setText("和包电子券");
                itemView.bt_libao_type1.setTextColor(mContext.getResources().getColor(R.color.blue_color));
                itemView.bt_libao_type1.setBackgroundResource(R.drawable.shape_libao_blue);
                itemView.iv_out_date.setVisibility(View.GONE);
                itemView.tv_libao_money.setVisibility(View.VISIBLE);
                itemView.tv_libao_flow.setVisibility(View.GONE);
                itemView.tv_libao_num.setText(jobj.getString("amountInfo"));
                itemView.bt_libao_type1.setClickable(false);
                itemView.ll_regi_tip.setVisibility(View.GONE);
                itemView.ll_libao_num.setBackgroundResource(R.mipmap.libao_float_rect_red_red);
            }
            itemView.tv_libao_name.setText(jobj.getString("activity"));
            // The time line is the active_time string resource followed directly by the
            // activitytime value, with no separator added.
            itemView.tv_libao_get_time.setText(mContext.getResources().getString(R.string.active_time)+jobj.getString("activitytime"));
            itemView.tv_arriv_time.setText(jobj.getString("arrivaltime"));

        } catch (JSONException ex) {
            ex.toString();
        }
        return convertView;
    }

    /**
     * Swaps the backing array without notifying the list, so the caller must call
     * notifyDataSetChanged afterwards for the new rows and count to appear.
     */
    public void setData(JSONArray array){
        mJsonArray = array;
    }

    /**
     * Holds a row's child views so a reused row skips the findViewById lookups; bt_libao_type1 is
     * the clickable label bound to tv_libao_type1.
     */
    static class ItemView {
        TextView bt_libao_type1;
        TextView tv_libao_money;
        TextView tv_libao_flow;
        TextView tv_libao_num;
        TextView tv_libao_name;
        TextView tv_libao_get_time;
        TextView tv_arriv_time;
        ImageView iv_out_date;
        LinearLayout ll_libao_num;
        LinearLayout ll_regi_tip;
    }
}

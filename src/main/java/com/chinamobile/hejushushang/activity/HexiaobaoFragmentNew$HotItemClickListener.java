/*
 * Handles taps in a list backed by HotAdapter, where the last position is a "more" entry and every
 * other position holds a product JSON. The type given at construction picks what "more" opens. A
 * product with no LinkUrl opens ActGoodsDetail with its id and activity type, and for type 5 also
 * whether buying is open at ServerTime. A product with a LinkUrl opens WebActivity at that link
 * with a Base64 query. Every value is read at tap time from the adapter's current item.
 */
package com.chinamobile.hejushushang.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;

import com.chinamobile.hejushushang.adapter.HotAdapter;
import com.chinamobile.hejushushang.util.Base64Util;
import com.chinamobile.hejushushang.util.TimeUtil;

import org.json.JSONObject;

class HexiaobaoFragmentNew$HotItemClickListener implements AdapterView.OnItemClickListener {
    final HexiaobaoFragmentNew fragment;
    /**
     * Its count decides which position is "more". With no items, getCount() - 1 is -1, which no
     * position matches.
     */
    final HotAdapter adapter;
    final int type;

    HexiaobaoFragmentNew$HotItemClickListener(final HexiaobaoFragmentNew fragment, final HotAdapter adapter, final int type) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.type = type;
    }
    
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Any exception here is swallowed and the tap is ignored. That includes a missing key or
        // an ActivityId that is not a number.
        try {
            // The last item is the "more" entry
            if (position == this.adapter.getCount() - 1) {
                // Type 1 opens the sale list from m99Json. Type 2 opens the current city. Other
                // types make the last item do nothing.
                if (this.type == 1) {
                    // The keys Id, ActivityImage, ActivityName and ActivityType are read from
                    // m99Json, the first sent as hot_view and the image as CoverImage. A missing
                    // key throws, and nothing opens.
                    final Intent zxsg = new Intent(this.fragment.getActivity(), SaleFlashActivity.class);
                    zxsg.putExtra("hot_view", this.fragment.m99Json.getString("Id"));
                    zxsg.putExtra("CoverImage", this.fragment.m99Json.getString("ActivityImage"));
                    zxsg.putExtra("ActivityName", this.fragment.m99Json.getString("ActivityName"));
                    zxsg.putExtra("ActivityType", this.fragment.m99Json.getString("ActivityType"));
                    this.fragment.startActivity(zxsg);
                }
                else if (this.type == 2) {
                    this.fragment.jumpToCity(this.fragment.CurrentCityJson);
                }
            }
            else {
                // The cast expects a JSONObject at every position but the last; anything else
                // throws ClassCastException, which is swallowed.
                final JSONObject temp = (JSONObject)this.adapter.getItem(position);
                final String LinkUrl = temp.getString("LinkUrl");
                // getInt also accepts a numeric string such as "5". Text that is not a number
                // throws.
                final int ActivityType = temp.getInt("ActivityType");
                // Only an empty string picks the detail screen. Any other text, even spaces, is
                // treated as a link.
                if (TextUtils.isEmpty(LinkUrl)) {
                    final Intent intent = new Intent(this.fragment.getActivity(), ActGoodsDetail.class);
                    intent.putExtra("id", temp.getString("Id"));
                    if (ActivityType == 5) {
                        // orderType is 5 only for ActivityType 5; every other type sends 0.
                        intent.putExtra("orderType", 5);
                        final String begin = temp.getString("StartTime");
                        final String end = temp.getString("EndTime");
                        final String current = temp.getString("ServerTime");
                        // Both offsets are taken from ServerTime, not the device clock. Example:
                        // start 10 after server and end 50 after gives 10 and 50, so buying has
                        // not started.
                        final Long startTime = TimeUtil.getTime(begin) - TimeUtil.getTime(current);
                        final Long endTime = TimeUtil.getTime(end) - TimeUtil.getTime(current);
                        // The offsets are whole numbers, so this means start is after ServerTime,
                        // and the next test means end is at or before it.
                        if (startTime > 1.0E-4) {
                            intent.putExtra("isStartBuy", false);
                        }
                        else if (endTime < 1.0E-4) {
                            intent.putExtra("isStartBuy", false);
                        }
                        else {
                            // Example: start 30 before ServerTime and end 60 after gives -30 and
                            // 60, so only this branch sets isStartBuy to true.
                            intent.putExtra("isStartBuy", true);
                        }
                    }
                    else {
                        intent.putExtra("orderType", 0);
                    }
                    // ActivityId arrives as text and is parsed here. A non-number throws, and no
                    // screen opens.
                    intent.putExtra("activityId", Integer.parseInt(temp.getString("ActivityId")));
                    // The same type goes out twice: as an int under orderStyleid and as text under
                    // ACTIVITY_TYPE, e.g. 5 and "5".
                    intent.putExtra("orderStyleid", ActivityType);
                    intent.putExtra("ACTIVITY_TYPE", String.valueOf(ActivityType));
                    this.fragment.startActivity(intent);
                }
                else {
                    final Intent intent = new Intent(this.fragment.getActivity(), WebActivity.class);
                    final String canshu = "telphone=" + Base64Util.decodeStr(this.fragment.mPreferencesHelper.getStringValue(" username"));
                    // The query is Base64 of "telphone=" plus the username. Flag 0 is
                    // Base64.DEFAULT, which wraps long output and ends it with a newline.
                    intent.putExtra("url", LinkUrl + "?" + new String(Base64.encode(canshu.getBytes(), 0)));
                    this.fragment.startActivity(intent);
                }
            }
        }
        catch (Exception ex) {}
    }
}

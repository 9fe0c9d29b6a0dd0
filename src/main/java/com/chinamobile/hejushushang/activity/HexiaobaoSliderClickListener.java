/*
 * Handles a tap on a banner slide by reading the slide's JSON and choosing a screen from its
 * "secondType". A value of "0" opens WebActivity with the activity URL, "1" opens
 * SalesBestActivity and "3" opens ActGoodsDetail with the product id. Any other value does
 * nothing. Any exception, such as a missing key, is printed and swallowed, so no screen opens.
 */
package com.chinamobile.hejushushang.activity;

import com.chinamobile.hejushushang.R;

import android.content.Intent;
import android.util.Base64;

import com.chinamobile.hejushushang.util.Base64Util;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.BaseSliderView.OnSliderClickListener;

import org.json.JSONObject;

class HexiaobaoSliderClickListener implements OnSliderClickListener {
    /**
     * Slide data bound at construction; each tap reads its keys again.
     */
    final JSONObject json;
    final HexiaobaoFragmentNew fragment;

    HexiaobaoSliderClickListener(HexiaobaoFragmentNew hfn, JSONObject object) {
        this.fragment = hfn;
        this.json = object;
    }

    public void onSliderClick(BaseSliderView slider) {
        try {
            String secondType = this.json.getString("secondType");
            Intent sliderClickIntent;
            String username;
            String base64string;
            String temp;
            if (secondType.equals("0")) {
                // The stored user name is decoded with Base64Util, then encoded again with
                // android.util.Base64 using flag 0 (Base64.DEFAULT) before it is added to the URL.
                username = Base64Util.decodeStr(this.fragment.mPreferencesHelper.getStringValue(" username"));
                base64string = new String(Base64.encode(username.getBytes(), 0));
                temp = this.json.getString("activityUrl");
                // Append the Base64-encoded user name as a query part
                if (temp.contains("?")) {
                    // For example, "page?x=1" becomes "page?x=1&" followed by the encoded name,
                    // while "page" gets "?" instead; the name is appended without any key= prefix.
                    temp = temp + "&" + base64string;
                } else {
                    temp = temp + "?" + base64string;
                }

                sliderClickIntent = new Intent(this.fragment.getActivity(), WebActivity.class);
                sliderClickIntent.putExtra("url", temp);
                sliderClickIntent.putExtra("preview", true);
                // Share extras are added only when ActivityShareUrl is non-empty; if that key is
                // missing, getString throws and the launch is skipped.
                if (!this.json.getString("ActivityShareUrl").equals("")) {
                    sliderClickIntent.putExtra("sharebanners", true);
                    sliderClickIntent.putExtra("ActivityShareUrl", this.json.getString("ActivityShareUrl"));
                    sliderClickIntent.putExtra("activityName", this.json.getString("activityName"));
                    sliderClickIntent.putExtra("img", this.json.getString("activityImage"));
                }

                this.fragment.startActivity(sliderClickIntent);
            } else if (secondType.equals("1")) {
                sliderClickIntent = new Intent(this.fragment.getActivity(), SalesBestActivity.class);
                sliderClickIntent.putExtra("CoverImage", this.json.getString("ActivityImage"));
                sliderClickIntent.putExtra("ActivityName", this.json.getString("activityName"));
                sliderClickIntent.putExtra("hot_view", this.json.getString("productID"));
                sliderClickIntent.putExtra("isHotSale", "2");
                this.fragment.startActivity(sliderClickIntent);
                // The slide-in transition is applied right after startActivity so it governs this
                // launch; the web branch keeps the default animation.
                this.fragment.getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            } else if (secondType.equals("3")) {
                sliderClickIntent = new Intent(this.fragment.getActivity(), ActGoodsDetail.class);
                sliderClickIntent.putExtra("id", this.json.getString("productID"));
                this.fragment.startActivity(sliderClickIntent);
                this.fragment.getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

/*
 * Shows a detail screen with two image buttons: the positive one opens SalesBestActivity with four
 * area values read from shared preferences, and the negative one closes the screen. onCreate sets
 * mContext before initView, because initView needs it to get the preferences helper and wire up
 * the buttons.
 */
package com.chinamobile.hejushushang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;

public class ShowMiguDetailActivity extends FragmentActivity implements View.OnClickListener {
	private ImageView btn_migu_detail_positive;
	private ImageView btn_migu_detail_negative;
	private Context mContext = null;
	private SharedPreferencesHelper sharedPreferencesHelper;

	/**
	 * Must run after setContentView, because both buttons are looked up in the inflated layout. It
	 * registers this activity as the click listener for both.
	 */
	private void initView() {
		sharedPreferencesHelper = SharedPreferencesHelper.getInstance(mContext);
		btn_migu_detail_positive = (ImageView) findViewById(R.id.btn_migu_detail_positive);
		btn_migu_detail_negative = (ImageView) findViewById(R.id.btn_migu_detail_negative);
		btn_migu_detail_positive.setOnClickListener(this);
		btn_migu_detail_negative.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_migu_detail_positive:
			// Each extra is read when the button is clicked, so it carries whatever migu_area_*
			// values are stored at that moment, not the values present when the screen opened.
			Intent intent = new Intent(mContext, SalesBestActivity.class);
			intent.putExtra("hot_view", sharedPreferencesHelper.getStringValue("migu_area_id"));// 商品推荐的id
			intent.putExtra("CoverImage", sharedPreferencesHelper.getStringValue("migu_area_cover"));
			intent.putExtra("ActivityName", sharedPreferencesHelper.getStringValue("migu_area_name"));
			intent.putExtra("ActivityType", sharedPreferencesHelper.getStringValue("migu_area_type"));
			startActivity(intent);
			break;
		case R.id.btn_migu_detail_negative:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_show_migu_detail);
		initView();
	}

}

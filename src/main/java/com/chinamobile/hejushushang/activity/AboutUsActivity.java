/*
 * Shows an about screen with a back-enabled title bar and the app's version, and lets the user
 * start an update check. A tap on the check row stores a "usercheck" flag in
 * DownloadSharedPreferences before UpdateOperation checks at once. When the screen is destroyed,
 * the activity and three of its views are passed to VpAux.destroyView.
 */
package com.chinamobile.hejushushang.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.download.DownloadSharedPreferences;
import com.chinamobile.hejushushang.util.GSApplication;
import com.chinamobile.hejushushang.util.UpdateOperation;
import com.chinamobile.hejushushang.util.VpAux;

public class AboutUsActivity extends FragmentActivity implements View.OnClickListener{

	private TextView check_view;
	private TextView version_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus_layout);
		initTitleBar();
		initView();
		// initValue must run after initView, because version_view stays null until initView looks
		// it up.
		initValue();
	}
	private void initTitleBar(){
		((TextView)findViewById(R.id.top_title)).setText(R.string.menu_main_about_us);
		LinearLayout back = (LinearLayout) findViewById(R.id.ll_back);
		back.setOnClickListener(this);
		back.setVisibility(View.VISIBLE);
	}
	private void initValue() {
		// The version name is appended directly to the label string, with no separator added here.
		version_view.setText(getString(R.string.setting_complex_version)+GSApplication.getInstance().getVersionName(this));
	}
	private void initView() {
		check_view = (TextView) findViewById(R.id.check_view);
		version_view=(TextView)findViewById(R.id.aboutus_version_tv);
		check_view.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			onBackPressed();
			break;
		case R.id.check_view:
			// 标记为用户主动检查更新
			DownloadSharedPreferences.getInstance(AboutUsActivity.this).putBooleanValue("usercheck", true);
			new UpdateOperation(this).checkUpdateNow();
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// The views are handed to VpAux while the activity is still intact, before the superclass
		// teardown.
		destoryImageBackGround();
		super.onDestroy();
	}
	private void destoryImageBackGround() {
		VpAux.destroyView(this);
		VpAux.destroyView(findViewById(R.id.rl_container));
		VpAux.destroyView(findViewById(R.id.web_img));
		VpAux.destroyView(findViewById(R.id.check_view));
	}
}

/*
 * Confirms that a recharge request was submitted. Its confirm button marks MyhedouInfoActivity for
 * a balance refresh, broadcasts the package-scoped close action that finishes listening screens
 * such as MyhedouRechargeActivity, and then finishes itself, while the back area only finishes.
 */
package com.chinamobile.hejushushang.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.hejushushang.R;

/**
 *
 *成功提交充值请求
 */
public class MyhedouRechargeJifenDoneActivity extends Activity {
	Context mContext = null;

	private TextView tvTopTitle = null;
	private Button bt_confirm = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_hedou_recharge_jifen_done);
		mContext = MyhedouRechargeJifenDoneActivity.this;

		initTopView();
		initView();
	}

	private void initTopView() {
		tvTopTitle = (TextView) this.findViewById(R.id.tv_top_title);
		tvTopTitle.setText(R.string.submit_success);

		LinearLayout ll_top_left = (LinearLayout) this
				.findViewById(R.id.ll_top_left);// 左边布局文字
		ll_top_left.setOnClickListener(listener);
		ll_top_left.setVisibility(View.VISIBLE);
	}

	private void initView() {
		bt_confirm = (Button) findViewById(R.id.btn_confirm);
		bt_confirm.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;

			switch (v.getId()) {
			case R.id.ll_top_left:
				finish();
				break;

			case R.id.btn_confirm:
				// This sets the flag on MyhedouInfoActivity, not on MyhedouRechargeActivity.
				MyhedouInfoActivity.isNeedRefreshMycurrentBalance = true;

				intent = new Intent();
				// Must match the action string that receivers register, or they will not close.
				intent.setAction(getApplicationContext().getPackageName() + ".CloseMiddleActivity");
				mContext.sendBroadcast(intent);
				finish();
				break;
			}
		}
	};
}

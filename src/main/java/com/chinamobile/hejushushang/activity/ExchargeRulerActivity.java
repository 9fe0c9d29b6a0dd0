/*
 * Shows a fixed rules page whose only action is the back control, which closes it.
 */
package com.chinamobile.hejushushang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.chinamobile.hejushushang.R;

/**
 * 兑换规则: the rules of exchanging sales rebate into 和豆.
 */
public class ExchargeRulerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_excharge_ruler);
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

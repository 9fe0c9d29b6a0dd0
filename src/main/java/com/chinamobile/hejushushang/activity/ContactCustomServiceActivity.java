/*
 * Shows the customer service name and number from the intent extras and opens the dialer with that
 * number; any other click, such as the back arrow, closes the page.
 */
package com.chinamobile.hejushushang.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.hejushushang.R;

/**
 * 联系客服: shows the service of the "customservicename" and "telnumber" extras and dials it.
 */
public class ContactCustomServiceActivity extends BaseActivity implements View.OnClickListener {
	private String telnumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_custom_service);
		// The number is kept as given and is prefixed with "tel:" only when dialing.
		telnumber = getIntent().getStringExtra("telnumber");
		((TextView) findViewById(R.id.tv_title_name)).setText("联系客服");
		((TextView) findViewById(R.id.tv_service_name)).setText(getIntent().getStringExtra("customservicename"));
		((TextView) findViewById(R.id.tv_service_num)).setText(telnumber);
		findViewById(R.id.iv_title_back).setOnClickListener(this);
		findViewById(R.id.tv_service_call).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_service_call) {
			// ACTION_DIAL only fills the number in the dialer.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telnumber)));
		} else {
			finish();
		}
	}
}

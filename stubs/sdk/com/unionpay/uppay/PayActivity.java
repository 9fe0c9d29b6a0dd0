// Stand-in for the UnionPay pay screen: answers onActivityResult with "pay_result" "cancel" ("fail" without a tn); only a test sets "success".
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class PayActivity extends Activity {
	private static String result = "cancel";

	public static void setResultForTest(String payResult) {
		result = payResult;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String tn = getIntent().getStringExtra("tn");
		setResult(RESULT_OK, new Intent().putExtra("pay_result", TextUtils.isEmpty(tn) ? "fail" : result));
		finish();
	}
}

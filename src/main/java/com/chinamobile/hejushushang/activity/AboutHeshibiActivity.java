/*
 * Shows a fixed title and explanatory text on a plain screen whose back arrow closes it. Both
 * strings sit in package-visible fields, so a subclass can replace them in its constructor before
 * onCreate reads them.
 */
package com.chinamobile.hejushushang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.hejushushang.R;

/**
 * 和豆说明, opened from the hedou row of the order confirmation.
 */
public class AboutHeshibiActivity extends BaseActivity {
	/**
	 * Read only in onCreate, so a subclass constructor can overwrite it and that value is what
	 * gets shown.
	 */
	String title = "和豆说明";
	String content = "1. 和豆可在下单时抵扣本单部分商品金额，使用数量不超过您当前的和豆余额。\n"
			+ "2. 在确认订单页勾选“使用和豆抵扣”并输入数量即可使用。\n"
			+ "3. 和豆可通过话费小额充值、优惠券充值、积分兑换或收益兑换获得，可在“我的和豆”中查看余额与明细。";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_heshibi);
		((TextView) findViewById(R.id.tv_title_name)).setText(title);
		((TextView) findViewById(R.id.tv_about_content)).setText(content);
		findViewById(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

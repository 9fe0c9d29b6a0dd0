/*
 * Reuses the parent screen's layout and back handling; the constructor swaps the title and text
 * before onCreate displays them.
 */
package com.chinamobile.hejushushang.activity;

/**
 * 咪咕币说明, opened from the migu row of the order confirmation.
 */
public class AboutMiguActivity extends AboutHeshibiActivity {

	public AboutMiguActivity() {
		title = "咪咕币说明";
		content = "1. 咪咕币可在下单时抵扣本单部分商品金额，使用数量不超过您当前可用的咪咕币。\n"
				+ "2. 在确认订单页勾选使用咪咕币并输入数量即可使用。\n"
				+ "3. 咪咕币在有效期内可用，可在“我的咪咕币”中查看余额与明细。";
	}
}

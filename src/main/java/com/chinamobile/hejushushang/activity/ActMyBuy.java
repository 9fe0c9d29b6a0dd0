/*
 * Shows an order list split into tabs: onCreate inflates one text view per entry of tabs and tags
 * it with its index, and showTab swaps in a fresh fragment from newTab. title, tabs and newTab are
 * what a subclass changes, and its constructor sets the fields before onCreate reads them. The
 * fragment on screen is kept so that a payment result delivered to this activity can be passed on
 * to it.
 */
package com.chinamobile.hejushushang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.hejushushang.R;

/**
 * 我买的: the order tabs of MyBuyFragment (tab n lists order status n + 1).
 */
public class ActMyBuy extends BaseActivity implements View.OnClickListener {
	String title = "我买的";
	String[] tabs = { "待付款", "待发货", "待收货", "待评价", "退款" };
	private LinearLayout ll_order_tabs;
	/**
	 * The fragment now on screen. A new one replaces it on every tab tap, even a tap on the tab
	 * already shown.
	 */
	private Fragment current;

	Fragment newTab(int position) {
		return new MyBuyFragment(position, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_buy);
		mContext = this;
		((TextView) findViewById(R.id.tv_title_name)).setText(title);
		findViewById(R.id.iv_title_back).setOnClickListener(this);
		ll_order_tabs = (LinearLayout) findViewById(R.id.ll_order_tabs);
		for (int i = 0; i < tabs.length; i++) {
			TextView tab = (TextView) getLayoutInflater().inflate(R.layout.item_order_tab, ll_order_tabs, false);
			tab.setText(tabs[i]);
			tab.setTag(i);
			tab.setOnClickListener(this);
			ll_order_tabs.addView(tab);
		}
		showTab(0);
	}

	/**
	 * Puts a new fragment of the tab on screen. Tab 0 loads itself when its view is made; the
	 * others load when told they are visible, which needs their view, hence commitNow first.
	 */
	final void showTab(int position) {
		// The selected tab is drawn red and the others dark grey, as ARGB constants.
		for (int i = 0; i < ll_order_tabs.getChildCount(); i++) {
			((TextView) ll_order_tabs.getChildAt(i)).setTextColor(i == position ? 0xFFFF4040 : 0xFF333333);
		}
		current = newTab(position);
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_order_tab, current).commitNow();
		if (position > 0) {
			current.setUserVisibleHint(true);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_title_back) {
			finish();
		} else {
			// Every other click comes from a tab, whose tag is the index set in onCreate.
			showTab((Integer) v.getTag());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// UnionPay answers the activity that started it; the paying tab reports the result.
		if (data != null && data.hasExtra("pay_result") && current instanceof MyBuyFragment) {
			((MyBuyFragment) current).runUnionPayCallBack(data.getStringExtra("pay_result"));
		}
	}
}

/*
 * Shows the goods covered by one coupon in a grid, built from a JSON array and a title passed in
 * the launching Intent. onCreate binds views with ButterKnife, reads the extras, then fills the
 * title bar and the grid. Tapping a cell opens ActGoodsDetail for that entry's id. The array stays
 * the same for the life of the screen, since this code makes no network calls.
 */
package com.chinamobile.hejushushang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.adapter.YouhuiquanGoodsAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.json.JSONArray;

/**
 * 描述:优惠券包含商品的展示页面
 */
public class YouhuiquanGoodsActivity extends FragmentActivity {
	private String TAG = "YouhuiquanGoodsActivity";
	private Toast toast;
	protected Context mContext = null;
	JSONArray mJsonArray = new JSONArray();
	GridView actualGridView = null;
	private String title = null;
	@Bind(R.id.tv_top_title)
	TextView tvTopTitle;
	@Bind(R.id.img_share)
	LinearLayout img_share;
	@Bind(R.id.ll_back)
	LinearLayout ll_back;
	@Bind(R.id.tv_yhq_name)
	TextView tv_yhq_name;
	@Bind(R.id.pull_add_list)
	PullToRefreshGridView pull_add_list;
	private YouhuiquanGoodsAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_youhuiquan_goods);
		// Binding must come before initView, which uses tv_yhq_name and pull_add_list without
		// looking them up. initValue runs before both because they read title and mJsonArray.
		ButterKnife.bind(this);
		mContext = this;
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		initValue();
		initTitleBar();
		initView();
	}

	private void initTitleBar() {
		tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
		tvTopTitle.setText(title);
		img_share = (LinearLayout) findViewById(R.id.img_share);
		img_share.setVisibility(View.GONE);
		img_share.setOnClickListener(mListener);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(mListener);
		ll_back.setVisibility(View.VISIBLE);
	}

	/**
	 * If the data extra fails to parse, the exception is caught before title is read. The grid
	 * then keeps the initial empty array and title stays null.
	 */
	private void initValue() {
		try {
			Intent intent = getIntent();
			if (intent != null) {
				String data = intent.getStringExtra("data");
				mJsonArray = new JSONArray(data);
				title = intent.getStringExtra("title");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shared by the back and share buttons, but only the back button's ID is handled, so a share
	 * click does nothing.
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_back:
				finish();
				break;
			}
		}
	};

	private void initView() {
		adapter = new YouhuiquanGoodsAdapter(YouhuiquanGoodsActivity.this,
				mJsonArray);
		// title becomes the format argument of the youhuiquan_include_goods string.
		tv_yhq_name.setText(mContext.getString(R.string.youhuiquan_include_goods, title));
		pull_add_list.setMode(Mode.PULL_FROM_END);
		actualGridView = pull_add_list.getRefreshableView();
		registerForContextMenu(actualGridView);
		actualGridView.setAdapter(adapter);
		// position indexes mJsonArray directly, which is the same array given to the adapter, so
		// cell n opens the goods whose id is at index n. A missing entry or id is caught and
		// ignored.
		actualGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					mJsonArray.getJSONObject(position);
					Intent intent = new Intent(mContext, ActGoodsDetail.class);
					intent.putExtra("addgoods", true);
					intent.putExtra("id", mJsonArray.getJSONObject(position).getString("id"));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		adapter.setData(mJsonArray);
	}

	
}

/*
 * Shows a grid of cities to choose from, with the currently saved city displayed above it.
 * onCreate sets the layout, then initTitleBar wires the back button, initView shows the stored
 * "choiceCity" preference and attaches ChoiceCityAdapter to the grid, and initValue installs the
 * tap handler. Tapping a city shows its name and saves it under "choiceCity". If the name differs
 * from the stored one, or nothing was stored, it first tells HexiaobaoFragmentNew to refresh, then
 * closes the screen.
 */
package com.chinamobile.hejushushang.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.adapter.ChoiceCityAdapter;
import com.chinamobile.hejushushang.adapter.ChoiceCityAdapter.CityView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;

public class ChoiceCityActivity extends Activity{
	TextView tv_im_in;
	private LinearLayout img_share;
	private final String TAG = "ChoiceCityActivity";
	Context mContext = null;
	/** 拉动刷新控件 */
	private PullToRefreshGridView gv_pull;
	/** 主要控件 */
	private GridView mGridView;
	private ChoiceCityAdapter mAdapter;
	//标题
	private TextView tvTopTitle;
	
	/**
	 * Only the back button id is handled; clicks from any other view fall through the switch and
	 * do nothing.
	 */
	private OnClickListener listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId())
			{
			//标题返回按钮
			case R.id.img_back:
				finish();
				break;
			}
		}
	};
	private void initTitleBar() {
		tvTopTitle = (TextView) findViewById(R.id.tv_title);
		tvTopTitle.setText("选择城市");
		LinearLayout img_back = (LinearLayout) findViewById(R.id.img_back);
		img_share = (LinearLayout) findViewById(R.id.img_share);
		img_back.setOnClickListener(listener);
		img_back.setVisibility(View.VISIBLE);
		// The shared title bar has a share button, which this screen hides; only back and the
		// title stay visible.
		img_share.setVisibility(View.GONE);
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_choicecity);
		initTitleBar();
		initView();
		initValue();
	}
	
	private void initView()
	{
		tv_im_in = (TextView) findViewById(R.id.tv_im_in);
    	SharedPreferencesHelper spha = SharedPreferencesHelper.getInstance(mContext);
	    //取出城市名称
	    String city = spha.getStringValue("choiceCity");
	    tv_im_in.setText(city);
	    		
		gv_pull = (PullToRefreshGridView) findViewById(R.id.gv_pull);
		// 设置下拉刷新模式
		gv_pull.setMode(Mode.DISABLED);
		mGridView = gv_pull.getRefreshableView();
		mAdapter=new ChoiceCityAdapter(ChoiceCityActivity.this);
		mGridView.setAdapter(mAdapter);
	}
	private void initValue()
	{
		// 分类gv的listener
		mGridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The city name comes from the tapped row's CityView holder, set as the view tag
				// by ChoiceCityAdapter, rather than from the adapter data by position.
				CityView rt = (CityView) view.getTag();
				String city = rt.tv_title.getText().toString();
    	        tv_im_in.setText(city);
    	        SharedPreferencesHelper spha = SharedPreferencesHelper.getInstance(mContext);
        	    String clist = spha.getStringValue("choiceCity");
        	    // 城市变化时通知首页刷新
        	    if(TextUtils.isEmpty(clist)||!clist.equals(city))
        	    {
        	    	HexiaobaoFragmentNew.setRefreshCity();
        	    }
        	    spha.putStringValue("choiceCity", city);

        	    
				finish();
			}
		});
	}

}

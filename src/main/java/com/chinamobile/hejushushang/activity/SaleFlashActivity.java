/*
 * Lists the items of one activity a page at a time using GainActivityByIdTask. onStart resets page
 * to 1 and starts the task with the "hot_view" extra and "50"; pulling up from the end of the list
 * increments page and starts another task. The handler receives message 169 with the response,
 * which reflashView either stores or appends to value, or message 0, which reports a failure and
 * rolls page back; each message cancels and clears the current task. Tapping an item opens
 * ActGoodsDetail for its product.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.adapter.SaleFlashAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.chinamobile.hejushushang.task.GainActivityByIdTask;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class SaleFlashActivity extends BaseActivity implements View.OnClickListener {
	LinearLayout ll_back;//返回
	
	TextView tv_top_title;
	
	ImageView iv_tip;//提示框
	
	SaleFlashAdapter adapter;
	
	/**
	 * Grows across pages: reflashView replaces it on page 1 and appends to it on later pages, and
	 * the adapter is given the same array.
	 */
	JSONArray value = null;
	
	GainActivityByIdTask gainActivityByIdTask = null;
	private String ACTIVITY_ID = "";
	private String ORDERSTYLE_ID = "4";// 订单类型
	
	PullToRefreshListView ll_pullview = null;
	private ListView actualListView = null;
	
	/**
	 * Page most recently requested; it is decremented again when that request fails, so the next
	 * pull retries the same page.
	 */
	int page =1;
	
	String activityId = null;
	
	private int ActivityType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actactivity_legeneven);
		this.mContext = this;
		initView();
		initValue();
	}

	private void initValue(){
		String CoverImage = getIntent().getStringExtra("CoverImage");
		String ActivityName = getIntent().getStringExtra("ActivityName");
		activityId = getIntent().getStringExtra("hot_view");
		tv_top_title.setText(ActivityName);
		
		
		// Extra read as a string and parsed to an int; when absent ActivityType stays 0.
		if(getIntent().getStringExtra("ActivityType")!=null){
			this.ActivityType = Integer.parseInt( getIntent().getStringExtra("ActivityType"));
		}
		
		ll_pullview=(PullToRefreshListView)findViewById(R.id.list_value);
		adapter = new SaleFlashAdapter(this, value);
		adapter.setCoverImage(CoverImage);
		adapter.setActivityType(ActivityType);
		
		// Only pulling from the end triggers a refresh, which is used as a load-more.
		ll_pullview.setMode(Mode.PULL_FROM_END);
		actualListView = ll_pullview.getRefreshableView();
		this.registerForContextMenu(actualListView);
		actualListView.setAdapter(adapter);
		
		ll_pullview.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				// Incremented before the request so the task asks for the next page; the handler
				// undoes it on failure.
				page++;
				gainActivityByIdTask =new GainActivityByIdTask(mContext,handler,page);
				String[] dataARR = new String[] {activityId, "50"};
				gainActivityByIdTask.execute(dataARR);
			}
	    });
		
	}
	
	private void initView(){
		this.ll_back = (LinearLayout) findViewById(R.id.top_base_bar_back_ll);
		ll_back.setOnClickListener(this);
		this.ll_back.setVisibility(View.VISIBLE);
		
		this.tv_top_title = (TextView) findViewById(R.id.top_base_bar_name_tv);
		
		this.ll_back.setVisibility(View.VISIBLE);
	}
	
	
	
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
				case R.id.item_order_layout:// 跳转商品详情
				case R.id.product_btn:// 商品详情
					// Expects the tapped view's tag to be a JSONObject carrying "productId"; any
					// exception here is caught and ignored.
					onPreview((JSONObject) v.getTag());
					break;
				case R.id.top_base_bar_back_ll:
					finish();
					break;
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 查看商品详情
	 * @param json
	 * @throws JSONException
	 */
	private void onPreview(JSONObject json) throws JSONException{
		Intent intent;
			intent = new Intent(this.mContext, ActGoodsDetail.class);
			intent.putExtra("id", json.getString("productId"));
			intent.putExtra("activityId", ACTIVITY_ID);
			intent.putExtra("orderStyleid", ORDERSTYLE_ID);
			// The activity id comes from ACTIVITY_ID, set in runGainActivityByIdTask, with fixed
			// order style and activity type values.
			intent.putExtra("ACTIVITY_TYPE", "4");
			startActivity(intent);
	}
	
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				// Dismissed first so the progress dialog closes whatever the outcome.
				ProgressDialogOperate.dismissProgressDialog();
				switch (msg.what) {
					case 0:
						Toast.makeText(SaleFlashActivity.this.mContext, getString(R.string.loading_failture), Toast.LENGTH_SHORT).show();
						ll_pullview.onRefreshComplete();
						// Page 1 is never decremented, so page stays at least 1.
						if(page>1)
						page --;
						break;
					case 169:
						reflashView(msg.obj);
						break;
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				Toast.makeText(SaleFlashActivity.this.mContext, getString(R.string.loading_failture), Toast.LENGTH_SHORT).show();
				ll_pullview.onRefreshComplete();
				if(page>1)
				page --;
			} finally {
				// Runs after every message, so the task that posted it is cancelled and forgotten.
				stopAllTask();
			}

		}

	};
	/**
	 * @throws JSONException  刷新
	 */
	final void reflashView(Object data) throws JSONException 
	{
		JSONObject json = new JSONObject(data.toString());
		// Accepted only with ResultCode "1000" and a Data string longer than five characters that
		// is not "null", which rules out an empty "[]"; otherwise the server Message is shown and
		// page is rolled back.
		if (json.getString("ResultCode").equals("1000")&&(!json.getString("Data").equalsIgnoreCase("null"))&&json.getString("Data").length()>5) {
			if(page==1 || value==null){
				value = json.getJSONArray("Data");
			}else{
				// New items are written from the current end of value onward, so earlier pages
				// keep their positions.
				int i = value.length();
				JSONArray jsonArray = json.getJSONArray("Data");
				for(int j=0; j<jsonArray.length();j++){
					value.put(i,jsonArray.get(j));
					i++;
				}
			}
			
			adapter.setData(value);
			adapter.notifyDataSetChanged();
			ll_pullview.onRefreshComplete();
		} else {
			Toast.makeText(mContext,json.getString("Message") , Toast.LENGTH_SHORT).show();
			ll_pullview.onRefreshComplete();
			if(page>1)
			page --;
		}
	}
	/**
	 * Called after each handler message and in onDestroy; a null check makes repeated calls
	 * harmless.
	 */
	final void stopAllTask() 
	{
		// 获取商品详情
		if (gainActivityByIdTask != null) {
			gainActivityByIdTask.cancel(true);
			gainActivityByIdTask = null;
		}
	}
	
	
	public String getActivityId() {
		return ACTIVITY_ID;
	}
	
	
	@Override
	public void onDestroy(){
		stopAllTask();
		super.onDestroy();
	}
	
	/**
	 * Runs on every start, not only the first, and reloads from the first page.
	 */
	protected void onStart() {
		super.onStart();
		// Resetting the page makes reflashView replace value with the first page rather than
		// append to it.
		page = 1;
		
		//列表
		runGainActivityByIdTask();
	}

	/**
	 * 获取活动信息
	 */
	public void runGainActivityByIdTask() {
		// Reread on each call; onPreview and getActivityId read this field afterwards.
		this.ACTIVITY_ID = getIntent().getStringExtra("hot_view");

		// The dialog is closed by the handler when the task's message arrives.
		ProgressDialogOperate.showProgressDialog(mContext, handler);
		String[] dataARR = new String[] {this.ACTIVITY_ID, "50"};
		gainActivityByIdTask = new GainActivityByIdTask(this.mContext, handler,page);
		gainActivityByIdTask.execute(dataARR);
	}


}

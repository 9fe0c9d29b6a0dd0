/*
 * Shows a list of store sales orders. On creation it shows a progress dialog and starts
 * GetSalesOrderAsyncTask with a timestamp one day in the past, passing handler so results return
 * through SalesOrderHandler. That handler calls reflashOrder, which parses the reply, stores the
 * order array in jsonArray and attaches a SalesOrderListAdapter that reads the array for every
 * row. stopAllTask cancels the task on destroy, on parse failure and when the handler asks.
 */
package com.chinamobile.hejushushang.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.task.GetSalesOrderAsyncTask;
import com.chinamobile.hejushushang.util.MUtil;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class SalesOrderActivity extends FragmentActivity implements
		View.OnClickListener {

	private ListView listview;
	private GetSalesOrderAsyncTask salesOrderAsyncTask = null;
	/**
	 * Assigned only by reflashOrder, just before an adapter is attached; the adapter reads it
	 * directly for the row count and contents.
	 */
	JSONArray jsonArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salesorder);
		initTopBar();
		initView();
		initValue();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopAllTask();
	}

	private void initTopBar() {
		TextView tv_title = (TextView) findViewById(R.id.tv_top_bar_title);
		tv_title.setText(R.string.salesorder);
		LinearLayout layout_left = (LinearLayout) findViewById(R.id.layout_top_bar_left);
		layout_left.setOnClickListener(this);
		layout_left.setVisibility(View.VISIBLE);
	}

	private void initView() {
		listview = (ListView) findViewById(R.id.listview);
	}

	private void initValue() {
		// 24*60*60*1000 = 86,400,000 ms, so the query time is exactly one day before now.
		String timecurrent = MUtil.getStringTime(new Date().getTime()
				- 1 * 24 * 60 * 60 * 1000);
		ProgressDialogOperate.showProgressDialog(this, handler);
		salesOrderAsyncTask = new GetSalesOrderAsyncTask(this, handler);
		salesOrderAsyncTask.execute(timecurrent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_top_bar_left:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	/**
	 * This field initializer runs before onCreate, so handler is already set when initValue passes
	 * it to the dialog and the task.
	 */
	Handler handler = new SalesOrderHandler(this);

	void stopAllTask() {
		if (salesOrderAsyncTask != null) {
			salesOrderAsyncTask.cancel(true);
			salesOrderAsyncTask = null;
		}
	}

	void reflashOrder(String jsonString) {
		try {
			JSONObject jsonObjectSo = new JSONObject(jsonString);
			// Only ResultCode "1000" fills the list; any other code shows the reply's Message and
			// leaves the list as it was.
			if (jsonObjectSo.getString("ResultCode").equals("1000")) {
				JSONObject jsonObject = jsonObjectSo.getJSONObject("Data");

				jsonArray = jsonObject.getJSONArray("countOrderList");

				listview.setAdapter(new SalesOrderListAdapter(SalesOrderActivity.this,this));

			} else {
				Toast.makeText(this, jsonObjectSo.getString("Message"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.data_err2),
					Toast.LENGTH_SHORT).show();
			stopAllTask();
		}
	}
}

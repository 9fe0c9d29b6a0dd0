/*
 * Shows the exchange records page by page. GainRebateToHeDouRecordTask fetches page `page` and
 * reports through handler: message 427 on success and 0 on failure. getExchargeRecordSuccess
 * merges the returned rows into visibleJsonArray, which MyGridAdapter reads directly for its count
 * and row contents. Pulling at the end of the list increments page and starts a new task. Failed
 * loads and empty pages decrement it again, so the next pull asks for the same page. Page 1
 * replaces the array and later pages append to it.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.chinamobile.hejushushang.task.GainRebateToHeDouRecordTask;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchargeRecordsActivity extends FragmentActivity implements View.OnClickListener {
	private PullToRefreshListView ll_pullview = null;
	private MyGridAdapter adapter = null;
	private ListView actualListView = null;
	GainRebateToHeDouRecordTask gainRebateToHeDouRecordTask = null;
	int page = 1; // 获取列表时的页数
	/**
	 * This array backs the adapter. It is replaced on page 1 and extended on later pages.
	 */
	JSONArray visibleJsonArray = new JSONArray();
	private TextView tv_excharge_time;
	private TextView tv_excharge_num;
	private TextView tv_excharge_status;

	/**
	 * msg.obj is parsed only when present. Any exception thrown while handling, including JSON
	 * errors, lands in the catch below and shows the generic error toast.
	 */
	Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogOperate.dismissProgressDialog();
			try {
				JSONObject jsonObject = null;
				if (msg.obj != null) {
					jsonObject = new JSONObject(msg.obj.toString());
				}
				switch (msg.what) {
				case 0:
					gainRebateToHeDouRecordTask = null;
					Toast.makeText(ExchargeRecordsActivity.this, getString(R.string.str_run_WRONG), Toast.LENGTH_SHORT).show();
					stopAllTask();
					ll_pullview.onRefreshComplete();
					// This rolls back the increment made in onRefresh. For example, if page 3
					// fails, page becomes 2 and the next pull requests 3 again.
					if (page != 1) {
						page--;
					}
					break;
				case 427:
					getExchargeRecordSuccess(jsonObject);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(ExchargeRecordsActivity.this, getString(R.string.str_run_WRONG), Toast.LENGTH_SHORT).show();
				stopAllTask();
			}

		}
	};

	final void getExchargeRecordSuccess(JSONObject jsonObject)
			throws JSONException {
		// Requires ResultCode "1000" and a Data text of at least five characters that is not
		// "null". An empty array "[]" has two characters, so it takes the else branch: the Message
		// toast and a page rollback.
		if (jsonObject.getString("ResultCode").equals("1000")
				&& jsonObject.getString("Data").length() >= 5
				&& !jsonObject.getString("Data").equalsIgnoreCase("null")) {
			JSONArray json = jsonObject.getJSONArray("Data");
			if (json.length() == 0) {
				if (page != 1) {
					page--;
				}
			} else {
				if (page == 1) {
					visibleJsonArray = jsonObject.getJSONArray("Data");
				} else {
					// j is the next free index. Each new item is appended only if its JSON text is
					// not already a substring of the whole array's text. For example, with 10
					// visible items and 3 fetched items of which one is already shown, the others
					// go to indexes 10 and 11, giving 12.
					int j = visibleJsonArray.length();
					for (int i = 0; i < json.length(); i++) {
						if (!visibleJsonArray.toString().contains(
								json.get(i).toString())) {
							visibleJsonArray.put(j, json.get(i));
							j++;
						}
					}
				}
			}
			// Both the empty and the non-empty success cases refresh the adapter and end the pull
			// indicator.
			adapter.notifyDataSetChanged();
			ll_pullview.onRefreshComplete();
		} else {
			Toast.makeText(this, jsonObject.getString("Message"),
					Toast.LENGTH_SHORT).show();
			ll_pullview.onRefreshComplete();
			if (page != 1) {
				page--;
			}
		}
	}

	private void initTopView() {
		TextView _title = ((TextView) findViewById(R.id.title_text));
		_title.setText(R.string.str_excharge_record);
		LinearLayout layout = (LinearLayout) findViewById(R.id.ll_back);
		layout.setOnClickListener(this);
		layout.setVisibility(View.VISIBLE);
	}

	private void initValue() {
		// The first load uses the initial page value of 1.
		ProgressDialogOperate.showProgressDialog(this);
		if (gainRebateToHeDouRecordTask == null) {
			this.gainRebateToHeDouRecordTask = new GainRebateToHeDouRecordTask(
					ExchargeRecordsActivity.this, handler, page);
			gainRebateToHeDouRecordTask.execute();
		}
	}

	private void initView() {
		this.tv_excharge_time = (TextView) findViewById(R.id.tv_excharge_time);
		this.tv_excharge_num = (TextView) findViewById(R.id.tv_excharge_num);
		this.tv_excharge_status = (TextView) findViewById(R.id.tv_excharge_status);
		ll_pullview = (PullToRefreshListView) this
				.findViewById(R.id.ll_pullview);

		adapter = new MyGridAdapter(this);
		// Only a pull at the bottom of the list fires onRefresh, which loads the next page.
		ll_pullview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		actualListView = ll_pullview.getRefreshableView();
		registerForContextMenu(actualListView);
		actualListView.setAdapter(adapter);
		// Set a listener to be invoked when the list should be refreshed.
		ll_pullview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A new task is created on every pull. The field is overwritten without checking
				// whether a previous task is still set.
				page++;
				ProgressDialogOperate.showProgressDialog(ExchargeRecordsActivity.this);
				gainRebateToHeDouRecordTask = new GainRebateToHeDouRecordTask(
						ExchargeRecordsActivity.this, handler, page);
				gainRebateToHeDouRecordTask.execute();
			}
		});

	}

	final void stopAllTask() {
		// 关闭兑换任务
		if (gainRebateToHeDouRecordTask != null) {
			gainRebateToHeDouRecordTask.cancel(true);
			gainRebateToHeDouRecordTask = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.exchage_record);
		this.initTopView();
		this.initView();
		this.initValue();
	}

	/**
	 * The adapter reads activity.visibleJsonArray on every call, so a replaced or extended array
	 * shows up after notifyDataSetChanged.
	 */
	static class MyGridAdapter extends BaseAdapter {
		final ExchargeRecordsActivity activity;

		MyGridAdapter(ExchargeRecordsActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			(new StringBuilder("length:"))
					.append(activity.visibleJsonArray.length());
			return activity.visibleJsonArray.length();
		}

		@Override
		public Object getItem(int position) {
			// Returns null when the entry at position cannot be read as a JSONObject.
			JSONObject json = null;
			try {
				json = activity.visibleJsonArray.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemView itemView = null;
			if (convertView == null) {
				itemView = new ItemView(this);
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.exchage_record_item, null);
				itemView.tv_text1 = (TextView) convertView
						.findViewById(R.id.tv_text1);
				itemView.tv_text2 = (TextView) convertView
						.findViewById(R.id.tv_text2);
				itemView.tv_text3 = (TextView) convertView
						.findViewById(R.id.tv_text3);
				itemView.ll_mysales_detail = (LinearLayout) convertView
						.findViewById(R.id.ll_mysales_detail);
				convertView.setTag(itemView);
			} else {
				itemView = (ItemView) convertView.getTag();
			}
			// The background is set on every call because recycled rows keep their previous
			// colour. Even positions get list_bg_two and odd positions get list_bg_one.
			if (position % 2 == 0) {
				itemView.ll_mysales_detail.setBackgroundColor(activity
						.getResources().getColor(R.color.list_bg_two));
			} else {
				itemView.ll_mysales_detail.setBackgroundColor(activity
						.getResources().getColor(R.color.list_bg_one));
			}
			try {
				JSONObject json = activity.visibleJsonArray
						.getJSONObject(position);
				// The three fields are shown as raw strings. If a key is missing, filling stops at
				// that field and the exception is only logged.
				itemView.tv_text1.setText(json.getString("Add_time"));
				itemView.tv_text2.setText(json.getString("TransMoney"));
				itemView.tv_text3.setText(json.getString("IsSuccess"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}

		/**
		 * A holder cached in the row's tag so that recycled rows skip findViewById.
		 */
		static class ItemView {
			final MyGridAdapter adapter;
			TextView tv_text1;
			TextView tv_text2;
			TextView tv_text3;
			LinearLayout ll_mysales_detail;

			ItemView(MyGridAdapter adapter) {
				this.adapter = adapter;
			}
		}
	}
}

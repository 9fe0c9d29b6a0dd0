/*
 * Shows one month's profit records as a paged list and lets the user request a cash withdrawal.
 * GetProfitDetailsAsyncTask and WithdrawCashAsyncTask post their results back to the handler,
 * which routes them by message code to handlerProfit or handlerCash. Both methods edit the shared
 * value list of JSON strings that ListAdapter renders. The page counter is moved forward by pull
 * gestures and moved back when a page comes back empty or fails. The pull-to-refresh listener and
 * the adapter are set up only after the first profit response arrives.
 */
package com.chinamobile.hejushushang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.chinamobile.hejushushang.task.GetProfitDetailsAsyncTask;
import com.chinamobile.hejushushang.task.WithdrawCashAsyncTask;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.VpAux;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfitDetailActivity extends FragmentActivity {
	TextView tv_top_title;
	LinearLayout ll_bg_profit = null;
	PullToRefreshListView ll_pullview = null;
	GetProfitDetailsAsyncTask task_detail = null;
	WithdrawCashAsyncTask task_cash = null;
	String month = null;// 查看该月的记录
	int page = 1;// 页码
	/**
	 * Each record is kept as its raw JSON string and re-parsed by ListAdapter on every getView;
	 * handlerProfit keeps the list sorted by addTime.
	 */
	ArrayList value = null;
	/**
	 * Guards initPullFreshView so it runs only on the first handlerProfit call, whether that
	 * response succeeded or not.
	 */
	private boolean initFreshListView = false;
	boolean isToast = false;// 是否已经提示
	private ListAdapter listAdapter = null;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.ll_back:
					onBackPressed();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private ImageView img_back;

	/**
	 * Every message first dismisses the progress dialog. msg.obj is parsed as JSON whenever it is
	 * present, and a parse failure lands in the JSONException branch. Codes 0, 101 and 102 come
	 * from profit-detail requests; 135 and 136 come from the withdrawal request.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			ProgressDialogOperate.dismissProgressDialog();
			try {
				JSONObject jsonObject = null;
				if (msg.obj != null) {
					jsonObject = new JSONObject(msg.obj.toString());
				}
				switch (msg.what) {
				// 请求异常
				case 0:
					// Closes a pull gesture that is still spinning so the list can be used again
					// after the error.
					if (ll_pullview.getState() == State.REFRESHING)
						ll_pullview.onRefreshComplete();
					task_detail = null;
					Toast.makeText(ProfitDetailActivity.this,
							getString(R.string.pub_service_error),
							Toast.LENGTH_SHORT).show();
					stopAllTask();
					break;
				// Codes 101 and 102 both feed handlerProfit; only 102 also resets isToast.
				case 101:
					task_detail = null;
					handlerProfit(jsonObject);
					break;
				case 102:
					task_detail = null;
					handlerProfit(jsonObject);
					isToast = false;
					break;
				case 135:// 提现
					task_cash = null;
					Toast.makeText(ProfitDetailActivity.this,
							jsonObject.getString("Message"), Toast.LENGTH_SHORT)
							.show();
					// The toast above already showed the server message, so handlerCash only needs
					// the result code.
					handlerCash(jsonObject.getString("ResultCode"));
					break;
				case 136:
					task_cash = null;
					Toast.makeText(ProfitDetailActivity.this,
							getString(R.string.pub_service_error),
							Toast.LENGTH_SHORT).show();
					stopAllTask();
					break;
				case 155:
					stopAllTask();
					break;
				default:
					break;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(ProfitDetailActivity.this,
						getString(R.string.pub_service_error),
						Toast.LENGTH_SHORT).show();
				stopAllTask();
			}
		}

	};

	/**
	 * On ResultCode "1000", every record whose status is not "1" is rewritten to status "3", so
	 * its row switches to the third layout. The list is then rewired to allow pull-up only, with a
	 * fresh adapter. Any other code does nothing beyond the toast the handler already showed.
	 */
	final void handlerCash(String resultCode) {
		try {
			if (resultCode != null && resultCode.equals("1000")) {
				JSONObject order = null;
				// Each element is removed and re-added at the same index, so the size and order
				// stay fixed and i stays valid. For example, a record with status "2" at index 0
				// is replaced at index 0 by the same record with status "3".
				for (int i = 0; i < value.size(); i++) {
					order = new JSONObject((String) value.get(i));
					String status = order.getString("status");
					if (status != null && !status.equals("1")) {
						order.remove("status");
						order.put("status", "3");
					}
					value.remove(i);
					value.add(i, order.toString());
				}

				// Replaces the two-way OnRefreshListener2 set in initPullFreshView. Together with
				// PULL_FROM_END, only loading further pages still works after a withdrawal;
				// pull-down refresh is no longer available.
				ll_pullview
						.setOnRefreshListener(new OnRefreshListener<ListView>() {

							@Override
							public void onRefresh(
									PullToRefreshBase<ListView> refreshView) {
								// The page is advanced before the request; handlerProfit steps it
								// back if that page turns out empty.
								page++;
								if (task_detail != null
										&& !task_detail.isCancelled()) {
									task_detail.cancel(true);
									task_detail = null;
								}
								task_detail = new GetProfitDetailsAsyncTask(
										ProfitDetailActivity.this, handler);
								String[] values = new String[2];
								values[0] = String.valueOf(page);
								values[1] = month;
								task_detail.execute(values);

							}
						});
				ll_pullview.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END);
				ListView mListView = ll_pullview.getRefreshableView();
				registerForContextMenu(mListView);
				listAdapter = new ListAdapter(
						ProfitDetailActivity.this);
				mListView.setAdapter(listAdapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(ProfitDetailActivity.this,
					getString(R.string.pub_service_error), Toast.LENGTH_SHORT)
					.show();
			stopAllTask();
		}
	}

	/**
	 * A response is accepted only when ResultCode is "1000" and the Data text is longer than 5
	 * characters. Otherwise the server Message is shown and the page counter is rolled back.
	 */
	final void handlerProfit(JSONObject jsonObject) {
		try {
			// Data's text length is checked before it is read as an array, so a short value such
			// as "[]" takes the failure branch.
			if ("1000".equals(jsonObject.getString("ResultCode"))
					&& jsonObject.getString("Data").length() > 5) {
				// 第一页的数据
				if (page == 1) {
					// Page 1 means either the first load or a pull-down, so the list is replaced
					// instead of appended to.
					value = new ArrayList();
					if (ll_pullview.getState() == State.REFRESHING)
						ll_pullview.onRefreshComplete();
				}
				JSONArray json_order = jsonObject.getJSONArray("Data");

				ArrayList temp = new ArrayList();
				HashMap<String, String> itemMap = new HashMap<String, String>();
				// An empty page undoes the increment. If page reaches 0, the first page itself was
				// empty and the "none" toast is shown; otherwise the "limit" toast is shown.
				// Example: page 3 comes back empty, page becomes 2, and the limit toast appears.
				if (json_order.length() == 0) {
					page--;
					if (page == 0) {
						Toast.makeText(ProfitDetailActivity.this,
								getString(R.string.profit_info_none),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ProfitDetailActivity.this,
								getString(R.string.profit_info_limit),
								Toast.LENGTH_SHORT).show();
					}
				}
				for (int i = 0; i < json_order.length(); i++) {
					String tempstring = json_order.getString(i);
					value.add(tempstring);
				}
				// The whole list is re-sorted each time, so records from newly appended pages
				// merge in by addTime.
				Collections.sort(value, comparator);
				if (page > 0 && json_order.length() > 0) {
					Toast.makeText(
							ProfitDetailActivity.this,
							getString(R.string.profit_info_add)
									+ json_order.length()
									+ getString(R.string.profit_info_profit),
							Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(ProfitDetailActivity.this,
						jsonObject.getString("Message"), Toast.LENGTH_SHORT)
						.show();
				// Page 1 stays 1; any later page is rolled back so the next pull-up asks for the
				// same page number again.
				if (page != 1) {
					page--;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any parse or read failure the list is emptied, so the adapter renders nothing.
			value = new ArrayList();

			Toast.makeText(ProfitDetailActivity.this,
					getString(R.string.pub_service_error),
					Toast.LENGTH_SHORT).show();
			stopAllTask();
		}
		if (initFreshListView == false) {
			initPullFreshView();
			initFreshListView = true;
		}
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
		// Called unconditionally so the refresh indicator never stays spinning after a response.
		ll_pullview.onRefreshComplete();

	}

	/**
	 * Compares the addTime strings as plain text in reverse (rhs against lhs), so the larger
	 * string sorts first: "b" comes before "a". A record that can't be parsed or has no addTime
	 * compares equal (0) to the other.
	 */
	Comparator comparator = new Comparator<String>() {

		@Override
		public int compare(String lhs, String rhs) {
			int i = 0;
			try {
				JSONObject jsonObject1 = new JSONObject(lhs);
				JSONObject jsonObject2 = new JSONObject(rhs);
				i = jsonObject2.getString("addTime").compareTo(
						jsonObject1.getString("addTime"));
			} catch (Exception e) {

			}
			return i;
		}
	};

	private void initPullFreshView() {

		// A pull-down restarts from page 1 without cancelling any running task. A pull-up cancels
		// the running detail task before requesting page+1, so a late answer for an older request
		// doesn't overlap the new one.
		ll_pullview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = 1;
				task_detail = new GetProfitDetailsAsyncTask(
						ProfitDetailActivity.this, handler);
				String[] values = new String[2];
				values[0] = String.valueOf(page);
				values[1] = month;
				task_detail.execute(values);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page++;
				if (task_detail != null && !task_detail.isCancelled()) {
					task_detail.cancel(true);
					task_detail = null;
				}
				task_detail = new GetProfitDetailsAsyncTask(
						ProfitDetailActivity.this, handler);
				String[] values = new String[2];
				values[0] = String.valueOf(page);
				values[1] = month;
				task_detail.execute(values);

			}
		});
		// 加载更多

		ll_pullview.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
		ListView mListView = ll_pullview.getRefreshableView();
		registerForContextMenu(mListView);
		// The adapter reads the value field on each call, so it still sees the list after
		// handlerProfit replaces it.
		listAdapter = new ListAdapter(ProfitDetailActivity.this);
		mListView.setAdapter(listAdapter);
	}

	public class ListAdapter extends BaseAdapter {
		LayoutInflater layoutInflater;

		public ListAdapter(Context context) {
			super();
			layoutInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// getCount reads the current value field, so a list replaced by handlerProfit is
			// picked up on the next notifyDataSetChanged.
			return value.size();
		}

		public Object getItem(int position) {
			Object object = null;
			try {
				// An index outside the list is caught, and getItem returns null for it.
				object = value.get(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return object;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ItemView lh;
			// New rows inflate the layout and cache their child views in an ItemView tag; recycled
			// rows reuse that cache.
			if (convertView == null) {
				lh = new ItemView(this);
				convertView = layoutInflater.inflate(
						R.layout.profit_detail_list_item, null);
				lh.profit_money = (TextView) convertView
						.findViewById(R.id.txt_money);
				lh.profit_order = (TextView) convertView
						.findViewById(R.id.txt_order_no);
				lh.profit_des = (TextView) convertView
						.findViewById(R.id.txt_description);
				lh.profit_time = (TextView) convertView
						.findViewById(R.id.txt_time);
				lh.ll_profit1 = (LinearLayout) convertView
						.findViewById(R.id.ll_profit_1);
				lh.ll_profit2 = (LinearLayout) convertView
						.findViewById(R.id.ll_profit_2);
				lh.ll_profit3 = (LinearLayout) convertView
						.findViewById(R.id.ll_profit_3);
				lh.ll_profit_info = (LinearLayout) convertView
						.findViewById(R.id.ll_profit_info);
				convertView.setTag(lh);
			} else {
				lh = (ItemView) convertView.getTag();
			}
			try {

				final JSONObject obj = new JSONObject((String) value.get(position));
				lh.profit_money.setText(obj.getString("profit"));// 收入
				final String string = obj.getString("order_no");
				lh.profit_order.setText(getString(R.string.order_num) + string);
				lh.profit_des.setText(getString(R.string.order_description)
						+ obj.getString("description"));
				lh.profit_time.setText(getString(R.string.order_time_distr_time)
						+ obj.getString("addTime"));
				// A non-numeric status or order_id throws here and is caught below. The row then
				// keeps whatever the recycled view showed for those fields.
				final int parseInt = Integer.parseInt(obj.getString("status"));
				final int parseInt1 = Integer.parseInt(obj
						.getString("order_id"));

				// Tapping the info area opens OrderInfoActivity with the order id, the status
				// passed as order_type, and the order number.
				lh.ll_profit_info.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ProfitDetailActivity.this,
								OrderInfoActivity.class);
						intent.putExtra("orderid", parseInt1);
						intent.putExtra("order_type", parseInt);
						intent.putExtra("orderNo", string);
						ProfitDetailActivity.this.startActivity(intent);
					}
				});

				// A status other than "1", "2" or "3" leaves the three layouts' visibility as the
				// recycled view had them.
				String status = obj.getString("status");
				if (status.equals("1")) {
					lh.ll_profit1.setVisibility(View.VISIBLE);
					lh.ll_profit2.setVisibility(View.GONE);
					lh.ll_profit3.setVisibility(View.GONE);
				} else if (status.equals("2")) {
					lh.ll_profit1.setVisibility(View.GONE);
					lh.ll_profit2.setVisibility(View.VISIBLE);
					lh.ll_profit3.setVisibility(View.GONE);
				} else if (status.equals("3")) {
					lh.ll_profit1.setVisibility(View.GONE);
					lh.ll_profit2.setVisibility(View.GONE);
					lh.ll_profit3.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		/**
		 * Cached child views of one list row, stored as that row's tag.
		 */
		class ItemView {
			final ListAdapter adapter;
			TextView profit_money;
			TextView profit_order;
			TextView profit_des;
			TextView profit_time;
			LinearLayout ll_profit1;
			LinearLayout ll_profit2;
			LinearLayout ll_profit3;
			LinearLayout ll_profit_info;

			ItemView(ListAdapter adapter) {
				this.adapter = adapter;
			}
		}

	}

	private void initTitleBar() {
		tv_top_title = (TextView) this.findViewById(R.id.txt_top_title);
		tv_top_title.setText(R.string.profit_title);

		tv_top_title.setVisibility(View.VISIBLE);

		// The back area routes through clickListener, which calls onBackPressed.
		LinearLayout ll_back = (LinearLayout) this.findViewById(R.id.ll_back);
		ll_back.setOnClickListener(clickListener);
		ll_back.setVisibility(View.VISIBLE);
	}

	private void initValue() {
		// The month comes from the launching intent's "month" extra and is sent with every page
		// request. Page is still 1 here, so this first response replaces the list.
		month = getIntent().getStringExtra("month");
		value = new ArrayList();
		ProgressDialogOperate.showProgressDialog(ProfitDetailActivity.this,
				handler);
		task_detail = new GetProfitDetailsAsyncTask(ProfitDetailActivity.this,
				handler);
		String[] values = new String[2];
		values[0] = String.valueOf(page);
		values[1] = month;
		task_detail.execute(values);
	}

	private void initView() {
		ll_pullview = (PullToRefreshListView) this
				.findViewById(R.id.ll_pulltorefresh);
		ll_bg_profit = (LinearLayout) this.findViewById(R.id.bg_profit);
		// A non-null task_cash means a withdrawal is still pending, so a second tap only shows a
		// wait message. The handler clears task_cash on codes 135 and 136, and stopAllTask clears
		// it too.
		ll_bg_profit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (task_cash == null) {
					ProgressDialogOperate.showProgressDialog(
							ProfitDetailActivity.this, handler);
					task_cash = new WithdrawCashAsyncTask(
							ProfitDetailActivity.this, handler);
					task_cash.execute();
				} else {
					Toast.makeText(ProfitDetailActivity.this,
							getString(R.string.wait_alittle), Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	/**
	 * 停止所有异步任务
	 */
	final void stopAllTask() {
		// Nulling each field after cancelling lets the withdrawal button and the pull listeners
		// start new requests later.
		if (task_cash != null) {
			task_cash.cancel(true);
			task_cash = null;
		}
		if (task_detail != null) {
			task_detail.cancel(true);
			task_detail = null;
		}
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.acitvity_profit_detail);
		initTitleBar();// 标题栏
		// initView must run before initValue, because the first profit response touches
		// ll_pullview.
		initView();// 逻辑成员组件
		initValue();// 逻辑成员赋初值
	}

	@Override
	public void onDestroy() {
		// Cancelling the tasks first stops them from posting results to the handler of a destroyed
		// activity.
		stopAllTask();
		destoryImageBackGround();
		super.onDestroy();
	}

	/***
	 * 释放背景
	 * */
	private void destoryImageBackGround() {
		VpAux.destroyView(this);
	}
}

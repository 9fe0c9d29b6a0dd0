/*
 * Shows one tab of sell-side orders in a pull-to-refresh list, picking one of four adapters by the
 * tab position given at construction. runSellDataTask starts a background page request, and its
 * reply arrives in the handler. The handler passes it to onJsonProcessing, which appends rows to
 * mSellJsonArray and hands them to the tab's adapter. Each task field also works as an in-flight
 * flag: a request starts only while its field is null, and the handler clears every field after
 * any message.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.adapter.RefundFAdapter;
import com.chinamobile.hejushushang.adapter.WaitDeliveryFAdapter;
import com.chinamobile.hejushushang.adapter.WaitPayFAdapter;
import com.chinamobile.hejushushang.adapter.WaitReceiptFAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.chinamobile.hejushushang.task.ExpeditePayTask;
import com.chinamobile.hejushushang.task.ExpediteTask;
import com.chinamobile.hejushushang.task.GainBuyerOrderTask;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.UiUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "ValidFragment", "HandlerLeak" })
public class MySellFragment extends BaseFragment implements View.OnClickListener {
	public String TAG = MyBuyFragment.class.getName();
	private TextView mEmptyView;
	PullToRefreshListView mPullRefreshList;
	private GainBuyerOrderTask mGainBuyerTask;
	private WaitPayFAdapter mPayAdapter = null;
	private WaitDeliveryFAdapter mDeliveryAdapter = null;
	private WaitReceiptFAdapter mReceiptAdapter = null;
	private RefundFAdapter mRefundAdapter = null;
	// Page number sent with each request. Pull-up raises it, and failed or empty pages lower it
	// again, but never below 1.
	int pageindex = 1;
	private int pagesize = 10;

	// Tab index 0 to 3, which picks both the adapter and the status sent to the server; a fragment
	// rebuilt through the no-argument constructor keeps the default 0.
	int arg_position;
	private ExpediteTask expediteTask = null;
	private ExpeditePayTask expeditePayTask = null;
	// Rows gathered across every page loaded since the last refreshData; it is null right after a
	// refresh.
	private JSONArray mSellJsonArray = null;
	// Static, so every instance shares it; onResume reloads while it is true, and each processed
	// reply sets it back to false.
	public static boolean needRefresh = false;

	public MySellFragment(int position, Context context) {
		arg_position = position;
		mContext = context;
	}

	// Used when the system restores the fragment, e.g. after the phone is turned.
	public MySellFragment() {
	}

	// Shows the progress dialog before starting the load; a position outside 0 to 3 starts no
	// task.
	private void initValue(int position) {
		ProgressDialogOperate.showProgressDialog(mContext, handler);
		switch (position) {
		case 0:
			mPullRefreshList.setAdapter(mPayAdapter);
			runSellDataTask(position);
			break;
		case 1:
			mPullRefreshList.setAdapter(mDeliveryAdapter);
			runSellDataTask(position);
			break;
		case 2:
			mPullRefreshList.setAdapter(mReceiptAdapter);
			runSellDataTask(position);
			break;
		case 3:
			mPullRefreshList.setAdapter(mRefundAdapter);
			runSellDataTask(position);
			break;
		default:
			break;
		}
	}

	private void initView() {
		mPayAdapter = new WaitPayFAdapter(this);
		mDeliveryAdapter = new WaitDeliveryFAdapter(this);
		mReceiptAdapter = new WaitReceiptFAdapter(this);
		mRefundAdapter = new RefundFAdapter(getActivity());
	}

	private void notifyData() {
		switch (arg_position) {
		case 0:
			mPayAdapter.addJsonArray(mSellJsonArray);
			mPayAdapter.notifyDataSetChanged();
			break;
		case 1:
			mDeliveryAdapter.addJsonArray(mSellJsonArray);
			mDeliveryAdapter.notifyDataSetChanged();
			break;
		case 2:
			mReceiptAdapter.addJsonArray(mSellJsonArray);
			mReceiptAdapter.notifyDataSetChanged();
			break;
		case 3:
			mRefundAdapter.addJsonArray(mSellJsonArray);
			mRefundAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	// Only one expedite request runs at a time, so taps made while one is pending are ignored
	// until the handler clears expediteTask.
	private void onDelivery(JSONObject jt) throws JSONException {
		if (expediteTask == null) {
			ProgressDialogOperate.showProgressDialog(mContext, handler);
			String[] strings = { jt.getString("orderNo") };
			expediteTask = new ExpediteTask(mContext, handler);
			expediteTask.execute(strings);
		}
	}

	final void onJsonProcessing(JSONObject jsonObject) {
		try {
			// A reply counts as failed when ResultCode is not "1000", or when Data reads "null" or
			// is six characters or fewer. The server's Message is then shown and the page number
			// is stepped back.
			if (!jsonObject.getString("ResultCode").equals("1000")
					|| jsonObject.getString("Data").equalsIgnoreCase("null")
					|| jsonObject.getString("Data").length() <= 6) {
				Toast.makeText(mContext, jsonObject.getString("Message"),
						Toast.LENGTH_SHORT).show();
				if (pageindex > 1) {
					pageindex--;
				}

				mPullRefreshList.onRefreshComplete();
			} else {
				try {
					// Created lazily, so the first page after a refresh starts a new list and
					// later pages add to it.
					if (mSellJsonArray == null) {
						mSellJsonArray = new JSONArray();
					}

					JSONArray jt = jsonObject.getJSONArray("Data");

					// An empty page moves pageindex back; for example, a pull-up from 3 to 4 that
					// returns nothing leaves it at 3.
					if (jt.length() > 0) {
						for (int i = 0; i < jt.length(); i++) {
							mSellJsonArray.put(jt.getJSONObject(i));
						}

					} else {
						if (pageindex > 1) {
							pageindex--;
						}

					}

				} catch (Exception e) {
					if (pageindex > 1) {
						pageindex--;
					}

					e.printStackTrace();
					Toast.makeText(mContext, getString(R.string.g_net_requestfailure),
							Toast.LENGTH_SHORT).show();
				}

				notifyData();
			}
		} catch (Exception e) {

		} finally {
			// Runs on every path, so the pull animation always ends and the static reload flag is
			// cleared.
			needRefresh = false;
			mPullRefreshList.onRefreshComplete();

		}

	}

	private void onPayWait(JSONObject jt) throws JSONException {
		if (expeditePayTask == null) {
			ProgressDialogOperate.showProgressDialog(mContext, handler);
			String[] strings = { jt.getString("orderNo") };

			expeditePayTask = new ExpeditePayTask(mContext, handler);
			expeditePayTask.execute(strings);
		}
	}

	private void onSureDelivery(JSONObject jt) // 确认收货
	{
	}

	private void onTransport(JSONObject jt) throws JSONException // 跳转到物流
	{
		Intent in = new Intent();
		in.setClass(mContext, WebActivity.class);
		in.putExtra("title", "订单物流");
		in.putExtra("url", jt.getString("orderStatusUrl"));
		startActivity(in);
	}

	// Starts over from page 1: it drops the gathered rows, pushes the null array to the adapter,
	// then shows the dialog and requests the first page. It uses mPullRefreshList, which is only
	// set in onCreateView.
	final void refreshData() {
		pageindex = 1;
		mSellJsonArray = null;
		notifyData();
		initValue(arg_position);
	}

	// If a page request is already pending, nothing new starts and the dialog just opened by
	// initValue is dismissed.
	final void runSellDataTask(int position) {

		if (mGainBuyerTask == null) {
			// the order status sent to the server is 1-based and skips 3
			position += 1;
			// Tabs 0 to 3 therefore map to statuses 1, 2, 4 and 5; for example, tab 2 becomes 3
			// and then 4.
			if (position >= 3) {
				position += 1;
			}
			mGainBuyerTask = new GainBuyerOrderTask(getActivity(), handler);
			String[] str = { String.valueOf(pageindex),
					String.valueOf(pagesize), String.valueOf(position) };
			mGainBuyerTask.execute(str);
		} else {
			ProgressDialogOperate.dismissProgressDialog();
		}

	}

	// Cancels any pending task and nulls its field, which lets runSellDataTask, onDelivery and
	// onPayWait start a new request.
	final void stopAllTask() {
		if (mGainBuyerTask != null) {
			mGainBuyerTask.cancel(true);
			mGainBuyerTask = null;
		}
		if (expediteTask != null) {
			expediteTask.cancel(true);
			expediteTask = null;
		}
		if (expeditePayTask != null) {
			expeditePayTask.cancel(true);
			expeditePayTask = null;
		}

	}

	@Override
	public void onClick(View v) {
		// Each button's tag holds its row's order JSON; a bad cast or a missing key is caught and
		// ignored.
		try {
			switch (v.getId()) {
			case R.id.tv_delivery_orderitem: // 催促发货
				onDelivery((JSONObject) v.getTag());
				break;
			case R.id.tv_transport:
				onTransport((JSONObject) v.getTag());
				break;
			case R.id.btn_receipt:
				onSureDelivery((JSONObject) v.getTag());
				break;
			case R.id.tv_pay_wait_orderitem:
				onPayWait((JSONObject) v.getTag());
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.my_sell_view, container, false);
		mContext = getActivity();
		initView();

		mEmptyView = (TextView) layout.findViewById(R.id.empty_view);
		mPullRefreshList = (PullToRefreshListView) layout
				.findViewById(R.id.pull_refresh_list);
		mPullRefreshList.setEmptyView(mEmptyView);
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
		// page into the same list.
		mPullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				refreshData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				pageindex++;
				runSellDataTask(arg_position);

			}
		});

		// The first tab starts its own load here, since setUserVisibleHint reloads whenever it is
		// told the fragment is visible.
		if (arg_position == 0) {
			setUserVisibleHint(true);
		}
		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (needRefresh) {
			refreshData();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			refreshData();

		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	// Receives replies from all three tasks on the main thread. 258 carries order pages, 302 and
	// 304 carry a Message to show, and 0 and 259 show fixed network errors.
	@SuppressLint("NewApi")
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 258:
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					onJsonProcessing(jsonObject);
					break;
				case 302:
					JSONObject jtPayWait = new JSONObject(msg.obj.toString());
					Toast.makeText(mContext, jtPayWait.getString("Message"),
							Toast.LENGTH_SHORT).show();
					break;
				case 304:
					JSONObject jt = new JSONObject(msg.obj.toString());
					Toast.makeText(mContext, jt.getString("Message"),
							Toast.LENGTH_SHORT).show();
					break;
				case 0:
					Toast.makeText(mContext,
							getString(R.string.g_net_requestfailure),
							Toast.LENGTH_SHORT).show();
					break;
				case 259:
					UiUtils.ToastMessage(mContext,
							getString(R.string.g_net_errorconnection));
					break;
				}
			} catch (Exception e) {
				if (isAdded()) {
					UiUtils.ToastMessage(mContext,
							getString(R.string.g_net_requestfailure));
				}
			} finally {
				// Runs after every message, so any reply closes the dialog and ends the pull;
				// stopAllTask here also cancels any other task still pending.
				ProgressDialogOperate.dismissProgressDialog();
				mPullRefreshList.onRefreshComplete();
				stopAllTask();
			}
		};
	};
}

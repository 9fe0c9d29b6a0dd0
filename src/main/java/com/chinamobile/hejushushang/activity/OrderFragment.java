/*
 * Shows a paged, pull-to-refresh list of orders and runs payment for a chosen order. The order
 * list, close-order, pay-info and pay-callback tasks all report to one Handler. That handler
 * checks a JSON reply's ResultCode, then by msg.what fills or extends jsonArray, reloads page 1,
 * or parses pay data into ORDER_PAY and starts payment. OrderListAdapter reads jsonArray straight
 * from this fragment and sets ORDER_INFO when a row's pay button is pressed, so the pay-type
 * dialog, pay-info fetch, payment and result dialog run in that order. stopAllTask cancels and
 * clears every task field, which reopens the null guards that block duplicate requests.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.pay.PayOrder;
import com.chinamobile.hejushushang.pay.PayType;
import com.chinamobile.hejushushang.pay.ZTEPayFactory;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.chinamobile.hejushushang.share.ShareSdkUtils;
import com.chinamobile.hejushushang.task.CloseOrderTask;
import com.chinamobile.hejushushang.task.GainPayInfoTask;
import com.chinamobile.hejushushang.task.GetOrderListAsyncTask;
import com.chinamobile.hejushushang.task.PayCallBackTask;
import com.chinamobile.hejushushang.util.PayDialog;
import com.chinamobile.hejushushang.util.PayTypeDialog;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class OrderFragment extends Fragment implements View.OnClickListener {
	private ClipboardManager clip;
	private LinearLayout ll_null;
	private AlertDialog.Builder builder;
	private EditText inputServer;
	PullToRefreshListView ll_pullview;
	Context mContext;
	/**
	 * Holds every order loaded so far, in page order; the adapter reads it directly, the handler's
	 * case 12 replaces it, and ReFlashOrderList rebuilds it.
	 */
	JSONArray jsonArray = new JSONArray();
	/**
	 * 1-based page number passed to GetOrderListAsyncTask; reset to 1 for each fresh load and
	 * recomputed from jsonArray's length on a pull-up.
	 */
	int page = 1;
	private int mSort = 1;
	private final String ARG_KEY_SORT = "sort";
	/**
	 * Orders per page, used to turn the loaded count into a page number and back into a keep-count
	 * in ReFlashOrderList.
	 */
	int pageAmount = 20;
	OrderListAdapter adapter = null;
	/**
	 * Pending list load; the handler nulls it on every message, so the pull-up listener can start
	 * the next one.
	 */
	GetOrderListAsyncTask task = null;
	CloseOrderTask closeOrderTask = null;
	GainPayInfoTask gainPayInfoTask = null;
	private PayCallBackTask payCallBackTask = null;
	/**
	 * List reload started after a close-order reply, kept separate from task.
	 */
	GetOrderListAsyncTask orderListTask = null;
	/**
	 * Order type read from the sort argument; only type 1 loads at creation and shows the share,
	 * pay and delete buttons in rows.
	 */
	int mOrderType = 1;
	/**
	 * Row JSON of the order being paid, set by the adapter's pay button; both showPayDialog
	 * methods read it.
	 */
	JSONObject ORDER_INFO = null;
	/**
	 * Parsed pay-info reply whose Data object feeds runPay, both pay callbacks and the result
	 * dialog; it stays null until the handler's 208 case sets it.
	 */
	com.alibaba.fastjson.JSONObject ORDER_PAY = null;

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ll_pulltoshow, container, false);
		mContext = getActivity();
		ll_pullview = (PullToRefreshListView) view
				.findViewById(R.id.ll_pullview);
		ll_null = (LinearLayout) view.findViewById(R.id.ll_null);
		// getArguments() must be non-null; Bundle.getInt returns 0 for a missing sort key, so no
		// initial load happens then.
		mOrderType = getArguments().getInt(ARG_KEY_SORT);
		if (mOrderType == 1) {
			page = 1;
			// waitProgress marks that the progress dialog belongs to this load, so the handler's
			// case 0 knows to dismiss it.
			ProgressDialogOperate.showProgressDialog(mContext, handler);
			waitProgress = true;
			task = new GetOrderListAsyncTask(mContext, handler, page,
					mOrderType, 0);
			task.execute();
		}
		inputServer = new EditText(mContext);
		builder = new AlertDialog.Builder(mContext);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		stopAllTask();
	}

	/**
	 * Cancels each non-null task with interruption and clears its field; clearing the field is
	 * what lets the null checks in onRefresh and the pay-type confirm start new requests later.
	 */
	final void stopAllTask() {
		if (null != closeOrderTask) {
			closeOrderTask.cancel(true);
			closeOrderTask = null;
		}
		if (null != task) {
			task.cancel(true);
			task = null;
		}
		if (null != orderListTask) {
			orderListTask.cancel(true);
			orderListTask = null;
		}
		if (null != gainPayInfoTask) {
			gainPayInfoTask.cancel(true);
			gainPayInfoTask = null;
		}
		if (null != payCallBackTask) {
			payCallBackTask.cancel(true);
			payCallBackTask = null;
		}
	}

	protected boolean waitProgress = false;

	/**
	 * Switches between the empty placeholder and the list. When the list is shown, it installs the
	 * pull-up listener and a new OrderListAdapter, so each call replaces the adapter.
	 */
	final void addOrderList(JSONArray jsonarray) {
		if (jsonArray.length() == 0) {
			ll_null.setVisibility(View.VISIBLE);
			ll_pullview.setVisibility(View.GONE);
		} else {
			ll_null.setVisibility(View.GONE);
			ll_pullview.setVisibility(View.VISIBLE);

			ll_pullview.setOnRefreshListener(new OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// 刷新操作
					page = jsonArray.length() / pageAmount + 1;
					// Page for the next fetch comes from the count already held: with 25 orders
					// and 20 per page, 25/20+1 gives page 2. The null check skips the pull while a
					// load is pending.
					if (task == null) {
						task = new GetOrderListAsyncTask(mContext, handler,
								page, mOrderType, 1);
						task.execute();
					}
				}
			});

			adapter = new OrderListAdapter(OrderFragment.this, mContext);
			// Only pulling past the end of the list triggers onRefresh, so a refresh here means
			// loading more.
			ll_pullview.setMode(Mode.PULL_FROM_END);

			ListView realListView = ll_pullview.getRefreshableView();
			Resources resources = getResources();
			Drawable drawable = resources
					.getDrawable(R.drawable.background_listdivider);
			realListView.setDivider(drawable);
			this.registerForContextMenu(realListView);
			realListView.setAdapter(adapter);
		}
	}

	/**
	 * Keeps the first (page-1)*pageAmount orders and writes the new page after them, so a partly
	 * filled last page is replaced rather than duplicated. With 25 orders held and page 2, entries
	 * 0 to 19 stay and the reply fills from index 20. JSONArray.get throws if fewer orders are
	 * held than the keep-count, and the handler's catch then shows server_busy.
	 */
	final void ReFlashOrderList(JSONArray jsonary) throws JSONException {
		int jsonarrayint = (page - 1) * pageAmount;
		JSONArray temp = jsonArray;
		jsonArray = new JSONArray();
		for (int i = 0; i < jsonarrayint; i++) {
			jsonArray.put(i, temp.get(i));
		}

		for (int j = 0; j < jsonary.length(); j++, jsonarrayint++) {
			jsonArray.put(jsonarrayint, jsonary.get(j));
		}
		// The adapter reads jsonArray through the fragment, so reassigning the array above needs
		// only this notify.
		adapter.notifyDataSetChanged();
		ll_pullview.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
	}

	final void shareOrder(String tvshare_content, String image, String url,
			String Telnum, int orderId) {
		ShareSdkUtils.onShare(mContext, -1L, tvshare_content, url, image);
	}

	/**
	 * Receives payment results from the PayType.ALIPAY pay call in runPay through a WeakReference;
	 * only what 100 is handled, and any exception is printed and dropped.
	 */
	Handler pay_handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 100: {
					runAliPayCallBack(msg);
					break;
				}
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Single handler for list, close-order and pay-info replies. It first clears task and
	 * dismisses progress. If msg.obj is present, it parses it and treats any ResultCode other than
	 * 1000 as an error: it clears gainPayInfoTask so another payment can be tried, ends the
	 * refresh spinner, shows Message and returns. Otherwise it branches on msg.what, and any
	 * exception stops all tasks and shows server_busy.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			task = null;
			try {
				ProgressDialogOperate.dismissProgressDialog();
				JSONObject job = null;
				if (msg.obj != null) {
					job = new JSONObject(msg.obj.toString());
					int code = job.getInt("ResultCode");
					if (code != 1000) {
						gainPayInfoTask = null;
						ll_pullview.onRefreshComplete();
						Toast.makeText(mContext, job.getString("Message"),
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				switch (msg.what) {
				case 0: {
					if (waitProgress) {
						ProgressDialogOperate.dismissProgressDialog();
						waitProgress = false;
					}
					Toast.makeText(mContext,
							getString(R.string.server_busy),
							Toast.LENGTH_SHORT).show();
					stopAllTask();
					break;
				}
				case 12: {
					ProgressDialogOperate.dismissProgressDialog();
					waitProgress = false;
					// Replaces the whole list with the first page's Data array.
					jsonArray = job.getJSONArray("Data");
					addOrderList(jsonArray);
					break;
				}
				case 208:
					ProgressDialogOperate.dismissProgressDialog();
					stopAllTask();
					// Parsed again with fastjson because runPay and the callbacks use fastjson
					// accessors; stopAllTask above has already cleared gainPayInfoTask, so another
					// pay attempt can start.
					ORDER_PAY = com.alibaba.fastjson.JSONObject.parseObject(msg.obj.toString());
					runPay();
					break;
				case 66: {
					// Data holds the page fetched by a pull-up; ReFlashOrderList merges it into
					// the list.
					JSONArray result = job.getJSONArray("Data");
					ReFlashOrderList(result);
				}
					break;

				case 67:
					// Ends the pull spinner and keeps the list as it was.
					adapter.notifyDataSetChanged();
					ll_pullview.onRefreshComplete();
					Toast.makeText(mContext,
							getString(R.string.server_busy),
							Toast.LENGTH_SHORT).show();
					stopAllTask();
					break;

				case 209:
					ProgressDialogOperate.dismissProgressDialog();
					Toast.makeText(mContext, job.getString("Message"),
							Toast.LENGTH_SHORT).show();
					stopAllTask();
					break;

				case 44:
				case 226: {
					// Reloads the list from page 1 so the changed order shows, toasts the reply's
					// Message, and clears closeOrderTask since its work is done.
					page = 1;
					orderListTask = new GetOrderListAsyncTask(mContext,
							handler, page, mOrderType, 0);
					orderListTask.execute();
					Toast.makeText(mContext, job.getString("Message"),
							Toast.LENGTH_SHORT).show();
					closeOrderTask = null;
					break;
				}

				case 39:
					try {
						JSONObject object = new JSONObject(msg.obj.toString());
						// getBoolean throws if result is missing or not a boolean, which sends
						// control to the catch below.
						object.getBoolean("result");
						Toast.makeText(mContext,
								object.getString("Message"),
								Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(mContext,
								getString(R.string.server_busy),
								Toast.LENGTH_SHORT).show();
						stopAllTask();
					}
					break;

				case 155:
					stopAllTask();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Errors raised inside this fallback are swallowed.
				try {
					stopAllTask();
					Toast.makeText(mContext,
							getString(R.string.server_busy),
							Toast.LENGTH_SHORT).show();
				} catch (Exception _e) {
				}
			}
		};
	};

	/**
	 * Switches the order type and reloads from page 1. A pending list load is cancelled first.
	 */
	public void resumeView(int orderType) {
		mOrderType = orderType;
		page = 1;
		if (task != null) {
			task.cancel(true);
		}
		// Unlike onCreateView, this path runs for any orderType, and the cancelled task's field is
		// overwritten right after.
		ProgressDialogOperate.showProgressDialog(mContext, handler);
		waitProgress = true;
		task = new GetOrderListAsyncTask(mContext, handler, page,
				mOrderType, 0);
		task.execute();
	}

	/**
	 * Reports a pay_handler result to the server and shows the outcome. An msg.arg2 of 9000 gives
	 * result "1", and any other value gives "2". PayCallBackTask receives payOrdeNo twice, tn, the
	 * result, payAmount, payment, the current time as yyyy-MM-dd HH:mm:ss, an empty string and
	 * msg.obj's text. That text is also the dialog's second line on failure. ORDER_PAY must
	 * already hold the 208 reply.
	 */
	final void runAliPayCallBack(Message msg) {
		try{
			String result = "2";
			if(msg.arg2 == 9000) result = "1";
			com.alibaba.fastjson.JSONObject jsonObject = ORDER_PAY.getJSONObject("Data");
			payCallBackTask = new PayCallBackTask();
			payCallBackTask.execute(jsonObject.getString("payOrdeNo"),
					jsonObject.getString("tn"),
					jsonObject.getString("payOrdeNo"),
					result,
					jsonObject.getString("payAmount"),
					jsonObject.getString("payment"),
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()).toString(),
					"",
					msg.obj.toString());
			showPayDialog(result, msg.obj.toString());
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts payment from ORDER_PAY's Data. Status "3003" skips payment and shows the success
	 * dialog with the order_rsyx text. Otherwise, payment 14 pays through PayType.ALIPAY with
	 * pay_handler, and 97 pays through PayType.UNIONPAY after a tn check. Any other payment value,
	 * or any exception, toasts other_pay_error.
	 */
	final void runPay(){
		try{
			com.alibaba.fastjson.JSONObject jsonObject = ORDER_PAY.getJSONObject("Data");
			if(jsonObject.getString("status").equals("3003")){
				showPayDialog("1", getString(R.string.order_rsyx));
			} else {
				int payType = jsonObject.getIntValue("payment");
				PayOrder payOrder = PayOrder.parse(jsonObject);
				if(payType == 14){
					payOrder.setPayType(PayType.ALIPAY);
					ZTEPayFactory.getPay(PayType.ALIPAY).pay(getActivity(), new WeakReference<Handler>(pay_handler), payOrder, false);
				} else if(payType == 97){		//银联
					// Without a tn, the payReamrk text is shown and nothing is paid.
					if(jsonObject.getString("tn") == null || jsonObject.getString("tn").length() <= 0){
						Toast.makeText(mContext,  jsonObject.getString("payReamrk"), Toast.LENGTH_SHORT).show();
						return;
					}
					payOrder.setPayType(PayType.UNIONPAY);
					String tn = jsonObject.getString("tn");
					// Keeps what follows the first "tn=": "x?tn=123" gives "123". If "tn=" is
					// absent, indexOf returns -1 and the cut starts at index 2.
					tn = tn.substring(tn.indexOf("tn=") + 3);
					payOrder.setTn(tn);
					// No result handler is passed on this route.
					ZTEPayFactory.getPay(PayType.UNIONPAY).pay(getActivity(), null, payOrder, false);
				} else {
					Toast.makeText(mContext,  getString(R.string.other_pay_error), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e){
			e.printStackTrace();
			Toast.makeText(mContext,  getString(R.string.other_pay_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Maps a result string to a server report and a dialog. "success" in any case gives "1" and
	 * pay_yzfcg; null, "fail" and "cancel" give "2" with their own message. Any other string also
	 * gives "2", with an empty message. Task arguments match runAliPayCallBack, except that this
	 * message text goes last.
	 */
	public void runUnionPayCallBack(String result){
		try{
			String str = "";
			String aresult = "2";
			if (result == null) {
				str = mContext.getString(R.string.pay_fail);
	         } else if (result.equalsIgnoreCase("success")) {
	        	aresult = "1";
	        	str = getString(R.string.pay_yzfcg);
	        } else if (result.equalsIgnoreCase("fail")) {
	        	str = getString(R.string.pay_fail);
	        } else if (result.equalsIgnoreCase("cancel")) {
	        	str = getString(R.string.pay_cancel);
	        }
			
			com.alibaba.fastjson.JSONObject jsonObject = ORDER_PAY.getJSONObject("Data");
			payCallBackTask = new PayCallBackTask();
			payCallBackTask.execute(jsonObject.getString("payOrdeNo"),
					jsonObject.getString("tn"),
					jsonObject.getString("payOrdeNo"),
					aresult,	//result
					jsonObject.getString("payAmount"),
					jsonObject.getString("payment"),
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()).toString(),
					"",
					str);
			showPayDialog(aresult, str);
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the result dialog from ORDER_INFO (consignee, phone, address) and ORDER_PAY's Data,
	 * so both must be set. payAmount is divided by 100.0 for display, so 1250 shows as 12.5.
	 * Status "1" shows success plus a second button that opens the order; any other status shows
	 * the fail icon and str with one button.
	 */
	private void showPayDialog(String payStatus, String str) throws JSONException{
		com.alibaba.fastjson.JSONObject jsonObject = ORDER_PAY.getJSONObject("Data");
		final String payOrderNo = jsonObject.getString("payOrdeNo");
		final PayDialog dialog = new PayDialog(mContext);
		dialog.setCancelable(false);	//不能用取消、后退
		dialog.setTvNameContent(ORDER_INFO.getString("consignee"));
		dialog.setTvTelContent(ORDER_INFO.getString("phoneNumber"));
		dialog.setTvAddressContent(ORDER_INFO.getString("deliveryAddress"));
		dialog.setTvMoneyContent(mContext.getString(R.string.order_total2) + String.valueOf(jsonObject.getDouble("payAmount")/100.0));
		dialog.setTvOrderNoContent(jsonObject.getString("payOrdeNo"));
		dialog.setPositiveBtnListener(new View.OnClickListener(){	//返回
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		if(payStatus.equals("1")){		//成功
			dialog.setFirstLineContent(mContext.getString(R.string.pay_yzfcg));
			// The order_rsyx text from runPay's 3003 branch is shown as is; any other success text
			// is replaced by the standard prompt.
			if(str != null && str.equals(mContext.getString(R.string.order_rsyx))){
				dialog.setSecondLineContent(str);
			} else {
				dialog.setSecondLineContent(mContext.getString(R.string.pay_yzfcg_prompt));
			}
			dialog.setButtonNum(2);
			dialog.setNegativeBtnListener(new View.OnClickListener(){	//查看订单
				@SuppressWarnings("static-access")
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							OrderInfoActivity.class);
					// Opens OrderInfoActivity by pay order number, with order id 0 and order type
					// 2.
					intent.putExtra("orderid", 0);
					intent.putExtra("order_type", 2);
					intent.putExtra("orderNo", payOrderNo);
					OrderFragment.this
							.startActivity(intent);
					dialog.cancel();
				}
			});
		} else {
			dialog.setImageBackground(R.drawable.ico_orderfail);
			dialog.setFirstLineContent(mContext.getString(R.string.pay_fail));		//支付失败
			dialog.setSecondLineContent(str);
			dialog.setButtonNum(1);
		}
		dialog.show();
	}
	
	/**
	 * Asks for a pay type for ORDER_INFO's order. Confirming with a non-zero dialog.payment starts
	 * GainPayInfoTask with the order number and payment, unless one is already pending. Its reply
	 * goes to handler, whose 208 case calls runPay. Either button closes the dialog.
	 */
	public void showPayDialog(){
		try{
			final PayTypeDialog dialog = new PayTypeDialog(mContext);
			final String orderNo = ORDER_INFO.getString("orderNo");
			dialog.setPositiveBtnListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(0 != dialog.payment && null == gainPayInfoTask){
						ProgressDialogOperate.showProgressDialog(mContext, handler);
						gainPayInfoTask = new GainPayInfoTask(mContext, handler);
						gainPayInfoTask.execute(orderNo, String.valueOf(dialog.payment));
					}
					dialog.cancel();
				}
			});
			dialog.setNegativeBtnListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			dialog.show();;
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
}

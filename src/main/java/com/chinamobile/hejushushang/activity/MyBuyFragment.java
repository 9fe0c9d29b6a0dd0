/*
 * Shows one tab of the buyer's order list, picked by arg_position 0 to 4 with one adapter per tab,
 * and runs the row actions: paging, closing, reminding, confirming receipt and paying. Task
 * results arrive on handler, whose finally block dismisses the progress dialog, ends the pull
 * animation and cancels and nulls the task fields, which lets the next request start. Paying goes
 * from the pay-type dialog to GainPayInfoTask, whose reply is kept in ORDER_PAY; runPay then hands
 * the order to a payment channel. Results come back through pay_handler, through checks in
 * onResume, or through a server query. Each result ends in showPayDialog, and all but the zhaohang
 * query also report through PayCallBackTask. ORDER_PAY, ORDER_INFO and giftUrl are also saved in
 * SharedPreferences, so a recreated fragment can still build the result dialog.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zenrario.okhttp.BaseResponseHandler;
import com.zenrario.okhttp.RequestParams;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.adapter.RefundAdapter;
import com.chinamobile.hejushushang.adapter.WaitAppraiseAdapter;
import com.chinamobile.hejushushang.adapter.WaitDeliveryAdapter;
import com.chinamobile.hejushushang.adapter.WaitPayAdapter;
import com.chinamobile.hejushushang.adapter.WaitReceiptAdapter;
import com.chinamobile.hejushushang.http.HttpHelper;
import com.chinamobile.hejushushang.pay.PayOrder;
import com.chinamobile.hejushushang.pay.PayType;
import com.chinamobile.hejushushang.pay.ZTEPayFactory;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.chinamobile.hejushushang.task.CloseOrderTask;
import com.chinamobile.hejushushang.task.ConfirmReceiptTask;
import com.chinamobile.hejushushang.task.ExpediteTask;
import com.chinamobile.hejushushang.task.GainMyOrderTask;
import com.chinamobile.hejushushang.task.GainPayInfoTask;
import com.chinamobile.hejushushang.task.HebaoPayCallBackTask;
import com.chinamobile.hejushushang.task.PayCallBackTask;
import com.chinamobile.hejushushang.task.PayCallBackTask1;
import com.chinamobile.hejushushang.util.CommonTipDialog;
import com.chinamobile.hejushushang.util.PayDialog;
import com.chinamobile.hejushushang.util.PayTypeDialog;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.chinamobile.hejushushang.util.UiUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint({ "HandlerLeak", "ValidFragment", "SimpleDateFormat" })
public class MyBuyFragment extends BaseFragment implements View.OnClickListener {
	// Static, so it is shared by every tab; onCreateView overwrites it with whichever instance
	// built its view last.
	public static MyBuyFragment instance;
	// When true at onResume the list reloads from page one; onJsonProcessing clears it after every
	// processed page.
	public static boolean needRefresh = false;
	// Read once on return from the hebao page and passed to runHebaoPayCallBack, where 1 means
	// success, 0 failure and anything else cancel.
	public static int hebaoCode = -1;
	private TextView mEmptyView;
	PullToRefreshListView mPullRefreshList;
	// Row index taken from the clicked view's tag; handler cases 279, 44/226 and showPayDialog use
	// it to remove that row from an adapter.
	int position;
	public String TAG = MyBuyFragment.class.getName();
	WaitPayAdapter mPayAdapter = null;
	private WaitDeliveryAdapter mDeliveryAdapter = null;
	WaitReceiptAdapter mReceiptAdapter = null;
	private WaitAppraiseAdapter mAppraiseAdapter = null;
	private RefundAdapter mRefundAdapter = null;
	private JSONArray mSellJsonArray = null;
	// One-based page number; pull-up raises it, and an empty or failed page lowers it again.
	int pageindex = 1;
	private int pagesize = 10;
	// Order row chosen for payment; showPayDialog reads consignee, phoneNumber and deliveryAddress
	// from it.
	private JSONObject ORDER_INFO = null;
	// Full reply of GainPayInfoTask; its Data object supplies payOrdeNo, tn, payAmount and payment
	// to every callback.
	JSONObject ORDER_PAY = null;
	// Tab index; requests send it plus one, so tab 0 asks the server for list type 1.
	public int arg_position;
	private GainMyOrderTask mMyOrderTask = null;
	private CloseOrderTask closeOrderTask = null;
	GainPayInfoTask gainPayInfoTask = null;
	private PayCallBackTask payCallBackTask = null;
	private ExpediteTask expediteTask = null;
	private PayCallBackTask1 payCallBackTask1 = null;
	HebaoPayCallBackTask hebaoPayCallBackTask = null;
	ConfirmReceiptTask confirmReceiptTask = null;
	String giftUrl = null;
	// Row whose receipt is being confirmed; it is forwarded to ActAppraise2 once the server
	// accepts.
	JSONObject appraiseJson = null;

	public MyBuyFragment(int arg_position, Context mContext) {
		this.arg_position = arg_position;
		this.mContext = mContext;
	}

	// Used when the system restores the fragment, e.g. after the phone is turned.
	public MyBuyFragment() {
	}

	// Set in initView and reset in onResume and checkNeedWeixnPayCallBack, so it is ready before
	// any stored value is read.
	SharedPreferencesHelper helper = null;

	// Builds all five adapters, even though this tab binds only one of them; initValue and
	// notifyData pick one by arg_position.
	private void initView() {
		mPayAdapter = new WaitPayAdapter(this);
		mDeliveryAdapter = new WaitDeliveryAdapter(this);
		mReceiptAdapter = new WaitReceiptAdapter(this);
		mAppraiseAdapter = new WaitAppraiseAdapter(getActivity());
		mRefundAdapter = new RefundAdapter(this);
		helper = SharedPreferencesHelper.getInstance(mContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_mybuyfrag, container,
				false);
		instance = this;
		initView();
		mEmptyView = (TextView) mView.findViewById(R.id.id_empty_view);
		mPullRefreshList = (PullToRefreshListView) mView
				.findViewById(R.id.id_lv_questions);
		// The empty view appears only while the bound adapter has no rows.
		mPullRefreshList.setEmptyView(mEmptyView);
		mPullRefreshList.setMode(PullToRefreshBase.Mode.BOTH); // 设置模式
		// Pull-down reloads from page one; pull-up appends the next page to the rows already held.
		mPullRefreshList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Raised before loading, so with page 2 shown the request asks for page 3;
						// onJsonProcessing lowers it if that page brings nothing.
						pageindex++;
						runSellDataTask(arg_position);
					}
				});
		// The first tab calls the override after mPullRefreshList is set, so its null check passes
		// and the first page loads without a swipe.
		if (arg_position == 0) {
			this.setUserVisibleHint(true); // 默认设置第一次选中
		}
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (helper == null) {
			helper = SharedPreferencesHelper.getInstance(getActivity());
		}
		// isResume is set when the hebao H5 page is launched. The result code in hebaoCode is
		// reported once on return; its default of -1 falls into the cancel branch of
		// runHebaoPayCallBack.
		if (isResume) {
			isResume = false;
			this.runHebaoPayCallBack(MyBuyFragment.hebaoCode);
		}
		// The flag lets another screen ask for a fresh list that will load when the user returns
		// here.
		if (needRefresh) {
			refreshData();
		}
		// Both checks report payments finished in another app or page while this fragment was
		// paused.
		checkNeedWeixnPayCallBack();

		checkZhaoHangPay();
	}

	/**
	 * 
	 * 更新列表
	 */
	private void notifyData() {
		// Hands the whole accumulated array, not just the new page, to the adapter of this tab.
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
			mAppraiseAdapter.addJsonArray(mSellJsonArray);
			mAppraiseAdapter.notifyDataSetChanged();
			break;
		case 4:
			mRefundAdapter.addJsonArray(mSellJsonArray);
			mRefundAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 获取订单列表
	 */
	final void runSellDataTask(int arg) { // 我买的
		// The task field acts as an in-flight guard and is cleared only by stopAllTask, which
		// handler runs in its finally block. While a load is running, a second call just dismisses
		// the dialog that initValue showed. Example: tab 2 on page 1 sends "1", "10", "3".
		if (mMyOrderTask == null) {
			mMyOrderTask = new GainMyOrderTask(mContext, handler);
			mMyOrderTask.execute(String.valueOf(pageindex),
					String.valueOf(pagesize), String.valueOf(arg + 1));
		} else {
			ProgressDialogOperate.dismissProgressDialog();
		}
	}

	/**
	 * 
	 * 检查是否要跳转支付
	 */
	final void checkIsNeedJumpPay() {
		try {
			// With isBeforeJump set to 1 the user is first offered beforeJumpUrl; otherwise
			// payment starts at once.
			JSONObject jso = ORDER_PAY.getJSONObject("Data");
			if (jso.getIntValue("isBeforeJump") == 1) {
				showJumpDialog(jso.getString("beforeJumpUrl"));
			} else {
				this.runPay();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 支付
	 */
	private void runPay() {
		try {
			JSONObject jso_data = ORDER_PAY.getJSONObject("Data");
			// The gift page URL is stored so showPayDialog can still offer it after the fragment
			// has been recreated.
			if (jso_data.getIntValue("isPaySuccessJump") == 1) {// 是否支付成功跳转
				giftUrl = jso_data.getString("paySuccessJumpUrl");
				helper.putStringValue("giftUrl", giftUrl);
			}

			String status = jso_data.getString("status");
			// For this status no payment channel starts; the result dialog opens in its success
			// branch with the marketing string as its text.
			if (status.equals("3003")) {
				this.showPayDialog("1", getString(R.string.marketing));
			} else {
				PayOrder order = PayOrder.parse(jso_data);
				int payment = jso_data.getIntValue("payment");
				// The payment code picks the channel; codes with no branch here only toast
				// pay_error.
				if (payment == 14) {
					order.setPayType(PayType.ALIPAY);
					ZTEPayFactory
							.getPay(PayType.ALIPAY)
							.pay(getActivity(),
									new WeakReference<Handler>(pay_handler),
									order, false);
				} else if (payment == 97) {
					if (jso_data.getString("tn") != null
							&& jso_data.getString("tn").length() > 0) {
						order.setPayType(PayType.UNIONPAY);
						String tn = jso_data.getString("tn");
						// Keeps the text after the first "tn=", e.g. "a=1&tn=XYZ" gives "XYZ";
						// without that marker indexOf gives -1, so substring(2) drops only the
						// first two characters.
						tn = tn.substring(tn.indexOf("tn=") + "tn=".length());
						order.setTn(tn);
						// No handler is passed, so the result reaches this class only through the
						// public runUnionPayCallBack.
						ZTEPayFactory.getPay(PayType.UNIONPAY).pay(
								getActivity(), null, order, false);
					} else {
						Toast.makeText(mContext,
								jso_data.getString("payReamrk"), Toast.LENGTH_SHORT).show();
					}
				} else if (payment == 16) {// 微信支付
					sendPayReq(jso_data);
				} else if (payment == 105) {// 合包支付
					helper.putIntegerValue("hebaoErrCode", 2);
					Intent intent = new Intent(mContext, WebActivity.class);
					intent.putExtra("url", jso_data.getString("frontUrl"));
					startActivity(intent);
					// Set after launching the page so that the next onResume reports hebaoCode
					// once.
					isResume = true;
				} else if (payment == 202) {// 招行支付
					// Set so that the next onResume queries the server for this payment's outcome.
					isCheckZhaohang = true;
					Intent intent = new Intent(mContext,
							zhaohangWebActivity.class);
					intent.putExtra("Content", jso_data.getString("Content"));
					startActivity(intent);
				} else {
					Toast.makeText(mContext, getString(R.string.pay_error),
							Toast.LENGTH_SHORT).show();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, getString(R.string.pay_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 
	 * 刷新列表
	 */
	final void refreshData() {
		// Clears the page counter and the held rows, empties the adapter, then initValue rebinds
		// it and loads page one.
		pageindex = 1;
		mSellJsonArray = null;
		notifyData();
		initValue(arg_position);
	}

	/**
	 * 
	 * 关闭订单
	 */
	final void runCloseOrderTask(String orderNo) {
		ProgressDialogOperate.showProgressDialog(mContext, handler);
		closeOrderTask = new CloseOrderTask(mContext, handler);
		closeOrderTask.execute(orderNo);
	}

	/**
	 * 
	 * 停止所有请求
	 */
	final void stopAllTask() {
		// Cancels and nulls six task fields; nulling them is what allows runSellDataTask,
		// onDelivery, onSureDelivery and the pay dialog to start new requests.
		if (mMyOrderTask != null) {
			mMyOrderTask.cancel(true);
			mMyOrderTask = null;
		}
		if (gainPayInfoTask != null) {
			gainPayInfoTask.cancel(true);
			gainPayInfoTask = null;
		}
		if (closeOrderTask != null) {
			closeOrderTask.cancel(true);
			closeOrderTask = null;
		}
		if (payCallBackTask != null) {
			payCallBackTask.cancel(true);
			payCallBackTask = null;
		}
		if (expediteTask != null) {
			expediteTask.cancel(true);
			expediteTask = null;
		}
		if (confirmReceiptTask != null) {
			confirmReceiptTask.cancel(true);
			confirmReceiptTask = null;
		}
	}

	/**
	 * 
	 * 处理响应
	 */
	final void onJsonProcessing(JSONObject jso) {
		try {
			// Data is taken as text and must not be "null" and must be longer than six characters,
			// so an empty list "[]" falls into the else branch and its Message is toasted.
			if (jso.getString("ResultCode").equals("1000")
					&& !jso.getString("Data").equalsIgnoreCase("null")
					&& jso.getString("Data").length() > 6) {
				try {
					// Rows build up across pages; only refreshData resets this array.
					if (mSellJsonArray == null) {
						mSellJsonArray = new JSONArray();
					}
					JSONArray temp = jso.getJSONArray("Data");
					if (temp.size() > 0) {
						for (int i = 0; i < temp.size(); i++) {
							// A row equal to one already held is skipped, so fetching an
							// overlapping page never adds it twice.
							if (!mSellJsonArray
									.contains(temp.getJSONObject(i))) {
								mSellJsonArray.add(temp.getJSONObject(i));
							}
						}
					} else {
						// An empty page undoes the pull-up increment, e.g. page 3 empty goes back
						// to 2, and the next pull-up asks for page 3 again.
						if (pageindex > 1) {
							pageindex--;
						}
					}
				} catch (Exception e) {
					// A page that fails to parse also undoes the increment, so the same page is
					// asked for again.
					if (pageindex > 1) {
						pageindex--;
					}
					e.printStackTrace();
					Toast.makeText(mContext, getString(R.string.syserr),
							Toast.LENGTH_SHORT).show();
				}
				notifyData();
			} else {
				Toast.makeText(mContext, jso.getString("Message"),
						Toast.LENGTH_SHORT).show();
				if (pageindex > 1) {
					pageindex--;
				}
				mPullRefreshList.onRefreshComplete();
			}
		} catch (JSONException e) {
		} finally {
			// Runs for every reply, so the pull animation always stops and a pending refresh
			// request is cleared.
			MyBuyFragment.needRefresh = false;
			mPullRefreshList.onRefreshComplete();
		}
	}

	/**
	 * 
	 * 初始化
	 * 
	 * @param arg0
	 */
	private void initValue(int arg0) {
		// The dialog shown here is dismissed by handler's finally block, or by runSellDataTask
		// when a load is already running.
		ProgressDialogOperate.showProgressDialog(mContext, handler);
		switch (arg0) {
		case 0: // 未支付
			mPullRefreshList.setAdapter(mPayAdapter);
			runSellDataTask(arg0);
			break;
		case 1:
			mPullRefreshList.setAdapter(mDeliveryAdapter);
			runSellDataTask(arg0);
			break;
		case 2:
			mPullRefreshList.setAdapter(mReceiptAdapter);
			runSellDataTask(arg0);
			break;
		case 3:
			mPullRefreshList.setAdapter(mAppraiseAdapter);
			runSellDataTask(arg0);
			break;
		case 4:
			mPullRefreshList.setAdapter(mRefundAdapter);
			runSellDataTask(arg0);
			break;
		default:
			break;
		}
	}

	// Receives the results of the list, close, remind, confirm, pay-info and hebao tasks; msg.obj
	// carries the reply as JSON text. The finally block runs for every message, including unknown
	// codes and failures.
	Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
				case 155: // 响应出错
					stopAllTask();
					break;
				case 208: // 获取支付信息成功
					stopAllTask();
					// ORDER_PAY must be set before checkIsNeedJumpPay reads it; it is then saved
					// so the hebao and WeChat callbacks can restore it after recreation.
					ORDER_PAY = JSONObject.parseObject(msg.obj.toString());
					checkIsNeedJumpPay();

					helper.putStringValue("ORDER_PAY", ORDER_PAY.toString());

					break;
				case 209: // 获取支付信息失败
					JSONObject jsObject = JSONObject.parseObject(msg.obj
							.toString());
					Toast.makeText(mContext, jsObject.getString("Message"),
							Toast.LENGTH_SHORT).show();
					stopAllTask();
					break;
				case 258: // 获取数据成功
					onJsonProcessing(JSONObject.parseObject(msg.obj.toString()));
					break;
				case 259: // 获取数据失败
					UiUtils.ToastMessage(mContext, getString(R.string.pocketmoney_register_error0));
					break;
				case 279: // 收货成功
					Toast.makeText(mContext,
							JSONObject.parseObject(msg.obj.toString())
									.getString("Message"), Toast.LENGTH_SHORT)
							.show();
					// The confirmed row leaves the receipt list, then its saved JSON opens the
					// appraisal screen.
					mReceiptAdapter.remove(position);
				Intent intent=new Intent();
				intent.setClass(mContext, ActAppraise2.class);
				intent.putExtra("weidain_xml", appraiseJson.toString());
				startActivity(intent);
					break;
				case 304: // 提醒发货成功
					Toast.makeText(mContext,
							JSONObject.parseObject(msg.obj.toString())
									.getString("Message"), Toast.LENGTH_SHORT)
							.show();
					break;
				case 0:
					Toast.makeText(mContext,
							getString(R.string.syserr),
							Toast.LENGTH_SHORT).show();
					break;
				case 44:
				// Both codes remove the row at position from the unpaid list.
				case 226: // 关闭订单成功
					UiUtils.ToastMessage(getActivity(), "关闭订单成功");
					mPayAdapter.remove(position);
					break;
				case 1008:// 合包支付回调
					ProgressDialogOperate.dismissProgressDialog();
					hebaoPayCallBackTask = null;
					// The Data of the reply becomes the result code for runHebaoPayCallBack.
					getHebaoPayCallBackSuccess(JSONObject.parseObject(msg.obj
							.toString()));
					break;
				default:
					break;
				}
			} catch (Exception e) {
				// getString needs the fragment to be attached to an activity, so the toast is
				// skipped when it has been detached.
				if (isAdded()) {// 判断是否还与Activity关联
					UiUtils.ToastMessage(mContext, getString(R.string.syserr));
				}
			} finally {
				ProgressDialogOperate.dismissProgressDialog();
				mPullRefreshList.onRefreshComplete();
				// Clearing every task field here lets the next user action or page load start a
				// new request.
				stopAllTask();
			}
		};
	};

	/**
	 * 
	 * 合包支付回调成功
	 */
	final void getHebaoPayCallBackSuccess(JSONObject jso) {
		hebaoPayCallBackTask = null;
		// Success needs ResultCode "1000" and a Data other than "null"; Data is read as an int and
		// passed on as the result code.
		if (jso.getString("ResultCode").equals("1000")
				&& !jso.getString("Data").equalsIgnoreCase("null")
				&& jso.getString("Data").length() >= 0) {
			this.runHebaoPayCallBack(jso.getIntValue("Data"));
		} else {
			Toast.makeText(mContext, jso.getString("Message"),
					Toast.LENGTH_SHORT).show();
		}
	}

	// Set when the hebao page is launched and cleared by the next onResume.
	boolean isResume = false;

	@Override
	public void onClick(View v) {
		try {
			// Every row button's tag is a JSON string holding its position and order fields; a
			// parse failure is caught and nothing happens.
			JSONObject jso = JSONObject.parseObject(v.getTag().toString());
			position = jso.getIntValue("position");
			switch (v.getId()) {
			case R.id.tv_pay_orderitem:
				// Saved so showPayDialog can restore the buyer details after the fragment has been
				// recreated.
				ORDER_INFO = jso;
				helper.putStringValue("ORDER_INFO", ORDER_INFO.toString());
				showPayDialog();
				break;
			case R.id.tv_delivery_orderitem:
				onDelivery(jso);
				break;
			case R.id.tv_transport_orderitem:
				onTransport(jso);
				break;
			case R.id.tv_suredelivery_orderitem:
				onSureDelivery(jso);
				break;
			case R.id.tv_close_orderitem:
				// Closing an order goes through a confirmation dialog first.
				showDelDialog(jso.getString("orderNo"));
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 
	 * 弹窗
	 */
	private void showDelDialog(final String orderNo) {
		final CommonTipDialog dialog = new CommonTipDialog(mContext);
		dialog.setContainHeadVisi(View.GONE);
		dialog.setOneContentViewVisi(View.VISIBLE);
		dialog.setOneContentViewText(getString(R.string.word_del_order));
		dialog.setNegativeBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the confirm button sends CloseOrderTask; the result comes back as code 44
				// or 226.
				if (dialog != null) {
					dialog.dismiss();
					runCloseOrderTask(orderNo);
				}
			}
		});
		dialog.show();
	}

	/**
	 * 
	 * 提醒发货
	 */
	private void onDelivery(final JSONObject jso) { // 提醒发货
		// While a reminder is running, further taps are ignored until stopAllTask clears the
		// field.
		if (expediteTask == null) {
			ProgressDialogOperate.showProgressDialog(mContext, handler);
			String[] params = { jso.getString("orderNo") };
			expediteTask = new ExpediteTask(mContext, handler);
			expediteTask.execute(params);
		}
	}

	/**
	 * 
	 * 弹窗确认收货
	 */
	private void onSureDelivery(final JSONObject jso) {
		final CommonTipDialog dialog = new CommonTipDialog(mContext);
		dialog.setFirstLineContent(mContext.getString(R.string.sure_receiving)
				+ "？");
		dialog.setNegativeBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The guard stops a second confirmation while one is in flight. The result is
				// handled on the main thread after this listener returns, so appraiseJson is set
				// before case 279 reads it.
				if (confirmReceiptTask == null) {
					ProgressDialogOperate.showProgressDialog(mContext, handler);
					String[] params = { jso.getString("orderNo") };
					confirmReceiptTask = new ConfirmReceiptTask(mContext,
							handler);
					confirmReceiptTask.execute(params);

					appraiseJson = jso;
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 
	 * 处理物流跟踪
	 */
	private void onTransport(final JSONObject jso) {
		// Opens the order's orderStatusUrl in the in-app browser.
		Intent intent = new Intent();
		intent.setClass(mContext, WebActivity.class);
		intent.putExtra("title", "订单物流");
		intent.putExtra("url", jso.getString("orderStatusUrl"));
		startActivity(intent);
	}

	// payment stays 0 until a type is picked in the dialog. A WeChat choice without WeChat
	// installed only shows a toast, and the dialog closes only once GainPayInfoTask has started.
	public void showPayDialog() {
		try {
			final PayTypeDialog dialog = new PayTypeDialog(mContext);
			final String orderNo = ORDER_INFO.getString("orderNo");

			dialog.setPositiveBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog.payment == 16 && !isWeixinInstall()) {
						Toast.makeText(mContext, R.string.nobuyweixn,
								Toast.LENGTH_SHORT).show();
					}
					// A request needs a chosen type and no pay-info task in flight; its reply
					// comes back to handler as code 208 or 209.
					if (dialog.payment != 0
							&& gainPayInfoTask == null) {
						if (dialog.payment == 16 && !isWeixinInstall()) {
							Toast.makeText(mContext, R.string.nobuyweixn,
									Toast.LENGTH_SHORT).show();
						} else {
							ProgressDialogOperate.showProgressDialog(mContext,
									handler);
							gainPayInfoTask = new GainPayInfoTask(mContext,
									handler);
							gainPayInfoTask.execute(orderNo,
									String.valueOf(dialog.payment));
							dialog.cancel();
						}
					} else {
						Toast.makeText(mContext, R.string.choosepaytype,
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			dialog.setNegativeBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 支付回调处理
	 * 
	 */

	final void runAliPayCallBack(Message msg) {
		// arg2 equal to 9000 counts as success, giving status "1"; any other value gives "2".
		// msg.obj's text is both the reported remark and the text shown in the dialog.
		try {
			String status = "2"; // 支付失败
			if (msg.arg2 == 9000) {
				status = "1"; // 支付成功
			}
			JSONObject jso = ORDER_PAY.getJSONObject("Data");
			payCallBackTask = new PayCallBackTask();
			// Same argument order in every callback: payOrdeNo, tn, payOrdeNo again, status,
			// amount, payment, local time, an empty field and the result text.
			payCallBackTask.execute(
					jso.getString("payOrdeNo"),
					jso.getString("tn"),
					jso.getString("payOrdeNo"),
					status,
					jso.getString("payAmount"),
					jso.getString("payment"),
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
							.format(new Date()).toString(), "", msg.obj
							.toString());
			showPayDialog(status, msg.obj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Accepts "success", "fail" or "cancel" in any case; null shows the failure text, and any
	// other string keeps status "2" with empty text.
	public void runUnionPayCallBack(String result) {
		try {
			String status = "2"; // 支付失败
			String RESPCODE = "";
			if (result == null) {
				RESPCODE = mContext.getString(R.string.pay_fali);
			} else if (result.equalsIgnoreCase("success")) {
				RESPCODE = getString(R.string.pay_suc);
				status = "1";
			} else if (result.equalsIgnoreCase("fail")) {
				RESPCODE = getString(R.string.pay_fali);
			} else if (result.equalsIgnoreCase("cancel")) {
				RESPCODE = getString(R.string.pay_cancel);
			}
			JSONObject jso = ORDER_PAY.getJSONObject("Data");
			payCallBackTask = new PayCallBackTask();
			payCallBackTask.execute(
					jso.getString("payOrdeNo"),
					jso.getString("tn"),
					jso.getString("payOrdeNo"),
					status,
					jso.getString("payAmount"),
					jso.getString("payment"),
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
							.format(new Date()).toString(), "", RESPCODE);
			showPayDialog(status, RESPCODE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Registers the app with the WeChat SDK and reports whether the WeChat client is installed.
	final Boolean isWeixinInstall() {
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		if (api.isWXAppInstalled()) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * 微信预发送
	 */
	private void sendPayReq(JSONObject data) {

		// ExtendData carries the prepared and signed fields, which are copied one by one into the
		// SDK request. The outcome does not return here: checkNeedWeixnPayCallBack reads
		// weixinErrCode on resume.
		JSONObject jso = data.getJSONObject("ExtendData");
		IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		PayReq req = new PayReq();
		req.appId = jso.getString("appid");
		req.partnerId = jso.getString("partnerid");
		req.prepayId = jso.getString("prepayid");
		req.nonceStr = jso.getString("noncestr");
		req.timeStamp = jso.getString("timestamp");
		req.packageValue = jso.getString("package");
		req.sign = jso.getString("sign");
		msgApi.sendReq(req);
	}

	// Confirming only opens the given URL; runPay is not called from this dialog.
	private void showJumpDialog(final String url) {

		final CommonTipDialog dialog = new CommonTipDialog(mContext);
		dialog.setFirstLineContent(mContext
				.getString(R.string.word_pay_has_jump));

		dialog.setNegativeBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					Intent intent = new Intent(mContext, WebActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// A pager may call this before onCreateView, so the load waits until the list view exists.
		if (isVisibleToUser && mPullRefreshList != null) {
			refreshData();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * 
	 * 检查微信是否支付回掉
	 */
	private void checkNeedWeixnPayCallBack() {
		helper = SharedPreferencesHelper
				.getInstance(mContext);
		// The value 1 marks nothing pending; any other code is reported once and then reset to 1.
		if (helper.getIntegerValue("weixinErrCode") != 1) {
			runWeixinPayCallBack(helper.getIntegerValue("weixinErrCode"));
			helper.putIntegerValue("weixinErrCode", 1);
		}
	}

	private void checkZhaoHangPay() {
		// The flag is cleared first, so each return from that page makes one query.
		if (isCheckZhaohang) {
			isCheckZhaohang = false;
			RequestParams params = new RequestParams();
			// Uses the ORDER_PAY held in memory, with no fallback to the saved copy.
			JSONObject data = this.ORDER_PAY.getJSONObject("Data");
			params.put("orderno", data.getString("payOrdeNo"));
			ProgressDialogOperate.showProgressDialog(mContext);
			HttpHelper.loadHttpData("/OrderServer/Order/QueryOrderPayInfo", params,
					new BaseResponseHandler() {
						@Override
						public void onFailure(int statusCode,
								String responseString) {
							super.onFailure(statusCode, responseString);
							HttpHelper.httpFailure(mContext, statusCode,
									responseString);
							ProgressDialogOperate.dismissProgressDialog();
						}

						@Override
						public void onFinish() {
							super.onFinish();
							ProgressDialogOperate.dismissProgressDialog();
						}

						@Override
						public void onSuccess(int arg0, String arg1) {
							String status = "2"; // 支付失败
							String RESPCODE = "";
							// Only a reply body exactly "true" counts as paid; anything else shows
							// the failure text.
							if (arg1.equals("true")) {
								RESPCODE = getString(R.string.pay_suc);
								status = "1";
							} else {
								RESPCODE = getString(R.string.pay_fali);
							}
							try {
								showPayDialog(status, RESPCODE);
							} catch (Exception e) {
								e.printStackTrace();
							}
							ProgressDialogOperate.dismissProgressDialog();
						}
					});
		}
	}

	// Receives the channel result that runPay sent with message code 100.
	Handler pay_handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
				case 100: // 支付回调
					runAliPayCallBack(msg);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	
	// Maps 1 to success, 0 to failure and any other code to cancel. ORDER_PAY is reloaded from
	// storage when the fragment was recreated while the page was open.
	public void runHebaoPayCallBack(int code){
		try {
			String status = "2"; // 支付失败
			String RESPCODE = "";
			if (code == 1) {
				RESPCODE = getString(R.string.pay_suc);
				status = "1";
			} else if (code == 0) {
				RESPCODE = getString(R.string.pay_fali);
			} else {
				RESPCODE = getString(R.string.pay_cancel);
			}
			if(ORDER_PAY==null){
				ORDER_PAY = JSONObject.parseObject(helper.getStringValue("ORDER_PAY"));
			}
			JSONObject jso = ORDER_PAY.getJSONObject("Data");
			payCallBackTask = new PayCallBackTask();
			payCallBackTask.execute(
					jso.getString("payOrdeNo"),
					jso.getString("tn"),
					jso.getString("payOrdeNo"),
					status,
					jso.getString("payAmount"),
					jso.getString("payment"),
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
							.format(new Date()).toString(), "", RESPCODE);
			showPayDialog(status, RESPCODE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Asks the server for the hebao result of the current payOrdeNo; the reply comes back to
	// handler as code 1008 and then goes to getHebaoPayCallBackSuccess.
	private void runHebaoPayCallBackTask() {
		if (hebaoPayCallBackTask == null) {
			ProgressDialogOperate.showProgressDialog(mContext, handler);
			hebaoPayCallBackTask = new HebaoPayCallBackTask(mContext, handler);
			String payordeno = null;
			try {
				JSONObject json_data = ORDER_PAY.getJSONObject("Data");
				payordeno = json_data.getString("payOrdeNo");
				String[] params = { payordeno };

				hebaoPayCallBackTask.execute(params);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	
	// 0 means success, -1 failure and -2 cancel; any other code keeps status "2" with empty text.
	// The tn argument is sent empty here.
	private void runWeixinPayCallBack(int errCode) {
		try {
			String status = "2"; // 支付失败
			String RESPCODE = "";
			if (errCode == 0) {
				RESPCODE = "支付成功";
				status = "1";
			} else if (errCode == -1) {
				RESPCODE = "支付失败";
			} else if (errCode == -2) {
				RESPCODE = "支付取消";
			}
			if (ORDER_PAY == null) {
				ORDER_PAY = JSONObject.parseObject(helper.getStringValue("ORDER_PAY"));
			}
			JSONObject jso = ORDER_PAY.getJSONObject("Data");
			payCallBackTask = new PayCallBackTask();
			payCallBackTask.execute(jso.getString("payOrdeNo"), "",
					jso.getString("payOrdeNo"), status,
					jso.getString("payAmount"), jso.getString("payment"),
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
							.format(new Date()).toString(), "", RESPCODE);
			showPayDialog(status, RESPCODE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Set when the zhaohang page is launched and cleared by checkZhaoHangPay on the next resume.
	boolean isCheckZhaohang = false;

	final void showPayDialog(String status, String RESPCODE) {
		// ORDER_PAY must already be set or restored; only ORDER_INFO falls back to storage here.
		JSONObject Data = ORDER_PAY.getJSONObject("Data");
		if (ORDER_INFO == null) {
			ORDER_INFO = JSONObject.parseObject(helper
					.getStringValue("ORDER_INFO"));
		}
		final String orderNo = Data.getString("payOrdeNo");
		final PayDialog payDialog = new PayDialog(mContext);
		// Not cancelable, so the dialog closes only through its buttons.
		payDialog.setCancelable(false);
		payDialog.setTvNameContent(ORDER_INFO.getString("consignee"));
		payDialog.setTvTelContent(ORDER_INFO.getString("phoneNumber"));
		payDialog.setTvAddressContent(ORDER_INFO.getString("deliveryAddress"));
		payDialog.setTvMoneyContent(mContext.getString(R.string.order_amount)
				+ String.valueOf(Data.getDouble("payAmount") / 100));
		payDialog.setTvOrderNoContent(Data.getString("payOrdeNo"));

		payDialog.setPositiveBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payDialog.cancel();
			}
		});
		// On success giftUrl is restored from storage if needed. With a gift URL, the second
		// button opens it; without one, that button just closes the dialog. Either way the other
		// button opens the order detail and the paid row leaves the unpaid list.
		if (status.equals("1")) {
			if (giftUrl == null) {
				giftUrl = helper.getStringValue("giftUrl");
			}
			payDialog.setFirstLineContent(mContext.getString(R.string.pay_suc));
			if (giftUrl != null && !giftUrl.equals("")) {
				if (RESPCODE != null
						&& RESPCODE.equals(mContext
								.getString(R.string.marketing))) {
					payDialog.setSecondLineContent(RESPCODE
							+ mContext.getString(R.string.word_pay_gift));
				} else {
					payDialog.setSecondLineContent(mContext
							.getString(R.string.check_order_detail)
							+ mContext.getString(R.string.word_pay_gift));
				}
				payDialog.setButtonNum(2);
				payDialog.setNegativeBtnListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								ActOrderInfo2.class);
						intent.putExtra("orderNo", orderNo);
						startActivity(intent);
						payDialog.cancel();
					}
				});
				payDialog.setPositiveBtnListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, WebActivity.class);
						intent.putExtra("url", giftUrl);
						startActivity(intent);
						payDialog.cancel();
					}
				});
				// 从待支付列表移除已支付订单
				mPayAdapter.remove(position);
			} else {
				if (RESPCODE != null
						&& RESPCODE.equals(mContext
								.getString(R.string.marketing))) {
					payDialog.setSecondLineContent(RESPCODE);
				} else {
					payDialog.setSecondLineContent(mContext
							.getString(R.string.check_order_detail));
				}

				payDialog.setButtonNum(2);

				payDialog.setNegativeBtnListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								ActOrderInfo2.class);
						intent.putExtra("orderNo", orderNo);
						startActivity(intent);
						payDialog.cancel();
					}
				});

				payDialog.setPositiveBtnListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						payDialog.cancel();
					}
				});

				// 从待支付列表移除已支付订单
				mPayAdapter.remove(position);
			}
		} else {
			// On failure or cancel, a single button closes the dialog and the row stays in the
			// list.
			payDialog.setImageBackground(R.drawable.btn_fail);
			payDialog.setFirstLineContent(mContext.getString(R.string.pay_fali));
			payDialog.setSecondLineContent(RESPCODE);
			payDialog.setButtonNum(1);
			payDialog.setPositiveBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					payDialog.cancel();
				}
			});
		}
		payDialog.show();
	}
}

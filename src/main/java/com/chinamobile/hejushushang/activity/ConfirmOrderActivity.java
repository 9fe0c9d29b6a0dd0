/*
 * Builds the order confirmation page from the "data" extra, keeping gift lines out of the
 * bought-line list, and shows a total that the adapter's observer recomputes on every change. The
 * address list and hedou balance load on start, and every task result arrives on the shared
 * handler keyed by msg.what. The first press of the button commits the order (CommitOrderTask, or
 * CommitOrderV3Task for activity orders). Its 208 reply stores ORDER and asks for pay info, and
 * that request's own 208 reply goes to pay. The chosen payer reports back through msg 100,
 * onActivityResult or the onResume query, and a paid order ends in showOrder.
 */
package com.chinamobile.hejushushang.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.http.HttpHelper;
import com.chinamobile.hejushushang.pay.PayOrder;
import com.chinamobile.hejushushang.pay.PayType;
import com.chinamobile.hejushushang.pay.ZTEPayFactory;
import com.chinamobile.hejushushang.task.CommitOrderTask;
import com.chinamobile.hejushushang.task.CommitOrderV3Task;
import com.chinamobile.hejushushang.task.GainPayInfoTask;
import com.chinamobile.hejushushang.task.GetAddressListTask;
import com.chinamobile.hejushushang.task.GetCurrentBalanceTask;
import com.chinamobile.hejushushang.task.PayCallBackTask;
import com.chinamobile.hejushushang.task.PublicAsyncTask;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.zenrario.okhttp.BaseResponseHandler;
import com.zenrario.okhttp.RequestParams;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单: the rows of ConfirmOrderActivity$ConfirmListAdapter over the lines of the "data" extra
 * (from the goods detail when isBuy, else from the cart), then commits the order and pays it.
 */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Row views held by the adapter's rows; rcpOrderView must be set before the contact dialog's
	 * button is pressed, since onClick forwards to it.
	 */
	ConfirmOrderActivity$PaymentModeView payModeView;
	ConfirmOrderActivity$ReceiptOrderView rcpOrderView;
	ConfirmOrderActivity$HeDouView hedouview;
	ConfirmOrderActivity$MiGuView miguview;
	ConfirmOrderActivity$MessageView msgView;
	ConfirmOrderActivity$ReceiverInfoView rcvInfoView;
	ConfirmOrderActivity$CardView cardView;
	/**
	 * Collects the choices made in the rows; calculatePrice rewrites hedou and migu on every
	 * refresh, so these always match the checked boxes.
	 */
	CommitMessage commitMessage = new CommitMessage();
	/** Data of the committed order; once set the rows are locked and the button pays this order. */
	JSONObject ORDER;
	/** All lines, gifts included, and the bought lines alone. */
	JSONArray cartListjJsonArray = new JSONArray(), mainListjJsonArray = new JSONArray();
	Toast mToast;
	boolean isBuy, isCommonReceiptCheck, isSpecialReceiptCheck, hasCommonReceipt, hedoucheck, migucheck, cardcheck;
	/** The payment modes the goods take; checkPay: a hebao or zhaohang page was opened. */
	boolean isSupportUnionpay = true, isSupportHebao = true, isSupportZhaoHang = true, checkPay;
	boolean haveAddress, haveDefaultAddress;
	/**
	 * userinfohedou is the balance truncated to whole hedou, and orderType, activityid and
	 * orderStyleid are copied from the intent into the commit unchanged.
	 */
	int userinfohedou, userInfoMigu, orderType, activityid, orderStyleid;
	/**
	 * goodsAmount is the goods sum plus the single highest postage, as set by calculatePrice and
	 * used by updateGoodsStatus as the hedou cap.
	 */
	double hedoumoney, migumoney, goodsAmount;
	/**
	 * hedouvalue and miguvalue hold typed digits; an empty string counts as zero in
	 * calculatePrice.
	 */
	String userinfohedouname = "和豆", hedouvalue = "", miguvalue = "", migu_num = "";
	/**
	 * productids joins the goodsid of each bought line with commas, for example "11,12" for two
	 * lines.
	 */
	String defaultNamePhone, defaultAddress, defaultAddressId, productids = "";
	LinearLayout contactInfoLinearLayout;
	Dialog contactDialog;
	private ConfirmOrderActivity$ConfirmListAdapter adapter;
	private TextView tv_confirm_total, tv_confirm_commit;
	/** Data of GainPayInfo for the payment under way. */
	private JSONObject payInfo;

	/** What the order is committed with. hedou and migu are the amounts now applied. */
	class CommitMessage {
		int payment, receiptType, hedou, migu;
		String leaveMessage = "", invoice = "";
		ConfirmOrderActivity$DiscountCoupon couponInfo;
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every reply ends the progress dialog first, whatever its code.
			ProgressDialogOperate.dismissProgressDialog();
			try {
				if (msg.what == 100) { // 支付宝: status in arg2, text in obj
					payResult(msg.arg2 == 9000, String.valueOf(msg.obj));
					return;
				}
				// Only code 100 carries a non-JSON object, so it is handled before this parse.
				JSONObject jo = msg.obj == null ? null : new JSONObject(msg.obj.toString());
				switch (msg.what) {
				case 188:
					setAddressList(jo.getJSONArray("Data"));
					break;
				case 403:
					hedoumoney = jo.getDouble("Data");
					// The cast drops the fraction, for example 12.9 becomes 12 usable hedou.
					userinfohedou = (int) hedoumoney;
					adapter.notifyDataSetChanged();
					break;
				// Both the commit and the pay-info tasks answer with 208; whether ORDER is already
				// set tells the two apart.
				case 208: // CommitOrder, then GainPayInfo of that order
					if (ORDER == null) {
						ORDER = jo.getJSONObject("Data");
						// From here on the button pays the same ORDER instead of committing a
						// second order.
						tv_confirm_commit.setText("去支付");
						adapter.notifyDataSetChanged();
						gainPayInfo();
					} else {
						pay(jo.getJSONObject("Data"));
					}
					break;
				case 189:
				case 209:
					adapter.showToast(jo.getString("Message"));
					break;
				case 0:
					adapter.showToast(getString(R.string.syserr));
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				adapter.showToast(getString(R.string.syserr));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_order);
		mContext = this;
		Intent intent = getIntent();
		isBuy = intent.getBooleanExtra("isBuy", false);
		orderType = intent.getIntExtra("orderType", 0);
		activityid = intent.getIntExtra("activityid", 0);
		orderStyleid = intent.getIntExtra("orderStyleid", 0);
		try {
			cartListjJsonArray = new JSONArray(intent.getStringExtra("data"));
			for (int i = 0; i < cartListjJsonArray.length(); i++) {
				JSONObject line = cartListjJsonArray.getJSONObject(i);
				// Lines of type "2" stay only in cartListjJsonArray, so they are not priced, not
				// counted in productids and not sent as cart ids.
				if (!"2".equals(line.optString("type"))) {
					mainListjJsonArray.put(line);
					productids += (productids.length() > 0 ? "," : "") + line.getString("goodsid");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.tv_title_name)).setText("确认订单");
		findViewById(R.id.iv_title_back).setOnClickListener(this);
		tv_confirm_total = (TextView) findViewById(R.id.tv_confirm_total);
		tv_confirm_commit = (TextView) findViewById(R.id.tv_confirm_commit);
		tv_confirm_commit.setOnClickListener(this);
		contactInfoLinearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_contact_service, null);
		contactInfoLinearLayout.findViewById(R.id.tv_dialog_contact).setOnClickListener(this);
		contactDialog = new Dialog(this);
		contactDialog.setContentView(contactInfoLinearLayout);
		adapter = new ConfirmOrderActivity$ConfirmListAdapter(this);
		// Every change of the rows refreshes the total.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				calculatePrice();
			}
		});
		((ListView) findViewById(R.id.lv_confirm_order)).setAdapter(adapter);
		// Shows the total at once, before any row has changed.
		calculatePrice();
		ProgressDialogOperate.showProgressDialog(this, handler);
		new GetAddressListTask(this, handler).execute();
		new GetCurrentBalanceTask(this, handler).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			finish();
			break;
		case R.id.tv_dialog_contact:
			rcpOrderView.tv_contact_service.performClick();
			break;
		case R.id.tv_confirm_commit:
			// After a commit, pressing again only requests pay info for the same ORDER, so a
			// failed or cancelled payment can be retried.
			if (ORDER == null) {
				commitOrder();
			} else {
				gainPayInfo();
			}
			break;
		default:
			break;
		}
	}

	/** Sums the lines (postage once, the highest), less coupon, hedou and migu; the server's amount once committed. */
	void calculatePrice() {
		double goods = 0, postage = 0;
		for (int i = 0; i < mainListjJsonArray.length(); i++) {
			JSONObject line = mainListjJsonArray.optJSONObject(i);
			goods += line.optDouble("currentPrice", 0) * line.optInt("goodsnum", 0);
			postage = Math.max(postage, line.optDouble("postage", 0));
		}
		goodsAmount = goods + postage;
		commitMessage.hedou = hedoucheck && hedouvalue.length() > 0 ? Integer.parseInt(hedouvalue) : 0;
		commitMessage.migu = migucheck && miguvalue.length() > 0 ? Integer.parseInt(miguvalue) : 0;
		double total = goodsAmount - commitMessage.hedou - commitMessage.migu
				- (useCard() ? Double.parseDouble(commitMessage.couponInfo.amount) : 0);
		// Once committed, the server's RealAmount replaces the local sum; if it is missing, the
		// local total stays.
		if (ORDER != null) {
			total = ORDER.optDouble("RealAmount", total);
		}
		// A negative total is shown as 0.00.
		tv_confirm_total.setText("实付款：" + getString(R.string.rmb) + String.format("%.2f", Math.max(total, 0)));
	}

	/** The hedou to use stays within what the goods cost. */
	void updateGoodsStatus() {
		// Example: hedouvalue "50" with goodsAmount 33.5 becomes "33", because the cap is the
		// amount truncated to whole units.
		if (hedoucheck && hedouvalue.length() > 0 && Integer.parseInt(hedouvalue) > (int) goodsAmount) {
			hedouvalue = String.valueOf((int) goodsAmount);
		}
	}

	/** A special receipt is issued through customer service: shows its contact. */
	void grantPayment() {
		contactDialog.show();
	}

	/** The receipt title is asked for only while the common receipt is chosen. */
	void inputResult() {
		rcpOrderView.et_common_receipt.setVisibility(rcpOrderView.commonReceiptCheckBox.isChecked() ? View.VISIBLE : View.GONE);
	}

	/** Keeps the typed message and receipt title in commitMessage. */
	void saveChoice() {
		if (msgView != null) {
			commitMessage.leaveMessage = msgView.messageEditText.getText().toString();
		}
		if (rcpOrderView != null) {
			commitMessage.invoice = rcpOrderView.et_common_receipt.getText().toString();
		}
	}

	private boolean useCard() {
		return commitMessage.couponInfo != null && cardcheck;
	}

	private void commitOrder() {
		// The typed message and title are read into commitMessage before the checks, so the commit
		// carries the latest text.
		saveChoice();
		// Checks run in this order and only the first failing one is shown: address, then payment,
		// then receipt title.
		if (!haveDefaultAddress) {
			adapter.showToast(getString(R.string.empty_address));
		} else if (commitMessage.payment == 0) {
			adapter.showToast(getString(R.string.choosepaytype));
		} else if (isCommonReceiptCheck && !hasCommonReceipt) {
			adapter.showToast("请输入发票抬头");
		} else {
			try {
				JSONObject data = new JSONObject();
				// A direct buy sends the full lines, gifts included; a cart order sends only the
				// ids of the bought lines.
				if (isBuy) {
					data.put("products", cartListjJsonArray);
				} else {
					JSONArray ids = new JSONArray();
					for (int i = 0; i < mainListjJsonArray.length(); i++) {
						ids.put(mainListjJsonArray.getJSONObject(i).getString("id"));
					}
					data.put("cartIds", ids);
				}
				data.put("consignee_id", defaultAddressId).put("payment", commitMessage.payment)
						.put("leaveMessage", commitMessage.leaveMessage).put("receiptType", commitMessage.receiptType)
						.put("invoice", commitMessage.invoice).put("hedou", commitMessage.hedou).put("migu", commitMessage.migu)
						.put("orderType", orderType).put("activityid", activityid).put("orderStyleid", orderStyleid);
				if (useCard()) {
					data.put("couponCode", commitMessage.couponInfo.couponCode);
				}
				ProgressDialogOperate.showProgressDialog(this, handler);
				// Activity orders go to the V3 path.
				PublicAsyncTask task = activityid == 0 ? new CommitOrderTask(this, handler) : new CommitOrderV3Task(this, handler);
				task.execute(data.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void gainPayInfo() {
		ProgressDialogOperate.showProgressDialog(this, handler);
		// Requires ORDER to be set; the pay order number and the chosen payment decide what the
		// server returns.
		new GainPayInfoTask(this, handler).execute(ORDER.optString("payOrdeNo"), String.valueOf(commitMessage.payment));
	}

	/** Hands the pay info to the payer of the chosen payment; its result comes back in payResult. */
	private void pay(JSONObject data) throws JSONException {
		// Kept for onResume and payResult, which report on this payment later.
		payInfo = data;
		PayOrder order = PayOrder.parse(JSON.parseObject(data.toString()));
		int payment = data.getInt("payment");
		// An order the server already reports as 3003 skips payment and opens its detail.
		if ("3003".equals(data.optString("status"))) { // already paid
			showOrder();
		} else if (payment == 105 || payment == 202) { // their pages; the payment is looked up on return
			checkPay = true;
			startActivity(payment == 105 ? new Intent(this, WebActivity.class).putExtra("url", data.optString("frontUrl"))
					: new Intent(this, zhaohangWebActivity.class).putExtra("Content", data.optString("Content")));
		} else if (payment == 14) {
			order.setPayType(PayType.ALIPAY);
			// Only this payer gets the handler, so its result comes back as message 100.
			ZTEPayFactory.getPay(PayType.ALIPAY).pay(this, new WeakReference<Handler>(handler), order, false);
		} else if (TextUtils.isEmpty(order.getTn())) {
			adapter.showToast(data.optString("payReamrk"));
		} else {
			// Any payment other than 16 that reaches here goes to the union payer; its result and
			// that of 16 are read from the pay_result extra in onActivityResult.
			PayType type = payment == 16 ? PayType.WEIXIN : PayType.UNIONPAY;
			order.setPayType(type);
			ZTEPayFactory.getPay(type).pay(this, null, order, false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (checkPay) {
			// Cleared before the query, so a later resume does not ask again for the same payment.
			checkPay = false;
			RequestParams params = new RequestParams();
			params.put("orderno", payInfo.optString("payOrdeNo"));
			HttpHelper.loadHttpData("/OrderServer/Order/QueryOrderPayInfo", params, new BaseResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String response) {
					// Only the exact body "true" counts as paid.
					if ("true".equals(response)) {
						showOrder();
					} else {
						adapter.showToast(getString(R.string.pay_fali));
					}
				}
			});
		}
	}

	/** Reports the payer's result to the server, then a paid order opens its detail. */
	private void payResult(final boolean paid, String text) {
		adapter.showToast(text);
		try {
			new PayCallBackTask() {
				@Override
				protected void onPostExecute(String res) {
					super.onPostExecute(res);
					// The detail opens only after the report finishes, and only for a paid result.
					if (paid) {
						showOrder();
					}
				}
			}.execute(payInfo.getString("payOrdeNo"), payInfo.optString("tn"), payInfo.getString("payOrdeNo"), paid ? "1" : "2",
					payInfo.getString("payAmount"), payInfo.getString("payment"),
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "", text);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void showOrder() {
		// Opens the committed order's detail and closes this page, so the confirmation cannot be
		// submitted again.
		startActivity(new Intent(this, ActOrderInfo2.class).putExtra("orderNo", ORDER.optString("orderNo")));
		finish();
	}

	/** Shows the default address of the list, else its first one. */
	void setAddressList(JSONArray list) throws JSONException {
		JSONObject pick = null;
		for (int i = 0; i < list.length(); i++) {
			// The first entry is taken as a fallback, and each entry marked "1" replaces it; with
			// several marked, the last one wins. Example: [A, B marked, C] picks B.
			if (pick == null || "1".equals(list.getJSONObject(i).optString("isdefult"))) {
				pick = list.getJSONObject(i);
			}
		}
		haveAddress = haveDefaultAddress = pick != null;
		if (pick != null) {
			setAddress(pick);
		} else {
			// An empty list clears the id, so commitOrder refuses with the empty-address message.
			defaultAddressId = null;
			adapter.notifyDataSetChanged();
		}
	}

	void setAddress(JSONObject address) throws JSONException {
		haveAddress = haveDefaultAddress = true;
		defaultAddressId = address.getString("consignee_id");
		defaultNamePhone = address.getString("receiveUserName") + "  " + address.getString("receiveUserTel");
		defaultAddress = address.getString("provice") + address.getString("city") + address.getString("deliveryArea")
				+ address.getString("deliveryAddress");
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Checked in this order: payer result, chosen coupon, chosen address, then a bare
			// RESULT_OK.
			if (data != null && data.hasExtra("pay_result")) { // 银联, 微信
				String result = data.getStringExtra("pay_result");
				// "success" counts as paid; "cancel" and any other text are reported as unpaid
				// with their own message.
				payResult("success".equalsIgnoreCase(result), getString("success".equalsIgnoreCase(result) ? R.string.pay_suc
						: "cancel".equalsIgnoreCase(result) ? R.string.pay_cancel : R.string.pay_fali));
			} else if (data != null && data.hasExtra("card")) {
				JSONObject card = new JSONObject(data.getStringExtra("card"));
				commitMessage.couponInfo = new ConfirmOrderActivity$DiscountCoupon(this);
				commitMessage.couponInfo.amount = card.getString("amount");
				commitMessage.couponInfo.couponCode = card.getString("couponCode");
				// Choosing a coupon also checks it, so useCard applies its amount on the next
				// refresh.
				cardcheck = true;
				adapter.notifyDataSetChanged();
			} else if (data != null && data.hasExtra("address")) {
				// One address from the list, or the whole list answered by a save.
				JSONObject address = new JSONObject(data.getStringExtra("address"));
				if (address.has("Data")) {
					setAddressList(address.getJSONArray("Data"));
				} else {
					setAddress(address);
				}
			} else if (resultCode == RESULT_OK) { // the address shown was deleted there
				// Reloads the list so the page falls back to the remaining default or first
				// address, or to none.
				new GetAddressListTask(this, handler).execute();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

/*
 * Shows the full details of one order: buyer contact, delivery address, one row per product,
 * totals, profit, points, times and a link to shipping details. The order JSON either arrives in
 * the Intent under "order_info" with "load_info" false, or is fetched by a GetOrderTask whose
 * reply comes back through the handler. Both paths end in initOrderInfo, which fills the views.
 * onCreate calls initView before initValue because initValue sets the title and may fill the views
 * at once. getOrderTask works as a running flag: non-null means a fetch is under way, and
 * stopAllTask cancels it and clears it.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.task.GetOrderTask;
import com.chinamobile.hejushushang.util.DownloadImageFile;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.VpAux;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoActivity extends FragmentActivity implements View.OnClickListener {

    private int orderid;
    private int order_type;
    private String order_No;

    private LinearLayout ll_poduct_goods;
    private LinearLayout ll_shipinfo;

    private TextView tv_type_title;
    private TextView tv_orderDescription;
    private TextView tv_paymentTime;
    private TextView tv_orderedTime;
    private TextView tvOrderProfit;
    private TextView tvOrderIntegral;
    private TextView tv_ordersOffers;
    private TextView tv_shippingRates;
    private TextView tv_totalPrice;
    private TextView tv_consignee;
    private TextView tv_buyerRemark;
    private TextView tv_deliveryAddress;

    /**
     * The default is true when the extra is absent, so the screen fetches from the server unless
     * the launcher says otherwise.
     */
    private boolean mLoadInfo = false;

    TextView tv_orderCode, tv_phoneNumber;
    private TextView tv_shipinfo;
    private TextView tv_shipdetail;
    /**
     * Set by initOrderInfo and read when the shipping-detail link is tapped; an empty value hides
     * the shipping section.
     */
    String orderStatusUrl;


    GetOrderTask getOrderTask = null;
    Context mContext = null;


    /**
     * Runs on the main thread with the replies that GetOrderTask posts. When obj is non-null it is
     * parsed first, and any ResultCode other than 1000 toasts the server's Message, stops the task
     * and returns without looking at message.what. When obj is null that check is skipped and json
     * stays null.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            JSONObject json = null;
            ProgressDialogOperate.dismissProgressDialog();
            super.handleMessage(message);
            try {
                ProgressDialogOperate.dismissProgressDialog();
                if (message.obj != null) {
                    json = new JSONObject(message.obj.toString());
                    if (json.getInt("ResultCode") != 1000) {
                        Toast.makeText(mContext, json.getString("Message"), Toast.LENGTH_SHORT).show();
                        stopAllTask();
                        return;
                    }
                }

                // what 0 reports a system error and 155 only stops the task. For 26, getOrderTask
                // is cleared before the parsed reply goes to initOrderInfo, so a later
                // runGetOrderTask can start a new fetch.
                switch (message.what) {
                    case 0:
                        stopAllTask();
                        Toast.makeText(OrderInfoActivity.this, getString(R.string.system_error), Toast.LENGTH_SHORT).show();
                        break;
                    case 26:
                        getOrderTask = null;
                        initOrderInfo(json);
                        break;
                    case 155:
                        stopAllTask();
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(mContext, getString(R.string.system_error), Toast.LENGTH_SHORT).show();
                stopAllTask();
            }
        }
    };


    private void destoryImageBackGround() {
        VpAux.destroyView(this);
    }

    /**
     * Expects json.Data to hold a customer object, a productList array and the order fields. Any
     * missing key throws JSONException to the caller, while the views already filled keep their
     * new text. It is called from the handler or directly from initValue with the reply passed in
     * the Intent.
     */
    final void initOrderInfo(JSONObject json) throws JSONException {
        JSONObject json_data = json.getJSONObject("Data");

        JSONObject json_customer = json_data.getJSONObject("customer");
        tv_consignee.setText("" + json_customer.getString("consignee"));
        tv_phoneNumber.setText("" + json_customer.getString("phoneNumber"));
        // The number is read from the view at click time, so the dialog uses whatever text is
        // shown, and blank or whitespace-only text does nothing.
        tv_phoneNumber.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String s = tv_phoneNumber.getText().toString();
                if (s.trim().length() == 0) {
                    return;
                }
                // The positive button places a call with the CALL action, which needs the
                // phone-call permission. The negative button opens an SMS composer addressed to
                // the same number.
                new AlertDialog.Builder(v.getContext())
                        .setTitle(getString(R.string.call) + s)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton(getString(R.string.call), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + s));
                                startActivity(intent);
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        }).setNegativeButton(
                        getString(R.string.send_sms),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                Uri smsToUri = Uri.parse("smsto:" + s);
                                Intent intent = new Intent(
                                        android.content.Intent.ACTION_SENDTO,
                                        smsToUri);
                                startActivity(intent);
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        }).show();
            }
        });

        tv_buyerRemark.setText(getString(R.string.buyerRemark) + json_customer.getString("buyerRemark"));

        tv_deliveryAddress.setText(getString(R.string.addr) + json_customer.getString("deliveryAddress"));

        JSONArray array_productList = json_data.getJSONArray("productList");

        // Each product inflates its own row and appends it to ll_poduct_goods. Rows are only ever
        // appended, so this method expects to run once per screen.
        for (int i = 0; i < array_productList.length(); i++) {
            JSONObject json_productList = array_productList.getJSONObject(i);

            View view = LayoutInflater.from(this).inflate(R.layout.product_item_xml_c, null);
            TextView tv_productName = (TextView) view.findViewById(R.id.tv_product_name);
            TextView tv_productPrice = (TextView) view.findViewById(R.id.tv_product_price);
            TextView tv_quantity = (TextView) view.findViewById(R.id.tv_product_quantity);
            ImageView img_product = (ImageView) view.findViewById(R.id.product_image);
            tv_productName.setText(json_productList.getString("productName"));
            tv_productPrice.setText(json_productList.getString("productPrice"));
            tv_quantity.setText(json_productList.getString("quantity"));
            String imageURL = json_productList.getString("productImage");
            DownloadImageFile imagedowndload = new DownloadImageFile();
            // The ImageView is tagged with its own URL, then DownloadImageFile.loadimage gets both
            // the URL and the view to fill.
            img_product.setTag(imageURL);
            imagedowndload.loadimage(null, imageURL, img_product);

            ll_poduct_goods.addView(view);
        }

        tv_totalPrice.setText("" + json_data.getString("totalPrice"));//合计
        tv_shippingRates.setText("" + json_data.getString("shippingRates"));//运费
        tv_ordersOffers.setText("" + json_data.getString("ordersOffers"));//优惠
        tv_orderCode.setText("" + json_data.getString("orderNo"));//单号
        tvOrderProfit.setText("" + json_data.getString("profit"));//收益
        tvOrderIntegral.setText("" + json_data.getString("integral"));//积分
        tv_orderedTime.setText("" + json_data.getString("orderedTime"));//下单时间
        tv_paymentTime.setText("" + json_data.getString("paymentTime"));//支付时间
        tv_orderDescription.setText("" + json_data.getString("orderDescription"));
        // Both null and an empty string count as no tracking link: the shipping section is then
        // hidden, and its detail link cannot be tapped.
        orderStatusUrl = json_data.getString("orderStatusUrl");
        if (orderStatusUrl == null || "".equals(orderStatusUrl)) {
            ll_shipinfo.setVisibility(View.GONE);
        }
    }

    // big TitleBar
    private void initTitleBar() {
        TextView tvTopTitle = (TextView) findViewById(R.id.top_title);
        tvTopTitle.setText(R.string.order_detail);
        LinearLayout back = (LinearLayout) findViewById(R.id.top_back_ll);
        back.setOnClickListener(this);
        back.setVisibility(View.VISIBLE);
    }


    /**
     * The Intent must carry extras, because getExtras is used without a null check. order_type
     * picks the header text: 1, 2 and 3 each have their own string, 4 and 5 share one, and any
     * other value leaves the title as laid out.
     */
    @SuppressWarnings("deprecation")
    private void initValue() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        orderid = bundle.getInt("orderid");
        order_No = bundle.getString("orderNo");
        order_type = bundle.getInt("order_type");
        switch (order_type) {
            case 1:
                tv_type_title.setText(getString(R.string.qrcode_waiting_for_order_payment));
                break;
            case 2:
                tv_type_title.setText(getString(R.string.qrcode_order_shipping));
                break;
            case 3:
                tv_type_title.setText(getString(R.string.qrcode_wait_for_order_shipment));
                break;
            case 4:
                tv_type_title.setText(getString(R.string.commission_status_been_settled));
                break;
            case 5:
                tv_type_title.setText(getString(R.string.commission_status_been_settled));
                break;
            default:
                break;
        }
        mLoadInfo = bundle.getBoolean("load_info", true);

        // With load_info false, the JSON string under "order_info" is parsed and shown at once. If
        // that string is missing or fails to parse, the catch falls back to a server fetch, just
        // as when load_info is true.
        try {
            if (mLoadInfo == false) {
                String order_info = bundle.getString("order_info");
                JSONObject json = new JSONObject(order_info);
                initOrderInfo(json);
            } else {
                runGetOrderTask();
            }
        } catch (Exception e) {
            runGetOrderTask();
        }

    }

    /**
     * 初始化界面
     */
    private void initView() {
        tv_type_title = (TextView) findViewById(R.id.tv_type_title);
        tv_orderDescription = (TextView) findViewById(R.id.tv_orderDescription);
        tv_paymentTime = (TextView) findViewById(R.id.tv_paymentTime);
        tv_orderedTime = (TextView) findViewById(R.id.tv_orderedTime);
        tv_orderCode = (TextView) findViewById(R.id.tv_orderCode);
        tvOrderProfit = (TextView) findViewById(R.id.tv_orderProfit);
        tvOrderIntegral = (TextView) findViewById(R.id.tv_orderIntegral);
        tv_ordersOffers = (TextView) findViewById(R.id.tv_orders_offers);
        tv_shippingRates = (TextView) findViewById(R.id.tv_shipping_rates);
        tv_totalPrice = (TextView) findViewById(R.id.tv_sub_total);
        tv_consignee = (TextView) findViewById(R.id.tv_consignee);
        tv_phoneNumber = (TextView) findViewById(R.id.tv_phone_number);
        tv_buyerRemark = (TextView) findViewById(R.id.tv_buyerRemark);
        tv_deliveryAddress = (TextView) findViewById(R.id.tv_delivery_address);
        ll_poduct_goods = (LinearLayout) findViewById(R.id.ll_goods);
        ll_shipinfo = (LinearLayout) findViewById(R.id.ll_shipinfo);
        tv_shipinfo = (TextView) findViewById(R.id.tv_shipinfo);
        tv_shipdetail = (TextView) findViewById(R.id.tv_detail_shipinfo);
        // Making the detail link focusable and requesting focus gives it the initial focus when
        // the screen opens.
        tv_shipdetail.setFocusable(true);
        tv_shipdetail.setFocusableInTouchMode(true);
        tv_shipdetail.requestFocus();
        tv_shipdetail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // WebActivity gets the tracking URL plus a title built from the order code on
                // screen, which is the value initOrderInfo wrote.
                Intent intent = new Intent(OrderInfoActivity.this, WebActivity.class);
                intent.putExtra("url", orderStatusUrl);
                intent.putExtra("info", getString(R.string.shipping_information)
                        + tv_orderCode.getText().toString()
                        + getString(R.string.shipping_information_str));
                startActivity(intent);
            }
        });
        tv_orderCode.setLongClickable(true);
        tv_orderCode.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            @SuppressLint("NewApi")
            public boolean onLongClick(View v) {
                Toast.makeText(OrderInfoActivity.this,
                        getString(R.string.copy_order_code),
                        Toast.LENGTH_SHORT).show();
                // Copies the order code as shown to the clipboard. Returning false leaves the long
                // press unconsumed for any other handlers.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(tv_orderCode.getText().toString());
                return false;
            }
        });

    }


    /**
     * Runs only one fetch at a time, and a call while getOrderTask is non-null does nothing. The
     * progress dialog is tied to the handler, and the task is given order_No as text, so a null
     * order_No is sent as the string "null".
     */
    private void runGetOrderTask() {
        if (getOrderTask == null) {
            ProgressDialogOperate.showProgressDialog(mContext, handler);

            getOrderTask = new GetOrderTask(this, handler);
            String[] number = {order_No + ""};
            getOrderTask.execute(number);
        }
    }

    /**
     * Cancels with interruption and clears the field so that runGetOrderTask can start again. It
     * does nothing when no task is held.
     */
    final void stopAllTask() {
        if (getOrderTask != null) {
            getOrderTask.cancel(true);
            getOrderTask = null;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_info_xml_c);
        mContext = this;
        initTitleBar();
        initView();
        initValue();
    }

    /**
     * Clears image views through VpAux and cancels any running fetch before the base teardown.
     */
    @Override
    protected void onDestroy() {
        destoryImageBackGround();
        stopAllTask();
        super.onDestroy();
    }

    /**
     * Only the title bar's back area is handled here, and it acts like the system back key.
     */
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.top_back_ll:
                this.onBackPressed();
                break;
        }

    }

    private void modifyFont() {
    }

}

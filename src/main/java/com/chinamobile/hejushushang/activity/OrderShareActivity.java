/*
 * Shows a short summary of one order for sharing: total price, profit, order number and the first
 * product's image. initValue starts a GetOrderTask with the "orderid" extra, and the handler
 * stores the reply in JSON_ORDER. For what 26, handlerOrder fills the views from JSON_ORDER when
 * its result code is accepted, and records the image and preview URLs. Tapping the image opens
 * OrderInfoActivity with the stored JSON so that it need not fetch again, and the share button
 * passes the preview URL and image to ShareSdkUtils.onShare.
 */
package com.chinamobile.hejushushang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.share.ShareSdkUtils;
import com.chinamobile.hejushushang.task.GetOrderTask;
import com.chinamobile.hejushushang.util.DownloadImageFile;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.VpAux;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderShareActivity extends FragmentActivity {
    private String orderid;
    private int order_type;
    private Context mContext = null;

    TextView tv_order_info, tv_order_rebate, tv_order_price, tv_order_share;
    ImageView img_product = null;

    /**
     * Holds the latest parsed reply and is reset to null at the start of each handled message;
     * onPreview and onShare treat null as no data.
     */
    JSONObject JSON_ORDER = null;

    GetOrderTask getOrderAsyncTask = null;


    private void destoryImageBackGround() {
        VpAux.destroyView(this);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.img_product_number:
                    onPreview();
                    break;
                case R.id.tv_order_share:
                    onShare();
                    break;
                default:
                    break;
            }
        }
    };
    private String shareUrl;

    /**
     * Parses obj whenever it is present without checking ResultCode. That check happens only in
     * handlerOrder, for what 26.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            ProgressDialogOperate.dismissProgressDialog();
            try {
                JSON_ORDER = null;
                if (message.obj != null) {
                    JSON_ORDER = new JSONObject(message.obj.toString());
                }
                switch (message.what) {
                    case 0:
                        stopAllTask();
                        Toast.makeText(OrderShareActivity.this, getString(R.string.system_error), Toast.LENGTH_SHORT).show();
                        break;
                    case 26:
                        getOrderAsyncTask = null;
                        handlerOrder();
                        break;
                    case 155:
                        stopAllTask();
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(OrderShareActivity.this, getString(R.string.system_error), Toast.LENGTH_SHORT).show();
                stopAllTask();
            }
        }
    };
    private String imageUrl;

    /**
     * Accepts the reply only when ResultCode reads as "1000" and Data, as text, is longer than
     * five characters and is not "null"; otherwise the server's Message is toasted. For example, a
     * Data of "{}" has length 2 and is rejected. Only the first productList entry is used, so an
     * empty list throws and lands in the catch with the generic error.
     */
    final void handlerOrder() {
        try {
            if ("1000".equals(JSON_ORDER.getString("ResultCode")) && (JSON_ORDER.getString("Data").length() > 5)
                    && !(JSON_ORDER.getString("Data").equalsIgnoreCase("null"))) {
                JSONObject jsdata = JSON_ORDER.getJSONObject("Data");
                tv_order_price.setText(getString(R.string.yuan) + jsdata.getString("totalPrice"));
                tv_order_rebate.setText(getString(R.string.yuan) + jsdata.getString("profit"));
                tv_order_info.setText(getString(R.string.orderNumber) + jsdata.getString("orderNo"));
                JSONArray productList = jsdata.getJSONArray("productList");
                JSONObject product = productList.getJSONObject(0);
                imageUrl = product.getString("productImage");
                shareUrl = product.getString("previewUrl");
                DownloadImageFile imagedowndload = new DownloadImageFile();
                img_product.setTag(imageUrl);
                imagedowndload.loadimage(null, imageUrl, img_product);

            } else {
                Toast.makeText(this, JSON_ORDER.getString("Message"), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e1) {
            e1.printStackTrace();
            Toast.makeText(this, getString(R.string.system_error), Toast.LENGTH_SHORT).show();
            stopAllTask();
        }
    }

    /**
     * Without extras it only toasts and starts no fetch, so JSON_ORDER stays null and both actions
     * report no data.
     */
    private void initValue() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            orderid = bundle.getString("orderid");
            order_type = bundle.getInt("order_type");

            // The dialog is shown before the fetch starts, and the handler dismisses it on any
            // reply.
            ProgressDialogOperate.showProgressDialog(this, handler);

            runGetOrderAsyncTask();
        } else {
            Toast.makeText(this, getString(R.string.nodata), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        img_product = (ImageView) findViewById(R.id.img_product_number);
        tv_order_info = (TextView) findViewById(R.id.tv_order_info);
        tv_order_price = (TextView) findViewById(R.id.tv_order_price);
        tv_order_rebate = (TextView) findViewById(R.id.tv_order_rebate);
        tv_order_share = (TextView) findViewById(R.id.tv_order_share);
        tv_order_share.setOnClickListener(clickListener);
        img_product.setOnClickListener(clickListener);
    }

    /**
     * Passes the whole reply rather than just Data, because OrderInfoActivity.initOrderInfo reads
     * Data itself, and load_info false makes it parse this string instead of fetching. If the
     * stored reply lacks Data, that parse fails and OrderInfoActivity falls back to its own fetch.
     */
    final void onPreview() {
        if (JSON_ORDER == null) {
            Toast.makeText(this, getString(R.string.nodata), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, OrderInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("order_type", order_type);
        bundle.putString("order_info", JSON_ORDER.toString());
        bundle.putBoolean("load_info", false);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The null check covers only JSON_ORDER, while shareUrl and imageUrl are set only by an
     * accepted handlerOrder. Any exception from sharing is printed and otherwise ignored.
     */
    final void onShare() {
        try {
            if (JSON_ORDER == null) {
                Toast.makeText(this, getString(R.string.nodata), Toast.LENGTH_SHORT).show();
                return;
            }
            String mes = "亲，给您分享我的成功订单!";
            ShareSdkUtils.onShare(mContext, -1L, mes, shareUrl, imageUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only one fetch at a time, guarded by the null field; String.valueOf turns a null
     * orderid into the string "null".
     */
    private void runGetOrderAsyncTask() {
        if (getOrderAsyncTask == null) {
            getOrderAsyncTask = new GetOrderTask(this, handler);
            getOrderAsyncTask.execute(new String[]{String.valueOf(orderid)});
        }
    }

    /**
     * Cancels with interruption and clears the field so a new fetch can start; it does nothing
     * when no task is held.
     */
    final void stopAllTask() {
        if (getOrderAsyncTask != null) {
            getOrderAsyncTask.cancel(true);
            getOrderAsyncTask = null;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_share_activity_xml);
        mContext = this;
        initView();
        initValue();
    }

    /**
     * Cancels any running fetch first, then clears image views through VpAux, before the base
     * teardown.
     */
    @Override
    protected void onDestroy() {
        stopAllTask();
        destoryImageBackGround();
        super.onDestroy();
    }
}

/*
 * Shows the coupon list, loaded once by a GetMyCouponListTask at creation, with pulling turned
 * off. The task reports to mHandler; code 1015 passes the response to refreshGainMyCoupon. When
 * ResultCode is "1000" and Data is a non-empty array, that method hands Data to the adapter;
 * otherwise it shows the server's Message. Every message dismisses the progress dialog and clears
 * the task. A click on tv_go_lijishiyong reads the coupon JSON from the view's tag. It then either
 * starts ActMain on tab 1 or opens the coupon's url in MyCardActivity.
 */
package com.chinamobile.hejushushang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.adapter.ShangQuanYouHuiQuanAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.chinamobile.hejushushang.task.GetMyCouponListTask;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShangQuanYouHuiQuanManageActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "ShangQuanYouHuiQuanManageActivity";
    private PullToRefreshListView lv_pull;
    private ShangQuanYouHuiQuanAdapter mAdapter;
    private ListView mListView;
    private LinearLayout ll_back;
    private TextView tv_top_title;
    private JSONArray mJsonArray = new JSONArray();
    private GetMyCouponListTask getMyCouponListTask;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Dismissed first for every message code, including codes the switch ignores.
                ProgressDialogOperate.dismissProgressDialog();
                switch (msg.what) {
                    case 0:
                        Toast.makeText(mContext, getString(R.string.activity_memberInfo_handler_connet_error), Toast.LENGTH_SHORT).show();
                        break;
                    case 1015:
                        refreshGainMyCoupon(msg.obj);
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
                Toast.makeText(mContext, getString(R.string.activity_memberInfo_handler_connet_error), Toast.LENGTH_SHORT).show();
            } finally {
                // The finally block clears the task after every message, failed ones included, so
                // runGainMyCouponTask can start a new load.
                stopGainMyCouponTask();
            }
        }

        ;
    };


    private void initValue() {
        runGainMyCouponTask();

    }

    protected void initTopView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        ll_back.setVisibility(View.VISIBLE);
        tv_top_title.setVisibility(View.VISIBLE);
        ll_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_top_title.setText(R.string.activity_shangquanyouhuiquan_manage_title);
    }

    private void initView() {
        lv_pull = (PullToRefreshListView) findViewById(R.id.lv_pull);
        // Both pull gestures are off, so the list loads only through initValue at creation.
        lv_pull.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView = lv_pull.getRefreshableView();
        // ll_none shows whenever the adapter has no rows, including before the first response.
        mListView.setEmptyView(findViewById(R.id.ll_none));
        mAdapter = new ShangQuanYouHuiQuanAdapter(this, mJsonArray);
        mListView.setAdapter(mAdapter);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shangquanyouhuiquan_manage);
        mContext = ShangQuanYouHuiQuanManageActivity.this;
        initTopView();
        initView();
        initValue();
    }

    private void runGainMyCouponTask() {
        // Guard and dialog sit together, so a call while a load is pending neither starts a second
        // task nor reopens the dialog.
        if (getMyCouponListTask == null) {
            ProgressDialogOperate.showProgressDialog(mContext);
            getMyCouponListTask = new GetMyCouponListTask(mContext, mHandler);
            getMyCouponListTask.execute();
        }
    }

    final void stopGainMyCouponTask() {
        if (getMyCouponListTask != null) {
            getMyCouponListTask.cancel(true);
            getMyCouponListTask = null;
        }
    }

    /**
     * 刷新我的优惠券
     */
    protected void refreshGainMyCoupon(Object obj) {
        if (null != obj) {
            try {
                JSONObject jsonObject = new JSONObject(obj.toString());
                if (jsonObject.getString("ResultCode").equals("1000")) {
                    // Data is read as text first: a JSON null gives "null" and an empty array "[]"
                    // has length 2, so both fall to the Message toast; non-array text longer than
                    // five characters makes getJSONArray throw, which the empty catch drops,
                    // keeping the old list.
                    if (!jsonObject.getString("Data").equalsIgnoreCase("null") && jsonObject.getString("Data").length() > 5) {
                        mJsonArray = jsonObject.getJSONArray("Data");
                        mAdapter.setData(mJsonArray);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(mContext, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A missing Message key makes getString throw, and the empty catch drops it,
                    // so nothing is shown.
                    Toast.makeText(mContext, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException ex) {
            }
        }
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.tv_go_lijishiyong:
                // Expects the clicked view's tag to be a coupon JSONObject; any other tag fails
                // the cast.
                onJumProduct((JSONObject) arg0.getTag());
                break;
        }
    }

    private void onJumProduct(JSONObject jsonObject) {
        try {
            // Only Status "1" leads anywhere; other statuses do nothing, and a missing Status or
            // url key is just logged.
            if ("1".equals(jsonObject.getString("Status"))) {
                String jumpUrl = jsonObject.getString("url");
                if (jumpUrl.contains("tab/goodsList")) {
                    Intent i = new Intent();
                    // Only receivers registered for this app's package name followed by
                    // .CloseMyfuliActivity get this broadcast.
                    i.setAction(getApplicationContext().getPackageName() + ".CloseMyfuliActivity");
                    mContext.sendBroadcast(i);
                    Intent intent = new Intent(mContext, ActMain.class);
                    startActivity(intent);
                    // The tab is set after ActMain is started and before this activity finishes.
                    ActMain.setCurrentTab(1);
                    finish();
                } else {
                    // Any other url opens in MyCardActivity as the url extra.
                    Intent intent = new Intent(mContext, MyCardActivity.class);
                    intent.putExtra("url", jumpUrl);
                    startActivity(intent);

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

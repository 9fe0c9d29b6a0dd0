/*
 * Shows a summary from GetMyMiguSumaryTask: a total and an expiry date. onCreate sets mContext,
 * and then calls initTopView, initView and initValue, which starts the task. The handler receives
 * the task's result: code 1004 carries JSON that onGetMiGoSuccess renders, and code 0 or
 * unparsable data shows a failure toast and stops the task. The task reference is shared by
 * runGetMyMiguSumaryTask and stopAllTask, so at most one request is kept. The detail text opens
 * MiGuDetailActivity.
 */
package com.chinamobile.hejushushang.activity;

import android.content.Intent;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.task.GetMyMiguSumaryTask;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMiguActivity extends BaseActivity {

    private LinearLayout ll_back;

    private TextView tv_migu_detail;
    private TextView tv_top_title;
    private TextView tv_my_migu;
    private TextView tv_migu_time;

    private GetMyMiguSumaryTask getMyMiguSumaryTask = null;

    Handler handler = new Handler() {

        @SuppressLint("NewApi")
        public void handleMessage(android.os.Message msg) {
            // msg.obj is parsed before the switch, so a non-JSON body fails into the catch block
            // whatever the code; when obj is null, resault stays null.
            JSONObject resault = null;
            try {
                if (msg.obj != null) {
                    resault = new JSONObject(msg.obj.toString());
                }
                switch (msg.what) {
                    case 0:
                        ProgressDialogOperate.dismissProgressDialog();
                        Toast.makeText(mContext, getString(R.string.request_failure), Toast.LENGTH_LONG).show();
                        stopAllTask();
                        break;

                    case 1004:
                        ProgressDialogOperate.dismissProgressDialog();
                        onGetMiGoSuccess(resault);
                        break;

                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ProgressDialogOperate.dismissProgressDialog();
                Toast.makeText(mContext, getString(R.string.request_failure), Toast.LENGTH_LONG).show();
                stopAllTask();
            }
        }

        ;
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_migu_detaile:
                    Intent intent = new Intent(mContext, MiGuDetailActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * 获取配置信息
     */
    private void initValue() {
        runGetMyMiguSumaryTask();
    }

    /**
     * 初始化组件
     */
    private void initView() {
        tv_migu_detail = (TextView) findViewById(R.id.tv_migu_detaile);
        tv_my_migu = (TextView) findViewById(R.id.tv_my_migu);
        tv_migu_time = (TextView) findViewById(R.id.tv_migu_time);
        tv_migu_detail.setOnClickListener(clickListener);
    }

    final void onGetMiGoSuccess(JSONObject jsonobj) {

        try {
            // Data counts as absent when its text is "null" or five characters or fewer; an empty
            // object "{}" (two characters) shows the server's Message instead.
            if (jsonobj.getString("Data").equalsIgnoreCase("null") || jsonobj.getString("Data").length() <= 5) {
                Toast.makeText(mContext, jsonobj.getString("Message"), Toast.LENGTH_SHORT).show();
            } else {

                // A Data string longer than five characters that is not an object throws here and
                // is only logged, so both fields keep their previous text.
                tv_my_migu.setText(jsonobj.getJSONObject("Data").getString("Total"));
                String endValue = jsonobj.getJSONObject("Data").getString("ExpiresAt");
                // The expiry value is shown as-is after the due_date prefix text.
                String value = getString(R.string.due_date) + endValue;
                tv_migu_time.setText(value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取咪咕汇总
     */
    private void runGetMyMiguSumaryTask() {
        // A task that is still pending is cancelled before the new one starts, so the field always
        // holds the latest request.
        if (getMyMiguSumaryTask != null && !getMyMiguSumaryTask.isCancelled()) {
            getMyMiguSumaryTask.cancel(true);
            getMyMiguSumaryTask = null;
        }
        // The dialog is shown before execute, so it is already up when the handler dismisses it.
        ProgressDialogOperate.showProgressDialog(mContext, handler);
        getMyMiguSumaryTask = new GetMyMiguSumaryTask(mContext, handler);
        getMyMiguSumaryTask.execute();
    }

    /**
     * 停止所有异步
     */
    final void stopAllTask() {
        // Also closes the progress dialog, so this method alone can clean up after a failure.
        ProgressDialogOperate.dismissProgressDialog();
        if (getMyMiguSumaryTask != null) {
            getMyMiguSumaryTask.cancel(true);
            getMyMiguSumaryTask = null;
        }
    }

    /**
     * Makes the shared title bar's back area and title visible; the back area closes this screen.
     */
    protected void initTopView() {
        ll_back = (LinearLayout) findViewById(R.id.include_left);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);

        ll_back.setVisibility(View.VISIBLE);
        tv_top_title.setVisibility(View.VISIBLE);
        ll_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_top_title.setText(R.string.my_migu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_migu);
        // Must be set before initValue, because the task and the dialog are built with mContext.
        mContext = this;
        initTopView();
        initView();
        initValue();
    }
}

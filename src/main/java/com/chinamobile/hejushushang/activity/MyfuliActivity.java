/*
 * Shows a menu of four rows, each opening its own activity, plus a back control that closes the
 * screen. onCreate builds the title bar and wires the rows to one shared click listener. It then
 * registers a receiver that finishes the activity when a broadcast arrives whose action is the
 * package name followed by .CloseMyfuliActivity. onDestroy unregisters that receiver.
 */
package com.chinamobile.hejushushang.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.hejushushang.R;

public class MyfuliActivity extends BaseActivity {

    private LinearLayout ll_my_youhuiquan;
    private LinearLayout ll_my_profit;
    private LinearLayout ll_back;
    private TextView tv_top_title;
    private TextView tv_my_youhuiquan;
    private TextView tv_my_profit;
    private LinearLayout ll_my_migu;
    private LinearLayout ll_my_shangquan_youhuiquan;

    /**
     * One listener serves every row and dispatches on the view id; ids it does not list do
     * nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.ll_my_coupon:
                    Intent countIntent = new Intent(mContext, YouHuiQuanManageActivity.class);
                    startActivity(countIntent);
                    break;


                case R.id.ll_my_profit:
                    Intent profitIntent = new Intent(mContext, LiBaoActivity.class);
                    startActivity(profitIntent);
                    break;


                case R.id.ll_my_shangquan_youhuiquan:
                    Intent shangquandiscountsIntent = new Intent(mContext, ShangQuanYouHuiQuanManageActivity.class);
                    startActivity(shangquandiscountsIntent);
                    break;

                case R.id.ll_my_migu:
                    Intent migubiIntent = new Intent(mContext, MyMiguActivity.class);
                    startActivity(migubiIntent);
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Finishes this screen on the close broadcast; it stays null until registerReceiver runs and
     * is unregistered in onDestroy.
     */
    private BroadcastReceiver mExitBroadcastReceiver;


    /**
     * Needs setContentView to have run first, because every lookup reads views from the
     * activity_myfuli layout.
     */
    private void initView() {
        ll_my_youhuiquan = (LinearLayout) findViewById(R.id.ll_my_coupon);
        ll_my_profit = (LinearLayout) findViewById(R.id.ll_my_profit);
        tv_my_youhuiquan = (TextView) findViewById(R.id.tv_my_coupon);
        tv_my_profit = (TextView) findViewById(R.id.tv_my_profit);
        ll_my_youhuiquan.setOnClickListener(clickListener);
        ll_my_profit.setOnClickListener(clickListener);

        ll_my_migu = (LinearLayout) findViewById(R.id.ll_my_migu);
        ll_my_migu.setOnClickListener(clickListener);

        ll_my_shangquan_youhuiquan = (LinearLayout) findViewById(R.id.ll_my_shangquan_youhuiquan);
        ll_my_shangquan_youhuiquan.setOnClickListener(clickListener);

    }

    /**
     * The null check keeps the receiver from being created and registered twice. The action string
     * is built from the application's package name at runtime.
     */
    private void registerReceiver() {
        if (mExitBroadcastReceiver == null) {
            mExitBroadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    finish();
                }
            };
            IntentFilter exitIntentFilter = new IntentFilter();
            exitIntentFilter.addAction(getApplicationContext().getPackageName()
                    + ".CloseMyfuliActivity");
            registerReceiver(mExitBroadcastReceiver, exitIntentFilter);
        }
    }

    /**
     * Shows the top bar's back control and title; the back control simply finishes the activity.
     */
    protected void initTopView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_top_back);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        ll_back.setVisibility(View.VISIBLE);
        tv_top_title.setVisibility(View.VISIBLE);
        ll_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_top_title.setText(R.string.g_my_profit);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfuli);
        // The click listener uses mContext to build its intents, so it must be set before any row
        // can be tapped.
        mContext = MyfuliActivity.this;
        initTopView();
        initView();
        registerReceiver();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        if (mExitBroadcastReceiver != null) {
            unregisterReceiver(mExitBroadcastReceiver);
        }
    }
}

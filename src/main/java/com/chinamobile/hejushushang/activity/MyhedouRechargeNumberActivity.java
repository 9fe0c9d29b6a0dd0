/*
 * Lets the user enter an amount and start one of two recharge flows, chosen by the "rechargeWay"
 * intent extra (0 or 1). On creation it fetches recharge types with GetRechargeTypeInfoTask, and
 * the handler keeps the rate whose Id matches iRechargeId. A text watcher multiplies the typed
 * amount by that rate to show a live preview. Confirming builds a query URL and opens it in
 * WebActivity; an OK result refreshes the balance in MyhedouRechargeActivity and MyhedouActivity
 * and closes this screen, as does a broadcast ending in ".CloseMiddleActivity".
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.http.HttpConfigs;
import com.chinamobile.hejushushang.task.GetRechargeTypeInfoTask;
import com.chinamobile.hejushushang.task.RechargeTask;
import com.chinamobile.hejushushang.util.Base64Util;
import com.chinamobile.hejushushang.util.Contents;
import com.chinamobile.hejushushang.util.HttpUtil;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.chinamobile.hejushushang.util.ZteUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.text.NumberFormat;

public class MyhedouRechargeNumberActivity extends Activity {
    Context mContext = null;
    private TextView tvTopTitle = null;
    /**
     * Stays -1 when the launching intent has no "rechargeWay" extra; then neither flow matches,
     * and confirming does nothing beyond the empty-amount check.
     */
    private int rechargeWay = -1;
    /**
     * Compared against rechargeWay; elsewhere the literals 0 and 1 stand for the same two flows.
     */
    private int XIAOEHUAFEI = 0;
    private int YOUHUIQUAN = 1;

    private SharedPreferencesHelper sharedPreferencesHelper;
    private String strAccount = null;

    private String RechargeId = null;
    private String LoginPhone = null;
    private String PayPhone = null;
    String RechargeNumber = null;

    private TextView tv_my_hedou_recharge_phone;
    private EditText edit_my_hedou_recharge_phone;
    EditText edit_my_hedou_recharge_number;
    private Button btn_hedou_number_confirm;
    /**
     * Id of the recharge type whose rate applies: "1" for rechargeWay 0 and "2" for 1, set in
     * runGetRechargeTypeInfoTask.
     */
    String iRechargeId = null;
    private RechargeTask rechargeTask = null;
    private GetRechargeTypeInfoTask getRechargeTypeInfoTask = null;
    private BroadcastReceiver mExitBroadcastReceiver;

    /**
     * Stays 0.0 until the rate query answers, so any preview typed before then shows 0.
     */
    double rate;
    private String url = null;
    TextView tv_hedou_number;
    private TextView tv_hedou_notice;
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ib_top_back:
                    finish();
                    break;
                case R.id.btn_hedou_number_confirm:
                    onRechargeConfirm();   //确认充值点击事件
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Receives the results of the tasks started here; msg.obj is parsed as JSON before the switch,
     * so a body that is not JSON lands in the catch and shows the network error toast.
     */
    Handler handler = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            JSONObject jsonObject = null;
            try {
                if (msg.obj != null) {
                    // 将获取的数据转换成json对象
                    String jsonObjectStr = msg.obj.toString();
                    jsonObject = new JSONObject(jsonObjectStr);
                }

                switch (msg.what) {
                    // Treated as a network failure: the dialog and tasks are stopped and rate
                    // keeps its current value.
                    case 0:
                        ProgressDialogOperate.dismissProgressDialog();
                        Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_LONG).show();
                        stopAllTask();
                        break;
                    // There is no break, so after stopping the tasks it falls into the next branch
                    // and reads the rate from the same body.
                    case HttpURLConnection.HTTP_FORBIDDEN:
                        ProgressDialogOperate.dismissProgressDialog();
                        stopAllTask();
                        // 继续处理返回数据
                    case 417: // GetRechargeTypeInfoTask on "1000"
                        ProgressDialogOperate.dismissProgressDialog();
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        // Scans every entry: if several share the Id, the last one wins, and if
                        // none match, rate keeps its previous value.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            if (iRechargeId.equals(jsonArray.getJSONObject(i).getString("Id"))) {
                                rate = jsonArray.getJSONObject(i).getDouble("Rate");
                            }
                        }
                        stopAllTask();
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                // Also reached when "Data", or an entry's "Id" or "Rate", is missing.
                e.printStackTrace();
                ProgressDialogOperate.dismissProgressDialog();
                Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_LONG).show();
                stopAllTask();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_hedou_recharge_number);
        mContext = this;
        rechargeWay = getIntent().getIntExtra("rechargeWay", -1);
        initTopView();
        initView();
        initValue();
        registerReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null check pairs with registerReceiver, which creates the receiver only once.
        if (mExitBroadcastReceiver != null) {
            unregisterReceiver(mExitBroadcastReceiver);
        }
    }

    /**
     * 初始化顶部视图
     */
    private void initTopView() {
        tvTopTitle = (TextView) findViewById(R.id.tv_top_title);

        if (rechargeWay == YOUHUIQUAN) {
            tvTopTitle.setText(R.string.youhuiquanduihuan);
        }
        if (rechargeWay == XIAOEHUAFEI) {
            tvTopTitle.setText(R.string.wohedou);
        }

        LinearLayout ib_top_back = (LinearLayout) findViewById(R.id.ib_top_back);
        ib_top_back.setOnClickListener(listener);
        ib_top_back.setVisibility(View.VISIBLE);
    }

    private void initValue() {
        sharedPreferencesHelper = SharedPreferencesHelper.getInstance(mContext);
        strAccount = Base64Util.decodeStr(sharedPreferencesHelper
                .getStringValue(" username"));
        runGetRechargeTypeInfoTask();

    }

    private void initView() {
        tv_my_hedou_recharge_phone = (TextView) findViewById(R.id.tv_my_hedou_recharge_phone);
        edit_my_hedou_recharge_phone = (EditText) findViewById(R.id.edit_my_hedou_recharge_phone);

        edit_my_hedou_recharge_number = (EditText) findViewById(R.id.edit_my_hedou_recharge_number);
        btn_hedou_number_confirm = (Button) findViewById(R.id.btn_hedou_number_confirm);
        tv_hedou_number = (TextView) findViewById(R.id.tv_hedou_number);
        tv_hedou_notice = (TextView) findViewById(R.id.tv_hedou_notice);

        btn_hedou_number_confirm.setOnClickListener(listener);
        // Same value as YOUHUIQUAN; this flow pays from strAccount, so the phone label and field
        // are hidden.
        if (rechargeWay == 1) { // 优惠券充值
            tv_my_hedou_recharge_phone.setVisibility(View.GONE);
            edit_my_hedou_recharge_phone.setVisibility(View.GONE);
            tv_hedou_notice.setText(getString(R.string.hedou_recharge_notice_youhuiquan));



        } else {
            tv_hedou_notice.setText(getString(R.string.hedou_recharge_notice));
        }
        edit_my_hedou_recharge_number.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once a dot is typed, the maximum length becomes its index plus 3, allowing two
                // decimals: for "12.3" the dot is at 2, so the cap is five characters, as in
                // "12.34". Without a dot the cap is 10 characters.
                RechargeNumber = edit_my_hedou_recharge_number.getText().toString();
                if (RechargeNumber.contains(".")) {
                    int point = RechargeNumber.indexOf(".");
                    edit_my_hedou_recharge_number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(point + 3)});
                } else {
                    edit_my_hedou_recharge_number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                }
                // Only "" and "0" are skipped; "0.0" or "00" still compute and show 0.
                if (!RechargeNumber.equals("") && !RechargeNumber.equals("0")) {
                    double Number;
                    try {
                        Number = Double.parseDouble(RechargeNumber);
                    } catch (NumberFormatException e) {
                        // 输入不完整(如仅有".")时不显示
                        tv_hedou_number.setText("    ");
                        return;
                    }
                    // Example: an amount of 50 with a rate of 0.5 gives 25. The default-locale
                    // formatter keeps at most two fraction digits and groups digits, so 1234.567
                    // shows as "1,234.57" in an English locale.
                    Number = Number * rate;
                    NumberFormat nf = NumberFormat.getNumberInstance();
                    nf.setMaximumFractionDigits(2);
                    String numberrate = nf.format(Number);


                    tv_hedou_number.setText(numberrate);

                } else {
                    tv_hedou_number.setText("    ");
                }
            }
        });
    }

    /**
     * 确认充值
     */
    final void onRechargeConfirm() {
        LoginPhone = strAccount;
        RechargeNumber = edit_my_hedou_recharge_number.getText().toString();
        if (RechargeNumber.equals("")) {
            Toast.makeText(MyhedouRechargeNumberActivity.this, getString(R.string.please_hedouquantity), Toast.LENGTH_LONG).show();
        } else {
            // The coupon flow pays from the logged-in account, so only the amount is checked; the
            // small-amount flow below also requires the phone field.
            if (rechargeWay == YOUHUIQUAN) {
                RechargeId = "2";
                PayPhone = strAccount;
                runYouhuiquanRechargeTask();
            }
            if (rechargeWay == XIAOEHUAFEI) {  //小额充值
                RechargeId = "1";
                PayPhone = edit_my_hedou_recharge_phone.getText().toString();
                if (PayPhone.equals("")) {
                    Toast.makeText(MyhedouRechargeNumberActivity.this, getString(R.string.pleaseinputphone), Toast.LENGTH_LONG).show();
                } else {
                    runXiaoeRechargeTask();
                }

            }
        }
    }

    private void registerReceiver() {
        if (mExitBroadcastReceiver == null) {
            // Closes this screen when the package-scoped close action is broadcast; the null check
            // keeps a second call from registering another receiver.
            mExitBroadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    finish();
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(getApplicationContext().getPackageName() + ".CloseMiddleActivity");
            registerReceiver(mExitBroadcastReceiver, intentFilter);
        }
    }

    /**
     * 下发充值类型和服务档次查询请求
     */
    private void runGetRechargeTypeInfoTask() {
        // Cancels any query still running, so only one task posts to the handler.
        if (getRechargeTypeInfoTask != null && !getRechargeTypeInfoTask.isCancelled()) {
            getRechargeTypeInfoTask.cancel(true);
            getRechargeTypeInfoTask = null;
        }

        ProgressDialogOperate.showProgressDialog(mContext, handler);
        // iRechargeId is set before the task starts because the handler compares each returned Id
        // with it.
        if (rechargeWay == 1) {
            iRechargeId = "2";
        }
        if (rechargeWay == 0) {
            iRechargeId = "1";
        }
        getRechargeTypeInfoTask = new GetRechargeTypeInfoTask(mContext,
                handler);
        getRechargeTypeInfoTask.execute();
    }


    /**
     * 下发小额充值
     */
    private void runXiaoeRechargeTask() {
        String LoginPhoneNumber = PayPhone;
        String RechargeNumber = this.RechargeNumber;
        String token = HttpConfigs.getToken(mContext);

        // Example: phone P, amount 10 and token t give "P|10|t". This is Base64-encoded and passed
        // to ZteUtil.stringToMD5, and the result goes into the URL as key, beside the same three
        // values in plain form.
        String pagram = LoginPhoneNumber + "|" + RechargeNumber + "|" + token;
        String pagramstr = null;
        try {
            pagramstr = Base64Util.encodeStr(pagram);
            String key = ZteUtil.stringToMD5(pagramstr);

            String url = Contents.url_xiaoe_recharge + "?telphone=" + LoginPhoneNumber + "&amount=" +
                    RechargeNumber + "&token=" + token + "&RechargeId=" + RechargeId +
                    "&key=" + key;

            // Request code 0 is shared with the coupon flow; onActivityResult does not check it,
            // so either flow's OK result refreshes and closes.
            Intent mIntent = new Intent(mContext, WebActivity.class);
            mIntent.putExtra("url", url);
            mIntent.putExtra("hedou_recharge", true);
            startActivityForResult(mIntent, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 下发优惠券充值
     */
    private void runYouhuiquanRechargeTask() {
        // Unlike the small-amount flow, the digest comes from HttpUtil.toDigest, and the amount is
        // sent as payamount.
        String pagramstr = HttpUtil.toDigest();
        String token = HttpConfigs.getToken(mContext);
        String url = Contents.url_youhuiquan_recharge + "?appkey=YOUR_APP_KEY&v=" + Contents.VERSION_CODE +
                "&origin=1&digest=" + pagramstr + "&token=" + token +
                "&rechargeId=" + RechargeId + "&payamount=" + RechargeNumber;

        Intent ai = new Intent(mContext, WebActivity.class);
        ai.putExtra("url", url);
        ai.putExtra("hedou_recharge", true);
        startActivityForResult(ai, 0);

    }


    /**
     * 停止所有的异步任务
     */
    final void stopAllTask() {
        // Nulling the fields after cancelling lets the run methods start fresh tasks without
        // cancelling finished ones again.
        ProgressDialogOperate.dismissProgressDialog();
        if (rechargeTask != null) {
            rechargeTask.cancel(true);
            rechargeTask = null;
        }

        if (getRechargeTypeInfoTask != null) {
            getRechargeTypeInfoTask.cancel(true);
            getRechargeTypeInfoTask = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result keeps this screen open with the entered amount, so the user can confirm
        // again.
        if (resultCode == RESULT_OK) {
            MyhedouRechargeActivity.setRefreshMycurrentBalance();
            MyhedouActivity.setRefreshMycurrentBalance();
            finish();

        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}

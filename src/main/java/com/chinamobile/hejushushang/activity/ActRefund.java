/*
 * Collects a refund request for an order, optionally uploads the selected images first, then sends
 * the request through ApplyDrawbackTask and handles the server's reply on a Handler. onCreate sets
 * up the layout, the image grid and the area picker, then initTitleBar binds the form fields and
 * prefills the order number. A submit click uploads any selected images; each successful upload
 * appends its path to buffer, and message 303 hands control to onFinishUploadImagesPatch, which
 * calls onSubmitRefund. The reply arrives as message 295 and goes to onJsonProcessing.
 * mDrawbackTask is shared state that blocks a second submission while one is running.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.chinamobile.hejushushang.BaseSelectActivity;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.task.ApplyDrawbackTask;
import com.chinamobile.hejushushang.task.UploadImageTask2;
import com.chinamobile.hejushushang.util.ChoiseAreaDialog;
import com.chinamobile.hejushushang.util.CommonTipDialog;
import com.chinamobile.hejushushang.util.HttpUtil;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SignCookie;
import com.chinamobile.hejushushang.util.UiUtils;
import com.chinamobile.hejushushang.util.UploadImagesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : 商家退款页面
 * PackageName : com.chinamobile.hejushushang.activity
 */
@SuppressLint("HandlerLeak")
public class ActRefund extends BaseSelectActivity implements OnClickListener {
    private EditText editReasons, editOdd, editPhone, editUser, editBankNum, editBankCard, editPay;
    private LinearLayout mBackBtn;
    private TextView mTopTitle;
    private Button mSubmitBtn;

    /**
     * Non-null while a refund request is in flight; onSubmitRefund starts a request only when this
     * is null, and stopAllTask clears it.
     */
    private ApplyDrawbackTask mDrawbackTask = null;
    /**
     * The area values stay empty until the area dialog's OK button accepts a full selection; they
     * are sent as province, city and area.
     */
    String provice = "", city = "", county = "", camera_file = "";

    /**
     * Binds the form fields and the title bar, wires the submit button through initView, and
     * prefills the order number. It must run after setContentView, because every lookup depends on
     * the layout.
     */
    private void initTitleBar() {

        editReasons = (EditText) findViewById(R.id.tv_refund_orderno);
        editOdd = (EditText) findViewById(R.id.et_refund_orderno);
        editPhone = (EditText) findViewById(R.id.et_refund_phone);
        editUser = (EditText) findViewById(R.id.tv_refund_user);
        editBankNum = (EditText) findViewById(R.id.tv_refund_bankaccount);
        editBankCard = (EditText) findViewById(R.id.et_refund_bankaccount);
        editPay = (EditText) findViewById(R.id.et_refund_bankname);


        mTopTitle = (TextView) findViewById(R.id.top_bar_center_title);
        mBackBtn = (LinearLayout) findViewById(R.id.top_bar_back);
        mBackBtn.setVisibility(View.VISIBLE);
        mTopTitle.setVisibility(View.VISIBLE);
        mTopTitle.setText(getString(R.string.refund_tip));
        mBackBtn.setOnClickListener(this);
        initView();
        try {
            // The orderNo extra is optional; without it the order field stays empty for the user
            // to fill.
            String orderNo = getIntent().getStringExtra("orderNo");
            if (orderNo != null) {
                editOdd.setText(orderNo);
            }
        } catch (Exception e) {

        }
    }

    private void initView() {
        mSubmitBtn = (Button) findViewById(R.id.bt_refind_submit);
        mSubmitBtn.setOnClickListener(this);
    }

    /**
     * Message codes: 295 carries the reply JSON, 155 only stops the task, 303 ends an image batch,
     * and 0 reports a network error. Any exception while handling a message also stops the task,
     * so the user can submit again.
     */
    Handler handler = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    case 295:
                        JSONObject json = JSON.parseObject(msg.obj.toString());
                        onJsonProcessing(json);
                        // Clearing mDrawbackTask after every reply lets a failed request be
                        // retried.
                        stopAllTask();
                        break;
                    case 155:
                        stopAllTask();
                        break;
                    case 303:
                        ProgressDialogOperate.dismissProgressDialog();
                        uploadImagesUtils.clean();
                        String picPaths = msg.obj.toString();
                        onFinishUploadImagesPatch(picPaths);
                        break;
                    case 0:
                        Toast.makeText(mContext,getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                        stopAllTask();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                stopAllTask();
            }
        }
    };

    /**
     * ResultCode "1000" means success: the temp-image preference is removed, the message is shown,
     * the page closes, and MyBuyFragment is flagged to refresh. Any other code shows the message
     * with the code appended, e.g. Message "fail" with code "2001" shows "fail2001".
     */
    final void onJsonProcessing(JSONObject json) {
        try {
            String code = json.getString("ResultCode");
            String mes = json.getString("Message");
            if (TextUtils.equals(code, "1000")) {
                SignCookie.removeSharedPreferences(mContext,
                        "pref_temp_images");
                UiUtils.ToastMessage(mContext, mes);
                this.finishWithAnim();
                MyBuyFragment.needRefresh = true;
            } else {
                UiUtils.ToastMessage(mContext, mes+code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * url is a comma-separated list of uploaded image paths, or "" when no images are sent.
     */
    final void onSubmitRefund(String url) {
        String orderno = editOdd.getText().toString().trim();
        String phone = editPhone.getText().toString().trim();
        String username = editUser.getText().toString().trim();
        String bankaccount = editBankNum.getText().toString().trim();
        String bankname = editBankCard.getText().toString().trim();
        String bank_branch = editPay.getText().toString().trim();
        String drawback_reason = editReasons.getText().toString().trim();

        // The reason is the only required field. The progress dialog opened by onClick is
        // dismissed here, because no request will start.
        if (TextUtils.isEmpty(drawback_reason)) {
            ProgressDialogOperate.dismissProgressDialog();
            UiUtils.ToastMessage(this,"请填写退款原因");
        } else {
            // A click that arrives while a request is running is ignored.
            if (mDrawbackTask == null) {
                ProgressDialogOperate.showProgressDialog(mContext, handler);

                mDrawbackTask = new ApplyDrawbackTask(this, handler);
                try {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("orderno", orderno);
                    map.put("mobile", phone);
                    map.put("username", username);
                    map.put("bankname", bankname);
                    map.put("bankaccount", bankaccount);
                    map.put("bank_branch", bank_branch);
                    map.put("province", provice);
                    map.put("city", city);
                    map.put("area", county);
                    map.put("goodsPic", url);
                    map.put("drawback_reason", drawback_reason);
                    // The fields are serialized as pretty-printed JSON and passed to the task as a
                    // single-element parameter array.
                    String param = JSON.toJSONString(map, true);
                    String[] params = {param};
                    mDrawbackTask.execute(params);

                } catch (JSONException e) {
                    e.printStackTrace();
                    stopAllTask();
                }
            }
        }
    }

    /**
     * 批量上传图片
     */
    private void onUploadImages(List<String> list) {
        // Each successful upload whose reply has status "1" appends its path plus a trailing comma
        // to buffer. onUploadFail does nothing, so a failed image is simply missing from the list.
        uploadImagesUtils = new UploadImagesUtils(mContext, handler, list, new UploadImagesUtils.UploadImageListener() {
            @Override
            public void onUploadFail(int pos, String msg) {
            }

            @Override
            public void onUploadSuccess(int pos, String msg) {
                JSONObject json = JSON.parseObject(msg);
                if (json.getString("status").equals("1")) {
                    String path = json.getString("path");
                    buffer.append(path + ",");
                } else {
                    onUploadFail(pos, msg);
                }
            }
        });
        // Uploading starts here; the handler's 303 case later finishes the batch and moves on to
        // submission.
        uploadImagesUtils.beginUploadImages();
    }

    UploadImagesUtils uploadImagesUtils;

    /**
     * 停止所有的任务
     */
    final void stopAllTask() {

        // Cancels the running request and drops the reference, so the guard in onSubmitRefund
        // allows a new one.
        if (mDrawbackTask != null) {
            mDrawbackTask.cancel(true);
            mDrawbackTask = null;
        }
    }

    private int executeCount = 0;
    /**
     * Holds the uploaded paths, each followed by a comma. It is replaced with a fresh buffer after
     * a submission that uses it.
     */
    StringBuffer buffer = new StringBuffer();

    private UploadImageTask2 uploadImageTask;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 8 with RESULT_OK returns the picked images under "select_result". The list
        // replaces mItems and is added to the grid adapter.
        if (requestCode == 8 &&
                resultCode == RESULT_OK) {
            mItems = data.getStringArrayListExtra("select_result");
            mAdapter.add(mItems);

            StringBuilder sb = new StringBuilder();
            for (String s : mItems) {
                sb.append(s);
                sb.append("\n");
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_back:
                finishWithAnim();
                break;
            case R.id.bt_refind_submit:
                // Submission is allowed only when HttpUtil.isWiFiActive passes; otherwise a
                // network error toast is shown and nothing is sent.
                if (HttpUtil.isWiFiActive(this)) {
                    ProgressDialogOperate.showProgressDialog(mContext);
                    // When images are selected, submission is deferred until the upload batch
                    // ends. Otherwise the request goes out at once with no image paths.
                    if (mItems != null && mItems.size() > 0) {
                        onUploadImages(mItems);
                    } else {
                        onSubmitRefund("");
                    }
                } else {
                    UiUtils.ToastMessage(mContext, mContext.getString(R.string.net_error));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
        mContext = this;
        // Resize mode lets the keyboard shrink the window instead of covering the lower form
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        GridView mGridView = (GridView) findViewById(R.id.gv_select);
        initSelect(mGridView, 3);

        mRefundAddress = (Button) findViewById(R.id.et_refund_orderno2);
        mRefundAddress.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is seeded with the current selection, so reopening it shows the
                // previous choice.
                final ChoiseAreaDialog dialog = new ChoiseAreaDialog(
                        mContext, provice, city, county, true);
                dialog.setCancelBtnListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (dialog != null) {
                            dialog.cancel();
                        }

                    }
                });
                dialog.setOkBtnListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // An incomplete selection keeps the dialog open and leaves the stored area
                        // unchanged.
                        if (!dialog.isFullArea()) {
                            Toast.makeText(mContext,
                                    getString(R.string.choise_area_toast),
                                    Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            provice = dialog.getProvince();
                            city = dialog.getCity();
                            county = dialog.getCounty();
                            String text;
                            // The button shows the parts joined by spaces, e.g. province P, city C
                            // and county D give "P C D".
                            text = provice + " " + city;
                            text = text + " " + county;
                            mRefundAddress.setText(text);
                            if (dialog != null) {
                                dialog.cancel();
                            }
                        }
                    }
                });
                dialog.show();
            }
        });

        // Runs last, after the layout and the area button are set up.
        initTitleBar();
    }

    Button mRefundAddress;

    protected void onFinishUploadImagesPatch(String picPaths) {
        // An empty buffer means no image upload succeeded. The user may continue without images
        // (positive submits with "") or stop (negative only closes the dialog; the progress dialog
        // was already dismissed in the 303 case).
        if (buffer.length() == 0) {
            final CommonTipDialog dialog = new CommonTipDialog(mContext);
            dialog.setSecondLineContentVisi(View.GONE);
            dialog.setFirstLineContent("部分图片上传失败，是否继续?");
            dialog.setNegativeBtnListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveBtnListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSubmitRefund("");
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            // Drops the trailing comma, e.g. "a.jpg,b.jpg," becomes "a.jpg,b.jpg". The buffer is
            // then replaced, so the next attempt starts empty.
            onSubmitRefund(buffer.deleteCharAt(buffer.length() - 1)
                    .toString());
            buffer = null;
            buffer = new StringBuffer();
        }
    }

    @Override
    protected void onPause() {
        // The Baidu statistics pause and resume calls are paired per page so the time spent on
        // this screen is tracked.
        StatService.onPause(mContext);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(mContext);
        super.onResume();
    }


}

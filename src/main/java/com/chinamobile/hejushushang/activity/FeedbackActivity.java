/*
 * Runs the feedback and about screen: a title bar with a back button, a hotline entry that opens
 * the dialer, a Q&A entry that opens WebActivity on a fixed page, and a label showing the current
 * version name. All taps go through the one onClick, which dispatches on view id. Tapping the
 * version-check entry posts the app's version code through HttpHelper, and the response's
 * Data.status picks either an "already current" dialog or an update dialog. Accepting the update
 * starts DownloadService and then exits the application after a short delay. Declining a forced
 * update kills the process instead.
 */
package com.chinamobile.hejushushang.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrario.okhttp.BaseResponseHandler;
import com.zenrario.okhttp.RequestParams;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.http.HttpHelper;
import com.chinamobile.hejushushang.util.CommonTipDialog;
import com.chinamobile.hejushushang.util.DownloadService;
import com.chinamobile.hejushushang.util.GSApplication;
import com.chinamobile.hejushushang.util.LoginLogoutAction;
import com.chinamobile.hejushushang.util.VpAux;
import com.chinamobile.hejushushang.util.ZteUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvInfo = null;

    private TextView tvCall = null;

    private TextView tvQA = null;

    private TextView check_view;

    private TextView version_view;

    /**
     * Set in onCreate and read by the version request and both dialogs; it is null until onCreate
     * runs.
     */
    Context mContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Assigned before the views and listeners are set up, so no later callback sees it as
        // null.
        mContext = this;
        initTopView();
        initView();
    }


    @Override
    protected void onDestroy() {
        destoryImageBackGround();
        super.onDestroy();
    }

    /**
     * Passes both the whole activity and the hotline view to VpAux.destroyView when the activity
     * is destroyed.
     */
    private void destoryImageBackGround() {
        VpAux.destroyView(this);
        View contentCall = findViewById(R.id.tv_content_call);
        VpAux.destroyView(contentCall);
    }

    private void initTopView() {
        ((TextView) findViewById(R.id.tt_title_id)).setText(R.string.feedback);
        LinearLayout iv_back = (LinearLayout) findViewById(R.id.iv_back_id);
        iv_back.setOnClickListener(this);
        iv_back.setVisibility(View.VISIBLE);
    }

    private void initView() {
        tvInfo = (TextView) findViewById(R.id.tv_content_info);
        tvCall = (TextView) findViewById(R.id.tv_content_call);
        tvQA = (TextView) findViewById(R.id.tv_content_qa);
        tvCall.setOnClickListener(this);
        tvQA.setOnClickListener(this);
        check_view = (TextView) findViewById((R.id.tv_chackversion));
        version_view = (TextView) findViewById(R.id.tv_version_name);
        check_view.setOnClickListener(this);
        // The label is the string resource followed directly by the version name, with no
        // separator added here.
        version_view.setText(getString(R.string.app_current_version)+GSApplication.getInstance().getVersionName(this));
    }


    @Override
    public void onClick(View v) {
        // Ids not listed here fall to default and do nothing.
        switch (v.getId()) {
            case R.id.iv_back_id:
                finish();
                break;
            case R.id.tv_content_call: {
                Intent intent = new Intent();
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so the user still has to confirm it.
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + FeedbackActivity.this.getString(R.string.custom_service_hotline)));
                startActivity(intent);
            }
            break;
            case R.id.tv_content_qa: {
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", "http://app.example/html/JoinDescription.html");
                startActivity(intent);
            }
            break;
            case R.id.tv_chackversion:
                checkNewVersion();
                break;
            default:
                break;
        }
    }

    private void checkNewVersion() {
        RequestParams parames = new RequestParams();
        parames.put("type", "2");
        // The integer version code is turned into a string by concatenation, so code 12 is sent as
        // "12".
        parames.put("version", "" + GSApplication.getInstance().getVersionCode(mContext));
        parames.put("sysflage", "1");
        HttpHelper.loadHttpData("/SoapApiServer/Version/CheckVersionForIos", parames, new BaseResponseHandler() {
            @Override
            public void onSuccess(int i, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = jsonObject.getJSONObject("Data");
                    // Both the top-level Data object and ResultCode must be present; a missing key
                    // throws before any dialog is shown.
                    String resultCode = jsonObject.getString("ResultCode");
                    // A Data status of "0" means there is no newer version. Any other value reads
                    // downloadPath and description, and if either key is absent the JSONException
                    // is caught and only printed, so the user sees nothing.
                    if (TextUtils.equals(data.getString("status"), "0")) {
                        showLatesversion();
                    } else {
                        String downloadPath = data.getString("downloadPath");
                        String description = data.getString("description");
                        // "7001" marks a forced update
                        boolean flag = resultCode.equals("7001");
                        showNewVersionDialog(flag, description, downloadPath);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String body) {
            }
        });

    }


    /**
     * Single-button dialog with no header that shows the current version name; its button only
     * dismisses it.
     */
    final void showLatesversion() {
        final CommonTipDialog dialog = new CommonTipDialog(mContext);
        dialog.setContainHeadVisi(View.GONE);
        dialog.setOneContentViewVisi(View.VISIBLE);
        dialog.setOneContentViewText(mContext.getString(R.string.version_current) + GSApplication.getInstance().getVersionName(mContext));
        dialog.setButtonNum(1);
        dialog.setPositiveBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    public void showNewVersionDialog(final boolean flag, String str, final String downloadPath) {
        final CommonTipDialog dialog = new CommonTipDialog(mContext);
        // Not cancelable, so the back key cannot close the dialog without one of the two buttons
        // being chosen.
        dialog.setCancelable(false);
        dialog.setContainHeadVisi(View.GONE);
        dialog.setOneContentViewVisi(View.VISIBLE);
        dialog.setOneContentViewGravity(Gravity.LEFT);
        dialog.setOneContentViewText(mContext.getString(R.string.version_not_current)+"\n"+str);
        dialog.setCheckBoxVisible(false);
        dialog.setNegativeBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is cancelled first. In the forced case the process is then killed,
                // which ends the app; otherwise the dialog is also dismissed.
                dialog.cancel();
                // Declining a forced update quits the app
                if (flag) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else {
                    dialog.dismiss();
                }
            }
        });

        dialog.setPositiveBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                Toast.makeText(mContext, "启动新版本下载。", Toast.LENGTH_LONG).show();
                // The file name wraps ZteUtil.GetVersion's result, so a return of "2.1" gives
                // "Hxb_2.1_Update.apk".
                String updateName = "Hxb_" + ZteUtil.GetVersion(mContext) + "_Update.apk";
                DownloadService.startActionDownload(mContext, mContext.getString(R.string.anzhuangpaoyao), updateName, downloadPath);
                // The exit is posted 320 ms later on a Handler created on this thread, after the
                // download request has already been handed to DownloadService.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoginLogoutAction.onExitApplication(mContext);
                    }
                }, 320);
            }
        });
        dialog.show();
    }
}

/*
 * Checks for a newer app version on a background task and acts on the reply, which arrives on the
 * handler. A reply with what 64 is read for its status and leads to a silent background download,
 * a "latest version" dialog or an upgrade dialog. The upgrade dialog's confirm button calls
 * goUpdate, which installs an already downloaded package or starts a new download. apk must be set
 * by showUpdateDiaolg or startBackgroundDownload before goUpdate reads it, and the two flags set
 * by checkUpdateNow and checkUpdateOnceADay decide what happens when the reply arrives.
 */
package com.chinamobile.hejushushang.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.view.View;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.download.DownloadController;
import com.chinamobile.hejushushang.download.DownloadExcutor;
import com.chinamobile.hejushushang.download.DownloadNotifier;
import com.chinamobile.hejushushang.download.DownloadSharedPreferences;
import com.chinamobile.hejushushang.task.UpdateVersionAsyncTask;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 版本更新操作类，显示升级对话框， 检查更新按钮操作与定时更新都可能会用到
 */
@SuppressLint("HandlerLeak")
public class UpdateOperation {
    Context mContext = null;
    /**
     * Package details built from the reply text; stays null until a reply reaches the upgrade
     * dialog or the background path, and goUpdate dereferences it.
     */
    Apk apk = null;
    /**
     * Set only by checkUpdateNow and cleared only by checkUpdateOnceADay; it decides whether the
     * "latest" dialog appears and whether declining can end the process.
     */
    boolean isManualUpdate = false;// 是否是手动检查更新
    /**
     * While true, the background download path is skipped so the daily check always shows a
     * dialog; cleared once the upgrade dialog is shown.
     */
    private boolean isOnceADayCheck = false;// 是否是每天检查
    /**
     * ResultCode of the last parsed reply, compared with "7001" when the user declines the
     * upgrade.
     */
    String resultCode = null;
    private UpdateVersionAsyncTask task = null;

    private Handler handler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            // Dismissed first so the progress dialog closes on every outcome, including replies
            // that fail to parse.
            ProgressDialogOperate.dismissProgressDialog();
            try {
                if (msg.obj != null) {
                    System.out.println("update return content ="
                            + msg.obj.toString());
                    // The parsed object is discarded; if the text is not valid JSON the
                    // JSONException skips the whole switch, so no branch runs.
                    new JSONObject(msg.obj.toString());
                }

                switch (msg.what) {
                    // Any what value other than 64 or 155 falls to showLatesversion, which stays
                    // silent unless the check was manual.
                    case 64:
                        onVersionUpdateSuccess(msg);
                        break;
                    case 155:
                        stopTask();
                        break;

                    default:
                        showLatesversion();
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    public UpdateOperation(Context context) {
        mContext = context;
    }

    /**
     * @Title: goUpdate
     * @Description: 开始下载更新
     */
    final void goUpdate() {
        // These two preferences describe a finished download; if both equal the new apk's vcode
        // and size (size 1048576 compared as the string "1048576"), the stored file is reused.
        String space = DownloadSharedPreferences.getInstance(mContext).getStringValue("downloadedversion");
        String size = DownloadSharedPreferences.getInstance(mContext).getStringValue("downloadedsize");

        if (space != null && size != null && space.equals(apk.vcode)
                && size.equals(String.valueOf(apk.size))) {
            String url = DownloadSharedPreferences.getInstance(mContext).getStringValue("installurl");
            // Returns only when the installer was launched; a missing file or failed launch falls
            // through to a fresh download.
            if (installAPK(url)) {
                return;
            }
        }

        try {
            DownloadNotifier down = new DownloadNotifier(apk, mContext);
            DownloadController.getController().registController(down, apk.url);
            // A true result means the download started, so "shownotify" is set and the start tip
            // shown; false shows the waiting tip instead.
            if (DownloadExcutor.getInstance().execute(apk, mContext)) {
                DownloadSharedPreferences.getInstance(mContext).putBooleanValue("shownotify", true);
                Toast.makeText(mContext, mContext.getString(R.string.downloadtips), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.downloadwatingtips), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the file exists and startActivity did not throw.
     */
    private boolean installAPK(String path) {
        boolean ret = false;
        File apkFile = new File(path);

        if (apkFile.exists()) {
            ret = true;
            try {
                Uri uri = FileUtils.uriForOtherApp(mContext, apkFile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri,
                        "application/vnd.android.package-archive");
                // NEW_TASK is needed when the context is not an Activity, and the read grant lets
                // the installer open the shared URI.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                mContext.startActivity(intent);
            } catch (Exception e) {
                ret = false;
            }

        }
        return ret;
    }

    /**
     * @Title: onVersionUpdateSuccess
     * @Description: 更新返回结果处理
     */
    final void onVersionUpdateSuccess(Message msg) {
        // 记录时间
        SharedPreferencesHelper.getInstance(mContext).putLongValue(
                "versiontime", System.currentTimeMillis());

        // Defaults to 0, so a reply that fails to parse is treated as "no new version" on the
        // dialog path.
        int status = 0;
        try {
            JSONObject obj = new JSONObject(msg.obj.toString());
            resultCode = obj.getString("ResultCode");
            JSONObject data = obj.getJSONObject("Data");
            // "status": 0：没有新版本
            status = data.getInt("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The background path ignores status: with "backgrouddown" true, "usercheck" false and no
        // daily check, a download starts even when status is 0.
        if (DownloadSharedPreferences.getInstance(mContext).getBooleanValue(
                "backgrouddown")
                && !DownloadSharedPreferences.getInstance(mContext)
                .getBooleanValue(
                        "usercheck")
                && !isOnceADayCheck) {
            // 后台授权并且不是用户点击检查更新
            startBackgroundDownload(msg.obj.toString());
        } else {
            // Status 0 gives the "latest" dialog (shown only for manual checks); any other value
            // gives the upgrade dialog.
            if (status == 0) {
                showLatesversion();
            }
            if (status != 0) {
                if (isOnceADayCheck) {
                    // Cleared so a later reply on this instance can take the background path
                    // again.
                    isOnceADayCheck = false;
                }
                showUpdateDiaolg(msg.obj.toString());
            }

        }
    }

    /**
     * @Title: showLatesversion
     * @Description: 当前为最新版本
     */
    final void showLatesversion() {// 当前为最新版本
        // Automatic checks stay silent when already up to date.
        if (isManualUpdate == false) {
            return;
        }

        CommonTipDialog dialog = new CommonTipDialog(mContext);
        dialog.setContainHeadVisi(View.GONE);
        dialog.setOneContentViewVisi(View.VISIBLE);

        // Message is the resource text followed directly by the current version name.
        dialog.setOneContentViewText(mContext
                .getString(R.string.version_current_latest)
                + GSApplication.getInstance().getVersionName(mContext));
        dialog.setButtonNum(1);
        dialog.setPositiveBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * @Title: showUpdateDiaolg
     * @Description: 显示升级对话框
     */
    private void showUpdateDiaolg(String obj) {
        try {
            // Any exception while building apk or the dialog is swallowed, so no dialog appears.
            apk = new Apk(obj);
            CommonTipDialog dialog = new CommonTipDialog(mContext);
            dialog.setContainHeadVisi(View.GONE);
            dialog.setOneContentViewVisi(View.VISIBLE);
            // Not cancelable, so the user must press one of the two buttons.
            dialog.setCancelable(false);
            dialog.setOneContentViewText(mContext
                    .getString(R.string.version_update_tips) + "\n" + apk.des);
            dialog.setNegativeBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For an automatic check whose ResultCode is "7001", declining kills the app's
                    // own process; otherwise it only closes the dialog.
                    if (!isManualUpdate && resultCode.equals("7001")) {
                        // 退出程序
                        Process.killProcess(Process.myPid());

                    } else {
                        dialog.dismiss();
                    }
                }
            });
            dialog.setPositiveBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 后台可授权 且正在下载
                    if (DownloadSharedPreferences.getInstance(mContext)
                            .getBooleanValue(
                                    "backgrouddown")
                            && DownloadExcutor.getInstance().hasTask(apk)) {
                        DownloadSharedPreferences.getInstance(mContext)
                                .putBooleanValue(
                                        "shownotify",
                                        true);
                    } else {
                        goUpdate();
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * @Title: startBackgroundDownload
     * @Description: 后台加载安装包
     */
    private void startBackgroundDownload(String obj) {
        // apk is replaced here too, so a later goUpdate uses the same package.
        apk = new Apk(obj);
        // 避免重复下载
        String space = DownloadSharedPreferences.getInstance(mContext)
                .getStringValue(
                        "downloadedversion");
        String size = DownloadSharedPreferences.getInstance(mContext)
                .getStringValue("downloadedsize");

        // Downloads only when either stored value is missing or differs from the new apk; a
        // matching earlier download is left alone and nothing is installed here.
        if (space == null || size == null || !space.equals(apk.vcode)
                || !size.equals(String.valueOf(apk.size))) {
            try {
                // 后台更新
                DownloadNotifier down = new DownloadNotifier(apk, mContext);
                DownloadController.getController().registController(down,
                        apk.url);
                // The result is ignored and no toast shown, keeping the download silent.
                DownloadExcutor.getInstance().execute(apk, mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * @Title: checkUpdateNow
     * @Description: 立即检查更新
     */
    public void checkUpdateNow() {
        // 是否用户手动检查更新
        if (DownloadSharedPreferences.getInstance(mContext).getBooleanValue(
                "usercheck")) {
            // A false preference leaves the flag unchanged, so it only ever turns on here.
            isManualUpdate = true;
        }

        // Closed by the handler when the reply arrives.
        ProgressDialogOperate.showProgressDialog(mContext);

        // The current version code goes to the task, which posts its result to the handler.
        task = new UpdateVersionAsyncTask(mContext, handler,
                GSApplication.getInstance().getVersionCode(mContext));
        task.execute();
    }

    /**
     * @Title: checkUpdateOnceADay
     * @Description: 每天检查更新一次
     */
    public void checkUpdateOnceADay() {
        // No progress dialog here, so the daily check runs without visible feedback until a dialog
        // is due.
        isManualUpdate = false;
        isOnceADayCheck = true;

        task = new UpdateVersionAsyncTask(mContext, handler,
                GSApplication.getInstance().getVersionCode(mContext));
        task.execute();

    }

    /**
     * 停止检查更新任务
     */
    public void stopTask() {
        // cancel(true) may interrupt the running task; nulling the field makes repeated calls,
        // including from the handler's what 155 branch, do nothing.
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

}

/*
 * Robolectric tests, run by AppRunner against its in-process backend, that drive the settings,
 * profile, about, help, feedback, update, logout, exit, push, location and background-service code
 * through real views. They then check toasts, dialogs, started intents, notifications and the
 * backend's records. Each test logs in first, through Screen.loggedIn and ActMain, and then builds
 * the screen it needs. Static helpers wrap looper idling, typing, dialog lookup and notification
 * access. The update tests raise the backend's release and set it back to 1 in a finally block, so
 * the next test again sees an app with no update waiting.
 */
package com.chinamobile.hejushushang;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.StrictMode;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chinamobile.hejushushang.activity.AboutUsActivity;
import com.chinamobile.hejushushang.activity.ActGoodsDetail;
import com.chinamobile.hejushushang.activity.ActMain;
import com.chinamobile.hejushushang.activity.ActOrderInfo2;
import com.chinamobile.hejushushang.activity.EditShopActivity;
import com.chinamobile.hejushushang.activity.FeedbackActivity;
import com.chinamobile.hejushushang.activity.HelpActivity;
import com.chinamobile.hejushushang.activity.LoginActivity;
import com.chinamobile.hejushushang.activity.MainActivity;
import com.chinamobile.hejushushang.activity.ModifyPhoneEmailActivity;
import com.chinamobile.hejushushang.activity.MyProfileActivity;
import com.chinamobile.hejushushang.activity.RegActivity;
import com.chinamobile.hejushushang.activity.SetActivity;
import com.chinamobile.hejushushang.activity.WebActivity;
import com.chinamobile.hejushushang.download.DownloadExcutor;
import com.chinamobile.hejushushang.util.AlarmService;
import com.chinamobile.hejushushang.util.DownloadService;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.ExecutorService;

import static com.chinamobile.hejushushang.Screen.account;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings, profile, update, logout, push and the background jobs. */
@RunWith(AppRunner.class)
public class SettingsJobsTest {
    /**
     * The shared account, which is logged in without addUser, so the backend must already know it.
     * Tests that change an account make their own with newAccount instead, so their edits cannot
     * leak into tests that read this one.
     */
    static final String ME = "13800000001";

    /**
     * Runs before each test. Several tests assert ShadowProcess.wasKilled, and without this reset
     * a kill recorded by an earlier test would make those checks pass on their own.
     */
    @Before
    public void fresh() throws Exception {
        ShadowProcess.clearKilledProcesses();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Builds ActMain from the intent Screen.loggedIn returns and takes it through create, start
     * and resume, so the returned instance can be clicked at once.
     */
    static ActMain login(String phone) {
        return Robolectric.buildActivity(ActMain.class, Screen.loggedIn(phone)).setup().get();
    }

    /** A new account of the test's own, logged in. */
    static String newAccount() {
        // System.nanoTime modulo 10^7, padded to seven digits, follows the four-digit prefix to
        // give an 11-digit number. For example, a remainder of 1234567 gives 13771234567 and a
        // remainder of 42 gives 13770000042.
        String phone = "1377" + String.format("%07d", System.nanoTime() % 10000000);
        AppRunner.backend().addUser(phone, false);
        login(phone);
        return phone;
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task due by then, so work posted
     * with a delay fires without any real waiting.
     */
    static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Gives the field focus on the view and in the activity shadow before setting the text, as a
     * user's tap into it would.
     */
    static void type(Activity a, int id, String text) {
        EditText e = a.findViewById(id);
        e.requestFocus();
        shadowOf(a).setCurrentFocus(e);
        e.setText(text);
    }

    /**
     * Returns the newest dialog and fails the test at once if that dialog has already closed.
     */
    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    /** Waits for the tip dialog that shows this text. */
    static Dialog dialogShowing(String text) {
        Screen.waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView t = d == null ? null : d.findViewById(R.id.tv_content);
            return d.isShowing() && t != null && t.getText().toString().contains(text);
        });
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Returns the last notification held by the shadow NotificationManager, or null when none has
     * been posted, so callers can poll on it.
     */
    static Notification notification() {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).size() == 0 ? null : shadowOf(nm).getAllNotifications().get(shadowOf(nm).size() - 1);
    }

    /**
     * String.valueOf turns a missing text into the string "null" instead of throwing, so a
     * comparison on it simply fails.
     */
    static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void sideMenuEntriesOpenTheirScreens() {
        ActMain main = login(ME);
        // ids and screens are parallel arrays: tapping the entry at index i must start the
        // activity at index i.
        int[] ids = {R.id.m_reside_user_profile, R.id.m_reside_modify_pwd, R.id.m_reside_help, R.id.m_reside_feedback, R.id.m_reside_about};
        Class<?>[] screens = {MyProfileActivity.class, RegActivity.class, HelpActivity.class, FeedbackActivity.class, AboutUsActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            // 300 ms of looper time after each tap lets work that the side menu posts with a delay
            // run before Screen.started looks for the intent.
            later(300);
            Screen.started(main, screens[i]);
        }
        main.findViewById(R.id.my_shop_image).performClick();
        later(300);
        Screen.started(main, EditShopActivity.class);
        // The clear-data entry starts no screen; its only visible result is the toast checked
        // below.
        main.findViewById(R.id.m_reside_clear_data).performClick();
        later(300);
        assertEquals("图片缓存已清除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsAndItsMenuOpenTheirScreens() {
        login(ME);
        // The settings screen is built directly, after a login that sets up the session it reads.
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        int[] ids = {R.id.set_menu_myprofile, R.id.set_menu_pwdmodify, R.id.set_menu_help, R.id.set_menu_feedback, R.id.set_menu_aboutus};
        Class<?>[] screens = {MyProfileActivity.class, RegActivity.class, HelpActivity.class, FeedbackActivity.class, AboutUsActivity.class};
        for (int i = 0; i < ids.length; i++) {
            set.findViewById(ids[i]).performClick();
            Screen.started(set, screens[i]);
        }
        // The cache entry only toasts, so it is checked apart from the loop over the
        // screen-opening rows.
        set.findViewById(R.id.set_menu_clear_cache).performClick();
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        // After the back view is tapped and 500 ms pass, this same activity must show the shop
        // name and a second menu.
        set.findViewById(R.id.ll_back).performClick();
        later(500);
        assertTrue(Screen.texts(set).contains("小王的店"));
        // These rows reuse the screens array, so ll_update, the fifth row, must open
        // AboutUsActivity.
        int[] menu = {R.id.ll_myinfo, R.id.ll_changepw, R.id.ll_help, R.id.ll_feedback, R.id.ll_update};
        for (int i = 0; i < menu.length; i++) {
            set.findViewById(menu[i]).performClick();
            Screen.started(set, screens[i]);
        }
    }

    @Test
    public void profileIsShownEditedAndSaved() {
        // A fresh account keeps the nickname, gender, income and birthday edits off the shared
        // account.
        String phone = newAccount();
        MyProfileActivity p = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        Screen.waitUntil(() -> Screen.texts(p).contains(phone));
        type(p, R.id.et_profile_nickname, "阿明");
        type(p, R.id.et_profile_incomerange, "8000-12000");
        p.findViewById(R.id.rb_profile_femail).performClick();
        p.findViewById(R.id.et_profile_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so updateDate(1991, 2, 8) picks March 8 and the field
        // must read 1991/3/8.
        picker.updateDate(1991, 2, 8);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.settle(50);
        assertEquals("1991/3/8", ((EditText) p.findViewById(R.id.et_profile_birthday)).getText().toString());
        p.findViewById(R.id.tv_profile_save).performClick();
        Screen.waitUntil(p::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JSONObject u = account(phone);
        assertEquals("阿明", u.getString("nickname"));
        // The female radio button is stored in the account as gender "2".
        assertEquals("2", u.getString("gender"));
        assertEquals("8000-12000", u.getString("incomeRange"));
        // A second instance loads the profile afresh, so it proves that the save reached the
        // backend.
        MyProfileActivity again = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        Screen.waitUntil(() -> Screen.texts(again).contains("阿明"));
        assertTrue(Screen.texts(again).contains("1991/3/8"));
    }

    @Test
    public void aBirthdayInTheFutureIsRefused() {
        newAccount();
        MyProfileActivity p = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        p.findViewById(R.id.et_profile_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January, so 2099-01-01 lies after today and the confirmed choice must be
        // refused with a toast.
        picker.updateDate(2099, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.settle(50);
        assertEquals("日期选择有误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newPhoneWithItsSmsCodeLogsIn() {
        String phone = newAccount();
        // Keeps the new account's last seven digits but swaps the prefix 1377 for 1366, giving
        // another 11-digit number that belongs to no account yet.
        String fresh = "1366" + phone.substring(4);
        MyProfileActivity p = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        p.findViewById(R.id.tv_profile_modify_phone).performClick();
        ModifyPhoneEmailActivity m = Screen.open(p, ModifyPhoneEmailActivity.class);
        // Four digits must fail the phone format check when a code is requested.
        type(m, R.id.et_phone_num, "1366");
        m.findViewById(R.id.tv_get_sms_verifycode).performClick();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        type(m, R.id.et_phone_num, fresh);
        m.findViewById(R.id.tv_get_sms_verifycode).performClick();
        // The backend records the code it sends, so the test can read it instead of receiving an
        // SMS.
        Screen.waitUntil(() -> AppRunner.backend().lastSmsCode(fresh) != null);
        // Picks a code that is sure to be wrong: 111111 if the backend sent 000000, otherwise
        // 000000.
        type(m, R.id.et_veriycode, "000000".equals(AppRunner.backend().lastSmsCode(fresh)) ? "111111" : "000000");
        m.findViewById(R.id.tv_save).performClick();
        Screen.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(m, R.id.et_veriycode, AppRunner.backend().lastSmsCode(fresh));
        m.findViewById(R.id.tv_save).performClick();
        Screen.waitUntil(m::isFinishing);
        // Once the change screen's result is delivered, the profile screen must finish. The
        // account must then be stored under the new number, and a login with that number must
        // work.
        Screen.back(p, m);
        assertTrue(p.isFinishing());
        assertEquals(fresh, account(fresh).getString("phone"));
        login(fresh);
    }

    @Test
    public void emailIsCheckedAndBound() {
        String phone = newAccount();
        MyProfileActivity p = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        p.findViewById(R.id.tv_profile_modify_email).performClick();
        ModifyPhoneEmailActivity m = Screen.open(p, ModifyPhoneEmailActivity.class);
        type(m, R.id.et_email, "ming@example.com");
        // The two addresses differ only after the last dot, and the mismatch must still be refused
        // with a toast.
        type(m, R.id.et_email_confirm, "ming@example.cn");
        m.findViewById(R.id.tv_save).performClick();
        assertEquals("两次输入的邮箱不一致", ShadowToast.getTextOfLatestToast());
        type(m, R.id.et_email_confirm, "ming@example.com");
        m.findViewById(R.id.tv_save).performClick();
        Screen.waitUntil(m::isFinishing);
        // After the result comes back, the profile field shows the bound address, and the backend
        // stores the same address.
        Screen.back(p, m);
        assertEquals("ming@example.com", ((EditText) p.findViewById(R.id.et_profile_email)).getText().toString());
        assertEquals("ming@example.com", account(phone).getString("email"));
    }

    @Test
    public void aboutHelpAndFeedbackShowTheirPages() {
        login(ME);
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertTrue(Screen.texts(about).contains("版本号：V1.0"));
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertTrue(Screen.texts(help).contains("完善个人资料"));
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertTrue(Screen.texts(feedback).contains("当前版本：V1.0"));
        feedback.findViewById(R.id.tv_content_call).performClick();
        // The call row must start a dial intent, which opens the dialer with the number filled in
        // rather than placing the call.
        Intent dial = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        // The Q&A row opens its page in WebActivity.
        feedback.findViewById(R.id.tv_content_qa).performClick();
        Screen.started(feedback, WebActivity.class);
    }

    @Test
    public void upToDateSaysSo() {
        login(ME);
        // The backend still offers release 1 here, so the check must end in the up-to-date tip
        // dialog.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.check_view).performClick();
        dialogShowing("已是最新版本");
    }

    @Test
    public void aNewVersionIsDownloadedAndInstalled() throws Exception {
        login(ME);
        // release(2, false) publishes a newer version that the user may decline. The finally block
        // sets it back to 1 even when an assertion fails.
        AppRunner.backend().release(2, false);
        try {
            AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
            about.findViewById(R.id.check_view).performClick();
            dialogShowing("修复已知问题").findViewById(R.id.btn_positive).performClick();
            assertEquals("已开始后台下载", ShadowToast.getTextOfLatestToast());
            // Waits until the application has a started activity queued. The install step queues
            // one once the download is complete.
            Screen.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            assertEquals("下载完成，点击安装", text(notification()));
            // getNextStartedActivity removes the intent that the wait above only peeked at.
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("content", install.getData().getScheme()); // Android 7 and later refuse a file:// link to another app
            assertTrue(app().getContentResolver().openInputStream(install.getData()).read() >= 0); // the installer reads the package
        } finally {
            AppRunner.backend().release(1, false);
        }
    }

    @Test
    public void feedbackDownloadsTheUpdateWithItsNotificationAndCloses() throws Exception {
        ActMain main = login(ME);
        AppRunner.backend().release(2, false);
        StrictMode.enableDeathOnFileUriExposure(); // as for every app that targets Android 7 or later
        try {
            FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
            feedback.findViewById(R.id.tv_chackversion).performClick();
            dialogShowing("修复已知问题").findViewById(R.id.btn_positive).performClick();
            // The confirm button hands the download to DownloadService. Robolectric only records
            // started services, so the test builds the service and runs it itself.
            Intent service = shadowOf(feedback).getNextStartedService();
            assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
            // startCommand(0, 1) delivers the intent with flags 0 and start id 1.
            Robolectric.buildIntentService(DownloadService.class, service).create().startCommand(0, 1);
            Screen.waitUntil(() -> notification() != null && text(notification()).equals("下载完成，点击安装"));
            // 400 more ms let the screens finish: both the feedback screen and the main screen
            // must be finishing once the download is done.
            later(400);
            assertTrue(feedback.isFinishing());
            assertTrue(main.isFinishing());
            // The notification's PendingIntent is sent here directly, since no real tap happens in
            // the test.
            notification().contentIntent.send(); // the tap installs it
            assertEquals("application/vnd.android.package-archive", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());
        } finally {
            // Turned off in the finally block so the strict-mode policy does not carry into later
            // tests.
            StrictMode.disableDeathOnFileUriExposure();
            AppRunner.backend().release(1, false);
        }
    }

    @Test
    public void refusingAForcedUpdateQuitsTheApp() {
        login(ME);
        // release(3, true) marks the newer version as forced, so declining it with btn_negative
        // must kill the process rather than only close the dialog.
        AppRunner.backend().release(3, true);
        try {
            FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
            feedback.findViewById(R.id.tv_chackversion).performClick();
            dialogShowing("修复已知问题").findViewById(R.id.btn_negative).performClick();
            assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        } finally {
            AppRunner.backend().release(1, false);
        }
    }

    @Test
    public void theDailyCheckOfTheMainScreenForcesAnUpdate() {
        login(ME);
        AppRunner.backend().release(3, true);
        try {
            // The main screen runs the version check on its own during setup, with no click
            // needed.
            Robolectric.buildActivity(MainActivity.class).setup();
            dialogShowing("修复已知问题").findViewById(R.id.btn_negative).performClick();
            assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        } finally {
            AppRunner.backend().release(1, false);
        }
    }

    @Test
    public void losingWifiStopsTheBackgroundDownloads() throws Exception {
        login(ME);
        AppRunner.backend().release(2, false);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // Reflection reads DownloadExcutor's private exec field. The singleton's executor must
            // still be running before the broadcast and shut down after it.
            Field f = DownloadExcutor.class.getDeclaredField("exec");
            f.setAccessible(true);
            assertFalse(((ExecutorService) f.get(DownloadExcutor.getInstance())).isShutdown());
            ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Clearing the Wi-Fi entry and then sending CONNECTIVITY_ACTION is how the test
            // imitates the connection dropping.
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
            app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            Screen.settle(100);
            assertTrue(((ExecutorService) f.get(DownloadExcutor.getInstance())).isShutdown());
        } finally {
            AppRunner.backend().release(1, false);
        }
    }

    @Test
    public void aFinishedDownloadIsInstalled() {
        login(ME);
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent(app(), WebActivity.class).putExtra("url", "http://api.shop.example/app.html")).setup().get();
        // The WebView is found by walking the window's view tree rather than by an id.
        WebView view = (WebView) findWebView(web.getWindow().getDecorView());
        // Calls the page's download listener as a link would. The arguments are the URL, the user
        // agent, the content disposition, the MIME type and a length of 1.
        shadowOf(view).getDownloadListener().onDownloadStart("http://api.shop.example/download/shop.apk", "", "", "application/vnd.android.package-archive", 1);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.settle(50);
        // The dialog's positive button must queue one request with DownloadManager, and that first
        // request is checked by its URI.
        DownloadManager dm = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("http://api.shop.example/download/shop.apk", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
        // The completion broadcast carries id 0, the same index getRequest used above. The app
        // must answer it by starting the install activity.
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        Screen.settle(100);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /**
     * Depth-first search of the view tree that tries children in index order. It returns the first
     * WebView it finds, or null when the tree holds none.
     */
    static android.view.View findWebView(android.view.View v) {
        if (v instanceof WebView) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    @Test
    public void logoutGoesBackToLoginWithoutTheToken() {
        ActMain main = login(ME);
        main.findViewById(R.id.m_reside_logout).performClick();
        later(300);
        // The logout entry opens a confirm dialog after its delay, and confirming it ends the
        // session.
        dialog().findViewById(R.id.btn_positive).performClick();
        Screen.started(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        // After logout the token must read back as empty, while storeid keeps its value of 101.
        assertEquals("", SharedPreferencesHelper.getInstance(main).getStringValue("token"));
        assertEquals("101", SharedPreferencesHelper.getInstance(main).getStringValue("storeid"));
    }

    @Test
    public void exitQuitsTheApp() {
        ActMain main = login(ME);
        main.findViewById(R.id.m_reside_exit).performClick();
        later(300);
        // The exit dialog's wording is checked before it is confirmed, and confirming it must kill
        // the process.
        assertTrue(Screen.texts(dialog().getWindow().getDecorView()).contains("确定退出应用吗？"));
        dialog().findViewById(R.id.btn_positive).performClick();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /**
     * Sends the notification-opened broadcast that a push tap produces. The app's package is its
     * category and the payload rides in the push extra; 100 ms of settling lets the receiver act
     * on it.
     */
    static void push(String json) {
        app().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .addCategory(app().getPackageName()).putExtra("push", json));
        Screen.settle(100);
    }

    @Test
    public void aGoodsPushOpensTheGoods() {
        login(ME);
        // msgtype 1 with objectid 1001 is a goods push. It must start ActGoodsDetail, which then
        // loads that goods item from the backend.
        push("{\"msgtype\":\"1\",\"objectid\":\"1001\",\"url\":\"\",\"activitytype\":\"\",\"msg\":\"新品\"}");
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActGoodsDetail.class.getName(), i.getComponent().getClassName());
        ActGoodsDetail goods = Robolectric.buildActivity(ActGoodsDetail.class, i).setup().get();
        Screen.waitUntil(() -> Screen.texts(goods).contains("每日坚果礼盒"));
    }

    @Test
    public void anOrderPushOpensTheOrder() {
        login(ME);
        // The order is added in state 3, and the push names it by its number, with status 3 to
        // match.
        String no = AppRunner.backend().addOrder(ME, 3);
        push("{\"msgtype\":\"2\",\"objectid\":\"" + no + "\",\"url\":\"\",\"activitytype\":\"\",\"msg\":\"已发货\",\"status\":\"3\"}");
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActOrderInfo2.class.getName(), i.getComponent().getClassName());
        ActOrderInfo2 order = Robolectric.buildActivity(ActOrderInfo2.class, i).setup().get();
        Screen.waitUntil(() -> Screen.texts(order).contains("订单号：" + no));
    }

    @Test
    public void theDeviceLocationGoesWithTheRequests() {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // The location is fed to the location manager before login. The backend records it
        // longitude first, so latitude 30.66 and longitude 104.06 arrive as "104.06,30.66".
        here.setLatitude(30.66);
        here.setLongitude(104.06);
        shadowOf(lm).simulateLocation(here);
        Screen.settle(100);
        login(ME);
        assertEquals("104.06,30.66", AppRunner.backend().lastLocation());
    }

    @Test
    public void aCoveredLoginScreenNamesWhatCoversIt() {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        // Pausing the login screen must start AlarmService. The test reads that intent and runs
        // the service itself.
        c.pause();
        Intent service = shadowOf(c.get()).getNextStartedService();
        assertEquals(AlarmService.class.getName(), service.getComponent().getClassName());
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        // A task from another package on top of the task list makes it look as if another app is
        // covering the login screen.
        top.topActivity = new ComponentName("com.example.other", "com.example.other.FakeLogin");
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(top));
        Robolectric.buildService(AlarmService.class, service).create().startCommand(0, 1);
        // 1100 ms lets the service's delayed check run. The toast shows the short class name: for
        // package com.example.other and class com.example.other.FakeLogin, that name is
        // ".FakeLogin".
        later(1100);
        assertEquals("当前运行的程序为.FakeLogin", ShadowToast.getTextOfLatestToast());
    }
}

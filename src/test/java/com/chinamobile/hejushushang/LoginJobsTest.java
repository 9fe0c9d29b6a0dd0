/*
 * Robolectric tests for the start's account flows, run against the backend reached through
 * AppRunner.backend(), which records captchas, SMS codes, accounts and request counts. Each test
 * builds a screen, fills fields with Screen.type, taps a view, then waits with Screen.waitUntil or
 * Screen.settle, because the app's requests finish on background threads and only reach the screen
 * when the main looper is idled. Toasts, SharedPreferences (token, storeid, userid) and the
 * backend's records persist across steps, and the backend also persists across tests in the JVM.
 * That is why new phones come from newPhone, and why the seed account that gets a shop is restored
 * afterwards.
 */
package com.chinamobile.hejushushang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chinamobile.hejushushang.activity.ActMain;
import com.chinamobile.hejushushang.activity.AddBankNumActivity;
import com.chinamobile.hejushushang.activity.LoginActivity;
import com.chinamobile.hejushushang.activity.MainActivity;
import com.chinamobile.hejushushang.activity.MyProfileActivity;
import com.chinamobile.hejushushang.activity.RegActivity;
import com.chinamobile.hejushushang.activity.RegActivity2;
import com.chinamobile.hejushushang.activity.RoamActivity3;
import com.chinamobile.hejushushang.activity.SetActivity;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.chinamobile.hejushushang.Screen.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The start's jobs: sign-in, shop registration, forgotten and changed password, guest preview, silent re-login. */
@RunWith(AppRunner.class)
public class LoginJobsTest {
    /**
     * Static counter added to the timestamp in newPhone, so two numbers made in the same
     * millisecond differ.
     */
    private static int seq;
    /**
     * Toast text the login screen can show when it is paused; the tests check it is absent when
     * the app's own screen covers the login.
     */
    static final String HIJACK = "您的登陆界面被覆盖，可能是钓鱼劫持软件,请确认登陆环境是否安全";

    static String newPhone() {
        // For example, millis 1700000000123 times ten is 17000000001230, and modulo 100000000 that
        // is 1230, giving "13900001230"; a second call in that millisecond gives "13900001231".
        return String.format("139%08d", (System.currentTimeMillis() * 10 + seq++) % 100000000);
    }

    static Intent next(Activity a) {
        // One-element array because the lambda can only capture an effectively final variable.
        // getNextStartedActivity consumes the Intent it returns, so the Intent is kept here rather
        // than read again.
        final Intent[] next = new Intent[1];
        // Idles the main looper until the screen has started something, or fails after waitUntil's
        // 30-second limit.
        Screen.waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void waitToast(String text) {
        // Compares only the latest toast, so a matching toast still left from an earlier step
        // satisfies this at once.
        Screen.waitUntil(() -> text.equals(toast()));
    }

    /** Registers a new shop through RegActivity2 up to the SMS code; returns the screen ready for 下一步. */
    static RegActivity2 fillRegistration(String phone, String pwd) {
        // The "login" extra of 1 is the registration entry used throughout these tests.
        RegActivity2 reg = Robolectric.buildActivity(RegActivity2.class, new Intent().putExtra("login", 1)).setup().get();
        // The captcha answer is read from the backend only after the captcha image has arrived, so
        // the answer belongs to the image that is shown.
        Screen.waitUntil(() -> ((ImageView) reg.findViewById(R.id.iv_set_code)).getDrawable() != null);
        type(reg, R.id.edit_phone, phone);
        type(reg, R.id.et_set_answer, AppRunner.backend().lastCaptcha());
        // Tapping the timer text requests the SMS code; the code is read only after the sent
        // toast, because before that the backend has none for this phone.
        reg.findViewById(R.id.tv_sms_time_warning).performClick();
        waitToast("验证码已发送");
        type(reg, R.id.et_reg_sms, AppRunner.backend().lastSmsCode(phone));
        type(reg, R.id.et_set_pwd, pwd);
        type(reg, R.id.et_set_repeatpassword, pwd);
        ((CheckBox) reg.findViewById(R.id.cb_reg_phone)).setChecked(true);
        // Returns before 下一步 so callers can still change a field, as registerRefusesWrongCodes
        // does with the SMS code.
        return reg;
    }

    static void register(String phone, String pwd) {
        RegActivity2 reg = fillRegistration(phone, pwd);
        reg.findViewById(R.id.btn_reg_next).performClick();
        assertEquals(ActMain.class.getName(), next(reg).getComponent().getClassName());
    }

    @Test
    public void loginOpensMainAndKeepsTheSession() {
        // logInOn keeps the controller so the test can pause the login screen as the next screen
        // would.
        ActivityController<LoginActivity> c = Screen.logInOn("13800000002", "test1234");
        LoginActivity login = c.get();
        Intent main = next(login);
        c.pause(); // left for the app's own main screen: no hijack warning
        assertFalse(ShadowToast.showedToast(HIJACK));
        assertEquals(ActMain.class.getName(), main.getComponent().getClassName());
        assertTrue(login.isFinishing());
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(login);
        // The seed account's shop id; the token is checked by its length of 32 only, since its
        // value changes each login.
        assertEquals("102", prefs.getStringValue("storeid"));
        assertEquals(32, prefs.getStringValue("token").length());
        Activity home = Robolectric.buildActivity(ActMain.class, main).setup().get();
        // Gives the home screen's requests half a second to fill in the tab labels.
        Screen.settle(500);
        assertTrue(Screen.texts(home).containsAll(List.of("首页", "今日推荐", "卡券", "我的")));
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        // An empty password is refused on the screen with a toast.
        LoginActivity login = Screen.logIn("13800000002", "");
        waitToast("用户名或密码不能为空");
        // The same screen is reused, with the phone still filled in.
        type(login, R.id.et_password, "wrong1234");
        Screen.withText(login, "登录").performClick();
        waitToast("登录失败");
        // Neither attempt may open another screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void accountWithoutShopOpensOneAfterLogin() throws Exception {
        // The try/finally puts the seed account back even if an assertion fails, because later
        // tests in this JVM expect it without a shop.
        try {
            // Seed account 13800000003 has no shop, so login opens the shop creation screen with
            // TAG 1 instead of the main screen.
            Intent add = next(Screen.logIn("13800000003", "test1234"));
            assertEquals(1, add.getIntExtra("TAG", 0));
            RegActivity reg = Robolectric.buildActivity(RegActivity.class, add).setup().get();
            assertTrue(Screen.texts(reg).contains("创建店铺"));
            type(reg, R.id.et_store_name, "小张的新店");
            reg.findViewById(R.id.btn_reg_shop_next).performClick();
            // the bank card screen, and the new shop's own login, which opens the main screen as its account
            Map<String, Intent> opened = new HashMap<>();
            // Drains every Intent started so far on each pass, keyed by class name, until two
            // different screens have opened and one of them is MainActivity.
            Screen.waitUntil(() -> {
                for (Intent i; (i = shadowOf(reg).getNextStartedActivity()) != null; ) {
                    opened.put(i.getComponent().getClassName(), i);
                }
                return opened.size() == 2 && opened.containsKey(MainActivity.class.getName());
            });
            // The backend keeps the account as a JSON string, so the new shop name is matched as
            // text.
            assertTrue(AppRunner.backend().account("13800000003").contains("\"storeName\":\"小张的新店\""));
            // The session saved after shop creation belongs to this account.
            assertEquals(Screen.account("13800000003").getIntValue("id"), SharedPreferencesHelper.getInstance(reg).getIntegerValue("userid"));
            AddBankNumActivity addBank = Robolectric.buildActivity(AddBankNumActivity.class, opened.get(AddBankNumActivity.class.getName())).setup().get();
            addBank.findViewById(R.id.tv_skip).performClick();
            assertEquals(ActMain.class.getName(), next(addBank).getComponent().getClassName());
        } finally {
            // gives the seed account its empty shop back, for the other tests of this JVM
            Field f = AppRunner.backend().getClass().getSuperclass().getDeclaredField("users");
            f.setAccessible(true);
            for (Object u : (List<?>) f.get(AppRunner.backend())) {
                if ("13800000003".equals(((Map<?, ?>) u).get("phone"))) {
                    ((Map<String, Object>) u).put("noShop", true);
                    ((Map<String, Object>) u).put("storeName", "");
                }
            }
        }
    }

    @Test
    public void registerShopThenLogsInByItself() {
        String phone = newPhone();
        RegActivity2 reg = Robolectric.buildActivity(RegActivity2.class, new Intent().putExtra("login", 1)).setup().get();
        // Opens the agreement dialog; its first shown text is the title.
        reg.findViewById(R.id.tv_reg_info_web).performClick();
        Dialog licence = ShadowDialog.getLatestDialog();
        assertTrue(Screen.texts(licence.getWindow().getDecorView()).get(0).startsWith("用户注册协议"));
        // The dialog is cancelled, and fillRegistration then builds a fresh screen; the first one
        // is not used again.
        licence.cancel();
        reg = fillRegistration(phone, "shop12345");
        reg.findViewById(R.id.btn_reg_next).performClick();
        Intent main = next(reg);
        assertEquals("注册成功", toast());
        assertEquals(ActMain.class.getName(), main.getComponent().getClassName());
        // The default shop name is the phone's last four digits plus 的小店; for "13900001230",
        // substring(7) is "1230", giving "1230的小店".
        assertTrue(AppRunner.backend().account(phone).contains("\"storeName\":\"" + phone.substring(7) + "的小店\""));
        assertEquals(32, SharedPreferencesHelper.getInstance(reg).getStringValue("token").length());
    }

    @Test
    public void registerRefusesWrongCodes() {
        String phone = newPhone();
        RegActivity2 reg = Robolectric.buildActivity(RegActivity2.class, new Intent().putExtra("login", 1)).setup().get();
        Screen.waitUntil(() -> ((ImageView) reg.findViewById(R.id.iv_set_code)).getDrawable() != null);
        type(reg, R.id.edit_phone, phone);
        // The x prefix makes the captcha answer wrong, so no SMS is sent.
        type(reg, R.id.et_set_answer, "x" + AppRunner.backend().lastCaptcha());
        reg.findViewById(R.id.tv_sms_time_warning).performClick();
        waitToast("图形验证码错误");
        // A fresh screen loads a new captcha and fills every field correctly.
        RegActivity2 again = fillRegistration(phone, "shop12345");
        // Picks a code that cannot be the real one: 111111 if the real code is 000000, otherwise
        // 000000.
        type(again, R.id.et_reg_sms, "000000".equals(AppRunner.backend().lastSmsCode(phone)) ? "111111" : "000000");
        // Kept so the test can see the captcha being replaced after the refused code.
        String captcha = AppRunner.backend().lastCaptcha();
        again.findViewById(R.id.btn_reg_next).performClick();
        waitToast("验证码错误");
        // The backend answers "null" for a phone with no account, so none was created.
        assertEquals("null", AppRunner.backend().account(phone));
        Screen.waitUntil(() -> !captcha.equals(AppRunner.backend().lastCaptcha()));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsResetBySms() {
        String phone = newPhone();
        // The phone must exist before its password can be reset.
        register(phone, "first1234");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screen.withText(login, "忘记密码").performClick();
        Intent forget = next(login);
        // The "login" extra of 4 is the forgotten-password entry that RegActivity receives.
        assertEquals(4, forget.getIntExtra("login", 0));
        RegActivity reg = Robolectric.buildActivity(RegActivity.class, forget).setup().get();
        assertTrue(Screen.texts(reg).contains("找回密码"));
        type(reg, R.id.edit_phone, phone);
        reg.findViewById(R.id.btn_get_verifycode).performClick();
        // The countdown text shows that the SMS request was accepted.
        Screen.waitUntil(() -> Screen.texts(reg).contains("秒后可重新获取"));
        type(reg, R.id.et_reg_sms, AppRunner.backend().lastSmsCode(phone));
        reg.findViewById(R.id.btn_reg_next).performClick();
        // The second step, with the new password fields, appears only after the SMS code is
        // accepted.
        Screen.waitUntil(() -> Screen.texts(reg).contains("请再次输入新密码"));
        type(reg, R.id.et_set_pwd, "second1234");
        type(reg, R.id.et_set_repeatpassword, "second1234");
        reg.findViewById(R.id.btn_reg_pw_next).performClick();
        waitToast("密码重置成功");
        // Going back from the reset screen opens the login screen.
        reg.onBackPressed();
        assertEquals(LoginActivity.class.getName(), next(reg).getComponent().getClassName());
        assertEquals(ActMain.class.getName(), next(Screen.logIn(phone, "second1234")).getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordRefusalsThenRetriesOnTheSameScreen() {
        String phone = newPhone();
        register(phone, "first1234");
        // Opens the forgotten-password mode directly with the same extra the login screen sends.
        RegActivity reg = Robolectric.buildActivity(RegActivity.class, new Intent().putExtra("login", 4)).setup().get();
        // A new number that was never registered.
        type(reg, R.id.edit_phone, newPhone());
        reg.findViewById(R.id.btn_get_verifycode).performClick();
        waitToast("该手机号未注册");
        type(reg, R.id.edit_phone, phone);
        reg.findViewById(R.id.btn_get_verifycode).performClick();
        Screen.waitUntil(() -> Screen.texts(reg).contains("秒后可重新获取"));
        type(reg, R.id.et_reg_sms, "000000".equals(AppRunner.backend().lastSmsCode(phone)) ? "111111" : "000000");
        reg.findViewById(R.id.btn_reg_next).performClick();
        waitToast("验证码错误");
        // A wrong code keeps the screen on the SMS step.
        assertFalse(Screen.texts(reg).contains("请再次输入新密码"));
        // The correct code on the same screen then reaches the password step.
        type(reg, R.id.et_reg_sms, AppRunner.backend().lastSmsCode(phone));
        reg.findViewById(R.id.btn_reg_next).performClick();
        Screen.waitUntil(() -> Screen.texts(reg).contains("请再次输入新密码"));
    }

    @Test
    public void changedPasswordReplacesTheOldOne() {
        String phone = newPhone();
        register(phone, "first1234");
        // The settings screen uses the session that register left in SharedPreferences.
        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        settings.findViewById(R.id.set_menu_pwdmodify).performClick();
        Intent change = next(settings);
        RegActivity reg = Robolectric.buildActivity(RegActivity.class, change).setup().get();
        assertTrue(Screen.texts(reg).contains("修改密码"));
        // A wrong old password must be refused before the right one is tried.
        changePassword(reg, "wrong1234", "second1234");
        waitToast("原密码错误");
        changePassword(reg, "first1234", "second1234");
        waitToast("密码修改成功");
        assertEquals(LoginActivity.class.getName(), next(reg).getComponent().getClassName());
        // A successful change ends the session by leaving an empty token.
        assertEquals("", SharedPreferencesHelper.getInstance(reg).getStringValue("token"));
        LoginActivity old = Screen.logIn(phone, "first1234");
        waitToast("登录失败");
        assertNull(shadowOf(old).getNextStartedActivity());
        assertEquals(ActMain.class.getName(), next(Screen.logIn(phone, "second1234")).getComponent().getClassName());
    }

    /**
     * Only fills in the fields and taps the button; callers wait for the toast themselves.
     */
    static void changePassword(RegActivity reg, String old, String pwd) {
        type(reg, R.id.et_person_name_old, old);
        type(reg, R.id.et_set_pwd, pwd);
        type(reg, R.id.et_set_repeatpassword, pwd);
        reg.findViewById(R.id.btn_reg_pw_next).performClick();
    }

    @Test
    public void previewOpensGuestBrowsing() {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = c.get();
        Screen.withText(login, "随便逛逛").performClick();
        // Pausing stands for the guest screen covering the login screen.
        c.pause(); // covered by the app's own screen: no hijack warning
        assertFalse(ShadowToast.showedToast(HIJACK));
        // Guest browsing starts no service.
        assertNull(shadowOf(login).getNextStartedService());
        Intent roam = next(login);
        assertEquals(RoamActivity3.class.getName(), roam.getComponent().getClassName());
        Activity guest = Robolectric.buildActivity(RoamActivity3.class, roam).setup().get();
        // The guest screen's content arrives by request, so the test waits for it.
        Screen.waitUntil(() -> Screen.texts(guest).contains("店铺"));
    }

    @Test
    public void aLoadingDialogShownRightAfterADismissStays() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Covers a dismiss and a show arriving together: the dialog shown after the dismiss must
        // still be showing.
        ProgressDialogOperate.showProgressDialog(login);
        Screen.settle(50);
        ProgressDialogOperate.dismissProgressDialog(); // one request ends as the next begins
        ProgressDialogOperate.showProgressDialog(login, new Handler());
        Screen.settle(50);
        assertTrue(ProgressDialogOperate.getProgressDialog().isShowing());
        ProgressDialogOperate.dismissProgressDialog();
        // Lets the dismiss finish so no dialog remains for the next test.
        Screen.settle(50);
    }

    @Test
    public void expiredTokenLogsInAgainSilently() {
        LoginActivity login = Screen.logIn("13800000002", "test1234");
        // Consumes the main screen's Intent; only the saved session is needed.
        next(login);
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(login);
        // An invalid token, so the profile request has to log in again.
        prefs.putStringValue("token", "expired");
        Activity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        // The profile name appears only after the app has logged in again and repeated the
        // request.
        Screen.waitUntil(() -> Screen.texts(profile).contains("小李"));
        assertEquals(32, prefs.getStringValue("token").length());
    }

    @Test
    public void legacyMainShowsFourTabs() {
        LoginActivity login = Screen.logIn("13800000001", "test1234");
        next(login);
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(login, MainActivity.class)).setup().get();
        // A second lets each tab's first requests finish.
        Screen.settle(1000);
        ViewPager pages = main.findViewById(R.id.vPages);
        String[] tabs = {"推荐", "我的店铺", "销售管理", "个人中心"};
        String[] marks = {"搜索商品", "搜索店铺内商品", "我的销售", "话费充值"};
        // Runs from the last tab down, so the click on tab 0 comes after the pager has left it.
        for (int i = tabs.length - 1; i >= 0; i--) {
            ((View) Screen.withText(main, tabs[i]).getParent()).performClick(); // the tab around the label
            Screen.settle(300);
            assertEquals(i, pages.getCurrentItem());
            // The tab's name is the failure message, so a failure shows which tab lacked its mark.
            assertTrue(tabs[i], Screen.texts(main).contains(marks[i]));
        }
    }

    @Test
    public void initAppClearsTheHomeCacheOnceASession() {
        next(Screen.logIn("13800000001", "test1234"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets the first InitApp and advertisement requests finish before they are counted.
        Screen.settle(2000);
        int ads = AppRunner.backend().hits("GainAdvertisementList"), init = AppRunner.backend().hits("InitApp");
        // Resuming within the same session calls InitApp again.
        main.pause().resume();
        Screen.waitUntil(() -> AppRunner.backend().hits("InitApp") == init + 1);
        Screen.settle(1000);
        // The advertisement count must stay the same, so the home cache was not cleared a second
        // time.
        assertEquals(ads, AppRunner.backend().hits("GainAdvertisementList"));
        // A new login starts a new session.
        next(Screen.logIn("13800000001", "test1234"));
        main.pause().resume();
        // In the new session, resuming fetches the advertisements once more.
        Screen.waitUntil(() -> AppRunner.backend().hits("GainAdvertisementList") == ads + 1);
    }
}

package com.chinamobile.hejushushang;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.chinamobile.hejushushang.activity.ActMain;
import com.chinamobile.hejushushang.activity.LoginActivity;
import com.chinamobile.hejushushang.activity.RegActivity;
import com.chinamobile.hejushushang.activity.RegActivity2;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class LoginJobsDraft {

    @Before
    public void freshPrefs() throws Exception {
        Field f = SharedPreferencesHelper.class.getDeclaredField("helper");
        f.setAccessible(true);
        f.set(null, null);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static Intent next(Activity a) {
        final Intent[] next = new Intent[1];
        Screen.waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    static Activity login(String phone, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, phone);
        type(login, R.id.et_password, pwd);
        Screen.withText(login, "登录").performClick();
        return login;
    }

    @Test
    public void explore() {
        Activity login = login("13800000002", "test1234");
        Intent i = next(login);
        SharedPreferencesHelper.getInstance(login).putStringValue("token", "expired");
        Activity prof = Robolectric.buildActivity(com.chinamobile.hejushushang.activity.MyProfileActivity.class).setup().get();
        Screen.settle(2500);
        System.out.println("PROF " + Screen.texts(prof) + " " + SharedPreferencesHelper.getInstance(login).getStringValue("token"));
        Activity ma = Robolectric.buildActivity(com.chinamobile.hejushushang.activity.MainActivity.class).setup().get();
        Screen.settle(2500);
        System.out.println("MAINACT " + Screen.texts(ma));
        for (int id : new int[] {R.id.ll_my_shop, R.id.ll_my_sales, R.id.ll_my_info, R.id.ll_enter_recommend}) {
            ma.findViewById(id).performClick();
            Screen.settle(1500);
            System.out.println("TAB " + Screen.texts(ma));
        }
        Screen.withText(login, "随便逛逛").performClick();
        i = next(login);
        System.out.println("ROAM " + i);
        Activity roam = Robolectric.buildActivity(com.chinamobile.hejushushang.activity.RoamActivity3.class, i).setup().get();
        Screen.settle(1500);
        System.out.println("ROAM " + Screen.texts(roam));
    }
}

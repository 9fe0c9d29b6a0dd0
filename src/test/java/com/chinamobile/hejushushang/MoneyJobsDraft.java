package com.chinamobile.hejushushang;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.chinamobile.hejushushang.activity.*;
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
public class MoneyJobsDraft {

    @Before
    public void freshPrefs() throws Exception {
        Field f = SharedPreferencesHelper.class.getDeclaredField("helper");
        f.setAccessible(true);
        f.set(null, null);
    }

    static Activity login(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText("test1234");
        Screen.withText(login, "登录").performClick();
        final Intent[] next = new Intent[1];
        Screen.waitUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(ActMain.class, next[0]).setup().get();
    }

    static <T extends Activity> T next(Activity from, Class<T> c) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, i);
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    @Test
    public void explore() {
        Activity main = login("13800000001");
        Activity sales = Robolectric.buildActivity(MySalesActivity.class).setup().get();
        Screen.settle(2000);
        System.out.println("SALES " + Screen.texts(sales) + " toast " + ShadowToast.getTextOfLatestToast());
        sales.findViewById(R.id.tv_total_profit_detail).performClick();
        Activity profit = next(sales, ProfitActivity.class);
        Screen.settle(500);
        System.out.println("PROFIT " + Screen.texts(profit));
        profit.findViewById(R.id.ll_index_eleven).findViewById(R.id.ll_index_one).performClick();
        Activity det = next(profit, ProfitDetailActivity.class);
        Screen.settle(2000);
        System.out.println("DETAIL " + Screen.texts(det) + " toast " + ShadowToast.getTextOfLatestToast());
        det.findViewById(R.id.bg_profit).performClick();
        Screen.settle(2000);
        System.out.println("DETAIL2 " + Screen.texts(det) + " toast " + ShadowToast.getTextOfLatestToast());
        sales.findViewById(R.id.tv_use_profit_detail).performClick();
        Activity can = next(sales, CanUseProfitDetailActivity.class);
        Screen.settle(2000);
        System.out.println("CANUSE " + Screen.texts(can) + " toast " + ShadowToast.getTextOfLatestToast());
        ((EditText) sales.findViewById(R.id.et_charge_num)).setText("1");
        sales.findViewById(R.id.bt_charge_confirm).performClick();
        Screen.settle(2000);
        System.out.println("EXCH " + Screen.texts(sales) + " toast " + ShadowToast.getTextOfLatestToast());
        sales.findViewById(R.id.bt_charge_records).performClick();
        Activity rec = next(sales, ExchargeRecordsActivity.class);
        Screen.settle(2000);
        System.out.println("RECORDS " + Screen.texts(rec) + " toast " + ShadowToast.getTextOfLatestToast());
        sales.findViewById(R.id.tv_charge_ruler).performClick();
        Activity rul = next(sales, ExchargeRulerActivity.class);
        System.out.println("RULER " + Screen.texts(rul));
    }
}

package com.chinamobile.hejushushang;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.chinamobile.hejushushang.activity.ActMain;
import com.chinamobile.hejushushang.activity.AddNewGoodsActivity;
import com.chinamobile.hejushushang.activity.LoginActivity;
import com.chinamobile.hejushushang.activity.MainActivity;
import com.chinamobile.hejushushang.activity.MyShopFragment;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ShopJobsDraft {

    @Before
    public void freshPrefs() throws Exception {
        Field f = SharedPreferencesHelper.class.getDeclaredField("helper");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Logs in through the login screen; returns the main screen it opens. */
    static Activity login(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText("test1234");
        Screen.withText(login, "登录").performClick();
        final Intent[] next = new Intent[1];
        Screen.waitUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(ActMain.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(ActMain.class, next[0]).setup().get();
    }

    /** The legacy main screen (the one that hosts my shop) on its 我的店铺 tab, the shelf loaded. */
    static ActivityController<MainActivity> myShop(String phone) {
        login(phone);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.ll_my_shop).performClick();
        Screen.waitUntil(() -> Screen.texts(c.get()).stream().anyMatch(t -> t.startsWith("返利：")));
        return c;
    }

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static String account(String phone) {
        return AppRunner.backend().account(phone);
    }

    static boolean shows(Activity a, String text) {
        return Screen.texts(a).contains(text);
    }

    /** The first shelf row shown (its price text). */
    static String firstPrice(Activity a) {
        List<String> t = Screen.texts(a);
        return t.get(t.indexOf("分类") + 1);
    }

    /** The view under root that shows this text (e.g. in a pop-up). */
    static View find(View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** Taps the list row that shows this text. */
    static void clickRow(Activity a, String text) {
        View v = Screen.withText(a, text);
        while (!(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        ListView l = (ListView) v.getParent();
        int pos = l.getPositionForView(v);
        l.performItemClick(v, pos, l.getItemIdAtPosition(pos));
        Screen.settle(100);
    }

    /** Drags a finger over the view by dy pixels (negative: upwards) and lets go. */
    static void pull(View v, int dy) {
        long t = android.os.SystemClock.uptimeMillis();
        int y = v.getHeight() / 2;
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, 100, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, 100, y + dy, 0));
        Screen.settle(500);
    }

    /** The list row that holds this view. */
    static View row(View v) {
        while (!(v.getParent() instanceof android.widget.AbsListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void shelfSortsAndFilters() {
        MainActivity main = myShop("13800000001").get();
        assertEquals("¥89.00", firstPrice(main)); // shelf order: 每日坚果礼盒 first
        Screen.withText(main, "价格").performClick();
        Screen.waitUntil(() -> firstPrice(main).equals("¥12.00")); // cheapest first: 芒果干
        Screen.withText(main, "价格").performClick();
        Screen.waitUntil(() -> firstPrice(main).equals("¥1899.00")); // then dearest first
        pull(main.findViewById(R.id.ll_pullview), -600); // the next page: no more goods, the shelf stays
        Screen.withText(main, "价格").performClick();
        Screen.waitUntil(() -> firstPrice(main).equals("¥12.00"));
        Screen.withText(main, "分类").performClick();
        Screen.settle(200);
        MyShopFragment shop = (MyShopFragment) main.getSupportFragmentManager().findFragmentByTag("myshop");
        find(shop.typeGoodMenu.getContentView(), "数码").performClick();
        Screen.waitUntil(() -> firstPrice(main).equals("¥1899.00") && !shows(main, "¥89.00"));
    }

    @Test
    public void addGoodsFromLibraryThenTakeOffShelf() {
        ActivityController<MainActivity> c = myShop("13800000001");
        Intent i = new Intent(c.get(), AddNewGoodsActivity.class).putExtra("addgoods", 2).putExtra("storeId", -1);
        ActivityController<AddNewGoodsActivity> ac = Robolectric.buildActivity(AddNewGoodsActivity.class, i).setup();
        AddNewGoodsActivity add = ac.get();
        Screen.waitUntil(() -> shows(add, "每日坚果礼盒"));
        System.out.println("LIB " + Screen.texts(add));
        Screen.waitUntil(() -> field(add, "category") != null && field(add, "business") != null); // the menus' lists
        add.findViewById(R.id.ll_title_left).performClick(); // 全部分类: 食品 > 休闲零食
        Screen.settle(100);
        clickRow(add, "食品");
        clickRow(add, "休闲零食");
        Screen.waitUntil(() -> shows(add, "手撕牛肉干") && !shows(add, "明前龙井 250g"));
        add.findViewById(R.id.ll_title_right).performClick(); // 全部品牌: 山茶园
        Screen.settle(100);
        clickRow(add, "山茶园");
        clickRow(add, "茶饮冲调");
        Screen.waitUntil(() -> shows(add, "明前龙井 250g") && !shows(add, "每日坚果礼盒"));
        ((EditText) add.findViewById(R.id.et_search_text)).setText("干");
        Screen.withText(add, "搜索").performClick();
        Screen.waitUntil(() -> shows(add, "小包装饼干") && shows(add, "手撕牛肉干") && !shows(add, "明前龙井 250g"));
        row(Screen.withText(add, "小包装饼干")).findViewById(R.id.cb_goods).performClick();
        row(Screen.withText(add, "手撕牛肉干")).findViewById(R.id.cb_goods).performClick();
        Screen.withText(add, "添加").performClick();
        Screen.waitUntil(() -> account("13800000001").contains("\"1004\"") && account("13800000001").contains("\"1003\""));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        add.onBackPressed();
        ac.pause().stop().destroy();
        MainActivity main = c.restart().start().resume().get();
        Screen.waitUntil(() -> shows(main, "¥5.00") && shows(main, "¥39.00")); // both now on my shelf
        row(Screen.withText(main, "¥5.00")).findViewById(R.id.delflag).performClick();
        Screen.waitUntil(() -> !shows(main, "¥5.00"));
        row(Screen.withText(main, "¥39.00")).findViewById(R.id.delflag).performClick();
        Screen.waitUntil(() -> !shows(main, "¥39.00"));
        assertFalse(account("13800000001").contains("\"1004\"") || account("13800000001").contains("\"1003\""));
    }
}

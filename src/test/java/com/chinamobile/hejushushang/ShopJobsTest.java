/*
 * Robolectric tests of the seller's side of the app. They cover the shelf on MainActivity's
 * my-shop tab, the newer and older goods pickers, product groups, shop editing, sales orders, the
 * sales report and the customer list. Screens are reached by logging in and building activities.
 * Views are found by their shown text through Screen helpers, or by walking up from a text to the
 * list row that holds it. Checks read toasts, screen texts and the backend's account JSON, and
 * some waits poll private fields by reflection. Several tests add goods or groups and then take
 * them away again.
 */
package com.chinamobile.hejushushang;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.chinamobile.hejushushang.activity.ActMain;
import com.chinamobile.hejushushang.activity.ActMySell;
import com.chinamobile.hejushushang.activity.AddGroupProductActivity;
import com.chinamobile.hejushushang.activity.AddNewGoodsActivity;
import com.chinamobile.hejushushang.activity.EditShopActivity;
import com.chinamobile.hejushushang.activity.GroupProductActivity;
import com.chinamobile.hejushushang.activity.GroupProductDetailActivity;
import com.chinamobile.hejushushang.activity.MainActivity;
import com.chinamobile.hejushushang.activity.MyShopFragment;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * w360dp-h1200dp gives a tall screen. List and grid views only create the rows that fit, so more
 * rows exist to be found by their text or tapped by position.
 */
@RunWith(AppRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ShopJobsTest {

    /**
     * isNeedRefreshMyGoods is static, so its value survives from one test to the next in the same
     * process. Clearing it stops an earlier test's reload request from changing how the next shelf
     * starts.
     */
    @Before
    public void shelfNotMarkedForRefresh() throws Exception {
        MyShopFragment.isNeedRefreshMyGoods = false;
    }

    /** Logs in through the login screen; returns the main screen it opens. */
    static Activity login(String phone) {
        // Fails at once if the login leads anywhere other than ActMain.
        Intent next = Screen.loggedIn(phone);
        assertEquals(ActMain.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ActMain.class, next).setup().get();
    }

    /** The legacy main screen (the one that hosts my shop) on its 我的店铺 tab, the shelf loaded. */
    static ActivityController<MainActivity> myShop(String phone) {
        login(phone);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.ll_my_shop).performClick();
        // The tab counts as loaded once any text beginning with 返利： is on screen.
        Screen.waitUntil(() -> Screen.texts(c.get()).stream().anyMatch(t -> t.startsWith("返利：")));
        // The start's first InitApp asks the shelf to reload (its cache is cleared): the shop does so when it is
        // next shown again, as after the user leaves and comes back.
        c.pause().resume();
        MyShopFragment shop = (MyShopFragment) c.get().getSupportFragmentManager().findFragmentByTag("myshop");
        // The shelf has finished loading once the fragment's private getStoreProductListTask field
        // is back to null.
        Screen.waitUntil(() -> field(shop, "getStoreProductListTask") == null);
        return c;
    }

    /**
     * getDeclaredField only sees fields declared on the object's own class, not inherited ones. A
     * wrong name throws, which fails the wait that calls it.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * The account comes back as text, and the tests search it with contains for ids and values.
     */
    static String account(String phone) {
        return AppRunner.backend().account(phone);
    }

    static boolean shows(Activity a, String text) {
        return Screen.texts(a).contains(text);
    }

    /** The first shelf row shown (its price text). */
    static String firstPrice(Activity a) {
        // The first price is taken to be the text just after the 分类 label in screen order. If the
        // label is missing, indexOf returns -1 and this returns the first text on the screen.
        List<String> t = Screen.texts(a);
        return t.get(t.indexOf("分类") + 1);
    }

    /** Taps the list row that shows this text. */
    static void clickRow(Activity a, String text) {
        // Walks up from the text's view to the child that sits directly in a ListView. It then
        // clicks that child through the list, so item-click listeners receive the right position
        // and id.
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
        // Ten move events spread dy evenly: dy -600 moves 60 px every 10 ms. The finger lifts at y
        // + dy, 120 ms after it went down, and 500 ms of settling follows.
        long t = android.os.SystemClock.uptimeMillis();
        int y = v.getHeight() / 2;
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, 100, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, 100, y + dy, 0));
        Screen.settle(500);
    }

    /** A finger on this view: the touch goes to it or to the first clickable view around it. */
    static void tap(View v) {
        // Climbs until it reaches a clickable view, as touch dispatch hands a tap to a clickable
        // parent.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        Screen.settle(100);
    }

    /** The prices of the shelf rows shown, in yuan. */
    static List<Integer> prices(Activity a) {
        // Only texts of the form ¥ digits .00 count: ¥1899.00 becomes 1899, and a price with other
        // cents is skipped.
        List<Integer> out = new java.util.ArrayList<>();
        for (String t : Screen.texts(a)) {
            if (t.matches("¥\\d+\\.00")) {
                out.add(Integer.valueOf(t.substring(1, t.length() - 3)));
            }
        }
        return out;
    }

    /**
     * sign 1 checks for a non-decreasing order and -1 for a non-increasing one, with equal
     * neighbours allowed.
     */
    static boolean sorted(List<Integer> l, int sign) {
        for (int i = 1; i < l.size(); i++) {
            if (Integer.compare(l.get(i), l.get(i - 1)) * sign < 0) {
                return false;
            }
        }
        // A list of zero or one price returns false, so a wait cannot pass before the shelf shows
        // at least two prices.
        return l.size() > 1;
    }

    /** The older goods picker, as the shop's add button opens it. */
    static Activity olderPicker() {
        // The component is named with the app's package. addgoods 2 and storeId -1 are the same
        // extras the newer picker is given.
        Intent i = new Intent().setClassName("com.chinamobile.hejushushang", com.chinamobile.hejushushang.activity.AddGoodsActivity.class.getName());
        return Robolectric.buildActivity(com.chinamobile.hejushushang.activity.AddGoodsActivity.class, i.putExtra("addgoods", 2).putExtra("storeId", -1)).setup().get();
    }

    /** How many goods the older picker lists. */
    static int pickerRows(Activity add) throws Exception {
        // Counts the private allJsonArray, so rows that have not been laid out are counted too.
        return ((org.json.JSONArray) field(add, "allJsonArray")).length();
    }

    /** The list row (or grid cell) that holds this view. */
    static View row(View v) {
        // Stops at the direct child of any AbsListView, so it works for ListView rows and GridView
        // cells alike.
        while (!(v.getParent() instanceof android.widget.AbsListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void shelfSortsAndFilters() {
        // The shelf must hold at least two prices in whole yuan for sorted to pass.
        MainActivity main = myShop("13800000001").get();
        Screen.withText(main, "价格").performClick();
        Screen.waitUntil(() -> sorted(prices(main), 1)); // cheapest first
        Screen.withText(main, "价格").performClick();
        Screen.waitUntil(() -> sorted(prices(main), -1)); // then dearest first
        int shown = prices(main).size();
        pull(main.findViewById(R.id.ll_pullview), -600); // the next page: no more goods, the shelf stays
        assertEquals(shown, prices(main).size());
        Screen.withText(main, "价格").performClick();
        Screen.waitUntil(() -> sorted(prices(main), 1));
        Screen.withText(main, "分类").performClick();
        Screen.settle(200);
        MyShopFragment shop = (MyShopFragment) main.getSupportFragmentManager().findFragmentByTag("myshop");
        // The category popup is the fragment's typeGoodMenu. Picking 数码 leaves a shelf that starts
        // at ¥1899.00 and no longer shows ¥89.00.
        Screen.find(shop.typeGoodMenu.getContentView(), "数码").performClick();
        Screen.waitUntil(() -> firstPrice(main).equals("¥1899.00") && !shows(main, "¥89.00"));
        ((View) Screen.withText(main, "筛选").getParent()).performClick(); // its 价格 shows the whole shelf again, by price
        Screen.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "价格").performClick();
        // Either price order is accepted; the check is only that the whole shelf is back.
        Screen.waitUntil(() -> shows(main, "¥89.00") && (sorted(prices(main), 1) || sorted(prices(main), -1)));
    }

    @Test
    public void addGoodsFromLibraryThenTakeOffShelf() {
        ActivityController<MainActivity> c = myShop("13800000001");
        Intent i = new Intent(c.get(), AddNewGoodsActivity.class).putExtra("addgoods", 2).putExtra("storeId", -1);
        ActivityController<AddNewGoodsActivity> ac = Robolectric.buildActivity(AddNewGoodsActivity.class, i).setup();
        AddNewGoodsActivity add = ac.get();
        Screen.waitUntil(() -> shows(add, "每日坚果礼盒"));
        Screen.waitUntil(() -> field(add, "category") != null && field(add, "business") != null); // the menus' lists
        add.findViewById(R.id.ll_title_left).performClick(); // 全部分类: 食品 > 休闲零食
        Screen.settle(100);
        // Categories are chosen in two steps: the parent row first, then the child row.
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
        // Both matches are ticked with their row checkboxes. The backend must then hold product
        // ids 1004 and 1003 for this account.
        row(Screen.withText(add, "小包装饼干")).findViewById(R.id.cb_goods).performClick();
        row(Screen.withText(add, "手撕牛肉干")).findViewById(R.id.cb_goods).performClick();
        Screen.withText(add, "添加").performClick();
        Screen.waitUntil(() -> account("13800000001").contains("\"1004\"") && account("13800000001").contains("\"1003\""));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The picker is closed and destroyed first. MainActivity then comes back through restart,
        // start and resume, which shows the new goods on the shelf.
        add.onBackPressed();
        ac.pause().stop().destroy();
        MainActivity main = c.restart().start().resume().get();
        Screen.waitUntil(() -> shows(main, "¥5.00") && shows(main, "¥39.00")); // both now on my shelf
        // delflag in a shelf row takes that item off the shelf. Both items must then be gone from
        // the screen and from the account.
        row(Screen.withText(main, "¥5.00")).findViewById(R.id.delflag).performClick();
        Screen.waitUntil(() -> !shows(main, "¥5.00"));
        row(Screen.withText(main, "¥39.00")).findViewById(R.id.delflag).performClick();
        Screen.waitUntil(() -> !shows(main, "¥39.00"));
        assertFalse(account("13800000001").contains("\"1004\"") || account("13800000001").contains("\"1003\""));
    }

    /** The screen finishes: its result goes back to the screen that started it. */
    static void back(Activity parent, Activity child) {
        Screen.back(parent, child);
        // 100 ms of settling lets the parent act on the result.
        Screen.settle(100);
    }

    @Test
    public void productGroups() {
        login("13800000001");
        GroupProductActivity groups = Robolectric.buildActivity(GroupProductActivity.class).setup().get();
        Screen.waitUntil(() -> shows(groups, "零食精选") && shows(groups, "送礼之选"));
        tap(Screen.withText(groups, "+ 新建商品组合"));
        AddGroupProductActivity add = Screen.open(groups, AddGroupProductActivity.class);
        Screen.waitUntil(() -> shows(add, "每日坚果礼盒"));
        ((EditText) add.findViewById(R.id.et_group_name)).setText("周末零食");
        // ibtn_add in a product's row puts that product into the group being built.
        row(Screen.withText(add, "每日坚果礼盒")).findViewById(R.id.ibtn_add).performClick();
        row(Screen.withText(add, "芒果干 200g")).findViewById(R.id.ibtn_add).performClick();
        Screen.withText(add, "确定").performClick();
        Screen.waitUntil(add::isFinishing);
        assertTrue(account("13800000001").contains("周末零食"));
        back(groups, add);
        Screen.waitUntil(() -> shows(groups, "周末零食"));

        tap(Screen.withText(groups, "周末零食")); // its detail; add a product through the edit screen
        GroupProductDetailActivity detail = Screen.open(groups, GroupProductDetailActivity.class);
        assertTrue(shows(detail, "每日坚果礼盒") && shows(detail, "芒果干 200g"));
        tap(Screen.withText(detail, "+ 添加商品"));
        AddGroupProductActivity edit = Screen.open(detail, AddGroupProductActivity.class);
        Screen.waitUntil(() -> shows(edit, "明前龙井 250g"));
        // The edit screen opens with the group's name already filled in.
        assertEquals("周末零食", ((EditText) edit.findViewById(R.id.et_group_name)).getText().toString());
        row(Screen.withText(edit, "明前龙井 250g")).findViewById(R.id.ibtn_add).performClick();
        Screen.withText(edit, "确定").performClick();
        Screen.waitUntil(edit::isFinishing);
        back(detail, edit);
        assertTrue(shows(detail, "明前龙井 250g"));

        View mango = row(Screen.withText(detail, "芒果干 200g")); // take one product out of the group
        tap(mango.findViewById(R.id.ll_delete));
        Screen.waitUntil(() -> !shows(detail, "芒果干 200g"));
        detail.onBackPressed();
        back(groups, detail);
        Screen.waitUntil(() -> shows(groups, "周末零食"));
        String mine = account("13800000001");
        // After the mango is removed, the stored group lists 1001 and then 1005, in that order.
        assertTrue(mine.contains("\"productIds\":[\"1001\",\"1005\"]"));

        // iv_group_delete removes the new group, while the preset 零食精选 group stays.
        row(Screen.withText(groups, "周末零食")).findViewById(R.id.iv_group_delete).performClick();
        Screen.waitUntil(() -> !shows(groups, "周末零食") && shows(groups, "零食精选"));
        assertFalse(account("13800000001").contains("周末零食"));
    }

    /** The personal centre: the 我的 tab of the main screen. */
    static Activity myInfo(String phone) {
        // Logs in, switches to the 我的 tab and waits until the 我卖的 entry shows.
        Activity main = login(phone);
        main.findViewById(R.id.main_tab_my).performClick();
        Screen.waitUntil(() -> shows(main, "我卖的"));
        return main;
    }

    /** Taps the personal centre's grid cell at this position. */
    static void cellAt(Activity main, int position) {
        // The grid sits inside a pull-to-refresh wrapper. The click passes position as both the
        // position and the id, and getChildAt only reaches cells that are laid out, so the cell
        // must be on screen.
        android.widget.GridView g = (android.widget.GridView) ((com.handmark.pulltorefresh.library.PullToRefreshGridView) main.findViewById(R.id.gv_pull)).getRefreshableView();
        g.performItemClick(g.getChildAt(position), position, position);
        Screen.settle(100);
    }

    static void editShop(EditShopActivity edit, String name, String weixin, String other) {
        ((EditText) edit.findViewById(R.id.et_shop_name)).setText(name);
        ((EditText) edit.findViewById(R.id.et_weixin)).setText(weixin);
        ((EditText) edit.findViewById(R.id.et_other_contacts)).setText(other);
        // Saves, then waits for the edit screen to finish.
        Screen.withText(edit, "保存").performClick();
        Screen.waitUntil(edit::isFinishing);
    }

    @Test
    public void editMyShop() throws Exception {
        Activity main = myInfo("13800000002");
        // The original name is kept so the test can put it back at the end.
        String name = ((android.widget.TextView) main.findViewById(R.id.tv_shopname)).getText().toString();
        main.findViewById(R.id.iv_header).performClick();
        EditShopActivity edit = Screen.open(main, EditShopActivity.class);
        assertTrue(shows(edit, name));
        edit.findViewById(R.id.iv_shop_logo).performClick(); // a new logo from the pictures
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(com.zenrario.image.selector.MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        // A 40x40 JPEG is written to the cache dir and sent back as the one-item select_result
        // list that a pick would return.
        java.io.File f = new java.io.File(edit.getCacheDir(), "logo.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", new java.util.ArrayList<>(java.util.Collections.singletonList(f.getPath()))));
        // Once the picked image has been handled, logo holds a path containing /files/. The saved
        // account must then contain that same value.
        Screen.waitUntil(() -> String.valueOf(field(edit, "logo")).contains("/files/"));
        editShop(edit, "李家小铺", "lijia88", "QQ 10086");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        String mine = account("13800000002");
        assertTrue(mine.contains("\"storeName\":\"李家小铺\"") && mine.contains("lijia88") && mine.contains("QQ 10086"));
        assertTrue(mine.contains(String.valueOf(field(edit, "logo"))));
        main.findViewById(R.id.iv_header).performClick(); // shown again, then put back
        EditShopActivity again = Screen.open(main, EditShopActivity.class);
        assertTrue(shows(again, "李家小铺") && shows(again, "lijia88") && shows(again, "QQ 10086"));
        // Puts the original name back, with both contact fields left blank.
        editShop(again, name, "", "");
        assertTrue(account("13800000002").contains("\"storeName\":\"" + name + "\""));
    }

    @Test
    public void salesOrdersAndHurryToPay() {
        String no = AppRunner.backend().addOrder("13800000002", 1); // buyers' orders in my shop: unpaid, paid
        String paid = AppRunner.backend().addOrder("13800000002", 2);
        Activity main = myInfo("13800000001");
        tap(Screen.withText(main, "我卖的"));
        // Screen.started returns the intent that opened ActMySell, and the screen is built from
        // that intent.
        ActivityController<ActMySell> c = Robolectric.buildActivity(ActMySell.class, Screen.started(main, ActMySell.class)).setup();
        c.recreate(); // the phone is turned: the tabs come back
        Activity sell = c.get();
        Screen.waitUntil(() -> shows(sell, "订单号：" + no));
        // The first tap on the unpaid order's button reminds the buyer. A second tap on the same
        // day must be refused.
        row(Screen.withText(sell, "订单号：" + no)).findViewById(R.id.tv_pay_wait_orderitem).performClick();
        Screen.waitUntil(() -> "已提醒买家付款".equals(ShadowToast.getTextOfLatestToast()));
        row(Screen.withText(sell, "订单号：" + no)).findViewById(R.id.tv_pay_wait_orderitem).performClick();
        Screen.waitUntil(() -> "今天已经提醒过了".equals(ShadowToast.getTextOfLatestToast()));
        Screen.withText(sell, "待发货").performClick(); // a paid order waits in the next state
        // Switching to 待发货 shows the paid order and hides the unpaid one.
        Screen.waitUntil(() -> shows(sell, "订单号：" + paid) && !shows(sell, "订单号：" + no));
    }

    @Test
    public void salesReport() {
        Activity main = myInfo("13800000001");
        // Grid cell 7 of the personal centre opens SaleActivity.
        cellAt(main, 7);
        Activity sale = Screen.open(main, com.chinamobile.hejushushang.activity.SaleActivity.class);
        String today = new java.text.SimpleDateFormat("MM-dd").format(new java.util.Date());
        Screen.waitUntil(() -> Screen.texts(sale).stream().filter(x -> x.equals(today)).count() == 3); // each chart ends today
        assertTrue(shows(sale, "您的销量已超过50.0%") && shows(sale, "订单额") && shows(sale, "访问量"));
        // daily_see's ll_order view opens the day-by-day visit figures.
        tap(((ViewGroup) sale.findViewById(R.id.daily_see)).findViewById(R.id.ll_order)); // visits, day by day
        Activity visits = Screen.open(sale, com.chinamobile.hejushushang.activity.SaleDetailActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)); // it fills itself a moment later
        // The first day shown is six days back, so the list covers seven days ending today; on the
        // 10th, for example, it starts on the 4th.
        String firstDay = new java.text.SimpleDateFormat("yyyy/MM/dd").format(new java.util.Date(System.currentTimeMillis() - 6 * 86400000L));
        assertTrue(shows(visits, firstDay) && shows(visits, "访问量"));
        tap(Screen.withText(sale, "查看销售排行"));
        Activity rank = Screen.open(sale, com.chinamobile.hejushushang.activity.SalesOrderActivity.class);
        Screen.waitUntil(() -> shows(rank, "小王的店") && shows(rank, "小李的店"));
    }

    @Test
    public void customers() {
        Activity main = myInfo("13800000001");
        // Grid cell 8 opens the customer list; a customer's row then opens that customer's
        // details.
        cellAt(main, 8);
        Activity list = Screen.open(main, com.chinamobile.hejushushang.activity.CustomerActivity.class);
        Screen.waitUntil(() -> shows(list, "李娜"));
        tap(Screen.withText(list, "李娜"));
        Activity one = Screen.open(list, com.chinamobile.hejushushang.activity.CustomerInfoActivity.class);
        Screen.waitUntil(() -> shows(one, "13800000002") && shows(one, "浙江省杭州市西湖区文三路99号"));
    }

    @Test
    public void shopNameCannotBeEmpty() {
        Activity main = myInfo("13800000002");
        main.findViewById(R.id.iv_header).performClick();
        EditShopActivity edit = Screen.open(main, EditShopActivity.class);
        String before = account("13800000002");
        ((EditText) edit.findViewById(R.id.et_shop_name)).setText(" ");
        // A name of one space must count as empty. The toast must show, the screen must stay open,
        // and the account text must be unchanged.
        Screen.withText(edit, "保存").performClick();
        Screen.settle(300);
        assertEquals("请输入店铺名称", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals(before, account("13800000002"));
    }

    @Test
    public void nothingPickedNothingAdded() {
        login("13800000001");
        Intent i = new Intent().putExtra("addgoods", 2).putExtra("storeId", -1);
        AddNewGoodsActivity add = Robolectric.buildActivity(AddNewGoodsActivity.class, i.setClassName("com.chinamobile.hejushushang", AddNewGoodsActivity.class.getName())).setup().get();
        Screen.waitUntil(() -> shows(add, "每日坚果礼盒"));
        // The account text is saved before the tap, so the test can prove that the empty add
        // changed nothing.
        String before = account("13800000001");
        Screen.withText(add, "添加").performClick();
        Screen.settle(300);
        assertEquals("请选择要添加的商品", ShadowToast.getTextOfLatestToast());
        assertEquals(before, account("13800000001"));
    }

    @Test
    public void groupRules() {
        login("13800000001");
        GroupProductActivity groups = Robolectric.buildActivity(GroupProductActivity.class).setup().get();
        Screen.waitUntil(() -> shows(groups, "零食精选"));
        tap(Screen.withText(groups, "+ 新建商品组合"));
        AddGroupProductActivity add = Screen.open(groups, AddGroupProductActivity.class);
        Screen.waitUntil(() -> shows(add, "每日坚果礼盒"));
        Screen.withText(add, "确定").performClick(); // no name
        assertEquals("请输入组合名称", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_group_name)).setText("单品");
        // With a name set, one product is still too few for a group.
        row(Screen.withText(add, "每日坚果礼盒")).findViewById(R.id.ibtn_add).performClick();
        Screen.withText(add, "确定").performClick(); // one product only
        assertEquals("组合至少需要两件商品", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        tap(Screen.withText(groups, "零食精选")); // a group of two keeps both
        GroupProductDetailActivity detail = Screen.open(groups, GroupProductDetailActivity.class);
        // Removing a product from a preset group of two is refused, and the row stays.
        tap(row(Screen.withText(detail, "芒果干 200g")).findViewById(R.id.ll_delete));
        assertEquals("组合中至少保留两件商品", ShadowToast.getTextOfLatestToast());
        assertTrue(shows(detail, "芒果干 200g"));
    }

    @Test
    public void olderPickerAddsToShelf() {
        ActivityController<MainActivity> c = myShop("13800000002");
        // The shop screen is paused and stopped while the picker is in front, and later restarted
        // as if the user had come back.
        c.pause().stop();
        Activity add = olderPicker();
        Screen.waitUntil(() -> shows(add, "每日坚果礼盒"));
        tap(Screen.withText(add, "价格")); // cheapest first
        Screen.waitUntil(() -> shows(add, "小包装饼干"));
        // cb_add ticks the cheapest item, and the picker counts one chosen item.
        row(Screen.withText(add, "小包装饼干")).findViewById(R.id.cb_add).performClick();
        assertTrue(shows(add, "已选1件"));
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(add);
        String token = prefs.getStringValue("token"), pwd = prefs.getStringValue(" password");
        // With the token and password cleared, the next add is refused. tries holds the
        // AddProducts count, so the wait knows the single request was answered and the progress
        // dialog has closed.
        prefs.putStringValue("token", "");
        prefs.putStringValue(" password", ""); // the session has ended: the server refuses
        int tries = AppRunner.backend().hits("AddProducts");
        tap(Screen.withText(add, "确定"));
        Screen.waitUntil(() -> AppRunner.backend().hits("AddProducts") == tries + 1 && !ProgressDialogOperate.isShowing());
        // A refused add must leave the picker open, so the user can try again.
        assertFalse(add.isFinishing());
        prefs.putStringValue("token", token);
        prefs.putStringValue(" password", pwd);
        tap(Screen.withText(add, "确定")); // tried again
        Screen.waitUntil(() -> account("13800000002").contains("\"1004\""));
        Screen.waitUntil(add::isFinishing);
        MainActivity main = c.restart().start().resume().get(); // pulled down, my shelf shows it; then off it again
        // Pulling down by 600 px refreshes the shelf, so the newly added item at ¥5.00 appears.
        pull(main.findViewById(R.id.ll_pullview), 600);
        Screen.waitUntil(() -> shows(main, "¥5.00"));
        row(Screen.withText(main, "¥5.00")).findViewById(R.id.delflag).performClick();
        Screen.waitUntil(() -> !account("13800000002").contains("\"1004\""));
    }

    @Test
    public void olderPickerSortsAllGoodsAfterASearch() throws Exception {
        login("13800000002");
        Activity add = olderPicker();
        Screen.waitUntil(() -> shows(add, "每日坚果礼盒"));
        // ll_search is clicked both before and after the search text is typed.
        add.findViewById(R.id.ll_search).performClick();
        ((EditText) add.findViewById(R.id.et_search_text)).setText("干");
        add.findViewById(R.id.ll_search).performClick();
        // Three goods match 干.
        Screen.waitUntil(() -> pickerRows(add) == 3);
        tap(Screen.withText(add, "价格")); // all 14 goods, 10 a page
        Screen.waitUntil(() -> pickerRows(add) == 10);
        // Pulling for the next page loads the remaining four goods, so the count reaches all 14.
        BrowseJobsTest.pull(add.findViewById(R.id.ll_pullview), true);
        Screen.waitUntil(() -> pickerRows(add) == 14);
    }
}

/*
 * Drives the cart, order confirmation and payment screens end to end under AppRunner, and checks
 * both what the screens show and what the backend recorded. Static helpers seed the cart through
 * the app's own tasks. They open screens by clicking through ActMain or by building
 * ConfirmOrderActivity from an intent, and they read list rows, dialogs and toasts. Screens the
 * app launches are built from the captured intent, and their result is handed back to the caller
 * so its result handling runs. Test hooks on PayActivity and WXAPIFactory are changed per test and
 * reset in finally blocks, because other tests expect a cancelling payer.
 */
package com.chinamobile.hejushushang;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chinamobile.hejushushang.activity.AboutHeshibiActivity;
import com.chinamobile.hejushushang.activity.ActMain;
import com.chinamobile.hejushushang.activity.ActMyBuy;
import com.chinamobile.hejushushang.activity.ActOrderInfo2;
import com.chinamobile.hejushushang.activity.CardActivity;
import com.chinamobile.hejushushang.activity.ConfirmOrderActivity;
import com.chinamobile.hejushushang.activity.ContactCustomServiceActivity;
import com.chinamobile.hejushushang.activity.SelectAddressActivity;
import com.chinamobile.hejushushang.activity.ShoppingCart;
import com.chinamobile.hejushushang.activity.WebActivity;
import com.chinamobile.hejushushang.activity.zhaohangWebActivity;
import com.chinamobile.hejushushang.task.AddToShopCartAsyncTask;
import com.chinamobile.hejushushang.task.CancelBookTask;
import com.chinamobile.hejushushang.task.ClearShopCartTask;
import com.chinamobile.hejushushang.task.CloseOrderTask;
import com.chinamobile.hejushushang.task.EditBookTask;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.wxapi.WXPayEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static com.chinamobile.hejushushang.Screen.open;
import static com.chinamobile.hejushushang.Screen.texts;
import static com.chinamobile.hejushushang.Screen.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cart, order confirmation and payment (jobs.md §A6). */
@RunWith(AppRunner.class)
public class CartJobsTest {
    /**
     * Phone numbers that login passes to Screen.logIn; each test picks the account whose cart and
     * saved addresses it expects.
     */
    static final String ME = "13800000001", LI = "13800000002";

    /** Lets the screen the app started answer its caller (a payer, a picker). */
    static void answer(Activity caller, Class<? extends Activity> screen) {
        // Screen.startedByApp yields the intent the caller launched, so the built screen sees the
        // same extras and the result matches the original request.
        Intent asked = Screen.startedByApp(screen);
        Activity a = Robolectric.buildActivity(screen, asked).setup().get();
        // Delivers the result as onActivityResult would, with the code and intent the built screen
        // set.
        shadowOf(caller).receiveResult(asked, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }

    static ActMain login(String phone) {
        Screen.logIn(phone, "test1234");
        return open(ActMain.class);
    }

    /** The cart this test starts from, put there as the goods detail does: {goodsid, skuid, num}. */
    static void cartOf(Activity ctx, String... lines) throws Exception {
        // Clearing first makes the cart hold exactly the listed lines, whatever earlier tests
        // left. Each get() blocks until its task ends, so the cart is complete before any screen
        // reads it.
        new ClearShopCartTask(ctx, new Handler()).execute().get();
        // Arguments are read in triples of goodsid, skuid and quantity. The quantity goes in the
        // fifth task argument and the fixed values are passed unchanged.
        for (int i = 0; i < lines.length; i += 3) {
            new AddToShopCartAsyncTask(ctx, new Handler()).execute(lines[i], lines[i + 1], "102", "1", lines[i + 2], "0", "0").get();
        }
    }

    static ShoppingCart cart(ActMain main) {
        // The cart button sits on the home tab's top bar, so the home tab is selected first.
        main.findViewById(R.id.main_tab_home).performClick();
        main.findViewById(R.id.img_top_car).performClick();
        ShoppingCart cart = open(ShoppingCart.class);
        // The cart loads behind a progress dialog, so once the dialog closes the list and total
        // are filled.
        waitUntil(() -> !ProgressDialogOperate.isShowing());
        return cart;
    }

    /** The cart row of the goods with this title, scrolled into view. */
    static View line(ShoppingCart cart, String title) {
        ListView l = cart.findViewById(R.id.lv_cart);
        for (int i = 0; i < l.getCount(); i++) {
            if (title.equals(((org.json.JSONObject) l.getItemAtPosition(i)).optString("title"))) {
                // A ListView holds views only for visible rows, so the row is scrolled to and laid
                // out first. The child index is the adapter position less the first visible
                // position: position 5 with 3 first visible gives child 2.
                l.setSelection(i);
                Screen.settle(0);
                return l.getChildAt(i - l.getFirstVisiblePosition());
            }
        }
        // Null when no row has the title, which is the condition the deletion check waits for.
        return null;
    }

    /** Buy now, as the goods detail's ChooseInfoDialog opens the confirmation. */
    static ConfirmOrderActivity buyNow(String goodsid, String title, String price, String postage) {
        return confirmed(buying(goodsid, title, price, postage).get());
    }

    static ActivityController<ConfirmOrderActivity> buying(String goodsid, String title, String price, String postage) {
        // Builds one item the way the goods detail sends it: zero sku and option fields and one
        // unit, with the goods id, title, price and postage filled in per call.
        JSONArray data = new JSONArray();
        data.add(JSON.parseObject("{type:'1',skuid:'0',color_id:'0',unit_id:'0',package_id:'0',color_title:'',unit_title:'',package_title:'',"
                + "color_basetitle:'',unit_basetitle:'',package_basetitle:'',parentid:'0',storeid:'102',goodsnum:1,img_url:''}")
                .fluentPut("goodsid", goodsid).fluentPut("title", title).fluentPut("currentPrice", price).fluentPut("postage", postage));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class).putExtra("data", data.toJSONString())
                .putExtra("isBuy", true).putExtra("orderType", 0).putExtra("activityid", 0).putExtra("orderStyleid", 0);
        // Returns the controller rather than the activity, so tests can drive pause and resume as
        // when the user comes back from a payment page.
        return Robolectric.buildActivity(ConfirmOrderActivity.class, i).setup();
    }

    static ConfirmOrderActivity confirmed(ConfirmOrderActivity c) {
        // The receiver line reads name, two spaces, then a phone number that starts with 1, so
        // this waits for the receiver to load. With no saved address it would never match.
        waitUntil(() -> texts(c).toString().contains("  1"));
        return c;
    }

    /** A row of the confirmation list, counted from its end when negative (-5 payment … -1 receipt). */
    static View row(Activity confirm, int pos) {
        ListView l = confirm.findViewById(R.id.lv_confirm_order);
        // Negative positions count back from the end: with 8 rows, -5 is position 3 and -1 is
        // position 7.
        int p = pos < 0 ? l.getCount() + pos : pos;
        // As in line, the row is scrolled into view before its child is read.
        l.setSelection(p);
        Screen.settle(0);
        return l.getChildAt(p - l.getFirstVisiblePosition());
    }

    static void commit(Activity confirm, int payMode) {
        // The pay-mode choices sit in the fifth row from the end. Without one checked, submitting
        // only toasts.
        row(confirm, -5).findViewById(payMode).performClick();
        Screen.withText(confirm, "提交订单").performClick();
    }

    static String total(Activity confirm) {
        // Scans every shown text for the one starting 实付款, and returns null if none is on screen.
        for (String t : texts(confirm)) {
            if (t.startsWith("实付款")) {
                return t;
            }
        }
        return null;
    }

    /** Taps the shown text as a finger does: the nearest view that takes the click. */
    static void tap(Activity a, String text) {
        View v = Screen.withText(a, text);
        // Climbs from the text view to the first ancestor with a click listener, as a touch on a
        // label lands on its clickable row.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Taps the view with this id in the list row that shows the text. */
    static void tap(Activity a, String text, int id) {
        View v = Screen.withText(a, text);
        // Climbs until an ancestor contains the id, which is the row holding the text, so the view
        // clicked belongs to that row and not to another.
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        v.findViewById(id).performClick();
    }

    static String toast() {
        // Only the latest toast is read, so each check compares against the most recent one.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The server's record of the order the confirmation committed. */
    static JSONObject order(Activity confirm) throws Exception {
        // ORDER is private, so reflection reads it. It is an org.json object that holds the
        // orderNo given on commit.
        Field f = ConfirmOrderActivity.class.getDeclaredField("ORDER");
        f.setAccessible(true);
        // The backend's state for that order number arrives as JSON text and is parsed with
        // fastjson.
        return JSON.parseObject(AppRunner.backend().state(((org.json.JSONObject) f.get(confirm)).getString("orderNo")));
    }

    @Test
    public void cartLinesQuantityRemoveAndSettle() throws Exception {
        ActMain main = login(LI);
        // Four goods, one of each; the cart shows 282.00 for them.
        cartOf(main, "1007", "0", "1", "1010", "0", "1", "1001", "55", "1", "1011", "0", "1");
        ShoppingCart cart = cart(main);
        assertTrue(texts(cart).toString(), texts(cart).containsAll(List.of("速溶咖啡 30条", "快充充电宝 10000mAh", "每日坚果礼盒", "规格：750g", "【赠品】小包装饼干")));
        assertTrue(texts(cart).contains("合计：¥282.00"));

        line(cart, "速溶咖啡 30条").findViewById(R.id.tv_cart_plus).performClick();
        // One more 速溶咖啡 raises 282.00 to 327.00, so its unit price is 45.00.
        waitUntil(() -> texts(cart).contains("合计：¥327.00"));
        assertTrue(texts(line(cart, "速溶咖啡 30条")).contains("2"));
        line(cart, "快充充电宝 10000mAh").findViewById(R.id.tv_cart_delete).performClick();
        // Deleting the 89.00 line leaves 238.00. Unchecking the 59.00 mask line then leaves
        // 179.00, and that unchecked line must not reach the confirmation.
        waitUntil(() -> line(cart, "快充充电宝 10000mAh") == null);
        line(cart, "补水面膜 10片").findViewById(R.id.cb_cart_item).performClick();
        assertTrue(texts(cart).contains("合计：¥179.00"));

        Screen.withText(cart, "结算").performClick();
        ConfirmOrderActivity confirm = confirmed(open(ConfirmOrderActivity.class));
        // The payable 187.00 is 8.00 above the 179.00 selected in the cart.
        assertTrue(texts(confirm).toString(), texts(confirm).containsAll(List.of("李娜  13800000002", "速溶咖啡 30条", "每日坚果礼盒", "实付款：¥187.00")));
        assertFalse(texts(confirm).contains("补水面膜 10片"));
        // Row 2 shows the nuts box with its gift in the same row.
        assertTrue(texts(row(confirm, 2)).toString(), texts(row(confirm, 2)).containsAll(List.of("每日坚果礼盒", "【赠品】小包装饼干")));
    }

    @Test
    public void cartRules() throws Exception {
        ActMain main = login(LI);
        cartOf(main, "1011", "0", "1");
        ShoppingCart cart = cart(main);
        // At quantity 1 the minus button refuses and toasts instead of going lower.
        line(cart, "补水面膜 10片").findViewById(R.id.tv_cart_minus).performClick();
        waitUntil(() -> "数量不能少于1件".equals(toast()));
        EditText num = line(cart, "补水面膜 10片").findViewById(R.id.et_cart_num);
        num.setText("3");
        // The typed quantity is sent on the IME done action; 3 at 59.00 gives 177.00.
        num.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitUntil(() -> texts(cart).contains("合计：¥177.00"));

        cart.findViewById(R.id.cb_cart_all).performClick();
        // The tap on select-all unchecks every line, so the total is 0.00 and settling is refused
        // with a toast.
        assertTrue(texts(cart).contains("合计：¥0.00"));
        Screen.withText(cart, "结算").performClick();
        assertEquals("请选择要结算的商品", toast());

        Screen.withText(cart, "清空").performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> cart.findViewById(R.id.tv_cart_empty).isShown());
    }

    @Test
    public void confirmCommitsTheCartAndThePayerCancels() throws Exception {
        ActMain main = login(LI);
        cartOf(main, "1011", "0", "2");
        ShoppingCart cart = cart(main);
        Screen.withText(cart, "结算").performClick();
        ConfirmOrderActivity confirm = confirmed(open(ConfirmOrderActivity.class));
        // Two masks at 59.00 make 118.00; the payable 126.00 is 8.00 more.
        assertTrue(texts(confirm).contains("实付款：¥126.00"));
        ((EditText) row(confirm, -2).findViewById(R.id.et_order_message)).setText("请周末送货");
        commit(confirm, R.id.cb_alipay_mode);
        // With the payer's test result at cancel, the screen keeps its 去支付 button and toasts the
        // cancellation.
        waitUntil(() -> texts(confirm).contains("去支付") && "支付已取消".equals(toast()));

        JSONObject o = order(confirm);
        assertEquals(1, o.getIntValue("status"));
        assertEquals("102", o.getString("buyer"));
        assertEquals("102", o.getString("store"));
        assertEquals("请周末送货", o.getString("remark"));
        // Amounts are in hundredths: 12600 is the 126.00 shown.
        assertEquals(12600, o.getLongValue("real"));
        // A committed order has taken its lines out of the cart.
        assertTrue(cart(main).findViewById(R.id.tv_cart_empty).isShown());
    }

    @Test
    public void receiverCouponAndHeDou() throws Exception {
        ActMain main = login(ME);
        ConfirmOrderActivity confirm = buyNow("1010", "快充充电宝 10000mAh", "89.00", "0.00");
        assertTrue(texts(confirm).contains("王小明  13800000001"));
        assertTrue(texts(confirm).containsAll(List.of("¥89.00", "数量：1"))); // the goods row's unit price and quantity show
        row(confirm, 0).findViewById(R.id.ll_receiver_info).performClick();
        // The address picker is built from the intent the confirmation started. After a name is
        // tapped, its result is returned by hand, as answer does.
        Intent asked = Screen.startedByApp(SelectAddressActivity.class);
        SelectAddressActivity pick = Robolectric.buildActivity(SelectAddressActivity.class, asked).setup().get();
        waitUntil(() -> texts(pick).contains("王芳"));
        tap(pick, "王芳");
        shadowOf(confirm).receiveResult(asked, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertTrue(texts(row(confirm, 0)).contains("王芳  13900000001"));

        row(confirm, -4).findViewById(R.id.ll_add_card).performClick();
        asked = Screen.startedByApp(CardActivity.class);
        CardActivity card = Robolectric.buildActivity(CardActivity.class, asked).setup().get();
        waitUntil(() -> texts(card).contains("数码专享券"));
        // The coupon row's right part takes the click. Picking the coupon takes 50.00 off 89.00
        // and leaves 39.00.
        tap(card, "数码专享券", R.id.ll_card_quan_right);
        shadowOf(confirm).receiveResult(asked, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        assertEquals("实付款：¥39.00", total(confirm));
        ((EditText) row(confirm, -3).findViewById(R.id.et_input_heshibi)).setText("1.5"); // the field takes decimals
        // A decimal entry toasts and is ignored, so the payable stays at 39.00.
        assertEquals("请输入正确的数字！", toast());
        assertEquals("实付款：¥39.00", total(confirm));
        ((EditText) row(confirm, -3).findViewById(R.id.et_input_heshibi)).setText("20");
        // 20 takes 20.00 off 39.00 and leaves 19.00; the backend records this as offers 5000,
        // hedou 2000 and real 1900.
        assertEquals("实付款：¥19.00", total(confirm));
        row(confirm, -3).findViewById(R.id.ll_show_hedou).performClick();
        assertTrue(texts(open(AboutHeshibiActivity.class)).contains("和豆说明"));

        commit(confirm, R.id.cb_unionpay_mode);
        answer(confirm, PayActivity.class);
        waitUntil(() -> "支付已取消".equals(toast()));
        JSONObject o = order(confirm);
        // Closes the order after its state was fetched; the assertions below read that earlier
        // copy.
        new CloseOrderTask(main, new Handler()).execute(o.getString("orderNo")).get();
        assertEquals("王芳", o.getString("consignee"));
        assertEquals(5000, o.getLongValue("offers"));
        assertEquals(2000, o.getLongValue("hedou"));
        assertEquals(1900, o.getLongValue("real"));
        assertEquals(1, o.getIntValue("status"));
    }

    @Test
    public void commitChecks() throws Exception {
        ActMain main = login(LI);
        ConfirmOrderActivity confirm = buyNow("1004", "小包装饼干", "5.00", "8.00");
        // With no pay mode checked, submitting toasts before any other check.
        Screen.withText(confirm, "提交订单").performClick();
        assertEquals("请选择支付方式", toast());
        row(confirm, -1).findViewById(R.id.cb_common_receipt).performClick();
        EditText title = row(confirm, -1).findViewById(R.id.et_common_receipt);
        title.setText("某某公司");
        // Typing and then clearing leaves the ordinary-receipt box checked with an empty title,
        // which blocks the commit.
        title.setText("");
        commit(confirm, R.id.cb_alipay_mode);
        assertEquals("请输入发票抬头", toast());

        row(confirm, -1).findViewById(R.id.cb_special_receipt).performClick();
        // The special receipt opens a dialog whose contact link leads to the customer service
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_contact).performClick();
        ContactCustomServiceActivity service = open(ContactCustomServiceActivity.class);
        assertTrue(texts(service).containsAll(List.of("客服热线", "10086")));

        // The account's first saved address is copied so the finally block can re-create it after
        // it is deleted.
        JSONObject book = JSON.parseArray(AppRunner.backend().state(LI)).getJSONObject(0);
        new CancelBookTask(main, new Handler()).execute(book.getString("consignee_id")).get();
        try {
            ConfirmOrderActivity none = buying("1004", "小包装饼干", "5.00", "8.00").get();
            // With no address, the receiver line never shows a phone and confirmed would wait
            // forever, so a fixed settle is used instead.
            Screen.settle(1500);
            assertTrue(texts(none).contains("请添加收货地址"));
            commit(none, R.id.cb_alipay_mode);
            assertEquals("请添加收货地址", toast());
        } finally {
            // Re-creates the deleted address from the copy: an empty first value, then each copied
            // field in this key order.
            String[] keys = {"pay_username", "pay_usertel", "isdefult", "receiveUserName", "receiveUserTel", "provice", "provicecode", "city",
                    "citycode", "deliveryArea", "deliveryAreacode", "deliveryAddress", "deliveryZip"};
            String[] values = new String[keys.length + 1];
            values[0] = "";
            for (int i = 0; i < keys.length; i++) {
                values[i + 1] = book.getString(keys[i]);
            }
            new EditBookTask(main, new Handler()).execute(values).get();
        }
    }

    @Test
    public void payerSaysPaid() throws Exception {
        login(LI);
        ConfirmOrderActivity confirm = buyNow("1004", "小包装饼干", "5.00", "8.00");
        commit(confirm, R.id.cb_unionpay_mode);
        // Makes the built PayActivity report success. The finally block resets it to cancel, which
        // other tests' 支付已取消 checks rely on.
        PayActivity.setResultForTest("success");
        try {
            answer(confirm, PayActivity.class);
        } finally {
            PayActivity.setResultForTest("cancel");
        }
        // On success the confirmation opens the order detail with the orderNo and finishes itself.
        // The order reaches status 2, where a cancelled payer leaves status 1.
        Intent detail = Screen.startedByApp(ActOrderInfo2.class);
        assertEquals(2, JSON.parseObject(AppRunner.backend().state(detail.getStringExtra("orderNo"))).getIntValue("status"));
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void hebaoAndCmbPagesLeaveTheOrderUnpaid() throws Exception {
        login(LI);
        ActivityController<ConfirmOrderActivity> c = buying("1004", "小包装饼干", "5.00", "8.00");
        ConfirmOrderActivity confirm = confirmed(c.get());
        commit(confirm, R.id.cb_hebao_mode);
        // The 和包 mode opens a WebActivity on a payment page, and no result comes back from it.
        assertTrue(Screen.startedByApp(WebActivity.class).getStringExtra("url").contains("/pay/P"));
        // Pause then resume is how returning from the page reaches the activity; it then toasts
        // failure while the order is unpaid.
        c.pause().resume();
        waitUntil(() -> "支付失败".equals(toast()));

        row(confirm, -5).findViewById(R.id.cb_zhaohang_mode).performClick();
        // After the first try the submit button reads 去支付 and pays the same order with the newly
        // chosen mode.
        Screen.withText(confirm, "去支付").performClick();
        open(zhaohangWebActivity.class).onBackPressed();
        c.pause().resume();
        waitUntil(() -> "支付失败".equals(toast()));
        // Both pages leave the order at status 1.
        assertEquals(1, order(confirm).getIntValue("status"));
    }

    /** 我的 → my purchases at 待付款, where a new order of 手撕牛肉干 waits. */
    static ActivityController<ActMyBuy> unpaid() {
        ActMain main = login(LI);
        main.findViewById(R.id.main_tab_my).performClick();
        // Gives the tab switch time to show the views of the my page before ll_buy is clicked.
        Screen.settle(100);
        main.findViewById(R.id.ll_buy).performClick();
        // ActMyBuy is built from the intent ActMain started. The caller must add an order
        // beforehand, or the wait below never ends.
        ActivityController<ActMyBuy> c = Robolectric.buildActivity(ActMyBuy.class, Screen.startedByApp(ActMyBuy.class)).setup();
        Screen.withText(c.get(), "待付款").performClick();
        waitUntil(() -> texts(c.get()).contains("手撕牛肉干"));
        return c;
    }

    @Test
    public void weChatFromMyOrders() throws Exception {
        // addOrder creates an unpaid order for the account and returns its number for the final
        // status check.
        String no = AppRunner.backend().addOrder(LI, 1);
        ActivityController<ActMyBuy> c = unpaid();
        ActMyBuy buy = c.get();
        // PullToRefreshListView wraps the real ListView, and that inner list is the one scrolled.
        ListView list = ((PullToRefreshListView) buy.findViewById(R.id.id_lv_questions)).getRefreshableView();
        // -2 runs first and expects failure; 0 runs second and expects success.
        for (int errCode : new int[] {-2, 0}) {
            WXAPIFactory.setErrCodeForTest(errCode);
            try {
                // Each pass scrolls back to the top so the order's row has a view before it is
                // tapped.
                list.setSelection(0);
                Screen.settle(0);
                tap(buy, "手撕牛肉干", R.id.tv_pay_orderitem);
                ShadowDialog.getLatestDialog().findViewById(R.id.ll_weixin).performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.btn_common_dialog_positive).performClick();
                open(WXPayEntryActivity.class);
            } finally {
                // Restores -2 even when a pass fails, so later payments are not reported as
                // successful.
                WXAPIFactory.setErrCodeForTest(-2);
            }
            // The result dialog appears on resume, as after returning from WXPayEntryActivity.
            c.pause().resume();
            Screen.settle(300);
            List<String> shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            assertTrue(shown.toString(), shown.containsAll(errCode == 0 ? List.of("支付成功", "订单金额：¥47.0") : List.of("支付失败", "支付取消")));
            ShadowDialog.getLatestDialog().dismiss();
        }
        // Only the 0 pass paid, so the order ends at status 2.
        assertEquals(2, JSON.parseObject(AppRunner.backend().state(no)).getIntValue("status"));
    }

    @Test
    public void hebaoFromMyOrdersReportsItsResultOnce() throws Exception {
        AppRunner.backend().addOrder(LI, 1);
        ActivityController<ActMyBuy> c = unpaid();
        ActMyBuy buy = c.get();
        tap(buy, "手撕牛肉干", R.id.tv_pay_orderitem);
        View pay = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(pay).containsAll(List.of("支付宝", "银联支付", "微信支付", "和包支付", "招商银行一网通")));
        pay.findViewById(R.id.ll_hebao).performClick();
        pay.findViewById(R.id.btn_common_dialog_positive).performClick();
        Screen.startedByApp(WebActivity.class);
        // Counts PayCallBack hits before returning, so the check is relative to whatever earlier
        // tests caused.
        int reports = AppRunner.backend().hits("PayCallBack");
        c.pause().resume();
        // The first resume reports the 和包 result once.
        waitUntil(() -> AppRunner.backend().hits("PayCallBack") == reports + 1);
        ShadowDialog.getLatestDialog().dismiss();
        // A second resume after the dialog is dismissed must not report it again.
        c.pause().resume();
        Screen.settle(500);
        assertEquals(reports + 1, AppRunner.backend().hits("PayCallBack"));
    }
}

/*
 * Robolectric tests drive the buyer's order screens and the address list against the AppRunner
 * backend. Orders are created in the backend with a status number, then found through the order
 * tabs. Tests open each next screen from the intent the app actually started (nextIntent), so
 * every step also checks navigation. state() reads the backend's JSON for an order or account to
 * confirm status changes. In the tests, statuses 1 to 5 fill the unpaid, to-ship, to-receive,
 * to-rate and refund tabs, closing sets 6 and rating sets 7.
 */
package com.chinamobile.hejushushang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;

import com.chinamobile.hejushushang.activity.ActAppraise2;
import com.chinamobile.hejushushang.activity.ActMain;
import com.chinamobile.hejushushang.activity.ActMyBuy;
import com.chinamobile.hejushushang.activity.ActOrderInfo2;
import com.chinamobile.hejushushang.activity.ActRefund;
import com.chinamobile.hejushushang.activity.AddAddressActivity;
import com.chinamobile.hejushushang.activity.AddBankNumActivity;
import com.chinamobile.hejushushang.activity.GoodsCommentActivity;
import com.chinamobile.hejushushang.activity.ManageAddressActivity;
import com.chinamobile.hejushushang.activity.OrderInfoActivity;
import com.chinamobile.hejushushang.activity.OrderShareActivity;
import com.chinamobile.hejushushang.activity.SelectAddressActivity;
import com.chinamobile.hejushushang.activity.WebActivity;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.unionpay.uppay.PayActivity;
import com.zenrario.image.selector.MultiImageSelectorActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static com.chinamobile.hejushushang.Screen.type;
import static com.chinamobile.hejushushang.Screen.texts;
import static com.chinamobile.hejushushang.Screen.waitUntil;
import static com.chinamobile.hejushushang.Screen.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My purchases (orders by state, detail, pay, close, receipt, refund, rating) and receiving addresses. */
@RunWith(AppRunner.class)
public class OrdersJobsTest {
    /**
     * ME is the buyer in most tests. SHOP2 is used where a test needs its own set of orders or
     * addresses.
     */
    static final String ME = "13800000001", SHOP2 = "13800000002";

    /**
     * Drains the queue of started activities and discards intents for other screens until one
     * matches, failing once the queue is empty. A consumed intent cannot be matched again later.
     */
    static Intent nextIntent(Class<?> screen) {
        Intent i;
        do {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i == null) throw new AssertionError("not started: " + screen.getSimpleName());
        } while (!screen.getName().equals(i.getComponent().getClassName()));
        return i;
    }

    /** Builds the next screen of this class the app started, with the app's Intent. */
    static <T extends Activity> T open(Class<T> screen) {
        // Built with the app's own intent, so the extras the app put in reach the screen.
        return Robolectric.buildActivity(screen, nextIntent(screen)).setup().get();
    }

    /** Signs in on the login screen and lands on the main screen's "my" tab. */
    static ActMain login(String phone) {
        Screen.logIn(phone, "test1234");
        // The login screen starts the main screen asynchronously, so the test waits until an
        // intent is queued.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ActMain main = open(ActMain.class);
        main.findViewById(R.id.main_tab_my).performClick();
        Screen.settle(100);
        return main;
    }

    static String order(String phone, int status) {
        // Returns the new order's number, which tests compare with intent extras and pass to
        // state().
        return AppRunner.backend().addOrder(phone, status);
    }

    static JSONObject state(String orderNo) throws Exception {
        return new JSONObject(AppRunner.backend().state(orderNo));
    }

    /** My purchases, on the given tab, once its first page is shown. */
    static ActMyBuy myBuy(String phone, String tab) {
        login(phone).findViewById(R.id.ll_buy).performClick();
        ActMyBuy buy = open(ActMyBuy.class);
        return tab(buy, tab);
    }

    static ActMyBuy tab(ActMyBuy buy, String tab) {
        // The tab is tapped by its text, then the test waits for at least one row, so a tab with
        // no orders would never satisfy the wait.
        withText(buy, tab).performClick();
        waitUntil(() -> rows(buy) > 0);
        return buy;
    }

    static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    static int rows(Activity a) {
        ListView l = list(a, R.id.id_lv_questions);
        // Counts only data rows by leaving out the header and footer views; with no adapter yet,
        // the count is 0.
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /** The shown view of the first row of the order list. */
    static View row(Activity a) {
        ListView l = list(a, R.id.id_lv_questions);
        Screen.settle(50);
        // getChildAt indexes shown children only. With one header and nothing scrolled, the first
        // data row is child 1; if it has scrolled off, the index is negative and the result is
        // null.
        return l.getChildAt(l.getHeaderViewsCount() - l.getFirstVisiblePosition());
    }

    /** Pulls the list up at its end: the gesture's own listener. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void pullUp(PullToRefreshListView p) throws Exception {
        // Reads the private listener field by reflection so that onPullUpToRefresh can be called
        // without a gesture. A screen with no OnRefreshListener2 leaves it null and the call
        // throws.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2) f.get(p)).onPullUpToRefresh(p);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static List<String> shown(Dialog d) {
        // Dialog text lives in its own window, so it is read from that window's decor view.
        return Screen.texts(d.getWindow().getDecorView());
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The order detail opened from the first row, once shown; its product rows scrolled into view. */
    static ActOrderInfo2 detail(Activity buy, String status) {
        row(buy).performClick();
        ActOrderInfo2 d = open(ActOrderInfo2.class);
        // Waits for the status text, which shows that the detail has loaded.
        waitUntil(() -> texts(d).contains(status));
        ListView l = list(d, R.id.confirm_order_list);
        // Scrolls to the first item after the headers so the product rows are laid out and visible
        // to texts().
        l.setSelection(l.getHeaderViewsCount());
        Screen.settle(100);
        return d;
    }

    /** Taps the add cell of the picture grid and hands the picker's answer back as the picker does. */
    static void pick(Activity screen, int grid) throws Exception {
        GridView g = (GridView) screen.findViewById(grid);
        // Cell 0 is the add cell, and clicking it starts MultiImageSelectorActivity.
        g.performItemClick(g.getChildAt(0), 0, 0);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        // A 64 by 48 blank PNG in the cache directory is the picture that gets picked.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", f);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(f.getPath());
        // Hands back that intent with RESULT_OK and the path under select_result, as the picker
        // would.
        shadowOf(screen).receiveResult(nextIntent(MultiImageSelectorActivity.class), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", paths));
    }

    @Test
    public void ordersByStateTabs() {
        String[] mine = new String[6];
        // One order for each status from 1 to 5; index 0 stays unused so that the status and the
        // array index match.
        for (int s = 1; s <= 5; s++) mine[s] = order(ME, s);
        String[] tabs = {"", "待付款", "待发货", "待收货", "待评价", "退款"};
        ActMyBuy buy = myBuy(ME, "待付款");
        for (int s = 1; s <= 5; s++) {
            tab(buy, tabs[s]);
            row(buy).performClick();
            // The first row of each tab must open the order just added with that tab's status.
            assertEquals(mine[s], nextIntent(ActOrderInfo2.class).getStringExtra("orderNo"));
        }
        assertTrue(texts(buy).contains("退款中"));
    }

    @Test
    public void pullingUpLoadsTheNextPageUntilNoneIsLeft() throws Exception {
        // Eleven orders, one more than the first page holds.
        for (int i = 0; i < 11; i++) order(SHOP2, 5);
        ActMyBuy buy = myBuy(SHOP2, "退款");
        assertEquals(10, rows(buy));
        PullToRefreshListView p = (PullToRefreshListView) buy.findViewById(R.id.id_lv_questions);
        pullUp(p);
        // The first pull must add the remaining rows.
        waitUntil(() -> rows(buy) > 10);
        int all = rows(buy);
        pullUp(p);
        // A second pull gets the no-more-orders toast, and the row count stays the same.
        waitUntil(() -> "没有更多订单了".equals(toast()));
        assertEquals(all, rows(buy));
    }

    @Test
    public void orderDetail() {
        String no = order(ME, 2);
        ActMyBuy buy = myBuy(ME, "待发货");
        row(buy).performClick();
        ActOrderInfo2 d = open(ActOrderInfo2.class);
        waitUntil(() -> texts(d).contains("待发货"));
        // The header shows the order number, the consignee and the address from the backend.
        assertTrue(texts(d).containsAll(Arrays.asList("订单号：" + no, "收货人：王小明", "广东省深圳市南山区科技园路1号")));
        ListView l = list(d, R.id.confirm_order_list);
        l.setSelection(l.getHeaderViewsCount());
        Screen.settle(100);
        // The product rows, price, quantity and refund button appear only once the list has been
        // scrolled to them.
        assertTrue(texts(d).containsAll(Arrays.asList("手撕牛肉干", "价格：39.00", "数量：1", "申请退款")));
    }

    /** Pays the first unpaid order through UnionPay; the stand-in answers as the test sets it. */
    static void payWithUnionPay(ActMyBuy buy) {
        row(buy).findViewById(R.id.tv_pay_orderitem).performClick();
        dialog().findViewById(R.id.ll_yinlian).performClick();
        // Picks the UnionPay option, then confirms the choice.
        dialog().findViewById(R.id.btn_common_dialog_positive).performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent asked = nextIntent(PayActivity.class);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, asked).setup().get();
        // Returns PayActivity's result code and intent to the order list, as Android does when
        // that screen finishes.
        shadowOf(buy).receiveResult(asked, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
    }

    @Test
    public void payingAnUnpaidOrderLeavesItUnpaidWhenTheBankCancels() throws Exception {
        String no = order(ME, 1);
        ActMyBuy buy = myBuy(ME, "待付款");
        payWithUnionPay(buy);
        // A cancelled payment shows the failure dialog, and the order stays at status 1.
        assertTrue(shown(dialog()).contains("支付失败"));
        Screen.settle(300);
        assertEquals(1, state(no).getInt("status"));
    }

    @Test
    public void payingAnUnpaidOrderThatTheBankPays() throws Exception {
        String no = order(ME, 1);
        ActMyBuy buy = myBuy(ME, "待付款");
        int before = rows(buy);
        // The success result is set only for this payment, then restored to cancel in finally, so
        // later tests still get a cancel even if this one fails.
        PayActivity.setResultForTest("success");
        try {
            payWithUnionPay(buy);
        } finally {
            PayActivity.setResultForTest("cancel");
        }
        assertTrue(shown(dialog()).contains("支付成功"));
        // A paid order leaves the unpaid tab at once, and the backend reaches status 2.
        assertEquals(before - 1, rows(buy));
        waitUntil(() -> state(no).getInt("status") == 2);
    }

    @Test
    public void closeAnUnpaidOrder() throws Exception {
        String no = order(ME, 1);
        ActMyBuy buy = myBuy(ME, "待付款");
        int before = rows(buy);
        row(buy).findViewById(R.id.tv_close_orderitem).performClick();
        // Closing needs confirmation in a dialog; afterwards the row disappears and the backend
        // sets status 6.
        dialog().findViewById(R.id.btn_positive).performClick();
        waitUntil(() -> "关闭订单成功".equals(toast()));
        assertEquals(before - 1, rows(buy));
        assertEquals(6, state(no).getInt("status"));
    }

    @Test
    public void confirmReceiptThenRate() throws Exception {
        String no = order(ME, 3);
        ActMyBuy buy = myBuy(ME, "待收货");
        withText(buy, "确认收货").performClick();
        dialog().findViewById(R.id.btn_positive).performClick();
        waitUntil(() -> "确认收货成功".equals(toast()));
        // Confirming receipt moves the order to status 4 and starts the rating screen, which shows
        // the amount received.
        assertEquals(4, state(no).getInt("status"));
        ActAppraise2 rate = open(ActAppraise2.class);
        assertTrue(texts(rate).contains("实收金额：¥39.00"));
    }

    @Test
    public void hurryTheSellerOnceADay() {
        order(ME, 2);
        ActMyBuy buy = myBuy(ME, "待发货");
        withText(buy, "提醒发货").performClick();
        waitUntil(() -> "已提醒卖家发货".equals(toast()));
        withText(buy, "提醒发货").performClick();
        // A second reminder on the same day is refused with its own toast.
        waitUntil(() -> "今天已经提醒过了".equals(toast()));
    }

    @Test
    public void logisticsPage() {
        String no = order(ME, 3);
        ActMyBuy buy = myBuy(ME, "待收货");
        withText(buy, "查看物流").performClick();
        WebActivity web = open(WebActivity.class);
        // The logistics page URL ends with the order number as an html path.
        assertTrue(web.getIntent().getStringExtra("url").endsWith("/h5/logistics/" + no + ".html"));
    }

    @Test
    public void refundWithAPicture() throws Exception {
        // Resets isBankBinded, so the first refund tap below opens the bank card form.
        SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).putStringValue("isBankBinded", "");
        String no = order(ME, 2);
        ActMyBuy buy = myBuy(ME, "待发货");
        ActOrderInfo2 d = detail(buy, "待发货");
        withText(d, "申请退款").performClick();
        AddBankNumActivity bank = open(AddBankNumActivity.class);
        // The form is filled with the stored card. Only the retype field needs entering before
        // saving.
        waitUntil(() -> texts(bank).contains("6222020200112233445"));
        ((EditText) bank.findViewById(R.id.et_bank_num_retype)).setText("6222020200112233445");
        bank.findViewById(R.id.tv_save_info).performClick();
        dialog().findViewById(R.id.btn_positive).performClick();
        waitUntil(bank::isFinishing);
        // With the card saved, the same button now opens the refund screen.
        withText(d, "申请退款").performClick();
        ActRefund r = open(ActRefund.class);
        assertTrue(texts(r).contains(no));
        r.findViewById(R.id.bt_refind_submit).performClick();
        // A missing reason is reported immediately, with no request made.
        assertEquals("请填写退款原因", toast());
        ((EditText) r.findViewById(R.id.tv_refund_orderno)).setText("不想要了");
        pick(r, R.id.gv_select);
        r.findViewById(R.id.bt_refind_submit).performClick();
        waitUntil(r::isFinishing);
        assertEquals("退款申请已提交", toast());
        JSONObject o = state(no);
        assertEquals(5, o.getInt("status"));
        assertEquals("不想要了", o.getJSONObject("refund").getString("drawback_reason"));
        // The backend stores the reason, and a picture name ending in .jpg, with the refund.
        assertTrue(o.getJSONObject("refund").getString("goodsPic").endsWith(".jpg"));
        tab(buy, "退款");
        row(buy).performClick();
        // The refunded order now heads the refund tab.
        assertEquals(no, nextIntent(ActOrderInfo2.class).getStringExtra("orderNo"));
    }

    @Test
    public void rateAReceivedOrderWithAPicture() throws Exception {
        String no = order(ME, 4);
        ActOrderInfo2 d = detail(myBuy(ME, "待评价"), "待评价");
        withText(d, "评价").performClick();
        ActAppraise2 a = open(ActAppraise2.class);
        a.findViewById(R.id.btn_confirm).performClick();
        // Empty content is refused before the ratings are checked.
        assertEquals("评论内容未填写", toast());
        ((EditText) a.findViewById(R.id.trip_report_reply_content_et)).setText("牛肉干很香，回购");
        a.findViewById(R.id.btn_confirm).performClick();
        // Content without ratings gets the please-rate toast.
        waitUntil(() -> "请为商品打分".equals(toast()));
        ((RatingBar) a.findViewById(R.id.userappraiseRatingBar1)).setRating(5);
        ((RatingBar) a.findViewById(R.id.userappraiseRatingBar2)).setRating(4);
        ((RatingBar) a.findViewById(R.id.userappraiseRatingBar3)).setRating(5);
        pick(a, R.id.myGridView1);
        a.findViewById(R.id.btn_confirm).performClick();
        waitUntil(a::isFinishing);
        assertEquals("评价成功", toast());
        // Rating sets status 7, and the comment then appears on the goods comments screen for id
        // 1003.
        assertEquals(7, state(no).getInt("status"));
        GoodsCommentActivity c = Robolectric.buildActivity(GoodsCommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsCommentActivity.class).putExtra("id", "1003")).setup().get();
        waitUntil(() -> texts(c).contains("牛肉干很香，回购"));
    }

    @Test
    public void sellerOrderDetailAndSharePageOfAPushedOrder() {
        login(ME);
        // The seller's order detail is built straight from intent extras for that order number.
        OrderInfoActivity info = Robolectric.buildActivity(OrderInfoActivity.class, new Intent().putExtra("orderid", 0)
                .putExtra("order_type", 2).putExtra("orderNo", "S20240012")).setup().get();
        waitUntil(() -> texts(info).toString().contains("S20240012"));
        assertTrue(texts(info).containsAll(Arrays.asList("李娜", "每日坚果礼盒", "89.00")));
        // A push message with msgtype 2 for the same order is broadcast on the receiver's action;
        // the app must start the order share screen.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("push", "{\"msgtype\":\"2\",\"objectid\":\"S20240012\",\"status\":\"2\",\"url\":\"\",\"activitytype\":\"\",\"msg\":\"\"}"));
        Screen.settle(100);
        OrderShareActivity share = open(OrderShareActivity.class);
        waitUntil(() -> texts(share).contains("订单号：S20240012"));
        assertTrue(texts(share).containsAll(Arrays.asList("¥89.00", "¥8.90")));
    }

    /** The address list, reached from "my" → 地址管理. */
    static ManageAddressActivity addresses(String phone) {
        ActMain main = login(phone);
        GridView g = ((PullToRefreshGridView) main.findViewById(R.id.gv_pull)).getRefreshableView();
        // Cell 5 of the my-tab grid opens address management.
        g.performItemClick(g.getChildAt(5), 5, 5);
        ManageAddressActivity m = open(ManageAddressActivity.class);
        // Waits until the list shows more than one child, meaning the addresses have loaded.
        waitUntil(() -> list(m, R.id.manage_address_pull).getChildCount() > 1);
        return m;
    }

    /** The shown row of the address list that shows this text. */
    static View rowWith(Activity a, String text) {
        ListView l = list(a, R.id.manage_address_pull);
        // Only shown rows are searched, so a row scrolled out of view is not found.
        for (int i = 0; i < l.getChildCount(); i++) if (Screen.texts(l.getChildAt(i)).contains(text)) return l.getChildAt(i);
        throw new AssertionError("no row shows " + text);
    }

    /** A tap on a shown text: the first clickable view from it up takes the click. */
    static void tap(Activity a, String text) {
        View v = withText(a, text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    @Test
    public void addEditAndDeleteAnAddress() throws Exception {
        ManageAddressActivity m = addresses(SHOP2);
        tap(m, "新增地址");
        AddAddressActivity add = open(AddAddressActivity.class);
        type(add, R.id.et_consignee_phone, "13700000009");
        type(add, R.id.et_consignee_address, "深南大道99号");
        type(add, R.id.et_consignee_zip, "518000");
        add.findViewById(R.id.tv_save).performClick();
        // Saving without a consignee name gives a toast at once.
        assertEquals("请输入收货人姓名", toast());
        type(add, R.id.et_consignee_name, "赵六");
        add.findViewById(R.id.tv_address).performClick();
        Dialog area = dialog();
        ((Spinner) area.findViewById(R.id.sp_province)).setSelection(2);
        Screen.settle(100);
        ((Spinner) area.findViewById(R.id.sp_city)).setSelection(2);
        Screen.settle(100);
        ((Spinner) area.findViewById(R.id.sp_county)).setSelection(1);
        Screen.settle(100);
        area.findViewById(R.id.btn_ok).performClick();
        assertTrue(texts(add).contains("广东省 深圳市 福田区"));
        add.findViewById(R.id.tv_save).performClick();
        waitUntil(add::isFinishing);
        assertEquals("添加地址成功", toast());
        // Returns the add screen's result to the list, which makes it reload and show the new
        // address.
        shadowOf(m).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitUntil(() -> texts(m).contains("广东省深圳市福田区深南大道99号"));
        // The backend holds the area code of the county just picked.
        assertTrue(AppRunner.backend().state(SHOP2).contains("\"deliveryAreacode\":\"440304\""));

        tap(m, "赵六");
        AddAddressActivity edit = open(AddAddressActivity.class);
        type(edit, R.id.et_consignee_name, "赵小六");
        ((CheckBox) edit.findViewById(R.id.cb_defult)).setChecked(true);
        edit.findViewById(R.id.tv_save).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("修改地址成功", toast());
        shadowOf(m).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitUntil(() -> texts(m).contains("赵小六"));
        assertTrue(Screen.texts(rowWith(m, "赵小六")).contains("默认"));

        rowWith(m, "赵小六").findViewById(R.id.ll_delete).performClick();
        waitUntil(() -> "删除地址成功".equals(toast()) && !texts(m).contains("赵小六"));
        // After the delete, the default label moves to the remaining address.
        assertTrue(Screen.texts(rowWith(m, "李娜")).contains("默认"));
    }

    @Test
    public void chooseAnAddressForAnOrder() throws Exception {
        login(ME);
        SelectAddressActivity s = Robolectric.buildActivity(SelectAddressActivity.class,
                new Intent().putExtra("AddressId", "x")).setup().get();
        waitUntil(() -> texts(s).contains("王芳"));
        tap(s, "王芳");
        assertTrue(s.isFinishing());
        // A tap finishes the screen with the chosen address as JSON in the address extra.
        assertEquals("建国路8号", new JSONObject(shadowOf(s).getResultIntent().getStringExtra("address")).getString("deliveryAddress"));
    }
}

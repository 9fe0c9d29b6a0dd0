/*
 * Exercises the welfare screens of a logged-in account under Robolectric: the entry page, coupons
 * and the goods one covers, business-circle coupons, the gift pack, beans, shopping cards and the
 * card web page. login, open, click, text, waitToast, newUser, ONE and TWO come statically from
 * MoneyJobsTest. Screen.account returns the account as a JSON object, so checks read fields such
 * as pkg, coupons and miguTxns. Lists are read through the shadow of their ListView once every row
 * has been laid out.
 */
package com.chinamobile.hejushushang;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.chinamobile.hejushushang.activity.*;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static com.chinamobile.hejushushang.Screen.account;
import static com.chinamobile.hejushushang.MoneyJobsTest.*;
import static com.chinamobile.hejushushang.Screen.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Coupons, gift packs, MiGu beans, shopping cards and O2O. */
@RunWith(AppRunner.class)
public class WelfareJobsTest {

    /** The list of a pull-to-refresh view, every row laid out as if scrolled through. */
    static ListView list(Activity a, int id) {
        ListView list = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
        // populateItems makes the shadow lay out every row, so rows off screen can be found by
        // their text too.
        shadowOf(list).populateItems();
        return list;
    }

    /** The row of the list that shows this text. */
    static View row(ListView list, String text) {
        View row = shadowOf(list).findItemContainingText(text);
        // A clear failure when no row holds the text, instead of a NullPointerException on the
        // later findViewById.
        assertNotNull("no row shows " + text, row);
        return row;
    }

    /**
     * Each of the four entries must start its own screen. getNextStartedActivity removes the
     * intent it returns, so each check sees only the intent from its own click.
     */
    @Test
    public void welfarePageOpensItsEntries() {
        login(ONE);
        MyfuliActivity welfare = open(MyfuliActivity.class);
        assertEquals("我的福利", text(welfare, R.id.tv_top_title));
        int[] entries = {R.id.ll_my_coupon, R.id.ll_my_profit, R.id.ll_my_shangquan_youhuiquan, R.id.ll_my_migu};
        Class<?>[] screens = {YouHuiQuanManageActivity.class, LiBaoActivity.class, ShangQuanYouHuiQuanManageActivity.class, MyMiguActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(welfare, entries[i]);
            assertEquals(screens[i].getName(), shadowOf(welfare).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * 新人5元券 shows the expired mark and 满100减10 does not. Opening the goods of 数码专享券 gives a page
     * titled with the coupon that holds three goods.
     */
    @Test
    public void myCouponsUsableAndExpiredAndTheGoodsOfOne() {
        login(ONE);
        YouHuiQuanManageActivity coupons = open(YouHuiQuanManageActivity.class);
        Screen.waitUntil(() -> Screen.texts(coupons).contains("数码专享券"));
        ListView list = list(coupons, R.id.lv_pull_youhuiquan);
        assertEquals(View.VISIBLE, row(list, "新人5元券").findViewById(R.id.iv_out_date).getVisibility());
        assertEquals(View.GONE, row(list, "满100减10").findViewById(R.id.iv_out_date).getVisibility());

        row(list, "数码专享券").findViewById(R.id.ll_right).performClick();
        // peek waits for the start without removing the intent, so it stays queued for the next
        // step.
        Screen.waitUntil(() -> shadowOf(coupons).peekNextStartedActivity() != null);
        YouhuiquanGoodsActivity goods = Screen.open(coupons, YouhuiquanGoodsActivity.class);
        Screen.settle(200);
        assertEquals("数码专享券", text(goods, R.id.tv_top_title));
        assertEquals(3, ((PullToRefreshGridView) goods.findViewById(R.id.pull_add_list)).getRefreshableView().getAdapter().getCount());
    }

    /**
     * An expired coupon shows the mark and hides its use button; using 到店满50减5 loads that coupon's
     * page in MyCardActivity's web view.
     */
    @Test
    public void businessCircleCouponsOpenTheirPage() {
        login(ONE);
        ShangQuanYouHuiQuanManageActivity coupons = open(ShangQuanYouHuiQuanManageActivity.class);
        Screen.waitUntil(() -> Screen.texts(coupons).contains("到店满50减5"));
        ListView list = list(coupons, R.id.lv_pull);
        assertEquals(View.VISIBLE, row(list, "咖啡买一送一").findViewById(R.id.iv_out_date).getVisibility());
        assertFalse(row(list, "咖啡买一送一").findViewById(R.id.tv_go_lijishiyong).isShown());
        row(list, "到店满50减5").findViewById(R.id.tv_go_lijishiyong).performClick();
        MyCardActivity page = Screen.open(coupons, MyCardActivity.class);
        assertEquals("http://api.shop.example/o2o/1.html", shadowOf((WebView) page.findViewById(R.id.webview_id)).getLastLoadedUrl());
    }

    /**
     * A new user claims the gift, which brings up a dialog and leaves pkg at "0"; a second claim
     * is refused by toast.
     */
    @Test
    public void claimTheRegistrationGiftOnce() {
        String phone = newUser(false);
        LiBaoActivity packs = open(LiBaoActivity.class);
        Screen.waitUntil(() -> Screen.texts(packs).contains("注册送话费"));
        Screen.withText(packs, "领取").performClick();
        Screen.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("0", account(phone).getString("pkg"));
        Screen.withText(packs, "领取").performClick();
        waitToast("您已领取过注册礼包");

        // The dialog kept from the first claim is dismissed only now; after that the list shows
        // 已领取.
        done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screen.waitUntil(() -> Screen.texts(packs).contains("已领取"));
        // texts are matched whole, so 已领取 does not count as 领取.
        assertFalse(Screen.texts(packs).contains("领取"));
    }

    @Test
    public void miguBeansAndTheirDetails() {
        login(ONE);
        MyMiguActivity migu = open(MyMiguActivity.class);
        Screen.waitUntil(() -> text(migu, R.id.tv_my_migu).length() > 0);
        int total = 0;
        // The balance shown must be the sum of qty over every miguTxns entry; entries of 100 and
        // -20, for example, would show 80.
        for (Object o : account(ONE).getJSONArray("miguTxns")) total += ((JSONObject) o).getIntValue("qty");
        assertEquals(String.valueOf(total), text(migu, R.id.tv_my_migu));
        click(migu, R.id.tv_migu_detaile);
        MiGuDetailActivity detail = Screen.open(migu, MiGuDetailActivity.class);
        Screen.waitUntil(() -> Screen.texts(detail).contains("S20240003"));
        ListView list = list(detail, R.id.pull_to_refresh_xlistview_miguinfulids);
        assertTrue(Screen.texts(list).containsAll(Arrays.asList("S20240003", "+100", "S20240002", "使用", "-20")));
        row(list, "S20240003").findViewById(R.id.tv_migu_item_number).performClick();
        Intent order = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderInfoActivity.class.getName(), order.getComponent().getClassName());
    }

    @Test
    public void bindAShoppingCardAndUseItsCoupon() {
        // The card number is 9 followed by nanoTime mod 1000000, which has up to six digits, so
        // separate runs are unlikely to reuse a number.
        String phone = newUser(false), card = "9" + System.nanoTime() % 1000000;
        AppRunner.backend().addCard(card, "135790");
        CardActivity cards = Robolectric.buildActivity(CardActivity.class, new Intent().putExtra("productids", "1001")).setup().get();
        // Opened for product 1001 before any card is bound, the screen first reports 暂无可用优惠券.
        waitToast("暂无可用优惠券");
        type(cards, R.id.et_card_receive_guid_number, card);
        type(cards, R.id.et_card_receive_pwd, "135790");
        click(cards, R.id.tv_card_confirm);
        waitToast("绑定成功");
        assertTrue(Screen.texts(cards).contains("满100减10"));
        // Exactly one coupon on the new account shows the bind added 满100减10 once.
        assertEquals(1, account(phone).getJSONArray("coupons").size());

        YouHuiQuanManageActivity mine = open(YouHuiQuanManageActivity.class);
        Screen.waitUntil(() -> Screen.texts(mine).contains("满100减10"));
    }

    /**
     * Confirming with empty fields shows the empty_msg string; a wrong password gives 卡号或密码错误.
     */
    @Test
    public void aShoppingCardNeedsItsRightPassword() {
        login(TWO);
        String card = "7" + System.nanoTime() % 1000000;
        AppRunner.backend().addCard(card, "246810");
        CardActivity cards = Robolectric.buildActivity(CardActivity.class, new Intent().putExtra("productids", "1001")).setup().get();
        Screen.settle(300);
        click(cards, R.id.tv_card_confirm);
        waitToast(cards.getString(R.string.empty_msg));
        type(cards, R.id.et_card_receive_guid_number, card);
        type(cards, R.id.et_card_receive_pwd, "000000");
        click(cards, R.id.tv_card_confirm);
        waitToast("卡号或密码错误");
    }

    /**
     * MyCardActivity first loads the card-centre page with type=2. A finished page whose URL
     * carries phoneCall=1 and phoneNo must start a dial intent for that number.
     */
    @Test
    public void myCardOpensThePageJumpUrlGives() {
        login(ONE);
        MyCardActivity page = open(MyCardActivity.class);
        WebView view = (WebView) page.findViewById(R.id.webview_id);
        Screen.waitUntil(() -> String.valueOf(shadowOf(view).getLastLoadedUrl()).contains("/O2O/cardcenter.html?type=2"));
        // onPageFinished is called on the shadow's client directly, in place of the web view
        // actually reaching that page.
        shadowOf(view).getWebViewClient().onPageFinished(view, "http://api.shop.example/o2o/shop.html?phoneCall=1&phoneNo=10086");
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }
}

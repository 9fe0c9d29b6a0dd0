/*
 * Robolectric tests drive the profit, withdrawal, bank card, HeDou wallet and recharge screens,
 * then check both what the screens show and what the AppRunner backend has recorded. Each test
 * signs in, builds activities, types and clicks by view id, and polls with Screen.waitUntil for a
 * toast or text before it asserts. Expected figures come from the backend's account JSON, with
 * profits and HeDou in fen, read before and after an action. The tests therefore compare changes,
 * not fixed totals. ONE and TWO are shared accounts; newUser gives a test an account of its own.
 */
package com.chinamobile.hejushushang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chinamobile.hejushushang.activity.*;
import com.chinamobile.hejushushang.util.ExchargeSuccessDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static com.chinamobile.hejushushang.Screen.type;
import static com.chinamobile.hejushushang.Screen.account;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Profit, withdrawal, bank card and the HeDou wallet. */
@RunWith(AppRunner.class)
public class MoneyJobsTest {
    /**
     * Fixed backend accounts. Tests that need available profit on ONE first add an order for TWO
     * with status 7, then read ONE's profit.
     */
    static final String ONE = "13800000001", TWO = "13800000002";

    /** Signs in through the login screen (the token the app's requests carry). */
    static void login(String phone) {
        Screen.loggedIn(phone);
    }

    /** A new account of this test's own (password test1234), signed in. */
    static String newUser(boolean wallet) {
        // The last seven decimal digits of nanoTime are zero-padded after "1390", so the number
        // always has eleven digits; a remainder of 42 gives 13900000042.
        String phone = "1390" + String.format("%07d", System.nanoTime() % 10000000);
        // The flag sets whether the account starts with an opened HeDou wallet. The pay-password
        // tests pass true; the wallet-opening test passes false and expects the not-opened toast.
        AppRunner.backend().addUser(phone, wallet);
        // Sign-in comes after addUser so that the backend already knows the number.
        login(phone);
        return phone;
    }

    static <T extends Activity> T open(Class<T> c) {
        // setup() runs create, start, resume and makes the screen visible, so its first requests
        // have gone out before the caller reads views.
        return Robolectric.buildActivity(c).setup().get();
    }

    static String text(Activity a, int id) {
        // The cast to TextView also covers EditText and Button ids, which is why btn_account_bank
        // and et_bank_num can be read this way.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void waitToast(String text) {
        // Only the newest toast counts. A toast left over from an earlier step with the same text
        // would satisfy the wait at once.
        Screen.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The profit of the phone's shop in fen, all or only that of one status ("2" available). */
    static long profit(String phone, String status) {
        // Sums fen over the profits array. For example, entries of 500 with status "2" and 300
        // with status "1" give 800 for a null status and 500 for "2".
        long n = 0;
        for (Object o : account(phone).getJSONArray("profits")) {
            JSONObject p = (JSONObject) o;
            if (status == null || status.equals(p.getString("status"))) n += p.getLongValue("fen");
        }
        return n;
    }

    static long hedou(String phone) {
        // The wallet balance in fen, read from the account's hedou object.
        return account(phone).getJSONObject("hedou").getLongValue("fen");
    }

    static String yuan(long fen) {
        // Converts fen to yuan with two decimals, the format the money screens use: 12345 becomes
        // "123.45" and 0 becomes "0.00".
        return String.format("%.2f", fen / 100.0);
    }

    /** The user pulls the list up for its next page. */
    @SuppressWarnings("unchecked")
    static void pullUp(PullToRefreshBase<?> list) throws Exception {
        // Reads the private listener field by reflection so that onPullUpToRefresh can be called
        // directly in place of a touch gesture. If the screen registered no OnRefreshListener2,
        // the field is null and the call throws.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2) f.get(list)).onPullUpToRefresh(list);
    }

    @Test
    public void profitTotalsMonthsAndDetails() throws Exception {
        login(ONE);
        MySalesActivity sales = open(MySalesActivity.class);
        // The total is filled in asynchronously, so an empty text means the data has not arrived
        // yet.
        Screen.waitUntil(() -> text(sales, R.id.tv_total_profit_num).length() > 0);
        // The total covers every status; the usable figure on the next line covers only status
        // "2".
        assertEquals(yuan(profit(ONE, null)), text(sales, R.id.tv_total_profit_num));
        assertEquals(yuan(profit(ONE, "2")), text(sales, R.id.tv_use_profit_num));

        click(sales, R.id.tv_total_profit_detail);
        ProfitActivity months = Screen.open(sales, ProfitActivity.class);
        // The month label read here is later used as the expected prefix of every order time on
        // the detail screen.
        String month = text(months, R.id.tv_shop_date);
        assertTrue(Screen.texts(months).stream().anyMatch(t -> t.startsWith("本月收益：")));
        // Clicks the ll_index_one view found inside ll_index_eleven, which opens the detail of
        // that month.
        months.findViewById(R.id.ll_index_eleven).findViewById(R.id.ll_index_one).performClick();
        ProfitDetailActivity detail = Screen.open(months, ProfitDetailActivity.class);
        Screen.waitUntil(() -> Screen.texts(detail).stream().anyMatch(t -> t.startsWith("订单号：")));
        // Every order time shown must start with the month label, so the detail screen lists only
        // that month's orders.
        assertTrue(Screen.texts(detail).stream().filter(t -> t.startsWith("下单时间：")).allMatch(t -> t.startsWith("下单时间：" + month)));

        // A pull for a second page gets the no-records toast, so the first page already held all
        // of this month's records.
        pullUp((PullToRefreshBase<?>) detail.findViewById(R.id.ll_pulltorefresh));
        waitToast("暂无收益记录");
    }

    @Test
    public void withdrawTakesTheAvailableProfitOnce() {
        // Guarantees ONE has available profit; the assertion below checks this precondition before
        // withdrawing.
        AppRunner.backend().addOrder(TWO, 7);
        login(ONE);
        assertTrue(profit(ONE, "2") > 0);
        // The extra is the current month as yyyy-MM, and the detail screen is built straight from
        // this intent instead of through the month list.
        Intent month = new Intent().putExtra("month", new SimpleDateFormat("yyyy-MM").format(new Date()));
        ProfitDetailActivity detail = Robolectric.buildActivity(ProfitDetailActivity.class, month).setup().get();
        Screen.waitUntil(() -> Screen.texts(detail).stream().anyMatch(t -> t.startsWith("订单号：")));
        // bg_profit submits the withdrawal of all available profit.
        click(detail, R.id.bg_profit);
        waitToast("提现申请已提交");
        assertEquals(0, profit(ONE, "2"));
        MySalesActivity sales = open(MySalesActivity.class);
        // A newly opened sales screen must also read zero available profit, not a cached figure.
        Screen.waitUntil(() -> "0.00".equals(text(sales, R.id.tv_use_profit_num)));

        // A second tap on the same detail screen is refused with a toast, so available profit can
        // only be withdrawn once.
        click(detail, R.id.bg_profit);
        waitToast("暂无可提现收益");
    }

    @Test
    public void bindBankCardAndSeeItAgain() {
        // A fresh account, so the card checked later can only have come from this form.
        String phone = newUser(false);
        AddBankNumActivity bank = open(AddBankNumActivity.class);
        // Lets the form's start-up loading finish before typing, so loaded data cannot overwrite
        // the typed fields.
        Screen.settle(500);
        type(bank, R.id.et_person_name, "赵测试");
        type(bank, R.id.et_bank_num, "6222000011112222333");
        type(bank, R.id.et_bank_num_retype, "6222000011112222333");
        type(bank, R.id.et_bank_branch, "科技园支行");
        // The bank button opens a popup window. Idling 400 ms lets it show before its list is
        // looked up; item 1 becomes the bank name asserted below.
        click(bank, R.id.btn_account_bank);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ListView banks = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_bankss);
        shadowOf(banks).performItemClick(1);
        click(bank, R.id.tv_address);
        Dialog area = ShadowDialog.getLatestDialog();
        // Each spinner is refilled after the one above it is chosen. The test waits until there is
        // more than one entry, picks entry 1, and settles before moving to the next spinner.
        for (int id : new int[] {R.id.sp_province, R.id.sp_city, R.id.sp_county}) {
            Spinner s = (Spinner) area.findViewById(id);
            Screen.waitUntil(() -> s.getCount() > 1);
            s.setSelection(1);
            Screen.settle(100);
        }
        area.findViewById(R.id.btn_ok).performClick();
        // Saving asks for confirmation in a dialog, and btn_positive confirms it.
        click(bank, R.id.tv_save_info);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // The screen finishes only after the save succeeds, so this wait also waits for the
        // backend.
        Screen.waitUntil(bank::isFinishing);
        JSONObject card = account(phone).getJSONObject("bank");
        assertEquals("6222000011112222333", card.getString("bankaccount"));
        // The stored bankname is the chosen bank and the typed branch joined by one space.
        assertEquals("中国农业银行 科技园支行", card.getString("bankname"));

        // Reopening the form must load the saved card back into each field. The address text is
        // province, city and area joined by spaces.
        AddBankNumActivity again = open(AddBankNumActivity.class);
        Screen.waitUntil(() -> "6222000011112222333".equals(text(again, R.id.et_bank_num)));
        assertEquals("赵测试", text(again, R.id.et_person_name));
        assertEquals("中国农业银行", text(again, R.id.btn_account_bank));
        assertEquals(card.getString("bank_province") + " " + card.getString("bank_city") + " " + card.getString("bank_area"),
                text(again, R.id.tv_address));
    }

    @Test
    public void bankCardNumbersAreChecked() {
        login(ONE);
        // The stored card is recorded first, to prove that refused attempts leave it unchanged.
        String before = account(ONE).getJSONObject("bank").getString("bankaccount");
        AddBankNumActivity bank = open(AddBankNumActivity.class);
        // Waits until the existing card has been loaded, so that loading cannot later overwrite
        // the typed values.
        Screen.waitUntil(() -> text(bank, R.id.et_bank_num).length() > 0);
        type(bank, R.id.et_bank_num, "6222000011112222333");
        // The retyped number differs from the first in its last digit, which must give the
        // mismatch message.
        type(bank, R.id.et_bank_num_retype, "6222000011112222334");
        click(bank, R.id.tv_save_info);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        waitToast(bank.getString(R.string.not_equals_account_tips));

        // Matching entries of only eight digits are still refused, with the holder-and-card
        // message.
        type(bank, R.id.et_bank_num, "12345678");
        type(bank, R.id.et_bank_num_retype, "12345678");
        click(bank, R.id.tv_save_info);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        waitToast("请填写正确的持卡人和银行卡号");
        assertEquals(before, account(ONE).getJSONObject("bank").getString("bankaccount"));

        type(bank, R.id.et_bank_num, "6222000011112222333"); // a refused card does not lock the page
        type(bank, R.id.et_bank_num_retype, "6222000011112222333");
        click(bank, R.id.tv_save_info);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // The valid number is saved asynchronously, so the test polls the backend until it
        // appears.
        Screen.waitUntil(() -> "6222000011112222333".equals(account(ONE).getJSONObject("bank").getString("bankaccount")));
    }

    @Test
    public void exchangeProfitForHeDouAndSeeTheRecords() {
        // Adds an order so that ONE has available profit to exchange.
        AppRunner.backend().addOrder(TWO, 7);
        login(ONE);
        // Balances taken before the exchange; the assertions below compare against them.
        long hedou = hedou(ONE), available = profit(ONE, "2");
        MySalesActivity sales = open(MySalesActivity.class);
        // Waits until the screen shows the same available profit as the backend, so the exchange
        // starts from loaded data.
        Screen.waitUntil(() -> yuan(available).equals(text(sales, R.id.tv_use_profit_num)));
        // One yuan is entered: the wallet must gain 100 fen and available profit must lose 100
        // fen.
        type(sales, R.id.et_charge_num, "1");
        click(sales, R.id.bt_charge_confirm);
        // Success is signalled by an ExchargeSuccessDialog, not a toast.
        Screen.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ExchargeSuccessDialog);
        assertEquals(hedou + 100, hedou(ONE));
        assertEquals(available - 100, profit(ONE, "2"));
        Screen.waitUntil(() -> yuan(available - 100).equals(text(sales, R.id.tv_use_profit_num)));
        // The dialog's positive button leads on to the wallet screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_common_dialog_positive).performClick();
        Screen.open(sales, MyhedouActivity.class);

        click(sales, R.id.bt_charge_records);
        ExchargeRecordsActivity records = Screen.open(sales, ExchargeRecordsActivity.class);
        // The exchange records show the 1 yuan just exchanged as "1.00".
        Screen.waitUntil(() -> Screen.texts(records).contains("1.00"));
        click(sales, R.id.tv_use_profit_detail);
        CanUseProfitDetailActivity usable = Screen.open(sales, CanUseProfitDetailActivity.class);
        // The usable-profit detail lists the exchange as a debit of "-1.00" under the exchange
        // label.
        Screen.waitUntil(() -> Screen.texts(usable).contains("-1.00"));
        assertTrue(Screen.texts(usable).contains("兑换和豆"));
        click(sales, R.id.tv_charge_ruler);
        assertTrue(Screen.texts(Screen.open(sales, ExchargeRulerActivity.class)).toString().contains("兑换"));
    }

    @Test
    public void exchangeAmountIsChecked() {
        login(ONE);
        MySalesActivity sales = open(MySalesActivity.class);
        Screen.waitUntil(() -> text(sales, R.id.tv_use_profit_num).length() > 0);
        // An empty amount gives the not-null message before any request is made.
        click(sales, R.id.bt_charge_confirm);
        waitToast(sales.getString(R.string.exchange_rebate_not_null));
        // 100000 yuan is taken to exceed ONE's available profit, which gives the
        // larger-than-usable message.
        type(sales, R.id.et_charge_num, "100000");
        click(sales, R.id.bt_charge_confirm);
        waitToast(sales.getString(R.string.exchange_rebate_lager_can_use_profit));
    }

    @Test
    public void walletBalanceAndRecords() {
        login(ONE);
        MyhedouActivity wallet = open(MyhedouActivity.class);
        // The balance shown, in yuan, must match the backend's fen balance.
        Screen.waitUntil(() -> yuan(hedou(ONE)).equals(text(wallet, R.id.tv_my_hedou_remain)));
        click(wallet, R.id.ll_my_hedou_dealdetails_path);
        MyhedouRechargeRecordActivity records = Screen.open(wallet, MyhedouRechargeRecordActivity.class);
        JSONObject last = null;
        // Picks the transaction with the greatest Create_time, compared as strings; on ties the
        // first one seen is kept.
        for (Object o : account(ONE).getJSONArray("hedouTxns"))
            if (last == null || ((JSONObject) o).getString("Create_time").compareTo(last.getString("Create_time")) > 0) last = (JSONObject) o;
        String title = last.getString("Title");
        // The newest transaction's Title must appear among the records.
        Screen.waitUntil(() -> Screen.texts(records).contains(title));
    }

    @Test
    public void openAWalletWithAPayPassword() {
        String phone = newUser(false);
        MyhedouActivity wallet = open(MyhedouActivity.class);
        // An account made without a wallet gets the not-opened toast as soon as the wallet screen
        // opens.
        waitToast("您还未开通和豆账户");
        click(wallet, R.id.ll_hedou_add_account);
        // A wrong login password is refused before the pay password is checked.
        type(wallet, R.id.et_log_pass, "wrong123");
        click(wallet, R.id.btn_hedou_pw_confirm);
        waitToast(wallet.getString(R.string.no_log_pass));
        type(wallet, R.id.et_log_pass, "test1234");
        // A four-digit pay password is refused, and the wallet stays closed in the backend.
        type(wallet, R.id.et_pay_pass, "6543");
        click(wallet, R.id.btn_hedou_pw_confirm);
        waitToast(wallet.getString(R.string.no_less));
        assertFalse(account(phone).getJSONObject("hedou").getBooleanValue("open"));

        // Six matching digits open the wallet and store them as the pay password.
        type(wallet, R.id.et_pay_pass, "654321");
        type(wallet, R.id.et_again_pay_pass, "654321");
        click(wallet, R.id.btn_hedou_pw_confirm);
        waitToast("和豆账户开通成功");
        assertEquals("654321", account(phone).getJSONObject("hedou").getString("pay"));
        // A newly opened wallet shows "0.0", not the two-decimal yuan format.
        assertEquals("0.0", text(wallet, R.id.tv_my_hedou_remain));
    }

    /** What the WebView does with a page: fetch it (through the app's proxy), or the redirect it leads to. */
    static String browse(String url) throws Exception {
        // Uses the JVM's own HttpURLConnection against the backend and does not follow redirects,
        // so a 3xx reply is returned as its Location.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        // Integer division maps every code from 300 to 399 to 3.
        if (c.getResponseCode() / 100 == 3) return c.getHeaderField("Location");
        // A 4xx or 5xx reply makes getInputStream throw, which fails the test.
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    @Test
    public void rechargeByPhoneBillOnItsPage() throws Exception {
        login(ONE);
        long hedou = hedou(ONE);
        // The controller is kept so the wallet's lifecycle can be driven by hand later.
        ActivityController<MyhedouActivity> home = Robolectric.buildActivity(MyhedouActivity.class).setup();
        MyhedouActivity wallet = home.get();
        Screen.waitUntil(() -> yuan(hedou).equals(text(wallet, R.id.tv_my_hedou_remain)));
        click(wallet, R.id.ll_my_hedou_chongzhi_path);
        // Pauses and stops the wallet as Android does when another screen covers it. The restart
        // below then has to reload the balance.
        home.pause().stop();
        MyhedouRechargeActivity centre = Screen.open(wallet, MyhedouRechargeActivity.class);
        click(centre, R.id.ll_xiaoehuafei_recharge);
        MyhedouRechargeXiaoeActivity xiaoe = Screen.open(centre, MyhedouRechargeXiaoeActivity.class);
        click(xiaoe, R.id.check_remind);
        // The next screen is started asynchronously, so the test waits until an intent is queued.
        Screen.waitUntil(() -> shadowOf(xiaoe).peekNextStartedActivity() != null);
        MyhedouCheckHuafeiRemindActivity bill = Screen.open(xiaoe, MyhedouCheckHuafeiRemindActivity.class);
        String before = AppRunner.backend().bill(ONE);
        // The balance label is a string resource followed by the backend's bill value.
        assertEquals(bill.getString(R.string.hedou_check_balance) + before, text(bill, R.id.tv_Balance));
        click(bill, R.id.btn_xiaoe_recharge);
        Screen.waitUntil(() -> shadowOf(bill).peekNextStartedActivity() != null);
        WebActivity web = Screen.open(bill, WebActivity.class);

        WebView view = (WebView) web.findViewById(R.id.webview);
        // Appends amount=2 to the URL the WebView last loaded. The page returned holds a link
        // whose text is 确认支付.
        String page = browse(shadowOf(view).getLastLoadedUrl() + "&amount=2");
        // The six characters of href=" are skipped to extract the link. Following it gives a
        // redirect whose Location is the app's return address.
        String back = browse(page.substring(page.indexOf("href=\"") + 6, page.indexOf("\">确认支付")));
        // Passing the return address to the WebViewClient as a navigation must finish every screen
        // of the recharge chain.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, back);
        Screen.settle(200);
        assertTrue(web.isFinishing() && bill.isFinishing() && xiaoe.isFinishing() && centre.isFinishing());
        // 2 yuan recharged is 200 fen more in the wallet.
        assertEquals(hedou + 200, hedou(ONE));
        // Resuming the stopped wallet must reload it and show the new balance.
        home.restart().start().resume();
        Screen.waitUntil(() -> yuan(hedou + 200).equals(text(wallet, R.id.tv_my_hedou_remain)));
    }

    @Test
    public void rechargeByAmountOpensItsPage() throws Exception {
        login(ONE);
        MyhedouRechargeActivity centre = open(MyhedouRechargeActivity.class);
        click(centre, R.id.ll_youhuiquan_recharge);
        MyhedouRechargeNumberActivity amount = Screen.open(centre, MyhedouRechargeNumberActivity.class);
        Screen.settle(500);
        click(amount, R.id.btn_hedou_number_confirm);
        // Confirming with no amount gives the please-enter-quantity message.
        waitToast(amount.getString(R.string.please_hedouquantity));
        type(amount, R.id.edit_my_hedou_recharge_number, "10");
        // The amount label follows the typed amount as it is entered.
        assertEquals("10", text(amount, R.id.tv_hedou_number));
        click(amount, R.id.btn_hedou_number_confirm);
        WebActivity web = Screen.open(amount, WebActivity.class);
        String url = web.getIntent().getStringExtra("url");
        // The page URL must target CouponRecharge and end with the amount as payamount.
        assertTrue(url.contains("/MicroPayment/CouponRecharge?") && url.endsWith("&payamount=10"));
        long hedou = hedou(ONE);
        String page = browse(url);
        assertTrue(page.contains("号码 " + ONE + " 充值 10 元"));
        // Leaving through the page's button must close both earlier screens without changing the
        // wallet.
        leaveThroughItsButton(web, page);
        assertTrue(amount.isFinishing() && centre.isFinishing());
        assertEquals(hedou, hedou(ONE));
    }

    /** The page's only button (its link) leads to the app's return path, which closes the page. */
    static void leaveThroughItsButton(WebActivity web, String page) {
        WebView view = (WebView) web.findViewById(R.id.webview);
        // Takes the text between the first href=" and the first "> in the page, so the link must
        // be the first such attribute in the page.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, page.substring(page.indexOf("href=\"") + 6, page.indexOf("\">")));
        Screen.settle(200);
        assertTrue(web.isFinishing());
    }

    @Test
    public void personalCentreCellsOpenWhatTheySayAndTheTopUpPageLeadsBack() throws Exception {
        login(ONE);
        // The tab is set through a static before ActMain is built, so the screen opens on tab 3
        // with the grid. It is set back to 0 right after creation.
        ActMain.setCurrentTab(3);
        ActMain main = open(ActMain.class);
        ActMain.setCurrentTab(0);
        Screen.settle(300);
        GridView grid = ((PullToRefreshGridView) main.findViewById(R.id.gv_pull)).getRefreshableView();
        String[] titles = {"话费充值", "我的卡券", "我的和豆", "我的福利", "我的收益", "管理地址", "添加银行卡", "销售报表", "我的客户"};
        Class<?>[] opens = {WebActivity.class, MyCardActivity.class, MyhedouActivity.class, MyfuliActivity.class, MySalesActivity.class,
                ManageAddressActivity.class, AddBankNumActivity.class, SaleActivity.class, CustomerActivity.class};
        Intent topUp = null;
        for (int i = 0; i < titles.length; i++) {
            // getView with a null convertView inflates a fresh cell, so the title can be read
            // whatever the grid's layout state.
            View cell = grid.getAdapter().getView(i, null, grid);
            assertEquals(titles[i], ((TextView) cell.findViewById(R.id.tv_title_myorder)).getText().toString());
            grid.performItemClick(cell, i, 0);
            Intent opened = shadowOf(main).getNextStartedActivity();
            // Each cell must start the screen at the same index in opens; the title serves as the
            // failure message.
            assertEquals(titles[i], opens[i].getName(), opened.getComponent().getClassName());
            // Keeps only the first started intent, the top-up cell at index 0 that opens
            // WebActivity.
            topUp = topUp == null ? opened : topUp;
        }
        // Bill recorded before, since leaving the top-up page must not change it.
        String bill = AppRunner.backend().bill(ONE);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, topUp).setup().get();
        String url = topUp.getStringExtra("url");
        String page = browse(url);
        // The top-up URL carries the signed-in number as ftel, and the page shows the same number.
        assertTrue(url, url.contains("/H5/MobileRecharge?ftel=" + ONE) && page.contains("号码 " + ONE));
        leaveThroughItsButton(web, page);
        assertEquals(bill, AppRunner.backend().bill(ONE));
    }

    @Test
    public void exchangePointsWithAnSmsCode() {
        login(ONE);
        long hedou = hedou(ONE);
        MyhedouRechargeActivity centre = open(MyhedouRechargeActivity.class);
        click(centre, R.id.ll_yidongjifen_recharge);
        MyhedouRechargeXiaoeActivity way = Screen.open(centre, MyhedouRechargeXiaoeActivity.class);
        click(way, R.id.check_remind);
        MyhedouCheckHuafeiRemindActivity query = Screen.open(way, MyhedouCheckHuafeiRemindActivity.class);
        click(query, R.id.btn_hedou_get_signcode);
        // Waits until the backend has issued a code and the send button has been disabled.
        Screen.waitUntil(() -> AppRunner.backend().lastSmsCode(ONE) != null && !query.findViewById(R.id.btn_hedou_get_signcode).isClickable());
        String code = AppRunner.backend().lastSmsCode(ONE);
        int points = AppRunner.backend().points(ONE);
        type(query, R.id.edit_sing_code, code);
        click(query, R.id.btn_hedou_huafei_check);
        // After the code is checked, the screen shows the same point count as the backend.
        Screen.waitUntil(() -> String.valueOf(points).equals(text(query, R.id.tv_jifen_num)));

        click(query, R.id.btn_jifen_recharge);
        MyhedouRechargeJifenNumActivity exchange = Screen.open(query, MyhedouRechargeJifenNumActivity.class);
        Screen.settle(500);
        type(exchange, R.id.edit_jifen_recharge_num, "1");
        // Entering 1 must show 450. The exchange below must then take 450 points and add 50 fen.
        assertEquals("450", text(exchange, R.id.tv_jifen_number));
        type(exchange, R.id.edit_sing_code, code);
        click(exchange, R.id.btn_hedou_number_confirm);
        waitToast("兑换成功");
        // On success the app starts the done screen.
        assertEquals(MyhedouRechargeJifenDoneActivity.class.getName(), shadowOf(exchange).getNextStartedActivity().getComponent().getClassName());
        assertEquals(points - 450, AppRunner.backend().points(ONE));
        assertEquals(hedou + 50, hedou(ONE));
    }

    @Test
    public void pointsExchangeRefusesAWrongCode() {
        login(ONE);
        int points = AppRunner.backend().points(ONE);
        MyhedouRechargeJifenNumActivity exchange = open(MyhedouRechargeJifenNumActivity.class);
        Screen.settle(500);
        type(exchange, R.id.edit_jifen_recharge_num, "1");
        // A made-up code must be refused, and the point count must stay the same.
        type(exchange, R.id.edit_sing_code, "000000");
        click(exchange, R.id.btn_hedou_number_confirm);
        waitToast("验证码错误或已失效");
        assertEquals(points, AppRunner.backend().points(ONE));
    }

    @Test
    public void changeThePayPassword() {
        // With a wallet, the account's pay password is 123456, the old password typed below.
        String phone = newUser(true);
        MyhedouSetActivity set = open(MyhedouSetActivity.class);
        click(set, R.id.ll_Myhedou_modify_pass_path);
        type(set, R.id.et_Myhedou_old_pass, "123456");
        // A four-digit new password gives the six-character minimum message.
        type(set, R.id.et_Myhedou_new_pass, "1111");
        type(set, R.id.et_Myhedou_agin_new_pass, "1111");
        click(set, R.id.btn_hedou_pw_confirm);
        waitToast(set.getString(R.string.et_password_min6));
        // A wrong old password is refused even though the new passwords match.
        type(set, R.id.et_Myhedou_old_pass, "999999");
        type(set, R.id.et_Myhedou_new_pass, "111111");
        type(set, R.id.et_Myhedou_agin_new_pass, "111111");
        click(set, R.id.btn_hedou_pw_confirm);
        waitToast("原支付密码错误");
        // Only the old password is retyped; the new fields still hold 111111 from the step before.
        type(set, R.id.et_Myhedou_old_pass, "123456");
        click(set, R.id.btn_hedou_pw_confirm);
        waitToast("支付密码修改成功");
        assertTrue(set.isFinishing());
        assertEquals("111111", account(phone).getJSONObject("hedou").getString("pay"));
    }

    @Test
    public void resetAForgottenPayPasswordWithAnSmsCode() {
        String phone = newUser(true);
        MyhedouSetActivity set = open(MyhedouSetActivity.class);
        click(set, R.id.ll_Myhedou_modify_pass_path);
        click(set, R.id.tv_Myhedou_forget_pass);
        type(set, R.id.et_log_pass, "test1234");
        click(set, R.id.btn_hedou_get_signcode);
        Screen.waitUntil(() -> AppRunner.backend().lastSmsCode(phone) != null && !set.findViewById(R.id.btn_hedou_get_signcode).isClickable());
        String code = AppRunner.backend().lastSmsCode(phone);
        // The wrong code is chosen so that it always differs from the real one: 000001 if the real
        // code is 000000, otherwise 000000.
        type(set, R.id.et_sign_code, code.equals("000000") ? "000001" : "000000");
        click(set, R.id.btn_hedou_forgetpass_next);
        waitToast("验证码错误");
        type(set, R.id.et_sign_code, code);
        click(set, R.id.btn_hedou_forgetpass_next);
        // A correct code reveals the password form.
        Screen.waitUntil(() -> set.findViewById(R.id.ll_hedou_modify_pass).getVisibility() == android.view.View.VISIBLE);
        // In reset mode the old-password field is hidden.
        assertFalse(set.findViewById(R.id.et_Myhedou_old_pass).isShown());
        type(set, R.id.et_Myhedou_new_pass, "222222");
        type(set, R.id.et_Myhedou_agin_new_pass, "222222");
        click(set, R.id.btn_hedou_pw_confirm);
        waitToast("支付密码重置成功");
        assertEquals("222222", account(phone).getJSONObject("hedou").getString("pay"));
    }
}

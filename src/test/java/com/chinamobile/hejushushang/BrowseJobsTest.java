/*
 * Robolectric tests under AppRunner that drive the browsing screens: guest preview, the home page,
 * city choice, category lists, flash sales, search, news and web pages. Each test builds
 * activities with Robolectric and follows the screen flow by replaying the intent a screen
 * started. It then waits on texts, adapter rows or toasts. The helpers find a view by its exact
 * text in a view tree, render every adapter row off screen, fire pull-to-refresh listeners by
 * reflection and click list items by position. Tests share the globals ShadowDialog, ShadowToast
 * and AppRunner.backend(), whose request counts show whether a refresh or search really reached
 * the server.
 */
package com.chinamobile.hejushushang;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.webkit.WebView;
import android.widget.TextView;

import com.chinamobile.hejushushang.activity.ActGoodsDetail;
import com.chinamobile.hejushushang.activity.ActMain;
import com.chinamobile.hejushushang.activity.ChoiceCityActivity;
import com.chinamobile.hejushushang.activity.CityAreaActivity;
import com.chinamobile.hejushushang.activity.LoginActivity;
import com.chinamobile.hejushushang.activity.MessageMainActivity;
import com.chinamobile.hejushushang.activity.RoamActivity;
import com.chinamobile.hejushushang.activity.RoamActivity3;
import com.chinamobile.hejushushang.activity.RoamGoodsDetailActivity;
import com.chinamobile.hejushushang.activity.RoamGoodsDetailActivity2;
import com.chinamobile.hejushushang.activity.RoamSalesBestActivity;
import com.chinamobile.hejushushang.activity.SaleFlashActivity;
import com.chinamobile.hejushushang.activity.SalesBestActivity;
import com.chinamobile.hejushushang.activity.Search2Activity;
import com.chinamobile.hejushushang.activity.ShowMiguDetailActivity;
import com.chinamobile.hejushushang.activity.SortSaleActivity;
import com.chinamobile.hejushushang.activity.WebActivity;
import com.chinamobile.hejushushang.jpush.CustomReceiver;
import com.chinamobile.hejushushang.share.ShareSdkDialog;
import com.chinamobile.hejushushang.util.MiguTipDialog;
import com.daimajia.slider.library.SliderLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Guest preview, home, city, categories, activities, search, news and web pages. */
@RunWith(AppRunner.class)
public class BrowseJobsTest {
    /**
     * ActMain's tab is set through a static call, so each test starts on tab 0 whatever tab an
     * earlier test left chosen.
     */
    @Before
    public void homeTabFirst() throws Exception {
        ActMain.setCurrentTab(0);
    }

    /**
     * setup() runs create, start, resume and makes the activity visible before the settle. The
     * live activity is returned, so callers can read its views directly.
     */
    static <T extends Activity> T open(Class<T> c, Intent i) {
        T a = Robolectric.buildActivity(c, i).setup().get();
        Screen.settle(800);
        return a;
    }

    /**
     * The extras are read in key/value pairs, all as strings. For example,
     * intent(RoamSalesBestActivity.class, "hot_view", "38", "isHotSale", "2") puts hot_view=38 and
     * isHotSale=2. An odd count throws ArrayIndexOutOfBoundsException at extras[k + 1].
     */
    static Intent intent(Class<?> c, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        return i;
    }

    /**
     * Builds the main screen from the intent Screen.loggedIn gives for the phone 13800000001. It
     * returns the controller rather than the activity, so a test can pause and resume it, as
     * aChosenCityIsKept does.
     */
    static ActivityController<ActMain> login() {
        ActivityController<ActMain> c = Robolectric.buildActivity(ActMain.class, Screen.loggedIn("13800000001")).setup();
        Screen.settle(800);
        return c;
    }

    /** The view with this text under a root (a dialog's, a menu's or a list row's). */
    static View withText(View root, String text) {
        // Depth-first, in child order, with the root checked first. The first match wins and null
        // means no match. The comparison is against trimmed text, so a view showing " 更多 " matches
        // "更多" but "更多商品" does not.
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()).trim())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * The latest dialog must still be showing. If the text is missing, the assertion message lists
     * every text the dialog holds, so a failure shows what was there instead.
     */
    static View dialogButton(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        View v = withText(d.getWindow().getDecorView(), text);
        assertTrue("no " + text + " in " + Screen.texts(d.getWindow().getDecorView()), v != null);
        return v;
    }

    /** The texts of every row a list's adapter renders (rows below the fold included). */
    static List<String> rows(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        // Each position is rendered fresh with a null convertView, so rows that are not laid out
        // are read too. For a ListView with headers, getAdapter() wraps them, so header views
        // count as positions here.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            collect(list.getAdapter().getView(i, null, (ViewGroup) list), out);
        }
        return out;
    }

    static void collect(View v, List<String> out) {
        // A subtree that is INVISIBLE or GONE is skipped as a whole, so its hidden texts never
        // reach the list.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add nothing. Texts come in pre-order: a row's own text comes before the
        // texts of its children.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString().trim());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    static Dialog showing(Class<? extends Dialog> kind) {
        // Dialogs are scanned in the order they were shown, and the first of the given class that
        // is still showing is returned. A dialog that was shown and then dismissed does not count.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (kind.isInstance(d) && d.isShowing()) {
                return d;
            }
        }
        throw new AssertionError("no " + kind.getSimpleName() + " shows");
    }

    /** A pull on a pull-to-refresh list, from its start (down) or its end (up): its listener's call. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static void pull(PullToRefreshBase list, boolean up) throws Exception {
        // The library keeps both listener fields private, so they are read by reflection. A
        // one-way listener takes precedence and gets onRefresh whatever the direction. Otherwise
        // the two-way listener gets the up or down call. If neither is set, the call on the null
        // value throws a NullPointerException.
        Field one = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        Field two = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        one.setAccessible(true);
        two.setAccessible(true);
        if (one.get(list) != null) {
            ((PullToRefreshBase.OnRefreshListener) one.get(list)).onRefresh(list);
        } else if (up) {
            ((PullToRefreshBase.OnRefreshListener2) two.get(list)).onPullUpToRefresh(list);
        } else {
            ((PullToRefreshBase.OnRefreshListener2) two.get(list)).onPullDownToRefresh(list);
        }
    }

    static void clickItem(AdapterView<?> list, String text) {
        // Only laid-out children are searched. Adding getFirstVisiblePosition() turns the child
        // index into an adapter position, so the click lands on the right item when the list is
        // scrolled; the item id passed is 0.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (withText(row, text) != null) {
                list.performItemClick(row, list.getFirstVisiblePosition() + i, 0);
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    @Test
    public void guestPreviewShowsTheStoreAndAsksToLogIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // As a guest, the "随便逛逛" button on the login screen leads to RoamActivity3, built from the
        // very intent the login screen started.
        Screen.withText(login, "随便逛逛").performClick();
        RoamActivity3 roam = open(RoamActivity3.class, Screen.started(login, RoamActivity3.class));
        Screen.waitUntil(() -> Screen.texts(roam).contains("春茶节开幕，明前龙井限量供应"));
        assertTrue(Screen.texts(roam).toString(), Screen.texts(roam).contains("芒果干 200g"));
        // For a guest, this icon raises a dialog asking to log in, and its "马上登录" button must
        // start the login screen again.
        roam.findViewById(R.id.m99_iv).performClick();
        dialogButton("马上登录").performClick();
        Screen.started(roam, LoginActivity.class);
    }

    @Test
    public void guestGoodsDetailAsksToLogIn() {
        // The push payload carries msgtype "1" and objectid "1001"; the receiver itself starts the
        // detail screen, read back as the next started activity.
        Intent push = new Intent().putExtra("push",
                "{\"msgtype\":\"1\",\"objectid\":\"1001\",\"url\":\"\",\"activitytype\":\"\",\"msg\":\"新品\"}");
        new CustomReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RoamGoodsDetailActivity2 goods = open(RoamGoodsDetailActivity2.class, detail);
        Screen.waitUntil(() -> Screen.texts(goods).contains("每日坚果礼盒"));
        View add = goods.findViewById(R.id.iv_add_goods); // putting it on a shelf needs a login too
        assertTrue(add.isShown());
        add.performClick();
        // The dialog's first text must be the login-required message itself.
        assertEquals("登录后才能使用此功能", Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0));
        dialogButton("取消").performClick();
        // Buying asks for a login too, through a dialog with its own "去登录" button.
        Screen.withText(goods, "立即购买").performClick();
        dialogButton("去登录").performClick();
        Screen.started(goods, LoginActivity.class);
        View back = goods.findViewById(R.id.cancel_btn); // the toolbar's back
        assertTrue(back.isShown());
        back.performClick();
        assertTrue(goods.isFinishing());
    }

    @Test
    public void legacyGuestHomeShowsTheHotSaleSections() {
        RoamActivity roam = open(RoamActivity.class, intent(RoamActivity.class));
        // Goes through the pull-to-refresh wrapper to reach the ListView it holds, because the
        // rows live in that inner list.
        ListView list = ((PullToRefreshBase<ListView>) roam.findViewById(R.id.pull_ref_recommend_list)).getRefreshableView();
        Screen.waitUntil(() -> rows(list).contains("限时抢购")); // the flash sale's section
        // getHeaderViewsCount() + 1 skips the headers and the first data row. For example, with
        // one header it renders position 2, which must hold the hot_sales view.
        assertTrue(list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.hot_sales) != null); // the hot sales' banner first
    }

    @Test
    public void legacyGuestActivityGoodsAskToLogIn() {
        RoamSalesBestActivity list = open(RoamSalesBestActivity.class,
                intent(RoamSalesBestActivity.class, "hot_view", "38", "isHotSale", "2"));
        Screen.waitUntil(() -> Screen.texts(list).contains("芒果干 200g"));
        // findViewById returns the first matching view in the tree, so this opens the first goods
        // in the list.
        list.findViewById(R.id.ll_goods_main).performClick();
        RoamGoodsDetailActivity goods = open(RoamGoodsDetailActivity.class, Screen.started(list, RoamGoodsDetailActivity.class));
        Screen.waitUntil(() -> Screen.texts(goods).contains("芒果干 200g"));
        Screen.withText(goods, "购买").performClick();
        // The guest's buy tap must raise a dialog rather than start a purchase.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void homeShowsTheCityAndTheMiguTipOpensItsArea() {
        ActMain main = login().get();
        assertTrue(Screen.texts(main).toString(), Screen.texts(main).contains("全国"));
        // After a login the tip dialog must already be showing; its positive button leads to the
        // detail screen and then to the area list.
        Dialog tip = showing(MiguTipDialog.class);
        tip.findViewById(R.id.btn_migu_dialog_positive).performClick();
        ShowMiguDetailActivity migu = open(ShowMiguDetailActivity.class, Screen.started(main, ShowMiguDetailActivity.class));
        migu.findViewById(R.id.btn_migu_detail_positive).performClick();
        SalesBestActivity area = open(SalesBestActivity.class, Screen.started(migu, SalesBestActivity.class));
        Screen.waitUntil(() -> Screen.texts(area).containsAll(Arrays.asList("咪咕专区", "保湿精华液")));
    }

    @Test
    public void homeShowsAdsActivitiesAndGoodsRefreshesAndAGoodsOpensItsDetail() throws Exception {
        ActMain main = login().get();
        PullToRefreshBase<AdapterView<?>> pull = (PullToRefreshBase<AdapterView<?>>) main.findViewById(R.id.fragment_home_listview);
        AdapterView<?> list = pull.getRefreshableView();
        Screen.waitUntil(() -> rows(list).contains("春茶上新"));
        assertTrue(Screen.texts(main).toString(), Screen.texts(main).contains("春茶节开幕，明前龙井限量供应"));
        // The slider may have moved on while the test waited, so any of the three ad images is
        // accepted as the current one.
        String ad = ((SliderLayout) main.findViewById(R.id.fragment_home_image_slider)).getCurrentSlider().getUrl();
        assertTrue(ad, ad.matches(".*/ad[123]\\.png"));
        AdapterView<?> strip = (AdapterView<?>) main.findViewById(R.id.fragment_home_slider_HListView);
        assertTrue(rows(strip).contains("芒果干 200g"));
        // Both the goods cell and the "更多" cell must open the flash-sale screen. Each iteration
        // reads the intent newly started by its own click.
        for (String cell : new String[] {"芒果干 200g", "更多"}) {
            clickItem(strip, cell);
            SaleFlashActivity sale = open(SaleFlashActivity.class, Screen.started(main, SaleFlashActivity.class));
            Screen.waitUntil(() -> Screen.texts(sale).containsAll(Arrays.asList("99元专区", "芒果干 200g", "马上抢")));
        }
        assertTrue(Screen.texts(main).toString(), Screen.texts(main).contains("话费充值") && rows(list).contains("全省好货"));
        assertEquals("好货推荐", ((TextView) main.findViewById(R.id.fragment_home_tv_fast_leader1)).getText().toString());
        main.findViewById(R.id.fragment_home_first_fast_leader_0_view).performClick();
        // The recharge link must carry the logged-in phone as ftel.
        assertTrue(Screen.started(main, WebActivity.class).getStringExtra("url").contains("/H5/MobileRecharge?ftel=13800000001"));
        assertEquals(View.GONE, main.findViewById(R.id.fragment_home_iv_activity3).getVisibility());
        main.findViewById(R.id.fragment_home_iv_activity2).performClick();
        assertEquals("http://api.shop.example/h5/province.html", Screen.started(main, WebActivity.class).getStringExtra("url"));
        AdapterView<?> cities = (AdapterView<?>) main.findViewById(R.id.fragment_home_city_cat_listview);
        // The first city row is rendered fresh and clicked at position 0; its hot_view extra must
        // be 45.
        cities.performItemClick(cities.getAdapter().getView(0, null, cities), 0, 0);
        assertEquals("45", Screen.started(main, CityAreaActivity.class).getStringExtra("hot_view"));
        // The request count is taken before the pull. Waiting for it to grow proves the refresh
        // reached the server, and the section must still be listed afterwards.
        int asked = AppRunner.backend().hits("GainActivitiesList");
        pull(pull, false);
        Screen.waitUntil(() -> AppRunner.backend().hits("GainActivitiesList") > asked && rows(list).contains("春茶上新"));
        Screen.settle(300);
        // After the refresh, no dialog that is still showing may hold the loading image, so the
        // loading dialog must have been dismissed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertTrue("a loading dialog stays", !d.isShowing() || d.findViewById(R.id.iv_loading_img) == null);
        }
        // Finds the section row by its title, checks the goods in its nested horizontal list and
        // taps its cover; that cover must open goods 1005.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, (ViewGroup) list);
            if (withText(row, "春茶上新") != null) {
                assertTrue(rows((AdapterView<?>) row.findViewById(R.id.hListView)).contains("云南普洱茶饼"));
                row.findViewById(R.id.img_home_area_cover).performClick();
            }
        }
        assertEquals("1005", Screen.started(main, ActGoodsDetail.class).getStringExtra("id"));
    }

    @Test
    public void aChosenCityIsKept() {
        ActivityController<ActMain> main = login();
        main.get().findViewById(R.id.top_bar_where_see).performClick();
        ChoiceCityActivity cities = open(ChoiceCityActivity.class, Screen.started(main.get(), ChoiceCityActivity.class));
        AdapterView<?> grid = ((PullToRefreshBase<AdapterView<?>>) cities.findViewById(R.id.gv_pull)).getRefreshableView();
        // Choosing "C" must close the city screen. Pausing and resuming the main screen then makes
        // it show the choice.
        clickItem(grid, "C");
        assertTrue(cities.isFinishing());
        main.pause().resume();
        Screen.settle(500);
        assertEquals("C", ((TextView) main.get().findViewById(R.id.fragment_main_ll_top_title_city_name)).getText().toString());
        // A fresh city screen also shows "C", so the choice outlives both activities.
        ChoiceCityActivity again = open(ChoiceCityActivity.class, intent(ChoiceCityActivity.class));
        assertEquals("C", ((TextView) again.findViewById(R.id.tv_im_in)).getText().toString());
    }

    @Test
    public void todayRecommendPagesAndOpensAGoods() throws Exception {
        ActMain main = login().get();
        Screen.withText(main, "今日推荐").performClick();
        Screen.settle(300);
        PullToRefreshBase<AdapterView<?>> pull = (PullToRefreshBase<AdapterView<?>>) main.findViewById(R.id.pull_refresh_list);
        Screen.waitUntil(() -> rows(pull.getRefreshableView()).contains("每日坚果礼盒"));
        // Pulling up asks for the next page; this account's data has none, so the "no more goods"
        // toast is awaited.
        pull(pull, true);
        Screen.waitUntil(() -> "没有更多商品了".equals(ShadowToast.getTextOfLatestToast()));
        // The goods name itself has no listener, so tap climbs to the view that takes the click.
        tap(Screen.withText(main, "每日坚果礼盒"));
        assertEquals("1001", Screen.started(main, ActGoodsDetail.class).getStringExtra("id"));
    }

    /** 食品 from today's recommendation's category grid, on its first visit after a login. */
    static SortSaleActivity openFood() {
        // Each call logs in anew, so the grid is reached on a fresh main screen. The category must
        // pass its id as the int extra 1.
        ActMain main = login().get();
        Screen.withText(main, "今日推荐").performClick();
        Screen.settle(300);
        tap(Screen.withText(main, "食品"));
        Intent sort = Screen.started(main, SortSaleActivity.class);
        assertEquals(1, sort.getIntExtra("id", 0));
        return open(SortSaleActivity.class, sort);
    }

    @Test
    public void categoryGoodsSortAndAddToMyShop() throws Exception {
        SortSaleActivity list = openFood();
        AdapterView<?> grid = ((PullToRefreshBase<AdapterView<?>>) list.findViewById(R.id.ll_pullview)).getRefreshableView();
        Screen.waitUntil(() -> rows(grid).contains("每日坚果礼盒"));
        // Tapping the price header re-sorts the grid; the wait ends once "明前龙井 250g" heads the
        // rows.
        list.findViewById(R.id.tvItemMenuPrice).performClick();
        Screen.waitUntil(() -> rows(grid).size() > 0 && rows(grid).get(0).equals("明前龙井 250g"));
        pull((PullToRefreshBase<?>) list.findViewById(R.id.ll_pullview), true);
        Screen.waitUntil(() -> "没有更多商品了".equals(ShadowToast.getTextOfLatestToast()));
        View row = null;
        // Scans the laid-out rows from the top for the first goods whose add button is visible,
        // which is the first one not yet on the shelf.
        for (int i = 0; row == null; i++) {
            View add = grid.getChildAt(i).findViewById(R.id.iv_sort_good_add);
            row = add.getVisibility() == View.VISIBLE ? grid.getChildAt(i) : null;
        }
        // The goods id comes from the adapter's JSONObject at the row's position, so the later
        // checks use the server's id, not a displayed text.
        String id = ((org.json.JSONObject) grid.getAdapter().getItem(grid.getPositionForView(row))).getString("id");
        row.findViewById(R.id.iv_sort_good_add).performClick();
        // The lambda needs an effectively final variable, and row was reassigned in the loop, so
        // it is copied here first.
        View added = row;
        // Once the goods is added, its share button appears. The server-side shelf must then hold
        // the id.
        Screen.waitUntil(() -> added.findViewById(R.id.iv_sort_good_share).getVisibility() == View.VISIBLE);
        assertTrue(Screen.account("13800000001").getJSONArray("shelf").contains(id));
        row.findViewById(R.id.ll_goods_main_sale_sort).performClick();
        Intent detail = Screen.started(list, ActGoodsDetail.class);
        assertEquals(id, detail.getStringExtra("id"));
        // The default true is passed so that the assertion fails unless the extra is really
        // present and false.
        assertEquals(false, detail.getBooleanExtra("addgoods", true));
    }

    @Test
    public void flashSaleCountsDownFromTheServersTimes() {
        login();
        SaleFlashActivity sale = open(SaleFlashActivity.class, intent(SaleFlashActivity.class,
                "hot_view", "39", "ActivityName", "限时抢购", "ActivityType", "4", "CoverImage", ""));
        Screen.waitUntil(() -> Screen.texts(sale).contains("无线蓝牙耳机"));
        TextView clock = (TextView) sale.findViewById(R.id.tv_time);
        // The countdown is computed from the server's times, so only the hours range 03 to 05 is
        // fixed. A value such as "0天04:12:30" passes.
        assertTrue(clock.getText().toString(), clock.getText().toString().matches("0天0[3-5]:\\d\\d:\\d\\d"));
        Screen.withText(sale, "马上抢").performClick();
        Intent detail = Screen.started(sale, ActGoodsDetail.class);
        assertEquals("1009", detail.getStringExtra("id"));
        // The started detail must carry the activity id 39 as an int, and isStartBuy as true.
        assertEquals(39, detail.getIntExtra("activityId", 0));
        assertTrue(detail.getBooleanExtra("isStartBuy", false));
    }

    @Test
    public void bestSellersListAnActivitysGoods() {
        login();
        SalesBestActivity best = open(SalesBestActivity.class, intent(SalesBestActivity.class,
                "hot_view", "38", "ActivityName", "99元专区", "ActivityType", "5", "CoverImage", ""));
        Screen.waitUntil(() -> Screen.texts(best).contains("速溶咖啡 30条"));
        tap(Screen.withText(best, "速溶咖啡 30条"));
        Intent detail = Screen.started(best, ActGoodsDetail.class);
        assertEquals("1007", detail.getStringExtra("id"));
        // The activity type 5 passed in must reach the detail as the int orderType.
        assertEquals(5, detail.getIntExtra("orderType", 0));
    }

    @Test
    public void searchByKeywordPopularTermAndHistory() throws Exception {
        ActMain main = login().get();
        main.findViewById(R.id.top_bar_linear_layout).performClick();
        Intent opened = Screen.started(main, Search2Activity.class);
        Search2Activity search = open(Search2Activity.class, opened);
        // Popular terms such as "龙井" load before any search is typed.
        Screen.waitUntil(() -> Screen.texts(search).contains("龙井"));
        EditText box = (EditText) search.findViewById(R.id.search_edit_view);
        box.setText("坚果");
        Screen.withText(search, "搜索").performClick();
        Screen.waitUntil(() -> Screen.texts(search).contains("每日坚果礼盒"));
        clickItem(((PullToRefreshBase<AdapterView<?>>) search.findViewById(R.id.search_list_view)).getRefreshableView(), "每日坚果礼盒");
        assertEquals("1001", Screen.started(search, ActGoodsDetail.class).getStringExtra("id"));
        // The next page of the "坚果" search is empty, which gives the "没有找到相关商品" toast. The toast
        // is then reset so that a later null shows that no new toast came.
        pull((PullToRefreshBase<?>) search.findViewById(R.id.search_list_view), true);
        Screen.waitUntil(() -> "没有找到相关商品".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        int asked = AppRunner.backend().hits("SearchWithAllProducts");
        // Searching again must reach the server and raise no toast. A search that went on from the
        // exhausted page would repeat the "not found" toast.
        Screen.withText(search, "搜索").performClick(); // the same search again starts from its first page
        Screen.waitUntil(() -> AppRunner.backend().hits("SearchWithAllProducts") > asked);
        Screen.settle(300);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // Clearing the box and tapping the popular term "龙井" starts a search on that term.
        search.findViewById(R.id.clear_input_keyword).performClick();
        Screen.withText(search, "龙井").performClick();
        Screen.waitUntil(() -> Screen.texts(search).contains("明前龙井 250g"));
        // Reopening with the first intent must list the history heading and the earlier keyword
        // "坚果".
        Search2Activity again = open(Search2Activity.class, opened);
        assertTrue(Screen.texts(again).toString(), Screen.texts(again).containsAll(Arrays.asList("历史搜索", "坚果")));
    }

    @Test
    public void searchWithoutAKeywordOrWithAnUnknownOne() {
        Search2Activity search = open(Search2Activity.class, intent(Search2Activity.class));
        // With the box empty, the toast comes at once, without a server round trip, so there is no
        // wait.
        Screen.withText(search, "搜索").performClick();
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.search_edit_view)).setText("不存在的商品");
        // The short settle lets the typed text take effect before the second tap.
        Screen.settle(100);
        Screen.withText(search, "搜索").performClick();
        Screen.waitUntil(() -> "没有找到相关商品".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A tap on a shown text: the nearest view that listens for clicks takes it. */
    static void tap(View v) {
        // Climbs parent by parent until a view listens for clicks. If no ancestor listens, the
        // cast or the next call throws once the parents run out.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    @Test
    public void newsOpenItsPageWhichSharesAndDownloads() {
        MessageMainActivity news = open(MessageMainActivity.class, intent(MessageMainActivity.class));
        Screen.waitUntil(() -> Screen.texts(news).contains("新版店铺收益规则说明"));
        tap(Screen.withText(news, "新版店铺收益规则说明"));
        Intent page = Screen.started(news, WebActivity.class);
        WebActivity web = open(WebActivity.class, page);
        WebView view = (WebView) web.findViewById(R.id.webview);
        // The tapped news must load its own page URL in the WebView.
        assertEquals("http://api.shop.example/news/2.html", shadowOf(view).getLastLoadedUrl());
        tap(Screen.withText(web, "分享"));
        showing(ShareSdkDialog.class);
        // Fires the WebView's download listener directly with an apk. Confirming the alert's
        // positive button must queue a DownloadManager request for the same URL.
        shadowOf(view).getDownloadListener().onDownloadStart("http://api.shop.example/files/shop.apk", "", "", "application/vnd.android.package-archive", 1024);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.settle(100);
        DownloadManager downloads = (DownloadManager) web.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("http://api.shop.example/files/shop.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    static void choose(String text) {
        // Reads the latest popup window's goods list. Each row is rendered fresh, and the matching
        // view itself is clicked, so the row's own click listener runs, not an item-click
        // listener.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) menu.getContentView().findViewById(R.id.recommend_goods_list);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            View row = items.getAdapter().getView(i, null, items);
            if (withText(row, text) != null) {
                withText(row, text).performClick();
                return;
            }
        }
        throw new AssertionError("no " + text + " in the menu");
    }

    @Test
    public void categoryGoodsFilterBySubcategoryAndBrand() {
        SortSaleActivity list = openFood();
        AdapterView<?> grid = ((PullToRefreshBase<AdapterView<?>>) list.findViewById(R.id.ll_pullview)).getRefreshableView();
        Screen.waitUntil(() -> rows(grid).contains("明前龙井 250g"));
        // The subcategory menu narrows the grid: snack goods appear and the tea leaves the list.
        list.findViewById(R.id.LinearLayoutMenuCategories).performClick();
        choose("休闲零食");
        Screen.waitUntil(() -> rows(grid).contains("芒果干 200g") && !rows(grid).contains("明前龙井 250g"));
        // Choosing the brand must show its name on the screen and keep the beef jerky among the
        // rows.
        list.findViewById(R.id.LinearLayoutMenubrands).performClick();
        choose("良品坊");
        Screen.waitUntil(() -> Screen.texts(list).contains("良品坊") && rows(grid).contains("手撕牛肉干"));
    }
}

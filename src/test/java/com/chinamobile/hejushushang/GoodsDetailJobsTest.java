/*
 * Robolectric tests under AppRunner for the goods detail screen and its offshoots: spec and
 * quantity choice, cart, buying, praise, the shelf, comments, supplier goods, sharing and the
 * supplier QR code. Each test logs in one of two phones through Screen.loggedIn and opens
 * ActGoodsDetail through detail(). It then checks both what the screen shows and the server-side
 * account data that Screen.account returns, such as cart lines, the shelf, praises and share
 * records. tap() taps a text the way a finger does, so a grid cell goes through its AdapterView's
 * item click.
 */
package com.chinamobile.hejushushang;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chinamobile.hejushushang.activity.ActGoodsDetail;
import com.chinamobile.hejushushang.activity.ConfirmOrderActivity;
import com.chinamobile.hejushushang.activity.GoodsCommentActivity;
import com.chinamobile.hejushushang.activity.GoodsDetailActivity;
import com.chinamobile.hejushushang.activity.MainActivity;
import com.chinamobile.hejushushang.activity.RelateGoodsActivity;
import com.chinamobile.hejushushang.activity.SalesBestActivity;
import com.nostra13.universalimageloader.utils.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

import static com.chinamobile.hejushushang.Screen.account;
import static com.chinamobile.hejushushang.Screen.open;
import static com.chinamobile.hejushushang.Screen.texts;
import static com.chinamobile.hejushushang.Screen.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods detail, spec choice, praise, shelf, comments, supplier goods, sharing and QR code (jobs.md §A5, §A17). */
@RunWith(AppRunner.class)
public class GoodsDetailJobsTest {
    /**
     * Two accounts with different server data; each test picks the one whose starting cart, shelf
     * or praises it needs.
     */
    static final String ME = "13800000001", LI = "13800000002";

    static void login(String phone) {
        // The intent loggedIn returns is not used; each test builds its screens with its own
        // intents.
        Screen.loggedIn(phone);
    }

    /** The goods detail as the category and shop lists open it. */
    static ActGoodsDetail detail(String id) {
        // isFromMyShop is set to true, as the category and shop lists set it when they open a
        // goods.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActGoodsDetail.class).putExtra("isFromMyShop", true).putExtra("id", id);
        ActGoodsDetail a = Robolectric.buildActivity(ActGoodsDetail.class, i).setup().get();
        // Load ends either way: the retry button shows after a failure, as in
        // unknownProductShowsTheRetryPage, and the header title fills after a success.
        waitUntil(() -> a.findViewById(R.id.btn_retry).isShown() || ((TextView) a.findViewById(R.id.tv_header_title)).length() > 0);
        return a;
    }

    /** The dialog that opened last, once it is laid out. */
    static Dialog dialog() {
        Screen.settle(100);
        return ShadowDialog.getLatestDialog();
    }

    static View shown(Dialog d) {
        return d.getWindow().getDecorView();
    }

    /** Taps the shown text as a finger does: a grid or list cell, or the nearest view that takes the click. */
    static void tap(View root, String text) {
        // From the found view upward, each level first checks whether its parent is an AdapterView
        // and fires an item click with the adapter's id. Only then does it check the view's own
        // listeners. So a text inside a grid cell goes to the grid, while a listening view below
        // the cell takes the click first. If nothing matches up to the top, the tap does nothing.
        View v = Screen.find(root, text);
        assertNotNull("no " + text + " in " + texts(root), v);
        for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> g = (AdapterView<?>) c.getParent();
                int pos = g.getPositionForView(c);
                g.performItemClick(c, pos, g.getItemIdAtPosition(pos));
                return;
            }
            if (c.hasOnClickListeners()) {
                c.performClick();
                return;
            }
        }
    }

    static int inCart(String phone, String goodsid, String skuid) {
        JSONArray cart = account(phone).getJSONArray("cart");
        // Only lines of type "1" for the same goods and SKU count. The first match's goodsnum is
        // returned, and a missing cart or no match gives 0.
        for (int i = 0; cart != null && i < cart.size(); i++) {
            JSONObject l = cart.getJSONObject(i);
            if ("1".equals(l.getString("type")) && goodsid.equals(l.getString("goodsid")) && skuid.equals(l.getString("skuid"))) {
                return l.getIntValue("goodsnum");
            }
        }
        return 0;
    }

    static int shares(String phone) {
        JSONArray s = account(phone).getJSONArray("shares");
        // An account with no shares array counts as 0 shares.
        return s == null ? 0 : s.size();
    }

    @Test
    public void detailShowsTheProduct() {
        login(LI);
        ActGoodsDetail a = detail("1001");
        // "包邮" appears because 1001 has free post; 1002 instead shows its postage as a price.
        assertTrue(texts(a).toString(), texts(a).containsAll(List.of("商品详情", "每日坚果礼盒", "89.00", "￥8.90", "￥128.00", "包邮",
                "库存：60", "已售：120", "赠品：小包装饼干", "华南食品供应中心", "加入购物车", "立即购买")));
        TextView postage = detail("1002").findViewById(R.id.tv_trans_price); // not free post
        assertEquals("¥8.00", postage.getText().toString());
    }

    @Test
    public void chooseSpecAndQuantityThenAddToCart() {
        login(LI);
        // The count is read first, so the test holds whatever the account's cart held before.
        int before = inCart(LI, "1001", "56");
        ActGoodsDetail a = detail("1001");
        a.findViewById(R.id.btn_cart).performClick();
        Dialog d = dialog();
        assertTrue(texts(shown(d)).containsAll(List.of("每日坚果礼盒", "价格：¥89.00", "规格", "750g", "1500g")));
        // Confirming before picking a spec must be refused with a toast.
        tap(shown(d), "确定"); // no spec chosen yet
        assertEquals("请选择商品规格", ShadowToast.getTextOfLatestToast());
        tap(shown(d), "1500g");
        Screen.settle(100);
        // Picking 1500g changes the shown price and stock to that SKU's.
        assertTrue(texts(shown(d)).containsAll(List.of("价格：¥159.00", "库存：20")));
        // The plus button raises the quantity from its starting 1 to 2, and two pieces are then
        // added.
        d.findViewById(R.id.ib_add).performClick();
        assertEquals("2", ((EditText) d.findViewById(R.id.dialog_goodcount)).getText().toString());
        tap(shown(d), "确定");
        waitUntil(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 2, inCart(LI, "1001", "56"));
        assertTrue(account(LI).getJSONArray("shelf").contains("1001")); // put on my shelf on the way, as the dialog does
    }

    @Test
    public void aQuantityAboveThePurchaseLimitIsRefusedAndCloseNeedsNoQuantity() {
        login(LI);
        ActGoodsDetail a = detail("1003"); // 每人限购5件
        a.findViewById(R.id.btn_cart).performClick();
        Dialog d = dialog();
        tap(shown(d), "五香");
        ((EditText) d.findViewById(R.id.dialog_goodcount)).setText("6");
        tap(shown(d), "确定");
        assertEquals("该商品每人限购5件", ShadowToast.getTextOfLatestToast());
        assertEquals(0, inCart(LI, "1003", "57"));
        ((EditText) d.findViewById(R.id.dialog_goodcount)).setText("");
        d.findViewById(R.id.iv_xxkx_cancel).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void buyNowOpensTheOrderConfirmation() {
        login(ME);
        ActGoodsDetail a = detail("1002");
        a.findViewById(R.id.btn_buy).performClick();
        tap(shown(dialog()), "确定");
        // A lambda cannot assign a local variable, so a one-slot array holds the started intent.
        // Each poll consumes one started intent until an intent appears.
        Intent[] i = new Intent[1];
        waitUntil(() -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(ConfirmOrderActivity.class.getName(), i[0].getComponent().getClassName());
        JSONObject line = JSON.parseArray(i[0].getStringExtra("data")).getJSONObject(0);
        assertEquals("1002", line.getString("goodsid"));
        // The order line carries the price as a string with two decimals.
        assertEquals("12.90", line.getString("currentPrice"));
        assertEquals(1, line.getIntValue("goodsnum"));
        assertTrue(i[0].getBooleanExtra("isBuy", false));
    }

    @Test
    public void praiseOnceThenRefused() {
        login(LI);
        ActGoodsDetail a = detail("1014");
        RadioButton praise = a.findViewById(R.id.tv_header_praisnum);
        assertEquals("0", praise.getText().toString());
        praise.performClick();
        waitUntil(() -> "1".equals(praise.getText().toString()));
        assertTrue(account(LI).getJSONArray("praised").contains("1014"));
        // A fresh detail must show the praise as already given, checked and disabled, so the count
        // cannot rise from this screen.
        RadioButton again = detail("1014").findViewById(R.id.tv_header_praisnum);
        assertTrue(again.isChecked() && !again.isEnabled());
        // the older detail screen lets the user tap again; the server refuses
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("id", "1014");
        GoodsDetailActivity g = Robolectric.buildActivity(GoodsDetailActivity.class, i).setup().get();
        waitUntil(() -> texts(g).contains("气垫BB霜"));
        g.findViewById(R.id.ll_goodpraise).performClick();
        waitUntil(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        // The count shown stays at 1 after the refusal.
        assertTrue(texts(g).contains("1"));
    }

    @Test
    public void putOnMyShelfThenItShowsInMyShop() {
        login(LI);
        ActGoodsDetail a = detail("1010");
        assertTrue(a.findViewById(R.id.iv_add_goods).isShown() && !a.findViewById(R.id.iv_share).isShown());
        a.findViewById(R.id.iv_add_goods).performClick();
        waitUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.findViewById(R.id.iv_share).isShown() && !a.findViewById(R.id.iv_add_goods).isShown());
        assertTrue(account(LI).getJSONArray("shelf").contains("1010"));
        a.onBackPressed();
        // Back finishes with a result whose add_goods_id names the goods just added.
        assertEquals("1010", shadowOf(a).getResultIntent().getStringExtra("add_goods_id")); // the list that opened it hears of the add
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_my_shop).performClick();
        // The new goods must now be in my shop, shown by its rebate.
        waitUntil(() -> texts(main).contains("返利：¥8.00")); // 快充充电宝's rebate
    }

    @Test
    public void pageDownToDetailsCommentsAndSupplierGoods() {
        login(ME);
        ActGoodsDetail a = detail("1009");
        View drag = a.findViewById(R.id.draglayout);
        // Drags upward from 10 px above the bottom to above the top in ten moves over 120 ms. For
        // example, with a height of 1000 the moves go 890, 790 … down to -10, and the drag is
        // released at y 0. This pages the drag layout down to the footer.
        long t = SystemClock.uptimeMillis();
        int x = drag.getWidth() / 2, y = drag.getHeight() - 10;
        drag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int k = 1; k <= 10; k++) {
            drag.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, x, y - drag.getHeight() * k / 10, 0));
        }
        drag.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, 0, 0));
        Screen.settle(300);
        assertTrue(shadowOf((WebView) a.findViewById(R.id.wv_footer_detail)).getLastLoadedUrl().endsWith("/product/1009.html"));
        a.findViewById(R.id.tv_footer_comment).performClick();
        GoodsCommentActivity c = open(GoodsCommentActivity.class);
        waitUntil(() -> texts(c).contains("音质不错，续航给力"));
        a.findViewById(R.id.ll_related_product).performClick();
        RelateGoodsActivity r = open(RelateGoodsActivity.class);
        waitUntil(() -> texts(r).containsAll(List.of("数码美妆直供", "电话：0755-80000001", "星数码 X1 手机", "无线蓝牙耳机")));
        // Only the same supplier's goods are listed.
        assertFalse(texts(r).contains("每日坚果礼盒")); // another supplier's
    }

    @Test
    public void shareGoodsRecordsTheShare() {
        login(ME);
        int before = shares(ME);
        ActGoodsDetail a = detail("1001"); // on my shelf: the share button shows
        a.findViewById(R.id.iv_share).performClick();
        Dialog d = dialog();
        // The entries and their order are fixed, with cancel last.
        assertEquals(List.of("微信好友", "QQ好友", "微信朋友圈", "短信", "QQ空间", "取消"), texts(shown(d)));
        Map<String, Integer> icons = Map.of("微信好友", R.drawable.sharewchat_icon, "QQ好友", R.drawable.shareqq_icon,
                "微信朋友圈", R.drawable.sharefriends_icon, "QQ空间", R.drawable.shareqzone_icon);
        icons.forEach((name, icon) -> { // each entry shows its own platform's icon
            // Each entry's icon is looked up in the entry's parent, and the resource the drawable
            // was made from must be that platform's.
            ImageView v = (ImageView) ((View) Screen.find(shown(d), name).getParent()).findViewById(R.id.iv_img);
            assertEquals(name, (int) icon, shadowOf(v.getDrawable()).getCreatedFromResId());
        });
        tap(shown(d), "微信好友");
        waitUntil(() -> shares(ME) == before + 1);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The new record is appended at index before. It names the goods and the share type.
        JSONObject s = account(ME).getJSONArray("shares").getJSONObject(before);
        assertEquals("1001", s.getString("productid"));
        assertEquals("product", s.getString("sharetype"));
        a.findViewById(R.id.iv_share).performClick();
        tap(shown(dialog()), "QQ好友");
        waitUntil(() -> shares(ME) == before + 2);
        Screen.settle(300);
        // After a settle the count must still be before + 2, so each share leaves exactly one
        // record.
        assertEquals(before + 2, shares(ME)); // one share, one record
    }

    @Test
    public void shareAnActivity() {
        login(ME);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SalesBestActivity.class).putExtra("hot_view", "38")
                .putExtra("CoverImage", "http://api.shop.example/images/a38.png").putExtra("ActivityName", "99元专区").putExtra("ActivityType", "5");
        SalesBestActivity s = Robolectric.buildActivity(SalesBestActivity.class, i).setup().get();
        // Waits for the share icon and for the list to load, judged by more than three texts on
        // screen.
        waitUntil(() -> s.findViewById(R.id.img_share).isShown() && texts(s).size() > 3);
        s.findViewById(R.id.img_share).performClick();
        tap(shown(dialog()), "微信朋友圈");
        waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void supplierQrCodeShownAndSaved() {
        login(ME);
        detail("1009").findViewById(R.id.ll_related_product).performClick();
        RelateGoodsActivity r = open(RelateGoodsActivity.class);
        waitUntil(() -> texts(r).contains("无线蓝牙耳机"));
        r.findViewById(R.id.ll_iv_share).performClick();
        tap(shown(dialog()), "二维码");
        // The QR code shows in a dialog fragment tagged "Qrcode", so the test waits for that
        // fragment before reading its dialog.
        waitUntil(() -> r.getSupportFragmentManager().findFragmentByTag("Qrcode") != null);
        Dialog qr = ((DialogFragment) r.getSupportFragmentManager().findFragmentByTag("Qrcode")).getDialog();
        waitUntil(() -> ((ImageView) qr.findViewById(R.id.qrcode_image)).getDrawable() != null);
        assertTrue(texts(shown(qr)).contains("数码美妆直供"));
        qr.findViewById(R.id.save_btn).performClick();
        Screen.settle(100);
        // The save confirmation can show in any dialog that is still showing, not only the latest
        // one.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(x -> x.isShowing() && texts(shown(x)).contains("保存二维码成功!")));
        // The file is named after the store and must have been written with content.
        assertTrue(new File(StorageUtils.getOwnCacheDirectory(r, "hexiaobao/image/"), "数码美妆直供_店铺二维码.jpg").length() > 0);
    }

    @Test
    public void unknownProductShowsTheRetryPage() {
        login(ME);
        ActGoodsDetail a = detail("9999");
        // An unknown id shows the failure toast and the retry page, and none of the detail
        // sections appear.
        assertEquals("获取商品信息失败", ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(R.id.btn_retry).isShown());
        assertFalse(texts(a).contains("图文详情"));
    }
}

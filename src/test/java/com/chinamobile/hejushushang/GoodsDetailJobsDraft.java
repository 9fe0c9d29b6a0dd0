package com.chinamobile.hejushushang;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.chinamobile.hejushushang.activity.ActGoodsDetail;
import com.chinamobile.hejushushang.activity.LoginActivity;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static com.chinamobile.hejushushang.Screen.texts;
import static com.chinamobile.hejushushang.Screen.waitUntil;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class GoodsDetailJobsDraft {
    @Before
    public void freshPrefs() throws Exception {
        Field f = SharedPreferencesHelper.class.getDeclaredField("helper");
        f.setAccessible(true);
        f.set(null, null);
    }

    static void login(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText("test1234");
        Screen.withText(login, "登录").performClick();
        waitUntil(() -> shadowOf(login).getNextStartedActivity() != null);
    }

    static ActGoodsDetail detail(String id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActGoodsDetail.class).putExtra("isFromMyShop", true).putExtra("id", id);
        ActGoodsDetail a = Robolectric.buildActivity(ActGoodsDetail.class, i).setup().get();
        waitUntil(() -> texts(a).size() > 3);
        Screen.settle(500);
        return a;
    }

    @Test
    public void survey() {
        login("13800000002");
        ActGoodsDetail a = detail("1001");
        System.out.println("TEXTS " + texts(a));
        a.findViewById(R.id.btn_cart).performClick();
        Screen.settle(300);
        System.out.println("DIALOG " + (ShadowDialog.getLatestDialog() == null ? null : texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())));
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        tap(d.getWindow().getDecorView(), "750g");
        Screen.settle(100);
        System.out.println("DIALOG2 " + texts(d.getWindow().getDecorView()));
        tap(d.getWindow().getDecorView(), "确定");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        Screen.settle(1000);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        System.out.println("ACCOUNT " + AppRunner.backend().account("13800000002"));
        System.out.println("TEXTS " + texts(a));
    }

    static <T extends Activity> T next(Class<T> c) {
        Intent[] got = new Intent[1];
        waitUntil(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && c.getName().equals(i.getComponent().getClassName())) { got[0] = i; return true; }
            }
            return false;
        });
        T a = Robolectric.buildActivity(c, got[0]).setup().get();
        Screen.settle(1500);
        System.out.println("TEXTS " + c.getSimpleName() + " " + texts(a));
        return a;
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void survey2() {
        login("13800000001");
        ActGoodsDetail a = detail("1009");
        System.out.println("TEXTS " + texts(a) + " share " + a.findViewById(R.id.iv_share).isShown() + " add " + a.findViewById(R.id.iv_add_goods).isShown());
        a.findViewById(R.id.iv_share).performClick();
        Screen.settle(300);
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("SHARE " + (d == null ? null : texts(d.getWindow().getDecorView())));
        tap(d.getWindow().getDecorView(), "微信好友");
        Screen.settle(1500);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        System.out.println("ACCOUNT " + AppRunner.backend().account("13800000001"));
        a.findViewById(R.id.tv_footer_comment).performClick();
        next(com.chinamobile.hejushushang.activity.GoodsCommentActivity.class);
        a.findViewById(R.id.ll_related_product).performClick();
        com.chinamobile.hejushushang.activity.RelateGoodsActivity r = next(com.chinamobile.hejushushang.activity.RelateGoodsActivity.class);
        r.findViewById(R.id.ll_iv_share).performClick();
        Screen.settle(300);
        d = ShadowDialog.getLatestDialog();
        System.out.println("SHARE2 " + texts(d.getWindow().getDecorView()));
        tap(d.getWindow().getDecorView(), "二维码");
        Screen.settle(2000);
        android.support.v4.app.DialogFragment qf = (android.support.v4.app.DialogFragment) r.getSupportFragmentManager().findFragmentByTag("Qrcode");
        d = qf.getDialog();
        System.out.println("QR " + texts(d.getWindow().getDecorView()) + " " + ((android.widget.ImageView) d.findViewById(R.id.qrcode_image)).getDrawable() + " progress " + com.chinamobile.hejushushang.util.ProgressDialogOperate.isShowing());
        d.findViewById(R.id.save_btn).performClick();
        Screen.settle(2000);
        for (android.app.Dialog x : ShadowDialog.getShownDialogs()) System.out.println("SHOWN " + x.isShowing() + texts(x.getWindow().getDecorView()));
        java.io.File dir = com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(r, "hexiaobao/image/");
        System.out.println("DIR " + dir + " " + java.util.Arrays.toString(dir.list()));
    }

    @Test
    public void survey3() {
        login("13800000002");
        ActGoodsDetail a = detail("1014");
        android.widget.RadioButton praise = a.findViewById(R.id.tv_header_praisnum);
        System.out.println("PRAISE " + praise.getText() + " " + praise.isEnabled());
        praise.performClick();
        waitUntil(() -> "1".equals(praise.getText().toString()));
        System.out.println("PRAISE2 " + praise.getText() + " " + AppRunner.backend().account("13800000002").contains("praised"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), com.chinamobile.hejushushang.activity.GoodsDetailActivity.class).putExtra("id", "1014");
        com.chinamobile.hejushushang.activity.GoodsDetailActivity g = Robolectric.buildActivity(com.chinamobile.hejushushang.activity.GoodsDetailActivity.class, i).setup().get();
        Screen.settle(1500);
        System.out.println("LEGACY " + texts(g));
        g.findViewById(R.id.ll_goodpraise).performClick();
        Screen.settle(1500);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        ActGoodsDetail b = detail("1010");
        b.findViewById(R.id.iv_add_goods).performClick();
        Screen.settle(1500);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast() + " share " + b.findViewById(R.id.iv_share).isShown());
        b.findViewById(R.id.btn_buy).performClick();
        Screen.settle(300);
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        tap(d.getWindow().getDecorView(), "确定");
        Screen.settle(500);
        System.out.println("NEXT " + shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        ActGoodsDetail c = detail("1008");
        c.findViewById(R.id.btn_cart).performClick();
        Screen.settle(300);
        d = ShadowDialog.getLatestDialog();
        tap(d.getWindow().getDecorView(), "确定");
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        Intent x = new Intent(RuntimeEnvironment.getApplication(), ActGoodsDetail.class).putExtra("id", "9999");
        ActGoodsDetail e = Robolectric.buildActivity(ActGoodsDetail.class, x).setup().get();
        Screen.settle(1500);
        System.out.println("ERR " + texts(e) + " " + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void survey4() {
        login("13800000002");
        com.chinamobile.hejushushang.activity.MainActivity m = Robolectric.buildActivity(com.chinamobile.hejushushang.activity.MainActivity.class).setup().get();
        Screen.settle(2500);
        tap(m.getWindow().getDecorView(), "推荐");
        Screen.settle(2500);
        System.out.println("MAIN " + texts(m));
        android.view.View share = m.findViewById(R.id.img_left_recommend_share);
        System.out.println("SHAREBTN " + share + " " + (share == null ? "" : share.isShown()));
        share.performClick();
        Screen.settle(500);
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("PANEL " + d + " " + texts(d.getWindow().getDecorView()));
        d.findViewById(R.id.ll_share_wx_f).performClick();
        Screen.settle(1500);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        System.out.println("ACCOUNT " + AppRunner.backend().account("13800000002"));
    }

    /** Taps the shown text as a finger does: a grid cell, or the nearest view that takes the click. */
    static void tap(android.view.View root, String text) {
        android.view.View v = find(root, text);
        if (v == null) throw new AssertionError("no " + text + " in " + texts(root));
        for (android.view.View c = v; c.getParent() instanceof android.view.View; c = (android.view.View) c.getParent()) {
            if (c.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> g = (android.widget.AdapterView<?>) c.getParent();
                int pos = g.getPositionForView(c);
                g.performItemClick(c, pos, g.getItemIdAtPosition(pos));
                return;
            }
            if (c.hasOnClickListeners()) {
                c.performClick();
                return;
            }
        }
        throw new AssertionError("nothing takes a tap on " + text);
    }

    static android.view.View find(android.view.View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof android.widget.TextView && text.equals(String.valueOf(((android.widget.TextView) v).getText()).trim())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View t = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}

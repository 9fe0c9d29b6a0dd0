/*
 * Robolectric tests that drive the wish screens the way a user would. Each test seeds wishes
 * through AppRunner.backend() under one of three phone numbers, then builds or opens activities
 * and clicks their views. It then checks the shown texts, the latest toast and the wish the
 * backend has stored. The @Before step logs in as ME, so ME's wishes are the ones the screens mark
 * as the user's own, with a 删除 label. The static helpers find the pull-to-refresh list, count its
 * data rows, scroll a row into view and fire the list's refresh listeners directly. Wish texts get
 * a numeric suffix because stored() finds a wish by its content alone.
 */
package com.chinamobile.hejushushang;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chinamobile.hejushushang.activity.AddCommentActivity;
import com.chinamobile.hejushushang.activity.AddWishActivity;
import com.chinamobile.hejushushang.activity.AllWishActivity;
import com.chinamobile.hejushushang.activity.ImgFileListActivity;
import com.chinamobile.hejushushang.activity.MyAllWishesActivity;
import com.chinamobile.hejushushang.activity.MyWishFragment;
import com.chinamobile.hejushushang.activity.PreviewPicActivity;
import com.chinamobile.hejushushang.activity.WishDetailsActivity;
import com.chinamobile.hejushushang.activity.ZoomableImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenrario.image.selector.MultiImageSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The wishing wall. */
@RunWith(AppRunner.class)
public class WishJobsTest {
    /**
     * Phone numbers used as backend user ids. Only ME is logged in. LI's wishes show under the
     * shop name 小李的店, and ZHANG's wishes only fill pages.
     */
    static final String ME = "13800000001", LI = "13800000002", ZHANG = "13800000003";

    @Before
    public void loggedIn() throws Exception {
        Screen.loggedIn(ME);
    }

    /**
     * The suffix is the last five decimal digits of System.nanoTime(): a reading of 12345678901
     * gives 78901, which is appended straight after the text.
     */
    static String unique(String text) {
        return text + System.nanoTime() % 100000;
    }

    /**
     * Parses whatever the backend holds for this exact content. deletingMyOwnWishRemovesIt expects
     * null here once the wish is gone, and the other tests read its ownerId, images, likes and
     * comments.
     */
    static JSONObject stored(String content) {
        return JSON.parseObject(AppRunner.backend().wish(content));
    }

    /**
     * AllWishActivity and MyAllWishesActivity both put their list under this same id, so every
     * helper below works on either page.
     */
    static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.pull_ref_add_list_other_wish)).getRefreshableView();
    }

    /** The rows of the list, without the pull-to-refresh loading views. */
    static int rows(Activity a) {
        // getCount includes the loading views the library adds, so they are subtracted: with one
        // header and one footer, 23 items give 21 rows.
        ListView lv = list(a);
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The wall as the wish page opens it, both lists loaded. */
    static AllWishActivity wall(Intent intent) {
        // setup() takes the activity through create, start and resume. The wait then needs at
        // least two data rows and the 小王的店 shop name on screen before any test touches the wall.
        AllWishActivity wall = Robolectric.buildActivity(AllWishActivity.class, intent).setup().get();
        Screen.waitUntil(() -> rows(wall) > 1 && Screen.texts(wall).contains("小王的店"));
        return wall;
    }

    /**
     * An intent with no extras, used when a test opens the wall directly instead of from the
     * balloon on MyWishFragment.
     */
    static AllWishActivity wall() {
        return wall(new Intent(RuntimeEnvironment.getApplication(), AllWishActivity.class));
    }

    /** The shown list row that shows this text (scrolled into view). */
    static View row(ListView lv, String text) {
        // A ListView only has child views for positions currently on screen. So each position is
        // selected in turn and given 30 ms to lay out before the visible children are searched,
        // which costs up to 30 ms per position.
        for (int p = 0; p < lv.getCount(); p++) {
            lv.setSelection(p);
            Screen.settle(30);
            for (int i = 0; i < lv.getChildCount(); i++) {
                if (Screen.texts(lv.getChildAt(i)).contains(text)) {
                    return lv.getChildAt(i);
                }
            }
        }
        // Reached only after every position was tried; a missing row fails the test instead of
        // giving null.
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Trimmed, so surrounding whitespace in a count or label does not affect the equality checks.
     * The view under id must be a TextView, or the cast throws.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString().trim();
    }

    /**
     * Fires the list's refresh listener directly, reading it from the library's private fields by
     * reflection. The field names must match the pull-to-refresh library in use, or
     * getDeclaredField throws NoSuchFieldException.
     */
    static void pull(Activity a, boolean up) throws Exception {
        PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.pull_ref_add_list_other_wish);
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(p);
        // A page that registered the single-callback OnRefreshListener has no two-way listener, so
        // it gets onRefresh and the up flag is ignored. With neither listener set, f.get returns
        // null and the onRefresh call throws NullPointerException.
        if (l == null) {
            f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
            f.setAccessible(true);
            ((PullToRefreshBase.OnRefreshListener<ListView>) f.get(p)).onRefresh(p);
        } else if (up) {
            l.onPullUpToRefresh(p);
        } else {
            l.onPullDownToRefresh(p);
        }
    }

    @Test
    public void balloonOpensTheWallOfMyLatestWishAndOtherShopsWishes() {
        String mine = unique("想要一台咖啡机");
        String theirs = unique("求上架手工皂");
        AppRunner.backend().addWish(ME, mine);
        AppRunner.backend().addWish(LI, theirs);
        // A bare FragmentActivity hosts the fragment. commitNow attaches it and creates its view
        // at once, so iv_balloon01 can be found through the host right after.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyWishFragment page = new MyWishFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.setUserVisibleHint(true);
        host.findViewById(R.id.iv_balloon01).performClick();
        // Runs the main looper's work for two seconds of its clock, so anything the click posted
        // with a delay of up to two seconds has run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The intent the fragment started is replayed into a fresh AllWishActivity, so the wall
        // gets the same extras the fragment put in.
        AllWishActivity wall = wall(shadowOf(host).getNextStartedActivity());
        assertTrue(Screen.texts(wall).contains(mine));
        View other = row(list(wall), theirs);
        assertTrue(Screen.texts(other).contains("小李的店"));
        other.findViewById(R.id.tv_wishs_shop_name).performClick();
        MyAllWishesActivity shop = Screen.open(wall, MyAllWishesActivity.class);
        Screen.waitUntil(() -> Screen.texts(shop).contains(theirs));
        assertTrue(Screen.texts(shop).contains("小李的店的愿望"));
        // LI's shop page lists wishes that are not ME's, so it must offer no delete label.
        assertFalse(Screen.texts(shop).contains("删除"));
    }

    @Test
    public void wallPagesByTwentyAndPullDownGoesBackToTheFirstPage() throws Exception {
        for (int i = 0; i < 21; i++) {
            AppRunner.backend().addWish(ZHANG, unique("试用装" + i));
        }
        AllWishActivity wall = wall();
        assertEquals(21, rows(wall));
        // After the pull up, only a count above 21 is required, so the test does not depend on how
        // many wishes the next page brings.
        pull(wall, true);
        Screen.waitUntil(() -> rows(wall) > 21);
        // Pulling down must drop the pages loaded so far, not add to them: the count has to return
        // to exactly 21.
        pull(wall, false);
        Screen.waitUntil(() -> rows(wall) == 21);
    }

    @Test
    public void aShortPageSaysThereAreNoMore() throws Exception {
        // Built without extras, this page lists ME's own wishes, marked by the delete label. The
        // wait needs at least one such row before the pull.
        MyAllWishesActivity mine = Robolectric.buildActivity(MyAllWishesActivity.class).setup().get();
        Screen.waitUntil(() -> Screen.texts(mine).contains("删除"));
        pull(mine, true);
        // The toast is read right after the pull with no wait, so the page has to show it within
        // the pull call itself.
        assertEquals("没有更多愿望了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreOpensAllMyWishes() {
        String mine = unique("想要一把雨伞");
        AppRunner.backend().addWish(ME, mine);
        AllWishActivity wall = wall();
        Screen.withText(wall, mine);
        // tv_wish_more leads from the wall to every wish of ME. Only ME's own rows there carry 删除.
        wall.findViewById(R.id.tv_wish_more).performClick();
        MyAllWishesActivity all = Screen.open(wall, MyAllWishesActivity.class);
        Screen.waitUntil(() -> Screen.texts(all).contains(mine));
        assertTrue(Screen.texts(all).contains("我的全部愿望"));
        assertTrue(Screen.texts(row(list(all), mine)).contains("删除"));
    }

    @Test
    public void textWishShowsOnTheWall() {
        AllWishActivity wall = wall();
        wall.findViewById(R.id.ll_right_image).performClick();
        AddWishActivity add = Screen.open(wall, AddWishActivity.class);
        String text = unique("希望有无糖月饼");
        ((EditText) add.findViewById(R.id.et_add_wish)).setText(text);
        add.findViewById(R.id.iv_send).performClick();
        // Success finishes the page. The toast is read only after that, so it must be the success
        // toast and not a validation one.
        Screen.waitUntil(add::isFinishing);
        assertEquals("许愿成功", ShadowToast.getTextOfLatestToast());
        // The wall is checked only after Screen.back, and the new wish must then appear without a
        // manual refresh.
        Screen.back(wall, add);
        Screen.waitUntil(() -> Screen.texts(wall).contains(text));
        assertEquals("101", stored(text).getString("ownerId"));
    }

    @Test
    public void emptyWishIsStopped() {
        // Whitespace alone counts as empty: three spaces and no picture must be rejected with a
        // toast while the page stays open.
        AddWishActivity add = Robolectric.buildActivity(AddWishActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_add_wish)).setText("   ");
        add.findViewById(R.id.iv_send).performClick();
        // 300 ms lets posted work run, so an unexpected finish or a later toast would show up in
        // the checks.
        Screen.settle(300);
        assertEquals("请输入愿望内容或添加图片", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void wishWithAPictureIsUploadedAndShown() throws Exception {
        AllWishActivity wall = wall();
        wall.findViewById(R.id.ll_right_image).performClick();
        AddWishActivity add = Screen.open(wall, AddWishActivity.class);
        String text = unique("想要这样的花瓶");
        ((EditText) add.findViewById(R.id.et_add_wish)).setText(text);
        // The camera icon opens a list dialog. Its first item leads to ImgFileListActivity, which
        // at once starts MultiImageSelectorActivity.
        add.findViewById(R.id.iv_image_camera).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ImgFileListActivity pick = Screen.open(add, ImgFileListActivity.class);
        Intent picker = shadowOf(pick).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // A real 64×48 JPEG in the cache dir, so code that decodes or uploads the file gets valid
        // image data.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "vase.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // Delivers the result the selector sends, the chosen paths under select_result, to
        // ImgFileListActivity's onActivityResult.
        shadowOf(pick).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // ImgFileListActivity then opens a new AddWishActivity, and the text typed earlier must
        // have been carried over to it.
        AddWishActivity again = Screen.open(pick, AddWishActivity.class);
        assertEquals(text, ((EditText) again.findViewById(R.id.et_add_wish)).getText().toString());
        again.findViewById(R.id.iv_send).performClick();
        Screen.waitUntil(again::isFinishing);
        assertEquals("许愿成功", ShadowToast.getTextOfLatestToast());
        // One picked file must end up as exactly one stored image.
        assertEquals(1, stored(text).getJSONArray("images").size());
        AllWishActivity reopened = wall();
        Screen.withText(reopened, text);
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.gv_images).getVisibility());
    }

    @Test
    public void likeAndInlineCommentRaiseTheCounts() {
        String theirs = unique("求一款蓝牙音箱");
        AppRunner.backend().addWish(LI, theirs);
        AllWishActivity wall = wall();
        View r = row(list(wall), theirs);
        // Likes another shop's wish: the row's count must read 1 and the backend must hold one
        // like.
        r.findViewById(R.id.ll_wish_praise_count).performClick();
        // The row is looked up again on every check because the ListView recycles its child views,
        // so a view found earlier may by now show another wish.
        Screen.waitUntil(() -> "1".equals(text(row(list(wall), theirs), R.id.tv_praise_count)));
        assertEquals(1, stored(theirs).getJSONArray("likes").size());
        row(list(wall), theirs).findViewById(R.id.ll_wish_praise_count).performClick();
        // A second like is refused with a toast that is checked at once, with no wait before it.
        assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
        row(list(wall), theirs).findViewById(R.id.ll_wish_comment).performClick();
        // The comment button opens an inline panel on the wall itself, not a new activity.
        // Submitting empty text is refused before anything is sent.
        assertTrue(wall.findViewById(R.id.activity_comment).isShown());
        wall.findViewById(R.id.btn_submit).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) wall.findViewById(R.id.etNewComment)).setText("我也想要");
        wall.findViewById(R.id.btn_submit).performClick();
        // List rows join commenter and text with an ASCII colon; the details page below uses a
        // full-width one.
        Screen.waitUntil(() -> Screen.texts(row(list(wall), theirs)).contains("小王:我也想要"));
        assertFalse(wall.findViewById(R.id.activity_comment).isShown());
        assertEquals(1, stored(theirs).getJSONArray("comments").size());
    }

    @Test
    public void detailsShowTheCommentsAndTakeANewOne() {
        String theirs = unique("求上架有机蔬菜");
        AppRunner.backend().addWish(LI, theirs);
        AllWishActivity wall = wall();
        // ll_wish_details opens WishDetailsActivity for that row's wish.
        row(list(wall), theirs).findViewById(R.id.ll_wish_details).performClick();
        WishDetailsActivity details = Screen.open(wall, WishDetailsActivity.class);
        Screen.settle(500);
        assertTrue(Screen.texts(details).contains(theirs));
        details.findViewById(R.id.ll_comment).performClick();
        AddCommentActivity comment = Screen.open(details, AddCommentActivity.class);
        // In AddCommentActivity, cmmentchooseimgbutton acts as send: with no text it gives the
        // empty-comment toast, and with text it finishes the page.
        comment.findViewById(R.id.cmmentchooseimgbutton).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) comment.findViewById(R.id.commentedittext)).setText("附近就有");
        comment.findViewById(R.id.cmmentchooseimgbutton).performClick();
        Screen.waitUntil(comment::isFinishing);
        Screen.back(details, comment);
        Screen.waitUntil(() -> Screen.texts(details).contains("小王：附近就有"));
        assertEquals("1", text(details.getWindow().getDecorView(), R.id.tv_comment_count));
        details.findViewById(R.id.ll_back).performClick();
        Screen.back(wall, details);
        // Going back must leave the wall row showing the comment added on the details page.
        Screen.waitUntil(() -> Screen.texts(row(list(wall), theirs)).contains("小王:附近就有"));
    }

    @Test
    public void deletingMyOwnWishRemovesIt() {
        String mine = unique("想要一个书架");
        AppRunner.backend().addWish(ME, mine);
        MyAllWishesActivity all = Robolectric.buildActivity(MyAllWishesActivity.class).setup().get();
        Screen.waitUntil(() -> Screen.texts(all).contains(mine));
        // Only own rows carry tv_wish_delete. The delete must both drop the row and remove the
        // wish from the backend.
        row(list(all), mine).findViewById(R.id.tv_wish_delete).performClick();
        Screen.waitUntil(() -> !Screen.texts(all).contains(mine));
        assertNull(stored(mine));
    }

    @Test
    public void aWishPictureOpensAtFullSize() {
        String theirs = unique("求这款台灯");
        AppRunner.backend().addWish(LI, theirs, "http://api.shop.example/images/lamp.jpg");
        AllWishActivity wall = wall();
        // A tap on the row's image grid opens PreviewPicActivity.
        row(list(wall), theirs).findViewById(R.id.gv_images).performClick();
        PreviewPicActivity preview = Screen.open(wall, PreviewPicActivity.class);
        ViewPager pager = preview.findViewById(R.id.view_pager);
        // The first pager page must be a ZoomableImageView or the cast fails. The wait ends once
        // its drawable is set.
        Screen.waitUntil(() -> pager.getChildCount() > 0 && ((ZoomableImageView) pager.getChildAt(0)).getDrawable() != null);
    }
}

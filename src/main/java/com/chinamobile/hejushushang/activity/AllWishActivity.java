/*
 * Shows a wish list screen: the first row of a pull-to-refresh list shows the first of the store's
 * own wishes, and every later row shows one wish from another store, with up to three pictures and
 * a block of comment lines. Two loaders run on a two-thread pool and report to wishHandler, which
 * parses the nested "Data" text, replaces myWishesJsonArray or otherWishesJsonArray and tells the
 * adapter to redraw. Likes and comments go through CommentWishTask, and its success message
 * reloads both lists from the server. One comment bar is shared by all rows: a row's listener sets
 * commentWalId and userId, shows the bar and records the row's position with getItemY, and a
 * layout listener then scrolls the list so the row stays above the keyboard. Task fields also
 * serve as in-flight guards: each run* method starts a task only when its field is null, and the
 * handler clears the field when a result arrives.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.task.CommentWishTask;
import com.chinamobile.hejushushang.task.GetOtherWishesTask;
import com.chinamobile.hejushushang.task.GetWishingWallInfoTask;
import com.chinamobile.hejushushang.util.DateManage;
import com.chinamobile.hejushushang.util.DownloadImageFile;
import com.chinamobile.hejushushang.util.FaceConversionUtil;
import com.chinamobile.hejushushang.util.FaceRelativeLayout;
import com.chinamobile.hejushushang.util.FontManager;
import com.chinamobile.hejushushang.util.Log;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.chinamobile.hejushushang.util.StringUtils;
import com.chinamobile.hejushushang.util.VpAux;
import com.chinamobile.hejushushang.util.ZteUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the views that register `this`: the submit button, the back and
 * add-wish areas in the top bar, the back-to-top image and the empty-wish placeholder in the
 * header row. Actions that belong to one row use their own anonymous listeners, created in the
 * adapter.
 */
public class AllWishActivity extends FragmentActivity implements View.OnClickListener
{
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     * RESULT_ADD_WISHES is used both by the add-wish screens and by MyAllWishesActivity, so its
     * result handling has to cover both.
     */
    private static final int RESULT_ADD_WISHES = 1;
    private static final int RESULT_ADD_COMMENT = 2;
    private static final int RESULT_BROWSE_WISH = 3;
    /**
     * Number of comment lines a row shows before a trailing 'more' entry is added. With that entry
     * a row needs COMMENTCOUNT + 1 = 11 text views, which is the number of ids inflated per row
     * and the upper bound that setCommentTextViewGone walks to.
     */
    private final int COMMENTCOUNT = 10;
    private Context mContext = null;
    private RelativeLayout rlViewTopBar = null;
    private LinearLayout llRightImage = null;
    private LinearLayout backLinearLayout = null;
    private TextView tvTopTitle = null;
    /**
     * IsReply value of the own wish, copied from JSON while the header row binds. It stays null
     * until a non-empty own-wish list has been bound, and the like handlers call contains("YES")
     * on it.
     */
    private String myIsReply = null;
    private PullToRefreshListView pullRefAddListOtherWish = null;
    private WishListAdapter adapter = null;
    /**
     * Both arrays are replaced by the server's "rows" array on each successful load, not appended
     * to, and the adapter reads them directly. A new load therefore always replaces what the list
     * shows.
     */
    private JSONArray otherWishesJsonArray = new JSONArray();
    private JSONArray myWishesJsonArray = new JSONArray();
    /**
     * walId of the own wish, written while the header binds. The header's like and comment
     * listeners read this field at click time.
     */
    private String wishId = null;
    /**
     * Paging window sent to the other-wish task. startIndex stays 0 and stopIndex grows by
     * REFRESH_STEP on each pull-up, so every request reloads the whole list from the start with a
     * larger end. Example: after two pull-ups the parameters are storeId, "0", "60"; a pull-down
     * sets stopIndex back to 20.
     */
    private int startIndex = 0;
    private int stopIndex = 20;
    private static final int REFRESH_STEP = 20;
    JSONObject SHOP_JSON = null;
    private LinearLayout viewTop = null;
    /**
     * Single holder for the header row. addMyWishedView refills its view fields each time it
     * inflates a header view, so they point at the most recently inflated one.
     */
    private MyWishView myWishView = null;
    private CommentWishTask commentWishTask = null;
    /**
     * True when the last CommentWishTask carried comment text and false for a like. On success the
     * handler hides the comment bar only when this is true.
     */
    private boolean tagFromComment = false;
    private GetWishingWallInfoTask getWishingWallInfoTask = null;
    private GetOtherWishesTask getOtherWishesTask = null;
    /**
     * Two threads, so the own-wish load and the other-wish load can run side by side.
     * CommentWishTask is started with execute() and does not use this pool.
     */
    private ExecutorService threadPool = Executors.newFixedThreadPool(2);
    int viewStatus = 0;
    private LinearLayout llItemWishs = null;
    private LinearLayout llComment = null;
    /**
     * Parsed comment lists, rebuilt from JSON each time a row binds. They are shared across rows;
     * this works because rows bind one at a time on the UI thread.
     */
    private ArrayList<CommentInfo> myComment = null;
    private ArrayList<CommentInfo> otherComment = null;

    /**
     * Wish that a submitted comment is attached to. The comment-area and comment-line listeners
     * set it just before they show the bar.
     */
    private String commentWalId = null;
    /**
     * Store id read from the "myshop" preference by runGetOtherWishListTask. runGetMyWishListTask
     * reads the same id into a local variable and leaves this field unchanged.
     * openOtherCommentActivity and the header's detail listeners pass this field on.
     */
    private int storeId;
    private EditText etNewComment = null;
    private Button ivSubmit = null;
    /**
     * Reply target for the next submitted comment: "0" when the comment is on the wish itself,
     * otherwise the replyUserId of the tapped comment.
     */
    private String userId = null;
    /**
     * Screen Y of the bottom edge of the view that opened the comment bar. getItemY records it,
     * and the layout listener uses it once to scroll that view above the bar.
     */
    private int item_y = 0;

    private FaceRelativeLayout faceRelativeLayout;
    private ListView actualListView;
    /**
     * Screen Y of the comment bar. inputLocation holds the first position seen after a tap and
     * oldinputLocation the latest one. Both being zero means no baseline yet, and getItemY resets
     * both for each tap.
     */
    private int oldinputLocation = 0;
    private int inputLocation = 0;
    /**
     * sharedPreferences包装类
     */
    SharedPreferencesHelper sharedPreferencesHelper;

    /**
     * Cancels every running task and nulls its field. Nulling matters as much as cancelling: each
     * run* method starts a task only when its field is null, so after this call new loads can
     * start. Called on destroy and on the handler's error messages.
     */
    private void stopAllTask()
    {
        if (commentWishTask != null)
        {
            commentWishTask.cancel(true);
            commentWishTask = null;
        }
        if (getWishingWallInfoTask != null)
        {
            getWishingWallInfoTask.cancel(true);
            getWishingWallInfoTask = null;
        }
        if (getOtherWishesTask != null)
        {
            getOtherWishesTask.cancel(true);
            getOtherWishesTask = null;
        }
    }

    /**
     * Called from the handler with the parsed "Data" object. The field is cleared first, so a new
     * request can start even when "rows" is missing. In that case the JSONException is printed and
     * the previous array and view stay as they were.
     */
    private void getMyWishesSuccess(JSONObject jsonObject)
    {
        getWishingWallInfoTask = null;
        try
        {
            Log.i("zzzz", "myWishesJsonArray:" + myWishesJsonArray);
            myWishesJsonArray = jsonObject.getJSONArray("rows");
            Log.i("zzzz", "myWishesJsonArray:" + myWishesJsonArray);

            adapter.notifyDataSetChanged();

        } catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Releases the activity background through VpAux before the framework teardown, then cancels
     * and forgets any running tasks.
     */
    @Override
    protected void onDestroy()
    {
        destoryImageBackGround();
        super.onDestroy();
        stopAllTask();
    }

    /**
     * 释放Activity的背景图
     */
    private void destoryImageBackGround()
    {
        VpAux.destroyView(this);
    }

    /**
     * Counterpart of getMyWishesSuccess for the other wishes. The field is cleared first, then
     * "rows" replaces otherWishesJsonArray and the adapter redraws. A missing "rows" keeps the old
     * list.
     */
    private void getOtherWishesSuccess(JSONObject jsonObject)
    {
        getOtherWishesTask = null;
        try
        {
            otherWishesJsonArray = jsonObject.getJSONArray("rows");
            adapter.notifyDataSetChanged();
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog, builds the views and starts both loads. initComment must run
     * before initView, because initView hands etNewComment to faceRelativeLayout. initView must
     * run before initOtherWish, whose scroll listener touches img_top. initValue comes last
     * because its results arrive through wishHandler, which uses the list and the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_main);

        // Runs FaceConversionUtil.getFileText off the UI thread. Nothing in this class waits for
        // it to finish.
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                FaceConversionUtil.getInstace().getFileText(getApplication());
            }
        }).start();

        mContext = this;
        sharedPreferencesHelper = SharedPreferencesHelper.getInstance(this);
        // The dialog stays up until the handler dismisses it on message 0, 145, 146 or 152.
        ProgressDialogOperate.showProgressDialog(this, wishHandler);
        initComment();
        initView();
        initOtherWish();
        initValue();
    }

    /**
     * StatService.onResume here and StatService.onPause below are paired with the activity's own
     * lifecycle calls.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Starts both loads. Each start is skipped while its task field is still set, so calling this
     * during a load does not start a second load of the same kind.
     */
    private void initValue()
    {
        runGetMyWishListTask();
        runGetOtherWishListTask();
    }

    /**
     * Sets up the shared comment bar. It is hidden at start, submit is wired to onClick, the face
     * view closes when the text box loses focus, and a layout listener keeps the tapped row
     * visible while the keyboard moves the bar.
     */
    @SuppressLint({"ClickableViewAccessibility", "NewApi"})
    private void initComment()
    {
        llComment = (LinearLayout) findViewById(R.id.activity_comment);
        llComment.setVisibility(View.GONE);

        etNewComment = (EditText) findViewById(R.id.etNewComment);
        etNewComment.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (!hasFocus)
                {
                    faceRelativeLayout.hideFaceView();
                }
            }
        });
        ivSubmit = (Button) findViewById(R.id.btn_submit);
        ivSubmit.setOnClickListener(this);
        // Each layout pass reads the bar's top edge. The first pass after a tap, with both
        // locations zero, records a baseline, unless the bar sits exactly dip2px(57) above the
        // screen bottom; in that case nothing is stored and a later pass tries again. Once a
        // baseline exists, the next pass scrolls by item_y - inputLocation and clears needscroll,
        // and passes after that scroll by the bar's change in position.
        llComment.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    /* 评论框显示时，根据其在屏幕上的位置变化（软键盘弹出或收起）滚动列表 */
                    @Override
                    public void onGlobalLayout()
                    {
                        int location[] = new int[2];
                        if (llComment.isShown())
                        {
                            llComment.getLocationOnScreen(location);
                            Log.i("lihe", "location[1]:" + location[1]);

                            WindowManager wm = getWindowManager();

                            // Display height in pixels, from the deprecated Display.getHeight.
                            // height - location[1] is how far the bar's top edge is from the
                            // screen bottom.
                            int height = wm.getDefaultDisplay().getHeight();

                            Log.i("lihe", "oldinputLocation:" + oldinputLocation);
                            Log.i("lihe", "inputLocation:" + inputLocation);
                            if ((oldinputLocation == 0 && inputLocation == 0) && (height - location[1]) != ZteUtil.dip2px(mContext, 57.0F))
                            {
                                oldinputLocation = location[1];
                                inputLocation = location[1];
                            } else if (oldinputLocation == 0 || inputLocation == 0)
                            {

                            } else
                            {
                                // Example: the tapped row ends at item_y 1500 and the baseline was
                                // 1000, so the list scrolls by 500 pixels and the row's bottom
                                // lands where the bar was first seen. Later, if the bar moves from
                                // 900 back to 1700 as the keyboard closes, the else branch scrolls
                                // by 900 - 1700 = -800.
                                if (needscroll)
                                {
                                    Log.i("lihe", "点击滑动距离:" + (item_y - inputLocation));
                                    actualListView.smoothScrollBy(item_y - inputLocation, 2);
                                    needscroll = false;
                                } else
                                {
                                    Log.i("lihe", "滑动距离:" + (oldinputLocation - location[1]));
                                    actualListView.smoothScrollBy(oldinputLocation - location[1], 2);
                                }
                                // Only oldinputLocation follows the latest position. inputLocation
                                // keeps the baseline until the next tap resets it.
                                oldinputLocation = location[1];
                            }
                        }
                    }
                });

        FontManager.setFont(etNewComment, mContext, "fonts/xiyuan.ttf");
        FontManager.setFont(ivSubmit, mContext, "fonts/zhunyuan.ttf");
    }


    /**
     * Records the bottom edge of the tapped view in screen coordinates, arms needscroll and clears
     * both stored bar positions, so the layout listener takes a fresh baseline for this tap.
     * Example: a view whose top is at 1200 with height 300 gives item_y 1500.
     */
    private void getItemY(View v)
    {

        {
                int[] location =new int[2];
                v.getLocationOnScreen(location);
                 item_y = location[1] + v.getHeight();

                Log.i("lihe", "itemxiamian:" + item_y);
             needscroll = true;
            inputLocation = 0;
            oldinputLocation = 0;
        }
    }
    /**
     * One-shot flag. getItemY sets it, and the layout listener clears it after its first scroll
     * for that tap.
     */
    private boolean needscroll = false;

    /**
     * Back first closes an open comment bar, which also hides the keyboard. It leaves the screen
     * only when the bar is already gone.
     */
    @Override
    public void onBackPressed()
    {
        Log.i("lihe", "laiba,fanhui");
        if (llComment.getVisibility() == View.VISIBLE)
        {
            setCommentVisible(false);
        } else
        {
            super.onBackPressed();
        }
    }

    /**
     * Loads the own-wish list. The store id comes from the JSON text stored under "myshop", and
     * the task receives storeId, "0", "1" and reports through wishHandler.
     */
    private void runGetMyWishListTask()
    {
        if (getWishingWallInfoTask == null)
        {
            getWishingWallInfoTask = new GetWishingWallInfoTask(mContext,
                    wishHandler);
            try
            {
                String storeinfo = sharedPreferencesHelper.getStringValue("myshop");
                int storeId = new JSONObject(storeinfo).getInt("id");
                String par[] = {storeId + "", "0", "1"};
                getWishingWallInfoTask.executeOnExecutor(threadPool, par);
            } catch (JSONException e)
            {
                // On a JSONException the new task stays in the field without being started. Later
                // calls then skip it until a pull-down or stopAllTask clears the field.
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads other wishes for the window startIndex..stopIndex and, as a side effect, stores the
     * parsed store id in the storeId field. Like the own-wish loader, it starts nothing while
     * getOtherWishesTask is set.
     */
    private void runGetOtherWishListTask()
    {
        if (getOtherWishesTask == null)
        {
            Log.i("lihe", "1");
            getOtherWishesTask = new GetOtherWishesTask(mContext, wishHandler);
            String storeinfo = sharedPreferencesHelper.getStringValue("myshop");
            try
            {
                storeId = new JSONObject(storeinfo).getInt("id");

                // Example: on the first load the parameters are storeId, "0", "20".
                String par[] =
                        {"" + storeId, startIndex + "", stopIndex + ""};
                getOtherWishesTask.executeOnExecutor(threadPool, par);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }

        }
        Log.i("lihe", "2");
    }

    /**
     * Finds the top bar and header views, and hands etNewComment to faceRelativeLayout together
     * with its text watcher. initComment must already have set etNewComment at this point.
     */
    private void initView()
    {
        faceRelativeLayout = (FaceRelativeLayout) findViewById(R.id.frl_custom);
        faceRelativeLayout.et_sendmessage = etNewComment;
        faceRelativeLayout.et_sendmessage.addTextChangedListener(faceRelativeLayout.mTextWatcher);
        rlViewTopBar = (RelativeLayout) findViewById(R.id.view_top_bar);
        rlViewTopBar.setVisibility(View.VISIBLE);
        llRightImage = (LinearLayout) findViewById(R.id.ll_right_image);
        llRightImage.setVisibility(View.VISIBLE);
        llRightImage.setOnClickListener(this);
        backLinearLayout = (LinearLayout) findViewById(R.id.ll_back);
        backLinearLayout.setOnClickListener(this);
        viewTop = (LinearLayout) findViewById(R.id.wish_view_top);
        myWishView = new MyWishView();
        tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        tvTopTitle.setText(R.string.WishTree);
        FontManager.setFont(tvTopTitle, mContext,
                "fonts/zhunyuan.ttf");
        img_top = (ImageView) findViewById(R.id.img_top);
        img_top.setOnClickListener(this);

    }

    /**
     * Builds the pull-to-refresh list. Mode BOTH enables a pull-down that reloads both lists and a
     * pull-up that widens the other-wish window.
     */
    private void initOtherWish()
    {
        pullRefAddListOtherWish = (PullToRefreshListView) findViewById(R.id.pull_ref_add_list_other_wish);
        pullRefAddListOtherWish.setMode(PullToRefreshBase.Mode.BOTH);
        pullRefAddListOtherWish
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
                {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView)
                    {
                        try
                        {
                            // Both fields are nulled without cancelling, so a fresh pair of tasks
                            // starts even while earlier ones are running. The earlier tasks still
                            // post to wishHandler, and each success replaces the array it targets.
                            getWishingWallInfoTask = null;
                            getOtherWishesTask = null;
                            stopIndex = REFRESH_STEP;
                            runGetMyWishListTask();
                            runGetOtherWishListTask();
                        } catch (Exception ex)
                        {
                            Log.i("lihe", "异常：" + ex.toString());
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView)
                    {
                        try
                        {
                            // A full page means more wishes may exist. Example: with stopIndex 20
                            // and 20 rows loaded, the next request is for 0..40. With 13 rows the
                            // toast appears and the same 0..20 window is requested again; that
                            // request's result message also ends the pull animation.
                            if (otherWishesJsonArray.length() >= stopIndex)
                            {

                                stopIndex = stopIndex + REFRESH_STEP;
                                runGetOtherWishListTask();
                            } else
                            {
                                // A duration of 0 equals Toast.LENGTH_SHORT.
                                Toast.makeText(AllWishActivity.this, getString(R.string.MyAllWishesActivity_no_more_wishes), 0).show();
                                runGetOtherWishListTask();
                            }
                        } catch (Exception ex)
                        {
                            Log.i("lihe", "异常：" + ex.toString());
                            pullRefAddListOtherWish.onRefreshComplete();
                            ex.printStackTrace();
                        }

                    }
                });
        // The inner ListView does the actual display. The adapter puts the header at position 0,
        // and scrollListener shows or hides the back-to-top image.
        actualListView = pullRefAddListOtherWish.getRefreshableView();
        registerForContextMenu(actualListView);
        adapter = new WishListAdapter();
        actualListView.setAdapter(adapter);
        actualListView.setFocusable(false);
        actualListView.setSelector(R.drawable.listview_selector);
        actualListView.setOnScrollListener(scrollListener);
        adapter.notifyDataSetChanged();
    }

    /**
     * Kinds stored in ItemTag.type, so that a recycled view is reused only for a row of the same
     * kind.
     */
    private class ItemType
    {
        public static final int TYPE_BLANK = 0;
        public static final int TYPE_MyWishes = 1;
        public static final int TYPE_OTHER_WISHES = 2;
    }

    /**
     * Tag set on each row view. item carries the other-wish holder; header rows leave it null
     * because their views live in the single myWishView.
     */
    private class ItemTag
    {
        int type = 0;
        WishItemView item = null;
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_submit:
                // Emptiness is judged on the trimmed text. A non-empty comment goes to
                // commentWalId with userId, both set by the listener that opened the bar. While a
                // like or comment is in flight, runCommentInfoWishTask does nothing.
                if (etNewComment.getText().toString().trim().length() <= 0) {
                    Toast.makeText(mContext, mContext.getString(R.string.ConmmentIsNull), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    runCommentInfoWishTask(commentWalId, etNewComment.getText()
                            .toString().trim(), userId);
                }
                break;
            case R.id.img_top:
                // Scrolls both the pull-to-refresh container and the inner list back to the first
                // row.
                pullRefAddListOtherWish.scrollTo(0, 0);
                actualListView.setSelection(0);
                break;
            case R.id.iv_praise_image:
                // Like for the own wish. An IsReply containing "YES" shows a toast instead of
                // sending; otherwise the dialog is shown and a like is sent for wishId.
                if (myIsReply.contains("YES"))
                {
                    wishToast();
                } else
                {
                    ProgressDialogOperate.showProgressDialog(AllWishActivity.this, wishHandler);
                    runCommentWishTask(wishId);
                }
                break;
            case R.id.ll_back:
                finish();
                break;
            // Opens the full own-wish list, whose result returns under RESULT_ADD_WISHES.
            case R.id.et_title_text_ll:
            {
                Intent moreWishIntent = new Intent();
                moreWishIntent.setClass(this, MyAllWishesActivity.class);
                startActivityForResult(moreWishIntent, RESULT_ADD_WISHES);
            }

            break;
            // The empty-wish placeholder and the top-bar add button both open AddWishActivity with
            // the same request code.
            case R.id.iv_null_wishes:
                Intent addIntent = new Intent();
                addIntent.setClass(this, AddWishActivity.class);
                startActivityForResult(addIntent, RESULT_ADD_WISHES);
                break;

            case R.id.ll_right_image:
                Intent addWishIntent = new Intent();
                addWishIntent.setClass(this, AddWishActivity.class);
                startActivityForResult(addWishIntent, RESULT_ADD_WISHES);
                break;
            default:
                break;
        }
    }

    /**
     * Shows or hides the shared comment bar. Showing it clears the text and resets the hint, so
     * reply listeners set their own hint after calling this. Hiding it closes the keyboard before
     * the bar goes GONE.
     */
    private void setCommentVisible(boolean isVisible)
    {
        if (isVisible)
        {
            llComment.setVisibility(View.VISIBLE);
            etNewComment.setFocusable(true);
            etNewComment.requestFocus();
            etNewComment.setText("");
            // The hint is wrapped in a font tag and parsed with Html.fromHtml so that it gets its
            // own color.
            etNewComment.setHint(Html.fromHtml("<font color=#9b9b9b>" + getString(R.string.comment_input_wish) + "</font> "));

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(etNewComment, 0);
            // The face panel is closed so that only the keyboard is open when the bar appears.
            faceRelativeLayout.hideFaceView();

        } else
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // hideSoftInputFromWindow is called only while the input method is active.
            if (imm.isActive())
            {
                imm.hideSoftInputFromWindow(etNewComment.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            llComment.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads whichever list the returning screen may have changed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.i("zzzz", "CkGoodsActivity requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);
        switch (requestCode)
        {
            case RESULT_ADD_WISHES:
                if (resultCode == Activity.RESULT_OK)
                {
                    // With RESULT_OK the "otherWishComment" extra picks the list to reload: true
                    // reloads the other wishes, and false or absent reloads the own wish. Any
                    // other result code still reloads the own wish.
                    if (data.getBooleanExtra("otherWishComment", false))
                    {
                        runGetOtherWishListTask();
                    } else
                    {
                        runGetMyWishListTask();
                    }
                } else
                {
                    runGetMyWishListTask();
                }
                break;
            case RESULT_ADD_COMMENT:
                if (resultCode == Activity.RESULT_OK)
                {
                    // Both lists reload only for RESULT_OK with a non-null intent.
                    if (data != null)
                    {
                        initValue();
                    }
                }
                break;
            case RESULT_BROWSE_WISH:
                // The "refresh" extra defaults to true, so a detail screen must send false
                // explicitly to skip the reload.
                if (resultCode == Activity.RESULT_OK && data != null && data.getBooleanExtra("refresh", true))
                {
                    initValue();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends a like: the task gets the wish id, empty text, "1" and "0". It is started with
     * execute() rather than on the two-thread pool. tagFromComment is cleared so that success
     * leaves the comment bar as it is. While commentWishTask is set, the call does nothing.
     */
    private void runCommentWishTask(String wallId)
    {
        if (commentWishTask == null)
        {
            commentWishTask = new CommentWishTask(mContext, wishHandler);
            String par[] =
                    {wallId, "", "1", "0"};
            Log.i("lihe", "storeId:" + storeId);
            commentWishTask.execute(par);
            tagFromComment = false;
        }
    }

    /**
     * Sends comment text to wallId, addressed to userId ("0" for the wish itself). The text is
     * passed through StringUtils.changeSign, and "0" is sent where a like sends "1". Setting
     * tagFromComment makes the success message hide the bar. A call made while commentWishTask is
     * set is dropped, and the typed text stays in the box.
     */
    private void runCommentInfoWishTask(String wallId, String info, String userId)
    {
        if (commentWishTask == null)
        {
            commentWishTask = new CommentWishTask(mContext, wishHandler);
            String par[] =
                    {wallId, StringUtils.changeSign(info), "0", userId};
            commentWishTask.execute(par);
            tagFromComment = true;
        }
    }

    private void wishToast()
    {
        Toast.makeText(mContext, mContext.getString(R.string.IsReply), Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens AddCommentActivity for a wish with an empty replayInfo. Its result is handled under
     * RESULT_ADD_COMMENT, which reloads both lists.
     */
    private void openAddCommentActivity(String wallId, String storeId)
    {
        Intent commentIntent = new Intent();
        commentIntent.putExtra("wallId", wallId);
        commentIntent.putExtra("storeId", storeId);
        commentIntent.putExtra("replayInfo", "");
        commentIntent.setClass(this, AddCommentActivity.class);
        startActivityForResult(commentIntent, RESULT_ADD_COMMENT);
    }

    /**
     * Opens WishDetailsActivity for the own wish with the values the header shows; path is the
     * images array as JSON text. The result comes back under RESULT_BROWSE_WISH.
     */
    private void openCommentActivity(String storeName, String content, String createTime, String likeCount, String storeImage, String path, String wishId, int storeId, String replayCount, String myIsReply)
    {
        Intent intent = new Intent();
        intent.putExtra("shop", storeName);
        intent.putExtra("content", content);
        intent.putExtra("date", createTime);//心愿的创建日期
        intent.putExtra("likeCount", likeCount);//点赞数
        intent.putExtra("storeImage", storeImage);
        intent.putExtra("path", path);
        intent.putExtra("wallid", wishId);
        intent.putExtra("storeId", storeId);
        intent.putExtra("commentCount", replayCount);
        intent.putExtra("reply", myIsReply);
        intent.setClass(mContext, WishDetailsActivity.class);
        startActivityForResult(intent, RESULT_BROWSE_WISH);
    }

    private void openOtherCommentActivity(String userName, String content, String createTime, String likeCount, String storeImage, String path, String wishId, String replayCount, String isReply)
    {
        Intent intent = new Intent();
        intent.putExtra("shop", userName);
        intent.putExtra("content", content);
        intent.putExtra("date", createTime);//心愿的创建日期
        intent.putExtra("likeCount", likeCount);//点赞数
        intent.putExtra("storeImage", storeImage);
        intent.putExtra("path", path.toString());
        intent.putExtra("wallid", wishId);
        // storeId here is the activity field taken from the "myshop" preference, not the row's
        // ownerId.
        intent.putExtra("storeId", storeId);
        intent.putExtra("commentCount", replayCount);
        intent.putExtra("reply", isReply);
        Log.i("song","****AllWish2:"+isReply);
        intent.setClass(mContext, WishDetailsActivity.class);
        startActivityForResult(intent, RESULT_BROWSE_WISH);
    }

    /**
     * Width in pixels of the default display, from the deprecated Display.getWidth.
     */
    public int getScreenWidth()
    {
        Display mDisplay = getWindowManager().getDefaultDisplay();
        return mDisplay.getWidth();
    }

    /**
     * Example: while firstVisibleItem is 5 or less (the header is position 0) the back-to-top
     * image is hidden; at 6 it appears.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener()
    {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
            viewStatus = scrollState;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount)
        {
            if (firstVisibleItem <= 5)
            {
                img_top.setVisibility(View.GONE);
            } else
            {
                img_top.setVisibility(View.VISIBLE);
            }
        }
    };

    ImageView img_top;
    /**
     * Receives every task result on the UI thread. msg.obj is turned into a JSONObject through
     * toString. When obj is null, jsonObject stays null, and a case that reads it throws into the
     * catch below, which treats it like a timeout.
     */
    Handler wishHandler = new Handler()
    {
        @SuppressLint("NewApi")
        public void handleMessage(Message msg)
        {
            JSONObject jsonObject = null;
            try
            {
                if (msg.obj != null)
                {
                    jsonObject = new JSONObject(msg.obj.toString());
                }
                switch (msg.what)
                {
                    // Timeout or bad data: closes the dialog, ends the pull animation and clears
                    // all task fields, so the next pull can start fresh loads.
                    case 0: // 服务器数据错误/超时
                        ProgressDialogOperate.dismissProgressDialog();
                        pullRefAddListOtherWish.onRefreshComplete();
                        Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
                        stopAllTask();
                        break;
                    case 143: // 获取我的心愿成功
                        Log.i("zzzz", "GET_WishingWallInfo_SUCCESS");
                        // The own-wish payload sits in "Data" as a JSON string. A literal "null"
                        // or an empty value leaves the current list unchanged.
                        getWishingWallInfoTask = null;
                        if (!jsonObject.getString("Data").equalsIgnoreCase("null") &&
                                jsonObject.getString("Data").length() > 0)
                        {
                            JSONObject dataJson = new JSONObject(jsonObject
                                    .getString("Data"));
                            getMyWishesSuccess(dataJson);
                        }
                        break;
                    case 144: // 获取我的心愿失败
                        getWishingWallInfoTask = null;
                        break;
                    // Only this message and 146 close both the dialog and the pull animation
                    // together, so the other-wish result is what ends the loading state started in
                    // onCreate or by a pull.
                    case 145: // 获取其他心愿成功
                        ProgressDialogOperate.dismissProgressDialog();
                        pullRefAddListOtherWish.onRefreshComplete();
                        getOtherWishesTask = null;
                        if (!jsonObject.getString("Data")
                                .equalsIgnoreCase("null") &&
                                jsonObject.getString("Data").length() > 0)
                        {
                            JSONObject dataJson = new JSONObject(jsonObject
                                    .getString("Data"));
                            getOtherWishesSuccess(dataJson);
                        }
                        break;
                    case 146: // 获取其他心愿失败
                        ProgressDialogOperate.dismissProgressDialog();
                        pullRefAddListOtherWish.onRefreshComplete();
                        getOtherWishesTask = null;
                        break;

                    // After a like or a comment, both lists are reloaded from the server instead
                    // of counts being patched locally. The dialog shown for a like is not closed
                    // here; the reload's 145 or 146 closes it.
                    case 151: // 评论/点赞成功
                        if (tagFromComment)
                        {
                            setCommentVisible(false);
                        }
                        // Clearing the field lets the next like or comment start.
                        commentWishTask = null;
                        initValue();
                        adapter.notifyDataSetChanged();
                        break;
                    // Shows the server's "Message" text. stopAllTask then cancels any loads that
                    // are still running.
                    case 152: // 评论/点赞失败
                        ProgressDialogOperate.dismissProgressDialog();
                        commentWishTask = null;
                        Toast.makeText(mContext, jsonObject.getString("Message"),Toast.LENGTH_SHORT).show();;
                        stopAllTask();
                        break;
                    // Ends the pull animation without dismissing the progress dialog and without
                    // showing a message.
                    case 155: // 服务异常
                        pullRefAddListOtherWish.onRefreshComplete();
                        stopAllTask();
                        break;
                    default:
                        break;
                }
            } catch (Exception e)
            {
                // Any parse error, including a missing key or a null payload, is shown to the user
                // as a timeout and clears all tasks.
                e.printStackTrace();
                Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
                stopAllTask();
            }
        }
    };

    /**
     * One comment line. A null replyToUserName marks the synthetic 'more' entry, an empty one a
     * direct comment, and a non-empty one a reply. replyToUserId holds the JSON replyUserId, the
     * comment's author, who becomes the reply target when the line is tapped.
     */
    private class CommentInfo
    {
        String replyUserName;
        String replyToUserName;
        SpannableString comment;
        String replyToUserId;
    }

    /**
     * Adapter for the list: one header row followed by one row per other wish.
     */
    private class WishListAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            // One extra row for the header, shown even when there are no other wishes. Example: 20
            // other wishes give 21 rows.
            return otherWishesJsonArray.length() + 1;
        }

        /**
         * Indexes otherWishesJsonArray with the raw list position, without the header offset that
         * getView applies. An out-of-range position prints the exception and returns null.
         */
        @Override
        public Object getItem(int position)
        {
            JSONObject jsonObject = null;
            try
            {
                jsonObject = otherWishesJsonArray.getJSONObject(position);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Position 0 is the header, and list row n maps to other wish n-1.
            return 0 == position ? addMyWishedView(convertView) : addWishes(position - 1, convertView);
        }

        /**
         * Shows the empty-wish placeholder and hides the wish content, or the reverse.
         */
        private void initNullMyWishes(boolean isNullMyWishes)
        {
            if (isNullMyWishes)
            {
                myWishView.ll_null_wishes.setVisibility(View.VISIBLE);
                myWishView.item_add_all_wishs.setVisibility(View.GONE);
            } else
            {
                myWishView.ll_null_wishes.setVisibility(View.GONE);
                myWishView.item_add_all_wishs.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Builds or reuses the header row and binds it to the first own wish. A new view is
         * inflated only when the recycled one is not a header, and each inflation repoints every
         * field of myWishView at the new view.
         */
        @SuppressLint("NewApi")
        private View addMyWishedView(View convertView)
        {
            if (null == convertView || !isTypeCorrect(convertView, ItemType.TYPE_MyWishes))
            {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_wish_title, null);
                myWishView.ll_null_wishes = (ImageView) convertView.findViewById(R.id.iv_null_wishes);
                myWishView.ll_null_wishes.setOnClickListener(AllWishActivity.this);
                myWishView.llItemWishs = (LinearLayout) convertView.findViewById(R.id.ll_wish_details);
                myWishView.item_add_all_wishs = (LinearLayout) convertView.findViewById(R.id.ll_item_add_all_wishs);
                myWishView.tv_add_new_wish = (TextView) convertView.findViewById(R.id.tv_add_new_wish);
                myWishView.moreTextView = (TextView) convertView.findViewById(R.id.tv_wish_more);
                myWishView.moreTextView.setVisibility(View.VISIBLE);
                myWishView.user_image = (ImageView) convertView.findViewById(R.id.iv_user_image);
                myWishView.shop_name = (TextView) convertView.findViewById(R.id.tv_wishs_shop_name);
                myWishView.wishContent = (TextView) convertView.findViewById(R.id.tv_wishs_desc);
                myWishView.wishDate = (TextView) convertView.findViewById(R.id.tv_date);
                myWishView.wishLickCount = (TextView) convertView.findViewById(R.id.tv_praise_count);
                myWishView.wishLike = (ImageView) convertView.findViewById(R.id.iv_praise_image);
                myWishView.wishPic1 = (ImageView) convertView.findViewById(R.id.gv_images);
                myWishView.wishPic1.setScaleType(ScaleType.CENTER_CROP);
                myWishView.wishPic2 = (ImageView) convertView.findViewById(R.id.gv_images_two);
                myWishView.wishPic2.setScaleType(ScaleType.CENTER_CROP);
                myWishView.wishPic3 = (ImageView) convertView.findViewById(R.id.gv_images_three);
                myWishView.wishPic3.setScaleType(ScaleType.CENTER_CROP);
                myWishView.likeLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_wish_praise_count);
                myWishView.bottomLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_wish_bottom_info);
                myWishView.commentLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_wish_comment);
                myWishView.ivComment = (ImageView) convertView.findViewById(R.id.iv_comment);
                myWishView.tvComment = (TextView) convertView.findViewById(R.id.tv_comment);
                myWishView.llCommentInfo = (LinearLayout) convertView.findViewById(R.id.ll_wish_comment_info);
                myWishView.llCommentInfo.setVisibility(View.GONE);
                // Eleven comment lines: COMMENTCOUNT comments plus one for the 'more' entry.
                int[] ids =
                        {R.id.tv_comment_info1, R.id.tv_comment_info2, R.id.tv_comment_info3, R.id.tv_comment_info4,
                                R.id.tv_comment_info5, R.id.tv_comment_info6, R.id.tv_comment_info7, R.id.tv_comment_info8,
                                R.id.tv_comment_info9, R.id.tv_comment_info10, R.id.tv_comment_info11,};
                List<TextView> lstTV = new ArrayList<>();
                for (int i = 0; i < ids.length; i++)
                {
                    TextView tvComm = (TextView) convertView.findViewById(ids[i]);
                    lstTV.add(tvComm);
                }
                myWishView.lstTvComment = lstTV;
                ItemTag tag = new ItemTag();
                tag.type = ItemType.TYPE_MyWishes;
                convertView.setTag(tag);
            }
            // With no own wish only the placeholder is shown, and no data is bound.
            if (myWishesJsonArray.length() <= 0)
            {
                initNullMyWishes(true);
            } else
            {
                initNullMyWishes(false);
                myWishView.item_add_all_wishs.setBackgroundColor(getResources().getColor(R.color.my_wish));
                // Reads myIsReply and wishId at click time, so it acts on whatever the last header
                // binding stored.
                myWishView.likeLinearLayout.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (myIsReply.contains("YES"))
                        {
                            wishToast();
                        } else
                        {
                            ProgressDialogOperate.showProgressDialog(AllWishActivity.this, wishHandler);
                            runCommentWishTask(wishId);
                        }
                    }
                });
                // The store name and the 'more' text both open the full own-wish list.
                View.OnClickListener moreWishesClickListener = new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent moreWishIntent = new Intent();
                        moreWishIntent.setClass(AllWishActivity.this, MyAllWishesActivity.class);
                        startActivityForResult(moreWishIntent, RESULT_ADD_WISHES);
                    }
                };
                FontManager.setFont(myWishView.shop_name, mContext, "fonts/zhunyuan.ttf");
                FontManager.setFont(myWishView.wishContent, mContext, "fonts/xiyuan.ttf");
                FontManager.setFont(myWishView.wishDate, mContext, "fonts/zhunyuan.ttf");
                myWishView.shop_name.setOnClickListener(moreWishesClickListener);
                myWishView.moreTextView.setOnClickListener(moreWishesClickListener);
                FontManager.setFont(myWishView.moreTextView, mContext, "fonts/zhunyuan.ttf");
                // Any exception while binding is swallowed, and the header keeps whatever was set
                // before the exception was thrown.
                try
                {
                    Log.i("lihe", "myWishesJsonArray:" + myWishesJsonArray.length());
                    if (myWishesJsonArray.length() > 0)
                    {
                        Log.i("zzzz", ">0");
                        JSONObject jsonOld = myWishesJsonArray.getJSONObject(0);
                        // The first wish is serialized, passed through
                        // StringUtils.disposeQuotation and parsed again; every value below comes
                        // from this copy.
                        JSONObject json = new JSONObject(StringUtils.disposeQuotation(jsonOld.toString()));
                        // An exact "YES" picks the pressed icon here, while the like listeners
                        // test contains("YES").
                        myIsReply = json.getString("IsReply");
                        if ("YES".equals(myIsReply))
                        {
                            myWishView.wishLike.setImageResource(R.drawable.wish_praise_pressed);
                        } else
                        {
                            myWishView.wishLike.setImageResource(R.drawable.ic_wish_praise);
                        }
                        String replayCount = json.getString("replyCount");
                        myWishView.tvComment.setText(" " + replayCount);
                        // Stored in the field rather than a local, so the header's like and
                        // comment listeners see it.
                        wishId = json.getString("walId");
                        String ownerId = json.getString("ownerId");
                        final String storeName = json.getString("StoreName");
                        final String content = json.getString("content");
                        final String createTime = json.getString("createTime");
                        final String likeCount = json.getString("likeCount");
                        String storeImage = json.getString("StoreLogo");//店铺图片
                        myWishView.shop_name.setText(storeName);
                        myWishView.wishContent.setText(
                                StringUtils.getOrginSign(mContext, content));
                        // An empty content string hides the text view so that it takes no space.
                        if (content.equals(null) || content.equals(""))
                        {
                            myWishView.wishContent.setVisibility(View.GONE);
                        } else
                        {
                            myWishView.wishContent.setVisibility(View.VISIBLE);
                        }
                        // createTime is parsed with the deprecated Date(String) constructor, so it
                        // must be in a form Date.parse accepts. Otherwise the
                        // IllegalArgumentException lands in the empty catch and the rest of the
                        // header stays unbound.
                        Date date = new Date(createTime);
                        long when = date.getTime();
                        String dateStr = DateManage.formatTimeString(
                                AllWishActivity.this, when);
                        myWishView.wishDate.setText(dateStr);
                        myWishView.wishLickCount.setText(likeCount);
                        myWishView.bottomLinearLayout.setVisibility(View.VISIBLE);

                        myWishView.user_image.setVisibility(View.VISIBLE);
                        myWishView.user_image.setTag(storeImage);

                        DownloadImageFile downloadImageFile =
                                new DownloadImageFile(640, 320);
                        downloadImageFile.setRoundedTag(true);
                        downloadImageFile.reflash_tag = true;
                        downloadImageFile.storelogo_tag = true;
                        downloadImageFile.loadimage(myWishView.user_image,
                                storeImage, null, true);
                        myWishView.moreTextView.setEnabled(true);
                        // Slot visibility follows the image count. With 0 all three slots are
                        // GONE; with 1 or 2 the unused slots are INVISIBLE so the filled ones keep
                        // their place; with 3 all are shown. Example: two images show slots 1 and
                        // 2 and keep slot 3 invisible. A count above 3 changes no visibility.
                        final JSONArray path = json.getJSONArray("images");
                        if (path.length() == 0)
                        {

                            myWishView.wishPic1.setVisibility(View.GONE);
                            myWishView.wishPic2.setVisibility(View.GONE);
                            myWishView.wishPic3.setVisibility(View.GONE);

                        } else if (path.length() == 1)
                        {
                            myWishView.wishPic1.setVisibility(View.VISIBLE);
                            myWishView.wishPic2.setVisibility(View.INVISIBLE);
                            myWishView.wishPic3.setVisibility(View.INVISIBLE);
                        } else if (path.length() == 2)
                        {

                            myWishView.wishPic1.setVisibility(View.VISIBLE);
                            myWishView.wishPic2.setVisibility(View.VISIBLE);
                            myWishView.wishPic3.setVisibility(View.INVISIBLE);
                        } else if (path.length() == 3)
                        {
                            myWishView.wishPic1.setVisibility(View.VISIBLE);
                            myWishView.wishPic2.setVisibility(View.VISIBLE);
                            myWishView.wishPic3.setVisibility(View.VISIBLE);
                        }
                        // Before new images load, each slot's old background is detached from its
                        // callback, its drawing cache is dropped and the background is removed, so
                        // a reused view shows nothing stale.
                        Drawable mDrawable = myWishView.wishPic1.getBackground();
                        if (mDrawable != null)
                        {
                            mDrawable.setCallback(null);
                        }
                        myWishView.wishPic1.destroyDrawingCache();
                        myWishView.wishPic1.setBackgroundDrawable(null);
                        mDrawable = myWishView.wishPic2.getBackground();
                        if (mDrawable != null)
                        {
                            mDrawable.setCallback(null);
                        }
                        myWishView.wishPic2.destroyDrawingCache();
                        myWishView.wishPic2.setBackgroundDrawable(null);
                        mDrawable = myWishView.wishPic3.getBackground();
                        if (mDrawable != null)
                        {
                            mDrawable.setCallback(null);
                        }
                        myWishView.wishPic3.destroyDrawingCache();
                        myWishView.wishPic3.setBackgroundDrawable(null);
                        // Each image uses its ThumbnailWebPath, and the slot's tag is set to that
                        // same path before loading. Index i is captured as a string and the whole
                        // array as JSON text, so the preview screen opens at the tapped image.
                        // Images after the third match no case and are not shown.
                        for (int i = 0; i < path.length(); i++)
                        {
                            String filepath =
                                    path.getJSONObject(i).getString("ThumbnailWebPath");
                            final String locationString = i + "";
                            final String jsonArryString = path.toString();
                            DownloadImageFile pictureDownloader =
                                    new DownloadImageFile(640, 320);
                            pictureDownloader.reflash_tag = false;

                            View.OnClickListener picClickListener = new OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    Intent picIntent = new Intent();
                                    picIntent.setClass(AllWishActivity.this, PreviewPicActivity.class);
                                    picIntent.putExtra("location", locationString);
                                    picIntent.putExtra("pathArray", jsonArryString);
                                    startActivity(picIntent);
                                }
                            };
                            switch (i)
                            {

                                case 0:
                                    myWishView.wishPic1.setTag(filepath);
                                    pictureDownloader.loadimageFit(myWishView.wishPic1, filepath, null);
                                    myWishView.wishPic1.setOnClickListener(picClickListener);

                                    break;
                                case 1:
                                    myWishView.wishPic2.setTag(filepath);
                                    pictureDownloader.loadimageFit(myWishView.wishPic2, filepath, null);
                                    myWishView.wishPic2.setOnClickListener(picClickListener);
                                    break;
                                case 2:
                                    myWishView.wishPic3.setTag(filepath);
                                    pictureDownloader.loadimageFit(myWishView.wishPic3, filepath, null);
                                    myWishView.wishPic3.setOnClickListener(picClickListener);
                                    break;
                            }

                        }

                        // Commenting on the wish itself: userId is "0", then the bar opens and
                        // getItemY records this view so the list can scroll it above the bar.
                        myWishView.commentLinearLayout.setOnClickListener(new OnClickListener()
                        {

                            @Override
                            public void onClick(View arg0)
                            {


                                commentWalId = wishId;
                                userId = "0";
                                setCommentVisible(true);
                                getItemY(arg0);
                            }
                        });
                        // Tapping the wish body or the store image opens the detail screen for the
                        // own wish.
                        myWishView.llItemWishs.setOnClickListener(new OnClickListener()
                        {
                            @Override
                            public void onClick(View arg0)
                            {
                                openCommentActivity(storeName, content, createTime, likeCount, storeImage, path.toString(), wishId, storeId, replayCount, myIsReply);
                            }
                        });

                        myWishView.user_image.setOnClickListener(new OnClickListener()
                        {

                            @Override
                            public void onClick(View v)
                            {
                                openCommentActivity(storeName, content, createTime, likeCount, storeImage, path.toString(), wishId, storeId, replayCount, myIsReply);
                            }
                        });

                        // "comments" holds a JSON array as text. Only entries with replyType "0"
                        // are shown, and this first loop only checks that at least one such entry
                        // exists.
                        String myComments = json.getString("comments");
                        JSONArray myCommentArray = new JSONArray(myComments);
                        if (myCommentArray.length() != 0)
                        {
                            boolean hasComment = false;
                            if (myComment != null)
                            {
                                myComment = null;
                            }
                            for (int i = 0; i < myCommentArray.length(); i++)
                            {
                                JSONObject myCommentObj = myCommentArray.getJSONObject(i);
                                if (myCommentObj.getString("replyType").equals("0"))
                                {
                                    hasComment = true;
                                    break;
                                }
                            }
                            if (hasComment)
                            {
                                // The second pass collects every replyType "0" entry in server
                                // order.
                                myComment = new ArrayList<>();
                                for (int i = 0; i < myCommentArray.length(); i++)
                                {
                                    myWishView.llCommentInfo.setVisibility(View.VISIBLE);
                                    JSONObject myCommentObj = myCommentArray.getJSONObject(i);
                                    if (myCommentObj.getString("replyType").equals("0"))
                                    {
                                        String comment = myCommentObj.getString("replyContent");
                                        CommentInfo myCommentInfo = new CommentInfo();
                                        myCommentInfo.replyUserName = myCommentObj.getString("replyUserName");
                                        myCommentInfo.replyToUserName = myCommentObj.getString("replyToUserName");
                                        myCommentInfo.comment = StringUtils.getOrginSign(mContext, comment);
                                        myCommentInfo.replyToUserId = myCommentObj.getString("replyUserId");
                                        myComment.add(myCommentInfo);
                                    }
                                }
                            } else
                            {
                                myWishView.llCommentInfo.setVisibility(View.GONE);
                                setCommentTextViewGone(0, myWishView.lstTvComment);
                            }
                            if (myComment.size() > 0)
                            {
                                // Exactly COMMENTCOUNT comments get an extra 'more' entry.
                                // Example: 10 comments become 11 entries and the eleventh line
                                // shows comment_more_new; 9 comments stay 9 with no 'more' line.
                                if (myComment.size() == COMMENTCOUNT)
                                {
                                    CommentInfo myCommentInfo = new CommentInfo();
                                    myCommentInfo.replyUserName = "";
                                    myCommentInfo.replyToUserName = null;
                                    myCommentInfo.comment = new SpannableString(getString(R.string.comment_more_new));
                                    myCommentInfo.replyToUserId = "";
                                    myComment.add(myCommentInfo);
                                }
                                for (int i = 0; i < myComment.size(); i++)
                                {
                                    final String toUserId = myComment.get(i).replyToUserId;
                                    myWishView.lstTvComment.get(i).setVisibility(View.VISIBLE);
                                    if (myComment.get(i).replyToUserName == null)
                                    {
                                        // The 'more' entry is drawn through an HTML font tag, and
                                        // tapping it opens the detail screen instead of the
                                        // comment bar.
                                        myWishView.lstTvComment.get(i).setText(Html.fromHtml("<font color=#0000FF>" + myComment.get(i).comment + "</font> "));
                                        myWishView.lstTvComment.get(i).setOnClickListener(new OnClickListener()
                                        {

                                            @Override
                                            public void onClick(View v)
                                            {
                                                openCommentActivity(storeName, content, createTime, likeCount, storeImage, path.toString(), wishId, storeId, replayCount, myIsReply);
                                            }

                                        });
                                    } else
                                    {
                                        final String replyUserName = myComment.get(i).replyUserName;
                                        SpannableStringBuilder ss = null;
                                        if (myComment.get(i).replyToUserName.length() > 0)
                                        {
                                            // Reply line: the author, the comment_reply text, the
                                            // target name and a colon, then the comment. The first
                                            // span colors the author. The second starts two
                                            // characters after the author's name and covers the
                                            // target name plus the colon. Example: an author of
                                            // length 2 and a target of length 4 give spans 0..2
                                            // and 4..9.
                                            ss = new SpannableStringBuilder(myComment.get(i).replyUserName + getString(R.string.comment_reply) + myComment.get(i).replyToUserName + ":");
                                            ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.AllWishActivity_wish_reply)), 0, myComment.get(i).replyUserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.AllWishActivity_wish_reply)), 2 + myComment.get(i).replyUserName.length(), 2 + myComment.get(i).replyUserName.length() + myComment.get(i).replyToUserName.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            ss = ss.append(myComment.get(i).comment);
                                            myWishView.lstTvComment.get(i).setText(ss);
                                        } else
                                        {
                                            // Direct comment: only the author's name is colored,
                                            // followed by a colon and the text.
                                            ss = new SpannableStringBuilder(myComment.get(i).replyUserName + ":");
                                            ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.AllWishActivity_wish_reply)), 0, myComment.get(i).replyUserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            ss = ss.append(myComment.get(i).comment);
                                            myWishView.lstTvComment.get(i).setText(ss);
                                        }

                                        // Tapping a comment opens the bar as a reply to its
                                        // author. The hint is set after setCommentVisible because
                                        // that call resets it.
                                        myWishView.lstTvComment.get(i).setOnClickListener(new OnClickListener()
                                        {

                                            @Override
                                            public void onClick(View v)
                                            {
                                                commentWalId = wishId;
                                                userId = toUserId;
                                                setCommentVisible(true);
                                                getItemY(v);
                                                etNewComment.setHint(Html.fromHtml("<font color=#9b9b9b>" + getString(R.string.comment_reply) + replyUserName + ":</font> "));
                                            }
                                        });

                                    }
                                    FontManager.setFont(myWishView.lstTvComment.get(i), mContext, "fonts/xiyuan.ttf");
                                }
                                setCommentTextViewGone(myComment.size(), myWishView.lstTvComment);
                            }

                        } else
                        {
                            // An empty comments array hides the whole block and every line.
                            myWishView.llCommentInfo.setVisibility(View.GONE);
                            setCommentTextViewGone(0, myWishView.lstTvComment);
                        }
                    } else
                    {
                        // Taken when the own-wish array is empty: clears the header content,
                        // disables the 'more' link and changes its text color.
                        myWishView.wishPic1.setVisibility(View.GONE);
                        myWishView.wishPic2.setVisibility(View.GONE);
                        myWishView.wishPic3.setVisibility(View.GONE);
                        myWishView.shop_name.setText("");
                        myWishView.user_image.setVisibility(View.GONE);
                        myWishView.wishContent.setText("");
                        myWishView.wishDate.setText("");
                        myWishView.wishLickCount.setText("");
                        myWishView.bottomLinearLayout.setVisibility(View.GONE);
                        myWishView.moreTextView.setEnabled(false);
                        myWishView.moreTextView.setTextColor(0xFF888888);
                    }
                } catch (Exception e)
                {
                }
            }
            return convertView;
        }


        /**
         * A recycled view qualifies only if its tag is an ItemTag of the requested type. A null
         * view or an untagged view fails the check.
         */
        private boolean isTypeCorrect(View convertView, int type)
        {

            return null != convertView && null != convertView.getTag() && ((ItemTag) convertView.getTag()).type == type;
        }

        /**
         * Joins the fileWebPath of at most the first three images with ';'. Example: two images
         * give "p1;p2". An empty array throws on index 0; the exception is printed and "" is
         * returned.
         */
        private String getPicsPath(JSONArray path)
        {
            String pic = "";

            try
            {
                pic = path.getJSONObject(0).getString("fileWebPath");
                if (path.length() > 1)
                {
                    pic += ";" + path.getJSONObject(1).getString("fileWebPath");
                }
                if (path.length() > 2)
                {
                    pic += ";" + path.getJSONObject(2).getString("fileWebPath");
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            return pic;
        }

        /**
         * Creates or reuses a spacer row as tall as viewTop's measured height. Before viewTop has
         * been measured, that height is 0.
         */
        @SuppressLint("NewApi")
        private View addTopBlankItem(View convertView)
        {
            View view = null;
            if (null == convertView || !isTypeCorrect(convertView, ItemType.TYPE_BLANK))
            {
                view = new View(mContext);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewTop.getMeasuredHeight());
                view.setLayoutParams(params);
                ItemTag tag = new ItemTag();
                tag.type = ItemType.TYPE_BLANK;
                view.setTag(tag);
            } else
            {
                view = convertView;
            }

            return view;
        }

        /**
         * Hides lines from startIndex through index COMMENTCOUNT inclusive, so the list must hold
         * at least COMMENTCOUNT + 1 views. Example: startIndex 11 hides nothing, and 0 hides all
         * eleven.
         */
        private void setCommentTextViewGone(int startIndex, List<TextView> lstTvComment)
        {
            for (int i = startIndex; i < COMMENTCOUNT + 1; i++)
            {
                lstTvComment.get(i).setVisibility(View.GONE);
            }
        }

        /**
         * Binds other wish number position, already shifted past the header, into a new or
         * recycled row. The holder travels in the row's ItemTag, so recycled rows skip the
         * findViewById calls.
         */
        private View addWishes(int position, View convertView)
        {
            WishItemView itemView = null;
            if (null == convertView || !isTypeCorrect(convertView, ItemType.TYPE_OTHER_WISHES))
            {
                itemView = new WishItemView();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_all_wishs, null);
                itemView.llItemWishs = (LinearLayout) convertView.findViewById(R.id.ll_wish_details);

                itemView.user_image = (ImageView) convertView.findViewById(R.id.iv_user_image);
                itemView.user_name = (TextView) convertView.findViewById(R.id.tv_wishs_shop_name);
                itemView.content = (TextView) convertView.findViewById(R.id.tv_wishs_desc);
                itemView.picGridView = (ImageView) convertView.findViewById(R.id.gv_images);
                itemView.picGridView.setScaleType(ScaleType.CENTER_CROP);
                itemView.picGridView2 = (ImageView) convertView.findViewById(R.id.gv_images_two);
                itemView.picGridView2.setScaleType(ScaleType.CENTER_CROP);
                itemView.picGridView3 = (ImageView) convertView.findViewById(R.id.gv_images_three);
                itemView.picGridView3.setScaleType(ScaleType.CENTER_CROP);
                itemView.likeLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_wish_praise_count);
                itemView.bottomLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_wish_bottom_info);
                itemView.commentLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_wish_comment);
                itemView.wishDate = (TextView) convertView.findViewById(R.id.tv_date);
                itemView.allPraiseCount = (TextView) convertView.findViewById(R.id.tv_praise_count);
                itemView.allPraiseImage = (ImageView) convertView.findViewById(R.id.iv_praise_image);
                itemView.ivComment = (ImageView) convertView.findViewById(R.id.iv_comment);
                itemView.tvComment = (TextView) convertView.findViewById(R.id.tv_comment);
                itemView.llCommentInfo = (LinearLayout) convertView.findViewById(R.id.ll_wish_comment_info);
                itemView.llCommentInfo.setVisibility(View.GONE);
                int[] ids =
                        {R.id.tv_comment_info1, R.id.tv_comment_info2, R.id.tv_comment_info3, R.id.tv_comment_info4,
                                R.id.tv_comment_info5, R.id.tv_comment_info6, R.id.tv_comment_info7, R.id.tv_comment_info8,
                                R.id.tv_comment_info9, R.id.tv_comment_info10, R.id.tv_comment_info11,};
                List<TextView> lstTV = new ArrayList<>();
                for (int i = 0; i < ids.length; i++)
                {
                    TextView tvComm = (TextView) convertView.findViewById(ids[i]);
                    lstTV.add(tvComm);
                }
                itemView.lstTvComment = lstTV;
                ItemTag tag = new ItemTag();
                tag.type = ItemType.TYPE_OTHER_WISHES;
                tag.item = itemView;
                convertView.setTag(tag);
            } else
            {
                ItemTag tag = (ItemTag) convertView.getTag();
                itemView = tag.item;
            }

            try
            {
                final JSONObject jsonOld = otherWishesJsonArray
                        .getJSONObject(position);
                // Same serialize, disposeQuotation and reparse step as the header uses.
                final JSONObject json = new JSONObject(StringUtils.disposeQuotation(jsonOld.toString()));
                final String userName = json.getString("StoreName");
                final String content = json.getString("content");
                final String wallid = json.getString("walId");
                final String isReply = json.getString("IsReply");
                // ownerId is handed to MyAllWishesActivity as storeId, with isMyWish false, so
                // that screen receives the tapped row's owner rather than this store.
                String storeIdString = json.getString("ownerId");
                if ("YES".equals(isReply))
                {
                    itemView.allPraiseImage
                            .setImageResource(R.drawable.wish_praise_pressed);
                } else
                {
                    itemView.allPraiseImage
                            .setImageResource(R.drawable.ic_wish_praise);
                }

                FontManager.setFont(itemView.user_name, mContext, "fonts/zhunyuan.ttf");
                FontManager.setFont(itemView.content, mContext, "fonts/xiyuan.ttf");
                FontManager.setFont(itemView.wishDate, mContext, "fonts/zhunyuan.ttf");
                final String oldstoreImage = json
                        .getString("StoreLogo");
                // 截取图片网址
                int index = oldstoreImage.lastIndexOf("http:");
                // Keeps the text from the last "http:" onward. Example: "abchttp:x" becomes
                // "http:x", and a string without "http:" is kept whole.
                final String storeImage = index >= 0 ? oldstoreImage.substring(index) : oldstoreImage;
                itemView.user_name.setText(userName);
                itemView.user_name.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent moreWishIntent = new Intent();

                        moreWishIntent.putExtra("storeName", userName);
                        moreWishIntent.putExtra("storeId", storeIdString);
                        moreWishIntent.putExtra("isMyWish", false);
                        moreWishIntent.setClass(AllWishActivity.this, MyAllWishesActivity.class);
                        startActivityForResult(moreWishIntent, RESULT_ADD_WISHES);
                    }
                });
                itemView.content.setText(StringUtils.getOrginSign(mContext, content));
                if (content.equals(null) || content.equals(""))
                {
                    itemView.content.setVisibility(View.GONE);
                } else
                {
                    itemView.content.setVisibility(View.VISIBLE);
                }
                itemView.bottomLinearLayout.setVisibility(View.VISIBLE);
                // The like area, the count and the icon follow the same rule. A row whose IsReply
                // contains "YES" shows a toast; any other row shows the dialog and likes its own
                // wallid.
                itemView.likeLinearLayout
                        .setOnClickListener(new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                if (isReply.contains("YES"))
                                {
                                    wishToast();
                                } else
                                {
                                    ProgressDialogOperate.showProgressDialog(AllWishActivity.this, wishHandler);
                                    runCommentWishTask(wallid);
                                }
                            }
                        });

                Drawable mDrawable = itemView.user_image.getBackground();
                if (mDrawable != null)
                {
                    mDrawable.setCallback(null);
                }
                itemView.user_image.destroyDrawingCache();
                itemView.user_image.setBackgroundDrawable(null);
                // A logo without ".jpg" in it gets the default background instead of a download.
                // Only logos that contain ".jpg" are fetched.
                if (storeImage != null && storeImage.contains(".jpg") == false)
                {
                    itemView.user_image
                            .setBackgroundResource(R.drawable.ic_launcher_ground);
                } else
                {
                    DownloadImageFile downloadImageFile = new DownloadImageFile(
                            640, 320);
                    downloadImageFile.setRoundedTag(true);
                    downloadImageFile.reflash_tag = true;
                    downloadImageFile.storelogo_tag = true;
                    itemView.user_image.setTag(storeImage);
                    downloadImageFile.loadimage(itemView.user_image, storeImage,
                            null);
                }

                // This local shadows the wishId field, so the listeners in this row capture the
                // row's own id, not the header's.
                final String wishId = json.getString("walId");
                final String createTime = json.getString("createTime");
                final String likeCount = json.getString("likeCount");
                Date date = new Date(createTime);
                long when = date.getTime();
                String dateStr = DateManage.formatTimeString(AllWishActivity.this, when);
                itemView.wishDate.setText(dateStr);
                itemView.allPraiseCount.setText(json.getString("likeCount"));
                // The images array is read once here and shared by the visibility rule, the detail
                // listeners and the preview intents.
                final JSONArray path = json.getJSONArray("images");

                String replayCount = json.getString("replyCount");
                itemView.tvComment.setText(" " + replayCount);
                // Comment area: the same flow as in the header, aimed at this row's wish.
                itemView.commentLinearLayout
                        .setOnClickListener(new OnClickListener()
                        {

                            @Override
                            public void onClick(View arg0)
                            {
                                commentWalId = wishId;
                                userId = "0";
                                setCommentVisible(true);
                                getItemY(arg0);
                            }
                        });
                itemView.llItemWishs.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View arg0)
                    {
                        openOtherCommentActivity(userName, content, createTime, likeCount, storeImage, path.toString(), wishId, replayCount, isReply);
                    }
                });

                itemView.user_image.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        openOtherCommentActivity(userName, content, createTime, likeCount, storeImage, path.toString(), wishId, replayCount, isReply);
                    }
                });

                // Old slot backgrounds are cleared here for all three slots, and again for each
                // slot inside the switch below.
                Drawable mDrawableGridView = itemView.picGridView.getBackground();
                if (mDrawableGridView != null)
                {
                    mDrawableGridView.setCallback(null);
                }
                itemView.picGridView.destroyDrawingCache();
                itemView.picGridView.setBackgroundDrawable(null);
                mDrawableGridView = itemView.picGridView2.getBackground();
                if (mDrawableGridView != null)
                {
                    mDrawableGridView.setCallback(null);
                }
                itemView.picGridView2.destroyDrawingCache();
                itemView.picGridView2.setBackgroundDrawable(null);
                mDrawableGridView = itemView.picGridView3.getBackground();
                if (mDrawableGridView != null)
                {
                    mDrawableGridView.setCallback(null);
                }
                itemView.picGridView3.destroyDrawingCache();
                itemView.picGridView3.setBackgroundDrawable(null);
                // Same image-count rule as the header: 0 gives GONE slots, 1 or 2 leave the rest
                // INVISIBLE, and 3 shows all; counts above 3 change nothing.
                if (path.length() == 0)
                {

                    itemView.picGridView.setVisibility(View.GONE);
                    itemView.picGridView2.setVisibility(View.GONE);
                    itemView.picGridView3.setVisibility(View.GONE);

                } else if (path.length() == 1)
                {
                    itemView.picGridView.setVisibility(View.VISIBLE);
                    itemView.picGridView2.setVisibility(View.INVISIBLE);
                    itemView.picGridView3.setVisibility(View.INVISIBLE);
                } else if (path.length() == 2)
                {
                    itemView.picGridView.setVisibility(View.VISIBLE);
                    itemView.picGridView2.setVisibility(View.VISIBLE);
                    itemView.picGridView3.setVisibility(View.INVISIBLE);
                } else if (path.length() == 3)
                {
                    itemView.picGridView.setVisibility(View.VISIBLE);
                    itemView.picGridView2.setVisibility(View.VISIBLE);
                    itemView.picGridView3.setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < path.length(); i++)
                {
                    String filepath =
                            path.getJSONObject(i).getString("ThumbnailWebPath");
                    final String locationString = i + "";
                    final String jsonArryString = path.toString();
                    DownloadImageFile pictureDownloader =
                            new DownloadImageFile(640, 320);
                    pictureDownloader.reflash_tag = false;

                    View.OnClickListener picClickListener = new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            Intent picIntent = new Intent();
                            picIntent.setClass(AllWishActivity.this, PreviewPicActivity.class);
                            picIntent.putExtra("location", locationString);
                            picIntent.putExtra(
                                    "pathArray",
                                    jsonArryString);
                            startActivity(picIntent);
                        }
                    };

                    switch (i)
                    {

                        case 0:
                            mDrawableGridView = itemView.picGridView.getBackground();
                            if (mDrawableGridView != null)
                            {
                                mDrawableGridView.setCallback(null);
                            }
                            itemView.picGridView.destroyDrawingCache();
                            itemView.picGridView.setBackgroundDrawable(null);
                            itemView.picGridView.setTag(filepath);
                            pictureDownloader.loadimageFit(itemView.picGridView, filepath, null);
                            itemView.picGridView
                                    .setOnClickListener(picClickListener);
                            break;
                        case 1:
                            mDrawableGridView = itemView.picGridView2.getBackground();
                            if (mDrawableGridView != null)
                            {
                                mDrawableGridView.setCallback(null);
                            }
                            itemView.picGridView2.destroyDrawingCache();
                            itemView.picGridView2.setBackgroundDrawable(null);
                            itemView.picGridView2.setTag(filepath);
                            pictureDownloader.loadimageFit(itemView.picGridView2, filepath, null);
                            itemView.picGridView2
                                    .setOnClickListener(picClickListener);
                            break;
                        case 2:
                            mDrawableGridView = itemView.picGridView3.getBackground();
                            if (mDrawableGridView != null)
                            {
                                mDrawableGridView.setCallback(null);
                            }
                            itemView.picGridView3.destroyDrawingCache();
                            itemView.picGridView3.setBackgroundDrawable(null);
                            itemView.picGridView3.setTag(filepath);
                            pictureDownloader.loadimageFit(itemView.picGridView3, filepath, null);
                            itemView.picGridView3
                                    .setOnClickListener(picClickListener);
                            break;
                    }

                }
                final TextView wishDate = itemView.wishDate;
                itemView.allPraiseCount
                        .setOnClickListener(new OnClickListener()
                        {

                            @Override
                            public void onClick(View v)
                            {
                                if (isReply.contains("YES"))
                                {
                                    wishToast();
                                } else
                                {
                                    ProgressDialogOperate.showProgressDialog(AllWishActivity.this, wishHandler);
                                    runCommentWishTask(wallid);
                                }
                            }
                        });
                itemView.allPraiseImage
                        .setOnClickListener(new OnClickListener()
                        {

                            @Override
                            public void onClick(View v)
                            {
                                if (isReply.contains("YES"))
                                {
                                    wishToast();
                                } else
                                {
                                    ProgressDialogOperate.showProgressDialog(AllWishActivity.this, wishHandler);
                                    runCommentWishTask(wallid);
                                }
                            }
                        });

                // otherComment is rebuilt for every row, so comment data never carries over from
                // one row to the next.
                String otherComments = json.getString("comments");
                JSONArray otherCommentArray = new JSONArray(otherComments);

                if (otherComment != null)
                {
                    otherComment = null;
                }
                otherComment = new ArrayList<>();
                boolean hasComment = false;
                // An empty array, or one with no replyType "0" entries, hides all lines and the
                // block and returns early, skipping the 'more' logic.
                if (otherCommentArray.length() != 0)
                {
                    for (int i = 0; i < otherCommentArray.length(); i++)
                    {
                        JSONObject otherCommentObj = otherCommentArray.getJSONObject(i);
                        if (otherCommentObj.getString("replyType").equals("0"))
                        {
                            hasComment = true;
                            break;
                        }
                    }
                    if (hasComment)
                    {
                        for (int i = 0; i < otherCommentArray.length(); i++)
                        {

                            JSONObject otherCommentObj = otherCommentArray.getJSONObject(i);
                            if (otherCommentObj.getString("replyType").equals("0"))
                            {
                                String comment = otherCommentObj.getString("replyContent");
                                CommentInfo otherCommentInfo = new CommentInfo();
                                otherCommentInfo.replyUserName = otherCommentObj.getString("replyUserName");
                                otherCommentInfo.replyToUserName = otherCommentObj.getString("replyToUserName");
                                otherCommentInfo.comment = StringUtils.getOrginSign(mContext, comment);
                                otherCommentInfo.replyToUserId = otherCommentObj.getString("replyUserId");
                                otherComment.add(otherCommentInfo);
                            }
                        }
                    } else
                    {
                        if (!itemView.lstTvComment.isEmpty())
                        {
                            setCommentTextViewGone(0, itemView.lstTvComment);
                        }
                        itemView.llCommentInfo.setVisibility(View.GONE);
                        return convertView;
                    }
                } else
                {
                    if (!itemView.lstTvComment.isEmpty())
                    {
                        setCommentTextViewGone(0, itemView.lstTvComment);
                    }
                    itemView.llCommentInfo.setVisibility(View.GONE);
                    return convertView;
                }
                if (otherComment.size() > 0)
                {
                    // Same 'more' rule as the header: exactly COMMENTCOUNT comments add an
                    // eleventh entry.
                    if (otherComment.size() == COMMENTCOUNT)
                    {
                        CommentInfo otherCommentInfo = new CommentInfo();
                        otherCommentInfo.replyUserName = "";
                        otherCommentInfo.replyToUserName = null;
                        otherCommentInfo.comment = new SpannableString(getString(R.string.comment_more_new));
                        otherCommentInfo.replyToUserId = "";
                        otherComment.add(otherCommentInfo);
                    }
                    itemView.llCommentInfo.setVisibility(View.VISIBLE);
                    for (int i = 0; i < otherComment.size(); i++)
                    {
                        itemView.lstTvComment.get(i).setVisibility(View.VISIBLE);
                        final String toUserId = otherComment.get(i).replyToUserId;
                        if (otherComment.get(i).replyToUserName == null)
                        {
                            // 'More' entry: colored through HTML, and tapping it opens the detail
                            // screen.
                            itemView.lstTvComment.get(i).setText(Html.fromHtml("<font color=#0000FF>" + otherComment.get(i).comment + "</font> "));
                            itemView.lstTvComment.get(i).setOnClickListener(new OnClickListener()
                            {

                                @Override
                                public void onClick(View v)
                                {
                                    openOtherCommentActivity(userName, content, createTime, likeCount, storeImage, path.toString(), wishId, replayCount, isReply);
                                }

                            });
                        } else
                        {
                            final String replyUserName = otherComment.get(i).replyUserName;
                            SpannableStringBuilder ss = null;
                            if (otherComment.get(i).replyToUserName.length() > 0)
                            {
                                ss = new SpannableStringBuilder(otherComment.get(i).replyUserName + getString(R.string.comment_reply) + otherComment.get(i).replyToUserName + ":");
                                ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.AllWishActivity_wish_reply)), 0, otherComment.get(i).replyUserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // The second span starts two characters past the author's name and
                                // covers the target name plus the colon. Example: author "abc" (3)
                                // and target "de" (2) give spans 0..3 and 5..8.
                                ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.AllWishActivity_wish_reply)), 2 + otherComment.get(i).replyUserName.length(), 2 + otherComment.get(i).replyUserName.length() + otherComment.get(i).replyToUserName.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ss = ss.append(otherComment.get(i).comment);
                                itemView.lstTvComment.get(i).setText(ss);
                            } else
                            {
                                ss = new SpannableStringBuilder(otherComment.get(i).replyUserName + ":");
                                ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.AllWishActivity_wish_reply)), 0, otherComment.get(i).replyUserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ss = ss.append(otherComment.get(i).comment);
                                itemView.lstTvComment.get(i).setText(ss);
                            }

                            // Reply to this comment's author. The hint is set after
                            // setCommentVisible, which resets it.
                            itemView.lstTvComment.get(i).setOnClickListener(new OnClickListener()
                            {

                                @Override
                                public void onClick(View v)
                                {
                                    commentWalId = wishId;
                                    userId = toUserId;
                                    setCommentVisible(true);
                                    getItemY(v);
                                    etNewComment.setHint(Html.fromHtml("<font color=#9b9b9b>" + getString(R.string.comment_reply) + replyUserName + ":</font> "));
                                }
                            });
                        }
                        FontManager.setFont(itemView.lstTvComment.get(i), mContext, "fonts/xiyuan.ttf");
                    }
                    // Hides the lines after the last one used, up to index COMMENTCOUNT.
                    setCommentTextViewGone(otherComment.size(), itemView.lstTvComment);
                }

            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            return convertView;

        }


    }

    /**
     * Views of one other-wish row, found once at inflation and kept in the row's ItemTag.
     */
    private class WishItemView
    {
        ImageView user_image;

        TextView user_name;
        TextView content;
        ImageView picGridView;
        ImageView picGridView2;
        ImageView picGridView3;
        TextView wishDate;
        TextView allPraiseCount;
        ImageView allPraiseImage;
        ImageView ivComment;
        TextView tvComment;
        LinearLayout bottomLinearLayout;
        LinearLayout likeLinearLayout;
        LinearLayout llItemWishs;
        LinearLayout commentLinearLayout;
        /**
         * The eleven comment lines in display order; index 10 holds the 'more' entry when there is
         * one.
         */
        List<TextView> lstTvComment;
        LinearLayout llCommentInfo;
    }

    /**
     * Views of the header row. One instance serves every header view and is refilled on each
     * inflation.
     */
    private class MyWishView
    {
        /**
         * Placeholder image shown when there is no own wish. A tap goes to onClick, which opens
         * AddWishActivity.
         */
        ImageView ll_null_wishes;
        LinearLayout llItemWishs = null;
        TextView moreTextView = null;
        ImageView user_image;
        TextView shop_name;
        TextView wishContent;
        TextView wishDate;
        TextView wishLickCount;
        ImageView wishLike;
        ImageView wishPic1;
        ImageView wishPic2;
        ImageView wishPic3;
        LinearLayout likeLinearLayout;
        LinearLayout bottomLinearLayout;
        LinearLayout commentLinearLayout;
        ImageView ivComment;
        TextView tvComment;
        List<TextView> lstTvComment;
        LinearLayout llCommentInfo;
        LinearLayout item_add_all_wishs;
        TextView tv_add_new_wish;
    }

}

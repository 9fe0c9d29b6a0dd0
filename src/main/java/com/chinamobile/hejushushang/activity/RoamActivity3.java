/*
 * Shows a store screen that can be browsed without logging in. It is a pull-to-refresh list whose
 * header holds a banner slider, a rotating news ticker and a timed-purchase image with a
 * horizontal product strip, and whose footer holds a two-column category grid. onCreate builds the
 * views, then runHttpData fires four independent requests whose callbacks fill the slider, the
 * activity list and header strip, the ticker, and the grid. A Handler message loop advances
 * curRollIndex through rollAdvArray every three seconds; onResume and the news callback start it,
 * and onPause and onStop stop it. Taps on slides, the product strip, grid cells, the ticker and
 * the timed-purchase image all end in onShowHot, which offers to open the login screen.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrario.okhttp.BaseResponseHandler;
import com.zenrario.okhttp.RequestParams;
import com.bumptech.glide.Glide;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.adapter.HotAdapter;
import com.chinamobile.hejushushang.adapter.RoamActivity3Adapter;
import com.chinamobile.hejushushang.adapter.ThemeAdapter;
import com.chinamobile.hejushushang.http.HttpHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.chinamobile.hejushushang.util.Base64Util;
import com.chinamobile.hejushushang.util.CommonTipDialog;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.chinamobile.hejushushang.widget.HVListView;
import com.chinamobile.hejushushang.widget.MarqueeTextView;
import com.chinamobile.hejushushang.widget.NoScrollGridView;
import com.chinamobile.hejushushang.widget.ResideLayout;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.BaseSliderView.OnSliderClickListener;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoamActivity3 extends FragmentActivity implements
        OnClickListener, OnItemClickListener, OnScrollListener,
        OnRefreshListener<ListView> {

    /**
     * Delay in milliseconds before each ticker step; every step reschedules itself with this
     * delay, so each title stays visible for about three seconds.
     */
    private static final int ANIMATION_NEXT_TIME = 3000;
    /**
     * Message what code for a ticker step. Only its identity matters: hasMessages and
     * removeMessages look it up so that a second step is not queued and a pause can drop the
     * pending one.
     */
    private static final int ANIMATION_ROLL_ADVERTISE = 2000;

    private static final String TAG = "RoamActivity3";

    private LinearLayout ll_back;
    private TextView tv_top_title;

    /**
     * mAdapter receives the filtered activity list; mThemeAdapter feeds the category grid in the
     * footer.
     */
    RoamActivity3Adapter mAdapter;
    ThemeAdapter mThemeAdapter;

    PullToRefreshListView mPullListView;
    Context mContext = null;

    /** HotAdapter 热门商品关联 */
    private final int HOT = 1;

    private final int AREA = 2;

    private HVListView mHListView;
    /**
     * First entry of the activity list response, read by initTimeBuyValus for the header image and
     * product strip; replaced on every successful activity response.
     */
    JSONObject m99Json = new JSONObject();
    /**
     * News items whose "title" values the ticker cycles through; replaced whenever a news response
     * parses.
     */
    JSONArray rollAdvArray = new JSONArray();
    private ImageView m99ImgView;
    private JSONArray m99ProductsAaary = new JSONArray();

    private SharedPreferencesHelper mPreferencesHelper;

    private SliderLayout mSliderLayout;
    MarqueeTextView mRollAdvText;
    /**
     * Last banner list received; it is only passed to initSliderValus when non-empty.
     */
    JSONArray mSliderAdvArray = new JSONArray();
    /**
     * Gate checked by the handler before it advances or reschedules; StartAnimationRoll sets it
     * and pauseAnimationRoll clears it along with the queued step.
     */
    boolean startAnimationRoll = false;
    /**
     * Number of news titles, set only when the news list is non-empty; while it is 0 the handler
     * keeps curRollIndex at 0.
     */
    int mLength = 0;
    /**
     * Index of the title currently shown, wrapping to 0 after mLength - 1.
     */
    int curRollIndex = 0;
    private ImageView mScrollTop;
    @Override
    public void onStop() {
        // onPause has normally already stopped the ticker; calling again finds no queued step and
        // only clears the flag.
        pauseAnimationRoll();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        /** 开始滚动广告 */
        StartAnimationRoll();
    }

    /**
     * Arms the ticker by setting the flag and queuing the first step three seconds out, unless a
     * step is already pending, so repeated resumes never double the rotation rate.
     */
    public void StartAnimationRoll() {

        startAnimationRoll = true;

        if (handler.hasMessages(ANIMATION_ROLL_ADVERTISE)) {
            // already sliding
        } else {
            handler.sendEmptyMessageDelayed(ANIMATION_ROLL_ADVERTISE,
                    ANIMATION_NEXT_TIME);
        }
    }

    /** 除九九购以外的活动 */
    JSONArray array = new JSONArray();

    /**
     * Binds the timed-purchase products to the horizontal list; tapping any item shows the login
     * prompt through onShowHot rather than opening the product.
     */
    private void initHListView(HVListView pRListView, JSONArray pArray) {
        pRListView.setAdapter(new HotAdapter(pArray));
        pRListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> pParent, View pView,
                    int pPosition, long pId) {
                onShowHot();

            }

        });
    }

    /***
     * 发现顶部标题及轮播图
     * 
     * @param pView
     */
    private void initHeaderView(View pView) {

        // The ticker is clickable and reaches onClick's default branch, which shows the login
        // prompt.
        mRollAdvText = (MarqueeTextView) pView.findViewById(R.id.tag_discover);
        mRollAdvText.setOnClickListener(this);

        // 99 购
        m99ImgView = (ImageView) pView.findViewById(R.id.m99_iv);
        m99ImgView.setOnClickListener(this);
        // Only looked up here; its adapter is set later by initTimeBuyValus once the activity data
        // arrives.
        mHListView = (HVListView) pView.findViewById(R.id.m99_horizon_scroll);
        /* slider imageview */
        initSliderView(pView);
    }

    /**
     * 初始化滚动广告中的数据
     * 
     * @param pArray
     */
    final void initSliderValus(JSONArray pArray) {

        // Clearing first makes a pull-to-refresh replace the banner set instead of appending to
        // it.
        mSliderLayout.removeAllSliders();
        try {
            int mSilderLen = pArray.length();

            for (int i = 0; i < mSilderLen; i++) {
                JSONObject mJson = (JSONObject) pArray.get(i);

                DefaultSliderView mSliderImg = new DefaultSliderView(mContext);

                // Slides carry an empty description; only the image URL under "activityImage" is
                // used, and every slide tap shows the login prompt.
                String advTitle = "";
                String advAddress = mJson.getString("activityImage");

                mSliderImg.description(advTitle).image(advAddress)
                        .setOnSliderClickListener(new OnSliderClickListener() {
                            @Override
                            public void onSliderClick(BaseSliderView slider) {
                                onShowHot();
                            }
                        });
                mSliderLayout.addSlider(mSliderImg);

            }
        } catch (JSONException e) {
            // A malformed entry ends the loop here, keeping the slides added before it.
            e.printStackTrace();
        } finally {
            // The finally block ends the loading indicator and the refresh state even when parsing
            // fails; the request's onFinish does the same again.
            ProgressDialogOperate.dismissProgressDialog();
            mPullListView.onRefreshComplete();
        }

    }

    private void initSliderView(View pView) {
        // ====滚动图初始化====
        if (mSliderLayout == null) {
            mSliderLayout = (SliderLayout) pView
                    .findViewById(R.id.banner_lunb2);
            mSliderLayout
                    .setPresetTransformer(SliderLayout.Transformer.Default);
            mSliderLayout.setCustomAnimation(new DescriptionAnimation());
        }

    }

    /** 初始化99购的数据 */
    final void initTimeBuyValus() {

        try {
            // A missing "ActivityImage" or "ActivitiesProducts" key throws JSONException, caught
            // below, so every step after the missing key is skipped and the header keeps what it
            // showed before.
            String mRollAdvJson = m99Json
                    .getString("ActivityImage");
            // Glide is bound to the application context, so the load is not tied to this
            // activity's lifecycle. The cover drawable shows while loading and on error, and
            // override asks for a 960 by 320 pixel image.
            Glide.with(mContext.getApplicationContext())
                    .load(mRollAdvJson)
                    .crossFade()
                    .error(R.drawable.apk_cover)
                    .placeholder(R.drawable.apk_cover)
                    .override(960, 320)
                    .into(m99ImgView);
         
            m99ProductsAaary = m99Json
                    .getJSONArray("ActivitiesProducts");
            initHListView(mHListView, m99ProductsAaary);

        
        } catch (JSONException e) {
        
        }

    }

    /** 初始化顶部 返回箭头 */
    private void initTopView() {

        ll_back = (LinearLayout) findViewById(R.id.ll_lay_title_back);

        tv_top_title = (TextView) findViewById(R.id.tv_lay_title_back);

        ll_back.setVisibility(View.VISIBLE);
        tv_top_title.setVisibility(View.VISIBLE);

        ll_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The transition is overridden after finish so that leaving animates with the
                // left-in/right-out pair instead of the default.
                finish();
                overridePendingTransition(R.anim.activity_left_in,
                        R.anim.activity_right_out);
            }
        });
        tv_top_title.setText(R.string.tab_store);
    }

    private void initValue() {
        // The first load uses the same request path as pull-to-refresh, differing only in the
        // flag.
        runHttpData(false);
    }

    private void initView() {
        // One ImageLoader instance is shared by the grid adapter, the list adapter and the scroll
        // listener, so pausing on scroll affects all of their image loads.
        ImageLoader mImageLoader = ImageLoader.getInstance();

        mPullListView = (PullToRefreshListView) findViewById(R.id.lv_pull_refresh_list);

        mScrollTop = (ImageView) findViewById(R.id.m99_top);
        mScrollTop.setOnClickListener(this);
        mScrollTop.setVisibility(View.GONE);

        View mHeaderView = LayoutInflater.from(mContext).inflate(
                R.layout.store_list_layout, null);

        /** 初始化头部布局 */
        initHeaderView(mHeaderView);

        /** 初始化尾部底层布局 */
        LinearLayout footLayout = new LinearLayout(mContext);
        footLayout.setOrientation(LinearLayout.VERTICAL);
        TextView mTextTitle = new TextView(mContext);
        mTextTitle.setText(getString(R.string.str_classification_name));
        mTextTitle.setTextSize(16);
        mTextTitle.setBackgroundColor(getResources().getColor(
                R.color.list_fragment_background));
        mTextTitle.setPadding(10, 10, 0, 10);

        footLayout.addView(mTextTitle);
        NoScrollGridView mGridView = new NoScrollGridView(mContext);
        mGridView.setBackgroundColor(getResources().getColor(
                R.color.list_fragment_background));
        mGridView.setNumColumns(2);
        mGridView.setVerticalSpacing(10);
        mGridView.setHorizontalSpacing(10);
        mThemeAdapter = new ThemeAdapter(mContext, mImageLoader);
        mGridView.setAdapter(mThemeAdapter);
        mGridView.setOnItemClickListener(this);
        footLayout.addView(mGridView);

        /** 盛装更新的图片和信息 */

        mAdapter = new RoamActivity3Adapter(this, mImageLoader,
                Base64Util.decodeStr(mPreferencesHelper
                        .getStringValue(" username")));

        // Only pull-down refresh is enabled; there is no load-more at the bottom, so each list
        // comes entirely from one request.
        mPullListView.setMode(Mode.PULL_FROM_START);
        ((ListView) mPullListView.getRefreshableView())
                .addHeaderView(mHeaderView);
        ((ListView) mPullListView.getRefreshableView())
                .addFooterView(footLayout);
        mPullListView.setAdapter(mAdapter);

        // PauseOnScrollListener pauses image loading while the user drags (true) but not during a
        // fling (false), and forwards each scroll event to this activity's onScroll, which drives
        // the scroll-to-top button.
        mPullListView.setOnScrollListener(new PauseOnScrollListener(
                mImageLoader, true, false, this));

        mPullListView.setOnRefreshListener(this);
    }

    /**
     * 请求数据
     * 
     * @param pIsPullRefresh
     */
    private void runHttpData(final boolean pIsPullRefresh) {

        // The dialog is shown once for all four requests; each onFinish below dismisses it and
        // ends the pull refresh.
        ProgressDialogOperate.showProgressDialog(mContext);
        // ===============请求成功后填充数据==============
        String mUri1 = "/ProductServer/Artivities/GainAdvertisementList";

        // First request, the banner advertisements. An empty Data array skips initSliderValus, so
        // the previous slides stay.
        HttpHelper.loadHttpData(mUri1, new BaseResponseHandler() {

            @Override
            public void onFailure(int pStatusCode, String pResult) {
                super.onFailure(pStatusCode, pResult);
                HttpHelper.httpFailure(mContext, pStatusCode, pResult);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mPullListView.onRefreshComplete();
                ProgressDialogOperate.dismissProgressDialog();

            }

            @Override
            public void onSuccess(int pStatusCode, String pResult) {

                // Only responses accepted by HttpHelper.isSuccess are parsed; others leave the
                // current data untouched.
                if (HttpHelper.isSuccess(mContext, pResult, true)) {
                    try {
                        JSONObject mResultJson = new JSONObject(pResult);

                        // Add sliders
                        mSliderAdvArray = mResultJson
                                .getJSONArray("Data");

                        if (mSliderAdvArray.length() > 0) {
                            initSliderValus(mSliderAdvArray);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

        });

        // ===============请求成功后填充数据==============
        String mUri = "/ProductServer/Artivities/GainActivitiesList";
        // Second request, the activity list, which feeds both the main list and the timed-purchase
        // header.
        HttpHelper.loadHttpData(mUri, new BaseResponseHandler() {

            @Override
            public void onFailure(int pStatusCode, String pResult) {
                super.onFailure(pStatusCode, pResult);
                HttpHelper.httpFailure(mContext, pStatusCode, pResult);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mPullListView.onRefreshComplete();
                ProgressDialogOperate.dismissProgressDialog();

            }

            @Override
            public void onSuccess(int pStatusCode, String pResult) {

                if (HttpHelper.isSuccess(mContext, pResult, true)) {
                    try {
                        JSONObject mResultJson = new JSONObject(pResult);
                        // 更新数据
                        JSONArray mUpdate = mResultJson
                                .getJSONArray("Data");
                        // Rebuilt on each response from entries whose ActivityName differs from
                        // the literal below. For Data [A named by that literal, B, C], array
                        // becomes [B, C] and goes to mAdapter.
                        array = new JSONArray();
                        JSONObject json2 = new JSONObject();
                        int len = mUpdate.length();
                        for (int i = 0; i < len; i++) {
                            json2 = mUpdate.getJSONObject(i);
                            // getString throws when an entry lacks ActivityName, and the catch
                            // then skips the adapter update and the header refresh.
                            if (! TextUtils.equals(json2.getString("ActivityName"), "九九购")) {
                                array.put(json2);
                            }
                        }
                        mAdapter.addJsonArray(array);
                        // 九九购
                        m99Json = mUpdate.getJSONObject(0);
                        initTimeBuyValus();
                      
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

        });

        // =====商店快讯======
        String urlNews = "/StoreServer/NewsInfo/GainInformationList";
        // Third request, the store news that feeds the ticker.
        HttpHelper.loadHttpData(urlNews, new BaseResponseHandler() {

            @Override
            public void onFailure(int pStatusCode, String pResult) {
                super.onFailure(pStatusCode, pResult);
                HttpHelper.httpFailure(mContext, pStatusCode, pResult);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mPullListView.onRefreshComplete();
                ProgressDialogOperate.dismissProgressDialog();
            }

            @Override
            public void onSuccess(int pStatusCode, String pResult) {

                if (HttpHelper.isSuccess(mContext, pResult, true)) {
                    try {
                        JSONObject mResultJson = new JSONObject(pResult);
                        rollAdvArray = mResultJson
                                .getJSONArray("Data");

                        // The first title is set before the length check. With an empty Data
                        // array, getJSONObject(0) throws, the catch prints it, and mLength,
                        // curRollIndex and the timer keep their earlier values.
                        mRollAdvText.setText(rollAdvArray.getJSONObject(0)
                                .getString("title"));

                        if (rollAdvArray.length() > 0) {
                            mLength = rollAdvArray.length();

                            startAnimationRoll = true;

                            // Index 0 matches the title just shown, so the next step moves to
                            // index 1.
                            curRollIndex = 0;

                            // If onResume already queued a step, that one is reused and the rate
                            // stays at one step per three seconds.
                            if (handler
                                    .hasMessages(ANIMATION_ROLL_ADVERTISE)) {
                                // already started
                            } else {
                                handler.sendEmptyMessageDelayed(
                                        ANIMATION_ROLL_ADVERTISE,
                                        ANIMATION_NEXT_TIME);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

        });

        // 分类数据
        RequestParams params = new RequestParams();
        params.put("showself", 0);
        params.put("showref", 0);
        String UrlCategorylist = "/ProductServer/Product/GetCategory";
        HttpHelper.loadHttpData(UrlCategorylist, params,
                new BaseResponseHandler() {

                    @Override
                    public void onFailure(int pStatusCode, String pResult) {
                        super.onFailure(pStatusCode, pResult);
                        HttpHelper.httpFailure(mContext, pStatusCode, pResult);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mPullListView.onRefreshComplete();
                        ProgressDialogOperate.dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(int pStatusCode, String pResult) {

                        if (HttpHelper.isSuccess(mContext, pResult, true)) {
                            try {
                                JSONObject mResultJson = new JSONObject(pResult);
                                JSONArray jsonArray = mResultJson
                                        .getJSONArray("Data");
                                mThemeAdapter.addJsonArray(jsonArray);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    }

                });

    }

    /**
     * Wires the toolbar: the search text, a menu button that toggles ActMain.mResideLayout, and
     * the search and cart buttons. The pane reference is read once, when this method runs; if it
     * was null then, the menu button does nothing.
     */
    public void setToolbarSearch(CharSequence charSequence, boolean searchAll) {
        TextView searchTv = (TextView) findViewById(R.id.tab_search_tv);
        // 给搜索框赋值
        searchTv.setText(charSequence);
        final ResideLayout resideLayout = ActMain.mResideLayout;
        // 点击打开或关闭左面板
        findViewById(R.id.tab_home_imageView).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != resideLayout) {
                            if (resideLayout.isOpen()) {
                                resideLayout.closePane();
                            } else {
                                resideLayout.openPane();
                            }
                        }
                    }
                });
        searchTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, Search2Activity.class);
                // The searchAll argument reaches Search2Activity as the "tag_search_all" extra.
                intent.putExtra("tag_search_all", searchAll);
                mContext.startActivity(intent);
            }
        });
        findViewById(R.id.tab_shopping_cart_imageView).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                          Intent intent = new Intent(mContext,
                          ShoppingCart.class);
                        mContext.startActivity(intent);
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_activity_layout);

        // mContext is set before initView because initView inflates and builds views with it;
        // mPreferencesHelper is also needed there for the list adapter.
        mContext = this;

        mPreferencesHelper = SharedPreferencesHelper.getInstance(mContext);
        initView();
        initTopView();
        // Requests start last because their callbacks touch mPullListView, both adapters and the
        // header views created above.
        initValue();
    }

    @Override
    public void onClick(View v) {
        // Only the scroll-to-top button has its own case; the ticker and the timed-purchase image
        // fall to the default branch.
        switch (v.getId()) {
        case R.id.m99_top:
            // scrollTo resets the wrapper's own offset, and setSelection(0) jumps the inner list
            // to its first row, the header.
            mPullListView.scrollTo(0, 0);
            ((ListView) mPullListView.getRefreshableView()).setSelection(0);
            break;

        default:
            onShowHot();
            break;
        }

    }

    @Override
    public void onPause() {
        pauseAnimationRoll();
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Category grid taps land here and show the login prompt.
        onShowHot();

    }

    /**
     * 未登录提示对话框，确认后跳转到登录界面
     */
    public void onShowHot() {
        // A new dialog is built on each call. The positive button dismisses it and opens
        // LoginActivity; the negative button only cancels it.
        final CommonTipDialog dialog = new CommonTipDialog(mContext);

        dialog.setPositiveBtnStr(mContext.getString(R.string.quick_login));
        dialog.setNegativeBtnStr(mContext.getString(R.string.regiast));
        dialog.setContainHeadVisi(View.GONE);
        dialog.setOneContentViewVisi(View.VISIBLE);
        dialog.setOneContentViewText(mContext
                .getString(R.string.y_not_login_tips));
        dialog.setPositiveBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
            }
        });
        dialog.setNegativeBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        runHttpData(true);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // firstVisibleItem counts the header row, so positions 0 to 5 hide the button and 6 or
        // more show it; for example, scrolling until row 6 is on top reveals it.
        if (firstVisibleItem <= 5) {
            mScrollTop.setVisibility(View.GONE);
        } else {
            mScrollTop.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /** 暂停滚动消息 */
    public void pauseAnimationRoll() {
        startAnimationRoll = false;
        // Removing the queued step stops the loop at once; clearing the flag also stops a step
        // that is already being handled from rescheduling.
        if (handler.hasMessages(ANIMATION_ROLL_ADVERTISE)) {
            handler.removeMessages(ANIMATION_ROLL_ADVERTISE);
        }

    }

    /**
     * Created in a field initializer while the activity is constructed on the main thread, so it
     * uses the main looper and can call setText directly.
     */
    Handler handler = new Handler() {

        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case ANIMATION_ROLL_ADVERTISE:
                // time to refresh another
                try {
                    if (startAnimationRoll) {
                        // Wrap-around trace: with mLength 3 the index goes 0, 1, 2, 0. With
                        // mLength 0 the index stays 0.
                        if (curRollIndex + 1 < mLength) {
                            curRollIndex += 1;
                        } else {
                            curRollIndex = 0;
                        }
                        // Rescheduling comes before setText, so a failing lookup does not end the
                        // loop. That happens when onResume starts it before any news has arrived
                        // and getJSONObject(0) throws on the empty rollAdvArray; the exception is
                        // swallowed below.
                        handler.sendEmptyMessageDelayed(
                                ANIMATION_ROLL_ADVERTISE, ANIMATION_NEXT_TIME);

                        mRollAdvText.setText(rollAdvArray.getJSONObject(
                                curRollIndex).getString(
                                "title"));
                    }
                } catch (Exception e) {
                }
                break;
            }
        }

    };

}

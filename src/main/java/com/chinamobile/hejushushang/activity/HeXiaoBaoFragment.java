/*
 * Builds a recommendation screen: a pull-to-refresh list whose header holds an image slider, a
 * rotating marquee headline, and a timed-buy banner above a horizontal product strip. Creating the
 * view wires the header and list, then sends four independent server requests. Their callbacks
 * fill the slider, the activity rows and timed-buy header, the marquee headlines, and a cached
 * category list, and a pull gesture repeats the same requests. Clicks route to detail, list or web
 * activities using JSON fields of the clicked entry. A Handler rotates the marquee every few
 * seconds between onResume and onPause or onStop, and callbacks test mPullListView to skip UI work
 * once the view is torn down.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrario.okhttp.BaseResponseHandler;
import com.zenrario.okhttp.RequestParams;
import com.bumptech.glide.Glide;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.adapter.HeXiaoBaoAdapter;
import com.chinamobile.hejushushang.adapter.HotAdapter;
import com.chinamobile.hejushushang.adapter.ThemeAdapter;
import com.chinamobile.hejushushang.hlistview.HListView;
import com.chinamobile.hejushushang.http.HttpHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.chinamobile.hejushushang.util.CommonTipDialog;
import com.chinamobile.hejushushang.util.MiguTipDialog;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.chinamobile.hejushushang.util.TimeUtil;
import com.chinamobile.hejushushang.util.ZteUtil;
import com.chinamobile.hejushushang.widget.MarqueeTextView;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The HandlerLeak suppression covers the non-static anonymous Handler declared near the end of the
 * class.
 */
@SuppressLint({"InflateParams", "SimpleDateFormat", "HandlerLeak"})
public class HeXiaoBaoFragment extends BaseFragment implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    private static final String TAG = "HeXiaoBaoFragment";
    private PullToRefreshListView mPullListView;
    private HeXiaoBaoAdapter mAdapter;
    private ThemeAdapter mThemeAdapter;
    // Slide entries from the last advertisement response; replaced on each successful load.
    private JSONArray mSliderAdvArray = new JSONArray();
    private SliderLayout mSliderLayout;
    private MarqueeTextView mRollAdvText;
    // Back-to-top button, hidden at start and toggled by onScroll.
    private ImageView mScrollTop;
    private final int HOT = 1;
    private final int AREA = 2;

    // First raw entry of the activities response; it feeds the timed-buy banner, the strip's last
    // cell and the banner click. It starts empty, so a click before the first load throws
    // JSONException, which the click handler catches.
    private JSONObject m99Json = new JSONObject();
    // Marquee headlines; each entry is read for title when shown and for url when clicked.
    private JSONArray rollAdvArray = new JSONArray();
    private ImageView m99ImgView;
    private HListView mHListView;
    // Products of the timed-buy activity, taken from its ActivitiesProducts array.
    private JSONArray m99ProductsAaary = new JSONArray();

    private SharedPreferencesHelper mPreferencesHelper;
    // A message what code for the marquee tick, not a duration.
    private static final int ANIMATION_ROLL_ADVERTISE = 2000;
    // Delay in milliseconds between marquee ticks, as passed to sendEmptyMessageDelayed.
    private static final int ANIMATION_NEXT_TIME = 3000;
    // Gate checked by the Handler; clearing it makes a tick already delivered stop rescheduling.
    private boolean startAnimationRoll = false;
    // Number of headlines; curRollIndex wraps to 0 on reaching it.
    private int mLength = 0;
    // Index of the headline on screen; the marquee click opens this entry's url.
    private int curRollIndex = 0;
    // Activity rows after the name filter in the activities callback; initMiguTipShow scans this
    // array.
    private JSONArray array = new JSONArray();

    // Dropping these references lets late network callbacks see mPullListView as null and skip
    // their UI work; the marquee Handler is stopped separately in onPause and onStop.
    @Override
    public void onDestroyView() {
        mHListView = null;
        mSliderLayout = null;
        mPullListView = null;
        super.onDestroyView();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recommend, container,
                false);
        // mContext and the preferences helper must be set before initView, which builds the
        // adapter from the value stored under " username".
        mContext = getActivity();
        mPreferencesHelper = SharedPreferencesHelper.getInstance(getActivity());
        initView(rootView);
        setToolbarSearch(rootView,
                getString(R.string.layout_activitysearch_key), true);

        initValue();
        return rootView;
    }


    // Inflates the header and attaches it before setAdapter, which older Android releases require
    // for list headers, then installs the scroll and refresh listeners.
    private void initView(View rootView) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        mPullListView = (PullToRefreshListView) rootView
                .findViewById(R.id.pull_ref_recommend_list);
        mScrollTop = (ImageView) rootView.findViewById(R.id.img_top);
        mScrollTop.setOnClickListener(this);
        mScrollTop.setVisibility(View.GONE);
        View header = LayoutInflater.from(getActivity()).inflate(
                R.layout.hexiaobao_header, null);
        initHeaderView(header);

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView textView = new TextView(getActivity());
        textView.setText(getString(R.string.FragmentRecommend_type));
        textView.setTextSize(16);
        textView.setBackgroundColor(getResources().getColor(
                R.color.Recommend_background));
        textView.setPadding(10, 10, 0, 10);

        layout.addView(textView);

        // The adapter starts empty; rows arrive through addJsonArray when the activities response
        // is parsed.
        mAdapter = new HeXiaoBaoAdapter(this, imageLoader,
                mPreferencesHelper.getStringValue(
                        " username"));

        // Only a pull down from the top triggers onRefresh; there is no pull up to load more.
        mPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullListView.getRefreshableView().addHeaderView(header);
        mPullListView.setAdapter(mAdapter);
        // With pauseOnScroll true and pauseOnFling false, image loading pauses during touch
        // scrolling but not during flings; scroll events are forwarded to this fragment for the
        // back-to-top toggle.
        mPullListView.setOnScrollListener(new PauseOnScrollListener(
                imageLoader, true, false, this));
        mPullListView.setOnRefreshListener(this);
    }

    private void initHeaderView(View header) {
        mRollAdvText = (MarqueeTextView) header.findViewById(R.id.tv_roll_advertise_name);
        mRollAdvText.setOnClickListener(this);
        m99ImgView = (ImageView) header.findViewById(R.id.img_time_buy);
        m99ImgView.setOnClickListener(this);
        mHListView = (HListView) header.findViewById(R.id.h_listview);
        initSliderView(header);// 轮播
    }

    // The null check makes setup run once per view; onDestroyView nulls the field, so a recreated
    // view gets its slider configured again.
    private void initSliderView(View sliderLayout) {
        if (mSliderLayout == null) {
            mSliderLayout = (SliderLayout) sliderLayout
                    .findViewById(R.id.slider);
            mSliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
            mSliderLayout.setCustomAnimation(new DescriptionAnimation());
        }
    }

    private void initValue() {
        // The first load follows the same path as a pull refresh.
        runHttpData(false);
    }

    // Shows a cancelable gift dialog with a close button and a button that opens LiBaoActivity;
    // both dismiss the dialog first.
    private void showGetHuafeiDialog() {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_hot, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.WeidianAlertDialogTheme2);
        builder.setView(dialogView);

        // show() returns the Dialog, which the button listeners below need in order to dismiss it.
        final Dialog dialog = builder.show();
        dialog.setCancelable(true);

        ImageButton btn_common_dialog_negative = (ImageButton) dialogView
                .findViewById(R.id.btn_close);
        ImageButton btn_common_dialog_positive = (ImageButton) dialogView
                .findViewById(R.id.btn_common_dialog_positive);

        btn_common_dialog_negative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_common_dialog_positive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(mContext, LiBaoActivity.class));
            }
        });
    }

    // Sends four requests, each with its own handler, and they write separate fields. Every
    // onFinish calls onRefreshComplete, so the first request to finish ends the refreshing state.
    // The progress dialog shown here is dismissed when the activities request finishes and again
    // in initSliderValus.
    private void runHttpData(final boolean isRefresh) {
        ProgressDialogOperate.showProgressDialog(getActivity());
        HttpHelper.loadHttpData("/ProductServer/Artivities/GainAdvertisementList",
                new BaseResponseHandler() {
                    @Override
                    public void onSuccess(int code, String responseString) {
                        // The body is parsed only if the view still exists and
                        // HttpHelper.isSuccess accepts the response.
                        if (mPullListView != null && HttpHelper.isSuccess(getActivity(),
                                responseString, true)) {
                            Log.e("HttpHelper", "GainAdvertisementList = ：" + responseString);
                            try {
                                JSONObject json = new JSONObject(responseString);
                                mSliderAdvArray = json.getJSONArray("Data");
                                int size = mSliderAdvArray.length();
                                // An empty Data array leaves the previous slides in place, because
                                // removeAllSliders only runs inside initSliderValus.
                                if (size > 0) {
                                    initSliderValus(mSliderAdvArray);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String responseString) {
                        super.onFailure(code, responseString);
                        // Failures are reported through HttpHelper.httpFailure; onFinish still
                        // runs to close the refresh state.
                        HttpHelper
                                .httpFailure(getActivity(), code, responseString);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (mPullListView != null) mPullListView.onRefreshComplete();
                    }

                });

        HttpHelper.loadHttpData("/ProductServer/Artivities/GainActivitiesList",
                new BaseResponseHandler() {
                    @Override
                    public void onSuccess(int code, String responseString) {
                        if (mPullListView != null && HttpHelper.isSuccess(getActivity(),
                                responseString, true)) {
                            Log.e("HttpHelper", "GainActivitiesList = ：" + responseString);
                            try {
                                JSONObject json = new JSONObject(responseString);
                                JSONArray mAreaJson = json.getJSONArray("Data");
                                // A fresh array on every load, so this field never keeps rows from
                                // an earlier response.
                                array = new JSONArray();
                                int size = mAreaJson.length();
                                Log.e("JSONObject", "=====size===========：" + size);
                                for (int i = 0; i < size; i++) {
                                    JSONObject json2 = mAreaJson.getJSONObject(i);
                                    // Entries whose ActivityName equals this one fixed name are
                                    // kept out of the list rows.
                                    if (!TextUtils.equals(json2.getString("ActivityName"), "九九购")) {
                                        Log.e("JSONObject", "=====json2===========：" + json2.toString());
                                        array.put(json2);
                                    }
                                }
                                Log.e("JSONObject", "=====array===========：" + array.length());
                                mAdapter.addJsonArray(array);
                                // The timed-buy header takes the first raw Data entry, before
                                // filtering, whatever its name. An empty Data makes this call
                                // throw, so the three steps below are skipped for that load.
                                m99Json = mAreaJson.getJSONObject(0);
                                initTimeBuyValus();
                                // initMiguTipShow scans the filtered array built above, so it must
                                // run after the loop.
                                initMiguTipShow();
                                initRegTipShow();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String responseString) {
                        super.onFailure(code, responseString);
                        HttpHelper
                                .httpFailure(getActivity(), code, responseString);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (mPullListView != null) mPullListView.onRefreshComplete();
                        // Among the four handlers, only this one dismisses the progress dialog in
                        // onFinish.
                        ProgressDialogOperate.dismissProgressDialog();
                    }

                });

        HttpHelper.loadHttpData("/StoreServer/NewsInfo/GainInformationList",
                new BaseResponseHandler() {
                    @Override
                    public void onSuccess(int code, String responseString) {
                        if (mPullListView != null && HttpHelper.isSuccess(getActivity(),
                                responseString, true)) {
                            Log.e("HttpHelper", "GainInformationList = ：" + responseString);
                            try {
                                JSONObject json = new JSONObject(responseString);
                                rollAdvArray = json.getJSONArray("Data");

                                // The first headline is shown at once; the first tick then moves
                                // to index 1, or back to 0 when there is one headline.
                                mRollAdvText.setText(rollAdvArray.getJSONObject(0).getString("title"));

                                if (rollAdvArray.length() > 0) {
                                    mLength = rollAdvArray.length();
                                    startAnimationRoll = true;
                                    // The index resets so that a refresh restarts the rotation
                                    // from the first headline of the new list.
                                    curRollIndex = 0;

                                    // This guard keeps a refresh from queuing a second tick chain,
                                    // which would make the marquee advance twice per interval.
                                    if (!handler.hasMessages(ANIMATION_ROLL_ADVERTISE)) {
                                        handler.sendEmptyMessageDelayed(ANIMATION_ROLL_ADVERTISE, ANIMATION_NEXT_TIME);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String responseString) {
                        super.onFailure(code, responseString);
                        HttpHelper
                                .httpFailure(getActivity(), code, responseString);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (mPullListView != null) mPullListView.onRefreshComplete();
                    }

                });

        RequestParams params = new RequestParams();
        params.put("showself", 0);
        params.put("showref", 0);
        HttpHelper.loadHttpData("/ProductServer/Product/GetCategory", params,
                new BaseResponseHandler() {
                    @Override
                    public void onSuccess(int code, String responseString) {
                        // Unlike the other handlers, this one doesn't test mPullListView, since it
                        // only writes preferences.
                        if (HttpHelper.isSuccess(getActivity(),
                                responseString, true)) {
                            Log.e("HttpHelper", "GetCategory = ：" + responseString);
                            try {
                                JSONObject json = new JSONObject(responseString);
                                JSONArray categoryArray = json
                                        .getJSONArray("Data");
                                // Caches the category Data array as a JSON string under
                                // today_recomend_type; a rejected or failed response leaves the
                                // earlier cached value untouched.
                                mPreferencesHelper.putStringValue("today_recomend_type", categoryArray.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String responseString) {
                        super.onFailure(code, responseString);
                        HttpHelper
                                .httpFailure(getActivity(), code, responseString);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (mPullListView != null) mPullListView.onRefreshComplete();
                    }

                });
    }

    // Glide is given the application context, so the load is tied to the application's lifecycle
    // rather than this fragment's. The image is sized to 960 by 320 with the gray logo as
    // placeholder and error image. A missing ActivityImage throws before the strip is filled, and
    // the empty catch leaves both untouched.
    private void initTimeBuyValus() {
        try {
            String imgUrl99 = m99Json.getString("ActivityImage");
            Glide.with(getActivity().getApplicationContext())
                    .load(imgUrl99).crossFade().error(R.drawable.ic_logo_gray)
                    .placeholder(R.drawable.ic_logo_gray).override(960, 320)
                    .into(m99ImgView);
            m99ProductsAaary = m99Json.getJSONArray("ActivitiesProducts");
            initHListView(mHListView, m99ProductsAaary);
        } catch (JSONException e) {
        }
    }

    // Fills the horizontal strip. The last adapter position opens the whole timed-buy activity
    // from m99Json, and other positions open the tapped item as a product detail or a web page.
    private void initHListView(HListView hListView, final JSONArray areaChildArray) {
        hListView.setHeaderDividersEnabled(true);
        hListView.setFooterDividersEnabled(true);
        final HotAdapter adapter = new HotAdapter(areaChildArray);
        hListView.setAdapter(adapter);
        hListView.setOnItemClickListener(new com.chinamobile.hejushushang.hlistview.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(com.chinamobile.hejushushang.hlistview.AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    // For example, if getCount() returns 4, position 3 takes this branch and
                    // positions 0 to 2 take the else.
                    if (position == adapter.getCount() - 1) {
                        Intent intent = new Intent(getActivity(), SaleFlashActivity.class);
                        intent.putExtra("hot_view", m99Json.getString("Id"));
                        intent.putExtra("CoverImage", m99Json.getString("ActivityImage"));
                        intent.putExtra("ActivityName", m99Json.getString("ActivityName"));
                        intent.putExtra("ActivityType", m99Json.getString("ActivityType"));
                        startActivity(intent);
                    } else {
                        JSONObject json = (JSONObject) adapter.getItem(position);
                        String linkUrl = json.getString("LinkUrl");
                        int ActivityType = json.getInt("ActivityType");
                        // An empty LinkUrl means an in-app product detail; a non-empty one opens
                        // in WebActivity with the encoded user number appended.
                        if (TextUtils.isEmpty(linkUrl)) {
                            Intent intent = new Intent(getActivity(),
                                    ActGoodsDetail.class);
                            intent.putExtra("id", json.getString("Id"));
                            // Type 5 items carry a time window: isStartBuy is true only while the
                            // item's ServerTime lies after StartTime and before EndTime.
                            if (ActivityType == 5) {
                                intent.putExtra("orderType", 5);
                                String startTime = json.getString("StartTime");
                                String endTime = json.getString("EndTime");
                                String currentTime = json.getString("ServerTime");
                                // Both differences are measured from the item's ServerTime, not
                                // the device clock. With start 100 ahead, CountDownSeconds is 100,
                                // so isStartBuy is false. With start 20 behind and end 50 ahead,
                                // the values are -20 and 50, so it is true. A zero countdown
                                // counts as started, and zero remaining counts as ended.
                                Long CountDownSeconds = TimeUtil.getTime(startTime) - TimeUtil.getTime(currentTime);
                                Long remindSecondsLong = TimeUtil.getTime(endTime) - TimeUtil.getTime(currentTime);
                                if (CountDownSeconds > 0.0001) {
                                    intent.putExtra("isStartBuy", false);
                                } else if (remindSecondsLong < 0.0001) {
                                    intent.putExtra("isStartBuy", false);
                                } else {
                                    intent.putExtra("isStartBuy", true);
                                }
                            } else {
                                intent.putExtra("orderType", 0);
                            }
                            // ActivityId must parse as an int; otherwise parseInt throws and the
                            // outer catch drops the click.
                            intent.putExtra("activityId", Integer.parseInt(json.getString("ActivityId")));
                            intent.putExtra("orderStyleid", ActivityType);
                            intent.putExtra("ACTIVITY_TYPE", ActivityType + "");
                            startActivity(intent);

                        } else {
                            Intent intent = new Intent(getActivity(), WebActivity.class);
                            String telphone = "telphone="
                                    + mPreferencesHelper.getStringValue(" username");
                            // The query string is the Base64 of "telphone=" plus the stored
                            // number, placed after a question mark.
                            String base64_url = new String(Base64.encode(
                                    telphone.getBytes(), Base64.DEFAULT));
                            linkUrl = linkUrl + "?" + base64_url;
                            intent.putExtra("url", linkUrl);
                            startActivity(intent);
                        }

                    }
                } catch (Exception e) {
                }
            }
        });
    }

    // Rebuilds every slide from the array, and each slide's click listener captures its own JSON
    // entry. The finally block dismisses the progress dialog and ends the refresh state even when
    // parsing stops part way, leaving the slides added so far.
    private void initSliderValus(JSONArray array) {
        mSliderLayout.removeAllSliders();
        try {
            int size = array.length();
            for (int i = 0; i < size; i++) {
                final JSONObject json = (JSONObject) array.get(i);

                DefaultSliderView textSliderView = new DefaultSliderView(getActivity());

                String imgUrl = json.getString("activityImage");
                textSliderView.description("").image(imgUrl)
                        .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {

                            @Override
                            public void onSliderClick(BaseSliderView slider) {

                                try {
                                    // A value of 2, or any value not listed, matches no branch
                                    // with a body, so the click does nothing.
                                    String type = json.getString("secondType");
                                    if (type.equals("0")) {  //0:表示活动 1：表示热卖 2:表示品牌 3:表示商详

                                        String telphone = mPreferencesHelper.getStringValue(" username");
                                        String base64_url = new String(Base64.encode(
                                                telphone.getBytes(), Base64.DEFAULT));

                                        String banner_url = json.getString("activityUrl");

                                        // If the URL already has a query, & adds the encoded
                                        // number as another parameter. For example, "a?x=1"
                                        // becomes "a?x=1&" plus the encoding, and "a" becomes "a?"
                                        // plus the encoding.
                                        if (banner_url.contains("?")) {
                                            banner_url = banner_url + "&" + base64_url;
                                        } else {
                                            banner_url = banner_url + "?" + base64_url;
                                        }
                                        com.chinamobile.hejushushang.util.Log.i("bannerdebug", "banner_url = " + banner_url);

                                        Intent intent = new Intent(getActivity(),
                                                WebActivity.class);
                                        intent.putExtra("url", banner_url);
                                        intent.putExtra("preview", true);

                                        // A non-empty ActivityShareUrl turns sharing on and passes
                                        // the share URL, name and image. A missing key throws and
                                        // the outer catch drops the click.
                                        if (!json.getString("ActivityShareUrl").equals("")) {
                                            intent.putExtra("sharebanners", true);
                                            intent.putExtra("ActivityShareUrl", json.getString("ActivityShareUrl"));
                                            intent.putExtra("activityName", json.getString("activityName"));
                                            intent.putExtra("img", json.getString("activityImage"));
                                        }

                                        startActivity(intent);

                                    } else if (type.equals("1")) {
                                        Intent intent = new Intent(getActivity(), SalesBestActivity.class);
                                        intent.putExtra("CoverImage", json.getString("ActivityImage"));
                                        intent.putExtra("ActivityName", json.getString("activityName"));
                                        intent.putExtra("hot_view", json.getString("productID"));//商品ID
                                        intent.putExtra("isHotSale", "2");
                                        startActivity(intent);
                                        // The slide-in transition is applied right after starting
                                        // the activity.
                                        getActivity().overridePendingTransition(
                                                R.anim.slide_right_in,
                                                R.anim.slide_left_out);
                                    } else if (type.equals("2")) {

                                    } else if (type.equals("3")) {
                                        Intent intent = new Intent(getActivity(),
                                                ActGoodsDetail.class);
                                        intent.putExtra("id", json.getString("productID"));
                                        startActivity(intent);
                                        getActivity().overridePendingTransition(
                                                R.anim.slide_right_in,
                                                R.anim.slide_left_out);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                mSliderLayout.addSlider(textSliderView);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            ProgressDialogOperate.dismissProgressDialog();
            mPullListView.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {

        // Routes clicks from the header views, the back-to-top button, and list views that carry a
        // JSON tag.
        switch (v.getId()) {
            case R.id.img_top:
                // Both calls are made: scrollTo resets the pull-to-refresh wrapper's own offset,
                // and setSelection moves the inner list to position 0.
                mPullListView.scrollTo(0, 0);
                mPullListView.getRefreshableView().setSelection(0);
                break;
            case R.id.tv_roll_advertise_name:
                try {
                    Intent intentMI = new Intent(getActivity(), WebActivity.class);
                    // Opens the headline currently on screen, since curRollIndex is what the
                    // Handler last displayed.
                    intentMI.putExtra("url", rollAdvArray.getJSONObject(curRollIndex).getString("url"));
                    startActivity(intentMI);
                } catch (JSONException e) {
                }
                break;
            case R.id.img_time_buy:
                try {
                    openSalesBestActivity(m99Json, 1);
                } catch (JSONException e) {
                }
                break;
            case R.id.more:
                try {
                    // The tapped view's tag must hold the activity JSONObject; any other tag type
                    // throws ClassCastException, which this catch doesn't handle.
                    JSONObject json = (JSONObject) v.getTag();
                    openSalesBestActivity(json, 2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.img_home_area_cover:
            case R.id.http_image1:
            case R.id.http_image2:
            case R.id.http_image3:
            case R.id.http_image4:
            case R.id.http_image5:
                // These views carry their JSON entry as a tag, and onPreview chooses between
                // product detail and a web page.
                JSONObject json = (JSONObject) v.getTag();
                onPreview(json);
                break;
            default:
                break;
        }
    }

    // Shows the gift dialog while the stored show_regedpackage equals 1, with 0 as the default
    // when absent. It runs after every activities load, so it reappears on refresh as long as the
    // flag stays 1.
    private void initRegTipShow() {
        if (mPreferencesHelper.getStringValue("show_regedpackage", "0").equals("1")) {
            showGetHuafeiDialog();
        }
    }

    // Requires show_migu to be 1 and migutip not set. It then sets show_migu to 0 before showing
    // the dialog, so later loads skip this until the flag is set to 1 again. Before that, a
    // matching filtered row has its id, cover, name and type stored under the migu_area keys.
    private void initMiguTipShow() {
        try {
            if (mPreferencesHelper.getStringValue("show_migu").equals("1")
                    && !mPreferencesHelper.getBooleanValue("migutip")) {
                for (int i = 0; i < array.length(); i++) {
                    // Each match writes the same keys, so if several rows share this Id, the last
                    // one's values remain.
                    if (array.getJSONObject(i).getString("Id").equals("163")) {
                        mPreferencesHelper.putStringValue("migu_area_id", array.getJSONObject(i).getString("Id"));
                        mPreferencesHelper.putStringValue("migu_area_cover", array.getJSONObject(i).getString("CoverImage"));
                        mPreferencesHelper.putStringValue("migu_area_name", array.getJSONObject(i).getString("ActivityName"));
                        mPreferencesHelper.putStringValue("migu_area_type", array.getJSONObject(i).getString("ActivityType"));
                    }
                }
                mPreferencesHelper.putStringValue("show_migu", "0");
                showMiguTipDialog();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Builds a non-cancelable dialog sized 320 by 270 dp, converted to pixels and centered. Either
    // button closes it and, when the checkbox is checked, stores migutip true so initMiguTipShow
    // never shows it again. Only the positive button opens ShowMiguDetailActivity.
    private void showMiguTipDialog() {
        final MiguTipDialog mDialog = new MiguTipDialog(getActivity());
        mDialog.setCancelable(false);

        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.width = ZteUtil.dip2px(getActivity(), 320.0f);
        params.height = ZteUtil.dip2px(getActivity(), 270.0f);
        mDialog.getWindow().setAttributes(params);
        mDialog.getWindow().setGravity(Gravity.CENTER);

        mDialog.setNegativeBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.cancel();
                if (mDialog.getCheckBoxChecked()) {
                    mPreferencesHelper.putBooleanValue("migutip", true);
                }
            }
        });

        mDialog.setPositiveBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.cancel();
                if (mDialog.getCheckBoxChecked()) {
                    mPreferencesHelper.putBooleanValue("migutip", true);
                }

                Intent intent = new Intent(getActivity(), ShowMiguDetailActivity.class);
                startActivity(intent);
            }
        });

        mDialog.show();

    }

    // Type 1 opens SaleFlashActivity and type 2 opens SalesBestActivity, both with the same four
    // extras. Any other value starts nothing but still applies the transition.
    private void openSalesBestActivity(JSONObject json, int type)
            throws JSONException {
        if (type == 1) {
            Intent intent = new Intent(getActivity(), SaleFlashActivity.class);
            intent.putExtra("hot_view", json.getString("Id"));
            intent.putExtra("CoverImage", json.getString("ActivityImage"));
            intent.putExtra("ActivityName", json.getString("ActivityName"));
            intent.putExtra("ActivityType", json.getString("ActivityType"));
            startActivity(intent);
        }

        if (type == 2) {
            Intent intent = new Intent(getActivity(), SalesBestActivity.class);
            intent.putExtra("hot_view", json.getString("Id"));
            intent.putExtra("CoverImage", json.getString("ActivityImage"));
            intent.putExtra("ActivityName", json.getString("ActivityName"));
            intent.putExtra("ActivityType", json.getString("ActivityType"));
            startActivity(intent);
        }

        getActivity().overridePendingTransition(R.anim.slide_right_in,
                R.anim.slide_left_out);
    }

    // An empty LinkUrl opens product detail with orderStyleid fixed at 2. Otherwise the link plus
    // the encoded number opens in WebActivity, behind a disclaimer dialog for two fixed Ids. The
    // URL is built before the check as a final variable so the dialog's listener can use it.
    private void onPreview(JSONObject json) {
        try {
            String telphone = "telphone=" + mPreferencesHelper.getStringValue(" username");
            String base64_url = new String(Base64.encode(telphone.getBytes(),
                    Base64.DEFAULT));
            String linkUrl = json.getString("LinkUrl");
            final String linkUrl2 = linkUrl + "?" + base64_url;
            if (TextUtils.isEmpty(linkUrl)) {
                Intent intent = new Intent(getActivity(), ActGoodsDetail.class);
                intent.putExtra("id", json.getString("Id"));
                intent.putExtra("orderType", 0);
                // A non-numeric ActivityId throws here, and the catch at the end only logs it.
                intent.putExtra("activityId", Integer.parseInt(json.getString("ActivityId")));
                intent.putExtra("orderStyleid", 2);
                intent.putExtra("ACTIVITY_TYPE", json.getString("ActivityType"));
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_right_in,
                        R.anim.slide_left_out);
            } else {
                String pid = json.getString("Id");
                Log.e("onPreview", "pid：     " + pid);
                Log.e("onPreview", "JSONObject：     " + json);

                // For these two Ids, the entry's Content is shown in a two-button dialog, and the
                // page opens only from the positive button.
                if (TextUtils.equals(pid, "15904004") || TextUtils.equals(pid, "110411")) {
                    final CommonTipDialog mDialog = new CommonTipDialog(getActivity());

                    String text = json.getString("Content");
                    mDialog.setTitle("免责申明");
                    mDialog.setFirstLineContent(text);

                    mDialog.setNegativeBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                        }
                    });
                    mDialog.setPositiveBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                            Intent intent = new Intent(getActivity(), WebActivity.class);
                            intent.putExtra("url", linkUrl2);
                            startActivity(intent);
                        }
                    });
                    mDialog.show();
                } else {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url", linkUrl2);
                    startActivity(intent);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Left empty; the interface requires it, and onScroll does the work.
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    // The button stays hidden while the first visible position is 0 or 1, and shows once the list
    // has scrolled to position 2 or later.
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem <= 1) {
            mScrollTop.setVisibility(View.GONE);
        } else {
            mScrollTop.setVisibility(View.VISIBLE);
        }
    }

    // One-button message dialog; both listeners reset the stored registerMessage to an empty
    // string when it closes.
    private void showRegisterMessageDialog(String message) {
        final CommonTipDialog mDialog = new CommonTipDialog(getActivity());
        mDialog.setFirstLineContent(message);
        mDialog.setButtonNum(1);
        mDialog.setNegativeBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                mPreferencesHelper.putStringValue("registerMessage", "");
            }
        });

        mDialog.setPositiveBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                mPreferencesHelper.putStringValue("registerMessage", "");
            }
        });

        mDialog.show();

    }


    // Opens SortSaleActivity with the theme item's integer Id as id and its Name as title; a
    // missing key drops the click silently.
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        JSONObject json = (JSONObject) mThemeAdapter.getItem(position);
        try {
            int cid = json.getInt("Id");
            String name = json.getString("Name");
            Intent intent = new Intent(getActivity(), SortSaleActivity.class);
            intent.putExtra("id", cid);
            intent.putExtra("title", name);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_right_in,
                    R.anim.slide_left_out);
        } catch (JSONException e) {
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        runHttpData(true);
    }

    // Cycles the marquee text through the roll advertisements
    @SuppressLint("NewApi")
    Handler handler = new Handler() {
        // Each tick advances curRollIndex with wraparound, queues the next tick, then shows that
        // title. Queuing before setText keeps the rotation going even when an entry lacks a title
        // and the lookup throws. With mLength 3 the index runs 0, 1, 2, 0.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ANIMATION_ROLL_ADVERTISE:
                    try {
                        // While paused, a delivered tick neither advances nor reschedules, which
                        // ends the chain.
                        if (startAnimationRoll) {
                            if (curRollIndex + 1 < mLength) {
                                curRollIndex = curRollIndex + 1;
                            } else {
                                curRollIndex = 0;
                            }
                            handler.sendEmptyMessageDelayed(ANIMATION_ROLL_ADVERTISE, ANIMATION_NEXT_TIME);
                            mRollAdvText.setText(rollAdvArray.getJSONObject(curRollIndex)
                                    .getString("title"));
                        }
                    } catch (Exception e) {
                    }

                    break;
                default:
                    break;
            }
        }
    };

    // Sets the gate and queues a tick only if none is pending, so at most one chain runs; onResume
    // calls it.
    public void StartAnimationRoll() {
        com.chinamobile.hejushushang.util.Log.i(TAG, "StartAnimationRoll");
        startAnimationRoll = true;
        if (!handler.hasMessages(ANIMATION_ROLL_ADVERTISE)) {
            handler.sendEmptyMessageDelayed(ANIMATION_ROLL_ADVERTISE, ANIMATION_NEXT_TIME);
        }
    }

    // Clears the gate and removes any queued tick, so rotation stays stopped until
    // StartAnimationRoll runs.
    public void pauseAnimationRoll() {
        com.chinamobile.hejushushang.util.Log.i(TAG, "pauseAnimationRoll");
        startAnimationRoll = false;
        if (handler.hasMessages(ANIMATION_ROLL_ADVERTISE)) {
            com.chinamobile.hejushushang.util.Log.i(TAG, "andler.hasMessages(ANIMATION_ROLL_ADVERTISE)");
            handler.removeMessages(ANIMATION_ROLL_ADVERTISE);
        }
    }

    // Pausing again after onPause finds no queued tick and changes nothing further.
    @Override
    public void onStop() {
        com.chinamobile.hejushushang.util.Log.i(TAG, "onStop");
        pauseAnimationRoll();
        super.onStop();
    }

    // Restarts the marquee each time the fragment returns to the foreground; curRollIndex is kept,
    // so rotation continues from the shown headline.
    @Override
    public void onResume() {
        super.onResume();
        StartAnimationRoll();
    }

    // Stopping the ticks here keeps the Handler from updating the marquee while the fragment is
    // not in the foreground.
    @Override
    public void onPause() {
        pauseAnimationRoll();
        super.onPause();
    }
}

/*
 * Shows a roaming-card product's details and sets up its action buttons from a product request.
 * onCreate binds the views and calls setupViews, which copies intent extras into mIntentJson,
 * gives that JSON to a header fragment and a footer fragment, and calls runProductByID. On a
 * successful response, the raw text is stored in mResponseString and passed to the header, and
 * initActionBtn sets the buttons from its Data object. Dragging to the next page passes the same
 * response to the footer. Pressing back and the back button report a result to the caller based on
 * addGood, addGoodRet and addPraiseSuc.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zenrario.okhttp.BaseResponseHandler;
import com.zenrario.okhttp.RequestParams;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.http.HttpHelper;
import com.chinamobile.hejushushang.share.ShareSdkUtils;
import com.chinamobile.hejushushang.util.Base64Util;
import com.chinamobile.hejushushang.util.CommonTipDialog;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.chinamobile.hejushushang.widget.DragDetailsLayout;
import com.chinamobile.hejushushang.widget.MultiStateView;

/**
 * 畅游卡商品详情
 */

public class RoamGoodsDetailActivity2 extends BaseActivity implements View.OnClickListener {


    @Bind(R.id.drag_layout)
    DragDetailsLayout mDraglayout;

    @Bind(R.id.tocart_btn)
    ImageView mTocartBtn;
    @Bind(R.id.share_btn)
    ImageView mShareBtn;
    @Bind(R.id.add_btn)
    ImageView mAddBtn;

    @Bind(R.id.cart_btn)
    Button mCartBtn;
    @Bind(R.id.buy_btn)
    Button mBuyBtn;

    @Bind(R.id.multi_state_view)
    MultiStateView mMultiStateView;

    /**
     * Holds the raw text of the last successful product response; initActionBtn and the share
     * click parse it again, so they need a load to have succeeded first.
     */
    String mResponseString;
    private String id;
    private int activityId;
    private String jqid = "";
    private String JgName = null;
    private String JgPhone = null;
    /**
     * Read from the same activityId extra as activityId, so the two always hold the same value.
     */
    private int actid = 0;
    private int orderStyleid = 0;
    private int orderType = 0;
    private String ACTIVITY_TYPE = "";
    /**
     * When true and the activity was opened from the shop, pressing back asks MyShopFragment to
     * refresh its goods.
     */
    private boolean addPraiseSuc = false;
    private Boolean isHotSale = false;
    private Boolean isStartBuy = true;

    /**
     * Set by initActionBtn when the product is not yet added; it selects which result branch back
     * and the back button take.
     */
    private boolean addGood = false;
    /**
     * Set only by message 217 in handler; when addGood is also true, the result carries the
     * product id.
     */
    boolean addGoodRet = false;

    /**
     * Comes from the show_login_ad extra; it forces the share button visible and adds a flag to
     * the result on back.
     */
    private boolean mShowLoginAD = false;

    /**
     * Collects every intent value; both fragments receive it as a string, and runProductByID reads
     * activityId, ACTIVITY_TYPE and id from it.
     */
    private JSONObject mIntentJson;

    GoodsDetailHeaderFragment mHeaderFragment;
    GoodsDetailFooterFragment mFooterFragment;

    private String mobile;
    private String storeId;
    private SharedPreferencesHelper mHelper;


    /**
     * Later checks override earlier ones. For example, with a hot sale, Stock "3" and IsCanBuy
     * false, buy is first enabled in pink and then greyed with the text 马上开抢, while its white text
     * colour is kept.
     */
    final void initActionBtn() {
        JSONObject jsonObj = JSON.parseObject(this.mResponseString);
        JSONObject data = jsonObj.getJSONObject("Data");
        if (this.isHotSale == true) {
            mCartBtn.setVisibility(View.GONE);
            mShareBtn.setVisibility(View.VISIBLE);
        }
        //库存
        String status = data.getString("Stock");
        // Only the exact string "0" counts as sold out; any other value, such as "00", keeps buy
        // and cart enabled.
        if (!status.equals("0")) {
            mBuyBtn.setEnabled(true);
            mCartBtn.setEnabled(true);
            mBuyBtn.setBackgroundColor(getResources().getColor(R.color.btn_pink));
            mBuyBtn.setTextColor(Color.WHITE);
        } else {
            mBuyBtn.setEnabled(false);
            mCartBtn.setEnabled(false);
            mBuyBtn.setBackgroundColor(getResources().getColor(R.color.page_gray));
            mBuyBtn.setText(getString(R.string.app_product_soldout));
            mBuyBtn.setTextColor(Color.BLACK);

        }
        if ((this.isHotSale == true) && !data.getBoolean("IsCanBuy")) {
            mBuyBtn.setEnabled(false);
            mBuyBtn.setBackgroundColor(getResources().getColor(R.color.page_gray));
            mBuyBtn.setText("马上开抢");
        }
        // Runs after the IsCanBuy check, so when both hold, this text wins; the buttonMessage
        // extra is used if it is not empty.
        if ((this.isHotSale == true) && !isStartBuy) {
            mBuyBtn.setEnabled(false);
            mBuyBtn.setBackgroundColor(getResources().getColor(R.color.page_gray));
            mBuyBtn.setTextColor(Color.BLACK);
            if (!TextUtils.isEmpty(getIntent().getExtras().getString("buttonMessage", ""))) {
                mBuyBtn.setText(getIntent().getExtras().getString("buttonMessage", ""));
            } else {
                mBuyBtn.setText("即将开抢");
            }
        }
        // IsAdded 0 means the product has not been added, so the add button replaces share; this
        // block only runs outside hot sales.
        int isAdded = data.getIntValue("IsAdded");
        if (!isHotSale) {
            if (isAdded == 0) {
                mShareBtn.setVisibility(View.GONE);
                mAddBtn.setVisibility(View.VISIBLE);
                addGood = true;//该商品未加推过
                mCartBtn.setVisibility(View.VISIBLE);
            } else {
                mShareBtn.setVisibility(View.VISIBLE);
                mAddBtn.setVisibility(View.GONE);
                addGood = false;//该商品加推过
                mCartBtn.setVisibility(View.VISIBLE);
            }
        }
        // orderType alone decides cart visibility here, overriding earlier steps. For example, a
        // hot sale with orderType 0 hides cart at the top and shows it again.
        if (orderType == 5) {
            mCartBtn.setVisibility(View.GONE);
        } else {
            mCartBtn.setVisibility(View.VISIBLE);
        }
        // Applied last, so it overrides the IsAdded choice.
        if (mShowLoginAD) {
            mShareBtn.setVisibility(View.VISIBLE);
            mAddBtn.setVisibility(View.GONE);
        }
        mShareBtn.setOnClickListener(this);
        mAddBtn.setOnClickListener(this);
        mCartBtn.setOnClickListener(this);
        mBuyBtn.setOnClickListener(this);
        mTocartBtn.setOnClickListener(this);

    }

    /**
     * Maps ACTIVITY_TYPE to productfrom: "4" gives qgactive, "5" gives bkactive, and "2" or any
     * other value gives ztactive. So productfrom is always sent.
     */
    private void runProductByID(JSONObject json) {
        int AID = json.getIntValue("activityId");
        String ACTIVITY_TYPE = json.getString("ACTIVITY_TYPE");
        String id = json.getString("id");
        String from = "";
        if (ACTIVITY_TYPE.equals("4")) {
            from = "qgactive";
        } else if (ACTIVITY_TYPE.equals("2")) {
            from = "ztactive";
        } else if (ACTIVITY_TYPE.equals("5")) {
            from = "bkactive";
        } else {
            from = "ztactive";
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", id);
        requestParams.put("shareid", "0");
        if (from != null && !"".equals(from)) {
            requestParams.put("productfrom", from);
        }
        // fromid is sent only for a positive activity id; the default of 0 leaves it out.
        if (AID > 0)
            requestParams.put("fromid", AID);

        HttpHelper.loadHttpData("/ProductServer/Product/GetProductById", requestParams, new BaseResponseHandler() {
            @Override
            public void onFailure(int code, String data) {
                super.onFailure(code, data);
                HttpHelper.httpFailure(RoamGoodsDetailActivity2.this, code, data);

                // The error view holds the skipbt retry button wired in setupViews.
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
            }

            @Override
            public void onSuccess(int code, final String response) {
                // If isSuccess rejects the response, nothing here changes the view state or the
                // buttons.
                if (HttpHelper.isSuccess(RoamGoodsDetailActivity2.this, response, true)) {
                    // Must be stored before initActionBtn, which parses this field rather than the
                    // parameter.
                    mResponseString = response;
                    mHeaderFragment.handleGetProductInfo(response);
                    mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    initActionBtn();

                    // The listener captures this response, so every drag parses it again for the
                    // footer; a later reload installs a new listener.
                    mDraglayout.setNextPageListener(new DragDetailsLayout.ShowNextPageNotifier() {
                        @Override
                        public void onDragNext() {
                            if (!TextUtils.isEmpty(response)) {
                                mFooterFragment.setupViews(JSON.parseObject(response));
                            }
                        }
                    });


                }
            }
        });
    }

    private void setupValue() {

    }

    private void setupViews() {
        Intent intent = getIntent();
        // With no intent there are no extras to read, so the activity closes at once.
        if (null == intent) {
            finish();
            return;
        }
        mIntentJson = new JSONObject();

        // Read before ACTIVITY_TYPE because type "5" below can turn it on.
        this.isHotSale = intent.getExtras().getBoolean("isHotSale");
        mIntentJson.put("isHotSale", isHotSale);
        this.isStartBuy = intent.getExtras().getBoolean("isStartBuy", true);
        mIntentJson.put("isStartBuy", isStartBuy);
        this.activityId = intent.getIntExtra("activityId", 0);
        mIntentJson.put("activityId", activityId);

        this.ACTIVITY_TYPE = intent.getExtras().getString("ACTIVITY_TYPE", "");
        mIntentJson.put("ACTIVITY_TYPE", ACTIVITY_TYPE);
        // Runs after isHotSale has been put into mIntentJson, so the fragments still see the
        // extra's original value.
        if (ACTIVITY_TYPE.equals("5")) {
            this.isHotSale = true;
        }
        actid = intent.getIntExtra("activityId", 0);
        mIntentJson.put("actid", actid);

        orderStyleid = intent.getIntExtra("orderStyleid", 0);
        mIntentJson.put("orderStyleid", orderStyleid);

        orderType = intent.getIntExtra("orderType", 0);
        mIntentJson.put("orderType", orderType);
        if (intent.getBooleanExtra("show_login_ad", false)) {
            mShowLoginAD = true;
        }
        this.id = intent.getExtras().getString("id", "");
        mIntentJson.put("id", id);

        mHelper = SharedPreferencesHelper.getInstance(this);
        storeId = mHelper.getStringValue("storeid");
        mIntentJson.put("storeId", storeId);

        mobile = Base64Util.decodeStr(mHelper.getStringValue(" username"));
        mIntentJson.put("mobile", mobile);

        //重新加载skipbt
        mMultiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.skipbt).setOnClickListener(this);

        // Both fragments get the same bundle, so they read identical intent values.
        Bundle bundle = new Bundle();
        bundle.putString("IntentJson", mIntentJson.toString());

        mHeaderFragment = new GoodsDetailHeaderFragment();
        mHeaderFragment.setArguments(bundle);
        mFooterFragment = new GoodsDetailFooterFragment();
        mFooterFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.detail_container, mHeaderFragment)
                .add(R.id.footer_container, mFooterFragment).commit();

        // Starts the first load only after the fragments exist, because the success callback calls
        // mHeaderFragment.
        runProductByID(mIntentJson);


    }

    /**
     * 显示提示框
     *
     * @param msgId
     */

    private void showTip(int msgId) {
        // Relies on mContext, which onCreate assigns before any click can occur. Confirming opens
        // LoginActivity and leaves this screen on the back stack.
        final CommonTipDialog dialog = new CommonTipDialog(mContext);
        dialog.setPositiveBtnStr(mContext.getString(R.string.app_goto_login));

        dialog.setNegativeBtnStr(mContext.getString(R.string.app_cancel));

        dialog.setContainHeadVisi(View.GONE);
        dialog.setOneContentViewVisi(View.VISIBLE);
        dialog.setOneContentViewText(mContext.getString(msgId));
        dialog.setPositiveBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent it = new Intent(RoamGoodsDetailActivity2.this,
                        LoginActivity.class);
                startActivity(it);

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

    Handler handler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message message) {
            // The progress dialog is dismissed for every message, whatever its code.
            ProgressDialogOperate.dismissProgressDialog();
            JSONObject json = null;
            try {
                if (message.obj != null) {
                    json = JSON.parseObject(message.obj.toString());
                    // Steps into Data only when it is not the text "null" and is longer than five
                    // characters. For example, Data "{}" has length 2, so the top-level object is
                    // kept and case 125 reads its Message.
                    if (!json.getString("Data").equals("null") && json.getString("Data").length() > 5) {
                        json = json.getJSONObject("Data");
                    }

                }
                switch (message.what) {

                    case 125:
                        String msg = json.getString("Message");
                        Toast.makeText(RoamGoodsDetailActivity2.this, msg, Toast.LENGTH_SHORT).show();

                        break;
                    // Records a successful add and swaps the add button for share, so a later back
                    // returns add_goods_id.
                    case 217:
                        addGoodRet = true;
                        mShareBtn.setVisibility(View.VISIBLE);//分享
                        mAddBtn.setVisibility(View.GONE);
                        break;
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    public void onBackPressed() {

        // The branches are exclusive. With addGood true but addGoodRet false, no result is set
        // here; otherwise the else branch sets an empty RESULT_OK.
        if (getIntent().getBooleanExtra("isFromMyShop", false) && addPraiseSuc) {
            com.chinamobile.hejushushang.activity.MyShopFragment.setRefreshGoods();
            addPraiseSuc = false;
        } else if (addGood) {
            if (addGoodRet) {
                Intent intent = new Intent();
                intent.putExtra("add_goods_id", id);
                setResult(RESULT_OK, intent);
            }
        } else {
            setResult(RESULT_OK, new Intent());
        }

        // Set after the branches above, so it replaces any result they set.
        if (mShowLoginAD) {
            Intent intent = new Intent();
            intent.putExtra("show_login_ad", true);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.skipbt:
                // Shows loading and then re-sends the same mIntentJson, so a retry requests
                // exactly what the first load did.
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                runProductByID(mIntentJson);
                break;
            case R.id.detail_back:
                // Mirrors onBackPressed without the show_login_ad result, then finishes.
                if (getIntent().getBooleanExtra("FromMyShop", false) && addPraiseSuc) {
                    com.chinamobile.hejushushang.activity.MyShopFragment.setRefreshGoods();
                    addPraiseSuc = false;
                } else if (addGood) {
                    if (addGoodRet) {
                        Intent intent = new Intent();
                        intent.putExtra("add_goods_id", id);
                        setResult(RESULT_OK, intent);
                    }
                } else {
                    setResult(RESULT_OK, new Intent());
                }
                this.finish();
                break;
            case R.id.iv_cart://进购物车
                showTip(R.string.app_login_no_use_function);
                break;
            case R.id.iv_share:
                // Needs a stored successful response; it parses Data from mResponseString.
                JSONObject data = JSON.parseObject(mResponseString).getJSONObject("Data");
                ShareSdkUtils.onShareGoodsNew(this, data);
                break;

            case R.id.iv_add_goods://加入货架
            case R.id.btn_cart://加入购物车
                //dialog提示要登录
                showTip(R.string.app_login_no_use_function);
                break;

            case R.id.btn_buy: //直接购买
                showTip(R.string.app_login_no_use_function);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bind must come before setupViews, which uses mMultiStateView. setToolbarCart comes after
        // it because mShowLoginAD is only set there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roam_goods_detail_2);
        ButterKnife.bind(this);
        mContext = this;

        setupViews();
        setToolbarCart(getString(R.string.app_roam_goods_details), mShowLoginAD);
    }

    @Override
    protected void onDestroy() {
        // Clears the bound fields before the base class tears down the activity.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}

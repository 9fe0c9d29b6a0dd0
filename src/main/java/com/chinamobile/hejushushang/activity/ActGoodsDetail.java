/*
 * Shows one product's detail page. It gathers launch extras and stored user data into a JSON
 * object, hands that to a header fragment and a footer fragment, and loads the product through
 * GetProductByIdTask. The task reports back through handler, whose message 122 stores the raw
 * reply, fills the header and calls initActionBtn to set up the bottom buttons. The footer is
 * filled only when the user drags to the next page. The share, cart and buy clicks re-parse the
 * stored reply, so they depend on a load having succeeded. onBackPressed turns the shelf state
 * into an activity result for the caller.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zenrario.okhttp.BaseResponseHandler;
import com.zenrario.okhttp.RequestParams;
import com.baidu.mobstat.StatService;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.http.HttpHelper;
import com.chinamobile.hejushushang.share.ShareSdkUtils;
import com.chinamobile.hejushushang.task.GetProductByIdTask;
import com.chinamobile.hejushushang.util.Base64Util;
import com.chinamobile.hejushushang.util.ChooseInfoDialog;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.chinamobile.hejushushang.widget.DragDetailsLayout;
import com.chinamobile.hejushushang.widget.DragDetailsLayout.ShowNextPageNotifier;
import com.chinamobile.hejushushang.widget.MultiStateView;

public class ActGoodsDetail extends BaseActivity
        implements
            View.OnClickListener {
    private final String TAG = "ActGoodsDetail";
    @Bind(R.id.tv_top_title)
    TextView tvTopTitle;
    @Bind(R.id.iv_add_goods)
    ImageView mAddBtn;// "加入收货架"
    @Bind(R.id.iv_share)
    ImageView mShareBtn;// 分享
    @Bind(R.id.iv_cart)
    ImageView mTocartBtn;// 去购物车结算
    @Bind(R.id.btn_cart)
    Button mCartBtn;// "加入购物车"
    @Bind(R.id.btn_buy)
    Button mBuyBtn;// "立即购买(免费领取|秒杀|即将开始)"

    @Bind(R.id.draglayout)
    DragDetailsLayout mDraglayout;
    @Bind(R.id.multi_state_view)
    MultiStateView mMultiStateView;

    GoodsDetailFooterFragment mFooterFragment;
    GoodsDetailHeaderFragment mHeaderFragment;

    private String jqid = "";// JQZID OR NULL
    private String JgName = null;// 监管人姓名
    private String JgPhone = null;// 监管人电话
    /**
     * Read from the same activityId extra as activityId, and passed to the purchase dialog as an
     * order parameter.
     */
    private int actid = 0;// 活动Id 正式活动需要传此参数
    private String storeId;
    private int orderStyleid = 0;
    private int orderType = 0;
    private int activityId;// 活动Id 促销活动需要传此参数
    private String ACTIVITY_TYPE = "";
    private String id;
    private String mobile;

    /**
     * Built once in setupViews and reused for every retry. runProductByID reads its keys back, and
     * both fragments receive it as text.
     */
    private JSONObject mIntentJson;

    private boolean addPraiseSuc = false;
    private Boolean isHotSale = false;
    private Boolean isStartBuy = true;
    /**
     * Set true by initActionBtn when an ordinary product has IsAdded 0. It gates the add-to-shelf
     * click and decides which result onBackPressed sets.
     */
    private boolean addGood = false;
    // 添加一个标识,标记是否已加入我的货架
    boolean addGoodRet = false;

    // 是否是登录大屏
    private boolean mShowLoginAD = false;

    /**
     * 获取商品ByID
     */
    GetProductByIdTask mGetProductByIdTask = null;
    private SharedPreferencesHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goods_detail);
        ButterKnife.bind(this);
        mContext = this;
        initTitleBar();

        setupViews();
    }

    private void initTitleBar() {
        tvTopTitle.setText(R.string.aframework_goods_details);
        LinearLayout ivleft = (LinearLayout) findViewById(R.id.iv_title_left);
        ivleft.setOnClickListener(this);
        ivleft.setVisibility(View.VISIBLE);

    }

    /**
     * mIntentJson must be complete before the Bundle is built, because each fragment receives it
     * as a string at that point.
     */
    private void setupViews() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        mIntentJson = new JSONObject();

        isHotSale = intent.getExtras().getBoolean("isHotSale");
        mIntentJson.put("isHotSale", isHotSale);
        // isStartBuy defaults to true when the extra is absent, so only an explicit false marks a
        // sale as not yet started.
        isStartBuy = intent.getExtras().getBoolean("isStartBuy", true);
        mIntentJson.put("isStartBuy", isStartBuy);
        activityId = intent.getIntExtra("activityId", 0);
        mIntentJson.put("activityId", activityId);
        ACTIVITY_TYPE = intent.getExtras().getString("ACTIVITY_TYPE", "");
        mIntentJson.put("ACTIVITY_TYPE", ACTIVITY_TYPE);
        actid = intent.getIntExtra("activityId", 0);
        mIntentJson.put("actid", actid);
        orderStyleid = intent.getIntExtra("orderStyleid", 0);
        mIntentJson.put("orderStyleid", orderStyleid);
        orderType = intent.getIntExtra("orderType", 0);
        mIntentJson.put("orderType", orderType);

        // 活动类型5按秒杀处理
        if (ACTIVITY_TYPE.equals("5")) {
            // isHotSale is forced after it was stored, so mIntentJson still holds the extra's
            // value while this activity's own checks use true.
            isHotSale = true;
        }

        // 是否是登录大屏进入的
        if (intent.getBooleanExtra("show_login_ad", false)) {
            mShowLoginAD = true;
        }

        // Defaults to "" when the extra is absent.
        id = intent.getExtras().getString("id", "");
        mIntentJson.put("id", id);

        mHelper = SharedPreferencesHelper.getInstance(this);
        storeId = mHelper.getStringValue("storeid");
        mIntentJson.put("storeId", storeId);
        String phoneStr = mHelper.getStringValue(" username");
        // mobile is the stored value passed through Base64Util.decodeStr. It is only sent on to
        // the dialog for hot-sale purchases.
        mobile = Base64Util.decodeStr(phoneStr);
        mIntentJson.put("mobile", mobile);

        // 1: 错误页
        mMultiStateView.getView(1)
                .findViewById(R.id.btn_retry).setOnClickListener(this);

        // One Bundle is shared by both fragments, so the header and the footer see the same
        // IntentJson text.
        Bundle args = new Bundle();
        args.putString("IntentJson", mIntentJson.toString());
        mHeaderFragment = new GoodsDetailHeaderFragment();
        mHeaderFragment.setArguments(args);
        mFooterFragment = new GoodsDetailFooterFragment();
        mFooterFragment.setArguments(args);
        this.getSupportFragmentManager().beginTransaction()
                .add(R.id.header_container, mHeaderFragment)
                .add(R.id.footer_container, mFooterFragment).commit();

        // Starts the first load. No product data reaches the page until handler receives message
        // 122.
        runProductByID(mIntentJson);

    }

    private void setupValue() {

    }

    // 此页面即需要支持商城的正常的场景，也需要秒杀的场景
    private void runProductByID(JSONObject paramJson) {
        // Reads from paramJson rather than the fields, so a retry uses exactly the values stored
        // in setupViews.
        int activityId = paramJson.getIntValue("activityId");
        String ACTIVITY_TYPE = paramJson.getString("ACTIVITY_TYPE");
        String id = paramJson.getString("id");

        String actType = "0";
        // Maps ACTIVITY_TYPE to the activity flag sent with the request. "4" gives qgactive, "5"
        // gives bkactive, and "2" or any other value gives ztactive, so the initial "0" is always
        // replaced.
        if (ACTIVITY_TYPE.equals("4"))
            actType = "qgactive";
        else if (ACTIVITY_TYPE.equals("2"))
            actType = "ztactive";
        else
            actType = ACTIVITY_TYPE.equals("5") ? "bkactive" : "ztactive";

        // A new task is created on every call, retries included. handler sets mGetProductByIdTask
        // back to null when a success or failure reply arrives.
        mGetProductByIdTask = new GetProductByIdTask(mContext, handler);

        // With activityId 0 or less, the flag and ID slots are null. For example, id "88",
        // ACTIVITY_TYPE "4" and activityId 12 send {"88", "0", "qgactive", "12"}.
        if (activityId > 0) {
            String[] arrStrings = {id, "0", actType, activityId + ""};
            // 商品Id 交易类型(1商品,0普通) 禁润活动标志 禁润活动ID
            mGetProductByIdTask.execute(arrStrings);
        } else {
            String[] arrStrings = {id, "0", null, null};
            // 商品Id 交易类型(1商品,0普通) 禁润活动标志 禁润活动ID
            mGetProductByIdTask.execute(arrStrings);
        }
    }

    /**
     * Raw text of the last successful product reply (message 122). It is null until then, and the
     * share, cart and buy clicks parse it on each click.
     */
    String mResponseString;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left :
                finish();
                break;
            case R.id.iv_share :
                // Shares the Data object of the stored reply, so message 122 must have arrived
                // first.
                JSONObject resultJson = JSON.parseObject(mResponseString);
                JSONObject dataJson = resultJson.getJSONObject("Data");
                ShareSdkUtils.onShareGoodsNew(ActGoodsDetail.this, dataJson);
                break;
            case R.id.iv_add_goods :
                // Only acts while the product is not on the shelf (IsAdded was 0). This path sets
                // addGoodRet on success, as message 217 does.
                if (addGood) {
                    // Sends only this product's id as productIds.
                    RequestParams params = new RequestParams();
                    params.put("productIds", id);
                    HttpHelper.loadHttpData(
                            "/ProductServer/Product/AddProducts", params,
                            new BaseResponseHandler() {
                                @Override
                                public void onFailure(int errorNo, String obj) {
                                    super.onFailure(errorNo, obj);
                                    // The failure body is parsed as JSON and its Message field is
                                    // shown.
                                    JSONObject json = JSON.parseObject(obj);
                                    Toast.makeText(ActGoodsDetail.this,
                                                   json.getString("Message"),
                                                   Toast.LENGTH_SHORT).show();
                                }
                                @Override
                                public void onSuccess(int statusCode,
                                        String Content) {
                                    // isSuccess2 judges the body. The MyShopFragment refresh flag
                                    // and addGoodRet are set before the view check, so both take
                                    // effect even if this page has already been left.
                                    if (HttpHelper.isSuccess2(ActGoodsDetail.this,
                                                   Content, true)) {
                                        MyShopFragment.setRefreshGoods();
                                        addGoodRet = true;
                                        // The views are unbound once the page is left.
                                        if (mShareBtn == null) {
                                            return;
                                        }
                                        mShareBtn.setVisibility(View.VISIBLE);
                                        mAddBtn.setVisibility(View.GONE);
                                        JSONObject json = JSON
                                                .parseObject(Content);
                                        Toast.makeText(ActGoodsDetail.this,
                                                       json.getString("Message"),
                                                       Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }
                            });
                }
                break;
            case R.id.iv_cart :
                // 去购物车结算
                Intent i = new Intent(mContext, ShoppingCart.class);
                startActivity(i);
                break;
            case R.id.btn_cart :
                // 加入购物车
                HexiaobaoFragmentNew.setRefreshShoppingCar();
                CategoryFragment.setRefreshShoppingCar();
                MyShopFragment.setRefreshShoppingCar();
            case R.id.btn_buy :
                // 立即购买
                try {
                    // Re-parses the stored reply. Any parse or null error is caught below and only
                    // logged, so the click then has no visible effect.
                    JSONObject resultJson1 = JSON.parseObject(mResponseString);
                    JSONObject dataJson1 = resultJson1.getJSONObject("Data");
                    // Stock is compared as text, so only the exact string "0" counts as sold out.
                    // A missing Stock field throws and ends in the catch below.
                    if (dataJson1 != null
                            && !dataJson1.getString("Stock").equals("0")) {
                        TextView button = (TextView) v;
                        final ChooseInfoDialog dialog = new ChooseInfoDialog(this, handler,
                                button.getText().toString(), storeId,
                                dataJson1.toString(), isHotSale,
                                addGood==true && addGoodRet ==false?true:false);
                        if (isHotSale) {// 秒杀商品需传活动参数
                            dialog.setActivityParam(activityId, mobile);
                        }
                        dialog.setOrderParams(orderType, actid, orderStyleid);

                        Window window = dialog.getWindow();
                        window.setGravity(Gravity.BOTTOM);
                        // 设置显示动画
                        window.setWindowAnimations(R.style.main_menu_animstyle);

                        dialog.show();

                        // After show(), the dialog window's width is set to the full display
                        // width, for example 1080 pixels on a screen 1080 pixels wide.
                        Display d = this.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
                        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
                        p.width = (int) (d.getWidth());
                        dialog.getWindow().setAttributes(p); // 设置生效
                    } else {
                        // 对库存的判断
                        if (dataJson1 != null) {
                            Toast.makeText(this,
                                           getString(R.string.aframework_good_out_of_stock),
                                           Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_retry :
                // 3: 加载中
                mMultiStateView.setViewState(3);
                // Retries with the same mIntentJson built in setupViews.
                runProductByID(mIntentJson);
                break;

            default :
                break;
        }

    }

    /**
     * Every message first closes the progress dialog. Processing then stops if onDestroy has
     * unbound the views, which leaves mMultiStateView null.
     */
    Handler handler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            JSONObject dataObj = null;
            ProgressDialogOperate.dismissProgressDialog();
            if (mMultiStateView == null) {
                return;
            }
            try {
                if (msg.obj != null) {
                    JSONObject responseJsonObject = JSON.parseObject(msg.obj
                            .toString());
                    dataObj = responseJsonObject;
                    // dataObj starts as the whole reply and narrows to Data only when Data is
                    // neither the text "null" nor 5 characters or shorter. For example, Data "{}"
                    // keeps the whole reply, so message 125 then reads Message from the top level.
                    if (!responseJsonObject.getString("Data").equals("null")
                            && responseJsonObject.getString("Data").length() > 5) {
                        dataObj = responseJsonObject.getJSONObject("Data");
                    }
                }
                // Codes 0 and 123 both show the error state with its retry button. Codes not
                // listed here change nothing.
                switch (msg.what) {
                    case 0 :
                        mGetProductByIdTask = null;
                        mMultiStateView.setViewState(1);
                        Toast.makeText(mContext,
                                       getString(R.string.aframework_goods_obtaining_failure),
                                       Toast.LENGTH_SHORT).show();
                        break;
                    case 122 :// 获取商品详情成功
                        mGetProductByIdTask = null;
                        final String responseString = msg.obj.toString();
                        mResponseString = responseString;
                        // The header receives the raw reply text now, while the footer waits for
                        // the drag set up below.
                        mHeaderFragment.handleGetProductInfo(responseString);

                        // initActionBtn must run after mResponseString is set above, because it
                        // parses that field.
                        mMultiStateView.setViewState(0);
                        initActionBtn();
                        // The listener keeps this reply and re-parses it to set up the footer
                        // whenever the layout reports a drag to the next page.
                        mDraglayout.setNextPageListener(new ShowNextPageNotifier() {
                            @Override
                            public void onDragNext() {
                                if (!TextUtils.isEmpty(responseString)) {
                                    mFooterFragment
                                            .setupViews(JSON
                                                    .parseObject(responseString));
                                }
                            }
                        });
                        break;
                    case 125 :
                        Toast.makeText(ActGoodsDetail.this,
                                       dataObj.getString("Message"),
                                       Toast.LENGTH_SHORT).show();
                        break;
                    case 123 :
                        // 获取商品详情失败
                        mGetProductByIdTask = null;
                        mMultiStateView.setViewState(1);
                        Toast.makeText(mContext,
                                       getString(R.string.aframework_goods_obtaining_failure),
                                       Toast.LENGTH_SHORT).show();
                        break;
                    case 217 :// 加入货架
                        // Same outcome as a successful add-to-shelf click: the share icon replaces
                        // the add icon.
                        addGoodRet = true;
                        mShareBtn.setVisibility(View.VISIBLE);
                        mAddBtn.setVisibility(View.GONE);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 处理button 文字和 enable
     */
    final void initActionBtn() {

        // Later checks override earlier ones, so their order decides the final look: stock first,
        // then IsCanBuy, then the not-started case, then shelf state, orderType and the login-ad
        // flag. For example, a hot-sale product with Stock "3", IsCanBuy false and isStartBuy
        // false ends up disabled with black text, labelled with the buttonMessage extra or "即将开抢".
        JSONObject resultJson = JSON.parseObject(mResponseString);
        JSONObject dataJson = resultJson.getJSONObject("Data");
        if (isHotSale) {// 秒杀于正式商城不同支持展示
            mCartBtn.setVisibility(View.GONE);
            mShareBtn.setVisibility(View.VISIBLE);
        }
        // 库存首先判断
        if (dataJson.getString("Stock").equals("0")) {
            mBuyBtn.setEnabled(false);
            mCartBtn.setEnabled(false);
            mBuyBtn.setBackgroundColor(getResources()
                    .getColor(R.color.aframework_store_cart_btn_click));
            mBuyBtn.setText(getString(R.string.aframework_store_cart_pro_empty));
            mBuyBtn.setTextColor(Color.BLACK);
        } else {
            mBuyBtn.setEnabled(true);
            mCartBtn.setEnabled(true);
            mBuyBtn.setBackgroundColor(getResources()
                    .getColor(R.color.aframework_mobile_hall_third_title_blue));
            mBuyBtn.setTextColor(Color.WHITE);
        }

        if (isHotSale && !dataJson.getBoolean("IsCanBuy")) {
            mBuyBtn.setEnabled(false);
            mBuyBtn.setBackgroundColor(getResources()
                    .getColor(R.color.aframework_store_cart_btn_click));
            mBuyBtn.setText("马上开抢");
        }

        // 是否活动尚未开始
        if (isHotSale && !isStartBuy) {
            mBuyBtn.setEnabled(false);
            mBuyBtn.setBackgroundColor(getResources()
                    .getColor(R.color.aframework_store_cart_btn_click));
            mBuyBtn.setTextColor(Color.BLACK);
            // 有传入按钮文字则直接使用
            if (!TextUtils.isEmpty(getIntent().getExtras().getString("buttonMessage",
                                                                     ""))) {
                mBuyBtn.setText(getIntent().getExtras()
                        .getString("buttonMessage", ""));
            } else {// 否则取默认
                mBuyBtn.setText("即将开抢");
            }
        }

        // 是否已加入货架
        int isAdded = dataJson.getIntValue("IsAdded");

        // Shelf state matters only for ordinary products. IsAdded 0, which is also what a missing
        // field yields through getIntValue, shows the add icon and sets addGood; any other value
        // shows the share icon. Hot-sale products keep the share icon set above.
        if (!isHotSale)// 是普通商品
        {
            if (isAdded == 0) {
                mShareBtn.setVisibility(View.GONE);
                mAddBtn.setVisibility(View.VISIBLE);
                addGood = true;

                mCartBtn.setVisibility(View.VISIBLE);

            } else {
                mShareBtn.setVisibility(View.VISIBLE);
                mAddBtn.setVisibility(View.GONE);
                addGood = false;

                mCartBtn.setVisibility(View.VISIBLE);
            }
        }

        // orderType 5 hides the cart button. Any other value shows it, which also undoes the
        // hiding done above for hot-sale products.
        if (orderType == 5) {
            mCartBtn.setVisibility(View.GONE);
        } else {
            mCartBtn.setVisibility(View.VISIBLE);
        }

        // A page opened from the login screen always offers share instead of add, whatever the
        // shelf state.
        if (mShowLoginAD) {
            mShareBtn.setVisibility(View.VISIBLE);
            mAddBtn.setVisibility(View.GONE);
        }

        // These five listeners are attached only here, so these buttons do nothing until a product
        // has loaded.
        mShareBtn.setOnClickListener(this);
        mAddBtn.setOnClickListener(this);
        mCartBtn.setOnClickListener(this);
        mBuyBtn.setOnClickListener(this);
        mTocartBtn.setOnClickListener(this);
    }
    @Override
    protected void onDestroy() {
        // Queued messages are dropped before the views are unbound. A reply posted later still
        // finds mMultiStateView null and returns.
        handler.removeCallbacksAndMessages(null);
        ButterKnife.unbind(this);
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        StatService.onPause(mContext);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(mContext);
        super.onResume();
    }
    
    @Override
    public void onBackPressed() {
        // Each setResult replaces the previous one, so the login-ad result below overrides any
        // result set here. A product added during this visit gives RESULT_OK with add_goods_id. A
        // product still off the shelf and not added sets no result. A product already on the
        // shelf, or a hot-sale product, gives RESULT_OK with no extras.
        if (getIntent().getBooleanExtra("isFromMyShop", false) && addPraiseSuc) {
            MyShopFragment.setRefreshGoods();
            addPraiseSuc = false;
        } else {// 设置返回自定义标志，通知商品列表页面更新
            if(addGood){
                if(addGoodRet){
                    Intent looksIntent = new Intent();
                    looksIntent.putExtra("add_goods_id", id);
                    setResult(RESULT_OK, looksIntent);
                }
            }else{
                Intent looksIntent = new Intent();
                setResult(RESULT_OK, looksIntent);
            }
        }
        
        if (mShowLoginAD) {
            Intent intent = new Intent();
            intent.putExtra("show_login_ad", true);
            setResult(RESULT_OK, intent);
        }

        // Called last, so the result chosen above is in place when the activity finishes.
        super.onBackPressed();
    }
}

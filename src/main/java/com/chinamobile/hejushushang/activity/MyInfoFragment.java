/*
 * Builds a personal-center screen: a header with the shop name and logo from the "myshop"
 * preference JSON, buy and sell entries, and a grid whose item positions open other screens.
 * onCreateView sets mContext, and then calls initView, initEvent and initValue in that order.
 * initView attaches MyInfoAdapter to a grid taken from a PullToRefreshGridView with pulling turned
 * off, initEvent wires every click, and initValue fills the header. The back button toggles the
 * pane of ActMain's static ResideLayout. The grid's click switch works on positions, so it has to
 * change whenever the adapter's item order changes.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.hejushushang.HeXiaoBaoApplication;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.adapter.MyInfoAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.chinamobile.hejushushang.util.Base64Util;
import com.chinamobile.hejushushang.util.Contents;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.chinamobile.hejushushang.widget.CircleImageViewNew;
import com.chinamobile.hejushushang.widget.ResideLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class MyInfoFragment extends BaseFragment {

    private static final String TAG = "MyInfoFragment2";
    private ImageButton back_btn;
    private CircleImageViewNew iv_header;
    private TextView tv_shopname;

    private LinearLayout ll_buy;
    private LinearLayout ll_sell;

    private PullToRefreshGridView gv_pull;
    private GridView mGridView;

    private MyInfoAdapter mAdapter;

    private boolean TAG_VISIBLE = false;

    /**
     * 界面取消
     */
    private void destroyValue() {
    }


    /**
     * 获取订单比例数值（去掉%）
     *
     */
    final String getSalesOrderForNew(JSONObject jsonobj) {
        String order_value = "0.0";
        try {
            order_value = jsonobj.getString("myorderrate");
            if (order_value.contains("%"))
                order_value = order_value.substring(0, order_value.indexOf("%")).trim();
            else
                order_value = order_value.trim();
        } catch (JSONException e) {
            e.toString();
        }
        return order_value;
    }


    /**
     * 设置事件
     */
    private void initEvent() {

        // Read once, when the listeners are set; if ActMain.mResideLayout is still null at that
        // moment, the button keeps doing nothing.
        final ResideLayout mResideLayout = ActMain.mResideLayout;
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mResideLayout != null) {
                    // Toggles the pane: closes it when open, opens it otherwise.
                    if (mResideLayout.isOpen())
                        mResideLayout.closePane();
                    else
                        mResideLayout.openPane();
                }
            }
        });

        iv_header.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EditShopActivity.class);
                startActivity(intent);
            }
        });

        ll_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, ActMyBuy.class));
            }
        });

        ll_sell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, ActMySell.class));
            }
        });


        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 8 each open a screen; position 9 and any higher position do
                // nothing.
                switch (position) {
                    case 9:
                        break;
                    case 8:
                        // Later cases assign this same variable because the whole switch body is
                        // one scope; declaring it again in another case would not compile.
                        Intent intent = new Intent(MyInfoFragment.this.getActivity(), CustomerActivity.class);
                        startActivity(intent);
                        break;

                    case 7:
                        // Reads the "sales_json" preference and sends both the raw JSON and its
                        // order rate with "%" removed to SaleActivity; if the stored text is not
                        // valid JSON, nothing opens.
                        SharedPreferencesHelper saleSpHelper = SharedPreferencesHelper.getInstance(getActivity());
                        JSONObject jsonobj = null;
                        try {
                            jsonobj = new JSONObject(saleSpHelper.getStringValue("sales_json"));
                            String order_value = getSalesOrderForNew(jsonobj);
                            intent = new Intent(getActivity(), SaleActivity.class);
                            intent.putExtra("sales_json", jsonobj.toString());
                            intent.putExtra("ordernum", order_value);
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.toString();
                        }
                        break;

                    case 6:
                        intent = new Intent(mContext, AddBankNumActivity.class);
                        startActivity(intent);
                        break;

                    case 4:
                        intent = new Intent(mContext, MySalesActivity.class);
                        startActivity(intent);
                        break;

                    case 0: // 充值
                        // The preference key is " username", leading space included; its
                        // Base64Util-decoded value is appended as the ftel parameter to
                        // Contents.url_yidong, and WebActivity opens with isMobile set to true.
                        String flt = Base64Util.decodeStr(SharedPreferencesHelper.getInstance(mContext)
                                .getStringValue(" username"));
                        String tarUrl = Contents.url_yidong + "ftel=" + flt;
                        intent = new Intent(mContext, WebActivity.class);
                        intent.putExtra("url", tarUrl);
                        intent.putExtra("isMobile", true);
                        startActivity(intent);
                        break;

                    case 1: // 我的卡
                        intent = new Intent(mContext, MyCardActivity.class);
                        startActivity(intent);
                        break;
                    case 5: // 地址管理
                        Intent intent2 = new Intent(mContext, ManageAddressActivity.class);
                        startActivity(intent2);
                        break;
                    case 3: // 福利列表
                        Intent intent3 = new Intent(mContext, MyfuliActivity.class);
                        startActivity(intent3);
                        break;
                    case 2:
                        intent = new Intent(mContext, MyhedouActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    /**
     * 获取配置信息
     */
    private void initValue() {
        // Fills the header from the "myshop" JSON. A malformed value stops everything; a missing
        // storeLogo stops after the name is set, so the logo is not loaded.
        try {
            SharedPreferencesHelper preferencesHelper = SharedPreferencesHelper.getInstance(mContext);
            String value = preferencesHelper.getStringValue("myshop");
            JSONObject mJson = new JSONObject(value);

            tv_shopname.setText(mJson.getString("storeName"));
            String logo = mJson.getString("storeLogo");

            DisplayImageOptions options = HeXiaoBaoApplication.setOptions();
            // The logo URL is loaded by ImageLoader with the display options from the application
            // class.
            ImageLoader.getInstance().displayImage(logo, iv_header, options);

        } catch (JSONException e) {
            e.toString();
        }
    }

    /**
     * 初始化组件
     */
    private void initView(View rootView) {
        back_btn = (ImageButton) rootView.findViewById(R.id.back_btn);

        iv_header = (CircleImageViewNew) rootView.findViewById(R.id.iv_header);
        tv_shopname = (TextView) rootView.findViewById(R.id.tv_shopname);

        ll_buy = (LinearLayout) rootView.findViewById(R.id.ll_buy);
        ll_sell = (LinearLayout) rootView.findViewById(R.id.ll_sell);

        gv_pull = (PullToRefreshGridView) rootView.findViewById(R.id.gv_pull);
        // Pulling is turned off, so the wrapper only hosts the grid.
        gv_pull.setMode(PullToRefreshBase.Mode.DISABLED);

        mGridView = gv_pull.getRefreshableView();
        mAdapter = new MyInfoAdapter(mContext);
        mGridView.setAdapter(mAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set before initView, because MyInfoAdapter is built with mContext.
        mContext = getActivity();
        // Inflated with no parent, so any layout params on the root are ignored; this is why
        // InflateParams is suppressed on the class.
        View rootView = inflater.inflate(R.layout.fragment_personcenter_f, null);
        initView(rootView);
        initEvent();
        initValue();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyValue();
    }

}

/*
 * Shows a small dropdown of goods sort options (default, sales, price, newest, category) and
 * reports the user's choice to a Handler. The constructor inflates and sizes the popup and then
 * finds the option views, in that order, and highlights the option whose string resource matches
 * the `showtype` it was given. A click on an option sends an empty message to the handler, and
 * only its `what` code tells the options apart. Four options also close the popup and recolor the
 * two caller-owned labels, but the category option leaves the popup open and recolors entries
 * inside the popup instead.
 */
package com.chinamobile.hejushushang.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.util.VpAux;

public class GoodsRightDropdownMenuWindow extends PopupWindow implements View.OnClickListener {
    private Context mContext;

    //代表：默认、销量、价格、上新、分类
    private TextView tv_preference_def;
    private TextView tv_preference_sales;
    private TextView tv_preference_price;
    private TextView tv_preference_addtime;
    private TextView tv_preference_type;


    private LinearLayout mlinearLayout;
    private Handler mhandler;
    /**
     * Compared case-insensitively with the filter string resources to pick the option that starts
     * highlighted; null or no match leaves every option in its layout color.
     */
    private String mcurshow;

    /**
     * Both labels belong to the calling screen; a sort choice turns this one blue and
     * `mtv_myshop_all` gray.
     */
    private TextView mtv_preference;
    private TextView mtv_myshop_all;

    private int text_blue;
    private int text_gray;

    public GoodsRightDropdownMenuWindow(Context context, Handler handler, String showtype, TextView tv_preference, TextView tv_myshop_all) {
        super(context);
        mContext = context;
        mcurshow = showtype;
        mhandler = handler;
        mtv_preference = tv_preference;
        mtv_myshop_all = tv_myshop_all;
        // `createLayout` must run before `initView`, since `initView` looks up its children in
        // `mlinearLayout`, which is inflated here.
        createLayout(context);
        initView();
    }

    private void createLayout(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        mlinearLayout = (LinearLayout) inflater.inflate(R.layout.view_preference_listpopwindow, null);
        // Focusable plus outside-touchable makes a tap outside the popup close it, and the
        // background set below lets that work on older platform versions.
        setFocusable(true);
        setOutsideTouchable(true);


        this.setContentView(mlinearLayout);
        // 设置弹出窗体的宽和高
        WindowManager wm = (WindowManager) mContext.getSystemService(Activity.WINDOW_SERVICE);

        // Integer arithmetic gives a quarter of the display width, e.g. 1080 px → 1080 * 2 / 8 =
        // 270 px; the height follows the content.
        this.setWidth(wm.getDefaultDisplay().getWidth() * 2 / 8);
        this.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    //该函数作废
    private void destoryImageBackGround() {
        VpAux.destroyView(
                mlinearLayout,
                tv_preference_def,
                tv_preference_sales,
                tv_preference_price,
                tv_preference_addtime,
                tv_preference_type,

                mtv_myshop_all,
                mtv_preference
        );
    }

    private void initView() {
        tv_preference_def = (TextView) mlinearLayout.findViewById(R.id.tv_preference_def);
        tv_preference_def.setOnClickListener(this);

        tv_preference_type = (TextView) mlinearLayout.findViewById(R.id.tv_preference_type);
        tv_preference_type.setOnClickListener(this);

        tv_preference_sales = (TextView) mlinearLayout.findViewById(R.id.tv_preference_sales);
        tv_preference_sales.setOnClickListener(this);

        tv_preference_price = (TextView) mlinearLayout.findViewById(R.id.tv_preference_price);
        tv_preference_price.setOnClickListener(this);

        tv_preference_addtime = (TextView) mlinearLayout.findViewById(R.id.tv_preference_addtime);
        tv_preference_addtime.setOnClickListener(this);
        // Loaded before the highlight block below and kept for `onClick`, which reuses both
        // colors.
        text_blue = mContext.getResources().getColor(R.color.text_blue);
        text_gray = mContext.getResources().getColor(R.color.text_gray);

        // The chain stops at the first match, so at most one option is highlighted.
        if (mcurshow != null) {
            if (mcurshow.equalsIgnoreCase(mContext.getString(R.string.goods_type_filter_def))) {
                tv_preference_def.setTextColor(text_blue);
            } else if (mcurshow.equalsIgnoreCase(mContext.getString(R.string.goods_type_filter_selecttype))) {
                tv_preference_type.setTextColor(text_blue);
            } else if (mcurshow.equalsIgnoreCase(mContext.getString(R.string.goods_type_filter_sales))) {
                tv_preference_sales.setTextColor(text_blue);
            } else if (mcurshow.equalsIgnoreCase(mContext.getString(R.string.goods_type_filter_price))) {
                tv_preference_price.setTextColor(text_blue);
            } else if (mcurshow.equalsIgnoreCase(mContext.getString(R.string.goods_type_filter_addtime))) {
                tv_preference_addtime.setTextColor(text_blue);
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Default, sales, price and newest all follow the same steps: close, mark the caller's
            // preference label active and its "all" label inactive, then post a distinct `what`
            // code (91, 115, 116, 117) for the handler to act on.
            case R.id.tv_preference_def:
                dismiss();
                mtv_preference.setTextColor(text_blue);
                mtv_myshop_all.setTextColor(text_gray);
                mhandler.sendEmptyMessage(91);
                break;

            // Unlike the other options, this one keeps the popup open and recolors only the
            // category and default entries inside it, leaving the caller's labels unchanged; the
            // handler receives code 107.
            case R.id.tv_preference_type:
                tv_preference_type.setTextColor(text_blue);
                tv_preference_def.setTextColor(text_gray);
                mhandler.sendEmptyMessage(107);
                break;


            case R.id.tv_preference_sales:
                dismiss();
                mtv_preference.setTextColor(text_blue);
                mtv_myshop_all.setTextColor(text_gray);
                mhandler.sendEmptyMessage(115);
                break;
            case R.id.tv_preference_price:
                dismiss();
                mtv_preference.setTextColor(text_blue);
                mtv_myshop_all.setTextColor(text_gray);
                mhandler.sendEmptyMessage(116);
                break;
            case R.id.tv_preference_addtime:
                dismiss();
                mtv_preference.setTextColor(text_blue);
                mtv_myshop_all.setTextColor(text_gray);
                mhandler.sendEmptyMessage(117);
                break;
            default:
                break;
        }
    }

}

/*
 * Shows the header of a product detail screen: an image pager, name, prices, stock, sales, rebate,
 * gifts, shipping, seven-day return, like count and a link to related goods. onAttach parses the
 * IntentJson argument into mJson, and later like requests send its id. onCreateView binds the
 * views and onDestroyView unbinds them. handleGetProductInfo takes a JSON response string, keeps
 * its Data object in data, fills each view after a null check, and then hands the Albums list to a
 * PreviewAdapter on the pager. Tapping the like button posts to the Zan endpoint and shows the
 * returned curCount; tapping the related-products row opens RelateGoodsActivity with fields from
 * data.
 */
package com.chinamobile.hejushushang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrario.okhttp.BaseResponseHandler;
import com.zenrario.okhttp.RequestParams;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.http.HttpHelper;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.widget.CircleIndicator;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GoodsDetailHeaderFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.viewpager_default) ViewPager viewpagerDefault;
    @Bind(R.id.indicator_default) CircleIndicator indicatorDefault;
    @Bind(R.id.tv_header_title) TextView tvHeaderTitle;
    @Bind(R.id.tv_header_price) TextView tvHeaderPrice;
    @Bind(R.id.tv_header_rebate) TextView tvHeaderRebate;
    @Bind(R.id.tv_header_oldprice) TextView tvHeaderOldprice;
    @Bind(R.id.tv_trans_price) TextView tvTransPrice;
    @Bind(R.id.tv_header_stock) TextView tvHeaderStock;
    @Bind(R.id.tv_header_sold) TextView tvHeaderSold;
    @Bind(R.id.tv_gift) TextView tvGift;
    @Bind(R.id.tv_header_praisnum) RadioButton tvHeaderPraisnum;
    @Bind(R.id.tv_freeshipping) TextView tvFreeshipping;
    @Bind(R.id.img_seven_deal) ImageView img_seven_deal;
    @Bind(R.id.tv_seven_deal) TextView tvSevenDeal;
    @Bind(R.id.tv_trade) TextView tvTrade;
    @Bind(R.id.tv_migu_num) TextView tvMiguNum;
    @Bind(R.id.iv_migu) ImageView ivMigu;
    @Bind(R.id.ll_freeshipping) LinearLayout llFreeshipping;
    @Bind(R.id.tv_brand_name) TextView tvBrandName;
    @Bind(R.id.ll_related_product) LinearLayout llRelatedProduct;
    @Bind(R.id.tv_header_limit_num) TextView tvHeaderLimitNum;
    @Bind(R.id.iv_gift) ImageView ivGift;
    @Bind(R.id.tv_giveback) TextView tvGiveback;
    /**
     * Data object of the last product response; it stays null until handleGetProductInfo runs, and
     * onRelateGoods checks for that.
     */
    private JSONObject data;
    /**
     * Parsed fragment arguments, set once in onAttach; onClick reads its id for the like request.
     */
    private JSONObject mJson;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Needs the fragment to carry an arguments Bundle; without one, getString is called on
        // null and throws.
        mJson=JSON.parseObject(getArguments().getString("IntentJson"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.freg_goods_detail_header, container, false);
        // Views must be bound before handleGetProductInfo runs, otherwise its null checks skip
        // every view.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // After this, every bound field is null, so a like response or product data arriving later
        // leaves the views untouched.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    public void handleGetProductInfo(String msg) {
        // The response must contain a Data object; without one, data is null and the MarketPrice
        // read below throws.
        data=JSON.parseObject(msg).getJSONObject("Data");
        
        if (tvHeaderTitle != null)
            tvHeaderTitle.setText(data.getString("ProductName"));
        //原价    
        SpannableString ss=new SpannableString("\uffe5"+data.getString("MarketPrice"));
        // The strike covers the whole string, currency sign included; for MarketPrice 99.00 the
        // text is ¥99.00 and all 6 characters are struck through.
        ss.setSpan(new StrikethroughSpan(), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (tvHeaderOldprice != null) {
            tvHeaderOldprice.setText(ss);
        }

        if (tvHeaderPraisnum != null) {
            tvHeaderPraisnum.setText(data.getString("Superb"));//点赞人数
            // Clicks go to this fragment's onClick, which sends the like request.
            tvHeaderPraisnum.setOnClickListener(this);//点赞
            // Only the exact string 0 leaves the button unchecked and tappable; any other count,
            // or a missing Superb value, shows it as already liked and disabled.
            if(TextUtils.equals("0", data.getString("Superb"))){
                tvHeaderPraisnum.setChecked(false);
                tvHeaderPraisnum.setEnabled(true);
            }else{
                tvHeaderPraisnum.setChecked(true);
                tvHeaderPraisnum.setEnabled(false);
            }
        }
        if (tvHeaderPrice != null)
            tvHeaderPrice.setText(data.getString("SellPrice"));//现价
        if (tvHeaderRebate != null) {
            tvHeaderRebate.setText("\uffe5" + data.getString("Rebates"));//最高返点
        }

        if (tvHeaderStock != null) {
            tvHeaderStock.setText(getString(R.string.stock) + data.getString("Stock"));//库存
        }
        if (tvHeaderSold != null) {
            tvHeaderSold.setText(getString(R.string.sale_units) + data.getString("Sales"));//已售
        }
        //预计返现
        float rebate=data.getFloatValue("Rebate");
        if(rebate>0){
            if (ivGift != null)
                ivGift.setVisibility(View.VISIBLE);
            if (tvGiveback != null) {
                tvGiveback.setVisibility(View.VISIBLE);
                tvGiveback.setText(getString(R.string.estimate_giveback)+String.valueOf(rebate)+data.getString("RebateDescribe"));
            }
        }else{
            if (ivGift != null)
                ivGift.setVisibility(View.GONE);
            if (tvGiveback != null)
                tvGiveback.setVisibility(View.GONE);
        }
        // These two views are hidden on every response regardless of the data.
        if (tvMiguNum != null)
            tvMiguNum.setVisibility(View.GONE);//米谷
        if (ivMigu != null)
            ivMigu.setVisibility(View.GONE);

        if (tvHeaderLimitNum != null) {
            // A missing TotalLimit reads as 0 and hides the view; a limit of 3 shows 限购3件.
            if (data.getIntValue("TotalLimit") != 0) {
                tvHeaderLimitNum.setVisibility(View.VISIBLE);
                tvHeaderLimitNum.setText("限购" + data.getIntValue("TotalLimit") + "件");
            } else {
                tvHeaderLimitNum.setVisibility(View.GONE);//限定数
            }

        }

        String free = data.getString("Is_freepost");//是否包邮
        if (tvTransPrice != null) {
            // Only Is_freepost equal to 1 shows the free-post text in red; any other value shows
            // the currency unit followed by Postage.
            if (TextUtils.equals(free, "1")) {
                tvTransPrice.setText(getString(R.string.freePost));
                tvTransPrice.setTextColor(getResources().getColor(R.color.main_red_text));
            } else {
                tvTransPrice.setText(getString(R.string.common_money_unit) + data.getString("Postage"));//运费
            }
        }

        if (tvBrandName != null)
            tvBrandName.setText(data.getString("BusinessName"));
        // Gifts must be present in the response, even as an empty array, because its size is read
        // below without a null check.
        JSONArray gfit = data.getJSONArray("Gifts");//赠品
        // 七天退货
        int ReturnMoney7day = data.getIntValue("ReturnMoney7day");
        String sevenDealYes = getString(R.string.availible);
        String sevenDealNo = getString(R.string.indisponible);

        // A zero or missing ReturnMoney7day shows the unavailable icon and text; any nonzero value
        // shows the available ones.
        if (ReturnMoney7day == 0) {
            if (img_seven_deal != null)
                img_seven_deal.setBackgroundResource(R.drawable.img_p_a03a);
            if (tvSevenDeal != null)
                tvSevenDeal.setText(sevenDealNo);
        } else {
            if (img_seven_deal != null)
                img_seven_deal.setBackgroundResource(R.drawable.img_p_a03);
            if (tvSevenDeal != null)
                tvSevenDeal.setText(sevenDealYes);
        }

        if (gfit.size() > 0) {
            if (tvGift != null) {
                tvGift.setVisibility(View.VISIBLE);
                StringBuilder sb=new StringBuilder();
                sb.append(getString(R.string.gifts));
                // A separator is added between names but not after the last one; gifts A and B
                // give the prefix, then A, a newline, five tabs, then B.
                for (int i = 0; i<gfit.size(); i++) {
                    sb.append(gfit.getJSONObject(i).get("ProductName"));
                    if(i!=gfit.size()-1) {
                       sb.append("\n\t\t\t\t\t"); 
                    }
                }
                tvGift.setText(sb.toString());
            }

        } else {
            if (tvGift != null)
                tvGift.setVisibility(View.GONE);
        }
        // The pager is filled last, after all text views.
        onAlbums(data);
    }

    private void onAlbums(JSONObject parseObject) {
        // Albums is read before the view check. A missing list gives the adapter a null array,
        // which it reports as zero pages.
        JSONArray albums = parseObject.getJSONArray("Albums");
        // With the views unbound, the method stops without touching the pager.
        if (viewpagerDefault == null || indicatorDefault == null) {
            return;
        }
        viewpagerDefault.setAdapter(new PreviewAdapter(albums));
        indicatorDefault.setViewPager(viewpagerDefault);

    }

    /** 点赞的网络请求 */
    private void onAddPraise(String id) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        // The progress dialog that onClick shows is dismissed in onFinish.
        HttpHelper.loadHttpData("/ProductServer/ProductHandle/Zan", params, new BaseResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        super.onFailure(statusCode, error_msg);
                        HttpHelper.httpFailure(getActivity(), statusCode, error_msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        ProgressDialogOperate.dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, String msg) {
                        // The response can arrive after the fragment has left its activity or its
                        // views were unbound, so both cases return early.
                        if (getActivity() == null || tvHeaderPraisnum == null) {
                            return;
                        }
                        boolean isSuccess = HttpHelper.isSuccess2(getActivity(), msg, true);
                        if (isSuccess) {
                            JSONObject parseObject = JSON.parseObject(msg);
                            JSONObject jsonObj = parseObject.getJSONObject("Data");
                            // The count is replaced with the server's curCount; the checked and
                            // enabled state set in handleGetProductInfo are not changed here.
                            tvHeaderPraisnum.setText(jsonObj.getString("curCount"));
                            tvHeaderPraisnum.setButtonDrawable(R.drawable.radiobutton_selector);
                        }
                    }
                });
    }

    /**
     * Pages the product images; each page is a single ImageView built on demand.
     */
    class PreviewAdapter extends PagerAdapter {
        private JSONArray mItems;

        public PreviewAdapter(JSONArray albums) {
            this.mItems = albums;
        }

        @Override
        public int getCount() {
            // A null album list gives zero pages instead of throwing.
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Each page's view is created here, filled asynchronously by ImageLoader from
            // thumb_path, added to the container, and returned as the page key.
            ImageView image = new ImageView(container.getContext());
            image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String path = mItems.getJSONObject(position).getString("thumb_path");
            ImageLoader.getInstance().displayImage(path, image);
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the view itself, so matching is by identity.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the ImageView that instantiateItem returned for this page.
            container.removeView((View) object);
        }
    }

    @OnClick(R.id.ll_related_product) void onRelateGoods() {
        // Does nothing until product data has loaded; the JgId value travels under the extra key
        // jqid.
        if (data!=null) {
            Intent intent=new Intent(getActivity(), RelateGoodsActivity.class);
            intent.putExtra("jqid", data.getString("JgId"));
            intent.putExtra("JgName", data.getString("BusinessName"));
            intent.putExtra("JgPhone", data.getString("JgPhone"));
            startActivity(intent);
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_header_praisnum:// 点赞
                // The dialog is shown only if none is already showing, so repeated taps do not
                // stack dialogs.
                if (!ProgressDialogOperate.isShowing()) {
                    ProgressDialogOperate.showProgressDialog(getActivity());
                }
                // The id comes from the fragment arguments, not from the product data.
                onAddPraise(mJson.getString("id"));
                break;
        }
    }

}

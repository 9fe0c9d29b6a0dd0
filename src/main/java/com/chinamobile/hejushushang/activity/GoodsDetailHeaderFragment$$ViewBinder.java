/*
 * Fills the view fields of a GoodsDetailHeaderFragment from an inflated view tree and clears them
 * again. bind looks up each view through the Finder with findRequiredView, which throws when the
 * view is absent and uses the description string in that error. castView then converts each view
 * to the field's declared type. One view also gets a click listener that calls the fragment's
 * onRelateGoods. unbind sets every bound field back to null; the fragment reaches these two
 * methods through ButterKnife.bind in onCreateView and ButterKnife.unbind in onDestroyView.
 */
package com.chinamobile.hejushushang.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

/**
 * T is bounded by the fragment type so its fields can be assigned directly, which requires those
 * fields to be visible from this package.
 */
public class GoodsDetailHeaderFragment$$ViewBinder<T extends com.chinamobile.hejushushang.activity.GoodsDetailHeaderFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    // A single local is reused for every lookup; each view is found and then immediately cast into
    // its field.
    View view;
    // findRequiredView throws if the layout lacks this view, so any layout change that drops a
    // bound view fails here when bind runs.
    view = finder.findRequiredView(source, 2131755677, "field 'viewpagerDefault'");
    // The cast fails if the view in the layout is not of the field's type, such as a plain
    // TextView where a RadioButton is declared.
    target.viewpagerDefault = finder.castView(view, 2131755677, "field 'viewpagerDefault'");
    view = finder.findRequiredView(source, 2131755678, "field 'indicatorDefault'");
    target.indicatorDefault = finder.castView(view, 2131755678, "field 'indicatorDefault'");
    view = finder.findRequiredView(source, 2131755679, "field 'tvHeaderTitle'");
    target.tvHeaderTitle = finder.castView(view, 2131755679, "field 'tvHeaderTitle'");
    view = finder.findRequiredView(source, 2131755681, "field 'tvHeaderPrice'");
    target.tvHeaderPrice = finder.castView(view, 2131755681, "field 'tvHeaderPrice'");
    view = finder.findRequiredView(source, 2131755686, "field 'tvHeaderRebate'");
    target.tvHeaderRebate = finder.castView(view, 2131755686, "field 'tvHeaderRebate'");
    view = finder.findRequiredView(source, 2131755682, "field 'tvHeaderOldprice'");
    target.tvHeaderOldprice = finder.castView(view, 2131755682, "field 'tvHeaderOldprice'");
    view = finder.findRequiredView(source, 2131755687, "field 'tvTransPrice'");
    target.tvTransPrice = finder.castView(view, 2131755687, "field 'tvTransPrice'");
    view = finder.findRequiredView(source, 2131755688, "field 'tvHeaderStock'");
    target.tvHeaderStock = finder.castView(view, 2131755688, "field 'tvHeaderStock'");
    view = finder.findRequiredView(source, 2131755689, "field 'tvHeaderSold'");
    target.tvHeaderSold = finder.castView(view, 2131755689, "field 'tvHeaderSold'");
    view = finder.findRequiredView(source, 2131755690, "field 'tvGift'");
    target.tvGift = finder.castView(view, 2131755690, "field 'tvGift'");
    view = finder.findRequiredView(source, 2131755691, "field 'tvHeaderPraisnum'");
    target.tvHeaderPraisnum = finder.castView(view, 2131755691, "field 'tvHeaderPraisnum'");
    view = finder.findRequiredView(source, 2131755693, "field 'tvFreeshipping'");
    target.tvFreeshipping = finder.castView(view, 2131755693, "field 'tvFreeshipping'");
    view = finder.findRequiredView(source, 2131755694, "field 'img_seven_deal'");
    target.img_seven_deal = finder.castView(view, 2131755694, "field 'img_seven_deal'");
    view = finder.findRequiredView(source, 2131755695, "field 'tvSevenDeal'");
    target.tvSevenDeal = finder.castView(view, 2131755695, "field 'tvSevenDeal'");
    view = finder.findRequiredView(source, 2131755696, "field 'tvTrade'");
    target.tvTrade = finder.castView(view, 2131755696, "field 'tvTrade'");
    view = finder.findRequiredView(source, 2131755698, "field 'tvMiguNum'");
    target.tvMiguNum = finder.castView(view, 2131755698, "field 'tvMiguNum'");
    view = finder.findRequiredView(source, 2131755697, "field 'ivMigu'");
    target.ivMigu = finder.castView(view, 2131755697, "field 'ivMigu'");
    view = finder.findRequiredView(source, 2131755692, "field 'llFreeshipping'");
    target.llFreeshipping = finder.castView(view, 2131755692, "field 'llFreeshipping'");
    view = finder.findRequiredView(source, 2131755504, "field 'tvBrandName'");
    target.tvBrandName = finder.castView(view, 2131755504, "field 'tvBrandName'");
    // This description names both the field and the click method because this one view feeds both.
    view = finder.findRequiredView(source, 2131755699, "field 'llRelatedProduct' and method 'onRelateGoods'");
    target.llRelatedProduct = finder.castView(view, 2131755699, "field 'llRelatedProduct'");
    // DebouncingOnClickListener drops extra clicks that arrive in quick succession, so a double
    // tap opens the related-goods screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        // target is captured by the listener; onRelateGoods checks its own data field, so a click
        // before product data arrives does nothing.
        target.onRelateGoods();
      }
    });
    view = finder.findRequiredView(source, 2131755683, "field 'tvHeaderLimitNum'");
    target.tvHeaderLimitNum = finder.castView(view, 2131755683, "field 'tvHeaderLimitNum'");
    view = finder.findRequiredView(source, 2131755684, "field 'ivGift'");
    target.ivGift = finder.castView(view, 2131755684, "field 'ivGift'");
    view = finder.findRequiredView(source, 2131755685, "field 'tvGiveback'");
    target.tvGiveback = finder.castView(view, 2131755685, "field 'tvGiveback'");
  }

  /**
   * Only the fields are cleared. The fragment null-checks each view before use, so late responses
   * simply skip unbound views.
   */
  @Override public void unbind(T target) {
    target.viewpagerDefault = null;
    target.indicatorDefault = null;
    target.tvHeaderTitle = null;
    target.tvHeaderPrice = null;
    target.tvHeaderRebate = null;
    target.tvHeaderOldprice = null;
    target.tvTransPrice = null;
    target.tvHeaderStock = null;
    target.tvHeaderSold = null;
    target.tvGift = null;
    target.tvHeaderPraisnum = null;
    target.tvFreeshipping = null;
    target.img_seven_deal = null;
    target.tvSevenDeal = null;
    target.tvTrade = null;
    target.tvMiguNum = null;
    target.ivMigu = null;
    target.llFreeshipping = null;
    target.tvBrandName = null;
    target.llRelatedProduct = null;
    target.tvHeaderLimitNum = null;
    target.ivGift = null;
    target.tvGiveback = null;
  }
}

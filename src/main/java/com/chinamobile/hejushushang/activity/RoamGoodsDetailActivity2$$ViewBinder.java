/*
 * Binds the product detail activity's seven view fields to views looked up in a source object, and
 * clears them again. bind finds each view by its integer id and casts it to the field's declared
 * type. unbind nulls the same seven fields, so a field added to one method must also be added to
 * the other.
 */
package com.chinamobile.hejushushang.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public class RoamGoodsDetailActivity2$$ViewBinder implements ViewBinder<RoamGoodsDetailActivity2> {

  @Override
  public void bind(final Finder finder, final RoamGoodsDetailActivity2 target, Object source) {
    View view;
    // Each pair looks up a required view and then casts it into the target field; the quoted text
    // names the field being filled.
    view = finder.findRequiredView(source, 2131756103, "field 'mDraglayout'");
    target.mDraglayout = finder.castView(view, 2131756103, "field 'mDraglayout'");
    view = finder.findRequiredView(source, 2131756107, "field 'mTocartBtn'");
    target.mTocartBtn = finder.castView(view, 2131756107, "field 'mTocartBtn'");
    view = finder.findRequiredView(source, 2131756106, "field 'mShareBtn'");
    target.mShareBtn = finder.castView(view, 2131756106, "field 'mShareBtn'");
    view = finder.findRequiredView(source, 2131756069, "field 'mAddBtn'");
    target.mAddBtn = finder.castView(view, 2131756069, "field 'mAddBtn'");
    view = finder.findRequiredView(source, 2131756108, "field 'mCartBtn'");
    target.mCartBtn = finder.castView(view, 2131756108, "field 'mCartBtn'");
    view = finder.findRequiredView(source, 2131756109, "field 'mBuyBtn'");
    target.mBuyBtn = finder.castView(view, 2131756109, "field 'mBuyBtn'");
    view = finder.findRequiredView(source, 2131756102, "field 'mMultiStateView'");
    target.mMultiStateView = finder.castView(view, 2131756102, "field 'mMultiStateView'");
  }

  /**
   * Drops every reference set in bind so the activity no longer holds its views; onDestroy reaches
   * this through ButterKnife.unbind.
   */
  @Override public void unbind(RoamGoodsDetailActivity2 target) {
    target.mDraglayout = null;
    target.mTocartBtn = null;
    target.mShareBtn = null;
    target.mAddBtn = null;
    target.mCartBtn = null;
    target.mBuyBtn = null;
    target.mMultiStateView = null;
  }
}

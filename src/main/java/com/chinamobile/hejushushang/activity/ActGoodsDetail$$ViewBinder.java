/*
 * Looks up eight views of ActGoodsDetail by numeric resource id and stores each in the matching
 * field, then clears those fields again on unbind. bind must run before the activity uses any of
 * these fields. After unbind the fields are null, and the activity's handler and network callbacks
 * test for that to tell whether the page has been left.
 */
package com.chinamobile.hejushushang.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class ActGoodsDetail$$ViewBinder implements ViewBinder<ActGoodsDetail> {
  /**
   * Each view is fetched as required, so a missing id stops binding with an error that names the
   * field given in the quoted text. castView then casts the view to the field's declared type.
   */
  @Override public void bind(Finder finder, final ActGoodsDetail target, Object source) {
    View view;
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
    view = finder.findRequiredView(source, 2131756410, "field 'tvTopTitle'");
    target.tvTopTitle = finder.castView(view, 2131756410, "field 'tvTopTitle'");
  }

  /**
   * Only the field references are set to null; the views themselves are not touched.
   */
  @Override public void unbind(ActGoodsDetail target) {
    target.mDraglayout = null;
    target.mTocartBtn = null;
    target.mShareBtn = null;
    target.mAddBtn = null;
    target.mCartBtn = null;
    target.mBuyBtn = null;
    target.mMultiStateView = null;
    target.tvTopTitle = null;
  }
}

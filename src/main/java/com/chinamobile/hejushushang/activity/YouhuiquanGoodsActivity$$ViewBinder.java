/*
 * Binds five views of a YouhuiquanGoodsActivity into its package-visible fields. bind finds each
 * required view by its numeric resource ID in source, casts it to the field's type and assigns it.
 * unbind sets the same five fields back to null.
 */
package com.chinamobile.hejushushang.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public class YouhuiquanGoodsActivity$$ViewBinder implements ViewBinder<YouhuiquanGoodsActivity> {
  /**
   * Each lookup passes a field description for use in error reporting. castView converts the found
   * view to the field's declared type, for example PullToRefreshGridView for pull_add_list.
   */
  @Override public void bind(final Finder finder, final YouhuiquanGoodsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131756410, "field 'tvTopTitle'");
    target.tvTopTitle = finder.castView(view, 2131756410, "field 'tvTopTitle'");
    view = finder.findRequiredView(source, 2131756415, "field 'img_share'");
    target.img_share = finder.castView(view, 2131756415, "field 'img_share'");
    view = finder.findRequiredView(source, 2131756263, "field 'll_back'");
    target.ll_back = finder.castView(view, 2131756263, "field 'll_back'");
    view = finder.findRequiredView(source, 2131755559, "field 'tv_yhq_name'");
    target.tv_yhq_name = finder.castView(view, 2131755559, "field 'tv_yhq_name'");
    view = finder.findRequiredView(source, 2131755223, "field 'pull_add_list'");
    target.pull_add_list = finder.castView(view, 2131755223, "field 'pull_add_list'");
  }

  /**
   * Clears every reference that bind assigned, so the target no longer holds these views.
   */
  @Override public void unbind(YouhuiquanGoodsActivity target) {
    target.tvTopTitle = null;
    target.img_share = null;
    target.ll_back = null;
    target.tv_yhq_name = null;
    target.pull_add_list = null;
  }
}

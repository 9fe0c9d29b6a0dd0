/*
 * Fills a SearchAdapter row holder from its row view: the image and the name and price texts are
 * found by id and stored in the holder's fields. unbind clears the fields again. findRequiredView
 * fails, reporting the quoted field name, if a view is missing.
 */
package com.chinamobile.hejushushang.adapter;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.chinamobile.hejushushang.R;

public class SearchAdapter$ViewHolder$$ViewBinder implements ViewBinder<SearchAdapter.ViewHolder> {
  @Override public void bind(Finder finder, final SearchAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivImage, "field 'ivImage'");
    target.ivImage = finder.castView(view, R.id.ivImage, "field 'ivImage'");
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tvPrice, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, R.id.tvPrice, "field 'tvPrice'");
  }

  @Override public void unbind(SearchAdapter.ViewHolder target) {
    target.ivImage = null;
    target.tvName = null;
    target.tvPrice = null;
  }
}

/*
 * Wires a Search2Activity to its inflated views. bind looks up six required views by resource id
 * and casts each into the matching activity field. It also routes clicks on four other views to
 * the activity's single onClick, which tells them apart by view id. unbind sets the six fields
 * back to null. bind must run before the activity reads those fields.
 */
package com.chinamobile.hejushushang.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.zenrario.tag.TagGroup;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class Search2Activity$$ViewBinder implements ViewBinder<Search2Activity> {
  @Override public void bind(Finder finder, final Search2Activity target, Object source) {
    View view;
    // The quoted description goes into ButterKnife's error when a required view is missing or has
    // the wrong type, so a layout change fails at bind time instead of leaving a null field.
    view = finder.findRequiredView(source, 2131755521, "field 'mSearchEdit'");
    target.mSearchEdit = finder.castView(view, 2131755521, "field 'mSearchEdit'");
    view = finder.findRequiredView(source, 2131755524, "field 'mPullListview'");
    target.mPullListview = finder.castView(view, 2131755524, "field 'mPullListview'");
    view = finder.findRequiredView(source, 2131755528, "field 'mKeywordGroup'");
    target.mKeywordGroup = finder.castView(view, 2131755528, "field 'mKeywordGroup'");
    view = finder.findRequiredView(source, 2131755529, "field 'mNetGroup'");
    target.mNetGroup = finder.castView(view, 2131755529, "field 'mNetGroup'");
    view = finder.findRequiredView(source, 2131755525, "field 'mKeywordLayout'");
    target.mKeywordLayout = finder.castView(view, 2131755525, "field 'mKeywordLayout'");
    view = finder.findRequiredView(source, 2131755526, "field 'mKeywordView'");
    target.mKeywordView = finder.castView(view, 2131755526, "field 'mKeywordView'");
    view = finder.findRequiredView(source, 2131755520, "method 'onClick'");
    // A DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // first one, so a fast double tap does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131755522, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131755523, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131755527, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the six fields are cleared; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(Search2Activity target) {
    target.mSearchEdit = null;
    target.mPullListview = null;
    target.mKeywordGroup = null;
    target.mNetGroup = null;
    target.mKeywordLayout = null;
    target.mKeywordView = null;
  }
}

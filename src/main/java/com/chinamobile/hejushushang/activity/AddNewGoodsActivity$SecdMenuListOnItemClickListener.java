/*
 * Handles a tap on a second-level menu row by turning the chosen sub-category into a fresh product
 * query. It reads the row's SubCategory from the view tag and then updates the activity's
 * selection fields and toolbar titles. Which titles and fields change depends on whether the
 * category or the business button is active. Either way it resets paging, empties the current list
 * and starts a new getProductLibraryTask with the resulting parameters.
 */
package com.chinamobile.hejushushang.activity;

import com.chinamobile.hejushushang.R;

import android.view.View;
import android.widget.AdapterView;

import com.chinamobile.hejushushang.task.getProductLibraryTask;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;

import org.json.JSONArray;

class AddNewGoodsActivity$SecdMenuListOnItemClickListener implements AdapterView.OnItemClickListener {
   final AddNewGoodsActivity activity;
   
   AddNewGoodsActivity$SecdMenuListOnItemClickListener(AddNewGoodsActivity activity) {
      this.activity = activity;
   }
   
   public void onItemClick(AdapterView parent, View view, int i, long id) {
      // The row's tag must hold a SonItemView with a non-null subCategory, otherwise this cast or
      // the field reads throw.
      AddNewGoodsActivity$SonItemView itemView = (AddNewGoodsActivity$SonItemView)view.getTag();
      this.activity.second_select = itemView.subCategory.subCategoryId;
      String subCategoryName = itemView.subCategory.subCategoryName;
      // the first entry stands for the whole parent menu
      this.activity.secdall = i == 0;
      String[] params;
      if(this.activity.catgBTselect) {
         // Category mode highlights the type title and dims the brand title, and the brand title
         // goes back to its default text below.
         this.activity.tv_title_brand.setTextColor(this.activity.getResources().getColor(R.color.text_light_color));
         this.activity.tv_title_type.setTextColor(this.activity.getResources().getColor(R.color.text_color));
         if(i == 0) {
            this.activity.tv_title_type.setText(this.activity.categoryParentName);
            // Picking the "whole parent" entry moves the parent id from first_select into
            // second_select, so the refresh parameters carry the parent's id in the sub-category
            // slot.
            this.activity.second_select = this.activity.first_select;
            this.activity.first_select = null;
         } else {
            this.activity.first_select = null;
            this.activity.tv_title_type.setText(subCategoryName);
         }
         this.activity.tv_title_brand.setText(R.string.goods_brand);
         // Paging restarts at 1 because this is a new query, not a further page of the old one.
         this.activity.page = 1;
         ProgressDialogOperate.showProgressDialog(this.activity, this.activity.handler);
         params = this.activity.buildRefreshParmsFromCatg();
      } else if(this.activity.busiBTselect) {
         this.activity.tv_title_brand.setTextColor(this.activity.getResources().getColor(R.color.text_color));
         this.activity.tv_title_type.setTextColor(this.activity.getResources().getColor(R.color.text_light_color));
         if(i == 0) {
            this.activity.tv_title_brand.setText(this.activity.busParentName);
            // In business mode the "whole parent" entry clears second_select instead of
            // substituting a parent id.
            this.activity.second_select = null;
         } else {
            this.activity.tv_title_brand.setText(subCategoryName);
         }
         this.activity.tv_title_type.setText(R.string.goods_class);
         this.activity.page = 1;
         ProgressDialogOperate.showProgressDialog(this.activity, this.activity.handler);
         params = this.activity.buildRefreshParmsFromBusi();
      } else {
         // With neither mode active, no progress dialog is shown, but the list is still cleared
         // and the task still runs with null params.
         params = null;
      }
      // The old results are dropped and the adapter notified before the task starts, so stale rows
      // are gone while loading.
      this.activity.allJsonArray = new JSONArray();
      this.activity.adapter.notifyDataSetChanged();
      this.activity.getProductLibraryTask_ = new getProductLibraryTask(this.activity, this.activity.handler);
      this.activity.getProductLibraryTask_.execute(params);
      this.activity.drawbackAllMenu();
   }
}

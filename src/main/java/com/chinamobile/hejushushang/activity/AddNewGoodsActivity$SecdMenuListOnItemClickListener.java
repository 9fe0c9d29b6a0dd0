package com.chinamobile.hejushushang.activity;

import com.chinamobile.hejushushang.R;

import android.view.View;
import android.widget.AdapterView;

import com.chinamobile.hejushushang.task.getProductLibraryTask;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;

import org.json.JSONArray;

/**
 * Handles a tap in the second-level menu. It updates the two title tabs, restarts paging and
 * reloads the product list.
 */
class AddNewGoodsActivity$SecdMenuListOnItemClickListener implements AdapterView.OnItemClickListener {
   final AddNewGoodsActivity this$0;
   
   AddNewGoodsActivity$SecdMenuListOnItemClickListener(AddNewGoodsActivity activity) {
      this.this$0 = activity;
   }
   
   public void onItemClick(AdapterView parent, View view, int i, long id) {
      // The row's tag must be the SonItemView set in the adapter's getView, since the chosen
      // SubCategory is read from it.
      AddNewGoodsActivity$SonItemView itemView = (AddNewGoodsActivity$SonItemView)view.getTag();
      this.this$0.second_select = itemView.subCategory.subCategoryId;
      String subCategoryName = itemView.subCategory.subCategoryName;
      // the first entry stands for the whole parent menu
      this.this$0.secdall = i == 0;
      String[] params;
      if(this.this$0.catgBTselect) {
         this.this$0.tv_title_brand.setTextColor(this.this$0.getResources().getColor(R.color.text_light_color));
         this.this$0.tv_title_type.setTextColor(this.this$0.getResources().getColor(R.color.text_color));
         if(i == 0) {
            this.this$0.tv_title_type.setText(this.this$0.categoryParentName);
            // In category mode the first row moves first_select into second_select and clears
            // first_select. Other rows clear first_select and keep the tapped id.
            this.this$0.second_select = this.this$0.first_select;
            this.this$0.first_select = null;
         } else {
            this.this$0.first_select = null;
            this.this$0.tv_title_type.setText(subCategoryName);
            new StringBuilder("onItemClick first_select = ").append(this.this$0.first_select);
            new StringBuilder("onItemClick second_select = ").append(this.this$0.second_select);
         }
         this.this$0.tv_title_brand.setText(R.string.goods_brand);
         // Paging restarts at 1 because the list below is replaced, not appended to.
         this.this$0.page = 1;
         ProgressDialogOperate.showProgressDialog(this.this$0, this.this$0.handler);
         params = this.this$0.buildRefreshParmsFromCatg();
      } else if(this.this$0.busiBTselect) {
         this.this$0.tv_title_brand.setTextColor(this.this$0.getResources().getColor(R.color.text_color));
         this.this$0.tv_title_type.setTextColor(this.this$0.getResources().getColor(R.color.text_light_color));
         if(i == 0) {
            this.this$0.tv_title_brand.setText(this.this$0.busParentName);
            // In business mode the first row clears second_select instead.
            this.this$0.second_select = null;
         } else {
            this.this$0.tv_title_brand.setText(subCategoryName);
         }
         this.this$0.tv_title_type.setText(R.string.goods_class);
         this.this$0.page = 1;
         ProgressDialogOperate.showProgressDialog(this.this$0, this.this$0.handler);
         params = this.this$0.buildRefreshParmsFromBusi();
      } else {
         // With neither tab selected, params stays null and the task is still started with it.
         params = null;
      }
      // The shown rows are cleared before the task starts, so old products are not displayed while
      // the new page loads.
      this.this$0.allJsonArray = new JSONArray();
      this.this$0.adapter.notifyDataSetChanged();
      this.this$0.getProductLibraryTask_ = new getProductLibraryTask(this.this$0, this.this$0.handler);
      this.this$0.getProductLibraryTask_.execute(params);
      this.this$0.drawbackAllMenu();
   }
}

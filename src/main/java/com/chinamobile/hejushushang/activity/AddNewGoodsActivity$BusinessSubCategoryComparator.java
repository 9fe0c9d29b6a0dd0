/*
 * Sort order for subcategories in the business menu: the all entry leads and the rest follow their
 * numeric sort id. The activity reference is needed only to read the localized all label.
 */
package com.chinamobile.hejushushang.activity;

import com.chinamobile.hejushushang.R;

import com.chinamobile.hejushushang.util.SubCategory;

import java.util.Comparator;

class AddNewGoodsActivity$BusinessSubCategoryComparator
  implements Comparator<SubCategory>
{
  final AddNewGoodsActivity activity;

  AddNewGoodsActivity$BusinessSubCategoryComparator(AddNewGoodsActivity activity)
  {
    this.activity = activity;
  }

  /**
   * The subcategory named by string resource R.string.all sorts first. The rest sort by numeric
   * subCategorySortId, and parseInt throws on a non-numeric id.
   */
  public int compare(SubCategory first, SubCategory second)
  {
    int i;
    // When both are the all entry, this first check wins and -1 is returned.
    if (first.subCategoryName.equals(this.activity.getString(R.string.all)))
    {
      i = -1;
    }
    else if (second.subCategoryName.equals(this.activity.getString(R.string.all)))
    {
      i = 1;
    }
    else
    {
      int j = Integer.parseInt(first.subCategorySortId);
      int k = Integer.parseInt(second.subCategorySortId);
      // For example, ids "2" and "5" give -3, so 2 sorts first.
      i = j != k ? j - k : 0;
    }
    return i;
  }
}

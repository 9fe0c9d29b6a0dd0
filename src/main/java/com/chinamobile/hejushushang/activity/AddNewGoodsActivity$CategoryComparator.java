/*
 * Sort order for the category list, comparing sort ids that are stored as strings and parsed to
 * numbers.
 */
package com.chinamobile.hejushushang.activity;

import com.chinamobile.hejushushang.util.Category;

import java.util.Comparator;

class AddNewGoodsActivity$CategoryComparator
  implements Comparator<Category>
{
  final AddNewGoodsActivity activity;

  AddNewGoodsActivity$CategoryComparator(AddNewGoodsActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Orders categories by ascending numeric categorySortId. A non-numeric id makes parseInt throw
   * NumberFormatException.
   */
  public int compare(Category first, Category second)
  {
    int i = Integer.parseInt(first.categorySortId);
    int j = Integer.parseInt(second.categorySortId);
    if (i == j)
      return 0;
    // The difference gives the sign. For example, ids "3" and "7" give -4, so 3 sorts first.
    return i - j;
  }
}

/*
 * Sort order for the business list, comparing sort ids that are stored as strings and parsed to
 * numbers.
 */
package com.chinamobile.hejushushang.activity;

import com.chinamobile.hejushushang.util.Business;

import java.util.Comparator;

class AddNewGoodsActivity$BusinessComparator
  implements Comparator<Business>
{
  final AddNewGoodsActivity activity;

  AddNewGoodsActivity$BusinessComparator(AddNewGoodsActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Orders businesses by ascending numeric businessSortId. A non-numeric id makes parseInt throw
   * NumberFormatException.
   */
  public int compare(Business first, Business second)
  {
    int i = Integer.parseInt(first.businessSortId);
    int j = Integer.parseInt(second.businessSortId);
    if (i == j)
      return 0;
    // The difference gives the sign. For example, ids "3" and "7" give -4, so 3 sorts first.
    return i - j;
  }
}

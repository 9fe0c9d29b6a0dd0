/*
 * Plain data holder for a business entry, whose subcategory list starts empty rather than null.
 */
package com.chinamobile.hejushushang.util;

import java.util.ArrayList;

public class Business {
    public String id = null;
    public String businessName = null;
    public String businessSortId = null;
    public ArrayList subcategory = null;

    public Business() {
        this.subcategory = new ArrayList();
    }
}

/*
 * Plain data holder for a category node with its parent and sort ids; its subcategory list starts
 * empty rather than null.
 */
package com.chinamobile.hejushushang.util;

import java.util.ArrayList;

public class Category {
    public String categoryId = null;
    public String categoryName = null;
    public String categoryParentId = null;
    public String categorySortId = null;
    public ArrayList subcategory = null;

    public Category() {
        this.subcategory = new ArrayList();
    }
}

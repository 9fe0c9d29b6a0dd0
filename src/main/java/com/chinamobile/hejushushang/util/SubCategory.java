/*
 * Plain data holder for a subcategory; parent id starts empty, others null.
 */
package com.chinamobile.hejushushang.util;

public class SubCategory {
	public String subCategoryId = null;
	public String subCategoryName = null;
	public String subCategoryParentId = "";
	public String subCategorySortId = null;
}

/*
 * Holds one private name field with no accessors.
 */
package com.chinamobile.hejushushang.util;

public class ItemContacts {

	private String name;

}

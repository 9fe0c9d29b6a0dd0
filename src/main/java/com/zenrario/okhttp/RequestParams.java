package com.zenrario.okhttp;

import java.util.LinkedHashMap;

/**
 * Request parameters in the order they were put, sent as a form body or a query string.
 */
public class RequestParams {

	final LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

	public void put(String key, Object value) {
		// String.valueOf turns null into the text null. A repeated key keeps its first position
		// but takes the new value.
		map.put(key, String.valueOf(value));
	}
}

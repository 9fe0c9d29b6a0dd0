/*
 * Serialisable pair of a tab's title and a number, exposed through unchecked getters and setters;
 * the title may be any CharSequence, including styled text.
 */
package com.chinamobile.hejushushang.bean;

import java.io.Serializable;

/**
 * @ClassName: TabTitle
 */

public class TabTitle implements Serializable {
	private static final long serialVersionUID = 5263593219335755994L;
	private CharSequence title;
	private int tutleNumber;

	public CharSequence getTitle() {
		return title;
	}

	public int getTutleNumber() {
		return tutleNumber;
	}

	public void setTitle(CharSequence title) {
		this.title = title;
	}

	public void setTutleNumber(int tutleNumber) {
		this.tutleNumber = tutleNumber;
	}

}

/*
 * Holds one face panel entry, filled through setters and read by FaceRelativeLayout's adapter and
 * click handler.
 */
package com.chinamobile.hejushushang.util;

/**
 * One emoji of the face panel: its drawable id, its text tag such as "[微笑]" and its drawable name.
 */
public class ChatEmoji {
	/**
	 * A drawable resource id; R.drawable.expression_del_base marks the delete key.
	 */
	private int id;
	private String character;
	private String faceName;

	public int getId() {
		return id;
	}

	public String getCharacter() {
		return character;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public void setFaceName(String faceName) {
		this.faceName = faceName;
	}
}

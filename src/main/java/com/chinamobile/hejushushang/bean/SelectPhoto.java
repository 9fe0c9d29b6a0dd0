/*
 * Serialisable record of one photo: its source and thumbnail paths, id, name and a selection flag,
 * all read and written directly.
 */
package com.chinamobile.hejushushang.bean;

import java.io.Serializable;

/**
 * @ClassName: SelectPhoto
 */
public class SelectPhoto implements Serializable {
	private static final long serialVersionUID = 4605951133496003792L;

	public boolean isSelected = false;
	public String sourcePath;
	public String thumbnailPath;
	public String imageId;
	public String name;
}

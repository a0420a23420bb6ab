/*
 * Holds a draft's thumbnail and file size as plain strings, with no parsing or checks.
 */
package com.belvenix.model;

import java.io.Serializable;

/**
 * One text draft of an article; travels inside Article, so it is Serializable.
 */
public class Draft implements Serializable{

	/**
	 * A fixed id keeps serialized Drafts readable across builds as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 3190214937651302861L;
	//"draft_thumb":"草稿缩略图"
	private String draft_thumb;
	//"file_size":"文件大小"
	private String file_size;

	public String getDraft_thumb() {
		return draft_thumb;
	}
	public void setDraft_thumb(String draft_thumb) {
		this.draft_thumb = draft_thumb;
	}
	public String getFile_size() {
		return file_size;
	}
	public void setFile_size(String file_size) {
		this.file_size = file_size;
	}
	@Override
	public String toString() {
		return "Draft [draft_thumb=" + draft_thumb + ", file_size=" + file_size + "]";
	}

}

/*
 * Holds one row of a collapsible category tree: its numeric id and parent link, title, category
 * id, depth, and display flags for having children and being expanded.
 */
package com.belvenix.model;

/**
 * One row of the category tree. id and parent are kept as the two-digit text the parser gives
 * ("01", "00" for a top row) and read back as int, so a parent matches its children with ==.
 */
public class PDFOutlineElement {
	private String id;
	private String parent;
	private String cat_id;
	private String outlineTitle;
	/**
	 * level is stored as given; nothing here checks it against the parent's level.
	 */
	private int level;
	private boolean mhasParent;
	private boolean mhasChild;
	private boolean expanded;

	/**
	 * Parses on every call, so a row whose id was never set or holds non-numeric text throws
	 * NumberFormatException; "01" reads as 1.
	 */
	public int getId() {
		return Integer.parseInt(id);
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getParent() {
		return Integer.parseInt(parent);
	}
	public void setParent(String parent) {
		this.parent = parent;
	}
	public String getCat_id() {
		return cat_id;
	}
	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}
	public String getOutlineTitle() {
		return outlineTitle;
	}
	public void setOutlineTitle(String outlineTitle) {
		this.outlineTitle = outlineTitle;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setMhasParent(boolean mhasParent) {
		this.mhasParent = mhasParent;
	}
	public boolean isMhasChild() {
		return mhasChild;
	}
	public void setMhasChild(boolean mhasChild) {
		this.mhasChild = mhasChild;
	}
	public boolean isExpanded() {
		return expanded;
	}
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
	/**
	 * Shows id and parent as the stored text, so "01" prints as 01, not 1.
	 */
	@Override
	public String toString() {
		return "PDFOutlineElement [id=" + id + ", parent=" + parent
				+ ", cat_id=" + cat_id + ", outlineTitle=" + outlineTitle
				+ ", level=" + level + ", mhasParent=" + mhasParent
				+ ", mhasChild=" + mhasChild + ", expanded=" + expanded + "]";
	}

}

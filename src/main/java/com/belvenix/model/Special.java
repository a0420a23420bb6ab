/*
 * Holds one topic record as strings set through plain setters, with no parsing, so add_date and
 * special_status stay in whatever text form they were given.
 */
package com.belvenix.model;

/**
 * 专题. checked is the list's selection flag and is never read from the server.
 */
public class Special {
	private String id;
	private String special_title;
	private String special_logo;
	private String special_intro;
	private String special_status;
	private String user_id;
	private String user_name;
	private String add_date;
	/**
	 * Starts false for every new Special, so a freshly parsed list has nothing selected until
	 * setChecked is called.
	 */
	private boolean checked;

	/**
	 * id is kept as text, so two records are compared with equals, not ==.
	 */
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSpecial_title() {
		return special_title;
	}
	public void setSpecial_title(String special_title) {
		this.special_title = special_title;
	}
	public String getSpecial_logo() {
		return special_logo;
	}
	public void setSpecial_logo(String special_logo) {
		this.special_logo = special_logo;
	}
	public String getSpecial_intro() {
		return special_intro;
	}
	public void setSpecial_intro(String special_intro) {
		this.special_intro = special_intro;
	}
	public void setSpecial_status(String special_status) {
		this.special_status = special_status;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getAdd_date() {
		return add_date;
	}
	public void setAdd_date(String add_date) {
		this.add_date = add_date;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	/**
	 * Lists all nine fields in declaration order, printing null for strings never set and the
	 * current checked value.
	 */
	@Override
	public String toString() {
		return "Special [id=" + id + ", special_title=" + special_title
				+ ", special_logo=" + special_logo + ", special_intro="
				+ special_intro + ", special_status=" + special_status
				+ ", user_id=" + user_id + ", user_name=" + user_name
				+ ", add_date=" + add_date + ", checked=" + checked + "]";
	}

}

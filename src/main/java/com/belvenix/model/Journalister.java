/*
 * Holds one journalist record as five strings, set and read through plain accessors with no
 * validation, so any field never set stays null. The ids are kept as text exactly as given, even
 * shop_id, so comparing two records needs equals rather than ==.
 */
package com.belvenix.model;

/**
 * 记者 (one shopinfo of shop_info_search).
 */
public class Journalister {
	private String shop_id;
	private String shop_logo;
	private String shop_name;
	private String shop_intro;
	private String user_name;

	public String getShop_id() {
		return shop_id;
	}
	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}
	public String getShop_logo() {
		return shop_logo;
	}
	public void setShop_logo(String shop_logo) {
		this.shop_logo = shop_logo;
	}
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public String getShop_intro() {
		return shop_intro;
	}
	public void setShop_intro(String shop_intro) {
		this.shop_intro = shop_intro;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	/**
	 * Prints every field in declaration order, showing null for any field never set.
	 */
	@Override
	public String toString() {
		return "Journalister [shop_id=" + shop_id + ", shop_logo=" + shop_logo
				+ ", shop_name=" + shop_name + ", shop_intro=" + shop_intro
				+ ", user_name=" + user_name + "]";
	}

}

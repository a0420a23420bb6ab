/*
 * Holds display settings as strings: the loading image, big, small and about logos in normal and
 * HD variants, and a customer-service phone number. None of these values is parsed or validated.
 */
package com.belvenix.model;

/**
 * Unlike Photo and Video, this class is not Serializable. It has only the default constructor, so
 * every field stays null until its setter runs.
 */
public class Setting {
	
	//"load_img":"载入图（高清）",
	private String load_img;
	// "logo_big":"高大logo图（普清）jpg",
	private String logo_big;
	//"logo_small":"高小logo图（普清）jpg",
	private String logo_small;
	//"logo_big_hd":"高大logo图（高清）jpg",
	private String logo_big_hd;
	//"logo_small_hd":"高小logo图（高清）jpg",
	private String logo_small_hd;
	//"logo_about_hd":"中logo图（高清）jpg",
	private String logo_about_hd; //about logo
	//"kftelphone":"客服电话"
	private String kftelphone;
	public String getLoad_img() {
		return load_img;
	}
	public void setLoad_img(String load_img) {
		this.load_img = load_img;
	}
	public String getLogo_big() {
		return logo_big;
	}
	public void setLogo_big(String logo_big) {
		this.logo_big = logo_big;
	}
	public String getLogo_small() {
		return logo_small;
	}
	public void setLogo_small(String logo_small) {
		this.logo_small = logo_small;
	}
	public String getLogo_big_hd() {
		return logo_big_hd;
	}
	public void setLogo_big_hd(String logo_big_hd) {
		this.logo_big_hd = logo_big_hd;
	}
	public String getLogo_small_hd() {
		return logo_small_hd;
	}
	public void setLogo_small_hd(String logo_small_hd) {
		this.logo_small_hd = logo_small_hd;
	}
	public String getLogo_about_hd() {
		return logo_about_hd;
	}
	public void setLogo_about_hd(String logo_about_hd) {
		this.logo_about_hd = logo_about_hd;
	}
	/**
	 * The phone number is kept as a String, so leading zeros, spaces or a plus sign survive
	 * unchanged.
	 */
	public String getKftelphone() {
		return kftelphone;
	}
	public void setKftelphone(String kftelphone) {
		this.kftelphone = kftelphone;
	}
	
	

	/**
	 * Includes all seven fields in declaration order.
	 */
	@Override
	public String toString() {
		return "Setting [load_img=" + load_img + ", logo_big=" + logo_big
				+ ", logo_small=" + logo_small + ", logo_big_hd=" + logo_big_hd
				+ ", logo_small_hd=" + logo_small_hd + ", logo_about_hd="
				+ logo_about_hd + ", kftelphone=" + kftelphone + "]";
	}
	
	
}

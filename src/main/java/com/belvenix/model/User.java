/*
 * Flat record of one user account and its shop: identity, contact details, permissions, shop text
 * and FTP connection details, every value stored as a String. Fields are public and also have
 * getters and setters, so both styles of access read and write the same state.
 */
package com.belvenix.model;

public class User {

	/**
	 * Capitalised, unlike the other fields, while its accessors are named getUser_id and
	 * setUser_id; direct field access must use the capital U.
	 */
	public String User_id;
	public String user_name;
	public String user_ico;
	public String user_type;
	public String rank_name;
	/**
	 * reg_time is text; no date parsing happens here, so its format is whatever the caller stored.
	 */
	public String reg_time;
	public String shop_intro;
	public String shop_name;
	/**
	 * Mobile and landline numbers are separate strings, and neither is checked for format.
	 */
	public String user_mobile;
	public String user_telphone;
	public String user_qq;
	public String user_permision;
	public String ftp_ip;
	/**
	 * The port is a String, so a caller that connects must parse it and handle a null or
	 * non-numeric value itself.
	 */
	public String ftp_port;
	public String ftp_user_name;
	public String ftp_passwd;
	/**
	 * A directory as a plain string; nothing here joins it with a path or checks that it exists.
	 */
	public String file_dir;
	public String about;
	public String user_service;
	public String shop_categories;
	public String user_login_name;
	
	

	public String getShop_categories() {
		return shop_categories;
	}

	/**
	 * Stores the string as given; any list structure inside it is not split or checked here.
	 */
	public void setShop_categories(String shop_categories) {
		this.shop_categories = shop_categories;
	}

	public String getUser_login_name() {
		return user_login_name;
	}

	public void setUser_login_name(String user_login_name) {
		this.user_login_name = user_login_name;
	}

	public String getUser_id() {
		return User_id;
	}

	/**
	 * Assigns without this because the parameter user_id differs from the field User_id only by
	 * case, so no shadowing occurs.
	 */
	public void setUser_id(String user_id) {
		User_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_ico() {
		return user_ico;
	}

	public void setUser_ico(String user_ico) {
		this.user_ico = user_ico;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getRank_name() {
		return rank_name;
	}

	public void setRank_name(String rank_name) {
		this.rank_name = rank_name;
	}

	public String getReg_time() {
		return reg_time;
	}

	public void setReg_time(String reg_time) {
		this.reg_time = reg_time;
	}

	public String getShop_intro() {
		return shop_intro;
	}

	public void setShop_intro(String shop_intro) {
		this.shop_intro = shop_intro;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getUser_mobile() {
		return user_mobile;
	}

	public void setUser_mobile(String user_mobile) {
		this.user_mobile = user_mobile;
	}

	public String getUser_telphone() {
		return user_telphone;
	}

	public void setUser_telphone(String user_telphone) {
		this.user_telphone = user_telphone;
	}

	public String getUser_qq() {
		return user_qq;
	}

	public void setUser_qq(String user_qq) {
		this.user_qq = user_qq;
	}

	public String getUser_permision() {
		return user_permision;
	}

	public void setUser_permision(String user_permision) {
		this.user_permision = user_permision;
	}

	public String getFtp_ip() {
		return ftp_ip;
	}

	public void setFtp_ip(String ftp_ip) {
		this.ftp_ip = ftp_ip;
	}

	public String getFtp_port() {
		return ftp_port;
	}

	public void setFtp_port(String ftp_port) {
		this.ftp_port = ftp_port;
	}

	public String getFtp_user_name() {
		return ftp_user_name;
	}

	public void setFtp_user_name(String ftp_user_name) {
		this.ftp_user_name = ftp_user_name;
	}

	public String getFtp_passwd() {
		return ftp_passwd;
	}

	public void setFtp_passwd(String ftp_passwd) {
		this.ftp_passwd = ftp_passwd;
	}

	public String getFile_dir() {
		return file_dir;
	}

	public void setFile_dir(String file_dir) {
		this.file_dir = file_dir;
	}

	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public String getUser_service() {
		return user_service;
	}

	public void setUser_service(String user_service) {
		this.user_service = user_service;
	}

	/**
	 * Lists all 21 fields in declaration order; null fields print as null.
	 */
	@Override
	public String toString() {
		return "User [User_id=" + User_id + ", user_name=" + user_name
				+ ", user_ico=" + user_ico + ", user_type=" + user_type
				+ ", rank_name=" + rank_name + ", reg_time=" + reg_time
				+ ", shop_intro=" + shop_intro + ", shop_name=" + shop_name
				+ ", user_mobile=" + user_mobile + ", user_telphone="
				+ user_telphone + ", user_qq=" + user_qq + ", user_permision="
				+ user_permision + ", ftp_ip=" + ftp_ip + ", ftp_port="
				+ ftp_port + ", ftp_user_name=" + ftp_user_name
				+ ", ftp_passwd=" + ftp_passwd + ", file_dir=" + file_dir
				+ ", about=" + about + ", user_service=" + user_service
				+ ", shop_categories=" + shop_categories + ", user_login_name="
				+ user_login_name + "]";
	}

}

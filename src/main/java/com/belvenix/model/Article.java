/*
 * Holds one record's text fields, status numbers and its lists of videos, audios, photos and
 * drafts as a Serializable bean, so it can travel whole through Java serialization. Every instance
 * field is private and reached only through a getter and setter pair that store and return values
 * unchanged. toString prints all fields in one line for logging.
 */
package com.belvenix.model;

import java.io.Serializable;
import java.util.List;

public class Article implements Serializable{
	/**
	 * A serialized Article whose stream carries a different UID fails to deserialize into this
	 * class, so change this only when old data should be rejected.
	 */
	private static final long serialVersionUID = -6647656906171597694L;
	private  String goods_id;
	private  String file_type;
	private  String goods_thumb;
	private  String goods_name;
	private  String goods_intro;
	private  String cat_id;
	private  String cat_name;
	private  String c_auth_user_name;
	private  String c_auth_content;	
	private  String c_auth_buy;
	private  String z_auth_user_name;
	private  String z_auth_content;
	private  String z_auth_buy;
	private  String org_goods_id;
	private String is_fav;
	
	private String author_name;
	private String add_time;
	
	private String drafts_intro;
	/**
	 * Serializing an Article also writes these lists, so the list objects and every element in
	 * them must be Serializable, or writing fails with NotSerializableException.
	 */
	private List<Video> videos;
	private List<Audio> audios;
	private List<Photo> photos;
	private List<Draft> drafts;
	
	
	/**
	 * These ints read as 0 when never set, while the String fields and lists stay null.
	 */
	private int is_c_auth_buy;
	private int is_z_auth_buy;
	

	private int goods_status;
	
	/**
	 * Returns the stored list itself, so a caller's edits change this article; the setter likewise
	 * keeps the caller's reference.
	 */
	public List<Draft> getDrafts() {
		return drafts;
	}
	public void setDrafts(List<Draft> drafts) {
		this.drafts = drafts;
	}
	public  String getIs_fav() {
		return is_fav;
	}
	public  void setIs_fav(String is_fav) {
		this.is_fav = is_fav;
	}
	public  String getGoods_id() {
		return goods_id;
	}
	public  void setGoods_id(String goodsId) {
		this.goods_id = goodsId;
	}
	public  String getFile_type() {
		return file_type;
	}
	public  void setFile_type(String fileType) {
		this.file_type = fileType;
	}
	public  String getGoods_thumb() {
		return goods_thumb;
	}
	public  void setGoods_thumb(String goodsThumb) {
		this.goods_thumb = goodsThumb;
	}
	public  String getGoods_name() {
		return goods_name;
	}
	public  void setGoods_name(String goodsName) {
		this.goods_name = goodsName;
	}
	public  String getGoods_intro() {
		return goods_intro;
	}
	public  void setGoods_intro(String goodsIntro) {
		this.goods_intro = goodsIntro;
	}
	public  String getCat_id() {
		return cat_id;
	}
	public  void setCat_id(String catId) {
		this.cat_id = catId;
	}
	public  String getCat_name() {
		return cat_name;
	}
	public  void setCat_name(String catName) {
		this.cat_name = catName;
	}
	
	public  String getC_auth_user_name() {
		return c_auth_user_name;
	}
	/**
	 * The parameter name differs from the field, so the assignment needs no this prefix.
	 */
	public  void setC_auth_user_name(String cAuthUserName) {
		c_auth_user_name = cAuthUserName;
	}
	public  String getC_auth_content() {
		return c_auth_content;
	}
	public  void setC_auth_content(String cAuthContent) {
		c_auth_content = cAuthContent;
	}
	public  String getC_auth_buy() {
		return c_auth_buy;
	}
	public  void setC_auth_buy(String cAuthBuy) {
		c_auth_buy = cAuthBuy;
	}
	public  String getZ_auth_user_name() {
		return z_auth_user_name;
	}
	public  void setZ_auth_user_name(String zAuthUserName) {
		z_auth_user_name = zAuthUserName;
	}
	public  String getZ_auth_content() {
		return z_auth_content;
	}
	public  void setZ_auth_content(String zAuthContent) {
		z_auth_content = zAuthContent;
	}
	public  String getZ_auth_buy() {
		return z_auth_buy;
	}
	public  void setZ_auth_buy(String zAuthBuy) {
		z_auth_buy = zAuthBuy;
	}
	public  String getOrg_goods_id() {
		return org_goods_id;
	}
	public  void setOrg_goods_id(String orgGoodsId) {
		this.org_goods_id = orgGoodsId;
	}
	public  String getAuthor_name() {
		return author_name;
	}
	public  void setAuthor_name(String authorName) {
		this.author_name = authorName;
	}
	public  String getAdd_time() {
		return add_time;
	}
	public  void setAdd_time(String addTime) {
		this.add_time = addTime;
	}
	
	public String getDrafts_intro() {
		return drafts_intro;
	}
	public void setDrafts_intro(String drafts_intro) {
		this.drafts_intro = drafts_intro;
	}
	
	/**
	 * Null until setVideos is called, so callers must check before iterating; the same holds for
	 * audios, photos and drafts.
	 */
	public List<Video> getVideos() {
		return videos;
	}
	public void setVideos(List<Video> videos) {
		this.videos = videos;
	}
	public List<Audio> getAudios() {
		return audios;
	}
	public void setAudios(List<Audio> audios) {
		this.audios = audios;
	}
	public List<Photo> getPhotos() {
		return photos;
	}
	public void setPhotos(List<Photo> photos) {
		this.photos = photos;
	}
	
	public int getIs_c_auth_buy() {
		return is_c_auth_buy;
	}
	public void setIs_c_auth_buy(int is_c_auth_buy) {
		this.is_c_auth_buy = is_c_auth_buy;
	}
	public int getIs_z_auth_buy() {
		return is_z_auth_buy;
	}
	public void setIs_z_auth_buy(int is_z_auth_buy) {
		this.is_z_auth_buy = is_z_auth_buy;
	}
	
	
	public int getGoods_status() {
		return goods_status;
	}
	public void setGoods_status(int goods_status) {
		this.goods_status = goods_status;
	}
	/**
	 * Static, so it returns the same constant whatever instance or class it is called through.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	@Override
	public String toString() {
		// Null fields print as "null", and lists print through their elements' own toString, such
		// as Audio's bracketed summary, so the text grows with the media count.
		return "Article [goods_id=" + goods_id + ", file_type=" + file_type
				+ ", goods_thumb=" + goods_thumb + ", goods_name=" + goods_name
				+ ", goods_intro=" + goods_intro + ", cat_id=" + cat_id
				+ ", cat_name=" + cat_name + ", c_auth_user_name="
				+ c_auth_user_name + ", c_auth_content=" + c_auth_content
				+ ", c_auth_buy=" + c_auth_buy + ", z_auth_user_name="
				+ z_auth_user_name + ", z_auth_content=" + z_auth_content
				+ ", z_auth_buy=" + z_auth_buy + ", org_goods_id="
				+ org_goods_id + ", author_name=" + author_name + ", add_time="
				+ add_time + ", drafts_intro=" + drafts_intro + ", videos="
				+ videos + ", audios=" + audios + ", photos=" + photos
				+ ", drafts=" + drafts + ", is_c_auth_buy=" + is_c_auth_buy
				+ ", is_z_auth_buy=" + is_z_auth_buy + ", goods_status="
				+ goods_status + "]";
	}
	
}

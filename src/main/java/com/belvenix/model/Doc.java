/*
 * Carries one record's identifiers, text fields, status strings, coordinates, cache file name and
 * thumbnails as a Serializable bean. It can be built empty and filled through setters, or filled
 * at once by one of two positional constructors that differ only in whether docid is given. All
 * fields are plain values with matching getters and setters, and toString prints every field.
 */
package com.belvenix.model;

import java.io.Serializable;

public class Doc implements Serializable{
		/**
		 * Fixed so that a serialized Doc reads back only into a class declaring this same value.
		 */
		private static final long serialVersionUID = 5318440161898508248L;

		/**
		 * These are Integer, not int, so they are null when unset; a Doc built without docid keeps
		 * it null until setDocid.
		 */
		private Integer user_id;
		private Integer docid;
		private String init_time;
		private String title;
		private String intro;
		private String cat_id;
		private String cat_name;
		private String author;
		private String file_type;
		private String goods_status;
		
		//专题
		private String special_list;
		//经纬度
		private String latitude;
		private String longitude;
		private String special_list_name;
		//缓存文件
		private String cache_zip;
		
		
		/**
		 * Kept as a separate String beside goods_status; nothing in this class keeps the two in
		 * step.
		 */
		private String preGoods_status;
		private String goods_thumb;
		
		private String draftThumb;
		public Integer getUser_id() {
			return user_id;
		}
		public void setUser_id(Integer userId) {
			this.user_id = userId;
		}
		public Integer getDocid() {
			return docid;
		}
		
		
		public void setDraftThumb(String draftThumb) {
			this.draftThumb = draftThumb;
		}
		public String getDraftThumb() {
			return draftThumb;
		}
		/**
		 * Leaves every field null, so each value must be supplied through its setter.
		 */
		public Doc(){
			
		}
		public void setDocid(Integer docid) {
			this.docid = docid;
		}
		public String getInit_time() {
			return init_time;
		}
		public void setInit_time(String initTime) {
			this.init_time = initTime;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getIntro() {
			return intro;
		}
		public void setIntro(String intro) {
			this.intro = intro;
		}
		public String getCat_id() {
			return cat_id;
		}
		public void setCat_id(String catId) {
			this.cat_id = catId;
		}
		public String getCat_name() {
			return cat_name;
		}
		public void setCat_name(String catName) {
			this.cat_name = catName;
		}
		
		public String getAuthor() {
			return author;
		}
		public void setAuthor(String author) {
			this.author = author;
		}
		public String getFile_type() {
			return file_type;
		}
		public void setFile_type(String fileType) {
			this.file_type = fileType;
		}
		public String getGoods_status() {
			return goods_status;
		}
		public void setGoods_status(String goodsStatus) {
			this.goods_status = goodsStatus;
		}
		public String getSpecial_list() {
			return special_list;
		}
		public void setSpecial_list(String specialList) {
			this.special_list = specialList;
		}
		public String getLatitude() {
			return latitude;
		}
		public void setLatitude(String Latitude) {
			this.latitude = Latitude;
		}
		public String getLongitude() {
			return longitude;
		}
		public void setLongitude(String Longitude) {
			this.longitude = Longitude;
		}
		public String getSpecial_list_name() {
			return special_list_name;
		}
		public void setSpecial_list_name(String specialListName) {
			this.special_list_name = specialListName;
		}
		public String getCache_zip() {
			return cache_zip;
		}
		public void setCache_zip(String cacheZip) {
			this.cache_zip = cacheZip;
		}
		public String getPreGoods_status() {
			return preGoods_status;
		}
		public void setPreGoods_status(String preGoodsStatus) {
			this.preGoods_status = preGoodsStatus;
		}
		
		public String getGoods_thumb() {
			return goods_thumb;
		}
		public void setGoods_thumb(String goodsThumb) {
			this.goods_thumb = goodsThumb;
		}

		/**
		 * Static, so it returns the same constant whatever instance or class it is called through.
		 */
		public static long getSerialversionuid() {
			return serialVersionUID;
		}
		
		/**
		 * The arguments are positional and in field order. Many adjacent String parameters mean
		 * two swapped arguments still compile, so match the order exactly. Example: the twelfth
		 * argument becomes latitude and the thirteenth longitude.
		 */
		public Doc(Integer userId, Integer docid, String initTime, String title,
				String intro, String catId, String catName, String author,
				String fileType, String goodsStatus, String specialList,
				String Latitude, String Longitude, String specialListName, String cacheZip,
				String preGoodsStatus, String goodsThumb, String draftThumb) {
			super();
			this.user_id = userId;
			this.docid = docid;
			this.init_time = initTime;
			this.title = title;
			this.intro = intro;
			this.cat_id = catId;
			this.cat_name = catName;
			this.author = author;
			this.file_type = fileType;
			this.goods_status = goodsStatus;
			this.special_list = specialList;
			this.latitude = Latitude;
			this.longitude = Longitude;
			this.special_list_name = specialListName;
			this.cache_zip = cacheZip;
			this.preGoods_status = preGoodsStatus;
			this.goods_thumb = goodsThumb;
			this.draftThumb = draftThumb;
		}
		
		
		/**
		 * Identical to the constructor above except that docid is omitted, leaving it null until
		 * setDocid is called.
		 */
		public Doc(Integer userId, String initTime, String title,
				String intro, String catId, String catName, String author,
				String fileType, String goodsStatus, String specialList,
				String Latitude, String Longitude, String specialListName, String cacheZip,
				String preGoodsStatus, String goodsThumb, String draftThumb) {
			super();
			this.user_id = userId;
			this.init_time = initTime;
			this.title = title;
			this.intro = intro;
			this.cat_id = catId;
			this.cat_name = catName;
			this.author = author;
			this.file_type = fileType;
			this.goods_status = goodsStatus;
			this.special_list = specialList;
			this.latitude = Latitude;
			this.longitude = Longitude;
			this.special_list_name = specialListName;
			this.cache_zip = cacheZip;
			this.preGoods_status = preGoodsStatus;
			this.goods_thumb = goodsThumb;
			this.draftThumb = draftThumb;
		}
		@Override
		public String toString() {
			// Null fields print as "null", so an unset docid or user_id shows as docid=null in the
			// text.
			return "Doc [user_id=" + user_id + ", docid=" + docid
					+ ", init_time=" + init_time + ", title=" + title
					+ ", intro=" + intro + ", cat_id=" + cat_id + ", cat_name="
					+ cat_name + ", author=" + author + ", file_type="
					+ file_type + ", goods_status=" + goods_status
					+ ", special_list=" + special_list + ", latitude="
					+ latitude + ", longitude=" + longitude
					+ ", special_list_name=" + special_list_name
					+ ", cache_zip=" + cache_zip + ", preGoods_status="
					+ preGoods_status + ", goods_thumb=" + goods_thumb
					+ ", draftThumb=" + draftThumb + "]";
		}
		
}

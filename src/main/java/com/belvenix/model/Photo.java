/*
 * Serializable holder for one picture entry: description, size, local image path and thumbnail
 * path, all kept as plain strings.
 */
package com.belvenix.model;

import java.io.Serializable;

public class Photo implements Serializable{

	/**
	 * Fixed so serialized Photo objects stay readable after recompiling; changing it makes older
	 * serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = -5720598561910779738L;
	//"img_desc":"图片描述"
	private String img_desc;
	//img_size":"图片大小 JSON格式'
	private String img_size;
	//"img_url":"本地图片路径"
	private String img_url;
	//"thumb_url":"缩略图路径"
	private String thumb_url;
	
	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	public String getThumb_url() {
		return thumb_url;
	}
	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}
	public String getImg_desc() {
		return img_desc;
	}
	public void setImg_desc(String img_desc) {
		this.img_desc = img_desc;
	}
	public String getImg_size() {
		return img_size;
	}
	public void setImg_size(String img_size) {
		this.img_size = img_size;
	}
	/**
	 * Prints all four fields; img_size appears as its raw JSON text, not parsed.
	 */
	@Override
	public String toString() {
		return "Photo [img_desc=" + img_desc + ", img_size=" + img_size
				+ ", img_url=" + img_url + ", thumb_url=" + thumb_url + "]";
	}
	
	
	
}

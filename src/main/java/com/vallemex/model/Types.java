/*
 * Plain serializable holder for one category: an id, a display name, an English name and a
 * thumbnail image string, all kept as strings. The adapters use the two names as labels and the
 * thumbnail string as an image url, and toString joins every field for logging.
 */
package com.vallemex.model;

import java.io.Serializable;

/**
 *   分类
 */
public class Types  implements Serializable {
	/**
	 * Fixed stream version id, so serialized Types instances stay readable while it is unchanged.
	 */
	private static final long serialVersionUID = 4603876080176205924L;
	
	private String type_id;//分类ID
	private String type_name;// 分类名
	private String type_eng_name;//分类英文名
	private String  type_thumb_img;//头图文
	
	
	public String getType_id() {
		return type_id;
	}
	public void setType_id(String type_id) {
		this.type_id = type_id;
	}
	public String getType_name() {
		return type_name;
	}
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
	public String getType_eng_name() {
		return type_eng_name;
	}
	public void setType_eng_name(String type_eng_name) {
		this.type_eng_name = type_eng_name;
	}
	public String getType_thumb_img() {
		return type_thumb_img;
	}
	public void setType_thumb_img(String type_thumb_img) {
		this.type_thumb_img = type_thumb_img;
	}
	@Override
	public String toString() {
		return "Types [type_id=" + type_id + ", type_name=" + type_name
				+ ", type_eng_name=" + type_eng_name + ", type_thumb_img="
				+ type_thumb_img + "]";
	}
	

	

	
	

}

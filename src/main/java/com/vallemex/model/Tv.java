/*
 * Serializable bean for one station's id, name, thumbnail and logo strings, each with a getter and
 * setter, all shown by toString.
 */
package com.vallemex.model;

import java.io.Serializable;

/**
 *  直播电视台. Travels to LiveChannelActivity in a Bundle, so it is Serializable.
 */
public class Tv implements Serializable {
	/**
	 * Fixed explicitly so the serialized form keeps one version id; changing it makes instances
	 * serialized under the old id fail to deserialize.
	 */
	private static final long serialVersionUID = -2398612517374902518L;
	private String tv_id;//电视台ID
	private String tv_name;//电视台名称
	private String tv_thumb_img;//电视台小图
	private String tv_logo;//电视台台标
	public String getTv_id() {
		return tv_id;
	}
	public void setTv_id(String tv_id) {
		this.tv_id = tv_id;
	}
	public String getTv_name() {
		return tv_name;
	}
	public void setTv_name(String tv_name) {
		this.tv_name = tv_name;
	}
	public String getTv_thumb_img() {
		return tv_thumb_img;
	}
	public void setTv_thumb_img(String tv_thumb_img) {
		this.tv_thumb_img = tv_thumb_img;
	}
	public String getTv_logo() {
		return tv_logo;
	}
	public void setTv_logo(String tv_logo) {
		this.tv_logo = tv_logo;
	}
	@Override
	public String toString() {
		return "Tv [tv_id=" + tv_id + ", tv_name=" + tv_name
				+ ", tv_thumb_img=" + tv_thumb_img + ", tv_logo=" + tv_logo + "]";
	}

}

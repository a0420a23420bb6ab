/*
 * Serializable holder for one video entry: play length, local link, size and cover image, all as
 * strings.
 */
package com.belvenix.model;

import java.io.Serializable;

public class Video implements Serializable{

	/**
	 * An explicit id keeps already serialized Video objects compatible across rebuilds; altering
	 * it makes them unreadable.
	 */
	private static final long serialVersionUID = -4205753652659412076L;
	//"vedio_length":"视频播放时长"
	private String vedio_length;
	//"vedio_link":"本地视频链接"
	private String vedio_link;
	//"vedio_size":"视频大小 JSON格式"
	private String vedio_size;
	//"vedio_thumb_img":"视频封面图"
	private String vedio_thumb_img;
	
	/**
	 * vedio_size holds JSON text and is returned unparsed; callers decode it.
	 */
	public String getVedio_size() {
		return vedio_size;
	}
	public void setVedio_size(String vedio_size) {
		this.vedio_size = vedio_size;
	}
	public String getVedio_link() {
		return vedio_link;
	}
	public void setVedio_link(String vedio_link) {
		this.vedio_link = vedio_link;
	}
	/**
	 * The play length is a String, so any arithmetic on it needs parsing by the caller.
	 */
	public String getVedio_length() {
		return vedio_length;
	}
	public void setVedio_length(String vedio_length) {
		this.vedio_length = vedio_length;
	}
	public String getVedio_thumb_img() {
		return vedio_thumb_img;
	}
	public void setVedio_thumb_img(String vedio_thumb_img) {
		this.vedio_thumb_img = vedio_thumb_img;
	}
	@Override
	public String toString() {
		return "Video [vedio_length=" + vedio_length + ", vedio_link="
				+ vedio_link + ", vedio_size=" + vedio_size
				+ ", vedio_thumb_img=" + vedio_thumb_img + "]";
	}
	
	
}

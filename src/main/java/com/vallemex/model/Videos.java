/*
 * Serializable record for one on-demand video, with every attribute, including length and upload
 * date, kept as an unparsed string. GalleryAdapter reads video_img both as a download url and as
 * the source of a local cache file name. The getters and setters pass references through without
 * checks, so any field may be null.
 */
package com.vallemex.model;

import java.io.Serializable;

public class Videos  implements Serializable {
	/**
	 *  点播节目
	 */
	private static final long serialVersionUID = 4983974585633820575L;
	  private String video_id;//视频流ID
	  private String video_name;//视频名称
	  private String  video_intro;//视频简介
	  private String  video_link;//视频地址
	  /**
	   * Duration stays a string, so no unit or format is enforced here.
	   */
	  private String  video_length;//视频时长
	  private String  video_img;// 视频小图
	  /**
	   * Also stored as text; nothing here parses or validates it.
	   */
	  private String  video_date;//视频上传时间
	  
	  private String  file_type;//文件类型
	  private String  source_name;//视频来源名称
	public String getVideo_id() {
		return video_id;
	}
	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}
	public String getVideo_name() {
		return video_name;
	}
	public void setVideo_name(String video_name) {
		this.video_name = video_name;
	}
	public String getVideo_intro() {
		return video_intro;
	}
	public void setVideo_intro(String video_intro) {
		this.video_intro = video_intro;
	}
	public String getVideo_link() {
		return video_link;
	}
	public void setVideo_link(String video_link) {
		this.video_link = video_link;
	}
	public String getVideo_length() {
		return video_length;
	}
	public void setVideo_length(String video_length) {
		this.video_length = video_length;
	}
	public String getVideo_img() {
		return video_img;
	}
	public void setVideo_img(String video_img) {
		this.video_img = video_img;
	}
	public String getVideo_date() {
		return video_date;
	}
	public void setVideo_date(String video_date) {
		this.video_date = video_date;
	}
	public String getFile_type() {
		return file_type;
	}
	public void setFile_type(String file_type) {
		this.file_type = file_type;
	}
	public String getSource_name() {
		return source_name;
	}
	public void setSource_name(String source_name) {
		this.source_name = source_name;
	}
	@Override
	public String toString() {
		return "Videos [video_id=" + video_id + ", video_name=" + video_name
				+ ", video_intro=" + video_intro + ", video_link=" + video_link
				+ ", video_length=" + video_length + ", video_img=" + video_img
				+ ", video_date=" + video_date + ", file_type=" + file_type
				+ ", source_name=" + source_name + "]";
	}
	
}

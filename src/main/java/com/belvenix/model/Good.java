/*
 * Mutable data holder for one file item: two ids, a path, a type, a byte size, a play time and
 * several image or XML names. It has no logic beyond field access and a debug string.
 */
package com.belvenix.model;

//文档
public class Good {
	
	private Integer goodid;
	private Integer movie_time;// 视频时间
	/**
	 * Primitive long, so an unset size reads as 0, whereas the Integer fields start as null and
	 * must be null-checked before unboxing.
	 */
	private long size;
	private String path;
	private String type;
	private Integer docid;// 文档, 视频，张数，大小，pdf的图片，视频的封面
	private String file_thumb_img; //封面
	private String xmlName;
	private String xmlThumb;
	
	
	
	public Good() {
		super();
	}
	
	/**
	 * Sets all nine fields in one step. The arguments are positional, and neighbouring ones share
	 * a type (two Integers first, then runs of Strings), so swapped arguments still compile and
	 * silently land in the wrong fields.
	 */
	public Good(Integer goodid, Integer movie_time, long size, String path,
			String type, Integer docid, String file_thumb_img,
			String xmlName, String xmlThumb) {
		super();
		this.goodid = goodid;
		this.movie_time = movie_time;
		this.size = size;
		this.path = path;
		this.type = type;
		this.docid = docid;
		this.file_thumb_img = file_thumb_img;
		this.xmlName = xmlName;
		this.xmlThumb = xmlThumb;
	}

	public String getXmlName() {
		return xmlName;
	}
	public void setXmlName(String xmlName) {
		this.xmlName = xmlName;
	}
	public String getXmlThumb() {
		return xmlThumb;
	}
	public void setXmlThumb(String xmlThumb) {
		this.xmlThumb = xmlThumb;
	}
	public String getFile_thumb_img() {
		return file_thumb_img;
	}
	public void setFile_thumb_img(String file_thumb_img) {
		this.file_thumb_img = file_thumb_img;
	}
	public void setGoodid(Integer goodid) {
		this.goodid = goodid;
	}
	public Integer getGoodid() {
		return goodid;
	}

	public Integer getMovie_time() {
		return movie_time;
	}

	public void setMovie_time(Integer movie_time) {
		this.movie_time = movie_time;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	public Integer getDocid() {
		return docid;
	}
	public void setDocid(Integer docid) {
		this.docid = docid;
	}
	/**
	 * Lists the fields in a different order from the declarations and the constructor, starting
	 * with docid; null fields print as the word null.
	 */
	@Override
	public String toString() {
		return "Good [docid=" + docid + ", file_thumb_img=" + file_thumb_img
				+ ", goodid=" + goodid + ", movie_time=" + movie_time
				+ ", path=" + path + ", size=" + size + ", type=" + type
				+ ", xmlName=" + xmlName + ", xmlThumb=" + xmlThumb + "]";
	}
	
}

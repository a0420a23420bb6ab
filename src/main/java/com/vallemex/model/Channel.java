/*
 * Bean for one live channel's five text fields, filled through setters, with getters only for
 * name, thumb and mobile_url.
 */
package com.vallemex.model;

/**
 *  直播频道
 */
public class Channel {
	/**
	 * channel_id and programs have setters but no getters, so toString is the only code shown that
	 * reads them.
	 */
	private String channel_id;//频道ID
	private String channel_name;//频道名称
	private String thumb;//频道小图
	private String mobile_url;//手机播放地址
	private String programs;//节目单
	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}
	public String getChannel_name() {
		return channel_name;
	}
	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	public String getMobile_url() {
		return mobile_url;
	}
	public void setMobile_url(String mobile_url) {
		this.mobile_url = mobile_url;
	}
	public void setPrograms(String programs) {
		this.programs = programs;
	}
	@Override
	public String toString() {
		return "Channel [channel_id=" + channel_id + ", channel_name="
				+ channel_name + ", thumb=" + thumb + ", mobile_url="
				+ mobile_url + ", programs=" + programs + "]";
	}

}

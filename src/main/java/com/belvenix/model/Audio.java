/*
 * Holds four string fields describing one audio entry as a Serializable bean, and toString shows
 * them all.
 */
package com.belvenix.model;

import java.io.Serializable;

public class Audio implements Serializable{
	/**
	 * Audio objects inside a serialized Article read back only into a class declaring this same
	 * value.
	 */
	private static final long serialVersionUID = 6993379552096763392L;
	
	private String audio_size;
	private String audio_link;
	private String audio_length;
	private String audio_thumb_img;
	public String getAudio_size() {
		return audio_size;
	}
	public void setAudio_size(String audioSize) {
		this.audio_size = audioSize;
	}
	
	public String getAudio_link() {
		return audio_link;
	}
	public void setAudio_link(String audioLink) {
		this.audio_link = audioLink;
	}
	
	public String getAudio_length() {
		return audio_length;
	}
	public void setAudio_length(String audioLength) {
		this.audio_length = audioLength;
	}
	public String getAudio_thumb_img() {
		return audio_thumb_img;
	}
	public void setAudio_thumb_img(String audioThumbImg) {
		this.audio_thumb_img = audioThumbImg;
	}
	@Override
	public String toString() {
		return "Audio [audio_size=" + audio_size + ", audio_link=" + audio_link
				+ ", audio_length=" + audio_length + ", audio_thumb_img="
				+ audio_thumb_img + "]";
	}
	
}

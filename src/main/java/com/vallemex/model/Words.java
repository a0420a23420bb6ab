/*
 * Holds one hot-search keyword in word_name, with a getter, a setter and a toString that shows it.
 */
package com.vallemex.model;

/**
 *  搜索热词
 */
public class Words {
	private String word_name;//关键字
	public String getWord_name() {
		return word_name;
	}
	public void setWord_name(String word_name) {
		this.word_name = word_name;
	}
	@Override
	public String toString() {
		return "Words [word_name=" + word_name + "]";
	}

}

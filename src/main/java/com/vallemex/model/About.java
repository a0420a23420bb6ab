/*
 * Holds one ret_msg string through a plain getter and setter, with toString echoing it.
 */
package com.vallemex.model;

/**
 *  关于: one ret_msg text of the about reply.
 */
public class About {
	private String ret_msg;
	public String getRet_msg() {
		return ret_msg;
	}
	public void setRet_msg(String ret_msg) {
		this.ret_msg = ret_msg;
	}
	@Override
	public String toString() {
		return "About [ret_msg=" + ret_msg + "]";
	}

}

/*
 * Holds app-wide configuration and mutable UI state as static fields: two API base URLs, two key
 * strings, and integer and string markers that screens read and write through static getters and
 * setters. Every value lives only for the process and starts again from these initial values in a
 * new process.
 */
package com.vallemex.common;

import android.util.Log;

/**
 * 常量类
 */
public class Constance {
    /**
     * Both base URLs end in action=, so callers append an action name to build a request.
     */
    public static final String URL = "http://api-one.example/client/api.php?action=";
    
    public static final String LIVE_URL = "http://api-two.example/api/tv_live_api.php?action=";
	
	public static final String KEY = "com.vallemex.ser";
	
	public static final String KEY_CATEGORY = "com.vallemex.category";

	/**
	 * 编辑的ID
	 */
	public static String saveId = "";
	
	/**
	 * 点击item时 做出的一个标记 是时光轴还是编辑的
	 */
	public static int idRecord = 0;
	
	/**
	 * 记录选项卡的位置
	 */
	public static int position = 0;
	
	/**
	 * 点击的次数
	 */
	public static int clickCount = 1;
	
	/**
	 * 集者选项id
	 */
	public static int jizhe = 0;
	
	/**
	 * 编辑选项id
	 */
	public static int bianji = 0;
	
	/**
	 * 集者首页
	 */
	public static int main = 0;
	
	/**
	 * 集者选项卡id 、栏目id
	 */
	public static int mainjizhe = 4;
	
	/**
	 * 编辑选项卡id、编辑部id
	 */
	public static int mainbianji = 0;
	
	/**
	 * The getter and setter for saveId both log its current value; saveId starts empty, not null.
	 */
	public static String getSaveId () {
		Log.i("---走到了这里么---constance---get---",saveId);
		return saveId;
	}

	public static void setSaveId (String param) {
		saveId = param;
		Log.i("---走到了这里么---constance---set---",saveId);
	}
	/**
	 * The remaining accessors read or write their field with no checks or logging.
	 */
	public static int getIdRecord () {
		return idRecord;
	}

	public static void setIdRecord (int param) {
		idRecord = param;
	}
	
	public static int getPosition () {
		return position;
	}

	public static void setPosition (int param) {
		position = param;
	}
	
	public static int getClickCount () {
		return clickCount;
	}

	public static void setClickCount (int param) {
		clickCount = param;
	}
	
	public static int getJizhe () {
		return jizhe;
	}

	public static void setJizhe (int param) {
		jizhe = param;
	}
	
	public static int getBianji () {
		return bianji;
	}

	public static void setBianji (int param) {
		bianji = param;
	}
	
	public static int getMain () {
		return main;
	}

	public static void setMain (int param) {
		main = param;
	}
	
	public static int getMainjizhe () {
		return mainjizhe;
	}

	public static void setMainjizhe (int param) {
		mainjizhe = param;
	}
	
	public static int getMainbianji () {
		return mainbianji;
	}

	public static void setMainbianji (int param) {
		mainbianji = param;
	}
}

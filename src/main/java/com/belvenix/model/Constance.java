/*
 * Gathers fixed server endpoints, integer codes, string keys, and a pair of mutable process-wide
 * coordinates. The constants are read directly as static fields. latitude and longitude can be
 * changed at any time through their setters or by direct assignment.
 */
package com.belvenix.model;

public final class Constance {
	/**
	 * The contribute_path below ends with its page number parameter, so callers append the page,
	 * as in contribute_path + 2.
	 */
	public static final String URL="http://ugc.site-a.example/client/c.php";
	
	//文稿投稿
	public static final String contribute_path="http://ugc.site-a.example/client/c.php?action=get_special_list&page_no=";
	//宝料
	public static final String URL_BAOLIAO="http://ugc.site-a.example/client/c.php?action=goods_category_search";
	//获取URL
	public static final String path_cutv="http://ugc.site-a.example/api/mobile_api.php?action=init";
	/**
	 * These and path_cutv share the same path and query and differ only by host.
	 */
	public static final String path_n21="http://ugc.site-b.example/api/mobile_api.php?action=init";
	public static final String path_s1979="http://ugc2.site-c.example/api/mobile_api.php?action=init";
	public static final String path_test="http://test.site-d.example/api/mobile_api.php?action=init";//测试
	
	
	
	/**
	 * Values 1, 3 and 4 are distinct within this group; the MODE group uses 0, 1 and 2.
	 */
	public final static int EDITOR_SHOUCANG = 1;
	public final static int EDITOR_CAIYONG = 3;
	public final static int EDITOR_FABU = 4;

	public final static int MODE_GAOJIAN = 1;
	public final static int MODE_BIANJI = 2;
	public final static int MODE_UPLOAD = 0;
	
	public final static int toast_time = 0;
	
	public final static int SEARCH = 1;
	public static final int FENLEI_JIZHE = 0;
	public final static String ACTION_REFRESH="com.lonnov.refresh";
	public static final String SER_KEY="com.lonnov.ser";
	public static final String ACTION_CREATE="com.lonnov.create";
	/**
	 * These are not final, so every reader in the process sees the latest set value; they start
	 * empty rather than null.
	 */
	public static String latitude="";
	public static String longitude="";
	/**
	 * @return the latitude
	 */
	public static String getLatitude() {
		return latitude;
	}
	/**
	 * @param latitude the latitude to set
	 */
	public static void setLatitude(String latitude) {
		Constance.latitude = latitude;
	}
	/**
	 * @return the longitude
	 */
	public static String getLongitude() {
		return longitude;
	}
	/**
	 * @param longitude the longitude to set
	 */
	public static void setLongitude(String longitude) {
		Constance.longitude = longitude;
	}
	
	
	/**
	 * With no declared constructor, Java supplies a public default one, and an instance only
	 * prints its class and hash code.
	 */
	@Override
	public String toString() {
		return "Constance [getClass()=" + getClass() + ", hashCode()="
				+ hashCode() + ", toString()=" + super.toString() + "]";
	}
	
}

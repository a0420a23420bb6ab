/*
 * Holds app-wide state in static fields and a static string-keyed map, so screens and services
 * such as DocService can share values without passing references. Most members are plain static
 * getters and setters for flags that record where login or help was opened, screen orientation and
 * height, and an article list with a position. put and get read and write the shared map, whose
 * "user" entry DocService.saveDoc reads. The application object stores itself in sInstance when
 * constructed and builds an ImageCache in onCreate.
 */
package com.belvenix.data;

import android.app.Application;

import com.belvenix.image.ImageCache;
import com.belvenix.model.Article;

import java.util.HashMap;
import java.util.List;

public class UGCApplication extends Application {
	
	public static int CACHE_MARK_EDITOR;
	public static int CACHE_MARK_GAOJIAN;
	public static int CACHE_MARK_JIZHE;
	public static int EDITOR_NO;

	public static int UPLOAD_MARK=1;
	/* 采访记者证开关 */
	  public static int MARK=11;
	
	
	/**
	 * Keys are free strings; get returns null for a key never put, and values must be cast by the
	 * caller, as saveDoc does with "user".
	 */
	private static HashMap<String,Object> map=new HashMap<String,Object>();
	
	//登陆问题
	public static boolean LOGIN_NO=false ;// false:首页不需要登陆 true:首页需要登陆
	
	// 登陆标识  首页登陆  我的   我的问题
	public static boolean justForLogin=false;//true:只用于登陆  false：非只用于登陆
	public static int whereLogin=0;// 0:首页  1:我的页面   2:我的问题
	
	
    //帮助问题
	// 帮助标识  首页帮助   我的帮助   登陆注册帮助
	public static boolean justForHelp=false;// true:只是用于帮助 false：不是只用于帮助
	public static int whereHelp=0;// 0:首页  1:我的页面   2:登录注册页面
	
		//修改页面传给免费页面标识
	public static int changenumber=0;
	
	//收藏稿标识,用于判断收藏稿是否删除，0表示初始状态，1表示删除
	public static int shouchanggao=0;
	
	//横屏标记，0：为默认状态，1：竖屏，2：横屏
	public static int hengping=0;
	
	//dianboalertdialog
	public static int dianbogallery=0;
	public static int dianbogallerypuanduan=0;
	
	public static int jugde=0;
	public static int position=0;
	
	public static List<Article> articles=null;
	
	/**
	 * Reads the int isrefresh, not the boolean isRefresh; the two are separate fields whose names
	 * differ only in case.
	 */
	public static int getIsrefresh() {
		return isrefresh;
	}

	public static void setIsrefresh(int isrefresh) {
		UGCApplication.isrefresh = isrefresh;
	}

	public static List<Article> getArticles() {
		return articles;
	}

	public static void setArticles(List<Article> articles) {
		UGCApplication.articles = articles;
	}

	public static int getPosition() {
		return position;
	}

	public static void setPosition(int postion) {
		UGCApplication.position = postion;
	}

	public static int getJugde() {
		return jugde;
	}

	public static void setJugde(int jugde) {
		UGCApplication.jugde = jugde;
	}

	public static int getDianbogallerypuanduan() {
		return dianbogallerypuanduan;
	}

	public static void setDianbogallerypuanduan(int dianbogallerypuanduan) {
		UGCApplication.dianbogallerypuanduan = dianbogallerypuanduan;
	}

	//dianboalertdialog
	public static int getDianbogallery() {
		return dianbogallery;
	}

	public static void setDianbogallery(int dianbogallery) {
		UGCApplication.dianbogallery = dianbogallery;
	}

	public static int getHengping() {
		return hengping;
	}

	public static void setHengping(int hengping) {
		UGCApplication.hengping = hengping;
	}

	public static int getShouchanggao() {
		return shouchanggao;
	}

	public static void setShouchanggao(int shouchanggao) {
		UGCApplication.shouchanggao = shouchanggao;
	}

	public static int getChangenumber() {
		return changenumber;
	}

	public static void setChangenumber(int changenumber) {
		UGCApplication.changenumber = changenumber;
	}

	public static boolean isJustForHelp() {
		return justForHelp;
	}

	public static void setJustForHelp(boolean justForHelp) {
		UGCApplication.justForHelp = justForHelp;
	}

	public static int getWhereHelp() {
		return whereHelp;
	}

	public static void setWhereHelp(int whereHelp) {
		UGCApplication.whereHelp = whereHelp;
	}

	public static boolean isJustForLogin() {
		return justForLogin;
	}

	public static void setJustForLogin(boolean justForLogin) {
		UGCApplication.justForLogin = justForLogin;
	}

	public static int getWhereLogin() {
		return whereLogin;
	}

	public static void setWhereLogin(int whereLogin) {
		UGCApplication.whereLogin = whereLogin;
	}

	public static boolean isLOGIN_NO() {
		return LOGIN_NO;
	}

	public static void setLOGIN_NO(boolean lOGIN_NO) {
		LOGIN_NO = lOGIN_NO;
	}
	public static void setScreenHeigth(int screenHeigth) {
		UGCApplication.screenHeigth = screenHeigth;
	}

	public static int getScreenHeigth() {
		return screenHeigth;
	}

	//屏幕的高
	public static int screenHeigth;
	
	public static void put(String key,Object object){
		map.put(key, object);
	}
	public static Object get(String key){
		return map.get(key);
	}
	
	public static int isrefresh=0;//判断刷新
	public static boolean isRefresh=false;
	
	
	public static int favoriteId=-1;//专题收藏的id=-1
	
	/**
	 * Once Android has constructed the application, the constructor has already set sInstance, so
	 * this returns that object; the new instance is created only if it runs before that.
	 */
	public static UGCApplication getInstance() {
		if (sInstance == null) {
			sInstance = new UGCApplication();
		}
		return sInstance;
	}

	private static UGCApplication sInstance = null;

	/**
	 * Recording this in sInstance lets static code reach the application object through
	 * getInstance.
	 */
	public UGCApplication() {
		sInstance = this;
	}

	public static String TAG = "UGCApplication";

	private ImageCache mImageCache;

	@Override
	public void onCreate() {
		super.onCreate();
		
		// The cache is created only here, so getImageCache returns null before onCreate has run.
		mImageCache = new ImageCache();
	}

	public ImageCache getImageCache() {
		return mImageCache;
	}
}

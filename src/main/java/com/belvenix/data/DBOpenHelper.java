/*
 * Creates the local SQLite schema of two tables. good rows refer to doc rows through docid by
 * value only, since no foreign key is declared.
 */
package com.belvenix.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String tag = "DBOpenHelper";
	private static final String DATABASENAME = "UGC3.db";// 数据库名

	/**
	 * Raising this number makes onUpgrade run on existing installs.
	 */
	private static final int DATABASEVERSION = 2;// 设置数据库的版本号

	public DBOpenHelper(Context context) {
		super(context, DATABASENAME, null, DATABASEVERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The transaction makes both tables appear together or neither.
		db.beginTransaction();
		try {
			// SQLite does not enforce varchar lengths, so longer text is stored whole.
			db.execSQL("CREATE TABLE good (goodid integer primary key autoincrement,docid integer,thumb_img varchar(20),movie_time integer,size integer,path varchar(10),type varchar(10),xmlName varchar(10),xmlThumb varchar(10))");
			Log.i(tag, "Crate table---------------------");
			
			db.execSQL("CREATE TABLE doc (docid integer primary key autoincrement,init_time varchar(10),title varchar(10),intro varchar(100),cat_id varchar(10),cat_name varchar(10),author varchar(10),file_type varchar(10),goods_status varchar(10),special_list varchar(10),latitude varchar(10),longitude varchar(10),special_list_name varchar(10),cache_zip varchar(20),preGoods_status varchar(10),goods_thumb varchar(10),draftThumb varchar(10),user_id integer)");
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops both tables with all their data before recreating them empty.
		db.execSQL("DROP TABLE IF EXISTS good");
		db.execSQL("DROP TABLE IF EXISTS doc");
		onCreate(db);
	}

}

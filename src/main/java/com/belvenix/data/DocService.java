/*
 * Stores drafts ("doc" rows) and their attached media ("good" rows) in a local SQLite database and
 * maps rows to and from Doc and Good objects. A doc is saved first with saveDoc, which writes the
 * new docid back into the Doc; saveGood then copies that docid into each Good as the link to its
 * doc. Update methods change one field, chosen by a key string, both on the object and in its row.
 * Delete, query, paging and count methods read or remove rows by docid or goodid. Each method
 * opens its own database from the shared helper and closes it before returning.
 */
package com.belvenix.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belvenix.model.Doc;
import com.belvenix.model.Good;
import com.belvenix.model.User;

import java.util.ArrayList;
import java.util.List;

public class DocService {
	private static final String tag = "DocService";
	/**
	 * One helper per service; every method gets a fresh database from it and closes it, so no
	 * connection stays open between calls.
	 */
	private DBOpenHelper dbOpenHelper;

	public DocService(Context context) {
		dbOpenHelper = new DBOpenHelper(context);
	}

	// ------------ 数据表操作 ---------------//
	// 保存稿件
	public void saveDoc(Doc doc) {
		// The owner comes from the "user" entry in UGCApplication's map; if it was never put
		// there, get returns null and getUser_id throws NullPointerException, and the transaction
		// ends without committing.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.beginTransaction(); // 开始事务
		try {
			// save doc, init_time 留空
			db.execSQL(
					"insert into doc (user_id,init_time,title,intro,cat_id,cat_name,author,file_type,goods_status,special_list,latitude,longitude,special_list_name,cache_zip,preGoods_status,goods_thumb) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] {
							((User) UGCApplication.get("user")).getUser_id(),
							null, doc.getTitle(),
							doc.getIntro(), doc.getCat_id(),
							doc.getCat_name(), doc.getAuthor(),
							doc.getFile_type(), doc.getGoods_status(),
							doc.getSpecial_list(), doc.getLatitude(),
							doc.getLongitude(), doc.getSpecial_list_name(),
							doc.getCache_zip(), doc.getPreGoods_status(),
							doc.getGoods_thumb() });
			// 得到最后插入数据的id，并传递给doc
			Cursor cursor = db
					.rawQuery(
							"select docid from doc order by docid desc limit 0,1",
							null);
			// Ordering by docid descending and taking one row reads the largest id, which is taken
			// as the row just inserted: with docids 1 to 7 present, the new row is read back as 8.
			cursor.moveToFirst();
			int docid = cursor.getInt(cursor.getColumnIndex("docid"));
			doc.setDocid(docid);
			cursor.close();
			// Only this call commits; an exception before it makes endTransaction roll back the
			// insert.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	// 稿件所属的素材
	public void saveGood(Doc doc, Good good) {
		// doc must already hold the docid set by saveDoc, because that value is copied into good
		// and stored as its link to the doc.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			good.setDocid(doc.getDocid());
			// save good
			db.execSQL(
					"insert into good (docid,movie_time,size,path,type,thumb_img) values(?,?,?,?,?,?)",
					new Object[] {
							good.getDocid(), good.getMovie_time(),
							good.getSize(), good.getPath(), good.getType(),
							good.getFile_thumb_img() });
			// 得到最后插入数据的id，并传递给good
			Cursor cursor = db
					.rawQuery(
							"select goodid from good order by goodid desc limit 0,1",
							null);
			// Same read-back as saveDoc: the highest goodid is taken as the new row's id and
			// written into good, which updateGood and deleteGood need.
			cursor.moveToFirst();
			int goodid = cursor.getInt(cursor.getColumnIndex("goodid"));
			good.setGoodid(goodid);
			cursor.close();
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	// 更新稿件信息
	public void updateDoc(Doc doc, String key, String value) {
		// Each key names one column and runs one statement, so there is no transaction. Keys match
		// case-sensitively; an unknown key only logs an error and writes nothing. doc must already
		// carry its docid, or no row matches.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		if (key.equals("author")) {
			doc.setAuthor(value);
			db.execSQL("update doc set author=? where docid=?",
					new Object[] { doc.getAuthor(), doc.getDocid() });
		} else if (key.equals("title")) {
			doc.setTitle(value);
			db.execSQL("update doc set title=? where docid=?",
					new Object[] { doc.getTitle(), doc.getDocid() });
		} else if (key.equals("intro")) {
			doc.setIntro(value);
			db.execSQL("update doc set intro=? where docid=?",
					new Object[] { doc.getIntro(), doc.getDocid() });
		} else if (key.equals("cat_id")) {
			doc.setCat_id(value);
			db.execSQL("update doc set cat_id=? where docid=?",
					new Object[] { doc.getCat_id(), doc.getDocid() });
		} else if (key.equals("file_type")) {
			doc.setFile_type(value);
			db.execSQL("update doc set file_type=? where docid=?",
					new Object[] { doc.getFile_type(), doc.getDocid() });
		} else if (key.equals("goods_status")) {
			doc.setGoods_status(value);
			db.execSQL("update doc set goods_status=? where docid=?",
					new Object[] { doc.getGoods_status(), doc.getDocid() });
		} else if (key.equals("special_list")) {
			doc.setSpecial_list(value);
			db.execSQL("update doc set special_list=? where docid=?",
					new Object[] { doc.getSpecial_list(), doc.getDocid() });
		} else if (key.equals("latitude")) {
			doc.setLatitude(value);
			db.execSQL("update doc set latitude=? where docid=?",
					new Object[] { doc.getLatitude(), doc.getDocid() });
		} else if (key.equals("longitude")) {
			doc.setLongitude(value);
			db.execSQL("update doc set longitude=? where docid=?",
					new Object[] { doc.getLongitude(), doc.getDocid() });
		} else if (key.equals("special_list_name")) {
			doc.setSpecial_list_name(value);
			db.execSQL("update doc set special_list_name=? where docid=?",
					new Object[] { doc.getSpecial_list_name(), doc.getDocid() });
		} else if (key.equals("init_time")) {
			doc.setInit_time(value);
			db.execSQL("update doc set init_time=? where docid=?",
					new Object[] { doc.getInit_time(), doc.getDocid() });
		} else if (key.equals("cache_zip")) {
			doc.setCache_zip(value);
			db.execSQL("update doc set cache_zip=? where docid=?",
					new Object[] { doc.getCache_zip(), doc.getDocid() });
		} else if (key.equals("cat_name")) {
			doc.setCat_name(value);
			db.execSQL("update doc set cat_name=? where docid=?",
					new Object[] { doc.getCat_name(), doc.getDocid() });
		} else if (key.equals("preGoods_status")) {
			doc.setPreGoods_status(value);
			db.execSQL("update doc set preGoods_status=? where docid=?",
					new Object[] { doc.getPreGoods_status(), doc.getDocid() });
		} else if (key.equals("goods_thumb")) {
			doc.setGoods_thumb(value);
			db.execSQL("update doc set goods_thumb=? where docid=?",
					new Object[] { doc.getGoods_thumb(), doc.getDocid() });
		} else if (key.equals("draftThumb")) {
			doc.setDraftThumb(value);
			db.execSQL("update doc set draftThumb=? where docid=?",
					new Object[] { doc.getDraftThumb(), doc.getDocid() });
		} else if (key.equals("user_id")) {
			// value must parse as an integer; otherwise NumberFormatException is thrown before the
			// update runs.
			doc.setUser_id(Integer.valueOf(value));
			db.execSQL("update doc set user_id=? where docid=?",
					new Object[] { doc.getUser_id(), doc.getDocid() });
		} else {
			Log.e(tag, "doc无此项数据");
		}
		db.close();
	}

	// 更新素材信息
	public void updateGood(Good good, String key, String value) {
		// Keys match column names except "file_thumb_img", which writes column thumb_img. The raw
		// string value is bound, even for movie_time and size.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		if (key.equals("movie_time")) {
			// A non-numeric value throws NumberFormatException here, before the update runs.
			good.setMovie_time(Integer.valueOf(value));
			db.execSQL("update good set movie_time=? where goodid=?",
					new Object[] { value, good.getGoodid() });
		} else if (key.equals("size")) {
			good.setSize(Integer.valueOf(value));
			db.execSQL("update good set size=? where goodid=?",
					new Object[] { value, good.getGoodid() });
		} else if (key.equals("path")) {
			good.setPath(value);
			db.execSQL("update good set path=? where goodid=?",
					new Object[] { value, good.getGoodid() });
		} else if (key.equals("type")) {
			good.setType(value);
			db.execSQL("update good set type=? where goodid=?",
					new Object[] { value, good.getGoodid() });
		} else if (key.equals("file_thumb_img")) {
			good.setFile_thumb_img(value);
			db.execSQL("update good set thumb_img=? where goodid=?",
					new Object[] { value, good.getGoodid() });
			Log.i(tag, "file_thumb_img--------+====++++++++++++----------------------"
					+ value);
		} else if (key.equals("xmlName")) {
			good.setXmlName(value);
			Log.i(tag, "xmlName------------------------------" + value);
			db.execSQL("update good set xmlName=? where goodid=?",
					new Object[] { value, good.getGoodid() });
		} else if (key.equals("xmlThumb")) {
			good.setXmlThumb(value);
			Log.i(tag, "xmlThumb------------------------------" + value);
			db.execSQL("update good set xmlThumb=? where goodid=?",
					new Object[] { value, good.getGoodid() });

		} else {
			Log.e(tag, "good无此项数据");

		}
		db.close();
	}

	// 删除稿件
	public void deleteDoc(int docid) {
		// The doc and all goods linked to it are deleted in one transaction, so either both go or
		// neither does.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL("delete from doc where docid=?", new Object[] { docid });
			db.execSQL("delete from good where docid=?", new Object[] { docid });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	// 删除素材
	public void deleteGood(Good good) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// goodid is bound as text; a null goodid throws NullPointerException on toString.
		db.execSQL("delete from good where goodid=?",
				new Object[] { good.getGoodid().toString() });
		db.close();
	}

	// 删除所有数据
	public void deleteAll() {
		// Both tables are emptied, goods first, in one transaction; the tables themselves stay.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL("delete from good");
			db.execSQL("delete from doc ");
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	// drop所有表
	public void dropTable() {
		// Unlike deleteAll, this removes the tables, so later queries against them fail until the
		// tables exist again.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL("drop table good");
			db.execSQL("drop table doc ");
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	// 查询doc
	public Doc findDocByDocid(Integer docid) {
		// Returns null when no row matches. Only the first row is read, and init_time is filled
		// in, which the paging query leaves out.
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from doc where docid=?",
				new String[] { docid.toString() });
		Doc doc = null;
		if (cursor.moveToFirst()) {
			int user_id = cursor.getInt(cursor.getColumnIndex("user_id"));
			int docid_find = cursor.getInt(cursor.getColumnIndex("docid"));
			String title = cursor.getString(cursor.getColumnIndex("title"));
			String intro = cursor.getString(cursor.getColumnIndex("intro"));
			String author = cursor.getString(cursor.getColumnIndex("author"));
			String cat_id = cursor.getString(cursor.getColumnIndex("cat_id"));
			String cat_name = cursor.getString(cursor
					.getColumnIndex("cat_name"));
			String file_type = cursor.getString(cursor
					.getColumnIndex("file_type"));
			String goods_status = cursor.getString(cursor
					.getColumnIndex("goods_status"));
			String special_list = cursor.getString(cursor
					.getColumnIndex("special_list"));
			String latitude = cursor.getString(cursor
					.getColumnIndex("latitude"));
			String longitude = cursor.getString(cursor
					.getColumnIndex("longitude"));
			String special_list_name = cursor.getString(cursor
					.getColumnIndex("special_list_name"));
			String init_time = cursor.getString(cursor
					.getColumnIndex("init_time"));
			String cache_zip = cursor.getString(cursor
					.getColumnIndex("cache_zip"));
			String preGoods_status = cursor.getString(cursor
					.getColumnIndex("preGoods_status"));
			String goods_thumb = cursor.getString(cursor
					.getColumnIndex("goods_thumb"));
			String draftThumb = cursor.getString(cursor
					.getColumnIndex("draftThumb"));
			cursor.close();
			db.close();
			doc = new Doc(user_id, docid_find, init_time, title, intro, cat_id,
					cat_name, author, file_type, goods_status, special_list,
					latitude, longitude, special_list_name, cache_zip,
					preGoods_status, goods_thumb, draftThumb);
		} else {
			cursor.close();
			db.close();
		}
		return doc;
	}

	// 查询素材文件
	public List<Good> findGoodsByDoc(Doc doc) {
		List<Good> goods = new ArrayList<Good>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// docid must not be null, or toString throws; goods come back sorted by type in descending
		// order.
		Integer docid = doc.getDocid();

		Cursor cursor = db
				.rawQuery(
						"select * from good where docid=? order by type desc",
						new String[] { docid.toString() });
		// An unknown docid leaves the loop unentered and returns an empty list.
		while (cursor.moveToNext()) {
			int goodid = cursor.getInt(cursor.getColumnIndex("goodid"));
			int movie_time = cursor.getInt(cursor.getColumnIndex("movie_time"));
			int size = cursor.getInt(cursor.getColumnIndex("size"));
			String path = cursor.getString(cursor.getColumnIndex("path"));
			String type = cursor.getString(cursor.getColumnIndex("type"));
			String xmlName = cursor.getString(cursor.getColumnIndex("xmlName"));
			String xmlThumb = cursor.getString(cursor
					.getColumnIndex("xmlThumb"));
			String file_thumb_img = cursor.getString(cursor
					.getColumnIndex("thumb_img"));
			Good good = new Good(goodid, movie_time, size, path, type, docid,
					file_thumb_img, xmlName, xmlThumb);
			goods.add(good);
			Log.i(tag, good.toString());
		}
		cursor.close();
		db.close();
		return goods;
	}

	// 查询稿件滚动数据
	public List<Doc> findDocScrollData(Integer start, Integer maxResult) {
		List<Doc> docs = new ArrayList<Doc>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// "limit ?,?" means offset then count: start 20 and maxResult 10 return the 21st to 30th
		// docs, newest docid first.
		Cursor cursor = db
				.rawQuery(
						"select * from doc order by docid desc limit ?,?",
						new String[] { start.toString(), maxResult.toString() });
		while (cursor.moveToNext()) {
			int user_id = cursor.getInt(cursor.getColumnIndex("user_id"));
			int docid = cursor.getInt(cursor.getColumnIndex("docid"));
			String title = cursor.getString(cursor.getColumnIndex("title"));
			String intro = cursor.getString(cursor.getColumnIndex("intro"));
			String cat_id = cursor.getString(cursor.getColumnIndex("cat_id"));
			String cat_name = cursor.getString(cursor
					.getColumnIndex("cat_name"));
			String author = cursor.getString(cursor.getColumnIndex("author"));
			String file_type = cursor.getString(cursor
					.getColumnIndex("file_type"));
			String goods_status = cursor.getString(cursor
					.getColumnIndex("goods_status"));
			String special_list = cursor.getString(cursor
					.getColumnIndex("special_list"));

			String latitude = cursor.getString(cursor
					.getColumnIndex("latitude"));
			String longitude = cursor.getString(cursor
					.getColumnIndex("longitude"));
			String special_list_name = cursor.getString(cursor
					.getColumnIndex("special_list_name"));
			String cache_zip = cursor.getString(cursor
					.getColumnIndex("cache_zip"));
			String pre_goodsStatus = cursor.getString(cursor
					.getColumnIndex("preGoods_status"));
			String goods_thumb = cursor.getString(cursor
					.getColumnIndex("goods_thumb"));
			String draftThumb = cursor.getString(cursor
					.getColumnIndex("draftThumb"));
			// init_time is passed as null, so Docs from this list have no creation time;
			// findDocByDocid returns it.
			Doc doc = new Doc(user_id, docid, null, title, intro, cat_id,
					cat_name, author, file_type, goods_status, special_list,
					latitude, longitude, special_list_name, cache_zip,
					pre_goodsStatus, goods_thumb, draftThumb);
			docs.add(doc);
		}
		cursor.close();
		db.close();
		return docs;
	}

	// 取得稿件总条数
	public int getDocCount() {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// count(*) always yields exactly one row, so moveToFirst succeeds and an empty table gives
		// 0.
		Cursor cursor = db.rawQuery("select count(*) from doc", null);
		cursor.moveToFirst();
		int result = cursor.getInt(0);
		cursor.close();
		db.close();
		return result;
	}
}

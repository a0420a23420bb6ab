/*
 * Holds two pull-parser readers for login-related XML. XMLReader parses a caller-supplied stream
 * of shopinfo elements into Journalister objects and closes the stream. On any exception it
 * returns null instead of the list. readXML builds a login GET request from the user name and the
 * MD5 of the password, fetches it through HttpUtil, and fills a single User from the user
 * element's children. It returns null when the reply has no user element.
 */
package com.belvenix.xml;

import android.util.Log;
import android.util.Xml;

import com.belvenix.common.MD5Utils;
import com.belvenix.model.Journalister;
import com.belvenix.model.User;
import com.belvenix.service.HttpUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginXMLReader {

	private static final String TAG = "LoginXMLReader";

	/**
	 * 
	 * @param users
	 *            数据集合
	 * @return 解析完的数据集合
	 */
	public static List<Journalister> XMLReader(List<Journalister> users, InputStream inputStream) {
		// Created at each shopinfo start tag, then added and cleared at its end tag.
		Journalister user = null;
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		try {
			parser.setInput(inputStream, "UTF-8"); // 设置输入流 并指明编码方式

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();

					Log.i(TAG, "name------" + name);

					if (name.equals("ret_code")) {
						Log.i(TAG, "ret_code----" + parser.nextText());
					}
					if (name.equals("ret_msg")) {
						Log.i(TAG, "ret_code-----" + parser.nextText());
					}

					if (name.equals("shopinfo")) {

						user = new Journalister();

					}

					if (name.equals("shop_id")) {

						user.setShop_id(parser.nextText());
					}

					if (name.equals("shop_logo")) {
						// The stored logo is the fixed client base address followed directly by
						// the tag text, with no separator added.
						user.setShop_logo("http://ugc.media.example/client/c.php" + parser.nextText());
					}

					if (name.equals("shop_name")) {
						user.setShop_name(parser.nextText());
					}

					// Only shop_intro is matched ignoring case; the other tags here must match
					// exactly.
					if (name.equalsIgnoreCase("shop_intro")) {
						user.setShop_intro(parser.nextText());
					}

					if (name.equals("user_name")) {
						user.setUser_name(parser.nextText());
					}

					break;

				case XmlPullParser.END_TAG:
					if (parser.getName().equals("shopinfo")) {
						Log.i(TAG, "uesr:" + user.toString());
						users.add(user);
						user = null;
					}
					break;
				}
				eventType = parser.next();// 再获得一个事件类型
			}
			Log.i(TAG, "users:" + users);
			inputStream.close();
		} catch (Exception e) {
			Log.e(TAG, "erooer" + e.getMessage());
			e.printStackTrace();
			// Any exception, including a child tag outside shopinfo, discards partial results and
			// returns null, so callers must check for null rather than an empty list.
			users = null;
		}
		return users;
	}

	/**
	 * 通过登录接口获取用户个人信息，其中 user_name 是用户名，
	 * user_passwd 是密码经过md5加密后的值。本方法即加密密码，又获取xml，最终输出为一个user对象
	 * 
	 * @param username
	 * @param password
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static User readXML(String username, String password) throws IOException, XmlPullParserException {

		User user = null;
		// Only the MD5 digest of the password goes into the query; the user name is appended as
		// given.
		String path = "http://ugc.media.example/client/c.php?action=login&user_name=" + username + "&user_passwd="
				+ MD5Utils.getMD5Str(password);

		InputStream inStream = HttpUtil.getMethod(path);
		// A null stream from HttpUtil is turned into an IOException, so the caller sees a network
		// failure and a parse failure through the declared exceptions alike.
		if (inStream == null) {
			Log.e(TAG, "inStream=null");
			throw new IOException("inStream=null");
		}
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例

		parser.setInput(inStream, "UTF-8"); // 设置输入流 并指明编码方式

		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:

				break;
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				// Every tag here is compared ignoring case, so User_id and user_id both match.
				if (name.equalsIgnoreCase("ret_code"))
					Log.e(TAG, "ret_code=" + parser.nextText());
				if (name.equalsIgnoreCase("ret_msg"))
					Log.e(TAG, "ret_msg=" + parser.nextText());

				// Each user start tag replaces the User; with several user elements, the fields
				// read after the last one end up in the returned object.
				if (name.equalsIgnoreCase("user")) {
					user = new User();
				}
				if (name.equalsIgnoreCase("User_id")) {
					user.setUser_id(parser.nextText());
				}
				if (name.equalsIgnoreCase("user_name")) {
					user.setUser_name(parser.nextText());
				}
				if (name.equalsIgnoreCase("user_ico")) {
					user.setUser_ico(parser.nextText());
				}
				if (name.equalsIgnoreCase("user_type")) {
					// An empty user_type defaults to "1": an empty user_type element gives "1",
					// and a value of 2 stays "2".
					String uType = parser.nextText();
					if (!uType.equals(""))
						user.setUser_type(uType);
					else
						user.setUser_type("1");
				}
				if (name.equalsIgnoreCase("rank_name")) {
					user.setRank_name(parser.nextText());
				}
				if (name.equalsIgnoreCase("reg_time")) {
					user.setReg_time(parser.nextText());
				}
				if (name.equalsIgnoreCase("shop_intro")) {
					user.setShop_intro(parser.nextText());
				}
				if (name.equalsIgnoreCase("shop_name")) {
					user.setShop_name(parser.nextText());
				}
				if (name.equalsIgnoreCase("user_mobile")) {
					user.setUser_mobile(parser.nextText());
				}
				if (name.equalsIgnoreCase("user_telphone")) {
					user.setUser_telphone(parser.nextText());
				}
				if (name.equalsIgnoreCase("user_qq")) {
					user.setUser_qq(parser.nextText());
				}
				if (name.equalsIgnoreCase("user_permision")) {
					user.setUser_permision(parser.nextText());
				}
				if (name.equalsIgnoreCase("ftp_ip")) {
					user.setFtp_ip(parser.nextText());
				}
				if (name.equalsIgnoreCase("ftp_port")) {
					user.setFtp_port(parser.nextText());
				}
				if (name.equalsIgnoreCase("ftp_user_name")) {
					user.setFtp_user_name(parser.nextText());
				}
				if (name.equalsIgnoreCase("ftp_passwd")) {
					user.setFtp_passwd(parser.nextText());
				}
				if (name.equalsIgnoreCase("file_dir")) {
					user.setFile_dir(parser.nextText());
				}
				if (name.equalsIgnoreCase("about")) {
					user.setAbout(parser.nextText());
				}
				if (name.equalsIgnoreCase("user_service")) {
					user.setUser_service(parser.nextText());
				}
				if (name.equalsIgnoreCase("shop_categories")) {
					user.setShop_categories(parser.nextText());
				}
				if (name.equalsIgnoreCase("user_login_name")) {

					user.setUser_login_name(parser.nextText());
				}
				break;
			// End tags are ignored here; the User is never cleared, so the method returns the last
			// one opened.
			case XmlPullParser.END_TAG:

				break;
			}
			eventType = parser.next();// 再获得一个事件类型
		}

		// Reached only when parsing completes; any parse or read exception propagates to the
		// caller instead.
		inStream.close();
		Log.i(TAG, "user=" + user);
		return user;
	}

}

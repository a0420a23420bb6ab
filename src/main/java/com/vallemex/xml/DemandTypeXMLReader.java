/*
 * Downloads a list of types over HTTP and turns its XML reply into Types objects. getTypeList
 * posts to the given address and walks the reply with a pull parser. It starts a new Types at each
 * type start tag, fills it from the child tags, and appends it to the caller's list when that type
 * element closes.
 */
package com.vallemex.xml;

import android.util.Log;
import android.util.Xml;

import com.vallemex.model.Types;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class DemandTypeXMLReader {
	private static final String tag = "DemandTypeXMLReader";
	
	/**
	 * Appends to the caller's list and returns that same list instance, after the whole reply has
	 * been read.
	 */
	public static List<Types> getTypeList(List<Types> list,String path) throws Throwable {
		
		URL url = new URL(path);
		Log.i(tag, "---url---" + url);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setReadTimeout(5000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		Types type = null;
		XmlPullParser parserone = Xml.newPullParser();
		InputStream inStream = conn.getInputStream();
		parserone.setInput(inStream, "UTF-8");
		int eventCode = parserone.getEventType();
		while (eventCode != XmlPullParser.END_DOCUMENT) {
			switch (eventCode) {
			case XmlPullParser.START_TAG:
				String name = parserone.getName();
				Log.i(tag,"----------" + name);
				if ("ret_code".equals(name)) {
					System.out.println("ret_code" + parserone.nextText());
				}
				if ("ret_msg".equals(name)) {
					System.out.println("ret_msg" + parserone.nextText());
				}
				if ("total_results".equals(name)) {
					System.out.println(parserone.nextText());
				}
				// Each type start tag replaces the current object; the field tags below only work
				// after one, since type is null before it. For example, a type holding type_id 3
				// and type_name Drama yields one Types with those two fields set.
				if ("type".equals(name)) {
					type = new Types();
				}
				if ("type_id".equals(name)) {
					type.setType_id(parserone.nextText());
				}
				if ("type_name".equals(name)) {
					type.setType_name(parserone.nextText());
				}
				if ("type_eng_name".equals(name)) {
					type.setType_eng_name(parserone.nextText());
				}
				if ("type_thumb_img".equals(name)) {
					type.setType_thumb_img(parserone.nextText());
				}
				break;

			case XmlPullParser.END_TAG:
				String endname = parserone.getName();
				if ("type".equals(endname)) { 
					list.add(type);
				}
				break;
			}
			eventCode = parserone.next();
		}
		Log.i(tag,"---video---END_TAG---" + list.toString());
		return list;
	}

}

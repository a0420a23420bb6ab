/*
 * Downloads a TV listing over HTTP and turns its XML reply into Tv objects. getTvList posts to the
 * given address and walks the reply with a pull parser. It starts a new Tv at each tv start tag,
 * fills it from the child tags, and appends it to the caller's list when that tv element closes.
 */
package com.vallemex.xml;

import android.util.Log;
import android.util.Xml;

import com.vallemex.model.Tv;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class TVXMLReader {
	private static final String tag = "TVXMLReader";
	
	/**
	 * Appends to the caller's list and returns that same list, so repeated calls accumulate
	 * entries.
	 */
	public static List<Tv> getTvList(List<Tv> list,String path) throws Throwable {
		
		URL url = new URL(path);
		Log.i(tag, "---url---" + url);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setReadTimeout(5000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		Tv tv = null;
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
				// tv is null until this tag is seen, so the id, name, image and logo tags must
				// appear inside a tv element. A tv holding tv_id 2 and tv_logo a.png yields one Tv
				// with only those two fields set.
				if ("tv".equals(name)) {
					tv = new Tv();
				}
				if ("tv_id".equals(name)) {
					tv.setTv_id(parserone.nextText());
				}
				if ("tv_name".equals(name)) {
					tv.setTv_name(parserone.nextText());
				}
				if ("tv_thumb_img".equals(name)) {
					tv.setTv_thumb_img(parserone.nextText());
				}
				if ("tv_logo".equals(name)) {
					tv.setTv_logo(parserone.nextText());
				}
				break;

			case XmlPullParser.END_TAG:
				String endname = parserone.getName();
				if ("tv".equals(endname)) { 
					list.add(tv);
				}
				break;
			}
			eventCode = parserone.next();
		}
		Log.i(tag,"---video---END_TAG---" + list.toString());
		return list;
	}

}

/*
 * Downloads a channel listing over HTTP and turns its XML reply into Channel objects.
 * getChannelList posts to the given address and walks the reply with a pull parser. It starts a
 * new Channel at each channel start tag, fills it from the child tags, and appends it to the
 * caller's list when that channel element closes.
 */
package com.vallemex.xml;

import android.util.Log;
import android.util.Xml;

import com.vallemex.model.Channel;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ChannelXMLReader {
	private static final String tag = "ChannelXMLReader";
	
	/**
	 * Adds to the list passed in and returns that same list, so any earlier entries stay in front
	 * of the new ones.
	 */
	public static List<Channel> getChannelList(List<Channel> list,String path) throws Throwable {
		
		URL url = new URL(path);
		Log.i(tag, "---url---" + url);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setReadTimeout(5000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		Channel channel = null;
		XmlPullParser parserone = Xml.newPullParser();
		// No request body is written; getInputStream sends the request and returns the reply
		// stream.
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
				if ("channel".equals(name)) {
					channel = new Channel();
				}
				// channel stays null until the first channel start tag, so these field tags are
				// expected only inside a channel element. For example, a channel holding
				// channel_id 7 and channel_name News yields one Channel with just those two fields
				// set.
				if ("channel_id".equals(name)) {
					channel.setChannel_id(parserone.nextText());
				}
				if ("channel_name".equals(name)) {
					channel.setChannel_name(parserone.nextText());
				}
				if ("thumb".equals(name)) {
					channel.setThumb(parserone.nextText());
				}
				if ("mobile_url".equals(name)) {
					channel.setMobile_url(parserone.nextText());
				}
				if ("programs".equals(name)) {
					channel.setPrograms(parserone.nextText());
				}
				break;

			case XmlPullParser.END_TAG:
				String endname = parserone.getName();
				if ("channel".equals(endname)) { 
					list.add(channel);
				}
				break;
			}
			eventCode = parserone.next();
		}
		Log.i(tag,"---video---END_TAG---" + list.toString());
		return list;
	}

}

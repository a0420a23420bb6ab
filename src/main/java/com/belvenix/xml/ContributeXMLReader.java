/*
 * Fetches an XML list of specials over HTTP and turns it, with a pull parser, into Special objects
 * appended to the caller's list, which is also returned. A special is created at its opening
 * special tag, filled from the child tags that follow, and added at its closing tag.
 * getSpecialListLook keeps only specials whose id appears in ContributeActivity.idid, carrying the
 * match between parse events in the static contributed flag. getSpecialList keeps every special.
 */
package com.belvenix.xml;

import android.util.Log;
import android.util.Xml;

import com.belvenix.ContributeActivity;
import com.belvenix.model.Special;
import com.belvenix.service.HttpUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ContributeXMLReader {

	/**
	 * Set when the current special's id is found in ContributeActivity.idid, then read and reset
	 * at that special's end tag; being static, it is shared by every call.
	 */
	private static boolean contributed = false;

	private static final String tag = "ContributeXMLReader";

	public static List<Special> getSpecialListLook(List<Special> specials,
			String path) throws Throwable {
		// The URL object is only logged, but constructing it throws for a malformed path before
		// any request is made.
		URL url = new URL(path);
		Log.i(tag, "url=" + url);
		Special special = null;
		XmlPullParser parser = Xml.newPullParser();
		InputStream inStream = HttpUtil.getMethod(path);
		parser.setInput(inStream, "UTF-8");
		int eventtype = parser.getEventType(); 
		while (eventtype != XmlPullParser.END_DOCUMENT) {
			switch (eventtype) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.END_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				// The status tags are printed and not stored; nextText consumes their text.
				if ("ret_code".equals(name)) {
					System.out.println("ret_code" + parser.nextText());
				}
				if ("ret_msg".equals(name)) {
					System.out.println("ret_msg" + parser.nextText());
				}
				if ("total_results".equals(name)) {
					System.out.println(parser.nextText());
				}
				if ("special".equals(name)) {
					special = new Special();
				}
				
				// Child tags must sit inside a special element, since special is null until the
				// first special tag opens.
				if ("id".equals(name)) {
					String id = parser.nextText();
					special.setId(id);
					Log.i(tag, "---idididid---" + id);
					//下面是为了判断，在列表中哪些是仅查看的，这里遍历一下数组，存放着所有的，然后如果相等的话，就将boolean设置为true。
					String[] ids = ContributeActivity.idid;
					// Linear scan of every id; any match sets the flag. Example: with idid
					// {"3","7"}, a special with id 7 is kept and one with id 5 is dropped.
					for(int j =0;j<ids.length;j++){
						if (id.equals(ids[j])) {
							contributed = true;
						}
					}
				}

				if ("special_title".equals(name))
					special.setSpecial_title(parser.nextText());
				if ("special_logo".equals(name)) {
					
					special.setSpecial_logo(parser.nextText());
				}
				if ("special_intro".equals(name))
					special.setSpecial_intro(parser.nextText());

				if ("special_status".equals(name))
					special.setSpecial_status(parser.nextText());

				if ("user_id".equals(name))
					special.setUser_id(parser.nextText());

				if ("user_name".equals(name))
					special.setUser_name(parser.nextText());

				if ("add_date".equals(name))
					special.setAdd_date(parser.nextText());
				break;

			case XmlPullParser.END_TAG:
				String endname = parser.getName();
				if ("special".equals(endname)) {
					if (contributed) {
						specials.add(special);
						// Reset after adding so the next special starts unflagged; a special that
						// did not match leaves the flag false.
						contributed = false;
					}

				}
				break;
			default:
				break;
			}
			// After nextText the parser already sits on that element's END_TAG, so next() moves
			// past it without the switch seeing it.
			eventtype = parser.next();
		}
		Log.i(tag, "xml解析articles:" + specials.toString());

		return specials;
	}
	
	/**
	 * Same parse as getSpecialListLook, but every closed special is appended with no id filter.
	 */
	public static List<Special> getSpecialList(List<Special> specials,
			String path) throws Throwable {
		URL url = new URL(path);
		Log.i(tag, "url=" + url);
		Log.i(tag, "???????????????????????articles=" + specials.toString());
		Special special = null;
		XmlPullParser parser = Xml.newPullParser();
		InputStream inStream = HttpUtil.getMethod(path);
		parser.setInput(inStream, "UTF-8");
		int eventtype = parser.getEventType(); // 获得事件类型
		while (eventtype != XmlPullParser.END_DOCUMENT) {
			switch (eventtype) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.END_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				if ("ret_code".equals(name)) {
					System.out.println("ret_code" + parser.nextText());
				}
				if ("ret_msg".equals(name)) {
					System.out.println("ret_msg" + parser.nextText());
				}
				if ("total_results".equals(name)) {
					System.out.println(parser.nextText());
				}
				if ("special".equals(name)) {
					special = new Special();
				}
				
				if ("id".equals(name))
					special.setId(parser.nextText());

				if ("special_title".equals(name))
					special.setSpecial_title(parser.nextText());
				if ("special_logo".equals(name)) {
					
					special.setSpecial_logo(parser.nextText());
				}
				if ("special_intro".equals(name))
					special.setSpecial_intro(parser.nextText());

				if ("special_status".equals(name))
					special.setSpecial_status(parser.nextText());

				if ("user_id".equals(name))
					special.setUser_id(parser.nextText());

				if ("user_name".equals(name))
					special.setUser_name(parser.nextText());

				if ("add_date".equals(name))
					special.setAdd_date(parser.nextText());
				break;

			case XmlPullParser.END_TAG:
				String endname = parser.getName();
				if ("special".equals(endname)) {
					specials.add(special);

				}
				break;
			default:
				break;
			}
			eventtype = parser.next();
		}

		return specials;
	}

}

/*
 * Sends a POST to the given path and parses the XML reply into Setting objects, one per setting
 * element, appended to the caller's list and returned. Child tags such as load_img, the logo
 * variants and kftelphone fill the Setting opened by the latest setting start tag.
 */
package com.belvenix.xml;

import android.util.Log;
import android.util.Xml;

import com.belvenix.model.Setting;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class InitXmlReader {

	private static final String tag = "XMLReader";

	public static List<Setting> getInitList(List<Setting> settings, String path) throws Throwable {
		URL url = new URL(path);
		Log.i(tag, "url=" + url);
		Log.i(tag, "???????????????????????articles=" + settings.toString());
		// Nothing is written to the output stream, so getInputStream sends the POST with an empty
		// body.
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Read timeout of 5 000 ms; no connect timeout is set here.
		conn.setReadTimeout(5 * 1000); // 读取超时时间
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		Setting setting = null;
		XmlPullParser parser = Xml.newPullParser();
		InputStream inStream = conn.getInputStream();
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
				Log.i(tag, "----------" + name);
				// Status tags are printed only and do not affect the result.
				if ("ret_code".equals(name)) {
					System.out.println("ret_code" + parser.nextText());
				}
				if ("ret_msg".equals(name)) {
					System.out.println("ret_msg" + parser.nextText());
				}
				if ("total_results".equals(name)) {
					System.out.println(parser.nextText());
				}
				if ("setting".equals(name)) {
					setting = new Setting();
				}
				// Setting fields must follow a setting start tag, since setting is null before the
				// first one.
				if ("load_img".equals(name)) {
					setting.setLoad_img(parser.nextText());
				}

				if ("logo_big".equals(name)) {
					setting.setLogo_big(parser.nextText());
				}
				if ("logo_small".equals(name)) {
					setting.setLogo_small(parser.nextText());
				}
				if ("logo_big_hd".equals(name)) {
					setting.setLogo_big_hd(parser.nextText());
				}
				if ("logo_small_hd".equals(name)) {

					setting.setLogo_small_hd(parser.nextText());
				}
				if ("logo_about_hd".equals(name)) {

					setting.setLogo_about_hd(parser.nextText());
				}
				if ("kftelphone".equals(name)) {

					setting.setKftelphone(parser.nextText());
				}

				break;

			case XmlPullParser.END_TAG:
				String endname = parser.getName();
				Log.i(tag, "???????????" + endname);
				// Added at the closing tag, so a setting element with no children still adds an
				// empty Setting.
				if ("setting".equals(endname)) {
					Log.i(tag, "xml解析article:" + setting.toString());
					settings.add(setting);
				}
				break;
			default:
				break;
			}
			eventtype = parser.next();
		}
		Log.i(tag, "xml解析articles:" + settings.toString());

		return settings;
	}
}

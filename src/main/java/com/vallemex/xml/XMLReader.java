/*
 * Fetches XML over HTTP and parses it into model objects with a pull parser. getVideosList and
 * getScrollVideosList share the same tag handling and differ only in logging: each opens a Videos
 * at every video start tag, fills it from child tags, and appends it to the caller's list when
 * that element closes. getAboutList instead collects one About per ret_msg element. Each method
 * opens its own connection, reads the whole reply, and returns the list it was given.
 */
package com.vallemex.xml;

import android.util.Log;
import android.util.Xml;

import com.vallemex.model.About;
import com.vallemex.model.Videos;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class XMLReader {

    private static final String tag = "XMLReader";

    /**
     * Appends one Videos per video element, in reply order, to the caller's list and returns that
     * same list; anything thrown while connecting or parsing propagates to the caller.
     */
    public static List<Videos> getVideosList(List<Videos> list,String path) throws Throwable {

        URL url = new URL(path);
        Log.i(tag, "---url---" + url);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Bounds each wait for reply data at 5000 ms; the connect step keeps the connection's
        // default timeout.
        conn.setReadTimeout(5000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        Videos videos = null;
        XmlPullParser parserone = Xml.newPullParser();
        // The request body is left empty; getInputStream sends the POST and returns the reply,
        // which is decoded as UTF-8 below.
        InputStream inStream = conn.getInputStream();
        parserone.setInput(inStream, "UTF-8");
        int eventCode = parserone.getEventType();
        // nextText reads an element's text and leaves the parser on that element's end tag, so the
        // next() at the bottom steps past it. Only container end tags such as video therefore
        // reach the END_TAG case.
        while (eventCode != XmlPullParser.END_DOCUMENT) {
            switch (eventCode) {
                case XmlPullParser.START_TAG:
                    String name = parserone.getName();
                    Log.i(tag, "----------" + name);
                    if ("ret_code".equals(name)) {
                        System.out.println("ret_code" + parserone.nextText());
                    }
                    if ("ret_msg".equals(name)) {
                        System.out.println("ret_msg" + parserone.nextText());
                    }
                    if ("total_results".equals(name)) {
                        System.out.println(parserone.nextText());
                    }
                    if ("video".equals(name)) {
                        videos = new Videos();
                    }
                    // videos is null until a video start tag, so each field tag must sit inside a
                    // video element. For example, a video holding video_id 12 and video_name Intro
                    // yields one Videos with those two fields set and the rest untouched.
                    if ("video_id".equals(name)) {
                        videos.setVideo_id(parserone.nextText());
                    }
                    if ("video_name".equals(name)) {
                        videos.setVideo_name(parserone.nextText());
                    }
                    if ("video_intro".equals(name)) {
                        videos.setVideo_intro(parserone.nextText());
                    }
                    if ("video_link".equals(name)) {
                        videos.setVideo_link(parserone.nextText());
                    }
                    if ("video_length".equals(name)) {
                        videos.setVideo_length(parserone.nextText());
                    }
                    if ("video_img".equals(name)) {
                        videos.setVideo_img(parserone.nextText());
                    }
                    if ("video_date".equals(name)) {
                        videos.setVideo_date(parserone.nextText());
                    }
                    if ("file_type".equals(name)) {
                        videos.setFile_type(parserone.nextText());
                    }
                    if ("source_name".equals(name)) {
                        videos.setSource_name(parserone.nextText());
                    }
                    break;

                case XmlPullParser.END_TAG:
                    String endname = parserone.getName();
                    // Adds the object built since the matching video start tag; a later video
                    // start tag then creates a fresh one.
                    if ("video".equals(endname)) {
                        list.add(videos);
                    }
                    break;
            }
            eventCode = parserone.next();
        }

        Log.i(tag, "---video---END_TAG---" + list.toString());
        return list;
    }

    /**
     * Parses the same video format as getVideosList and also appends to and returns the caller's
     * list. It logs only the address, not each tag or the result.
     */
    public static List<Videos> getScrollVideosList(List<Videos> list,String path) throws Throwable {

        URL url = new URL(path);
        Log.i(tag, "---url--Scroll----" + url);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setReadTimeout(5000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        Videos videos = null;
        XmlPullParser parserone = Xml.newPullParser();
        InputStream inStream = conn.getInputStream();
        parserone.setInput(inStream, "UTF-8");
        int eventCode = parserone.getEventType();
        while (eventCode != XmlPullParser.END_DOCUMENT) {
            switch (eventCode) {
                case XmlPullParser.START_TAG:
                    String name = parserone.getName();
                    if ("ret_code".equals(name)) {
                        System.out.println("ret_code" + parserone.nextText());
                    }
                    if ("ret_msg".equals(name)) {
                        System.out.println("ret_msg" + parserone.nextText());
                    }
                    if ("total_results".equals(name)) {
                        System.out.println(parserone.nextText());
                    }
                    if ("video".equals(name)) {
                        videos = new Videos();
                    }
                    if ("video_id".equals(name)) {
                        videos.setVideo_id(parserone.nextText());
                    }
                    if ("video_name".equals(name)) {
                        videos.setVideo_name(parserone.nextText());
                    }
                    if ("video_intro".equals(name)) {
                        videos.setVideo_intro(parserone.nextText());
                    }
                    if ("video_link".equals(name)) {
                        videos.setVideo_link(parserone.nextText());
                    }
                    if ("video_length".equals(name)) {
                        videos.setVideo_length(parserone.nextText());
                    }
                    if ("video_img".equals(name)) {
                        videos.setVideo_img(parserone.nextText());
                    }
                    if ("video_date".equals(name)) {
                        videos.setVideo_date(parserone.nextText());
                    }
                    if ("file_type".equals(name)) {
                        videos.setFile_type(parserone.nextText());
                    }
                    if ("source_name".equals(name)) {
                        videos.setSource_name(parserone.nextText());
                    }
                    break;

                case XmlPullParser.END_TAG:
                    String endname = parserone.getName();
                    if ("video".equals(endname)) {
                        list.add(videos);
                    }
                    break;
            }
            eventCode = parserone.next();
        }
        return list;
    }

    /**
     * Collects status messages: each ret_msg element yields one About carrying only its text, and
     * ret_code is printed rather than stored.
     */
    public static List<About> getAboutList(List<About> list,String path) throws Throwable {

        URL url = new URL(path);
        Log.i(tag, "---url---" + url);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setReadTimeout(5000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        About about = null;
        XmlPullParser parserone = Xml.newPullParser();
        InputStream inStream = conn.getInputStream();
        parserone.setInput(inStream, "UTF-8");
        int eventCode = parserone.getEventType();
        while (eventCode != XmlPullParser.END_DOCUMENT) {
            switch (eventCode) {
                case XmlPullParser.START_TAG:
                    String name = parserone.getName();
                    Log.i(tag, "----------" + name);
                    // A fresh About is made at every start tag, so only the one made at the
                    // ret_msg tag itself is kept.
                    about = new About();
                    if ("ret_code".equals(name)) {
                        System.out.println("ret_code" + parserone.nextText());
                    }
                    if ("ret_msg".equals(name)) {
                        // After nextText the parser sits on the ret_msg end tag, so getName
                        // returns ret_msg and the About is added right away. For example, ret_code
                        // 0 followed by ret_msg ok yields a list with one About whose message is
                        // ok.
                        String nexttext = parserone.nextText();
                        about.setRet_msg(nexttext);
                        String startname = parserone.getName();
                        if ("ret_msg".equals(startname)) {
                            list.add(about);
                            about = null;
                        }
                    }
                    break;

                case XmlPullParser.END_TAG:
                    String endname = parserone.getName();
                    // Logs the pending About at each end tag; after an add it is null.
                    Log.i(tag, "220------about" + about);
                    if ("ret_msg".equals(endname)) {
                        list.add(about);
                        about = null;
                    }
                    break;
            }
            eventCode = parserone.next();
        }
        Log.i(tag, "---video---END_TAG---" + list.toString());
        return list;
    }
}

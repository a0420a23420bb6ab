/*
 * Downloads search words over HTTP and turns the XML reply into Words objects. getWordsList posts
 * to the given address and walks the reply with a pull parser. It creates a Words at each word
 * start tag, sets its name from word_name, and appends it to the caller's list when the word
 * element closes. The status tags are only printed.
 */
package com.vallemex.xml;

import android.util.Log;
import android.util.Xml;

import com.vallemex.model.Words;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class SearchXMLReader {
    private static final String tag = "SearchXMLReader";

    /**
     * Returns the same list it was given, with one new entry per word element in reply order.
     */
    public static List<Words> getWordsList(List<Words> list,String path) throws Throwable {

        URL url = new URL(path);
        Log.i(tag, "---url---" + url);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setReadTimeout(5000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        Words word = null;
        XmlPullParser parserone = Xml.newPullParser();
        // Nothing is written as a body; this call sends the POST and opens the reply, and an I/O
        // failure propagates to the caller.
        InputStream inStream = conn.getInputStream();
        parserone.setInput(inStream, "UTF-8");
        int eventCode = parserone.getEventType();
        while (eventCode != XmlPullParser.END_DOCUMENT) {
            switch (eventCode) {
                case XmlPullParser.START_TAG:
                    String name = parserone.getName();
                    Log.i(tag, "-----START_TAG-----" + name);
                    if ("ret_code".equals(name)) {
                        System.out.println("ret_code" + parserone.nextText());
                    }
                    if ("ret_msg".equals(name)) {
                        System.out.println("ret_msg" + parserone.nextText());
                    }
                    if ("total_results".equals(name)) {
                        System.out.println(parserone.nextText());
                    }
                    if ("word".equals(name)) {
                        word = new Words();
                    }
                    // word is null until a word start tag has been seen, so word_name must sit
                    // inside a word element.
                    if ("word_name".equals(name)) {
                        word.setWord_name(parserone.nextText());
                    }
                    break;

                case XmlPullParser.END_TAG:
                    String endname = parserone.getName();
                    if ("word".equals(endname)) {
                        // In well-formed XML this end tag always follows a word start tag, so word
                        // is set here. For example, a word containing word_name news adds one
                        // Words named news.
                        Log.i(tag, "---video---END_TAG---" + word.toString());
                        list.add(word);
                    }
                    break;
            }
            eventCode = parserone.next();
        }
        return list;
    }

}

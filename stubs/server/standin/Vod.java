// Stand-in for the app's video backend (/client/api.php), live TV backend (/api/tv_live_api.php),
// init settings (/api/mobile_api.php) and the about text (api.php?action=about).
package standin;

import static standin.Backend.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.w3c.dom.Element;

/**
 * Answers a named backend action with an XML result string built from elements read through the
 * Backend helpers. Video actions filter every video element by a predicate and page the matches by
 * the query, except video_roll, which returns all of them; the type, word, TV and channel lists
 * are built the same way, and an unknown action gives result code 0.
 */
class Vod {
	static String call(String act, Map<String, String> q) {
		switch (act) {
		case "video_commend_list":
			return videos(q, v -> "1".equals(a(v, "commend")));
		case "video_roll":
			return videos(null, v -> "1".equals(a(v, "roll")));
		case "video_type_search":
			return videos(q, v -> a(v, "type").equals(p(q, "type_id")));
		case "video_search_list":
			String kw = p(q, "keyword");
			return videos(q, v -> !kw.isEmpty() && (a(v, "name") + " " + a(v, "intro")).contains(kw));
		case "video_type":
		case "video_spec_type":
			StringBuilder s = head(all(null, "type").size());
			for (Element e : all(null, "type"))
				t(t(t(t(s.append("<type>"), "type_id", a(e, "id")), "type_name", a(e, "name")), "type_eng_name", a(e, "eng")), "type_thumb_img",
						url("@img/type" + a(e, "id") + ".png")).append("</type>");
			return s.append("</result>").toString();
		case "video_search":
			List<Element> w = all(null, "word");
			s = head(w.size());
			for (Element e : page(w, p(q, "page_now"), p(q, "page_size")))
				t(s.append("<word>"), "word_name", e.getTextContent().trim()).append("</word>");
			return s.append("</result>").toString();
		case "tv_live":
			s = head(all(null, "tv").size());
			for (Element e : all(null, "tv"))
				t(t(t(t(s.append("<tv>"), "tv_id", a(e, "id")), "tv_name", a(e, "name")), "tv_thumb_img", url("@img/tv" + a(e, "id") + ".png")), "tv_logo",
						url("@img/tvlogo" + a(e, "id") + ".png")).append("</tv>");
			return s.append("</result>").toString();
		case "channel_prg_list":
			Element tv = byId("tv", p(q, "tv_id"));
			List<Element> c = tv == null ? new ArrayList<>() : all(tv, "channel");
			s = head(c.size());
			for (Element e : page(c, p(q, "page_no"), p(q, "page_size"))) {
				t(t(t(s.append("<channel>"), "channel_id", a(e, "id")), "channel_name", a(e, "name")), "thumb", url("@img/ch" + a(e, "id") + ".jpg"));
				t(t(s, "mobile_url", url(a(e, "url").isEmpty() ? "@live/" + a(e, "id") + ".mp4" : a(e, "url"))), "programs", a(e, "programs")).append("</channel>");
			}
			return s.append("</result>").toString();
		case "init":
			s = t(head(1).append("<setting>"), "load_img", url("@img/load.jpg"));
			for (String k : new String[] { "logo_big", "logo_small", "logo_big_hd", "logo_small_hd", "logo_about_hd" })
				t(s, k, url("@img/" + k + ".png"));
			return t(s, "kftelphone", text("kftelphone")).append("</setting></result>").toString();
		case "about":
			return result(1, text("about"));
		}
		return result(0, "未知接口");
	}

	/** Videos passing the filter; paged by page_now/page_size unless q is null. */
	static String videos(Map<String, String> q, Predicate<Element> filter) {
		List<Element> l = new ArrayList<>();
		for (Element v : all(null, "video"))
			if (filter.test(v))
				l.add(v);
		StringBuilder s = head(l.size());
		for (Element v : q == null ? l : page(l, p(q, "page_now"), p(q, "page_size"))) {
			String id = a(v, "id");
			t(t(t(s.append("<video>"), "video_id", id), "video_name", a(v, "name")), "video_intro", a(v, "intro"));
			t(t(t(s, "video_link", url("@video/v" + id + ".mp4")), "video_length", a(v, "len")), "video_img", url("@img/video" + id + ".jpg"));
			t(t(t(s, "video_date", a(v, "date")), "file_type", "1"), "source_name", a(v, "source")).append("</video>");
		}
		return s.append("</result>").toString();
	}
}

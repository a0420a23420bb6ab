// Stand-in for the app's UGC backend (/client/c.php): accounts, category and station trees, manuscripts and
// their lists, editor actions, topics, and the upload notice that turns an FTP-uploaded zip into a manuscript.
package standin;

import static standin.Backend.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Answers the UGC actions that Backend.route passes in. call() picks a handler by action name, and
 * each handler reads or edits Backend.db and builds its XML with t(), head() and result().
 * Manuscripts are goods elements whose status moves through user_action; favs holds a
 * space-separated list of user ids, and the two review steps sit in c_ and z_ attributes. Specials
 * keep space-separated goods ids. upload() finishes a client upload: it reads the zip that the
 * client left in the FTP home, files the entries in Backend.uploads and adds the new goods
 * element.
 */
class Ugc {
	// status: 0 draft 草稿, 1 submitted 已发稿, 2 adopted 采用, 3 published 发表
	static String call(String act, Map<String, String> q) throws Exception {
		// An unknown or missing action (the default is "") falls through to code 0.
		switch (act) {
		case "login":
			return login(q);
		case "register":
			return register(q);
		case "user_action":
			return action(q);
		case "user_audit":
			return audit(q);
		case "user_edit":
			return edit(q);
		case "add_special_goods":
			return contribute(q);
		case "upload":
			return upload(q);
		case "goods_category_search":
			return tree("cat");
		case "shop_categories_search":
			return tree("shopcat");
		case "shop_info_search":
			return shops(q);
		case "get_special_list":
			return specials(q);
		case "article_search":
		case "report_article_search":
		case "edit_article_search":
		case "get_promot_goods":
		case "get_hotest_goods":
		case "get_special_goods":
			return articles(act, q);
		}
		return result(0, "未知接口");
	}

	static String md5(String s) throws Exception {
		// %032x pads with zeros, because BigInteger drops leading zero digits.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
	}

	static Element user(String id) {
		return byId("user", id);
	}

	static String real(Element u) {
		return u == null ? "" : a(u, "real");
	}

	/** Login 1.1 (MD5 password) and its fallback 1.2 (plain password): a user element on success, else −1/−2/−3. */
	static String login(Map<String, String> q) throws Exception {
		// The password stays undecoded so that it can be compared raw, URL-decoded and as MD5 hex
		// below.
		String name = p(q, "user_name"), pw = q.getOrDefault("user_passwd", "");
		Element u = null;
		// The name must match exactly and the email ignoring case; with no break, the last
		// matching user wins.
		for (Element e : all(null, "user"))
			if (a(e, "name").equals(name) || a(e, "email").equalsIgnoreCase(name))
				u = e;
		if (u == null)
			return result(-1, "用户名错误");
		String pass = a(u, "pass");
		// Any of three forms passes: the stored password as sent, as URL-decoded, or its MD5 in
		// hex in either letter case.
		if (!pass.equals(pw) && !pass.equals(dec(pw, "UTF-8")) && !md5(pass).equalsIgnoreCase(pw))
			return result(-2, "密码错误");
		// Only status "1" may log in.
		if (!"1".equals(a(u, "status")))
			return result(-3, "用户正在审核中");
		StringBuilder s = new StringBuilder("<result><ret_code>1</ret_code><ret_msg>登录成功</ret_msg><user>");
		t(s, "user_id", a(u, "id"));
		t(s, "user_name", a(u, "name"));
		t(s, "user_type", a(u, "type"));
		// Without an ico attribute, media() draws the icon for "@img/u<id>_ico.jpg", in the small
		// size because the path contains "ico".
		t(s, "user_ico", url(a(u, "ico").isEmpty() ? "@img/u" + a(u, "id") + "_ico.jpg" : a(u, "ico")));
		t(s, "rank_name", a(u, "rank"));
		t(s, "reg_time", a(u, "reg"));
		t(s, "shop_name", a(u, "shopname"));
		t(s, "shop_intro", a(u, "shopintro"));
		Element sc = byId("shopcat", a(u, "shopcat"));
		t(s, "shop_categories", sc == null ? "" : a(sc, "name"));
		t(s, "user_login_name", a(u, "email"));
		t(s, "user_mobile", a(u, "mobile"));
		t(s, "user_telphone", a(u, "tel"));
		t(s, "user_qq", a(u, "qq"));
		t(s, "user_permision", a(u, "perm"));
		t(s, "ftp_ip", "127.0.0.1");
		// The client is pointed at the local FTP server, so its uploads land in ftpHome, where
		// upload() looks for them.
		t(s, "ftp_port", ftpPort);
		t(s, "ftp_user_name", FTP_USER);
		t(s, "ftp_passwd", FTP_PASS);
		t(s, "file_dir", "/");
		t(s, "about", text("about"));
		t(s, "user_service", text("service"));
		return s.append("</user></result>").toString();
	}

	static String register(Map<String, String> q) {
		String name = p(q, "user_name"), email = p(q, "email"), pw = p(q, "user_passwd");
		if (name.isEmpty() || email.isEmpty() || pw.isEmpty())
			return result(0, "注册失败");
		// The new id is the highest numeric id plus one, so ids 1, 2 and 7 give 8; non-numeric ids
		// count as 0.
		int max = 0;
		// The name, then the email, is checked against every user ignoring case before anything is
		// added.
		for (Element e : all(null, "user")) {
			if (a(e, "name").equalsIgnoreCase(name))
				return result(-1, "用户已存在");
			if (a(e, "email").equalsIgnoreCase(email))
				return result(-2, "此邮箱已被注册");
			max = Math.max(max, num(a(e, "id"), 0));
		}
		Element u = db.createElement("user");
		// New users are type 1 with status "1", so they can log in at once.
		String[] kv = { "id", String.valueOf(max + 1), "name", name, "pass", pw, "email", email, "type", "1", "status", "1", "real", name,
				"rank", "见习记者", "reg", new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "perm", "10" };
		for (int i = 0; i < kv.length; i += 2)
			u.setAttribute(kv[i], kv[i + 1]);
		// Kept only in memory, so reset() or a restart drops it.
		db.getDocumentElement().appendChild(u);
		return result(1, "注册成功");
	}

	static boolean has(Element e, String k, String v) {
		// The spaces around both sides make this a whole-token test: in favs "3 12", "1" is not
		// found but "12" is. A null element holds nothing.
		return e != null && (" " + a(e, k) + " ").contains(" " + v + " ");
	}

	static void add(Element e, String k, String v) {
		// Adds only missing tokens; trim drops the leading space when the list was empty.
		if (!has(e, k, v))
			e.setAttribute(k, (a(e, k) + " " + v).trim());
	}

	static int status(Element g) {
		// A missing status counts as 0, a draft.
		return num(a(g, "status"), 0);
	}

	static boolean reviewed(Element g) {
		// Reviewed means that either review step has put a reviewer name on the manuscript.
		return !a(g, "c_name").isEmpty() || !a(g, "z_name").isEmpty();
	}

	static String action(Map<String, String> q) {
		Element g = byId("goods", p(q, "goods_id")), u = user(p(q, "user_id"));
		// A missing manuscript is reported before a missing user.
		if (g == null || u == null)
			return result(-2, g == null ? "稿件不存在" : "请先登录");
		String uid = a(u, "id");
		int st = status(g), code = num(p(q, "action_code"), 0);
		boolean own = a(g, "user").equals(uid), editor = "2".equals(a(u, "type"));
		// 1 adds and 7 removes a favourite. 2 adopts and 3 publishes, for editors (user type "2").
		// 5 submits a draft, 6 withdraws it and 9 deletes it, for the owner only.
		switch (code) {
		case 1:
			if (own)
				return result(-1, "自己的稿件不能收藏");
			if (has(g, "favs", uid))
				return result(0, "已收藏");
			add(g, "favs", uid);
			return result(1, "收藏成功");
		case 7:
			if (!has(g, "favs", uid))
				return result(0, "未收藏");
			// For favs "3 12" and uid 3, " 3 12 " becomes " 12 ", which trims to "12".
			g.setAttribute("favs", (" " + a(g, "favs") + " ").replace(" " + uid + " ", " ").trim());
			return result(1, "撤销收藏成功");
		case 2:
		case 3:
			// Non-editors are refused whatever the status; editors can't adopt or publish drafts.
			if (!editor || st < 1)
				return result(-1, editor ? "草稿不能" + (code == 2 ? "采用" : "发表") : "无权操作");
			// Status never goes back: asking for code 2 on a published manuscript (3) only reports
			// that it is already adopted.
			if (st >= code)
				return result(0, code == 2 ? "已采用" : "已发表");
			g.setAttribute("status", String.valueOf(code));
			return result(1, code == 2 ? "采用成功" : "发表成功");
		case 5:
		case 6:
		case 9:
			if (!own)
				return result(-1, "无权操作");
			// Send needs a draft (0), withdraw needs a submitted one (1), and delete allows 0 or
			// 1.
			if (code == 5 ? st != 0 : code == 6 ? st != 1 : st > 1)
				return result(0, code == 5 ? "只能发送草稿" : code == 6 ? "只能撤回已发稿的稿件" : "已采用的稿件不能删除");
			// Deleting removes only the goods element; special goods lists keep its id.
			if (code == 9)
				g.getParentNode().removeChild(g);
			else
				g.setAttribute("status", code == 5 ? "1" : "0");
			return result(1, code == 5 ? "发稿成功" : code == 6 ? "撤稿成功" : "删除成功");
		}
		return result(0, "未知操作");
	}

	static String audit(Map<String, String> q) {
		Element g = byId("goods", p(q, "goods_id")), u = user(p(q, "user_id"));
		if (g == null)
			return result(0, "稿件不存在");
		if (u == null || !"2".equals(a(u, "type")))
			return result(-1, "无权审核");
		// audit_step "1" writes the first review (c_) and any other value the second (z_); a later
		// audit of the same step overwrites it.
		String pre = "1".equals(p(q, "audit_step")) ? "c_" : "z_";
		g.setAttribute(pre + "name", real(u));
		// This text is decoded as GB2312, not as UTF-8 like the other parameters.
		g.setAttribute(pre + "text", dec(q.get("audit_desc"), "GB2312"));
		g.setAttribute(pre + "buy", "1".equals(p(q, "audit_status")) ? "1" : "0");
		return result(1, "审核成功");
	}

	static String edit(Map<String, String> q) {
		Element g = byId("goods", p(q, "goods_id")), u = user(p(q, "user_id"));
		// && binds tighter than ||: the edit is refused when goods or user is missing, or when the
		// user is neither owner nor editor.
		if (g == null || u == null || !a(g, "user").equals(a(u, "id")) && !"2".equals(a(u, "type")))
			return result(0, "无权修改");
		if (!p(q, "goods_name").isEmpty())
			g.setAttribute("name", p(q, "goods_name"));
		// The intro is always replaced, with "" when abstract is absent.
		g.setAttribute("intro", p(q, "abstract"));
		// The category changes only to an id that exists.
		if (byId("cat", p(q, "cat_id")) != null)
			g.setAttribute("cat", p(q, "cat_id"));
		return result(1, "保存成功");
	}

	static String contribute(Map<String, String> q) {
		Element g = byId("goods", p(q, "goods_id"));
		// Only submitted or later manuscripts can be contributed.
		if (g == null || status(g) < 1)
			return result(0, g == null ? "稿件不存在" : "草稿不能投稿");
		List<String> titles = new ArrayList<>();
		// When an unknown id stops the loop, the specials before it already hold the goods id.
		for (String id : p(q, "special_id").split(",")) {
			Element s = byId("special", id.trim());
			if (s == null)
				return result(0, "专题不存在");
			add(s, "goods", a(g, "id"));
			titles.add(a(s, "title"));
		}
		return result(1, "投稿成功：" + String.join("、", titles));
	}

	static String tree(String tag) {
		StringBuilder s = head(-1);
		// Only two levels are listed: tag elements directly under the root and their direct
		// children.
		for (Element top : all(db.getDocumentElement(), tag)) {
			t(t(s.append("<category>"), "parent_id", a(top, "id")), "parent_name", a(top, "name"));
			for (Element c : all(top, tag))
				t(t(s.append("<cat>"), "cat_id", a(c, "id")), "cat_name", a(c, "name")).append("</cat>");
			s.append("</category>");
		}
		return s.append("</result>").toString();
	}

	/** True when id is root or lies below it in the tree of tag elements. */
	static boolean inTree(String tag, String root, String id) {
		// Walks up from the element through its ancestors and stops at the Document node. An
		// unknown id gives false. A missing id attribute reads as "", so an empty root matches any
		// ancestor that has none.
		for (Node e = byId(tag, id); e instanceof Element; e = e.getParentNode())
			if (a((Element) e, "id").equals(root))
				return true;
		return false;
	}

	static String shops(Map<String, String> q) {
		List<Element> l = new ArrayList<>();
		// Users with a shop attribute whose shopcat lies in the requested category subtree.
		for (Element u : all(null, "user"))
			if (!a(u, "shop").isEmpty() && inTree("shopcat", p(q, "shop_cat_id"), a(u, "shopcat")))
				l.add(u);
		StringBuilder s = head(l.size());
		for (Element u : page(l, p(q, "page_no"), p(q, "page_size"))) {
			// The logo is a bare path, not passed through url().
			t(t(s.append("<shopinfo>"), "shop_id", a(u, "shop")), "shop_logo", "/logo/" + a(u, "shop") + ".png");
			t(t(t(s, "shop_name", a(u, "shopname")), "shop_intro", a(u, "shopintro")), "user_name", real(u)).append("</shopinfo>");
		}
		return s.append("</result>").toString();
	}

	static String specials(Map<String, String> q) {
		List<Element> l = all(null, "special");
		StringBuilder s = head(l.size());
		for (Element e : page(l, p(q, "page_no"), p(q, "page_size"))) {
			t(t(t(s.append("<special>"), "id", a(e, "id")), "special_title", a(e, "title")), "special_logo", url("@uploadfiles/special" + a(e, "id") + ".jpg"));
			t(t(t(s, "special_intro", a(e, "intro")), "special_status", "1"), "user_id", a(e, "user"));
			t(t(s, "user_name", real(user(a(e, "user")))), "add_date", a(e, "date")).append("</special>");
		}
		return s.append("</result>").toString();
	}

	static String articles(String act, Map<String, String> q) {
		String uid = p(q, "user_id"), type = p(q, "article_type"), cat = p(q, "cat_id"), shop = p(q, "shop_id");
		// Keywords are decoded as GB2312, like audit text.
		String kw = dec(q.get("keyword"), "GB2312");
		// An unknown special_id gives null, and has() on null is false, so get_special_goods then
		// lists nothing.
		Element special = byId("special", p(q, "special_id"));
		List<Element> l = new ArrayList<>();
		for (Element g : all(null, "goods")) {
			int st = status(g);
			boolean own = a(g, "user").equals(uid), ok;
			// report_article_search takes the user's own manuscripts: type 1 drafts, 2 submitted,
			// otherwise adopted or published. edit_article_search takes non-drafts that are
			// favourited by the user for type 1, adopted for 3, published for 4, otherwise own and
			// reviewed. get_promot_goods takes adopted or later. get_special_goods takes
			// non-drafts in the special. The rest take non-drafts: only reviewed for type 5, only
			// unreviewed for 6, within the cat subtree, owned by the shop's user, and holding the
			// keyword in name, intro or author name.
			if (act.equals("report_article_search"))
				ok = own && (type.equals("1") ? st == 0 : type.equals("2") ? st == 1 : st >= 2);
			else if (act.equals("edit_article_search"))
				ok = st >= 1 && (type.equals("1") ? has(g, "favs", uid) : type.equals("3") ? st == 2 : type.equals("4") ? st == 3 : own && reviewed(g));
			else if (act.equals("get_promot_goods"))
				ok = st >= 2;
			else if (act.equals("get_special_goods"))
				ok = st >= 1 && has(special, "goods", a(g, "id"));
			else
				ok = st >= 1 && (!type.equals("5") || reviewed(g)) && (!type.equals("6") || !reviewed(g))
						&& (cat.isEmpty() || inTree("cat", cat, a(g, "cat"))) && (shop.isEmpty() || shop.equals(a(user(a(g, "user")), "shop")))
						&& (kw.isEmpty() || (a(g, "name") + " " + a(g, "intro") + " " + real(user(a(g, "user")))).contains(kw));
			if (ok)
				l.add(g);
		}
		// For "yyyy-MM-dd HH:mm:ss" values, text order is time order; ties fall to the numeric id.
		Comparator<Element> c = Comparator.comparing((Element g) -> a(g, "time")).thenComparing(g -> num(a(g, "id"), 0));
		// For hot goods the favourite count comes first; favs "3 12" counts 2.
		if (act.equals("get_hotest_goods"))
			c = Comparator.comparing((Element g) -> a(g, "favs").isEmpty() ? 0 : a(g, "favs").split(" ").length).thenComparing(c);
		// Reversed, so the newest or most favourited comes first.
		l.sort(c.reversed());
		// total_results counts every match, though only the requested page is written.
		StringBuilder s = head(l.size());
		for (Element g : page(l, p(q, "page_no"), p(q, "page_size")))
			article(s, g, uid);
		return s.append("</result>").toString();
	}

	/**
	 * The columns are the child tag in db, the list and item tags in the reply, and the file_type
	 * code of that kind.
	 */
	static final String[][] KINDS = { { "v", "vedios", "vedio", "1" }, { "a", "audios", "audio", "2" }, { "p", "photos", "photo", "3" },
			{ "d", "drafts", "draft", "4" } };

	static String kb(long bytes) {
		// Rounds up to whole KiB, at least 1: 1025 bytes give "2K" and 0 gives "1K".
		return Math.max(1, (bytes + 1023) / 1024) + "K";
	}

	static void article(StringBuilder s, Element g, String uid) {
		String id = a(g, "id"), type = a(g, "type"), thumb = a(g, "thumb");
		StringBuilder m = new StringBuilder();
		for (String[] k : KINDS) {
			m.append('<').append(k[1]).append('>');
			List<Element> items = all(g, k[0]);
			// A manuscript with no files of its own type gets one empty placeholder, so its main
			// file is still listed with default links.
			if (items.isEmpty() && k[3].equals(type))
				items.add(db.createElement(k[0]));
			for (int i = 0; i < items.size(); i++) {
				Element e = items.get(i);
				// n names the file by goods id and position: goods 5's first video is "5_1", with
				// thumbnail "@img/5_1_t.jpg".
				String n = id + "_" + (i + 1), th = url(a(e, "thumb").isEmpty() ? "@img/" + n + "_t.jpg" : a(e, "thumb"));
				// The defaults by kind are "@video/n.mp4", "@audio/n.wav" or otherwise
				// "@img/n.jpg", all made by media().
				String link = url(!a(e, "link").isEmpty() ? a(e, "link") : k[0].equals("v") ? "@video/" + n + ".mp4" : k[0].equals("a") ? "@audio/" + n + ".wav" : "@img/" + n + ".jpg");
				// A draft with no size gets the UTF-8 length of the goods intro, in KiB.
				String size = !a(e, "size").isEmpty() ? a(e, "size") : k[0].equals("v") ? "1024K" : k[0].equals("a") ? "128K" : k[0].equals("p") ? "86K" : kb(a(g, "intro").getBytes(StandardCharsets.UTF_8).length);
				String len = a(e, "len").isEmpty() ? "60" : a(e, "len");
				// The goods thumbnail falls back to the first item thumbnail, in KINDS order.
				if (thumb.isEmpty())
					thumb = th;
				m.append('<').append(k[2]).append('>');
				if (k[0].equals("p"))
					t(t(t(t(m, "img_url", link), "thumb_url", th), "img_desc", a(e, "desc")), "img_size", size);
				else if (k[0].equals("d"))
					t(t(m, "draft_thumb", th), "file_size", size);
				else
					t(t(t(t(m, k[2] + "_size", size), k[2] + "_link", link), k[2] + "_length", len), k[2] + "_thumb_img", th);
				m.append("</").append(k[2]).append('>');
			}
			m.append("</").append(k[1]).append('>');
		}
		Element cat = byId("cat", a(g, "cat"));
		s.append("<article>");
		// With no thumbnail at all, url("-1") stays "-1".
		t(t(t(s, "goods_id", id), "file_type", type), "goods_thumb", url(thumb.isEmpty() ? "-1" : thumb));
		t(t(t(s, "goods_name", a(g, "name")), "goods_intro", a(g, "intro")), "drafts_intro", "4".equals(type) ? a(g, "intro") : "");
		t(t(t(s, "cat_id", a(g, "cat")), "cat_name", cat == null ? "" : a(cat, "name")), "author_name", real(user(a(g, "user"))));
		t(t(t(s, "add_time", a(g, "time")), "org_goods_id", ""), "is_fav", has(g, "favs", uid) ? 1 : 0);
		// These flags show whether a review step has a reviewer name, not its buy value.
		t(t(t(s, "goods_status", status(g)), "is_c_auth_buy", a(g, "c_name").isEmpty() ? 0 : 1), "is_z_auth_buy", a(g, "z_name").isEmpty() ? 0 : 1);
		for (String x : new String[] { "c", "z" })
			t(t(t(s, x + "_auth_user_name", a(g, x + "_name")), x + "_auth_content", a(g, x + "_text")), x + "_auth_buy", a(g, x + "_buy").isEmpty() ? "0" : a(g, x + "_buy"));
		s.append(m).append("</article>");
	}

	/** The notice after an FTP upload: reads the zip's manifest and makes the user's manuscript from it. */
	static String upload(Map<String, String> q) throws Exception {
		String file = p(q, "file_name");
		Element u = user(p(q, "user_id"));
		if (u == null)
			return result(0, "用户不存在");
		int max = 0;
		for (Element g : all(null, "goods")) {
			// A zip name that was already imported answers success again without a second import.
			if (a(g, "zip").equals(file))
				return result(1, "上传成功");
			max = Math.max(max, num(a(g, "id"), 0));
		}
		File f = new File(ftpHome, file);
		// Names containing "/" are refused, so only files directly in ftpHome are read.
		if (file.contains("/") || !f.isFile())
			return result(0, "服务器上没有文件 " + file);
		Map<String, byte[]> zip = new LinkedHashMap<>();
		// ZipInputStream throws IllegalArgumentException for entry names that are not valid in the
		// charset. The retry uses GBK, and unzip() clears the map first, so no entries from the
		// UTF-8 pass remain.
		try {
			unzip(f, StandardCharsets.UTF_8, zip);
		} catch (IllegalArgumentException badNames) {
			unzip(f, Charset.forName("GBK"), zip);
		}
		Element m = null;
		// Any .xml entry whose root is articles is taken as the manifest; the last one wins, and
		// unparsable entries are skipped.
		for (Map.Entry<String, byte[]> e : zip.entrySet())
			if (e.getKey().endsWith(".xml"))
				try {
					Element r = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(e.getValue())).getDocumentElement();
					if (r.getNodeName().equals("articles"))
						m = r;
				} catch (Exception notManifest) {
				}
		if (m == null)
			return result(-1, "压缩包里没有稿件清单");
		// The next goods id follows the highest existing one, as in register().
		String id = String.valueOf(max + 1), type = f(m, "file_type");
		Element g = db.createElement("goods");
		// The manuscript is submitted only when the manifest gives goods_status 1, and is a draft
		// otherwise; its time is now.
		String[] kv = { "id", id, "user", a(u, "id"), "type", type, "status", "1".equals(f(m, "goods_status")) ? "1" : "0", "cat", f(m, "cat_id"),
				"time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "name", f(m, "goods_name"), "intro", f(m, "abstract"), "zip", file };
		for (int i = 0; i < kv.length; i += 2)
			g.setAttribute(kv[i], kv[i + 1]);
		String thumb = store(zip, id, f(m, "goods_thumb"));
		// store() gives "-1" when the zip lacks the file, and thumb is then left unset.
		if (!thumb.equals("-1"))
			g.setAttribute("thumb", thumb);
		for (String[] k : KINDS) {
			// getElementsByTagName finds items at any depth of the manifest, in document order.
			NodeList items = m.getElementsByTagName(k[2]);
			for (int i = 0; i < items.getLength(); i++) {
				Element it = (Element) items.item(i), c = db.createElement(k[0]);
				c.setAttribute("link", store(zip, id, f(it, "file_name")));
				c.setAttribute("thumb", store(zip, id, f(it, "file_thumb_img")));
				// A non-numeric length becomes 0. file_size is in bytes and becomes KiB text
				// through kb().
				c.setAttribute("len", String.valueOf(num(f(it, "file_length"), 0)));
				c.setAttribute("size", kb(num(f(it, "file_size"), 0)));
				g.appendChild(c);
			}
		}
		// A draft gets one d child carrying the goods thumbnail.
		if (type.equals("4"))
			((Element) g.appendChild(db.createElement("d"))).setAttribute("thumb", thumb);
		// Unknown special ids are skipped here, unlike in contribute(), which stops at them.
		for (String sid : f(m, "special_list").split(","))
			if (byId("special", sid.trim()) != null)
				add(byId("special", sid.trim()), "goods", id);
		// Added in memory only, so reset() drops it.
		db.getDocumentElement().appendChild(g);
		return result(1, "上传成功");
	}

	static String f(Element e, String tag) {
		// Text of the first descendant with that tag, trimmed, or "" when there is none.
		Node n = e.getElementsByTagName(tag).item(0);
		return n == null ? "" : n.getTextContent().trim();
	}

	static void unzip(File f, Charset cs, Map<String, byte[]> out) throws Exception {
		// Cleared so that a failed earlier pass leaves nothing behind.
		out.clear();
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(f), cs)) {
			// Directories are skipped; when a name appears twice, the later bytes replace the
			// earlier.
			for (ZipEntry e; (e = in.getNextEntry()) != null;)
				if (!e.isDirectory())
					out.put(e.getName(), in.readAllBytes());
		}
	}

	/** Serves the zip entry named (or with that base name) under the media host; "-1" when there is none. */
	static String store(Map<String, byte[]> zip, String id, String name) throws Exception {
		// Only the part after the last "/" is kept; an empty name ends with "-1".
		String base = name.substring(name.lastIndexOf('/') + 1);
		// A match is the full name, any path ending in "/base", or base alone, and the first in
		// zip order wins.
		for (Map.Entry<String, byte[]> e : zip.entrySet())
			if (!base.isEmpty() && (e.getKey().equals(name) || e.getKey().endsWith("/" + base) || e.getKey().equals(base))) {
				uploads.put("up/" + id + "/" + base, e.getValue());
				// URLEncoder turns spaces into "+", so they are changed to "%20". handle() reads
				// the decoded path, so "my clip.mp4" under goods 9 is found again as the key
				// "up/9/my clip.mp4".
				return MEDIA + "up/" + id + "/" + URLEncoder.encode(base, "UTF-8").replace("+", "%20");
			}
		return "-1";
	}
}

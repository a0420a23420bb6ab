/*
 * Drives the editor side under Robolectric. Before each test the Backend is reset, a login result
 * for zhangbian is stored in UGCApplication under "user", and MainEditorActivity is built. Its
 * tabs hold further TabActivities, so each test goes down two tab levels to a list, waits for
 * rows, clicks row buttons and follows the activities they open. footer and texts read what a
 * list's footer says, which the offline checks use to tell a given-up load from one still running.
 */
package com.belvenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvenix.data.UGCApplication;
import com.belvenix.xml.LoginXMLReader;
import com.vallemex.common.Constance;

import java.net.URLEncoder;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
	private MainEditorActivity main;

	/** The editor signed in as the login stores a user, then the editor shell on its first tab. */
	@Before
	public void signIn() throws Exception {
		Backend.start();
		Backend.reset();
		// The user name is URL-encoded before LoginXMLReader gets it; the result is stored before
		// MainEditorActivity is built, so it is in place when the screens start.
		UGCApplication.put("user", LoginXMLReader.readXML(URLEncoder.encode("zhangbian", "UTF-8"), "123456"));
		Constance.setMainbianji(0);
		main = Robolectric.buildActivity(MainEditorActivity.class).setup().get();
	}

	/** J24: all manuscripts and a keyword search; station → journalists → manuscripts (a video still converting says so); a category; reviewed vs unreviewed. */
	@Test
	public void manuscriptTabs() {
		// The shell's current activity is itself a TabActivity, whose current activity is the
		// all-manuscripts list.
		TabActivity gaojian = (TabActivity) main.getCurrentActivity();
		Gaojian145 all = (Gaojian145) gaojian.getCurrentActivity();
		ListView list = all.findViewById(R.id.listview1);
		Ui.waitFor("all manuscripts", () -> Ui.rows(list) == 5);
		assertEquals(Arrays.asList("滨江路隧道通车首日", "两会代表访谈录音", "地铁三号线施工进展", "春节返乡高速路况", "春运首日火车站见闻"),
				Ui.titles(list, R.id.shenhe_biaoti));

		((EditText) all.findViewById(R.id.search_text)).setText("足球");
		// Searching 足球 opens its results in GaoJianJiZheSearchActivity, which must show three
		// matches.
		all.findViewById(R.id.search_btn).performClick();
		GaoJianJiZheSearchActivity found = Ui.follow(all, GaoJianJiZheSearchActivity.class);
		ListView hits = found.findViewById(R.id.listview1);
		Ui.waitFor("search results", () -> Ui.rows(hits) == 3);
		assertEquals(Arrays.asList("市青年足球联赛开幕", "足球解说精彩片段", "足球训练营探营"), Ui.titles(hits, R.id.jizhe_gaojian_biaoti));

		// Station categories live in a ListActivity's android.R.id.list, not in listview1.
		ListView stations = Ui.tab(gaojian, R.id.gaojian_radio2).findViewById(android.R.id.list);
		Ui.waitFor("station categories", () -> Ui.rows(stations) == 2);
		Ui.click(stations, 0);
		GaoJian2 journalists = Ui.follow(gaojian.getCurrentActivity(), GaoJian2.class);
		ListView people = journalists.findViewById(R.id.listview);
		Ui.waitFor("journalists", () -> Ui.rows(people) == 2);
		assertEquals(Arrays.asList("李杰新闻站", "王芳视角"), Ui.titles(people, R.id.lv_textview1));
		Ui.click(people, 0);
		GaoJianJiZheSearchActivity station = Ui.follow(journalists, GaoJianJiZheSearchActivity.class);
		assertEquals("李杰新闻站", Ui.text(station, R.id.jn_textview1));
		ListView own = station.findViewById(R.id.listview1);
		Ui.waitFor("journalist's manuscripts", () -> Ui.rows(own) == 6);
		// Every one of the six manuscripts names 李杰 as author.
		for (int i = 0; i < 6; i++) assertEquals("李杰", Ui.text(own, i, R.id.jizhe_gaojian_zuozhe));
		// Row 0's video has not finished converting, so its button shows a dialog instead.
		Ui.row(own, 0).findViewById(R.id.jizhe_gaojian_touxiang2).performClick();
		assertEquals("此文件转码未完成", Ui.dialogMessage());

		ListView cats = Ui.tab(gaojian, R.id.gaojian_radio3).findViewById(android.R.id.list);
		Ui.waitFor("categories", () -> Ui.rows(cats) == 3);
		Ui.click(cats, 0);
		Gaojian145 news = Ui.follow(gaojian.getCurrentActivity(), Gaojian145.class);
		ListView inCat = news.findViewById(R.id.listview1);
		Ui.waitFor("category 新闻", () -> Ui.rows(inCat) == 6);
		assertEquals(Arrays.asList("滨江路隧道通车首日", "两会代表访谈录音", "地铁三号线施工进展", "春节返乡高速路况", "春运首日火车站见闻", "暴雪中的环卫工人"),
				Ui.titles(inCat, R.id.shenhe_biaoti));

		ListView reviewed = Ui.tab(gaojian, R.id.gaojian_radio4).findViewById(R.id.listview1);
		Ui.waitFor("reviewed", () -> Ui.rows(reviewed) == 5);
		assertEquals(Arrays.asList("春运首日火车站见闻", "市青年足球联赛开幕", "雪乡风光", "火锅店卫生抽查", "足球解说精彩片段"),
				Ui.titles(reviewed, R.id.shenhe_biaoti));
		ListView unreviewed = Ui.tab(gaojian, R.id.gaojian_radio5).findViewById(R.id.listview1);
		Ui.waitFor("unreviewed", () -> Ui.rows(unreviewed) == 5);
		assertEquals(Arrays.asList("滨江路隧道通车首日", "两会代表访谈录音", "地铁三号线施工进展", "春节返乡高速路况", "中学生篮球赛"),
				Ui.titles(unreviewed, R.id.shenhe_biaoti));

		// Offline, a page or list that cannot load drops its loading footer.
		Ui.offline(() -> {
			Ui.tab(gaojian, R.id.gaojian_radio1);
			Ui.toEnd(list);
			// The failed page 2 drops its footer and leaves page 1's five rows.
			Ui.waitFor("all manuscripts' page 2 given up", () -> footer(list).isEmpty() && Ui.rows(list) == 5);
			Ui.toEnd(own);
			Ui.waitFor("journalist's page 2 given up", () -> footer(own).isEmpty() && Ui.rows(own) == 6);
			Activity pre = Ui.tab(gaojian, R.id.gaojian_radio2);
			Ui.click(stations, 0);
			ListView none = Ui.follow(pre, GaoJian2.class).findViewById(R.id.listview);
			Ui.waitFor("journalists given up", () -> footer(none).isEmpty());
			// The broadcast makes the stations list load again, now offline; it must end with no
			// rows and no footer.
			main.sendBroadcast(new Intent("com.lonnov.boardcast.12"));
			Ui.waitFor("stations given up", () -> footer(stations).isEmpty() && Ui.rows(stations) == 0);
			Ui.tab(gaojian, R.id.gaojian_radio3);
			// The same check for categories, with broadcast 13.
			main.sendBroadcast(new Intent("com.lonnov.boardcast.13"));
			Ui.waitFor("categories given up", () -> footer(cats).isEmpty() && Ui.rows(cats) == 0);
		});

		// Left before its first page arrives: the late page is dropped.
		Robolectric.buildActivity(Gaojian145.class, new Intent().putExtra("gaojian_no", 2)).create().destroy();
		// One second for the late page to arrive; the main looper then runs what it posted to the
		// destroyed screen.
		sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();

		// A key other than Back leaves the list open.
		all.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(all.isFinishing());
	}

	/** J25: starred in 所有稿件, a manuscript shows under 收藏 with 审核; once reviewed 采用 moves it to 采用, where it is edited; 发表 moves it to 发布; 撤销收藏 drops it. */
	@Test
	public void editorsDesk() {
		// Two tab levels down to the all-manuscripts list.
		ListView all = ((Activity) ((TabActivity) main.getCurrentActivity()).getCurrentActivity()).findViewById(R.id.listview1);
		Ui.waitFor("all manuscripts", () -> Ui.rows(all) == 5);
		// Row 1's right button stars the manuscript.
		Ui.row(all, 1).findViewById(R.id.shenghe_button_right).performClick();
		assertEquals("收藏成功", Ui.toast());

		TabActivity desk = (TabActivity) Ui.tab(main, R.id.radio1);
		ListView favs = ((Editor123) desk.getCurrentActivity()).getListView();
		Ui.waitFor("favourites", () -> Ui.rows(favs) == 5);
		// An unreviewed favourite: marker shown, first button hidden, second button offering 审核.
		View fav = Ui.row(favs, 1);
		assertEquals("两会代表访谈录音", ((TextView) fav.findViewById(R.id.title)).getText().toString());
		assertEquals(View.VISIBLE, fav.findViewById(R.id.shenghe_tuxiang_front3).getVisibility());
		assertEquals(View.INVISIBLE, fav.findViewById(R.id.editor_button1).getVisibility());
		assertEquals("审核", ((TextView) fav.findViewById(R.id.editor_button2)).getText().toString());
		fav.findViewById(R.id.editor_button2).performClick();
		EditorShenheActivity review = Ui.follow(desk.getCurrentActivity(), EditorShenheActivity.class);
		// Approving returns to favourites, where the same row's first button now offers 采用.
		review.findViewById(R.id.shenhe_btn_yes2).performClick();
		Ui.waitFor("reviewed favourite", () -> Ui.rows(favs) == 5 && "采用".equals(Ui.text(favs, 1, R.id.editor_button1)));

		Ui.row(favs, 1).findViewById(R.id.editor_button1).performClick();
		assertEquals("采用成功", Ui.toast());
		ListView adopted = ((Editor123) Ui.tab(desk, R.id.editor_radio3)).getListView();
		Ui.waitFor("adopted", () -> Ui.rows(adopted) == 5);
		assertEquals("两会代表访谈录音", Ui.text(adopted, 0, R.id.title));
		Ui.row(adopted, 0).findViewById(R.id.editor_button2).performClick();
		DetailActivity edit = Ui.follow(desk.getCurrentActivity(), DetailActivity.class);
		((EditText) edit.findViewById(R.id.detail_title)).setText("两会代表访谈");
		// Saving the edited title must show in the adopted list on return.
		edit.findViewById(R.id.detail_edit_save).performClick();
		assertEquals("保存成功", Ui.toast());
		Ui.waitFor("edited title", () -> Ui.rows(adopted) == 5 && "两会代表访谈".equals(Ui.text(adopted, 0, R.id.title)));
		// Publishing removes the row at once, so the next adopted manuscript moves to the top.
		Ui.row(adopted, 0).findViewById(R.id.editor_button3).performClick();
		assertEquals("发表成功", Ui.toast());
		assertEquals("足球解说精彩片段", Ui.text(adopted, 0, R.id.title));
		ListView published = ((Editor123) Ui.tab(desk, R.id.editor_radio4)).getListView();
		Ui.waitFor("published", () -> Ui.rows(published) == 5);
		assertEquals("两会代表访谈", Ui.text(published, 0, R.id.title));

		Ui.tab(desk, R.id.editor_radio1);
		// Row 1's third button removes the favourite, leaving the four titles listed below.
		Ui.row(favs, 1).findViewById(R.id.editor_button3).performClick();
		assertEquals("撤销成功", Ui.toast());
		assertEquals(Arrays.asList("滨江路隧道通车首日", "春节返乡高速路况", "春运首日火车站见闻", "中学生篮球赛"), Ui.titles(favs, R.id.title));

		Ui.offline(() -> {
			// Reloads favourites offline; the list must end with the empty-list footer.
			main.sendBroadcast(new Intent("com.lonnov.boardcast.21"));
			Ui.waitFor("favourites given up", () -> "暂无数据".equals(footer(favs)));
		});
	}

	/** J26: an opinion and 通过 → 审核成功, the screen locks, and the manuscript moves from 未审核 to 已审核. */
	@Test
	public void secondReview() {
		TabActivity desk = (TabActivity) Ui.tab(main, R.id.radio1);
		ListView favs = ((Editor123) desk.getCurrentActivity()).getListView();
		Ui.waitFor("favourites", () -> Ui.rows(favs) == 5);
		assertEquals("春节返乡高速路况", Ui.text(favs, 1, R.id.title));
		Ui.row(favs, 1).findViewById(R.id.editor_button2).performClick();
		EditorShenheActivity review = Ui.follow(desk.getCurrentActivity(), EditorShenheActivity.class);
		// The review screen names the signed-in editor.
		assertEquals("当前审核人:zhangbian", Ui.text(review, R.id.shenghe_author_name));
		((EditText) review.findViewById(R.id.shenhe_z_auth_content)).setText("路况清楚，可用。");
		review.findViewById(R.id.shenhe_btn_yes2).performClick();
		assertEquals("审核成功", Ui.toast());
		// After success the screen locks: the reject button no longer takes clicks.
		assertFalse(review.findViewById(R.id.shenhe_btn_no2).isClickable());

		TabActivity gaojian = (TabActivity) Ui.tab(main, R.id.radio0);
		ListView done = Ui.tab(gaojian, R.id.gaojian_radio4).findViewById(R.id.listview1);
		Ui.waitFor("reviewed", () -> Ui.rows(done) == 5);
		// The newly reviewed manuscript heads 已审核 and is gone from 未审核.
		assertEquals("春节返乡高速路况", Ui.text(done, 0, R.id.shenhe_biaoti));
		ListView todo = Ui.tab(gaojian, R.id.gaojian_radio5).findViewById(R.id.listview1);
		Ui.waitFor("unreviewed", () -> Ui.rows(todo) == 5);
		assertFalse(Ui.titles(todo, R.id.shenhe_biaoti).contains("春节返乡高速路况"));
	}

	/** What the list's footers say: "加载中..." while a page loads, "暂无数据" for an empty list, "" without footers. */
	private static String footer(ListView list) {
		StringBuilder s = new StringBuilder();
		// Footers take the last getFooterViewsCount positions; for example, with 6 rows and one
		// footer, only position 6 is read.
		for (int i = list.getCount() - list.getFooterViewsCount(); i < list.getCount(); i++) texts(list.getAdapter().getView(i, null, list), s);
		return s.toString();
	}

	private static void texts(View v, StringBuilder s) {
		if (v instanceof TextView) s.append(((TextView) v).getText());
		// Depth-first, parent before children, so the text joins in layout order.
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), s);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Rethrown unchecked so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}

	/** J27: settings → my profile shows the editor's login name and intro. */
	@Test
	public void editorProfile() {
		Activity settings = Ui.tab(main, R.id.radio2);
		settings.findViewById(R.id.config_btn_self).performClick();
		ConfigSelfEdit self = Ui.follow(settings, ConfigSelfEdit.class);
		// The profile shows the login's e-mail and intro.
		assertEquals("zhangbian@example.com", Ui.text(self, R.id.user_index));
		assertEquals("负责新闻稿件终审与发布。", Ui.text(self, R.id.user_intro));
	}
}

package com.belvenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.TabActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belvenix.data.UGCApplication;
import com.belvenix.xml.LoginXMLReader;
import com.vallemex.common.Constance;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
		UGCApplication.put("user", LoginXMLReader.readXML(URLEncoder.encode("zhangbian", "UTF-8"), "123456"));
		Constance.setMainbianji(0);
		main = Robolectric.buildActivity(MainEditorActivity.class).setup().get();
	}

	/** J24: all manuscripts and a keyword search; station → journalists → manuscripts (a video still converting says so); a category; reviewed vs unreviewed. */
	@Test
	public void manuscriptTabs() {
		TabActivity gaojian = (TabActivity) main.getCurrentActivity();
		Gaojian145 all = (Gaojian145) gaojian.getCurrentActivity();
		ListView list = all.findViewById(R.id.listview1);
		Ui.waitFor("all manuscripts", () -> Ui.rows(list) == 5);
		assertEquals(Arrays.asList("滨江路隧道通车首日", "两会代表访谈录音", "地铁三号线施工进展", "春节返乡高速路况", "春运首日火车站见闻"),
				titles(list, R.id.shenhe_biaoti));

		((EditText) all.findViewById(R.id.search_text)).setText("足球");
		all.findViewById(R.id.search_btn).performClick();
		GaoJianJiZheSearchActivity found = Ui.follow(all, GaoJianJiZheSearchActivity.class);
		ListView hits = found.findViewById(R.id.listview1);
		Ui.waitFor("search results", () -> Ui.rows(hits) == 3);
		assertEquals(Arrays.asList("市青年足球联赛开幕", "足球解说精彩片段", "足球训练营探营"), titles(hits, R.id.jizhe_gaojian_biaoti));

		ListView stations = tab(gaojian, R.id.gaojian_radio2).findViewById(android.R.id.list);
		Ui.waitFor("station categories", () -> Ui.rows(stations) == 2);
		click(stations, 0);
		GaoJian2 journalists = Ui.follow(gaojian.getCurrentActivity(), GaoJian2.class);
		ListView people = journalists.findViewById(R.id.listview);
		Ui.waitFor("journalists", () -> Ui.rows(people) == 2);
		assertEquals(Arrays.asList("李杰新闻站", "王芳视角"), titles(people, R.id.lv_textview1));
		click(people, 0);
		GaoJianJiZheSearchActivity station = Ui.follow(journalists, GaoJianJiZheSearchActivity.class);
		assertEquals("李杰新闻站", ((TextView) station.findViewById(R.id.jn_textview1)).getText().toString());
		ListView own = station.findViewById(R.id.listview1);
		Ui.waitFor("journalist's manuscripts", () -> Ui.rows(own) == 6);
		for (int i = 0; i < 6; i++) assertEquals("李杰", text(own, i, R.id.jizhe_gaojian_zuozhe));
		row(own, 0).findViewById(R.id.jizhe_gaojian_touxiang2).performClick();
		assertEquals("此文件转码未完成", Ui.dialogMessage());

		ListView cats = tab(gaojian, R.id.gaojian_radio3).findViewById(android.R.id.list);
		Ui.waitFor("categories", () -> Ui.rows(cats) == 3);
		click(cats, 0);
		Gaojian145 news = Ui.follow(gaojian.getCurrentActivity(), Gaojian145.class);
		ListView inCat = news.findViewById(R.id.listview1);
		Ui.waitFor("category 新闻", () -> Ui.rows(inCat) == 6);
		assertEquals(Arrays.asList("滨江路隧道通车首日", "两会代表访谈录音", "地铁三号线施工进展", "春节返乡高速路况", "春运首日火车站见闻", "暴雪中的环卫工人"),
				titles(inCat, R.id.shenhe_biaoti));

		ListView reviewed = tab(gaojian, R.id.gaojian_radio4).findViewById(R.id.listview1);
		Ui.waitFor("reviewed", () -> Ui.rows(reviewed) == 5);
		assertEquals(Arrays.asList("春运首日火车站见闻", "市青年足球联赛开幕", "雪乡风光", "火锅店卫生抽查", "足球解说精彩片段"),
				titles(reviewed, R.id.shenhe_biaoti));
		ListView unreviewed = tab(gaojian, R.id.gaojian_radio5).findViewById(R.id.listview1);
		Ui.waitFor("unreviewed", () -> Ui.rows(unreviewed) == 5);
		assertEquals(Arrays.asList("滨江路隧道通车首日", "两会代表访谈录音", "地铁三号线施工进展", "春节返乡高速路况", "中学生篮球赛"),
				titles(unreviewed, R.id.shenhe_biaoti));
	}

	/** J25: starred in 所有稿件, a manuscript shows under 收藏 with 审核; once reviewed 采用 moves it to 采用, where it is edited; 发表 moves it to 发布; 撤销收藏 drops it. */
	@Test
	public void editorsDesk() {
		ListView all = ((Activity) ((TabActivity) main.getCurrentActivity()).getCurrentActivity()).findViewById(R.id.listview1);
		Ui.waitFor("all manuscripts", () -> Ui.rows(all) == 5);
		row(all, 1).findViewById(R.id.shenghe_button_right).performClick();
		assertEquals("收藏成功", Ui.toast());

		TabActivity desk = (TabActivity) tab(main, R.id.radio1);
		ListView favs = ((Editor123) desk.getCurrentActivity()).getListView();
		Ui.waitFor("favourites", () -> Ui.rows(favs) == 5);
		View fav = row(favs, 1);
		assertEquals("两会代表访谈录音", ((TextView) fav.findViewById(R.id.title)).getText().toString());
		assertEquals(View.VISIBLE, fav.findViewById(R.id.shenghe_tuxiang_front3).getVisibility());
		assertEquals(View.INVISIBLE, fav.findViewById(R.id.editor_button1).getVisibility());
		assertEquals("审核", ((TextView) fav.findViewById(R.id.editor_button2)).getText().toString());
		fav.findViewById(R.id.editor_button2).performClick();
		EditorShenheActivity review = Ui.follow(desk.getCurrentActivity(), EditorShenheActivity.class);
		review.findViewById(R.id.shenhe_btn_yes2).performClick();
		Ui.waitFor("reviewed favourite", () -> Ui.rows(favs) == 5 && "采用".contentEquals(((TextView) row(favs, 1).findViewById(R.id.editor_button1)).getText()));

		row(favs, 1).findViewById(R.id.editor_button1).performClick();
		assertEquals("采用成功", Ui.toast());
		ListView adopted = ((Editor123) tab(desk, R.id.editor_radio3)).getListView();
		Ui.waitFor("adopted", () -> Ui.rows(adopted) == 5);
		assertEquals("两会代表访谈录音", text(adopted, 0, R.id.title));
		row(adopted, 0).findViewById(R.id.editor_button2).performClick();
		DetailActivity edit = Ui.follow(desk.getCurrentActivity(), DetailActivity.class);
		((EditText) edit.findViewById(R.id.detail_title)).setText("两会代表访谈");
		edit.findViewById(R.id.detail_edit_save).performClick();
		assertEquals("保存成功", Ui.toast());
		Ui.waitFor("edited title", () -> Ui.rows(adopted) == 5 && "两会代表访谈".equals(text(adopted, 0, R.id.title)));
		row(adopted, 0).findViewById(R.id.editor_button3).performClick();
		assertEquals("发表成功", Ui.toast());
		assertEquals("足球解说精彩片段", text(adopted, 0, R.id.title));
		ListView published = ((Editor123) tab(desk, R.id.editor_radio4)).getListView();
		Ui.waitFor("published", () -> Ui.rows(published) == 5);
		assertEquals("两会代表访谈", text(published, 0, R.id.title));

		tab(desk, R.id.editor_radio1);
		row(favs, 1).findViewById(R.id.editor_button3).performClick();
		assertEquals("撤销成功", Ui.toast());
		assertEquals(Arrays.asList("滨江路隧道通车首日", "春节返乡高速路况", "春运首日火车站见闻", "中学生篮球赛"), titles(favs, R.id.title));
	}

	/** J26: an opinion and 通过 → 审核成功, the screen locks, and the manuscript moves from 未审核 to 已审核. */
	@Test
	public void secondReview() {
		TabActivity desk = (TabActivity) tab(main, R.id.radio1);
		ListView favs = ((Editor123) desk.getCurrentActivity()).getListView();
		Ui.waitFor("favourites", () -> Ui.rows(favs) == 5);
		assertEquals("春节返乡高速路况", text(favs, 1, R.id.title));
		row(favs, 1).findViewById(R.id.editor_button2).performClick();
		EditorShenheActivity review = Ui.follow(desk.getCurrentActivity(), EditorShenheActivity.class);
		assertEquals("当前审核人:zhangbian", ((TextView) review.findViewById(R.id.shenghe_author_name)).getText().toString());
		((EditText) review.findViewById(R.id.shenhe_z_auth_content)).setText("路况清楚，可用。");
		review.findViewById(R.id.shenhe_btn_yes2).performClick();
		assertEquals("审核成功", Ui.toast());
		assertFalse(review.findViewById(R.id.shenhe_btn_no2).isClickable());

		TabActivity gaojian = (TabActivity) tab(main, R.id.radio0);
		ListView done = tab(gaojian, R.id.gaojian_radio4).findViewById(R.id.listview1);
		Ui.waitFor("reviewed", () -> Ui.rows(done) == 5);
		assertEquals("春节返乡高速路况", text(done, 0, R.id.shenhe_biaoti));
		ListView todo = tab(gaojian, R.id.gaojian_radio5).findViewById(R.id.listview1);
		Ui.waitFor("unreviewed", () -> Ui.rows(todo) == 5);
		assertFalse(titles(todo, R.id.shenhe_biaoti).contains("春节返乡高速路况"));
	}

	/** J27: settings → my profile shows the editor's login name and intro. */
	@Test
	public void editorProfile() {
		Activity settings = tab(main, R.id.radio2);
		settings.findViewById(R.id.config_btn_self).performClick();
		ConfigSelfEdit self = Ui.follow(settings, ConfigSelfEdit.class);
		assertEquals("zhangbian@example.com", ((TextView) self.findViewById(R.id.user_index)).getText().toString());
		assertEquals("负责新闻稿件终审与发布。", ((TextView) self.findViewById(R.id.user_intro)).getText().toString());
	}

	private static Activity tab(TabActivity host, int radio) {
		((RadioButton) host.findViewById(radio)).setChecked(true);
		return host.getCurrentActivity();
	}

	private static String text(AdapterView<?> list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	private static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static List<String> titles(ListView list, int id) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < Ui.rows(list); i++) l.add(text(list, i, id));
		return l;
	}

	/** Scrolls the row into view and taps it. */
	private static void click(ListView list, int position) {
		list.setSelection(position);
		Ui.waitFor("row " + position + " on screen", () -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
	}
}

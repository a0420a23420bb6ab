package com.belvenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belvenix.data.UGCApplication;
import com.vallemex.common.Constance;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class ReporterCentreTest {
	private ActivityController<MainJizheActivity> shell;
	private JizheCenterActivity centre;

	@Before
	public void backend() throws Exception {
		Backend.start();
		Backend.reset();
		// statics outlive a test: start logged out with the shell's first-run tab, as a new process does
		UGCApplication.setLOGIN_NO(false);
		UGCApplication.put("user", null);
		UGCApplication.setJustForHelp(false);
		Constance.setMainjizhe(4);
		MainJizheActivity.dialogCancel = 0;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio5).performClick();
		shell = open(main, MainJizheActivity.class);
		shell.get().findViewById(R.id.radio2).performClick();
		assertEquals("是否现在登录?", Ui.dialogMessage());
		Ui.clickDialog(DialogInterface.BUTTON_POSITIVE);
		shell.pause().stop();
		LoginActivity login = Ui.follow(shell.get(), LoginActivity.class);
		((EditText) login.findViewById(R.id.email_Field)).setText("lijie");
		((EditText) login.findViewById(R.id.passwd_Field)).setText("123456");
		login.findViewById(R.id.login_button).performClick();
		Ui.waitFor("login", login::isFinishing);
		shell.restart().resume();
		assertEquals("TAG_JIZHEZHONGXIN", shell.get().getTabHost().getCurrentTabTag());
		centre = (JizheCenterActivity) shell.get().getCurrentActivity();
	}

	/** J17: 发稿 moves a draft to 已发稿, 撤稿 brings it back, delete (confirmed) removes it, 撤销收藏 drops a favourite. */
	@Test
	public void draftSubmitWithdrawDeleteUnfavourite() {
		ListView sent = tab(R.id.jizhe_radio2, 5);
		toEnd(sent);
		Ui.waitFor("sent page 2", () -> Ui.rows(sent) == 6);
		ListView drafts = tab(R.id.jizhe_radio1, 5);
		assertEquals("雪后道路结冰提醒", title(drafts, 0));
		button(drafts, 0, R.id.editor_button3, "发稿").performClick();
		assertEquals("发稿成功", Ui.toast());
		assertEquals("高铁新线试运行", title(drafts, 0));
		tab(R.id.jizhe_radio2, 5);
		toEnd(sent);
		Ui.waitFor("sent page 2", () -> Ui.rows(sent) == 7);
		assertEquals("雪后道路结冰提醒", title(sent, 6));
		button(sent, 6, R.id.editor_button3, "撤稿").performClick();
		assertEquals("撤稿成功", Ui.toast());
		assertEquals(6, Ui.rows(sent));
		tab(R.id.jizhe_radio1, 5);
		assertEquals("雪后道路结冰提醒", title(drafts, 0));
		button(drafts, 0, R.id.editor_button1, "删除").performClick();
		assertEquals("是否确定删除?", Ui.dialogMessage());
		Ui.clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("刪除成功", Ui.toast());
		reload(drafts);
		assertEquals("高铁新线试运行", title(drafts, 0));
		ListView favs = tab(R.id.jizhe_radio4, 5);
		assertEquals("地铁三号线施工进展", title(favs, 0));
		button(favs, 0, R.id.editor_button3, "撤销收藏").performClick();
		assertEquals("撤销收藏成功", Ui.toast());
		reload(favs);
		assertEquals("春节返乡高速路况", title(favs, 0));
	}

	/** J18: 修改 a draft, new title, a sub-category picked in the app's tree (Gaojian3 mode 0), 保存; the drafts list shows it. */
	@Test
	public void editDraftTitleAndSubCategory() {
		ListView drafts = tab(R.id.jizhe_radio1, 5);
		button(drafts, 0, R.id.editor_button2, "修改").performClick();
		DetailActivity detail = Ui.follow(centre.getCurrentActivity(), DetailActivity.class);
		assertEquals("本地", ((TextView) detail.findViewById(R.id.detail_style)).getText().toString());
		((EditText) detail.findViewById(R.id.detail_title)).setText("道路结冰请慢行");
		((EditText) detail.findViewById(R.id.detail_intro)).setText("夜间路面结冰。");
		detail.findViewById(R.id.detail_style).performClick();
		Intent pick = shadowOf(detail).getNextStartedActivity();
		Gaojian3 tree = Robolectric.buildActivity(Gaojian3.class, pick).setup().get();
		ListView cats = tree.getListView();
		assertEquals("[新闻, 体育, 生活]", titles(cats));
		row(cats, 1).findViewById(R.id.bt_layout).performClick();
		assertEquals("[新闻, 体育, 足球, 篮球, 生活]", titles(cats));
		cats.performItemClick(row(cats, 3), 3, 3);
		assertTrue(tree.isFinishing());
		shadowOf(detail).receiveResult(pick, shadowOf(tree).getResultCode(), shadowOf(tree).getResultIntent());
		assertEquals("篮球", ((TextView) detail.findViewById(R.id.detail_style)).getText().toString());
		detail.findViewById(R.id.detail_edit_save).performClick();
		assertEquals("保存成功", Ui.toast());
		Ui.waitFor("drafts reloaded", () -> Ui.rows(drafts) == 5 && "道路结冰请慢行".equals(title(drafts, 0)));
		button(drafts, 0, R.id.editor_button2, "修改").performClick();
		detail = Ui.follow(centre.getCurrentActivity(), DetailActivity.class);
		assertEquals("篮球", ((TextView) detail.findViewById(R.id.detail_style)).getText().toString());
		assertEquals("夜间路面结冰。", ((TextView) detail.findViewById(R.id.detail_intro)).getText().toString());
	}

	/** J19: 投稿 a submitted manuscript to two ticked topics; the stand-in's message shows and the topic's list holds it. */
	@Test
	public void contributeToTwoTopics() {
		ListView sent = tab(R.id.jizhe_radio2, 5);
		assertEquals("两会代表访谈录音", title(sent, 1));
		button(sent, 1, R.id.editor_button2, "投稿").performClick();
		ContributeActivity topics = Ui.follow(centre.getCurrentActivity(), ContributeActivity.class);
		ListView list = topics.findViewById(R.id.speciallist);
		Ui.waitFor("topics", () -> Ui.rows(list) == 10);
		list.performItemClick(row(list, 0), 0, 0);
		list.performItemClick(row(list, 3), 3, 3);
		topics.findViewById(R.id.btn_contribute).performClick();
		assertEquals("投稿成功：春运回家路、校园体育", Ui.toast());
		shell.get().findViewById(R.id.radio_hotnews).performClick();
		HotActivity hot = (HotActivity) shell.get().getCurrentActivity();
		hot.findViewById(R.id.hot_main_3).performClick();
		HotTopicActivity hotTopics = (HotTopicActivity) hot.getCurrentActivity();
		ListView topicList = hotTopics.findViewById(R.id.hottopiclist);
		Ui.waitFor("topics", () -> Ui.rows(topicList) == 5);
		topicList.performItemClick(row(topicList, 3), 3, 3);
		Gaojian145 topic = Ui.follow(hotTopics, Gaojian145.class);
		assertEquals("校园体育", ((TextView) topic.findViewById(R.id.textviewchange)).getText().toString());
		ListView goods = topic.findViewById(R.id.listview1);
		Ui.waitFor("topic's manuscripts", () -> Ui.rows(goods) == 2);
		assertEquals("两会代表访谈录音", ((TextView) goods.getAdapter().getView(0, null, goods).findViewById(R.id.shenhe_biaoti)).getText().toString());
	}

	private static String titles(ListView list) {
		List<String> t = new ArrayList<>();
		for (int i = 0; i < Ui.rows(list); i++) t.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text)).getText().toString());
		return t.toString();
	}

	/** A row of the list on screen. */
	private static View row(ListView list, int position) {
		list.setSelection(position);
		Ui.waitFor("row " + position + " on screen", () -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Checks a centre tab as the user does and waits for at least that many rows of its list. */
	private ListView tab(int radio, int rows) {
		((RadioButton) centre.findViewById(radio)).setChecked(true);
		ListView list = ((JiZhe1234) centre.getCurrentActivity()).getListView();
		Ui.waitFor("rows", () -> Ui.rows(list) >= rows);
		return list;
	}

	private static String title(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.title)).getText().toString();
	}

	/** The button of a row on screen, checked by its label. */
	private static View button(ListView list, int position, int id, String label) {
		TextView b = row(list, position).findViewById(id);
		assertEquals(label, b.getText().toString());
		return b;
	}

	/** The shell's refresh button reloads the current centre tab from the server. */
	private void reload(ListView list) {
		shell.get().findViewById(R.id.main2_btn_reload).performClick();
		Ui.waitFor("reloaded", () -> Ui.rows(list) == 5);
	}

	/** Scrolls the list to its last row and lets it come to rest. */
	private static void toEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		Ui.waitFor("layout", () -> list.getLastVisiblePosition() == list.getCount() - 1);
		((AbsListView.OnScrollListener) list.getContext()).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		while (next != null && !cls.getName().equals(next.getComponent().getClassName())) next = shadowOf(from).getNextStartedActivity();
		assertTrue("no start of " + cls.getSimpleName(), next != null);
		return Robolectric.buildActivity(cls, next).setup();
	}
}

/*
 * Drives the reporter's centre, which the shell shows once the reporter logs in as lijie through
 * the radio2 tab. Its own tabs each hold a JiZhe1234 list of manuscripts. Before each test, the
 * Backend is started and reset, then Ui.freshProcess and a new reporter shell run, so every test
 * starts from the same manuscripts. The helpers tab, button and reload wrap Ui calls. Because
 * lists load asynchronously, every check waits on a row count before reading titles.
 */
package com.belvenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class ReporterCentreTest {
	/**
	 * Kept so the first test can end the whole shell and inspect what it left registered.
	 */
	private ActivityController<MainJizheActivity> shell;
	/**
	 * Read only after the login has moved the shell to the centre tab; this is the activity that
	 * owns the list tabs.
	 */
	private JizheCenterActivity centre;

	@Before
	public void backend() throws Exception {
		Backend.start();
		Backend.reset();
		Ui.freshProcess();
		shell = Ui.reporterShell();
		Ui.logInFromTab(shell, R.id.radio2, "lijie");
		assertEquals("TAG_JIZHEZHONGXIN", shell.get().getTabHost().getCurrentTabTag());
		centre = (JizheCenterActivity) shell.get().getCurrentActivity();
	}

	/** J17: 发稿 moves a draft to 已发稿, 撤稿 brings it back, delete (confirmed) removes it, 撤销收藏 drops a favourite. */
	@Test
	public void draftSubmitWithdrawDeleteUnfavourite() {
		// The sent list is scrolled to its end first, so its second page (5 + 1 = 6 rows) is
		// loaded before any draft moves; the later count of 7 shows the sent draft appended at
		// index 6.
		ListView sent = tab(R.id.jizhe_radio2, 5);
		Ui.toEnd(sent);
		Ui.waitFor("sent page 2", () -> Ui.rows(sent) == 6);
		ListView drafts = tab(R.id.jizhe_radio1, 5);
		assertEquals("雪后道路结冰提醒", Ui.text(drafts, 0, R.id.title));
		button(drafts, 0, R.id.editor_button3, "发稿").performClick();
		assertEquals("发稿成功", Ui.toast());
		// Once the draft is sent, the next draft rises to row 0 with no reload.
		assertEquals("高铁新线试运行", Ui.text(drafts, 0, R.id.title));
		tab(R.id.jizhe_radio2, 5);
		Ui.toEnd(sent);
		Ui.waitFor("sent page 2", () -> Ui.rows(sent) == 7);
		assertEquals("雪后道路结冰提醒", Ui.text(sent, 6, R.id.title));
		button(sent, 6, R.id.editor_button3, "撤稿").performClick();
		assertEquals("撤稿成功", Ui.toast());
		// Withdrawing it takes sent back from 7 rows to 6, and the draft is once more first in
		// drafts.
		assertEquals(6, Ui.rows(sent));
		tab(R.id.jizhe_radio1, 5);
		assertEquals("雪后道路结冰提醒", Ui.text(drafts, 0, R.id.title));
		button(drafts, 0, R.id.editor_button1, "删除").performClick();
		assertEquals("是否确定删除?", Ui.dialogMessage());
		Ui.clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("刪除成功", Ui.toast());
		// After a delete or an unfavourite, the list is refreshed through the shell's button
		// before row 0 is checked.
		reload(drafts);
		assertEquals("高铁新线试运行", Ui.text(drafts, 0, R.id.title));
		ListView favs = tab(R.id.jizhe_radio4, 5);
		assertEquals("地铁三号线施工进展", Ui.text(favs, 0, R.id.title));
		button(favs, 0, R.id.editor_button3, "撤销收藏").performClick();
		assertEquals("撤销收藏成功", Ui.toast());
		reload(favs);
		assertEquals("春节返乡高速路况", Ui.text(favs, 0, R.id.title));

		// Leaving the centre unregisters its lists' receivers.
		shell.pause().stop().destroy();
		// Checking by name prefix also catches nested and anonymous classes of JiZhe1234, whose
		// names begin with its own.
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			assertFalse(w.broadcastReceiver.getClass().getName().startsWith(JiZhe1234.class.getName()));
	}

	/** J18: 修改 a draft, new title, a sub-category picked in the app's tree (Gaojian3 mode 0), 保存; the drafts list shows it. */
	@Test
	public void editDraftTitleAndSubCategory() {
		ListView drafts = tab(R.id.jizhe_radio1, 5);
		button(drafts, 0, R.id.editor_button2, "修改").performClick();
		// The drafts tab's activity is the one that started DetailActivity, so the follow starts
		// from it.
		DetailActivity detail = Ui.follow(centre.getCurrentActivity(), DetailActivity.class);
		assertEquals("本地", Ui.text(detail, R.id.detail_style));
		((EditText) detail.findViewById(R.id.detail_title)).setText("道路结冰请慢行");
		((EditText) detail.findViewById(R.id.detail_intro)).setText("夜间路面结冰。");
		detail.findViewById(R.id.detail_style).performClick();
		Gaojian3 tree = Ui.follow(detail, Gaojian3.class);
		ListView cats = tree.getListView();
		// The tree starts with three top-level rows. Clicking bt_layout on row 1 (体育) opens its
		// two children inline, which makes five rows, with 篮球 at index 3.
		Ui.waitFor("categories", () -> Ui.rows(cats) == 3);
		assertEquals("[新闻, 体育, 生活]", Ui.titles(cats, R.id.text).toString());
		Ui.row(cats, 1).findViewById(R.id.bt_layout).performClick();
		assertEquals("[新闻, 体育, 足球, 篮球, 生活]", Ui.titles(cats, R.id.text).toString());
		Ui.click(cats, 3);
		// Hands the tree's result back to the detail, which must then show the picked
		// sub-category.
		Ui.returnTo(detail, tree);
		assertEquals("篮球", Ui.text(detail, R.id.detail_style));
		detail.findViewById(R.id.detail_edit_save).performClick();
		assertEquals("保存成功", Ui.toast());
		// The save reloads drafts; the wait needs both the full page and the new title at row 0,
		// as a partly reloaded list could show either alone.
		Ui.waitFor("drafts reloaded", () -> Ui.rows(drafts) == 5 && "道路结冰请慢行".equals(Ui.text(drafts, 0, R.id.title)));
		// Opening the draft again shows that the category and intro were stored, not only shown.
		button(drafts, 0, R.id.editor_button2, "修改").performClick();
		detail = Ui.follow(centre.getCurrentActivity(), DetailActivity.class);
		assertEquals("篮球", Ui.text(detail, R.id.detail_style));
		assertEquals("夜间路面结冰。", Ui.text(detail, R.id.detail_intro));
	}

	/** J19: 投稿 a submitted manuscript to two ticked topics; the stand-in's message shows and the topic's list holds it. */
	@Test
	public void contributeToTwoTopics() {
		ListView sent = tab(R.id.jizhe_radio2, 5);
		assertEquals("两会代表访谈录音", Ui.text(sent, 1, R.id.title));
		button(sent, 1, R.id.editor_button2, "投稿").performClick();
		ContributeActivity topics = Ui.follow(centre.getCurrentActivity(), ContributeActivity.class);
		ListView list = topics.findViewById(R.id.speciallist);
		// Ten topics load; ticking rows 0 and 3 has the toast name both, in list order.
		Ui.waitFor("topics", () -> Ui.rows(list) == 10);
		Ui.click(list, 0);
		Ui.click(list, 3);
		topics.findViewById(R.id.btn_contribute).performClick();
		Ui.waitFor("contributed", () -> "投稿成功：春运回家路、校园体育".equals(Ui.toast()));
		// Hot news is reached from the same shell, so the list shows what the Backend now holds:
		// topic row 3 lists two manuscripts, with the contributed one first.
		HotActivity hot = (HotActivity) Ui.tab(shell.get(), R.id.radio_hotnews);
		HotTopicActivity hotTopics = (HotTopicActivity) Ui.tab(hot, R.id.hot_main_3);
		ListView topicList = hotTopics.findViewById(R.id.hottopiclist);
		Ui.waitFor("topics", () -> Ui.rows(topicList) == 5);
		Ui.click(topicList, 3);
		Gaojian145 topic = Ui.follow(hotTopics, Gaojian145.class);
		assertEquals("校园体育", Ui.text(topic, R.id.textviewchange));
		ListView goods = topic.findViewById(R.id.listview1);
		Ui.waitFor("topic's manuscripts", () -> Ui.rows(goods) == 2);
		assertEquals("两会代表访谈录音", Ui.text(goods, 0, R.id.shenhe_biaoti));
	}

	/** Checks a centre tab as the user does and waits for at least that many rows of its list. */
	private ListView tab(int radio, int rows) {
		// Every centre tab is a JiZhe1234. The wait uses >= so that a list already holding a
		// second page (6 or 7 rows) also passes.
		ListView list = ((JiZhe1234) Ui.tab(centre, radio)).getListView();
		Ui.waitFor("rows", () -> Ui.rows(list) >= rows);
		return list;
	}

	/** The button of a row on screen, checked by its label. */
	private static View button(ListView list, int position, int id, String label) {
		// Asserting the label guards against a row whose same-id button means something else on
		// another tab.
		TextView b = Ui.row(list, position).findViewById(id);
		assertEquals(label, b.getText().toString());
		return b;
	}

	/** The shell's refresh button reloads the current centre tab from the server. */
	private void reload(ListView list) {
		shell.get().findViewById(R.id.main2_btn_reload).performClick();
		// Waits for exactly one page, as a reload starts again from page 1.
		Ui.waitFor("reloaded", () -> Ui.rows(list) == 5);
	}
}

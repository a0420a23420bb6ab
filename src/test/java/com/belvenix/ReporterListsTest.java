/*
 * Each test resets the Backend, runs Ui.freshProcess and opens a reporter shell, then reaches the
 * lists through Ui.tab, switching tabs as the user would. Loads are asynchronous: checks wait on
 * row counts with Ui.waitFor, and settle() gives late answers a second before a count is asserted
 * exactly, so a stray extra page would show. Login flows pause and stop the shell while
 * LoginActivity runs and restart and resume it afterwards, which is what makes the lists reload
 * with the new user. The helpers title, row and star skip header views, so indices count data rows
 * only.
 */
package com.belvenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvenix.data.UGCApplication;
import com.belvenix.model.Photo;
import com.belvenix.xml.LoginXMLReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import standin.Backend;

/** The reporter shell's lists (J13–J16): hot news, all reports, the star, and a manuscript's detail and photos. */
@RunWith(RobolectricTestRunner.class)
public class ReporterListsTest {
	private ActivityController<MainJizheActivity> shell;
	/**
	 * The shell's activity, from which every test picks its first tab.
	 */
	private MainJizheActivity jizhe;

	@Before
	public void reporterShell() throws Exception {
		Backend.start();
		Backend.reset();
		Ui.freshProcess();
		shell = Ui.reporterShell();
		jizhe = shell.get();
	}

	/** J13: the promoted list's first item is the big header; the hottest tab follows the stand-in; topic 1 opens Gaojian145 with its manuscripts. */
	@Test
	public void hotNewsPromotedHottestAndTopic() throws Exception {
		// The promoted page holds five items: the first is shown in the header view, so the list
		// counts four data rows.
		HotActivity hot = (HotActivity) Ui.tab(jizhe, R.id.radio_hotnews);
		HotFirstActivity first = (HotFirstActivity) hot.getCurrentActivity();
		ListView promoted = first.findViewById(R.id.hot_first_listview);
		Ui.waitFor("promoted page", () -> Ui.rows(promoted) == 4);
		assertEquals("足球解说精彩片段", Ui.text(first, R.id.headview_biaoti));
		assertEquals(View.VISIBLE, first.findViewById(R.id.headview_relative).getVisibility());
		assertEquals(Arrays.asList("腊八粥的做法", "暴雪中的环卫工人", "新建公园开放", "足球训练营探营"), Ui.titles(promoted, R.id.shenhe_biaoti));

		// The hottest tab reuses the hot_first_listview id inside its own activity, so the lookup
		// is made on that tab's activity.
		ListView hottest = Ui.tab(hot, R.id.hot_main_2).findViewById(R.id.hot_first_listview);
		Ui.waitFor("hottest page", () -> Ui.rows(hottest) == 5);
		assertEquals(Arrays.asList("春节返乡高速路况", "春运首日火车站见闻", "雪乡风光", "足球解说精彩片段", "滨江路隧道通车首日"), Ui.titles(hottest, R.id.shenhe_biaoti));

		HotTopicActivity topics = (HotTopicActivity) Ui.tab(hot, R.id.hot_main_3);
		ListView topicList = topics.findViewById(R.id.hottopiclist);
		Ui.waitFor("topics", () -> Ui.rows(topicList) == 5);
		// Stopping at the end again while page 2 loads asks for no other page.
		Ui.toEnd(topicList);
		// A second end-of-scroll call is made by hand while page 2 is still pending; after settle,
		// an exact 10 shows that no third request added rows.
		topics.onScrollStateChanged(topicList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Ui.waitFor("topics page 2", () -> Ui.rows(topicList) >= 10);
		settle();
		assertEquals(10, Ui.rows(topicList));
		Ui.click(topicList, 0);
		Gaojian145 topic = Ui.follow(topics, Gaojian145.class);
		// getIntExtra defaults to 0, so 5 here shows the row's number was passed on.
		assertEquals(5, topic.getIntent().getIntExtra("gaojian_no", 0));
		assertEquals("春运回家路", Ui.text(topic, R.id.textviewchange));
		ListView goods = topic.findViewById(R.id.listview1);
		Ui.waitFor("topic manuscripts", () -> Ui.rows(goods) == 6);
		assertEquals(Arrays.asList("地铁三号线施工进展", "春节返乡高速路况", "春运首日火车站见闻", "中学生篮球赛", "足球解说精彩片段", "暴雪中的环卫工人"),
				Ui.titles(goods, R.id.shenhe_biaoti));

		// An editor (user type 2) gets the topic's list too, also once the refresh button rebuilds it.
		UGCApplication.put("user", LoginXMLReader.readXML("zhangbian", "123456"));
		Ui.click(topicList, 0);
		ListView forEditor = Ui.follow(topics, Gaojian145.class).findViewById(R.id.listview1);
		Ui.waitFor("topic manuscripts for an editor", () -> Ui.rows(forEditor) == 6);
		// After this broadcast the list is rebuilt: the wait for 6 rows and the check on row 0
		// show it refilled in the same order.
		topics.sendBroadcast(new Intent("com.lonnov.boardcast.11"));
		Ui.waitFor("topic reloaded", () -> Ui.rows(forEditor) == 6);
		assertEquals("地铁三号线施工进展", Ui.text(forEditor, 0, R.id.shenhe_biaoti));

		// Leaving hot news while its three lists still load: the late pages are dropped.
		ActivityController<MainJizheActivity> other = Ui.reporterShell();
		HotActivity hot2 = (HotActivity) Ui.tab(other.get(), R.id.radio_hotnews);
		Ui.tab(hot2, R.id.hot_main_2);
		Ui.tab(hot2, R.id.hot_main_3);
		other.pause().stop().destroy();
		settle();
	}

	/** J14: 所有分类 and the top-level categories; 体育 lists only its manuscripts, 5 a page; reaching the end adds page 2. */
	@Test
	public void allReportsStripCategoryAndPaging() {
		AllGaoJianActivity all = (AllGaoJianActivity) Ui.tab(jizhe, R.id.radio0);
		LinearLayout strip = all.findViewById(R.id.allgaojian_LinearLayout);
		ListView list = all.findViewById(R.id.allgaojian_listview);
		// The strip holds the four labels at even indices, with one view between each pair, so 7
		// children means all four are there.
		Ui.waitFor("strip and all reports", () -> strip.getChildCount() == 7 && Ui.rows(list) == 5);
		List<String> tabs = new ArrayList<>();
		for (int i = 0; i < strip.getChildCount(); i += 2) tabs.add(((TextView) strip.getChildAt(i)).getText().toString());
		assertEquals(Arrays.asList("所有分类", "新闻", "体育", "生活"), tabs);
		assertEquals("滨江路隧道通车首日", title(list, 0));

		// Children 2 (新闻) and 4 (体育) are clicked back to back. settle then waits long enough that
		// a late 新闻 page would replace the 体育 rows before the exact list check.
		strip.getChildAt(2).performClick();
		strip.getChildAt(4).performClick();// 新闻, then at once 体育: only 体育's rows show
		Ui.waitFor("体育 page 1", () -> Ui.rows(list) == 5 && "中学生篮球赛".equals(title(list, 0)));
		settle();
		assertEquals(Arrays.asList("中学生篮球赛", "市青年足球联赛开幕", "社区篮球赛决赛", "足球解说精彩片段", "足球训练营探营"), Ui.titles(list, R.id.shenhe_biaoti));
		Ui.toEnd(list);
		// 体育 has six manuscripts, so page 2 adds one row. No footer remains once the last page is
		// in.
		Ui.waitFor("体育 page 2", () -> Ui.rows(list) == 6);
		assertEquals("篮球明星进校园", title(list, 5));
		assertEquals(0, list.getFooterViewsCount());
	}

	/** J15: logged out, the star asks to log in and the item is favourited once the login succeeds; again → 已收藏; own → 自己的稿件不能收藏. */
	@Test
	public void favouriteAfterLoginThenAgainAndOwn() {
		AllGaoJianActivity all = (AllGaoJianActivity) Ui.tab(jizhe, R.id.radio0);
		LinearLayout strip = all.findViewById(R.id.allgaojian_LinearLayout);
		ListView list = all.findViewById(R.id.allgaojian_listview);
		Ui.waitFor("strip and all reports", () -> strip.getChildCount() == 7 && Ui.rows(list) == 5);
		strip.getChildAt(4).performClick();
		Ui.waitFor("体育", () -> Ui.rows(list) == 5 && "中学生篮球赛".equals(title(list, 0)));
		// button_bg_star_n is the empty star and button_bg_star_s the filled one; star reads which
		// drawable the row's background came from.
		assertEquals(R.drawable.button_bg_star_n, star(list, 0));

		// Confirming the prompt starts LoginActivity from the list's activity; logIn finishes it
		// and brings the shell back.
		row(list, 0).findViewById(R.id.shenghe_button_right).performClick();
		assertEquals("是否现在登录?", Ui.dialogMessage());
		Ui.clickDialog(DialogInterface.BUTTON_POSITIVE);
		logIn(all, "lijie");
		Ui.waitFor("list reloaded with the star filled", () -> Ui.rows(list) == 5 && star(list, 0) == R.drawable.button_bg_star_s);
		assertEquals("中学生篮球赛", title(list, 0));

		// Row 0 is now a favourite, and row 1 is one of lijie's own manuscripts, so each gives a
		// different refusal.
		row(list, 0).findViewById(R.id.shenghe_button_right).performClick();
		Ui.waitFor("已收藏", () -> "已收藏".equals(Ui.toast()));
		row(list, 1).findViewById(R.id.shenghe_button_right).performClick();
		Ui.waitFor("自己的稿件不能收藏", () -> "自己的稿件不能收藏".equals(Ui.toast()));
	}

	/** J16: a photo manuscript's row opens its detail with title and gallery; a photo opens the viewer on it, where a back swipe on the first photo stays put; a video linked -1 is refused. */
	@Test
	public void photoDetailViewerAndUntranscodedVideo() {
		AllGaoJianActivity all = (AllGaoJianActivity) Ui.tab(jizhe, R.id.radio0);
		ListView list = all.findViewById(R.id.allgaojian_listview);
		Ui.waitFor("all reports", () -> Ui.rows(list) == 5);
		assertEquals("滨江路隧道通车首日", title(list, 0));
		// Only a dialog opens for this row's media; no activity is started.
		row(list, 0).findViewById(R.id.shenhe_tuxiang).performClick();
		assertEquals("此文件转码未完成", Ui.dialogMessage());

		assertEquals("春运首日火车站见闻", title(list, 4));
		Ui.click(list, 4);
		DetailActivity_Show detail = Ui.follow(all, DetailActivity_Show.class);
		assertEquals("春运首日火车站见闻", Ui.text(detail, R.id.up_title));
		assertEquals("李杰", Ui.text(detail, R.id.up_journalist_name));
		Gallery gallery = detail.findViewById(R.id.up_gallery);
		assertEquals(3, gallery.getCount());
		// Clicking photo 1 opens the viewer on that same index, with all three photos in its
		// gallery.
		Ui.click(gallery, 1);
		ImageViewActivity viewer = Ui.follow(detail, ImageViewActivity.class);
		Gallery photos = viewer.findViewById(R.id.imageGallery);
		assertEquals(3, photos.getCount());
		assertEquals(1, photos.getSelectedItemPosition());
		assertEquals("http://media.standin.example/img/1003_2.jpg", ((Photo) photos.getSelectedItem()).getImg_url());
		// +50 swipes back from 1 to 0; a second +50 stays at 0, since there is no photo before the
		// first; -50 goes forward to 1.
		swipe(photos, 50);
		assertEquals(0, photos.getSelectedItemPosition());
		swipe(photos, 50);
		assertEquals(0, photos.getSelectedItemPosition());
		swipe(photos, -50);
		assertEquals(1, photos.getSelectedItemPosition());
		// Reads the private mBitmap of the view on show, to check the photo again after it was
		// swiped away and back.
		Bitmap again = ReflectionHelpers.getField(photos.getSelectedView(), "mBitmap");
		assertTrue("a photo shown again keeps its landscape shape", again.getWidth() > again.getHeight());
		// A pinch by fingers whose ids (1, 2) are not their indices.
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		ids[0].id = 1;
		ids[1].id = 2;
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		at[1].x = at[1].y = 100;
		// Two pointers with ids 1 and 2, at (0,0) and (100,100), in one ACTION_MOVE; the rest are
		// meta state, button state, x/y precision 1, device, edge flags, source and flags, all 0.
		photos.getSelectedView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		assertEquals(1, photos.getSelectedItemPosition());

		// another manuscript's detail leaves this one's gallery its own three items
		Ui.click(list, 0);
		Ui.follow(all, DetailActivity_Show.class);
		// The first detail's gallery, kept from above, still counts three after a second detail
		// has opened.
		assertEquals(3, gallery.getAdapter().getCount());
	}

	/** Gaojian145 from a topic runs on its own (no parent): its -1 notice and login prompt still show. */
	@Test
	public void topicListOnItsOwnShowsItsDialogs() {
		HotActivity hot = (HotActivity) Ui.tab(jizhe, R.id.radio_hotnews);
		HotTopicActivity topics = (HotTopicActivity) Ui.tab(hot, R.id.hot_main_3);
		ListView topicList = topics.findViewById(R.id.hottopiclist);
		Ui.waitFor("topics", () -> Ui.rows(topicList) == 5);
		// Topic row 1 opens Gaojian145 started by the topics activity and not inside a tab, so its
		// dialogs have no parent to show in.
		Ui.click(topicList, 1);
		Gaojian145 topic = Ui.follow(topics, Gaojian145.class);
		ListView goods = topic.findViewById(R.id.listview1);
		Ui.waitFor("城市交通", () -> Ui.rows(goods) == 2);
		assertEquals("滨江路隧道通车首日", title(goods, 0));
		row(goods, 0).findViewById(R.id.shenhe_tuxiang).performClick();
		assertEquals("此文件转码未完成", Ui.dialogMessage());
		row(goods, 0).findViewById(R.id.shenghe_button_right).performClick();
		assertEquals("是否现在登录?", Ui.dialogMessage());
		Ui.clickDialog(DialogInterface.BUTTON_POSITIVE);
		// The login screen opened from here gets islogin true, which defaults to false when
		// absent.
		assertTrue(Ui.follow(topic, LoginActivity.class).getIntent().getBooleanExtra("islogin", false));
	}

	/** Hot news keeps the star's row pending through the login: declining leaves nothing pending; logging in favourites it. */
	@Test
	public void hotNewsFavouriteWaitsForLogin() {
		HotActivity hot = (HotActivity) Ui.tab(jizhe, R.id.radio_hotnews);
		HotFirstActivity first = (HotFirstActivity) hot.getCurrentActivity();
		ListView list = first.findViewById(R.id.hot_first_listview);
		Ui.waitFor("promoted page", () -> Ui.rows(list) == 4);
		row(list, 0).findViewById(R.id.shenghe_button_right).performClick();
		Ui.clickDialog(DialogInterface.BUTTON_POSITIVE);
		// The shell stops while LoginActivity runs; cancelling there and resuming the shell
		// reloads the list with the star still empty, so nothing remained pending.
		shell.pause().stop();
		Ui.follow(first, LoginActivity.class).findViewById(R.id.cancel_button).performClick();
		shell.restart().resume();
		Ui.waitFor("promoted again", () -> Ui.rows(list) == 4);
		assertEquals(R.drawable.button_bg_star_n, star(list, 0));

		row(list, 0).findViewById(R.id.shenghe_button_right).performClick();
		Ui.clickDialog(DialogInterface.BUTTON_POSITIVE);
		// A second prompt, this time confirmed as chenming: after the reload, row 0 keeps its
		// title and now shows the filled star.
		logIn(first, "chenming");
		Ui.waitFor("star filled", () -> Ui.rows(list) == 4 && star(list, 0) == R.drawable.button_bg_star_s);
		assertEquals("腊八粥的做法", title(list, 0));
	}

	/** Logs in through the LoginActivity that {@code from} started, the shell stopped behind it as on a device. */
	private void logIn(Activity from, String name) {
		// This pause and stop, then restart and resume, are what make the lists reload with the
		// logged-in user.
		shell.pause().stop();
		Ui.logIn(Ui.follow(from, LoginActivity.class), name);
		shell.restart().resume();
	}

	/** Lets the loads still running answer: a second is plenty against the stand-in. */
	private static void settle() {
		// The deadline is one second ahead; the wait condition turns true only once the clock has
		// passed it.
		long end = System.currentTimeMillis() + 1000;
		Ui.waitFor("late answers", () -> System.currentTimeMillis() > end);
	}

	/** The title a data row shows (header rows skipped); null while a reload has emptied the list. */
	private static String title(ListView list, int row) {
		try {
			return Ui.text(list, row + list.getHeaderViewsCount(), R.id.shenhe_biaoti);
		} catch (IndexOutOfBoundsException loading) {
			return null;
		}
	}

	/** The drawable id of the star the row shows. */
	private static int star(ListView list, int row) {
		// getCreatedFromResId gives the drawable resource the background was made from, comparable
		// with R.drawable ids.
		return shadowOf(row(list, row).findViewById(R.id.shenghe_button_right).getBackground()).getCreatedFromResId();
	}

	/** A one-finger drag across the photo shown: to the right goes back, to the left forward. */
	private static void swipe(Gallery photos, float dx) {
		View photo = photos.getSelectedView();
		// Down at (200,200) at time 0, moved by dx at 10 and lifted at 20, all on the view on
		// show, with nothing vertical.
		photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 200, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200 + dx, 200, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200 + dx, 200, 0));
		// Runs what the gesture posted to the main looper, so the selection has changed before the
		// caller asserts on it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The data row's view (header rows skipped), scrolled into view. */
	private static View row(ListView list, int row) {
		// Adding the header count turns a data index into the list position that Ui.row expects.
		return Ui.row(list, row + list.getHeaderViewsCount());
	}
}

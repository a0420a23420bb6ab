/*
 * Drives the audience screens end to end under Robolectric. Each test gets a fresh MainActivity
 * against a reset Backend, switches tabs with Ui.tab, and waits with Ui.waitFor for data that
 * loads off the main thread. It then clicks rows and follows the activities that open inside the
 * tab host. Shared helpers cover cases every list screen must handle: a recycled cell that must
 * not receive a picture loaded for its earlier item, a picture tap with no player installed, a
 * first load that fails with the Backend unreachable, and a screen left while a local proxy holds
 * its first requests open.
 */
package com.belvenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Zenmerel.vitamio.VideoViewDemo;
import com.vallemex.model.Channel;
import com.vallemex.model.Tv;
import com.vallemex.model.Types;
import com.vallemex.model.Videos;
import com.vallemex.service.ChannelAdapter;
import com.vallemex.service.DemandTypeListAdapter;
import com.vallemex.service.GalleryAdapter;
import com.vallemex.service.SearchINListAdapter;
import com.vallemex.service.TopicListAdapter;
import com.vallemex.service.TvListAdapter;
import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class AudienceTest {
	/**
	 * Built anew before each test; detail, backToTopic, back and search read its current activity
	 * to see which screen the tab host shows.
	 */
	private MainActivity main;

	@Before
	public void backend() throws Exception {
		Backend.start();
		Backend.reset();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** MainActivity keeps the last column in a static for its next start: leave it on Recommend, as a fresh start has it. */
	@After
	public void backToRecommend() {
		Ui.tab(main, R.id.radio0);
	}

	/** J03: the roll gallery with its title, the recommended list 5 a page, more on reaching the end, refresh back to page 1. */
	@Test
	public void recommendGalleryListPagingRefresh() throws Exception {
		RecommendActivity recommend = (RecommendActivity) Ui.tab(main, R.id.radio0);
		Gallery gallery = recommend.findViewById(R.id.head_gallery);
		TextView title = recommend.findViewById(R.id.head_gallery_title);
		// The roll loads asynchronously, so both its five items and a non-empty title are awaited
		// before the title is compared.
		Ui.waitFor("roll", () -> gallery.getCount() == 5 && title.length() > 0);
		// ROLL lists the titles in gallery order, so the selected position indexes the expected
		// title.
		assertEquals(ROLL[gallery.getSelectedItemPosition()], title.getText().toString());
		ListView list = recommend.findViewById(R.id.recommend_listview);
		Ui.waitFor("page 1", () -> Ui.rows(list) == 5);
		// Positions in this list run one ahead of the videos, so 1 is the first video and 8 below
		// is the eighth.
		assertEquals("春运首日直击", Ui.text(list, 1, R.id.recommend_list_title));
		Ui.toEnd(list);
		// Page 2 adds three rows to page 1's five, making 8.
		Ui.waitFor("page 2", () -> Ui.rows(list) == 8);
		assertEquals("纪录片：舌尖上的年味", Ui.text(list, 8, R.id.recommend_list_title));
		recommend.findViewById(R.id.recommend_refresh).performClick();
		// Refresh drops page 2 and reloads page 1, so the count falls back from 8 to 5.
		Ui.waitFor("page 1 again", () -> Ui.rows(list) == 5);
		// Checked with a new GalleryAdapter over the two videos from videos(), bound inside the
		// real gallery.
		lateImageStaysOff(new GalleryAdapter(videos(), recommend, 0), gallery, R.id.recommend_headview_gallery_iamge);
		noPlayer(list, 1);
		leaveWhileLoading(RecommendActivity.class, 2);
		offline(RecommendActivity.class, null, failed -> failed.findViewById(R.id.recommend_progressbar).getVisibility() == View.GONE);
		// A copy of the data file with the roll attribute dropped from two of the five roll
		// entries, leaving three items in the roll.
		Path three = Files.createTempFile("roll3", ".xml");
		Files.writeString(three, Files.readString(Paths.get("stubs/server/standin/data.xml")).replace("综艺频道\" roll=\"1\"", "综艺频道\"")
				.replace("纪录频道\" roll=\"1\"", "纪录频道\""));
		// Takes effect through the Backend.reset just below.
		System.setProperty("standin.data", three.toString());
		try {
			Backend.reset();
			ActivityController<RecommendActivity> roll3 = Robolectric.buildActivity(RecommendActivity.class).setup();
			// Twelve seconds of wall-clock time with the three-item roll on screen; the test
			// passes if nothing goes wrong while the roll timer turns over.
			long turns = System.currentTimeMillis() + 12000;
			Ui.waitFor("the roll timer's first turns over three items", () -> System.currentTimeMillis() > turns);
			// Paused and stopped before the finally block restores the original data.
			roll3.pause().stop();
		} finally {
			// In finally so the property is cleared and the original data reloaded even when a
			// step above fails, keeping later tests on the five-item roll.
			System.clearProperty("standin.data");
			Backend.reset();
		}
	}

	/** J04: the 2nd recommended row opens its detail; the picture plays video_link; Back returns to Recommend. */
	@Test
	public void detailFromRecommendPlaysAndGoesBack() {
		RecommendActivity recommend = (RecommendActivity) Ui.tab(main, R.id.radio0);
		ListView list = recommend.findViewById(R.id.recommend_listview);
		Ui.waitFor("page 1", () -> Ui.rows(list) == 5);
		// Position 2 is the second video, given the offset noted above.
		Ui.click(list, 2);
		Activity detail = detail("城市地铁建设巡礼");
		assertEquals("三条新线同时施工。", Ui.text(detail, R.id.detail_detail));
		assertEquals("新闻频道", Ui.text(detail, R.id.detail_tvstation_name));
		assertEquals("2013-01-24", Ui.text(detail, R.id.detail_add_time));
		assertEquals("5分0秒", Ui.text(detail, R.id.detail_length));
		// The detail must not consume a key other than Back.
		assertFalse(detail.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		ImageView picture = detail.findViewById(R.id.detail_imageview);
		// Clicked only once the fetched picture has been set.
		Ui.waitFor("picture", () -> picture.getDrawable().getIntrinsicWidth() == 480);
		picture.performClick();
		Intent play = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/*", play.getType());
		assertEquals("http://media.standin.example/video/v3.mp4", play.getDataString());
		// With checkActivities(true), startActivity throws when no activity resolves the intent,
		// as on a device with no video player; the detail must survive that click. The check is
		// turned off again straight after.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		picture.performClick();// no player on the device: the detail stays
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back must return to the very same Recommend instance, not a new one.
		Ui.waitFor("back", () -> "TAG_Recommend".equals(main.getTabHost().getCurrentTabTag()));
		assertSame(recommend, main.getCurrentActivity());
	}

	/** J05: a station opens its logo and channel list, 5 a page, the 6th on reaching the end; that channel plays its mobile_url in VideoViewDemo. */
	@Test
	public void liveStationChannelPlays() throws Exception {
		LiveActivity live = (LiveActivity) Ui.tab(main, R.id.radio1);
		GridView stations = live.findViewById(R.id.live_gridview);
		Ui.waitFor("stations", () -> stations.getCount() == 3);
		// No offset here: position 2 is the third station.
		Ui.click(stations, 2);
		Ui.waitFor("channels", () -> main.getCurrentActivity() instanceof LiveChannelActivity);
		Activity channels = main.getCurrentActivity();
		assertEquals("广东电视台", Ui.text(channels, R.id.live_channel_tv_name));
		ImageView logo = channels.findViewById(R.id.live_channel_image);
		// Waits until the fetched logo has been set.
		Ui.waitFor("station logo", () -> logo.getDrawable() != null && logo.getDrawable().getIntrinsicWidth() == 120);
		ListView list = channels.findViewById(R.id.live_channel_listview);
		Ui.waitFor("channel rows", () -> Ui.rows(list) == 5);
		assertEquals("珠江频道", Ui.text(list, 1, R.id.channel_list_name));
		// Scrolls to the end until the sixth channel arrives and the loading footer is gone,
		// meaning no page is left.
		Ui.toEndUntil(list, "all 6 channels", () -> Ui.rows(list) == 6 && list.getFooterViewsCount() == 0);
		assertEquals("国际频道", Ui.text(list, 5, R.id.channel_list_name));
		// Two Channels: the first with a picture not fetched yet, the second with a null thumb, so
		// the rebound cell has nothing to load.
		Channel thumb = new Channel();
		thumb.setThumb(freshUrl());
		lateImageStaysOff(new ChannelAdapter(Arrays.asList(thumb, new Channel()), channels), list, R.id.channel_list_iamge);
		Ui.click(list, 5);
		VideoViewDemo player = Ui.follow(channels, VideoViewDemo.class);
		VideoView video = player.findViewById(R.id.surface_view);
		// The chosen channel's mobile_url is what VideoViewDemo hands to its VideoView.
		assertEquals("http://media.standin.example/live/36.mp4", shadowOf(video).getVideoURIString());
		Tv fresh = new Tv(), none = new Tv();
		fresh.setTv_thumb_img(freshUrl());
		// An empty string here and a null thumb for the Channel above, so both ways of having no
		// picture are exercised.
		none.setTv_thumb_img("");
		lateImageStaysOff(new TvListAdapter(Arrays.asList(fresh, none), true, live), stations, R.id.live_gridview_tv_img);
		offline(LiveActivity.class, null, failed -> failed.findViewById(R.id.live_progressbar).getVisibility() == View.GONE);
		leaveWhileLoading(LiveActivity.class, 1);
	}

	/** J06: a category lists its videos; another category in the strip reloads the list with its videos. */
	@Test
	public void demandCategoryThenAnotherInStrip() throws Exception {
		DemandActivity demand = (DemandActivity) Ui.tab(main, R.id.radio2);
		GridView types = demand.findViewById(R.id.demand_gridview);
		Ui.waitFor("categories", () -> types.getCount() == 4);
		assertEquals("新闻", Ui.text(types, 0, R.id.demand_gridview_list_type_name));
		Ui.click(types, 0);
		Ui.waitFor("topic", () -> main.getCurrentActivity() instanceof TopicActivity);
		Activity topic = main.getCurrentActivity();
		TextView title = topic.findViewById(R.id.topic_demand_title);
		assertEquals("新闻", title.getText().toString());
		Gallery strip = topic.findViewById(R.id.topic_gallery);
		ListView list = topic.findViewById(R.id.topic_listview);
		// Strip and list load separately, so the strip's four categories, page 1's five rows and
		// the first news title are awaited together.
		Ui.waitFor("news videos", () -> strip.getCount() == 4 && Ui.rows(list) == 5 && "春运首日直击".equals(Ui.text(list, 0, R.id.recommend_list_title)));
		Ui.toEndUntil(list, "news page 2", () -> Ui.rows(list) == 6);
		topic.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Ui.waitFor("categories again", () -> main.getCurrentActivity() instanceof DemandActivity);
		GridView again = main.getCurrentActivity().findViewById(R.id.demand_gridview);
		Ui.waitFor("categories", () -> again.getCount() == 4);
		Ui.click(again, 0);
		// Opening the same category again brings back the same TopicActivity, reset to page 1 with
		// its loading footer restored.
		Ui.waitFor("news from page 1 again", () -> main.getCurrentActivity() == topic && Ui.rows(list) == 5
				&& list.getFooterViewsCount() == 1 && "春运首日直击".equals(Ui.text(list, 0, R.id.recommend_list_title)));
		// DPAD_RIGHT moves the strip's selection to the next category. That must retitle the
		// screen and reload the list with that category's four videos.
		strip.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		Ui.waitFor("sports videos", () -> "体育".equals(title.getText().toString()) && Ui.rows(list) == 4
				&& "足球联赛揭幕战".equals(Ui.text(list, 0, R.id.recommend_list_title)));
		assertEquals(Color.RED, ((ColorDrawable) strip.getBackground()).getColor());
		Types fresh = new Types(), none = new Types();
		fresh.setType_thumb_img(freshUrl());
		none.setType_thumb_img("");
		lateImageStaysOff(new DemandTypeListAdapter(Arrays.asList(fresh, none), demand), types, R.id.demand_gridview_list_type_thumb_img);
		lateImageStaysOff(new TopicListAdapter(videos(), topic, "recommend"), list, R.id.recommend_list_iamge);
		noPlayer(list, 0);
		// The main_topic key opens TopicActivity in its other mode, whose strip holds the main
		// topics.
		TopicActivity mainTopics = Robolectric.buildActivity(TopicActivity.class, new Intent(main, TopicActivity.class).putExtra("key", "main_topic")).setup().get();
		Gallery topics = mainTopics.findViewById(R.id.topic_gallery);
		Ui.waitFor("main topics", () -> topics.getCount() == 4);
		topics.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		Ui.waitFor("the selected main topic's videos", () -> Ui.rows(mainTopics.findViewById(R.id.topic_listview)) > 0);
		// topic's own intent reopens the screen in category mode. The failed load must end with
		// the spinner gone and the no-data footer in place of the loading one.
		offline(TopicActivity.class, topic.getIntent(), failed -> failed.findViewById(R.id.topic_progressbar).getVisibility() == View.GONE
				&& noDataFooter(failed.findViewById(R.id.topic_listview)));
		offline(DemandActivity.class, null, failed -> failed.findViewById(R.id.demand_progressbar).getVisibility() == View.GONE);
		leaveWhileLoading(DemandActivity.class, 1);
	}

	/** J06 → J04: the loading footer opens nothing; the last row on screen, with more pages to come, opens its own detail under the category's name; Back after paging keeps the same rows once each. */
	@Test
	public void topicRowDetailNamesCategoryAndGoesBack() {
		DemandActivity demand = (DemandActivity) Ui.tab(main, R.id.radio2);
		GridView types = demand.findViewById(R.id.demand_gridview);
		Ui.waitFor("categories", () -> types.getCount() == 4);
		Ui.click(types, 0);
		Ui.waitFor("topic", () -> main.getCurrentActivity() instanceof TopicActivity);
		ListView list = main.getCurrentActivity().findViewById(R.id.topic_listview);
		Ui.waitFor("news page 1", () -> Ui.rows(list) == 5 && list.getFooterViewsCount() == 1);
		// With five rows at positions 0 to 4, position 5 is the loading footer.
		Ui.click(list, 5);
		// Idled so that any activity start caused by the footer click would already have happened
		// before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getCurrentActivity() instanceof TopicActivity);
		// The last visible row is tapped where it lies, with page 2 still to come, and must open
		// under its own title.
		Activity detail = detail(tapLastRowOnScreen(list));
		assertEquals("新闻", Ui.text(detail, R.id.recommend_right));
		ListView back = backToTopic(detail);
		Ui.waitFor("news page 1 again", () -> Ui.rows(back) == 5);
		Ui.toEndUntil(back, "news page 2", () -> Ui.rows(back) == 6 && back.getFooterViewsCount() == 0);
		List<String> rows = Ui.titles(back, R.id.recommend_list_title);
		// Position 5 is now the sixth row, the first one from page 2.
		Ui.click(back, 5);
		ListView again = backToTopic(detail("春节返乡路况"));
		// After Back the list must hold the same six titles, once each, not page 2 loaded on top
		// of them again.
		Ui.waitFor("the same rows", () -> Ui.rows(again) == 6 && again.getFooterViewsCount() == 0);
		assertEquals(rows, Ui.titles(again, R.id.recommend_list_title));
	}

	/** J07: a hot word lists its results; an empty box is refused; a second keyword after paging the first opens on its page 1; a row opens its own video, not the one tapped before. */
	@Test
	public void searchHotWordEmptyBoxAndSecondKeyword() throws Exception {
		SearchActivity search = (SearchActivity) Ui.tab(main, R.id.radio3);
		ListView words = search.findViewById(R.id.search_listview);
		Ui.waitFor("hot words", () -> Ui.rows(words) == 5);
		assertEquals("春运", Ui.text(words, 0, R.id.search_list_sort));
		Ui.click(words, 0);
		Ui.waitFor("results", () -> main.getCurrentActivity() instanceof SearchInActivity);
		SearchInActivity results = (SearchInActivity) main.getCurrentActivity();
		assertEquals("春运", Ui.text(results, R.id.search_in_keyword));
		ListView list = results.findViewById(R.id.search_in_listview);
		// Only one video matches 春运.
		Ui.waitFor("春运 results", () -> Ui.rows(list) == 1);
		assertEquals("春运首日直击", Ui.text(list, 0, R.id.recommend_list_title));

		search = back(results);
		// The box is still empty, so the search is refused with a toast and no results screen
		// opens.
		search.findViewById(R.id.search_search_button).performClick();
		assertEquals("请输入关键字!", Ui.toast());

		// The same SearchInActivity is reused, so list still refers to the results on screen.
		search(search, "春");
		Ui.waitFor("春 page 1", () -> Ui.rows(list) == 5);
		Ui.toEnd(list);
		// Paged to the end: the footer disappears once 春 has no more results.
		Ui.waitFor("春 last page", () -> list.getFooterViewsCount() == 0);
		// A new keyword after paging 春 must start from page 1 with only its own two results.
		search(back(results), "足球");
		Ui.waitFor("足球 page 1", () -> Ui.rows(list) == 2);
		assertEquals("足球联赛揭幕战", Ui.text(list, 0, R.id.recommend_list_title));
		assertEquals("足球青训营", Ui.text(list, 1, R.id.recommend_list_title));

		search(back(results), "春");
		Ui.waitFor("春 page 1 again", () -> Ui.rows(list) == 5);
		Ui.click(list, 0);
		// The detail that opens must carry row 0's title, not that of a video tapped earlier.
		detail(Ui.text(list, 0, R.id.recommend_list_title)).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Ui.waitFor("results", () -> main.getCurrentActivity() instanceof SearchInActivity);
		ListView more = main.getCurrentActivity().findViewById(R.id.search_in_listview);
		Ui.waitFor("春 page 1, more to come", () -> Ui.rows(more) == 5);
		lateImageStaysOff(new SearchINListAdapter(videos(), main.getCurrentActivity(), "search"), more, R.id.recommend_list_iamge);
		noPlayer(more, 0);
		// The last row on screen, with more pages to come, must also open its own detail.
		detail(tapLastRowOnScreen(more));
		// Both search screens must end a failed load with the no-data footer.
		offline(SearchInActivity.class, null, failed -> noDataFooter(failed.findViewById(R.id.search_in_listview)));
		offline(SearchActivity.class, null, failed -> noDataFooter(failed.findViewById(R.id.search_listview)));
		leaveWhileLoading(SearchActivity.class, 1);
	}

	/** J08: the About tab shows the server's about text. */
	@Test
	public void aboutTabShowsServerText() {
		Activity about = Ui.tab(main, R.id.radio6);
		TextView text = about.findViewById(R.id.about_text);
		Ui.waitFor("about text", () -> text.length() > 0);
		assertEquals("UGC客户端 1.0\n由UGC新闻网出品，让每一位市民都能成为记者：拍摄、录音、撰稿，一键上传，编辑审核后发布。", text.getText().toString());
	}

	/** A picture the loader has not fetched yet in this run; a local one, as the busy stand-in may take its time. */
	private static String freshUrl() {
		// A file URI with the current nanoTime as its fragment. The URL differs on every call, so
		// a cache keyed on the full URL cannot already hold the picture.
		return new File("src/main/res/drawable/channelkukan.png").toURI() + "#" + System.nanoTime();
	}

	/** One video with a picture not fetched yet, one with none. */
	private static List<Videos> videos() {
		Videos fresh = new Videos(), none = new Videos();
		fresh.setVideo_img(freshUrl());
		fresh.setVideo_length("0");
		none.setVideo_length("0");
		return Arrays.asList(fresh, none);
	}

	/** A fast scroll: a cell starts loading item 0's picture and is bound at once to item 1, which has none; the late picture stays off it. */
	private static void lateImageStaysOff(BaseAdapter adapter, ViewGroup parent, int image) {
		// Threads alive before binding; any thread missing from this set afterwards was started by
		// getView.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		// getView(0) makes a cell and starts item 0's picture. Passing that cell as convertView to
		// getView(1) rebinds it to item 1, which has no picture.
		ImageView shown = adapter.getView(1, adapter.getView(0, null, parent), parent).findViewById(image);
		// Whatever item 1's binding left in the image view.
		Drawable placeholder = shown.getDrawable();
		// Waits for every thread started since the snapshot, so item 0's load has finished.
		for (Thread loader : Thread.getAllStackTraces().keySet())
			if (!before.contains(loader)) Ui.waitFor("the picture", () -> !loader.isAlive());
		// Runs anything the loaders posted to the main thread before the comparison.
		shadowOf(Looper.getMainLooper()).idle();
		// Same object: the late picture for item 0 never replaced item 1's drawable.
		assertSame(placeholder, shown.getDrawable());
	}

	/** With no player on the device, tapping a row's picture leaves the list standing. */
	private static void noPlayer(ListView list, int position) {
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Ui.row(list, position).findViewById(R.id.recommend_list_iamge).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
	}

	/** Opens the screen with the stand-in unreachable (connection refused) and waits until its failed first load shows as done. */
	private static <T extends Activity> void offline(Class<T> screen, Intent intent, Predicate<T> done) {
		Ui.offline(() -> {
			T failed = Robolectric.buildActivity(screen, intent).setup().get();
			Ui.waitFor("the failed load shown as done", () -> done.test(failed));
		});
	}

	/** The list ends in the "no data" footer, not the loading one (whose row starts with its spinner). */
	private static boolean noDataFooter(ListView list) {
		// The last adapter position is the footer; getView with a null convertView builds it fresh
		// for inspection.
		ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list);
		return ((ViewGroup) footer.getChildAt(0)).getChildAt(0) instanceof TextView;
	}

	/** Opens a screen on a slow network, leaves it (pause, stop, destroy) while its first loads are on their way, then lets them arrive. */
	private static void leaveWhileLoading(Class<? extends Activity> screen, int loads) throws Exception {
		// Port 0 lets the system pick a free port.
		ServerSocket proxy = new ServerSocket(0);
		// The port in use now; the proxy forwards to it, and it is restored at the end.
		String port = System.getProperty("http.proxyPort");
		// held gains one permit per accepted connection; open keeps every accepted connection from
		// forwarding until it is counted down.
		Semaphore held = new Semaphore(0);
		CountDownLatch open = new CountDownLatch(1);
		new Thread(() -> {
			try {
				// Loops until accept throws, which happens once proxy is closed in finally.
				while (true) {
					Socket app = proxy.accept();
					held.release();
					// Per connection: connect to the real port, wait for open, then copy both
					// ways, with one direction on a new thread.
					new Thread(() -> {
						try (Socket real = new Socket("127.0.0.1", Integer.parseInt(port))) {
							open.await();
							new Thread(() -> pipe(app, real)).start();
							pipe(real, app);
						} catch (Exception e) {
						}
					}).start();
				}
			} catch (IOException closed) {
			}
		}).start();
		// From here the app's HTTP requests go to the holding proxy.
		System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
		try {
			ActivityController<? extends Activity> left = Robolectric.buildActivity(screen).setup();
			// Waits up to 15 s for as many connections as the screen's first loads, for example 2
			// for Recommend, so all of them are under way when the screen is left.
			assertTrue(held.tryAcquire(loads, 15, TimeUnit.SECONDS));
			left.pause().stop().destroy();
			// The held connections are let through only after destroy, so the responses land on a
			// screen already gone.
			open.countDown();
			// Two seconds for the responses to reach the worker threads; the main looper then runs
			// what they posted, and any crash there fails the test.
			Thread.sleep(2000);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			System.setProperty("http.proxyPort", port);
			proxy.close();
		}
	}

	/**
	 * Copies until end of stream; an IOException from either side closing ends the copy quietly.
	 */
	private static void pipe(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
		} catch (IOException e) {
		}
	}

	private static final String[] ROLL = { "春运首日直击", "新年天气展望", "足球联赛揭幕战", "新年晚会精彩回放", "纪录片：舌尖上的年味" };

	/** Taps the last row on screen where it stands, with no scroll; returns its title. */
	private static String tapLastRowOnScreen(ListView list) {
		// Called for its effect before the visible positions are read.
		Ui.row(list, 0);
		int last = list.getLastVisiblePosition();
		// The last visible position must be a row, not the footer that follows the last row.
		assertTrue("a row, not the footer", last < Ui.rows(list));
		String title = Ui.text(list, last, R.id.recommend_list_title);
		// The child index is the position less the first visible position.
		list.performItemClick(list.getChildAt(last - list.getFirstVisiblePosition()), last, list.getItemIdAtPosition(last));
		return title;
	}

	private Activity detail(String title) {
		Ui.waitFor("detail", () -> main.getCurrentActivity() instanceof DetailVallemexActivity);
		Activity detail = main.getCurrentActivity();
		assertEquals(title, Ui.text(detail, R.id.detail_title));
		return detail;
	}

	private ListView backToTopic(Activity detail) {
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Ui.waitFor("back", () -> main.getCurrentActivity() instanceof TopicActivity);
		return main.getCurrentActivity().findViewById(R.id.topic_listview);
	}

	private SearchActivity back(SearchInActivity results) {
		results.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Ui.waitFor("search box", () -> main.getCurrentActivity() instanceof SearchActivity);
		return (SearchActivity) main.getCurrentActivity();
	}

	private void search(SearchActivity search, String keyword) {
		((EditText) search.findViewById(R.id.search_search)).setText(keyword);
		search.findViewById(R.id.search_search_button).performClick();
		Ui.waitFor("results of " + keyword, () -> main.getCurrentActivity() instanceof SearchInActivity);
	}
}

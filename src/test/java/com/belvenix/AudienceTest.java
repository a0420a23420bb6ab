package com.belvenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.Zenmerel.vitamio.VideoViewDemo;
import io.vov.vitamio.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class AudienceTest {
	private MainActivity main;

	@Before
	public void backend() throws Exception {
		Backend.start();
		Backend.reset();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** J03: the roll gallery with its title, the recommended list 5 a page, more on reaching the end, refresh back to page 1. */
	@Test
	public void recommendGalleryListPagingRefresh() {
		RecommendActivity recommend = (RecommendActivity) tab(R.id.radio0);
		Gallery gallery = recommend.findViewById(R.id.head_gallery);
		TextView title = recommend.findViewById(R.id.head_gallery_title);
		Ui.waitFor("roll", () -> gallery.getCount() == 5 && title.length() > 0);
		assertEquals(ROLL[gallery.getSelectedItemPosition()], title.getText().toString());
		ListView list = recommend.findViewById(R.id.recommend_listview);
		Ui.waitFor("page 1", () -> Ui.rows(list) == 5);
		assertEquals("春运首日直击", text(list, 1, R.id.recommend_list_title));
		toEnd(recommend, list);
		Ui.waitFor("page 2", () -> Ui.rows(list) == 8);
		assertEquals("纪录片：舌尖上的年味", text(list, 8, R.id.recommend_list_title));
		recommend.findViewById(R.id.recommend_refresh).performClick();
		Ui.waitFor("page 1 again", () -> Ui.rows(list) == 5);
	}

	/** J04: the 2nd recommended row opens its detail; the picture plays video_link; Back returns to Recommend. */
	@Test
	public void detailFromRecommendPlaysAndGoesBack() {
		RecommendActivity recommend = (RecommendActivity) tab(R.id.radio0);
		ListView list = recommend.findViewById(R.id.recommend_listview);
		Ui.waitFor("page 1", () -> Ui.rows(list) == 5);
		click(list, 2);
		Ui.waitFor("detail", () -> main.getCurrentActivity() instanceof DetailVallemexActivity);
		Activity detail = main.getCurrentActivity();
		assertEquals("城市地铁建设巡礼", ((TextView) detail.findViewById(R.id.detail_title)).getText().toString());
		assertEquals("三条新线同时施工。", ((TextView) detail.findViewById(R.id.detail_detail)).getText().toString());
		assertEquals("新闻频道", ((TextView) detail.findViewById(R.id.detail_tvstation_name)).getText().toString());
		assertEquals("2013-01-24", ((TextView) detail.findViewById(R.id.detail_add_time)).getText().toString());
		assertEquals("5分0秒", ((TextView) detail.findViewById(R.id.detail_length)).getText().toString());
		ImageView picture = detail.findViewById(R.id.detail_imageview);
		Ui.waitFor("picture", () -> picture.getDrawable().getIntrinsicWidth() == 480);
		picture.performClick();
		Intent play = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/*", play.getType());
		assertEquals("http://media.standin.example/video/v3.mp4", play.getDataString());
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Ui.waitFor("back", () -> "TAG_Recommend".equals(main.getTabHost().getCurrentTabTag()));
		assertSame(recommend, main.getCurrentActivity());
	}

	/** J05: a station opens its channel list; a channel plays its mobile_url in VideoViewDemo. */
	@Test
	public void liveStationChannelPlays() {
		LiveActivity live = (LiveActivity) tab(R.id.radio1);
		GridView stations = live.findViewById(R.id.live_gridview);
		Ui.waitFor("stations", () -> stations.getCount() == 3);
		click(stations, 2);
		Ui.waitFor("channels", () -> main.getCurrentActivity() instanceof LiveChannelActivity);
		Activity channels = main.getCurrentActivity();
		assertEquals("广东电视台", ((TextView) channels.findViewById(R.id.live_channel_tv_name)).getText().toString());
		ListView list = channels.findViewById(R.id.live_channel_listview);
		Ui.waitFor("channel rows", () -> Ui.rows(list) == 5);
		assertEquals("珠江频道", text(list, 1, R.id.channel_list_name));
		click(list, 1);
		VideoViewDemo player = Ui.follow(channels, VideoViewDemo.class);
		VideoView video = player.findViewById(R.id.surface_view);
		assertEquals("http://media.standin.example/live/32.mp4", shadowOf(video).getVideoURIString());
	}

	private static final String[] ROLL = { "春运首日直击", "新年天气展望", "足球联赛揭幕战", "新年晚会精彩回放", "纪录片：舌尖上的年味" };

	private Activity tab(int radio) {
		((RadioButton) main.findViewById(radio)).setChecked(true);
		return main.getCurrentActivity();
	}

	/** A text of the row the list shows at that position. */
	private static String text(AdapterView<?> list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** Scrolls the list to its last row and lets it come to rest, as a fling to the end does. */
	private static void toEnd(AbsListView.OnScrollListener screen, ListView list) {
		list.setSelection(list.getCount() - 1);
		Ui.waitFor("layout", () -> list.getLastVisiblePosition() == list.getCount() - 1);
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Scrolls the row into view and taps it. */
	private static void click(AdapterView<?> view, int position) {
		view.setSelection(position);
		Ui.waitFor("row " + position + " on screen", () -> view.getFirstVisiblePosition() <= position && position <= view.getLastVisiblePosition());
		view.performItemClick(view.getChildAt(position - view.getFirstVisiblePosition()), position, view.getItemIdAtPosition(position));
	}
}

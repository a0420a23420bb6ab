/*
 * Robolectric tests of app start: the splash screen's delayed hand-off to the video shell, and the
 * exit prompt that Back shows on a tab's root screen. Each test first starts and resets the
 * Backend server, because the Recommend tab fills its list from it.
 */
package com.belvenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.RadioButton;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void backend() throws Exception {
		Backend.start();
		Backend.reset();
	}

	/** J01: the splash makes its two folders on the card and opens the video shell after 2.5 s, on the Recommend tab, filled from the server. */
	@Test
	public void splashOpensRecommendTab() {
		// The card reads as mounted; the two folders are then checked on it below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Splash closed = Robolectric.buildActivity(Splash.class).setup().get();
		// Back during the delay finishes the splash, and idling past 2.5 s then shows that its
		// delayed start never runs.
		closed.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
		assertTrue(closed.isFinishing());
		assertNull("Back during the delay opens nothing", shadowOf(closed).getNextStartedActivity());
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// 2600 ms of looper time is just past the 2.5 s delay, so the posted start has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
		assertTrue(splash.isFinishing());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "酷看").isDirectory());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "cutv").isDirectory());
		MainActivity main = Ui.follow(splash, MainActivity.class);
		assertTrue(((RadioButton) main.findViewById(R.id.radio0)).isChecked());
		assertEquals("推荐", Ui.text(main, R.id.radio0));
		assertEquals("TAG_Recommend", main.getTabHost().getCurrentTabTag());
		RecommendActivity recommend = (RecommendActivity) main.getCurrentActivity();
		ListView list = recommend.findViewById(R.id.recommend_listview);
		// The list fills from a background load; exactly five rows from the Backend are expected.
		Ui.waitFor("recommended videos", () -> Ui.rows(list) == 5);
	}

	/** J02: Back on a tab root asks before leaving; confirming closes every open screen. */
	@Test
	public void backAsksThenClosesAll() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		RecommendActivity recommend = (RecommendActivity) main.getCurrentActivity();
		recommend.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("确定要退出吗?", Ui.dialogMessage());
		// Confirming finishes both the tab's activity and its host MainActivity.
		Ui.clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(recommend.isFinishing());
		assertTrue(main.isFinishing());
	}
}

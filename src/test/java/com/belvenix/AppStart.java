/*
 * Runs the app's launch path once under Robolectric. The backend is started, external storage is
 * reported as mounted, Splash is built, and the main looper is advanced so Splash hands over to
 * MainActivity. The test then waits until the Recommend tab's list has rows. Finally it prints the
 * current tab tag and the text of every visible view, indented by depth.
 */
package com.belvenix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import standin.Backend;

/** The README's start command: the launcher activity under Robolectric against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1000dp")
public class AppStart {
	@Test
	public void start() throws Exception {
		Backend.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Advances the main looper's clock by 2600 ms, running every task posted within that span
		// before Ui.follow looks for the next activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
		MainActivity main = Ui.follow(splash, MainActivity.class);
		RecommendActivity recommend = (RecommendActivity) main.getCurrentActivity();
		ListView list = recommend.findViewById(R.id.recommend_listview);
		Ui.waitFor("recommended videos", () -> Ui.rows(list) > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		System.out.println("== " + main.getClass().getSimpleName() + ", tab " + main.getTabHost().getCurrentTabTag());
		print(main.getWindow().getDecorView(), "");
	}

	private static void print(View v, String indent) {
		// A view that isn't VISIBLE ends the walk for its whole subtree, so hidden texts never
		// print.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println(indent + ((TextView) v).getText());
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
		}
	}
}

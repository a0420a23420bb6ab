/*
 * Shared helpers for the Robolectric tests: they run the main looper until background loads land,
 * read lists, dialogs and toasts, start the activities a screen asked for, and reset the app's
 * statics. Screens load on their own threads, while Robolectric's main looper only advances when
 * told, so waitFor alternates looper idling with short real sleeps. open and follow take intents
 * off the started-activity queue of the activity they read, so each started intent can be followed
 * once. The login helpers always use the one fixed password.
 */
package com.belvenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belvenix.data.UGCApplication;
import com.vallemex.common.Constance;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Test helpers: wait for the screens' background loads, read and tap lists, read dialogs and toasts, follow started activities. */
final class Ui {
	private Ui() {
	}

	/** Runs the main looper until the condition holds; the screens load on their own threads. */
	static void waitFor(String what, BooleanSupplier condition) {
		// The deadline is 15 s of wall time. Each round idles 50 ms of looper time, checks the
		// condition, then asserts the deadline, so a condition that turns true is still seen in
		// the round that passes the deadline; the 20 ms sleep gives the load threads real time to
		// run.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) return;
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			SystemClock.sleep(20);
		}
	}

	/** Rows of a list: its adapter's count less headers and footers. */
	static int rows(ListView list) {
		// A list with no adapter has no rows. For example, a count of 7 with one header and one
		// footer gives 5.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Null only when no dialog was ever shown; a dismissed dialog's message is still returned,
		// and a dialog with no message gives the text "null".
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	static void clickDialog(int which) {
		// Taps the button on the latest dialog and idles, so the work its listener posts runs;
		// throws if no dialog was ever shown.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts, as the system would, the activity that {@code from} asked for last, keeping its controller. */
	static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
		// Intents for other classes queued ahead of the wanted one are taken off and lost, and the
		// wanted one is consumed too, so a second call needs a second start.
		Intent next = shadowOf(from).getNextStartedActivity();
		while (next != null && !cls.getName().equals(next.getComponent().getClassName())) next = shadowOf(from).getNextStartedActivity();
		assertTrue("no start of " + cls.getSimpleName(), next != null);
		// setup() takes the activity through create, start, resume and visible, so it is in front
		// when returned.
		return Robolectric.buildActivity(cls, next).setup();
	}

	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		return open(from, cls).get();
	}

	/** The app's statics as a new process has them: logged out, the reporter shell's first-run tab, the first upload tab. */
	static void freshProcess() {
		// Static fields can outlive a test, so each test clears the login and the flags these
		// screens keep in statics.
		UGCApplication.put("user", null);
		UGCApplication.setLOGIN_NO(false);
		UGCApplication.setJugde(0);
		UGCApplication.setJustForLogin(false);
		UGCApplication.setJustForHelp(false);
		UGCApplication.setIsrefresh(0);
		UGCApplication.UPLOAD_MARK = 1;
		Constance.setMainjizhe(4);
		MainJizheActivity.dialogCancel = 0;
	}

	/** A screen started for a result finishes and hands its result back to the caller. */
	static void returnTo(Activity caller, Activity started) {
		assertTrue(started.isFinishing());
		// The started screen's own intent serves as the request, with the result code and data it
		// set before finishing.
		shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
	}

	/** MainActivity's radio5 opens the reporter shell; its controller lets a test send it behind the screens it starts. */
	static ActivityController<MainJizheActivity> reporterShell() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The click starts the shell; open takes that intent off MainActivity's queue and builds
		// the shell from it.
		main.findViewById(R.id.radio5).performClick();
		return open(main, MainJizheActivity.class);
	}

	/** Logs in with the stand-in's password and waits for the login screen to finish. */
	static void logIn(LoginActivity login, String name) {
		((EditText) login.findViewById(R.id.email_Field)).setText(name);
		((EditText) login.findViewById(R.id.passwd_Field)).setText("123456");
		login.findViewById(R.id.login_button).performClick();
		// Finishing is the only sign of success; a refused login leaves the screen open until
		// waitFor times out.
		waitFor("login", login::isFinishing);
	}

	/** Checks a login-only tab of the logged-out reporter shell, confirms the prompt and logs in, the shell stopped behind the login screen. */
	static void logInFromTab(ActivityController<MainJizheActivity> shell, int radio, String name) {
		shell.get().findViewById(radio).performClick();
		assertEquals("是否现在登录?", dialogMessage());
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		// The shell is paused and stopped before the login screen is built, as when that screen
		// covers it; restart and resume afterwards bring it back after the login.
		shell.pause().stop();
		logIn(follow(shell.get(), LoginActivity.class), name);
		shell.restart().resume();
	}

	/** Checks a tab's radio button as the user does and returns the tab's activity. */
	static Activity tab(TabActivity host, int radio) {
		((RadioButton) host.findViewById(radio)).setChecked(true);
		// setChecked fires only the group's check-change listeners, not a click listener.
		return host.getCurrentActivity();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A text of the row the list's adapter gives for that position. */
	static String text(AdapterView<?> list, int position, int id) {
		// The adapter builds the row fresh, with no view to reuse, so the row need not be on
		// screen; the position counts headers.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** That text of each data row (headers and footers skipped). */
	static List<String> titles(ListView list, int id) {
		List<String> titles = new ArrayList<>();
		// Positions are offset by the header count, so index 0 is the first data row.
		for (int i = 0; i < rows(list); i++) titles.add(text(list, i + list.getHeaderViewsCount(), id));
		return titles;
	}

	/** The view of the item at that position, scrolled into view. */
	static View row(AdapterView<?> list, int position) {
		list.setSelection(position);
		waitFor("row " + position + " on screen", () -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
		// The child index is relative to the first visible row. For example, position 12 with row
		// 10 first on screen gives child 2.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Scrolls the item into view and taps it. */
	static void click(AdapterView<?> list, int position) {
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
	}

	/** Scrolls the list to its last row and lets it come to rest, as a fling to the end does. */
	static void toEnd(ListView list) {
		// The list's context must be an activity that implements OnScrollListener; the idle state
		// is sent to it by hand once the last row is laid out.
		list.setSelection(list.getCount() - 1);
		waitFor("layout", () -> list.getLastVisiblePosition() == list.getCount() - 1);
		((AbsListView.OnScrollListener) list.getContext()).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/**
	 * Scrolls to the end and comes to rest there, again and again until the condition holds, as a user does until the
	 * next page has come: a screen may show a page's rows before it is ready for the next, or scroll back to the row
	 * last opened.
	 */
	static void toEndUntil(ListView list, String what, BooleanSupplier condition) {
		waitFor(what, () -> {
			if (condition.getAsBoolean()) return true;
			// Each round either reports the idle state at the end or moves back to the end, never
			// both, so a screen that scrolled away gets a fresh selection first.
			if (list.getLastVisiblePosition() == list.getCount() - 1)
				((AbsListView.OnScrollListener) list.getContext()).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			else
				list.setSelection(list.getCount() - 1);
			return false;
		});
	}

	/** Runs the step with the backends unreachable, as when offline. */
	static void offline(Runnable step) {
		String port = System.getProperty("http.proxyPort");
		// Points the HTTP proxy at port 1, so requests in the step that go through the proxy
		// cannot connect; the old value goes back even if the step throws.
		System.setProperty("http.proxyPort", "1");
		try {
			step.run();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}
}

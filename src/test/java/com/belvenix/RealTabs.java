/*
 * Manager keeps one ActivityController per tab id, the intent each tab was last started with, the
 * id of the tab on show and whether the hosting TabActivity is resumed. TabHost calls
 * startActivity as tabs switch, and the parent's dispatchResume and dispatchPause decide whether
 * the tab on show is resumed, so a tab activity is resumed only while its parent is. A tab's
 * activity is torn down when its intent changes, on FLAG_ACTIVITY_CLEAR_TOP, on destroyActivity,
 * or all at once on dispatchDestroy and removeAllActivities.
 */
package com.belvenix;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.AbsSpinner;
import android.widget.TabHost;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAdapterView;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host support for the tests: Robolectric replaces TabHost/TabActivity with shadows that never start a tab's
 * activity. These shadows let the platform's own TabHost and TabActivity code run, and stand in for
 * LocalActivityManager (which needs a device's ActivityThread) by driving each tab's activity with an
 * ActivityController, its parent set to the TabActivity as on a device. Robolectric's AbsSpinner shadow
 * also tells the listener of each setSelection at once, on top of the platform telling it after layout;
 * Spinner lets the platform tell it alone, once, as a device does.
 */
public class RealTabs {

	@Implements(TabHost.class) public static class Host extends ShadowViewGroup {}
	@Implements(TabHost.TabSpec.class) public static class Spec {}
	@Implements(TabActivity.class) public static class Tab extends ShadowActivity {}
	@Implements(ActivityGroup.class) public static class Group extends ShadowActivity {}
	@Implements(AbsSpinner.class) public static class Spinner extends ShadowAdapterView {}

	@Implements(LocalActivityManager.class)
	public static class Manager {
		/**
		 * The manager this shadow serves; launch reads its private mParent, the TabActivity, to
		 * give every tab activity its parent.
		 */
		@RealObject LocalActivityManager real;
		/**
		 * Insertion order means dispatchDestroy tears the tabs down in the order they were first
		 * started.
		 */
		private final Map<String, ActivityController<? extends Activity>> tabs = new LinkedHashMap<>();
		/**
		 * Always written together with tabs, so an id present in tabs also has an intent here.
		 */
		private final Map<String, Intent> intents = new LinkedHashMap<>();
		/**
		 * Null until the first startActivity, which is why getCurrentActivity and dispatchResume
		 * check for null.
		 */
		private String resumed;
		/**
		 * Pause and resume calls on the tab on show are made only across changes of this flag, so
		 * they stay paired.
		 */
		private boolean parentResumed;

		/**
		 * Example: tab A is on show and the parent is resumed; starting new tab B pauses A and
		 * launches B already resumed. Starting A again with an equal intent pauses B and resumes
		 * A's kept controller. Starting the tab on show again neither pauses nor resumes it.
		 */
		@Implementation
		protected Window startActivity(String id, Intent intent) {
			ActivityController<? extends Activity> c = tabs.get(id);
			// While the parent is paused, dispatchPause has already paused the outgoing tab.
			if (resumed != null && !resumed.equals(id) && parentResumed) tabs.get(resumed).pause();
			// filterEquals ignores extras, so only a change in action, data, type, component or
			// categories, or a CLEAR_TOP flag, rebuilds the tab.
			if (c != null && (!intents.get(id).filterEquals(intent) || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
				c.pause().stop().destroy();
				c = null;
			}
			intents.put(id, intent);
			if (c == null) {
				c = launch(intent);
				tabs.put(id, c);
			} else if (parentResumed && !id.equals(resumed)) {
				c.resume();
			}
			resumed = id;
			// TabHost takes this window's decor view as the tab's content.
			return c.get().getWindow();
		}

		/**
		 * The intent must name a component: if getComponent() returns null, this fails with a
		 * NullPointerException.
		 */
		private ActivityController<? extends Activity> launch(Intent intent) {
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
				ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
				Field f = LocalActivityManager.class.getDeclaredField("mParent");
				f.setAccessible(true);
				Field p = Activity.class.getDeclaredField("mParent");
				p.setAccessible(true);
				// Sets Activity.mParent through reflection so the activity's getParent() returns
				// the TabActivity, and sets the shadow's parent too.
				p.set(c.get(), f.get(real));
				Shadows.shadowOf(c.get()).setParent((Activity) f.get(real));
				// No saved state is passed. The activity is resumed here only if the parent
				// already is; otherwise dispatchResume resumes it later.
				c.create().start().postCreate(null);
				if (parentResumed) c.resume().postResume();
				return c;
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		}

		@Implementation protected Activity getCurrentActivity() { return resumed == null ? null : tabs.get(resumed).get(); }
		@Implementation protected Activity getActivity(String id) { ActivityController<? extends Activity> c = tabs.get(id); return c == null ? null : c.get(); }
		/**
		 * No tab state is saved or restored, and tabs are not stopped along with their parent.
		 */
		@Implementation protected void dispatchCreate(Bundle state) {}
		@Implementation protected Bundle saveInstanceState() { return null; }
		@Implementation protected void dispatchResume() {
			parentResumed = true;
			if (resumed != null) tabs.get(resumed).resume().postResume();
		}
		@Implementation protected void dispatchPause(boolean finishing) {
			if (parentResumed && resumed != null) tabs.get(resumed).pause();
			parentResumed = false;
		}
		@Implementation protected void dispatchStop() {}
		@Implementation protected void dispatchDestroy(boolean finishing) {
			// Tabs are stopped without a pause here, because dispatchPause has already paused the
			// tab on show.
			for (ActivityController<? extends Activity> c : tabs.values()) c.stop().destroy();
			tabs.clear();
		}
		@Implementation protected Window destroyActivity(String id, boolean finish) {
			ActivityController<? extends Activity> c = tabs.remove(id);
			// An id that was never started yields null and changes nothing.
			if (c == null) return null;
			c.pause().stop().destroy();
			return c.get().getWindow();
		}
		@Implementation protected void removeAllActivities() { dispatchDestroy(true); }
	}
}

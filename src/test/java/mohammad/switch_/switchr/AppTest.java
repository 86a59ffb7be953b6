package mohammad.switch_.switchr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Application;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import wei.mark.standout.ui.Window;

/** What the tests share: the host, the prefs, running tasks and touches on the swipe detector. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected final Application app = RuntimeEnvironment.getApplication();
	protected final AndroidHost host = new AndroidHost();
	protected final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	protected final List<RunningTaskInfo> tasks = new ArrayList<RunningTaskInfo>();
	protected final ShadowPackageManager packages = shadowOf(app.getPackageManager());

	/** A returning user: style chosen, tips and tutorials seen. */
	@Before
	public void returningUser() {
		Launcher.r = null;
		Launcher.i = null;
		TutorialActivity.showTips = false;
		prefs.edit().putBoolean("stylePicked", true).putBoolean("tips_V1", true).putBoolean("tut1_V1", true)
				.putBoolean("tut2_V1", true).commit();
	}

	/** Adds a running task of an installed app named after its package; the first added is in front. */
	protected RunningTaskInfo task(String pkg) {
		ActivityInfo activity = new ActivityInfo();
		activity.packageName = pkg;
		activity.name = pkg + ".Main";
		activity.nonLocalizedLabel = pkg;
		packages.addOrUpdateActivity(activity);
		packages.addIntentFilterForActivity(new ComponentName(pkg, activity.name), launcherFilter());
		RunningTaskInfo task = new RunningTaskInfo();
		task.id = tasks.size() + 1;
		task.topActivity = new ComponentName(pkg, activity.name);
		tasks.add(task);
		shadowOf(app.getSystemService(ActivityManager.class)).setTasks(tasks);
		return task;
	}

	private static IntentFilter launcherFilter() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		return filter;
	}

	/** Installs the Pro key app, signed like this app: the only way to Pro. */
	protected void installProKey() throws Exception {
		Signature signature = new Signature("0102");
		PackageInfo self = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		self.signatures = new Signature[] { signature };
		packages.installPackage(self);
		PackageInfo key = new PackageInfo();
		key.packageName = Cache.PRO_PACKAGE;
		key.signatures = new Signature[] { signature };
		packages.installPackage(key);
	}

	/** Starts the app and turns the settings to this page. */
	protected <T extends PreferenceFragment> T page(int position, Class<T> cls) {
		Activity settings = host.launch();
		((ViewPager) settings.findViewById(R.id.pager)).setCurrentItem(position, false);
		host.settle();
		for (Fragment fragment : settings.getFragmentManager().getFragments())
			if (cls.isInstance(fragment))
				return cls.cast(fragment);
		return null;
	}

	protected void click(PreferenceFragment page, String key) {
		click(page.getView(), page.findPreference(key));
		host.settle();
	}

	/** Clicks a preference as a tap on its row does (a disabled one does nothing). */
	protected static void click(View root, Preference preference) {
		ListView list = (ListView) root.findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == preference)
				list.performItemClick(null, i, i);
	}

	/** The view that shows this text. */
	protected static View text(View view, String text) {
		return find(view, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
	}

	protected static View find(View view, Predicate<View> match) {
		if (match.test(view))
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), match);
			if (found != null)
				return found;
		}
		return null;
	}

	protected Window strip() {
		return host.windows().get(0);
	}

	/** The switcher's window, once a swipe opened it. */
	protected Window switcher() {
		return host.windows().get(1);
	}

	/** Touches the swipe detector at x, y (screen px) and delivers what follows. */
	protected void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		strip().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		host.deliver();
		idle(0);
	}

	/** A swipe from the edge through the points x0, y0, x1, y1, ... without letting go. */
	protected void swipe(int... points) {
		touch(MotionEvent.ACTION_DOWN, points[0], points[1]);
		idle(150);
		for (int i = 2; i < points.length; i += 2)
			touch(MotionEvent.ACTION_MOVE, points[i], points[i + 1]);
	}

	protected void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits for what a switcher's worker thread does. */
	protected static <T> T await(Supplier<T> value) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			T result = value.get();
			if (result != null && !Boolean.FALSE.equals(result))
				return result;
			Thread.sleep(10);
		}
		return null;
	}

	/** The activity Intent that the app sends next, from whichever thread. */
	protected Intent started() throws InterruptedException {
		return await(shadowOf(app)::getNextStartedActivity);
	}
}

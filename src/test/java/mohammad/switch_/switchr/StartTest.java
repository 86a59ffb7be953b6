/*
 * Checks what launching sets up and how Cache builds the task list that the switchers draw from.
 * The home app is dropped, the count is capped, and the black and white lists apply. It also
 * checks Launcher's two outcomes and that pro needs a key package signed like this app.
 */
package mohammad.switch_.switchr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class StartTest extends AppTest {
	@Test
	public void launchShowsTheDetectorAndOpensTheSettings() {
		Activity top = host.launch();
		assertTrue(top instanceof SettingsActivity);
		// One floating window: the swipe strip's, window 0 of SwipeDetector.
		assertEquals(1, host.windows().size());
		assertTrue(host.service(SwipeDetector.class).getWindow(0).isAttachedToWindow());
	}

	@Test
	public void disabledDetectorIsNotShown() {
		prefs.edit().putBoolean("enable", false).commit();
		host.launch();
		assertEquals(0, host.windows().size());
	}

	@Test
	public void snapshotKeepsMaxTasksWithoutHomeAndListedApps() throws Exception {
		for (String pkg : "a b home c d e f g".split(" "))
			task("com." + pkg);
		// A MAIN, HOME, DEFAULT filter makes com.home a launcher, which the snapshot leaves out.
		packages.addActivityIfNotPresent(new ComponentName("com.home", "com.home.Main"));
		IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		home.addCategory(Intent.CATEGORY_DEFAULT);
		packages.addIntentFilterForActivity(new ComponentName("com.home", "com.home.Main"), home);
		host.launch();

		Cache.takeSnapshot();
		// Without pro the cap is 5: home is dropped, and of the seven others a to e stay.
		assertEquals("com.a com.b com.c com.d com.e", names());
		assertTrue(Cache.isIndex0Foreground);

		installProKey();
		Cache.checkPro();
		// With pro, maxTasks 3 and com.a blacklisted, b, c and d stay; com.a goes to
		// Cache.foreground instead.
		prefs.edit().putString("maxTasks", "3").putStringSet("blacklist", new HashSet<String>(Arrays.asList("com.a"))).commit();
		Cache.takeSnapshot();
		assertEquals("com.b com.c com.d", names());
		assertFalse(Cache.isIndex0Foreground);
		assertEquals("com.a", Cache.foreground.topActivity.getPackageName());

		prefs.edit().putStringSet("whitelist", new HashSet<String>(Arrays.asList("com.a", "com.g"))).commit();
		// Of the two listed apps only com.g is left, com.a still being out.
		Cache.takeSnapshot();
		assertEquals("com.g", names());
	}

	private static String names() {
		StringBuilder names = new StringBuilder();
		for (RunningTaskInfo task : Cache.taskList)
			names.append(names.length() == 0 ? "" : " ").append(task.topActivity.getPackageName());
		return names.toString();
	}

	@Test
	public void launcherBringsTheTaskToFrontOrGoesHome() {
		Launcher.r = task("com.a");
		// Starting Launcher with a task given sends no intent, yields no activity and clears the
		// field.
		Activity launcher = host.start(new Intent(app, Launcher.class));
		assertNull(Launcher.r);
		assertNull(launcher);
		assertTrue(host.sent.isEmpty());

		Launcher.i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		// With a HOME intent given instead, Launcher sends it on.
		host.start(new Intent(app, Launcher.class));
		assertNull(Launcher.i);
		assertTrue(host.sent.get(0).hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void proNeedsTheKeyAppSignedLikeThisApp() throws Exception {
		host.launch();
		assertFalse(Cache.pro);

		PackageInfo key = new PackageInfo();
		key.packageName = Cache.PRO_PACKAGE;
		key.signatures = new Signature[] { new Signature("0a0b") };
		// Same package, other signature: pro stays off, so the name alone is not enough.
		packages.installPackage(key);
		Cache.checkPro();
		assertFalse(Cache.pro);

		installProKey();
		Cache.checkPro();
		assertTrue(Cache.pro);
	}
}

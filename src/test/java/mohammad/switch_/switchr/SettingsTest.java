/*
 * Drives the settings screen and its three preference pages under Robolectric. It checks that
 * choices made there reach the shared prefs and, through them, the switcher and the swipe strip.
 * Tests reach a page by its pager index and fragment class, click preferences by key, and confirm
 * dialogs through the latest AlertDialog's positive button. Tests that need a pro-only preference
 * install the pro key first, because those preferences stay disabled without it.
 */
package mohammad.switch_.switchr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {
	/**
	 * Presses OK on the dialog shown last, so call it right after the step that opens one; with no
	 * dialog shown, this throws.
	 */
	private static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void firstRunChoosesTheStyleThenShowsItsPage() {
		// Emptied prefs make this a first run, so launch shows the style choice instead of the
		// settings.
		prefs.edit().clear().commit();
		host.launch();
		text(host.settle().getWindow().getDecorView(), "Slide").performClick();
		// Slide is stored as style 1, the value SlideTest writes to pick the same switcher.
		assertEquals(1, prefs.getInt("style", 0));
		assertTrue(prefs.getBoolean("stylePicked", false));
		assertTrue(host.settle() instanceof TutorialActivity); // the tips, once
		assertNotNull(page(1, SettingsActivity.SwitchrPrefsFragment.class).findPreference("flat"));
	}

	@Test
	public void threePagesWithTitlesAndBanners() {
		Activity settings = page(2, SettingsActivity.SupportPrefsFragment.class).getActivity();
		ViewPager pager = (ViewPager) settings.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		// Titles are read in pager order and must match the General, Switchr and Support pages.
		assertEquals("常规 Switchr 支持", pager.getAdapter().getPageTitle(0) + " " + pager.getAdapter().getPageTitle(1) + " " + pager.getAdapter().getPageTitle(2));
		assertEquals(R.drawable.ad3, shadowOf(((android.widget.ImageView) settings.findViewById(R.id.adIV)).getDrawable()).getCreatedFromResId());

		long now = SystemClock.uptimeMillis();
		// One ACTION_DOWN at (1, 1) is enough to open the store; no ACTION_UP follows.
		settings.findViewById(R.id.adView).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals("https://play.google.com/store/apps/details?id=mohammad.switch.switchr.pro", shadowOf(settings).getNextStartedActivity().getDataString());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void blacklistedAppsLeaveTheSwitcher() throws Exception {
		task("com.a");
		task("com.b");
		// The blacklist preference is disabled without pro, as withoutProTheProKeysAreOff checks.
		installProKey();
		click(page(0, SettingsActivity.GeneralPrefsFragment.class), "blacklist");
		BWActivity list = (BWActivity) host.settle();
		int position = ((android.widget.ArrayAdapter<String>) list.getListAdapter()).getPosition("com.b");
		list.getListView().performItemClick(null, position, position);
		swipe(5, 200);
		assertEquals(1, Cache.taskList.size());
		assertEquals("com.a", Cache.taskList.get(0).topActivity.getPackageName());
	}

	@Test
	public void sensitivityFromTheSeekBarReachesTheDetector() {
		click(page(0, SettingsActivity.GeneralPrefsFragment.class), "sensitivity");
		((SeekBar) find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), v -> v instanceof SeekBar)).setProgress(30);
		confirm();
		// Settle lets the change run through before the saved value and the strip's width, both
		// 30, are read.
		host.settle();
		assertEquals(30, prefs.getInt("sensitivity", 0));
		assertEquals(30, strip().getLayoutParams().width);
	}

	@Test
	public void withoutProTheProKeysAreOff() {
		PreferenceFragment page = page(1, SettingsActivity.SwitchrPrefsFragment.class);
		// Each of these nine keys needs pro; the key is the assertion message, so a failure names
		// it.
		for (String key : "live,maxTasks,gestureCat,opacity,iconSize,maxAngle,maxFade,maxZoom,spacing".split(","))
			assertFalse(key, page.findPreference(key).isEnabled());
		// The summary starts with the limit of 5 tasks, the same 5 that StartTest's snapshot keeps
		// without pro.
		assertTrue(page.findPreference("maxTasks").getSummary().toString().startsWith("已限制为 5 个任务"));
		assertFalse(page(0, SettingsActivity.GeneralPrefsFragment.class).findPreference("blacklist").isEnabled());
	}

	@Test
	public void cardfxFallsBackToADownloadOverHttps() {
		PreferenceFragment page = page(1, SettingsActivity.SwitchrPrefsFragment.class);
		ComponentName browser = new ComponentName("com.browser", "com.browser.Main");
		packages.addActivityIfNotPresent(browser);
		// A browser activity that answers https VIEW intents for the download host, so the cfx
		// link can resolve.
		IntentFilter https = new IntentFilter(Intent.ACTION_VIEW);
		https.addCategory(Intent.CATEGORY_DEFAULT);
		https.addDataScheme("https");
		https.addDataAuthority("downloads.switchr.example", null);
		packages.addIntentFilterForActivity(browser, https);
		// With this on, Robolectric throws for intents that no activity resolves, so the https
		// target must match.
		shadowOf(app).checkActivities(true);
		click(page, "cfx");
		assertEquals("https", host.sent.get(host.sent.size() - 1).getData().getScheme());
	}

	@Test
	public void proRefusesAnEmptyTaskLimit() throws Exception {
		installProKey();
		Preference maxTasks = page(1, SettingsActivity.SwitchrPrefsFragment.class).findPreference("maxTasks");
		// A false return refuses the change, so the empty value is not stored; 8 is accepted.
		assertFalse(maxTasks.getOnPreferenceChangeListener().onPreferenceChange(maxTasks, ""));
		assertTrue(maxTasks.getOnPreferenceChangeListener().onPreferenceChange(maxTasks, "8"));
	}

	@Test
	public void clearDataEmptiesThePrefsAndClosesTheDetector() {
		click(page(2, SettingsActivity.SupportPrefsFragment.class), "clear_data");
		confirm();
		host.settle();
		assertTrue(prefs.getAll().isEmpty());
		assertEquals(0, host.windows().size());
		assertEquals("已清除数据，请重启应用以开始初始设置。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void everySixthOpenSuggestsPro() {
		// opens starts at 4: the first launch makes 5 with no dialog, and the second makes 6,
		// which offers pro.
		prefs.edit().putInt("opens", 4).commit();
		host.launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		host.launch();
		assertEquals("Switchr 专业版", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}

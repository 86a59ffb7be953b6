/*
 * Robolectric tests of the compatibility settings screen. Each test launches the app first, so
 * that Cache is filled and the strip exists, then opens CompatSettingsActivity through the host.
 * Most tests tap a fix entry, confirm its dialog, and check the stored prefs and the strip window.
 * Others cover both switcher styles, the Pro-only keys and the lower bound on maxTasks.
 */
package mohammad.switch_.switchr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CompatSettingsTest extends AppTest {
	private CompatSettingsActivity settings;

	private CompatSettingsActivity open() {
		host.launch();
		return settings = (CompatSettingsActivity) host.start(new Intent(app, CompatSettingsActivity.class));
	}

	/** Taps the entry, then the dialog's first button. */
	private void fix(String key) {
		click(settings.getWindow().getDecorView(), settings.findPreference(key));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
	}

	@Test
	public void bothStylesOpen() {
		assertNotNull(open().findPreference("cfx"));
		prefs.edit().putInt("style", 1).commit();
		assertNull(open().findPreference("cfx"));
		assertNotNull(settings.findPreference("flat"));
	}

	@Test
	public void swipeDetectionFixWidensTheStripUpTo40() {
		// Starting below 40 checks that the fix raises the width; at the test density of 1, the
		// stored 40 dp becomes a 40 px strip.
		prefs.edit().putInt("sensitivity", 30).commit();
		open();
		fix("swipe_detection");
		assertEquals(40, prefs.getInt("sensitivity", 0));
		assertEquals(40, strip().getLayoutParams().width);
	}

	@Test
	public void keyboardFixHalvesTheStrip() {
		open();
		fix("keyboard_unresp");
		assertEquals(0.5f, prefs.getFloat("height", 1), 0);
		// 235 px is half of the 470 px display height, because getParams multiplies the height
		// fraction by the screen height.
		assertEquals(235, strip().getLayoutParams().height);
	}

	@Test
	public void clearDataRestartsTheApp() {
		open();
		fix("clear_data");
		assertTrue(prefs.getAll().isEmpty());
		assertEquals(0, host.windows().size());
		// Waits a second for the restart; with stylePicked cleared, the app opens StyleChooser,
		// and the strip comes back as the only window.
		idle(1000);
		assertTrue(host.settle() instanceof StyleChooser);
		assertEquals(1, host.windows().size());
	}

	@Test
	public void withoutProTheProKeysAreOff() {
		open();
		for (String key : "side,vibrate,blacklist,whitelist,maxTasks,live,gestureCat,opacity,iconSize,maxAngle,maxFade,maxZoom,spacing".split(","))
			assertFalse(key, settings.findPreference(key).isEnabled());
		assertNotNull(settings.findPreference("proCat"));
	}

	@Test
	public void proLosesTheProEntryAndKeepsTwoTasks() throws Exception {
		installProKey();
		open();
		assertNull(settings.findPreference("proCat"));
		Preference maxTasks = settings.findPreference("maxTasks");
		assertTrue(maxTasks.isEnabled());
		// The listener refuses 1 with a toast and refuses an empty value, but accepts 2 as the
		// smallest task count.
		assertFalse(maxTasks.getOnPreferenceChangeListener().onPreferenceChange(maxTasks, "1"));
		assertEquals("必须至少显示 2 个任务", ShadowToast.getTextOfLatestToast());
		assertFalse(maxTasks.getOnPreferenceChangeListener().onPreferenceChange(maxTasks, ""));
		assertTrue(maxTasks.getOnPreferenceChangeListener().onPreferenceChange(maxTasks, "2"));
	}
}

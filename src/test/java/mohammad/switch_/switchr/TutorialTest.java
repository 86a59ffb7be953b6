/*
 * Checks that the tips and the two tutorials show when their _V1 flags are false. It also checks
 * that their buttons lead on or back to the settings, and that the support page can reopen the
 * tips.
 */
package mohammad.switch_.switchr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

public class TutorialTest extends AppTest {
	@Test
	public void tipsShowOnceWithTheStyleAndNextSwapsThenFinishes() {
		prefs.edit().putBoolean("tips_V1", false).putInt("style", 1).commit();
		Activity tips = host.launch();
		View root = tips.getWindow().getDecorView();
		assertNotNull(text(root, "滑到屏幕右边缘即可关闭")); // tips_slide
		// downTV is hidden on the first tip and visible after Next.
		assertEquals(View.INVISIBLE, tips.findViewById(R.id.downTV).getVisibility());

		text(root, "下一步").performClick();
		// Waits for the swap to end before the new text is read.
		idle(1000);
		assertEquals("向右滑动可关闭应用", ((TextView) tips.findViewById(R.id.descTV)).getText());
		assertEquals(View.VISIBLE, tips.findViewById(R.id.downTV).getVisibility());
		text(root, "确定").performClick();
		assertTrue(host.settle() instanceof SettingsActivity);

		assertTrue(host.launch() instanceof SettingsActivity); // once
		click(page(2, SettingsActivity.SupportPrefsFragment.class), "tips");
		assertNotNull(text(host.settle().getWindow().getDecorView(), "滑到屏幕右边缘即可关闭"));
	}

	@Test
	public void tutorialsFollowTheFirstSwitchesThenConfigureOpensTheSettings() {
		prefs.edit().putBoolean("tut1_V1", false).putBoolean("tut2_V1", false).commit();
		task("com.a");
		task("com.b");
		host.launch();
		// The first switch brings up the first tutorial; dismissing it lets the second switch
		// bring up the other.
		assertNotNull(text(switchAndWait().getWindow().getDecorView(), "现在试一试：从屏幕边缘滑入以打开 Switchr，松开即可切换应用。"));
		text(host.settle().getWindow().getDecorView(), "确定").performClick();

		Activity tutorial2 = switchAndWait();
		text(tutorial2.getWindow().getDecorView(), "配置").performClick();
		assertTrue(host.settle() instanceof SettingsActivity);

		// A further swipe and release at the same point starts nothing.
		swipe(5, 200);
		touch(MotionEvent.ACTION_UP, 5, 200);
		idle(1000);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/**
	 * Swipes in and lets go at one point, waits, and returns the activity now on top.
	 */
	private Activity switchAndWait() {
		swipe(5, 200);
		touch(MotionEvent.ACTION_UP, 5, 200);
		idle(600);
		return host.settle();
	}
}

/*
 * Robolectric tests of the Flow switcher, driven by swipes on the strip. tasks() adds four running
 * apps with com.a in front, then launches the app so the strip exists. Each test swipes from x 5
 * and checks the gallery selection, the name label, which task or home intent Launcher receives,
 * and which package the shadow activity manager reports as killed. The Pro-only gestures are
 * checked both with and without the Pro key.
 */
package mohammad.switch_.switchr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowChoreographer;

public class FlowTest extends AppTest {
	/**
	 * Its background package is the one the switcher last killed, which the kill tests read.
	 */
	private final ShadowActivityManager activityManager = shadowOf(app.getSystemService(ActivityManager.class));

	private int selected() {
		return ((CoverFlow) switcher().findViewById(R.id.coverFlow)).getSelectedItemPosition();
	}

	private CharSequence name() {
		return ((TextView) switcher().findViewById(R.id.nameTV)).getText();
	}

	private void tasks() {
		for (String pkg : "com.a com.b com.c com.d".split(" "))
			task(pkg);
		host.launch();
	}

	@Test
	public void scrollingSelectsAndLettingGoSwitches() throws Exception {
		tasks();
		swipe(5, 200);
		assertEquals(0, selected());
		// Moving to x 60 selects the second task, and moving to x 120 selects the third.
		touch(MotionEvent.ACTION_MOVE, 60, 200);
		assertEquals(1, selected());
		assertEquals("com.b", name());
		touch(MotionEvent.ACTION_MOVE, 120, 200);
		assertEquals(2, selected());
		assertEquals("com.c", name());

		touch(MotionEvent.ACTION_UP, 120, 200);
		assertEquals(Launcher.class.getName(), started().getComponent().getClassName());
		assertSame(tasks.get(2), Launcher.r);
	}

	@Test
	public void noRunningAppIsSaid() {
		host.launch();
		swipe(5, 200);
		assertEquals("没有正在运行的应用", name());
		assertEquals(View.GONE, switcher().findViewById(R.id.coverFlow).getVisibility());
	}

	@Test
	public void proKillsTheSelectedAppAtTheBottom() throws Exception {
		installProKey();
		tasks();
		// Moving down to y 460 with the third task selected brings up the kill view; lifting the
		// finger there kills that task's package.
		swipe(5, 200, 120, 200, 120, 460);
		assertEquals(View.VISIBLE, switcher().findViewById(R.id.killV).getVisibility());
		touch(MotionEvent.ACTION_UP, 120, 460);
		// await polls the shadow because the kill runs on the switcher's worker thread.
		assertEquals("com.c", await(activityManager::getBackgroundPackage));
	}

	@Test
	public void proKillsAllInTheTopRightCorner() throws Exception {
		installProKey();
		tasks();
		swipe(5, 200, 300, 20);
		assertSame(Cache.clear_blue, switcher().findViewById(R.id.clearAll).getBackground());
		touch(MotionEvent.ACTION_UP, 300, 20);
		assertEquals(Launcher.class.getName(), started().getComponent().getClassName());
		assertTrue(Launcher.i.hasCategory("android.intent.category.HOME"));
		// the app in front goes last, a second after it is left
		assertTrue(await(() -> "com.a".equals(activityManager.getBackgroundPackage())));
	}

	@Test
	public void aSwipeDuringTheKillAllFadeKillsNothing() throws Exception {
		ShadowChoreographer.setPaused(true); // animation frames wait for the clock, as on a device
		installProKey();
		tasks();
		swipe(5, 200, 300, 20);
		touch(MotionEvent.ACTION_UP, 300, 20);
		assertTrue(await(() -> "com.a".equals(activityManager.getBackgroundPackage())));
		// Cleared so the next assertion sees only what the second swipe sets.
		Launcher.i = null;
		swipe(5, 200);
		touch(MotionEvent.ACTION_UP, 5, 200);
		assertNull(Launcher.i);
	}

	@Test
	public void withoutProNeitherGestureActs() throws Exception {
		tasks();
		swipe(5, 200, 120, 200, 120, 460);
		// Without Pro the kill view stays invisible and the corner button is gone, so releasing in
		// the corner only switches to the selected task.
		assertEquals(View.INVISIBLE, switcher().findViewById(R.id.killV).getVisibility());
		touch(MotionEvent.ACTION_MOVE, 300, 20);
		assertEquals(View.GONE, switcher().findViewById(R.id.clearAll).getVisibility());
		int selected = selected();
		touch(MotionEvent.ACTION_UP, 300, 20);
		started();
		assertNull(Launcher.i);
		assertSame(tasks.get(selected), Launcher.r);
		assertNull(activityManager.getBackgroundPackage());
	}

	@Test
	public void backClosesTheWindow() {
		tasks();
		swipe(5, 200);
		switcher().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Once the close has run, only the strip window remains.
		idle(500);
		assertEquals(1, host.windows().size());
	}
}

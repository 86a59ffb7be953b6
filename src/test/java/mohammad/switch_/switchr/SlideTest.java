/*
 * Runs the Slide switcher (style 1) over three tasks and checks what each finger path does. The
 * @Before method adds com.a, and start adds com.b and com.c before launching.
 */
package mohammad.switch_.switchr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

public class SlideTest extends AppTest {
	@Before
	public void slide() {
		prefs.edit().putInt("style", 1).commit();
		task("com.a");
	}

	private void start() {
		task("com.b");
		task("com.c");
		host.launch();
	}

	@Test
	public void lettingGoSwitchesToTheSecondApp() throws Exception {
		start();
		// Out from x 5 to 150 at y 200, then released there.
		swipe(5, 200, 150, 200);
		touch(MotionEvent.ACTION_UP, 150, 200);
		assertEquals(Launcher.class.getName(), started().getComponent().getClassName());
		assertSame(tasks.get(1), Launcher.r);
	}

	@Test
	public void backAtTheLeftEdgeShowsTheNextAppAndLettingGoThereCancels() {
		start();
		// Out to 150, then back past 100 to x 20 near the left edge.
		swipe(5, 200, 150, 200, 100, 200, 20, 200);
		idle(300);
		assertEquals("com.c", ((TextView) switcher().findViewById(R.id.nameTV)).getText());
		touch(MotionEvent.ACTION_UP, 20, 200);
		idle(500);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(Launcher.r);
	}

	@Test
	public void proGoesHomeAtTheBottom() throws Exception {
		installProKey();
		start();
		// Dragging down to y 460 reaches the bottom, where pro goes home.
		swipe(5, 200, 150, 200, 150, 460);
		assertEquals(Launcher.class.getName(), started().getComponent().getClassName());
		assertTrue(Launcher.i.hasCategory("android.intent.category.HOME"));
	}

	@Test
	public void proKillsAtTheRightEdge() throws Exception {
		installProKey();
		start();
		// On to x 300, the right edge, which with pro kills com.b, the app shown.
		swipe(5, 200, 150, 200, 300, 200);
		ActivityManager activityManager = app.getSystemService(ActivityManager.class);
		assertEquals("com.b", await(shadowOf(activityManager)::getBackgroundPackage));
	}

	@Test
	public void cardColourComesFromTheIconAndIsKept() {
		task(app.getPackageName());
		host.launch();
		swipe(5, 200);
		// The colour is kept under the package plus the activity class name as decimal r,g,b:
		// 0,153,204 is 0x0099CC.
		assertEquals("0,153,204", prefs.getString(app.getPackageName() + app.getPackageName() + ".Main", null));
		assertEquals(0x0099CC, ((ColorDrawable) switcher().findViewById(R.id.iv).getBackground()).getColor() & 0xFFFFFF);

		touch(MotionEvent.ACTION_UP, 5, 200);
		idle(500);
		// With the switcher closed, the stored value is replaced; the next card shows 10,20,30 =
		// 0x0A141E, so a stored colour wins over the icon.
		prefs.edit().putString(app.getPackageName() + app.getPackageName() + ".Main", "10,20,30").commit();
		swipe(5, 200);
		assertEquals(0x0A141E, ((ColorDrawable) switcher().findViewById(R.id.iv).getBackground()).getColor() & 0xFFFFFF);
	}
}

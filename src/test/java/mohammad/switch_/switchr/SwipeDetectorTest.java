/*
 * Checks the service behind the edge strip. A swipe opens the chosen switcher, which closes after
 * release, and data codes sent to window 0 make the service re-read the prefs.
 */
package mohammad.switch_.switchr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;

import wei.mark.standout.StandOutWindow;

public class SwipeDetectorTest extends AppTest {
	@Test
	public void swipeOpensAndDrivesTheChosenSwitcher() {
		task("com.a");
		task("com.b");
		prefs.edit().putInt("style", 1).commit();
		host.launch();
		swipe(5, 200, 150, 200);
		assertNotNull(host.service(SwitchrSlide.class).getWindow(0));
		// The exact value is 48.825, so it is cut down, not rounded.
		assertEquals(48, switcher().getLayoutParams().x); // follows the finger: 150 - 213 * (.1 + .8 * 150 / 320)
		assertEquals("com.b", ((TextView) switcher().findViewById(R.id.nameTV)).getText());

		touch(MotionEvent.ACTION_UP, 150, 200);
		idle(500);
		host.deliver();
		// After the wait and delivery, only the strip's window is left.
		assertNull(host.service(SwitchrSlide.class).getWindow(0));
		assertEquals(1, host.windows().size());
	}

	@Test
	public void settingsCodesLayOutAndTintTheStrip() {
		host.launch();
		prefs.edit().putString("side", "1").putInt("sensitivity", 32).commit();
		send(2);
		assertEquals(1, SwipeDetector.side);
		assertEquals(32, strip().getLayoutParams().width);
		// Side 1 puts the 32-pixel strip at the right edge of the 320-pixel screen that these
		// numbers assume.
		assertEquals(320 - 32, strip().getLayoutParams().x);

		send(3);
		assertTrue(SwipeDetector.fullyShown);
		send(4);
		assertFalse(SwipeDetector.fullyShown);
	}

	@Test
	public void rootHidesTheNotification() {
		host.launch();
		SwipeDetector detector = host.service(SwipeDetector.class);
		send(6);
		assertFalse(shadowOf(detector).isForegroundStopped());
		prefs.edit().putBoolean("root", true).commit();
		send(6);
		assertTrue(shadowOf(detector).isForegroundStopped());
	}

	private void send(int code) {
		// The stub drops data for a window that is not open, so each test launches first to show
		// window 0.
		StandOutWindow.sendData(app, SwipeDetector.class, 0, code, new Bundle(), SwipeDetector.class, 0);
		host.deliver();
	}
}

/*
 * Turns touches on a floating edge strip into switcher control. A down takes the task snapshot and
 * shows the Flow or Slide switcher that the style setting picks. Moves forward the raw position
 * and horizontal delta to that switcher, and up or cancel closes it. The strip's size and place
 * are read from prefs each time getParams runs, and onReceiveData lets other windows re-lay it
 * out, tint it or clear its tint.
 */
package mohammad.switch_.switchr;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.ui.Window;

/**
 * The edge strip that opens the switcher: a touch takes the task snapshot and shows the switcher of
 * the chosen style, moves drive it, and letting go closes it, which performs its action.
 */
public class SwipeDetector extends StandOutWindow {
	static int side;
	static boolean fullyShown;

	/**
	 * The switcher class chosen at the last down; moves and the release go to this class even if
	 * the style setting changes in between.
	 */
	private Class<? extends StandOutWindow> switcher;
	private int lastX;

	@Override
	public void onCreate() {
		super.onCreate();
		Cache.init(this);
	}

	@Override
	public String getAppName() {
		return "Switchr";
	}

	@Override
	public int getAppIcon() {
		return R.drawable.ic_launcher;
	}

	@Override
	public void createAndAttachView(int id, FrameLayout frame) {
		fullyShown = false;
	}

	@Override
	public StandOutLayoutParams getParams(int id, Window window) {
		side = Integer.parseInt(Cache.prefs.getString("side", "0"));
		DisplayMetrics display = getResources().getDisplayMetrics();
		// Strip width is the sensitivity setting in dp, so 16 at density 2 gives 32 px. Height and
		// top are fractions of the screen height. Side 0 puts the strip at the left edge, and any
		// other value puts it flush with the right edge.
		int width = (int) (Cache.prefs.getInt("sensitivity", 16) * display.density);
		StandOutLayoutParams params = new StandOutLayoutParams(id, width,
				(int) (Cache.prefs.getFloat("height", 1) * display.heightPixels),
				side == 0 ? 0 : display.widthPixels - width, (int) (Cache.prefs.getFloat("start", 0) * display.heightPixels));
		// Not focusable, so key input keeps going to the app below the strip.
		params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		return params;
	}

	@Override
	public String getPersistentNotificationMessage(int id) {
		return Cache.prefs.getBoolean("root", false) ? null : "Switchr 正在运行";
	}

	@Override
	public boolean onTouchBody(int id, Window window, View view, MotionEvent event) {
		int x = (int) event.getRawX();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Cache.takeSnapshot();
				switcher = Cache.prefs.getInt("style", 0) == 0 ? SwitchrFlow.class : SwitchrSlide.class;
				show(this, switcher, 0);
				break;
			case MotionEvent.ACTION_MOVE:
				Bundle data = new Bundle();
				data.putInt("x", x);
				data.putInt("y", (int) event.getRawY());
				data.putInt("dx", x - lastX);
				sendData(this, switcher, 0, SwitchrFlow.REFRESH_CODE, data, SwipeDetector.class, id);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				close(this, switcher, 0);
				break;
		}
		// Updated after every event, so dx is the move since the previous event.
		lastX = x;
		return true;
	}

	@Override
	public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends StandOutWindow> fromCls, int fromId) {
		Window window = getWindow(id);
		switch (requestCode) {
			case 1:
			case 2:
				((WindowManager) getSystemService(WINDOW_SERVICE)).updateViewLayout(window, getParams(id, window));
				break;
			case 3:
				window.setBackgroundColor(Color.argb(128, 51, 181, 229));
				fullyShown = true;
				break;
			case 4:
			case 5:
				window.setBackgroundColor(Color.TRANSPARENT);
				fullyShown = false;
				break;
			case 6:
				if (Cache.prefs.getBoolean("root", false))
					stopForeground(true);
				break;
		}
	}
}

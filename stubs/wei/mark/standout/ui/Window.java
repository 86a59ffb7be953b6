// Stand-in for the StandOut floating-window library (wei.mark.standout), which no registry serves:
// the view that StandOutWindow puts into the WindowManager. It hands touches to onTouchBody and keys
// to onKeyEvent of its service, moves with the body when FLAG_BODY_MOVE_ENABLE is set, and moves
// through edit().
package wei.mark.standout.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.StandOutWindow.StandOutLayoutParams;
import wei.mark.standout.constants.StandOutFlags;

/**
 * Unlike StandOut's Window, which can add system decorations and a focus border, this stub only
 * wraps the frame and draws neither.
 */
public class Window extends FrameLayout {
	private final StandOutWindow service;
	private final int id;
	private float lastRawX, lastRawY;

	public Window(StandOutWindow service, int id) {
		super(service);
		this.service = service;
		this.id = id;
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!Window.this.service.onTouchBody(Window.this.id, Window.this, v, event)
						&& (flags() & StandOutFlags.FLAG_BODY_MOVE_ENABLE) != 0
						&& event.getAction() == MotionEvent.ACTION_MOVE) {
					StandOutLayoutParams params = getLayoutParams();
					edit().setPosition(params.x + (int) (event.getRawX() - lastRawX),
							params.y + (int) (event.getRawY() - lastRawY)).commit();
				}
				lastRawX = event.getRawX();
				lastRawY = event.getRawY();
				return true;
			}
		});
	}

	private int flags() {
		return service.getFlags(id);
	}

	@Override
	public StandOutLayoutParams getLayoutParams() {
		return (StandOutLayoutParams) super.getLayoutParams();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return service.onKeyEvent(id, this, event) || super.dispatchKeyEvent(event);
	}

	public Editor edit() {
		return new Editor();
	}

	public class Editor {
		private final StandOutLayoutParams params = getLayoutParams();

		public Editor setPosition(int x, int y) {
			if ((flags() & StandOutFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE) != 0) {
				DisplayMetrics display = getResources().getDisplayMetrics();
				x = Math.max(0, Math.min(x, display.widthPixels - getWidth()));
				y = Math.max(0, Math.min(y, display.heightPixels - getHeight()));
			}
			params.x = x;
			params.y = y;
			return this;
		}

		public void commit() {
			if (getParent() != null)
				((WindowManager) service.getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(Window.this, params);
		}
	}
}

// Stand-in for the StandOut floating-window library (wei.mark.standout), which no registry serves.
// A StandOutWindow is a Service whose windows go into the WindowManager as overlays. The statics send
// Intents to the service, as on Android; onStartCommand shows a window (createAndAttachView, then
// getShowAnimation), closes one (getCloseAnimation, then removal) or hands data to onReceiveData.
// While a window is open the service stays in the foreground with a persistent notification, unless
// getPersistentNotificationMessage returns null. The service stops itself when its last window is gone.
package wei.mark.standout;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import wei.mark.standout.ui.Window;

public abstract class StandOutWindow extends Service {
	static final String ACTION_SHOW = "SHOW", ACTION_CLOSE = "CLOSE", ACTION_CLOSE_ALL = "CLOSE_ALL",
			ACTION_SEND_DATA = "SEND_DATA";

	private final SparseArray<Window> windows = new SparseArray<Window>();
	private int closing;

	public static void show(Context context, Class<? extends StandOutWindow> cls, int id) {
		context.startService(intent(context, cls, id, ACTION_SHOW));
	}

	public static void close(Context context, Class<? extends StandOutWindow> cls, int id) {
		context.startService(intent(context, cls, id, ACTION_CLOSE));
	}

	public static void closeAll(Context context, Class<? extends StandOutWindow> cls) {
		context.startService(intent(context, cls, 0, ACTION_CLOSE_ALL));
	}

	public static void sendData(Context context, Class<? extends StandOutWindow> toCls, int toId, int requestCode,
			Bundle data, Class<? extends StandOutWindow> fromCls, int fromId) {
		context.startService(intent(context, toCls, toId, ACTION_SEND_DATA).putExtra("requestCode", requestCode)
				.putExtra("data", data).putExtra("fromCls", fromCls).putExtra("fromId", fromId));
	}

	public static Intent getCloseIntent(Context context, Class<? extends StandOutWindow> cls, int id) {
		return intent(context, cls, id, ACTION_CLOSE);
	}

	private static Intent intent(Context context, Class<? extends StandOutWindow> cls, int id, String action) {
		return new Intent(context, cls).setAction(action).putExtra("id", id);
	}

	public abstract String getAppName();

	public abstract int getAppIcon();

	public abstract void createAndAttachView(int id, FrameLayout frame);

	public abstract StandOutLayoutParams getParams(int id, Window window);

	public int getFlags(int id) {
		return 0;
	}

	public String getPersistentNotificationMessage(int id) {
		return "";
	}

	public Intent getPersistentNotificationIntent(int id) {
		return null;
	}

	public Animation getShowAnimation(int id) {
		return AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
	}

	public Animation getCloseAnimation(int id) {
		return AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
	}

	public boolean onTouchBody(int id, Window window, View view, MotionEvent event) {
		return false;
	}

	public boolean onKeyEvent(int id, Window window, KeyEvent event) {
		return false;
	}

	public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends StandOutWindow> fromCls,
			int fromId) {
	}

	public final Window getWindow(int id) {
		return windows.get(id);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent == null ? null : intent.getAction();
		int id = intent == null ? 0 : intent.getIntExtra("id", 0);
		if (ACTION_SHOW.equals(action)) {
			show(id);
		} else if (ACTION_CLOSE.equals(action)) {
			close(id);
		} else if (ACTION_CLOSE_ALL.equals(action)) {
			while (windows.size() > 0)
				close(windows.keyAt(0));
		} else if (ACTION_SEND_DATA.equals(action) && getWindow(id) != null) {
			onReceiveData(id, intent.getIntExtra("requestCode", 0), intent.getBundleExtra("data"),
					(Class<? extends StandOutWindow>) intent.getSerializableExtra("fromCls"),
					intent.getIntExtra("fromId", 0));
		}
		stopIfIdle();
		return START_NOT_STICKY;
	}

	private void show(int id) {
		// Unlike StandOut, which calls onShow and lets it cancel the show, this stub has no such
		// hook.
		if (getWindow(id) != null)
			return;
		Window window = new Window(this, id);
		StandOutLayoutParams params = getParams(id, window);
		window.setLayoutParams(params);
		createAndAttachView(id, window);
		windows.put(id, window);
		windowManager().addView(window, params);
		animate(window, getShowAnimation(id));

		String message = getPersistentNotificationMessage(id);
		if (message != null)
			startForeground(getClass().getName().hashCode(), notification(id, message));
	}

	/** Plays the close animation, which may act on the window's state, then removes the window. */
	public final void close(int id) {
		// Unlike StandOut, which calls onClose and lets it cancel the close, this stub closes
		// without asking.
		final Window window = getWindow(id);
		if (window == null)
			return;
		windows.remove(id);
		closing++;
		Animation animation = getCloseAnimation(id);
		if (animation == null || window.getChildCount() == 0) {
			remove(window);
			return;
		}
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override public void onAnimationStart(Animation a) {}
			@Override public void onAnimationRepeat(Animation a) {}
			@Override public void onAnimationEnd(Animation a) {
				window.post(new Runnable() {
					@Override public void run() {
						remove(window);
					}
				});
			}
		});
		animate(window, animation);
	}

	private void remove(Window window) {
		closing--;
		windowManager().removeView(window);
		stopIfIdle();
	}

	private void stopIfIdle() {
		if (windows.size() == 0 && closing == 0)
			stopSelf();
	}

	private static void animate(Window window, Animation animation) {
		if (animation != null && window.getChildCount() > 0)
			window.getChildAt(0).startAnimation(animation);
	}

	private WindowManager windowManager() {
		return (WindowManager) getSystemService(WINDOW_SERVICE);
	}

	@SuppressWarnings("deprecation")
	private Notification notification(int id, String message) {
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel("standout", getAppName(),
					NotificationManager.IMPORTANCE_MIN);
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
			builder = new Notification.Builder(this, channel.getId());
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(getAppIcon()).setContentTitle(getAppName()).setContentText(message);
		Intent intent = getPersistentNotificationIntent(id);
		if (intent != null) {
			int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
			builder.setContentIntent(getPackageManager().resolveService(intent, 0) != null
					? PendingIntent.getService(this, id, intent, flags)
					: PendingIntent.getActivity(this, id, intent, flags));
		}
		return builder.getNotification();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		while (windows.size() > 0) {
			windowManager().removeView(windows.valueAt(0));
			windows.removeAt(0);
		}
	}

	/** A window's place and size; x or y Integer.MIN_VALUE centres the window on that axis. */
	public class StandOutLayoutParams extends WindowManager.LayoutParams {
		@SuppressWarnings("deprecation")
		public StandOutLayoutParams(int id, int w, int h, int xpos, int ypos) {
			super(w, h, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? TYPE_APPLICATION_OVERLAY : TYPE_PHONE,
					FLAG_NOT_TOUCH_MODAL | FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
			DisplayMetrics display = getResources().getDisplayMetrics();
			gravity = Gravity.TOP | Gravity.LEFT;
			x = xpos == Integer.MIN_VALUE ? (display.widthPixels - w) / 2 : xpos;
			y = ypos == Integer.MIN_VALUE ? (display.heightPixels - h) / 2 : ypos;
		}
	}
}

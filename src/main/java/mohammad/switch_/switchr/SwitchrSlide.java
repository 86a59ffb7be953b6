/*
 * Shows a floating StandOut window that previews one entry of Cache.taskList and turns drag data
 * into app-switching gestures. createAndAttachView inflates the layout, picks the starting index
 * and calls refresh. refresh either posts process to draw the task's colour, label and icon, or
 * shows a Home card when no other task is available. onReceiveData takes x, y and dx values in a
 * Bundle: it slides the window, advances index on a leftward run near the left edge, and closes
 * the window on right-edge or bottom-edge gestures. getCloseAnimation then acts on the flags those
 * gestures set: it force-stops the task, goes home, launches the selected task or cancels.
 */
package mohammad.switch_.switchr;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import eu.chainfire.libsuperuser.Shell;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

public class SwitchrSlide extends StandOutWindow {

	public static final int REFRESH_CODE = 1;
	public static final int KILL_CODE = 2;

	/**
	 * Screen size, set in getParams; gesture checks compare coordinates against tenths of these,
	 * and both stay 0 until getParams runs.
	 */
	private int width = 0;
	private int height = 0;

	/**
	 * Last pointer position from onReceiveData; lastX stays -1 until data arrives, which makes
	 * getCloseAnimation take its cancel branch.
	 */
	private int lastX = -1;
	private int lastY = -1;

	/**
	 * Position in Cache.taskList of the task shown and launched; shiftIndex wraps it back to 0
	 * past the end.
	 */
	private int index = 0;

	private int dxSumLeft = 0;
	private int dxSumRight;

	/**
	 * Arms the left-edge switch: it is cleared when a switch fires and set again by any
	 * non-negative dx.
	 */
	private boolean switchApps = true;
	/**
	 * Set by refresh; while true, onReceiveData does not move the window and closing goes home.
	 */
	private boolean showHome;
	private boolean goHome;
	private boolean killApp;
	
	/**
	 * Pro-only preference; when set, each newly selected task is launched at once rather than only
	 * on release.
	 */
	private boolean live;

	private TextView nameTV;
	private ImageView icon;
	
	private View iv;
	private View rl;
	private View ll;
	private ImageView killIV;

	@Override
	public String getAppName() {
		return SwitchrSlide.class.getSimpleName();
	}

	@Override
	public int getAppIcon() {
		return android.R.drawable.ic_menu_close_clear_cancel;
	}

	@Override
	public void createAndAttachView(final int id, FrameLayout frame) {
		// Cleared on every attach so gesture flags from an earlier window cannot drive this
		// window's close animation.
		killApp = false;
		goHome = false;

		live = Cache.pro ? Cache.prefs.getBoolean("live", false) : false;
		// Starts at the second task when there are two or more, so with [A, B, C] the first card
		// shows B; with zero or one task it stays 0.
		index = Cache.taskList.size() > 1 ? 1 : 0;

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate((Cache.prefs.getBoolean("flat", false) && Cache.pro) ? R.layout.switchr_slide_flat : R.layout.switchr_slide, frame, true);
		nameTV = (TextView) v.findViewById(R.id.nameTV);
		iv = v.findViewById(R.id.iv);
		rl = v.findViewById(R.id.rl);
		ll = v.findViewById(R.id.ll);
		icon = (ImageView) v.findViewById(R.id.icon);
		killIV = (ImageView) v.findViewById(R.id.killIV);

		// With live on, the preselected task is launched as soon as the window appears.
		if (live)
			launch();

		refresh(id, v);
	}

	/**
	 * Colours the card from the task's icon. The colour is stored in prefs as "r,g,b" under the
	 * package name joined to the class name; on first sight it is computed from the icon and
	 * committed, and later calls parse the three numbers back instead.
	 */
	private void process(ActivityManager.RunningTaskInfo info) {
		String appColor = Cache.prefs.getString(info.topActivity.getPackageName() + info.topActivity.getClassName(), 
			"");
		
		// Icons that are not bitmaps (adaptive icons, say) are drawn into one.
		Drawable drawable = getIcon(info);
		Bitmap iconBitmap;
		if (drawable instanceof BitmapDrawable) {
			iconBitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			iconBitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
			drawable.setBounds(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight());
			drawable.draw(new Canvas(iconBitmap));
		}
		
		int red, green, blue;

		if (appColor.length() < 1) {
			// Shrinking the icon to a single pixel reduces it to one colour, which becomes the
			// card background.
			Bitmap finalBitmap = Bitmap.createScaledBitmap(iconBitmap, 1, 1, false);
			int pixel = finalBitmap.getPixel(0, 0);

			red = Color.red(pixel);
			green = Color.green(pixel);
			blue = Color.blue(pixel);

			Cache.prefs.edit().putString(info.topActivity.getPackageName() + info.topActivity.getClassName(), red + "," + green + "," + blue).commit();
		} else {
			String[] colors = appColor.split(",");

			red = Integer.parseInt(colors[0]);
			green = Integer.parseInt(colors[1]);
			blue = Integer.parseInt(colors[2]);
		}
		
		// Maps the opacity percentage onto 0 to 255; the default 85 gives (int)(255 * 0.85) = 216.
		int alpha = (int) (255 * ((Cache.pro ? Cache.prefs.getInt("opacity_slide", 85) : 85) / 100.0));
		iv.setBackgroundColor(Color.rgb(red, green, blue));
		iv.getBackground().setAlpha(alpha);

		if (Cache.prefs.getBoolean("showAppName", true)) {
			try {
				nameTV.setText(Cache.pkgMgr.getActivityInfo(info.topActivity, 0).loadLabel(Cache.pkgMgr).toString());
				int avg = Color.rgb(red, green, blue);
				// Plain mean of the three channels picks the text colour: (250, 240, 230) averages
				// 240 and gets black text, while anything under 200 gets white.
				int lightness = (Color.red(avg) + Color.green(avg) + Color.blue(avg))/3;
				if (lightness < 200){
					nameTV.setTextColor(Color.rgb(255,255,255));
				}
				else{
					nameTV.setTextColor(Color.rgb(0,0,0));
				}
			} catch (Exception e) {
				// If the label lookup throws, the name is hidden rather than left stale.
				nameTV.setVisibility(View.GONE);
			}
		} else {
			nameTV.setVisibility(View.GONE);
		}

		icon.setImageBitmap(iconBitmap);
	}

	private void refresh(final int id, View v) {
		// Home is shown when there are no tasks, or when the only task is the one already in the
		// foreground.
		showHome = Cache.taskList.size() < 1 || (Cache.taskList.size() == 1 && Cache.isIndex0Foreground);

		if (!showHome) {
			final ActivityManager.RunningTaskInfo info = Cache.taskList.get(index);
			// Posted to the view so process runs on the UI thread after the current layout pass.
			v.post(new Runnable() {

				@Override
				public void run() {
					process(info);
				}

			});
		} else {
			// Same opacity mapping as process, applied to a fixed grey because there is no app
			// icon to sample.
			int alpha = (int) ((Cache.pro ? Cache.prefs.getInt("opacity_slide", 85) : 85) / 100.0 * 255);
			iv.setBackgroundColor(Color.argb(alpha, 80, 80, 80));
			nameTV.setText("Home");

			try {
				icon.setImageDrawable(Cache.pkgMgr.getApplicationIcon(Cache.currentHomePackage));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Starts the task at index on a background thread. Above API 10 it passes the task to Launcher
	 * through the static Launcher.r and starts Launcher; older versions start the top activity by
	 * component and fall back to the package's launch intent. All exceptions are caught and
	 * ignored, so an index past the end of the list launches nothing.
	 */
	public void launch() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ActivityManager.RunningTaskInfo task = Cache.taskList.get(index);

					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
						Launcher.r = task;
						Intent intent = new Intent(SwitchrSlide.this, Launcher.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} else {
						try {
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setComponent(new ComponentName(task.topActivity.getPackageName(), task.topActivity.getClassName()));
							startActivity(intent);
						} catch (Exception e) {
							Intent intent = Cache.pkgMgr.getLaunchIntentForPackage(task.topActivity.getPackageName());
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					}
				} catch (Exception e) {
				}
			}
		}).start();
	}

	/**
	 * Moves to the next task when there is more than one; otherwise goes home. It then calls
	 * launch with the resulting index.
	 */
	public void launchNeighbor() {
		if (Cache.taskList.size() > 1)
			shiftIndex();
		else
			goHome();

		launch();
	}

	/**
	 * Above API 10 the home intent is handed to Launcher through the static Launcher.i; older
	 * versions start it directly.
	 */
	public void goHome() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			
			Launcher.i = i;
			Intent intent = new Intent(this, Launcher.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	private Drawable getIcon(ActivityManager.RunningTaskInfo info) {
		Drawable icon_large;

		// This app's own entry uses the cached large icon, and an activity that cannot be found
		// falls back to ic_default.
		if (info.topActivity.getPackageName().equals("mohammad.switch.switchr")) {
			icon_large = Cache.icon_large;
		} else {
			try {
				icon_large = Cache.pkgMgr.getActivityInfo(info.topActivity, 0).loadIcon(Cache.pkgMgr);
			} catch (PackageManager.NameNotFoundException e) {
				icon_large = getResources().getDrawable(R.drawable.ic_default);
			}
		}

		return icon_large;
	}

	@Override
	public StandOutLayoutParams getParams(int id, Window window) {
		WindowManager mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		width = mWindowManager.getDefaultDisplay().getWidth();
		height = mWindowManager.getDefaultDisplay().getHeight();
		// Window is two thirds of the screen in each direction, e.g. 1080x1920 gives 719x1279.
		return new StandOutLayoutParams(id, (int) (width * .6666), (int) (height * .6666), Integer.MIN_VALUE, Integer.MIN_VALUE);
	}

	@Override
	public int getFlags(int id) {
		return super.getFlags(id) | StandOutFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE | StandOutFlags.FLAG_BODY_MOVE_ENABLE | StandOutFlags.FLAG_WINDOW_FOCUS_INDICATOR_DISABLE;
	}

	@Override
	public String getPersistentNotificationMessage(int id) {
		return "触摸可配置";
	}

	@Override
	public Intent getPersistentNotificationIntent(int id) {
		// Tapping the persistent notification closes this window.
		return StandOutWindow.getCloseIntent(this, SwitchrSlide.class, id);
	}

	@Override
	public Animation getShowAnimation(int id) {
		return (Cache.taskList.size() > 0 && !Cache.isIndex0Foreground) ? AnimationUtils.loadAnimation(this, SwipeDetector.side == 0 ? R.anim.show_left : R.anim.show_right) : AnimationUtils.loadAnimation(this, R.anim.showhome);
	}
	
	@Override
	@SuppressLint("NewApi")
	public Animation getCloseAnimation(int id) {
		// Runs the action chosen by the gesture as the window closes. The kill gesture (pro only)
		// is checked first, then a release within the left tenth cancels, and otherwise the window
		// goes home or launches the selected task.
		if (killApp && Cache.pro) {
			try {
				final ActivityManager.RunningTaskInfo task = Cache.taskList.get(index);
				final String pkg = task.topActivity.getPackageName();

				/* Killing this app itself: just finish its settings screens */
				if (pkg.equals("mohammad.switch.switchr")) {
					if (SettingsActivity.running)
						SettingsActivity.settingsActivity.finish();
					
					if (CompatSettingsActivity.running)
						CompatSettingsActivity.settingsActivity.finish();

					return AnimationUtils.loadAnimation(this, R.anim.kill);
				}

				// When the target is the foreground task, or was already launched because live is
				// on, the neighbour is brought up first so the stopped app is not left on screen.
				if (task.id == Cache.foreground.id || live)
					launchNeighbor();

				// Shell.SU.run blocks until the root command finishes, so it runs on its own
				// thread. When a neighbour was launched, the thread waits a second before calling
				// killBackgroundProcesses.
				new Thread(new Runnable() {

					@Override
					public void run() {
						Shell.SU.run("am force-stop " + pkg);
						
						try {
							if (task.id == Cache.foreground.id || live) {
								Thread.sleep(1000);
							}
						} catch (InterruptedException e) {
						}
						
						Cache.actMgr.killBackgroundProcesses(pkg);
					}
					
				}).start();
				
			} catch (Exception e) {
			}

			return AnimationUtils.loadAnimation(this, R.anim.kill);
		} else if (lastX < width / 10) {
			return AnimationUtils.loadAnimation(this, R.anim.cancel);
		} else {
			if (goHome || showHome)
				goHome();
			else if (lastX >= width / 10 || !Cache.pro)
				launch();
			
			// Until tut2_V1 is set the tutorial opens 500 ms after closing; TutorialActivity sets
			// that flag when it shows its second screen.
			if (!Cache.prefs.getBoolean("tut2_V1", false)) {
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Intent intent = new Intent(SwitchrSlide.this, TutorialActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
					
				}, 500);
			}
			
			return AnimationUtils.loadAnimation(this, R.anim.close);
		}
	}

	@Override
	public boolean onTouchBody(int id, Window window, View view, MotionEvent event) {
		// A touch outside the window closes it, which runs getCloseAnimation.
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			close(id);
		}
		return false;
	}

	private int pxFromDp(final float dp) {
		// Converts dp to pixels by density: 40dp at density 2.0 is 80 px.
		return (int) (dp * getResources().getDisplayMetrics().density);
	}

	/**
	 * With three tasks, repeated calls step index 1, 2, 0, 1.
	 */
	private void shiftIndex() {
		index++;
		if (index > Cache.taskList.size() - 1)
			index = 0;
	}

	@Override
	public void onReceiveData(final int id, int requestCode, Bundle data, Class<? extends StandOutWindow> fromCls, int fromId) {
		final Window window = getWindow(id);

		lastX = data.getInt("x", 0);
		lastY = data.getInt("y", 0);

		if (!showHome) {
			if (Cache.taskList.size() > 0) {
				// Window x follows the finger but lags it more toward the right. Screen 1080,
				// window 719, finger 540: -71.9 + 540 - 0.8 * 719 * 0.5 = 180.5, truncated to 180.
				int x = (int) (-(window.getWidth()*.1) + data.getInt("x", 0) - .8 * (window.getWidth() * ((double) data.getInt("x", 0) / width)));

				// Moving left near the left edge switches to the next app
				int dx = data.getInt("dx", 0);
				// dxSumLeft sums leftward moves. A switch fires once per leftward run of more than
				// 40dp inside the left tenth, and any non-negative dx re-arms it.
				if (dx < 0) {
					dxSumLeft += dx;
					dxSumRight = 0;
					if (dxSumLeft < -pxFromDp(40f) && switchApps && data.getInt("x", 0) < width / 10) {
						switchApps = false;

						shiftIndex();

						if (Cache.prefs.getBoolean("vibrateGesture", true)) {
							Cache.vibrator.vibrate(20);
						}

						rl.startAnimation(AnimationUtils.loadAnimation(this, R.anim.switchapps));

						// The fade runs once out and once back; refresh runs at the turn so the
						// card changes while hidden, and live launches the new task when it ends.
						if (Cache.taskList.size() > 1) {
							Animation anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
							anim.setRepeatCount(1);
							anim.setRepeatMode(Animation.REVERSE);
							anim.setDuration(125);
							anim.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationEnd(Animation animation) {
									if (live)
										launch();
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
									refresh(id, window);
								}

								@Override
								public void onAnimationStart(Animation animation) {
								}

							});

							ll.startAnimation(anim);
						}
					}
				} else {
					dxSumLeft = 0;
					dxSumRight += dx;
					switchApps = true;
				}

				// The previous values make both edge gestures fire only on the event where the
				// flag turns true, not on every event that stays in the zone.
				boolean wasKillApp = killApp;
				boolean wasGoHome = goHome;
				// Recomputed on every event, so it is true only while the finger is past 90% of
				// the width; getCloseAnimation reads it at close time.
				killApp = (lastX > width*.9) && Cache.prefs.getBoolean("killGesture", true);
				
				// Dragging right into the right edge kills the app
				if (Math.abs(dxSumRight) > pxFromDp(40f) && killApp && killApp != wasKillApp && Cache.pro) {
					/* Make gesture hint visible */
					if (killIV.getVisibility() == View.GONE) {
						killIV.setVisibility(View.VISIBLE);
					}

					if (Cache.prefs.getBoolean("vibrateGesture", true)) {
						Cache.vibrator.vibrate(20);
					}
					
					close(id);
				} else {
					// The bottom tenth sets goHome and closes on the first event that enters it.
					// Only createAndAttachView clears goHome again.
					if (lastY > height*.9 && Cache.pro) {
						goHome = true;
						
						if (goHome != wasGoHome) {
							if (Cache.prefs.getBoolean("vibrateGesture", true))
								Cache.vibrator.vibrate(20);
							
							close(id);
							return;
						}
					}

					// With no edge gesture, the window moves horizontally to the computed x and
					// keeps its y.
					window.edit()
							.setPosition(x, window.getLayoutParams().y)
							.commit();
				}
			}
		} else {
			// handle custom data sent from other windows
			if (requestCode == KILL_CODE) {
				/* We don't even need to kill it, just close */
				close(id);
			}
		}
	}
}

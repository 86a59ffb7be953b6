/*
 * Shows the tasks held in Cache.taskList as a full-screen cover-flow of icons, so that a drag
 * gesture can pick one to switch to, kill it, or kill them all. createAndAttachView may reverse
 * the shared list in place, depending on SwipeDetector.side and the "inverted" preference. It then
 * builds icon and label arrays in that order and preselects the task given by getFirstIndex.
 * onReceiveData takes REFRESH_CODE touch updates that carry "x" and "y", scrolls the flow and
 * switches the kill or kill-all state by screen region. getCloseAnimation carries out the final
 * choice when the window closes, and launches and kills run on worker threads.
 */
package mohammad.switch_.switchr;

import android.annotation.SuppressLint;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import eu.chainfire.libsuperuser.Shell;

import java.util.Collections;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

public class SwitchrFlow extends StandOutWindow
{
	/**
	 * Request code for touch updates whose Bundle carries "x" and "y"; KILL_CODE only closes the
	 * window.
	 */
	public static final int REFRESH_CODE = 1;
	public static final int KILL_CODE = 2;
	private CoverFlow coverFlow;
	private Drawable[] icons;
	private String[] names;
	private TextView nameTV;
	private View killV, closeAllV;
	/**
	 * Icon side in pixels, used both for item layout and for the drag-to-scroll ratio.
	 */
	private int size;
	private boolean inverted;
	/**
	 * Reset to 0 on each attach, so the first update's delta is measured from 0.
	 */
	private int lastX = 0;
	private Window window;
	private boolean killApp, killAllApps;
	/**
	 * live launches the selection while dragging; liveSwitched stops a second launch of the same
	 * selection.
	 */
	private boolean live, liveSwitched;
	private long lastSwitch;
	/**
	 * Starts at -1 so the first update always counts as a selection change and starts the dwell
	 * timer.
	 */
	private int lastSelection = -1;

	@Override
	public String getAppName()
	{
		return SwitchrFlow.class.getSimpleName();
	}

	@Override
	public int getAppIcon()
	{
		return android.R.drawable.ic_menu_close_clear_cancel;
	}

	@Override
	public boolean onKeyEvent(int id, Window window, KeyEvent event)
	{
		// Acts only on key release, and close runs getCloseAnimation, which performs the chosen
		// action; false leaves the event unconsumed.
		if (event.getAction() == KeyEvent.ACTION_UP)
		{
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_HOME || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH || event.getKeyCode() == KeyEvent.KEYCODE_APP_SWITCH)
				close(id);
		}
		return false;
	}

	@Override
	public void createAndAttachView(int id, final FrameLayout frame)
	{
		// Gesture state lives in fields, so it is cleared for each newly attached view.
		killApp = killAllApps = false;
		window = null;
		lastX = 0;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View v = inflater.inflate(R.layout.switchr_flow, frame, true);

		live = Cache.pro ? Cache.prefs.getBoolean("live", false) : false;
		nameTV = (TextView) v.findViewById(R.id.nameTV);
		killV = v.findViewById(R.id.killV);
		coverFlow = (CoverFlow) v.findViewById(R.id.coverFlow);
		closeAllV = v.findViewById(R.id.clearAll);
		size = pxFromDp(Cache.pro ? Cache.prefs.getInt("iconSize", 172) : 172);
		// The opacity preference is a percentage; times 2.55 it becomes alpha 0–255, e.g. the
		// default 50 gives 127.
		v.findViewById(R.id.rl).getBackground().setAlpha((int) ((Cache.pro ? Cache.prefs.getInt("opacity", 50) : 50) * 2.55));
		nameTV.setVisibility(Cache.prefs.getBoolean("showAppName", true) ? View.VISIBLE : View.GONE);

		if (Cache.taskList.size() != 0)
		{
			if (!Cache.prefs.getBoolean("killAllGesture", true) || !Cache.pro)
				closeAllV.setVisibility(View.GONE);
			inverted = Cache.prefs.getBoolean("inverted", true);
			// Collections.reverse changes the shared Cache.taskList in place, so later indexes
			// from launchSelected, killSelected and getFirstIndex refer to the reordered list;
			// sides other than 0 and 1 leave it unchanged.
			switch (SwipeDetector.side)
			{
				case 0:
					if (!inverted)
						Collections.reverse(Cache.taskList);
					break;
				case 1:
					if (inverted)
						Collections.reverse(Cache.taskList);
					break;
			}
			icons = new Drawable[Cache.taskList.size()];
			names = new String[icons.length];
			for (int i = 0; i < Cache.taskList.size(); i++)
			{
				RunningTaskInfo task = Cache.taskList.get(i);
				icons[i] = getIcon(task);
				try
				{
					// If the activity is not found the label stays null, and that null is later
					// shown by setText.
					names[i] = Cache.pkgMgr.getActivityInfo(task.topActivity, 0).loadLabel(Cache.pkgMgr).toString();
				}
				catch (NameNotFoundException e)
				{
					e.printStackTrace();
				}
			}
			ImageAdapter coverImageAdapter = new ImageAdapter(this);
			coverFlow.setAdapter(coverImageAdapter);
			// Moves the selection to the same index getFirstIndex returns, after a 100 ms delay
			// for side 0; with a single icon no selection is set.
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (icons.length > 1)
						switch (SwipeDetector.side)
						{
							case 0:
								if (inverted)
									coverFlow.setSelection(0, false);
								else
									coverFlow.setSelection(icons.length - 1, false);
								break;
							case 1:
								if (inverted)
									coverFlow.setSelection(icons.length - 1, false);
								else
									coverFlow.setSelection(0, false);
								break;
						}
				}
			}, SwipeDetector.side == 0 ? 100 : 0);
		}
		else
		{
			// With no tasks, the window shows only the fixed message over a more opaque
			// background.
			closeAllV.setVisibility(View.GONE);
			coverFlow.setVisibility(View.GONE);
			nameTV.setVisibility(View.VISIBLE);
			nameTV.setText("没有正在运行的应用");
			nameTV.setTextColor(Color.rgb(51, 181, 229));
			v.findViewById(R.id.rl).getBackground().setAlpha(200);
		}
	}

	private Drawable getIcon(RunningTaskInfo task)
	{
		Drawable icon;
		// This app's own task uses the cached large icon; any other activity that can't be found
		// gets ic_default.
		if (task.topActivity.getPackageName().equals("mohammad.switch.switchr"))
			icon = Cache.icon_large;
		else
		{
			try
			{
				icon = Cache.pkgMgr.getActivityInfo(task.topActivity, 0).loadIcon(Cache.pkgMgr);
			}
			catch (NameNotFoundException e)
			{
				icon = getResources().getDrawable(R.drawable.ic_default);
			}
		}
		return icon;
	}

	@Override
	public StandOutLayoutParams getParams(int id, Window window)
	{
		return new StandOutLayoutParams(id, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
	}

	@Override
	public int getFlags(int id)
	{
		return super.getFlags(id) | StandOutFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE | StandOutFlags.FLAG_BODY_MOVE_ENABLE | StandOutFlags.FLAG_WINDOW_FOCUS_INDICATOR_DISABLE;
	}

	@Override
	public String getPersistentNotificationMessage(int id)
	{
		return "触摸可配置";
	}

	@Override
	public Intent getPersistentNotificationIntent(int id)
	{
		// Tapping the persistent notification closes the window.
		return StandOutWindow.getCloseIntent(this, SwitchrFlow.class, id);
	}

	@Override
	public Animation getShowAnimation(int id)
	{
		return AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
	}

	/**
	 * On a new thread: above GINGERBREAD_MR1 the task is handed to Launcher through its static
	 * field r. Otherwise an explicit intent for the top activity is tried, then the package's
	 * launch intent, and a failure of both is swallowed.
	 */
	public void launch(final RunningTaskInfo task)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
				{
					Launcher.r = task;
					Intent intent = new Intent(SwitchrFlow.this, Launcher.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				else
				{
					try
					{
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setComponent(new ComponentName(task.topActivity.getPackageName(), task.topActivity.getClassName()));
						startActivity(intent);
					}
					catch (Exception e1)
					{
						try
						{
							Intent intent = Cache.pkgMgr.getLaunchIntentForPackage(task.topActivity.getPackageName());
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
						catch (Exception e2)
						{

						}
					}
				}
			}
		}).start();
	}

	/**
	 * Runs on the caller's thread; on newer releases the home intent goes through Launcher.i like
	 * launch does.
	 */
	public void goHome()
	{
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
		{
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			Launcher.i = intent;
			Intent i = new Intent(this, Launcher.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
		else
		{
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	/**
	 * Runs when the window closes and also performs the chosen action; each branch returns
	 * fade_out. Kill-all goes home first, and only the task at getFirstIndex gets the 1 s wait,
	 * and only when Cache.isIndex0Foreground is set.
	 */
	@Override
	@SuppressLint("NewApi")
	public Animation getCloseAnimation(int id)
	{
		if (Cache.taskList.size() == 0)
			return AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		else if (killAllApps)
		{
			goHome();
			for (int i = 0; i < Cache.taskList.size(); i++)
				kill(Cache.taskList.get(i), i == getFirstIndex() && Cache.isIndex0Foreground);
			return AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		}
		else if (killApp)
		{
			killSelected();
			return AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		}
		else
		{
			// The selection is launched unless it is the first task and Cache.isIndex0Foreground
			// is set.
			if (!currentSelected())
				launchSelected();
			else if (!Cache.isIndex0Foreground)
				launchSelected();
			// The tutorial opens 500 ms later while "tut2_V1" is unset; nothing here sets it.
			if (!Cache.prefs.getBoolean("tut2_V1", false))
				new Handler().postDelayed(new Runnable()
				{
					public void run()
					{
						Intent intent = new Intent(SwitchrFlow.this, TutorialActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				}, 500);
			return AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		}
	}

	private int pxFromDp(float dp)
	{
		// Truncates, e.g. 172 dp at density 2.0 gives 344 px.
		return (int) (dp * getResources().getDisplayMetrics().density);
	}

	private boolean currentSelected()
	{
		return coverFlow.getSelectedItemPosition() == getFirstIndex();
	}

	@Override
	public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends StandOutWindow> fromCls, int fromId)
	{
		// Caches the window on the first message received.
		if (window == null)
			window = getWindow(id);
		if (requestCode == REFRESH_CODE)
		{
			if (Cache.taskList.size() != 0)
			{
				int x = data.getInt("x", 0);
				int y = data.getInt("y", 0);
				// Scales finger travel against the strip width, e.g. size 344, 5 icons, width
				// 1080: ratio ≈ 1.75, so a 100 px drag scrolls 175 px, with the sign set by
				// inverted.
				double ratio = 1.1 * (size * icons.length) / Cache.width;
				int dx = (int) ((lastX - x) * ratio) * (inverted ? 1 : -1);
				boolean wasKillApp = killApp, wasKillAllApps = killAllApps;
				// top-right corner triggers the kill-all gesture
				killAllApps = x > Cache.width - pxFromDp(75) && y < pxFromDp(75) && Cache.prefs.getBoolean("killAllGesture", true) && Cache.pro;
				// Only changes of the kill-all state swap the background and vibrate; entering it
				// also cancels the flow's scroll.
				if (killAllApps != wasKillAllApps)
				{
					closeAllV.setBackgroundDrawable(killAllApps ? Cache.clear_blue : Cache.clear);
					if (killAllApps)
					{
						if (Cache.prefs.getBoolean("vibrateGesture", true))
							Cache.vibrator.vibrate(20);
						coverFlow.onCancel();

					}
				}
				// bottom tenth of the screen triggers the kill gesture
				if (!(y < .9 * Cache.height) && Cache.prefs.getBoolean("killGesture", true) && Cache.pro)
					killApp = Cache.prefs.getBoolean("killGesture", true);
				else
				{
					// Outside the kill zone the flow scrolls unless kill-all is active, the label
					// follows the selection and the kill state clears.
					if (!killAllApps)
						coverFlow.onScroll(null, null, -dx, 0);
					nameTV.setText(names[coverFlow.getSelectedItemPosition()]);
					killApp = false;
				}
				// A new selection restarts the 250 ms dwell that live mode waits for.
				if (coverFlow.getSelectedItemPosition() != lastSelection)
				{
					lastSwitch = System.currentTimeMillis();
					liveSwitched = false;
				}
				// In live mode, a selection held for over 250 ms is launched once.
				if (!killApp && live && !liveSwitched && System.currentTimeMillis() - lastSwitch > 250)
				{
					launchSelected();
					liveSwitched = true;
				}
				// Entering the kill state brings a neighbour forward when the target is the
				// foreground first task or live is on. Leaving it relaunches the selection in live
				// mode, or else Cache.foreground if the first task was foreground.
				if (killApp != wasKillApp)
					if (killApp)
					{
						if (currentSelected() && Cache.isIndex0Foreground || live)
							launchNeighbor();
						killV.setVisibility(View.VISIBLE);
						coverFlow.onCancel();
						killV.startAnimation(AnimationUtils.loadAnimation(SwitchrFlow.this, android.R.anim.fade_in));
						if (Cache.prefs.getBoolean("vibrateGesture", true))
							Cache.vibrator.vibrate(20);
					}
					else
					{
						if (live)
							launchSelected();
						else if (currentSelected() && Cache.isIndex0Foreground)
							launch(Cache.foreground);
						killV.setVisibility(View.INVISIBLE);
						killV.startAnimation(AnimationUtils.loadAnimation(SwitchrFlow.this, android.R.anim.fade_out));
					}
				// Stored last so the next update compares against this one.
				lastSelection = coverFlow.getSelectedItemPosition();
				lastX = x;
			}
		}
		else if (requestCode == KILL_CODE)
			close(id);
	}

	/**
	 * For side 0 or 1, gives the position of the task that sat at index 0 before the reversal in
	 * createAndAttachView: the last index exactly when the list was reversed, otherwise 0.
	 */
	public int getFirstIndex()
	{
		int first = 0;
		if (inverted)
		{
			if (SwipeDetector.side != 0)
				first = coverFlow.getCount() - 1;
		}
		else
		{
			if (SwipeDetector.side == 0)
				first = coverFlow.getCount() - 1;
		}
		return first;
	}

	public void launchSelected()
	{
		RunningTaskInfo task = Cache.taskList.get(coverFlow.getSelectedItemPosition());
		launch(task);
	}

	@SuppressLint("NewApi")
	public void killSelected()
	{
		RunningTaskInfo task = Cache.taskList.get(coverFlow.getSelectedItemPosition());
		// The 1 s wait applies when killing the foreground first task or in live mode.
		kill(task, currentSelected() && Cache.isIndex0Foreground || live);
	}

	/**
	 * For this app's own package, open settings activities are finished instead. Other packages
	 * are force-stopped through a root shell on a new thread, with an optional 1 s wait before
	 * killBackgroundProcesses; exceptions are swallowed.
	 */
	public void kill(RunningTaskInfo task, final boolean sleep)
	{
		try
		{
			final String pkg = task.topActivity.getPackageName();
			if (task.topActivity.getPackageName().contains("mohammad.switch.switchr"))
			{
				if (SettingsActivity.running)
					SettingsActivity.settingsActivity.finish();
				if (CompatSettingsActivity.running)
					CompatSettingsActivity.settingsActivity.finish();
			}
			else
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						Shell.SU.run("am force-stop " + pkg);
						try
						{
							if (sleep)
								Thread.sleep(1000);
						}
						catch (InterruptedException e)
						{}
						Cache.actMgr.killBackgroundProcesses(pkg);
					}
				}).start();
		}
		catch (Exception e)
		{}
	}

	/**
	 * Launches the next task if one exists, else the previous one, else goes home when only one
	 * task is listed.
	 */
	public void launchNeighbor()
	{
		try
		{
			if (coverFlow.getSelectedItemPosition() < icons.length - 1)
				launch(Cache.taskList.get(coverFlow.getSelectedItemPosition() + 1));
			else if (icons.length > 1)
			{
				launch(Cache.taskList.get(coverFlow.getSelectedItemPosition() - 1));
			}
			else
				goHome();
		}
		catch (Exception e)
		{}
	}

	/**
	 * Reads the outer icons and size; getView builds a fresh ImageView on each call, and getItem
	 * returns the position itself.
	 */
	public class ImageAdapter extends BaseAdapter
	{
		int mGalleryItemBackground;
		private Context mContext;

		public ImageAdapter(Context c)
		{
			mContext = c;
		}

		@Override
		public int getCount()
		{
			return icons.length;
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ImageView imageView = new ImageView(mContext);

			imageView.setImageDrawable(icons[position]);
			imageView.setLayoutParams(new CoverFlow.LayoutParams(size, size));
			imageView.setScaleType(ScaleType.FIT_CENTER);

			return imageView;
		}
	}
}

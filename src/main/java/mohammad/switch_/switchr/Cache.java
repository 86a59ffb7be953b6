package mohammad.switch_.switchr;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import wei.mark.standout.StandOutWindow;

/**
 * The app's shared state: system services, display size and the task snapshot that the switchers
 * show. Filled by init from the app's starts (MainActivity, SwipeDetector).
 */
@SuppressWarnings("deprecation")
public class Cache {
	static final String PRO_PACKAGE = "mohammad.switch.switchr.pro";

	static Context context;
	static SharedPreferences prefs;
	static boolean pro;
	static int apiLevel = Build.VERSION.SDK_INT;
	static PackageManager pkgMgr;
	static ActivityManager actMgr;
	static Vibrator vibrator;
	static Drawable icon_large, clear, clear_blue;
	static String currentHomePackage;
	static int width, height;
	static boolean switcherChanged, refresh;

	static List<RunningTaskInfo> taskList = new ArrayList<RunningTaskInfo>();
	static RunningTaskInfo foreground;
	static boolean isIndex0Foreground;

	static void init(Context c) {
		context = c.getApplicationContext();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		pkgMgr = context.getPackageManager();
		actMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		icon_large = context.getResources().getDrawable(R.drawable.ic_launcher);
		clear = context.getResources().getDrawable(R.drawable.clear);
		clear_blue = context.getResources().getDrawable(R.drawable.clear_blue);
		checkPro();
	}

	/** Pro only when the Pro key app is installed and signed like this app. */
	static void checkPro() {
		pro = pkgMgr.checkSignatures(context.getPackageName(), PRO_PACKAGE) == PackageManager.SIGNATURE_MATCH;
	}

	/**
	 * Takes the running tasks for a swipe: at most maxTasks (5 without Pro), leaving out the home
	 * screen, the blacklist and, when the whitelist is not empty, what is not on it.
	 */
	static void takeSnapshot() {
		DisplayMetrics display = context.getResources().getDisplayMetrics();
		width = display.widthPixels;
		height = display.heightPixels;
		ResolveInfo home = pkgMgr.resolveActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
				PackageManager.MATCH_DEFAULT_ONLY);
		currentHomePackage = home == null ? "" : home.activityInfo.packageName;

		int maxTasks = pro ? Integer.parseInt(prefs.getString("maxTasks", "5")) : 5;
		Set<String> blacklist = prefs.getStringSet("blacklist", Collections.<String>emptySet());
		Set<String> whitelist = prefs.getStringSet("whitelist", Collections.<String>emptySet());
		List<RunningTaskInfo> running = actMgr.getRunningTasks(Integer.MAX_VALUE);
		foreground = running.isEmpty() ? null : running.get(0);
		taskList = new ArrayList<RunningTaskInfo>();
		for (RunningTaskInfo task : running) {
			String pkg = task.topActivity.getPackageName();
			if (taskList.size() == maxTasks)
				break;
			if (!pkg.equals(currentHomePackage) && !blacklist.contains(pkg)
					&& (whitelist.isEmpty() || whitelist.contains(pkg)))
				taskList.add(task);
		}
		isIndex0Foreground = !taskList.isEmpty() && taskList.get(0) == foreground;
	}

	/** Clears every setting and closes the swipe detector. */
	static void clearData(Context c) {
		prefs.edit().clear().commit();
		StandOutWindow.closeAll(c, SwipeDetector.class);
	}

	static void toast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}

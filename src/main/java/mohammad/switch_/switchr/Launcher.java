package mohammad.switch_.switchr;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Intent;
import android.os.Bundle;

/**
 * Switches for the switchers: starts the home intent i, or brings task r to the front. Each is
 * cleared once used.
 */
public class Launcher extends Activity {
	static RunningTaskInfo r;
	static Intent i;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (i != null) {
			startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			i = null;
		} else if (r != null) {
			((ActivityManager) getSystemService(ACTIVITY_SERVICE)).moveTaskToFront(r.id, 0);
			r = null;
		}
		finish();
	}
}

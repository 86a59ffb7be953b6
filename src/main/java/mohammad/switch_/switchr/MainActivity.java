package mohammad.switch_.switchr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import wei.mark.standout.StandOutWindow;

/** The launcher entry: fills Cache, shows the swipe detector when enabled and opens the settings. */
public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cache.init(this);
		if (Cache.prefs.getBoolean("enable", true))
			StandOutWindow.show(this, SwipeDetector.class, 0);
		startActivity(new Intent(this, SettingsActivity.class));
		finish();
	}
}

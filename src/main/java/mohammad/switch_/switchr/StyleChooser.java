/*
 * Shows the style layout; either button stores its style and marks the choice as made, then
 * returns to the settings screen and clears the activities above an existing one.
 */
package mohammad.switch_.switchr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/** First-run wizard and style setting: Flow (style 0) or Slide (style 1). */
public class StyleChooser extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.style_chooser);
	}

	public void flow(View v) {
		pick(0);
	}

	public void slide(View v) {
		pick(1);
	}

	private void pick(int style) {
		Cache.prefs.edit().putInt("style", style).putBoolean("stylePicked", true).commit();
		startActivity(new Intent(this, SettingsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
	}
}

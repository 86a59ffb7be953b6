/*
 * Edits an int with a SeekBar whose range is 0 to the android:max attribute, or 0 to 100 when that
 * attribute is absent. The dialog opens at the current value, and only a positive close that the
 * change listener accepts stores the new progress.
 */
package mohammad.switch_.switchr;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/** A preference whose dialog holds a SeekBar from 0 to android:max; it stores an int. */
@SuppressWarnings("deprecation")
public class SeekBarPreference extends DialogPreference {
	private final int max;
	private int value;
	private SeekBar seekBar;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, 0);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// On restore it reads the persisted int, falling back to the field's current value (0
		// before any set); otherwise it uses the XML default that onGetDefaultValue parsed.
		value = restorePersistedValue ? getPersistedInt(value) : (Integer) defaultValue;
	}

	@Override
	protected View onCreateDialogView() {
		seekBar = new SeekBar(getContext());
		seekBar.setMax(max);
		seekBar.setProgress(value);
		return seekBar;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		int progress = seekBar.getProgress();
		if (positiveResult && callChangeListener(progress)) {
			value = progress;
			persistInt(progress);
		}
	}
}

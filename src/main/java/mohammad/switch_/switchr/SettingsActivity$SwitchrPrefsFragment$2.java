package mohammad.switch_.switchr;

import android.content.Intent;
import android.preference.Preference;

class SettingsActivity$SwitchrPrefsFragment$2 implements Preference.OnPreferenceClickListener
{
 final SettingsActivity.SwitchrPrefsFragment fragment;

 SettingsActivity$SwitchrPrefsFragment$2(SettingsActivity.SwitchrPrefsFragment fragment)
 {
  this.fragment = fragment;
 }

 @Override
 public boolean onPreferenceClick(Preference preference)
 {
  Intent i = new Intent(SettingsActivity.context, StyleChooser.class);
  fragment.startActivity(i);
  // The fade must be set right after startActivity to take effect. Finishing the activity means
  // Back won't return to settings.
  SettingsActivity.settingsActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  SettingsActivity.settingsActivity.finish();
  return true;
 }

}

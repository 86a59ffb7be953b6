package mohammad.switch_.switchr;

import android.preference.Preference;
import android.widget.Toast;

class SettingsActivity$SwitchrPrefsFragment$3 implements Preference.OnPreferenceChangeListener
{
 final SettingsActivity.SwitchrPrefsFragment fragment;

 SettingsActivity$SwitchrPrefsFragment$3(SettingsActivity.SwitchrPrefsFragment fragment)
 {
  this.fragment = fragment;
 }

 @Override
 public boolean onPreferenceChange(Preference preference, Object objValue)
 {
  String value = (String)objValue;
  // Returning false for text that is not a number, or for values below 2, leaves the stored
  // value unchanged.
  if(!value.matches("\\d{1,9}") || Integer.parseInt(value) < 2)
  {
   Toast.makeText(SettingsActivity.context, "必须至少显示 2 个任务", Toast.LENGTH_SHORT).show();
   return false;
  }
  return true;
 }

}

package mohammad.switch_.switchr;

import android.app.AlertDialog;
import android.preference.Preference;
import android.widget.Toast;

class SettingsActivity$SwitchrPrefsFragment$1 implements Preference.OnPreferenceChangeListener
{
 final SettingsActivity.SwitchrPrefsFragment fragment;

 SettingsActivity$SwitchrPrefsFragment$1(SettingsActivity.SwitchrPrefsFragment fragment)
 {
  this.fragment = fragment;
 }

 @Override
 public boolean onPreferenceChange(Preference preference, Object objValue)
 {
  boolean value = (Boolean)objValue;
  // Only turning the option on warns. When "fast" is true, which is also the default, a toast is
  // shown; otherwise a dialog.
  if(value)
  {
   if(Cache.prefs.getBoolean("fast", true))
   {
    Toast.makeText(SettingsActivity.context, "此功能可能无法准确工作。", Toast.LENGTH_SHORT).show();
   }
   else
   {
    new AlertDialog.Builder(SettingsActivity.context)
     .setTitle("警告")
     .setMessage("Switchr 发现您的设备不是最新的。此功能的使用可能无法准确工作。")
     .setPositiveButton("仍要尝试", new SettingsActivity$SwitchrPrefsFragment$1$1(this))
     .show();
   }
  }
  // Returns true in every branch, so the new value is always saved.
  return true;
 }

}

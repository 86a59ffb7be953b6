package mohammad.switch_.switchr;

import android.app.AlertDialog;
import android.preference.Preference;

class SettingsActivity$SupportPrefsFragment$6 implements Preference.OnPreferenceClickListener
{
 final SettingsActivity.SupportPrefsFragment fragment;

 SettingsActivity$SupportPrefsFragment$6(SettingsActivity.SupportPrefsFragment fragment)
 {
  this.fragment = fragment;
 }

 @Override
 public boolean onPreferenceClick(Preference preference)
 {
  // Shows a fixed notice about hiding notifications. Returning true reports the click as handled,
  // so the preference does no default click processing.
  new AlertDialog.Builder(SettingsActivity.context)
   .setTitle("通知清除")
   .setMessage("Android 4.1 到 4.2.2 上，通知可通过应用信息来隐藏。但是，Android 4.3 的前台通知无法再被隐藏，除非拥有 ROOT 权限。")
   .setPositiveButton("我知道了", new SettingsActivity$SupportPrefsFragment$6$1(this))
   .show();
  return true;
 }

}

package mohammad.switch_.switchr;

import android.app.AlertDialog;
import android.preference.Preference;

class SettingsActivity$SupportPrefsFragment$7 implements Preference.OnPreferenceClickListener
{
 final SettingsActivity.SupportPrefsFragment fragment;

 SettingsActivity$SupportPrefsFragment$7(SettingsActivity.SupportPrefsFragment fragment)
 {
  this.fragment = fragment;
 }

 @Override
 public boolean onPreferenceClick(Preference preference)
 {
  new AlertDialog.Builder(SettingsActivity.context)
   .setTitle("关闭应用")
   .setMessage(
    "有时，向" 
    + (
     (Cache.prefs.getInt("style", 0) == 0) 
     ? "下" 
     : "右"
     ) 
    + "滑动关闭应用功能可能无法准确地将其关闭，因为 Switchr 没有权限这样做。如果您是 ROOT 用户，这就不是问题了，因为 Switchr 将会使用 ROOT 权限来强行停止应用。"
    )
   .setPositiveButton("我知道了", new SettingsActivity$SupportPrefsFragment$7$1(this))
   .show();
  return true;
 }

}

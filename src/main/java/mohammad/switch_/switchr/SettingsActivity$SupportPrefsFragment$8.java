package mohammad.switch_.switchr;

import android.app.AlertDialog;
import android.preference.Preference;

class SettingsActivity$SupportPrefsFragment$8 implements Preference.OnPreferenceClickListener
{
 final SettingsActivity.SupportPrefsFragment fragment;

 SettingsActivity$SupportPrefsFragment$8(SettingsActivity.SupportPrefsFragment fragment)
 {
  this.fragment = fragment;
 }

 @Override
 public boolean onPreferenceClick(Preference preference)
 {
  // The message is fixed and reads no preferences. Returning true reports the click as handled, so
  // no default click processing follows.
  new AlertDialog.Builder(SettingsActivity.context)
   .setTitle("启动缓慢/延迟")
   .setMessage(
    "从主屏幕上使用 Switchr 或不超过一次地尝试切换其他应用可能需要一些时间。这是启动器自身的原因。\n\n请尝试先在主屏幕上滚动几次后再切换，或从其他应用中切换。"
    )
   .setPositiveButton("我知道了", new SettingsActivity$SupportPrefsFragment$8$1(this))
   .show();
  return true;
 }

}

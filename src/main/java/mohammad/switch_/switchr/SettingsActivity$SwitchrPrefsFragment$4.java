package mohammad.switch_.switchr;

import android.app.AlertDialog;
import android.preference.Preference;

class SettingsActivity$SwitchrPrefsFragment$4 implements Preference.OnPreferenceClickListener
{
 final SettingsActivity.SwitchrPrefsFragment fragment;

 SettingsActivity$SwitchrPrefsFragment$4(SettingsActivity.SwitchrPrefsFragment fragment)
 {
  this.fragment = fragment;
 }

 @Override
 public boolean onPreferenceClick(Preference preference)
 {
  // setCancelable(false) stops Back and outside taps from closing the dialog, so only "继续"
  // dismisses it.
  new AlertDialog.Builder(SettingsActivity.context)
   .setTitle("CoverFlow 效果")
   .setMessage("CoverFlow 效果非常棒！您可自定义 CoverFlow 动画从各个图标大小到旋转的参数。\n\n购买 Switchr 专业版以解锁此功能！")
   .setPositiveButton("继续", new SettingsActivity$SwitchrPrefsFragment$4$1(this))
   .setCancelable(false)
   .show();
  return true;
 }

}

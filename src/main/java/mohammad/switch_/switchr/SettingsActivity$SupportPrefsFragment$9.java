package mohammad.switch_.switchr;

import android.app.AlertDialog;
import android.preference.Preference;

class SettingsActivity$SupportPrefsFragment$9 implements Preference.OnPreferenceClickListener
{
 final SettingsActivity.SupportPrefsFragment fragment;

 SettingsActivity$SupportPrefsFragment$9(SettingsActivity.SupportPrefsFragment fragment)
 {
  this.fragment = fragment;
 }

 @Override
 public boolean onPreferenceClick(Preference preference)
 {
  // Shows a fixed notice about memory use and reads no preferences. Returning true reports the
  // click as handled, so no default processing follows.
  new AlertDialog.Builder(SettingsActivity.context)
   .setTitle("RAM 使用情况")
   .setMessage("如果您发现 Switchr 占用了很大的 RAM (50MB+)，则可能是有大量运行在后台的应用导致 Switchr 需要加载所有图标并将其保留在缓存中。在超过 2GB RAM 的高端设备上，此功能的实现不会有问题，没有什么好担心的。")
   .setPositiveButton("我知道了", new SettingsActivity$SupportPrefsFragment$9$1(this))
   .show();
  return true;
 }

}

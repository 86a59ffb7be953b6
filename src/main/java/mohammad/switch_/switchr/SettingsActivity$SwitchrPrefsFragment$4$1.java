package mohammad.switch_.switchr;

import android.content.DialogInterface;

class SettingsActivity$SwitchrPrefsFragment$4$1 implements DialogInterface.OnClickListener
{
 final SettingsActivity$SwitchrPrefsFragment$4 listener;

 SettingsActivity$SwitchrPrefsFragment$4$1(SettingsActivity$SwitchrPrefsFragment$4 listener)
 {
  this.listener = listener;
 }

 @Override
 public void onClick(DialogInterface dialog, int value)
 {
  // Reached only through the positive button. It passes the activity held in the static
  // settingsActivity field.
  SettingsActivity.openSwitchrPro(SettingsActivity.settingsActivity);
 }

}

package mohammad.switch_.switchr;

import android.content.DialogInterface;

class SettingsActivity$SupportPrefsFragment$9$1 implements DialogInterface.OnClickListener
{
 final SettingsActivity$SupportPrefsFragment$9 listener;

 SettingsActivity$SupportPrefsFragment$9$1(SettingsActivity$SupportPrefsFragment$9 listener)
 {
  this.listener = listener;
 }

 @Override
 public void onClick(DialogInterface dialog, int value)
 {
 }

}

package mohammad.switch_.switchr;

import android.content.DialogInterface;

class SettingsActivity$SupportPrefsFragment$7$1 implements DialogInterface.OnClickListener
{
 final SettingsActivity$SupportPrefsFragment$7 listener;

 SettingsActivity$SupportPrefsFragment$7$1(SettingsActivity$SupportPrefsFragment$7 listener)
 {
  this.listener = listener;
 }

 @Override
 public void onClick(DialogInterface dialog, int value)
 {
 }

}

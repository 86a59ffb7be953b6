package mohammad.switch_.switchr;

import android.content.DialogInterface;

class SettingsActivity$SupportPrefsFragment$6$1 implements DialogInterface.OnClickListener
{
 final SettingsActivity$SupportPrefsFragment$6 listener;

 SettingsActivity$SupportPrefsFragment$6$1(SettingsActivity$SupportPrefsFragment$6 listener)
 {
  this.listener = listener;
 }

 @Override
 public void onClick(DialogInterface dialog, int value)
 {
 }

}

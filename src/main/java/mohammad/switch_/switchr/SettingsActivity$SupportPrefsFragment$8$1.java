package mohammad.switch_.switchr;

import android.content.DialogInterface;

class SettingsActivity$SupportPrefsFragment$8$1 implements DialogInterface.OnClickListener
{
 final SettingsActivity$SupportPrefsFragment$8 listener;

 SettingsActivity$SupportPrefsFragment$8$1(SettingsActivity$SupportPrefsFragment$8 listener)
 {
  this.listener = listener;
 }

 @Override
 public void onClick(DialogInterface dialog, int value)
 {
 }

}

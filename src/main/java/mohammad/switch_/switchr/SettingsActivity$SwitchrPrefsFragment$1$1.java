package mohammad.switch_.switchr;

import android.content.DialogInterface;

class SettingsActivity$SwitchrPrefsFragment$1$1 implements DialogInterface.OnClickListener
{
 final SettingsActivity$SwitchrPrefsFragment$1 listener;

 SettingsActivity$SwitchrPrefsFragment$1$1(SettingsActivity$SwitchrPrefsFragment$1 listener)
 {
  this.listener = listener;
 }
 
 @Override
 public void onClick(DialogInterface dialog, int value)
 {}
 
}

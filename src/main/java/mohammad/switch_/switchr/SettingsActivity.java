/*
 * Drives the app's settings screen. On Android 4.0 (API 14) and later it builds a three-page
 * ViewPager of preference fragments. For non-Pro users it also shows a changing ad strip and an
 * upgrade prompt every sixth launch. First-time users are routed to the style chooser or to tips.
 * The nested fragments are static, so their listeners reach the activity through the static
 * settingsActivity and context fields and read Cache flags. They control the floating
 * SwipeDetector window by sending it numbered request codes through StandOutWindow.sendData. Those
 * static fields are only assigned on the API 14+ path of onCreate, so every callback that uses
 * them depends on onCreate having taken that path first.
 */
package mohammad.switch_.switchr;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.view.ViewPager.PageTransformer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;

import java.io.File;

import wei.mark.standout.StandOutWindow;

public class SettingsActivity extends FragmentActivity {
    /**
     * Most recently created instance. Static helpers and nested listeners use it when they need an
     * Activity to start intents or finish. It is set on the API 14+ path of onCreate and never
     * cleared.
     */
    static SettingsActivity settingsActivity;
	/**
	 * Holds the same instance as settingsActivity, typed as Context. The static fragments use it
	 * for dialogs, toasts and StandOutWindow calls.
	 */
	static Context context;
	SectionsPagerAdapter sectionsPagerAdapter;
	ViewPager viewPager;
	/**
	 * Public flag that is true from onCreate (API 14+ path) until onDestroy.
	 */
	public static boolean running;
	ServiceConnection mServiceConn;
	IInAppBillingService mService;
	/**
	 * Makes two independent decisions. First, API 14+ builds the pager UI, while older devices
	 * that have finished setup are handed to CompatSettingsActivity. Second, a user without a
	 * picked style is sent to StyleChooser; otherwise the tips screen opens once. On an old device
	 * that has not finished setup, only the second decision acts.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Cache.apiLevel is compared with API 14, because the ViewPager pages are platform
		// PreferenceFragments and the 3D page rotation relies on View.setRotationY.
		if (Cache.apiLevel >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Prepare layout and begin initialization
			setContentView(R.layout.activity_settings);
			// Called before any of the Cache.pro checks below, which decide the ad strip and the
			// upgrade prompt.
			Cache.checkPro();
			running = true;
			context = this;
			settingsActivity = this;
			// The platform FragmentManager is passed because the v13 FragmentPagerAdapter pages
			// are android.app.Fragment instances, not support fragments.
			sectionsPagerAdapter = new SectionsPagerAdapter(getFragmentManager());
			viewPager = (ViewPager) findViewById(R.id.pager);
			viewPager.setAdapter(sectionsPagerAdapter);
			viewPager.setPageTransformer(false, new PageTransformer() {
				@Override
				public void transformPage(View page, float position) {
					// Tilts each page 30 degrees per page-width of offset. For example, position
					// 0.5 gives -15 and position -1 gives 30. Past one page away the rotation is
					// reset to 0: position 1.2 would give -36, whose magnitude exceeds 30, so the
					// page is drawn flat.
					float rotation = position * -30;
					if (Math.abs(rotation) > 30)
						rotation = 0;

					page.setRotationY(rotation);
				}
			});
			// Pro users get no ad strip. Everyone else gets an ad image that follows the selected
			// page and opens the Pro listing when touched.
			if (Cache.pro)
				findViewById(R.id.adView).setVisibility(View.GONE);
			else {
				final ImageView adIV = (ImageView) findViewById(R.id.adIV);
				viewPager.setOnPageChangeListener(new OnPageChangeListener() {

					@Override public void onPageScrollStateChanged(int arg0) {}
					@Override public void onPageScrolled(int arg0, float arg1, int arg2) {}
					// Selected page 0, 1 or 2 picks ad1, ad2 or ad3. Any other index leaves the
					// current image in place.
					@Override public void onPageSelected(int arg0) {
						switch(arg0) {
							case 0:
								adIV.setImageResource(R.drawable.ad1);
								break;
							case 1:
								adIV.setImageResource(R.drawable.ad2);
								break;
							case 2:
								adIV.setImageResource(R.drawable.ad3);
								break;
						}
					}
				  
				}); 
				// The touch listener opens the store listing as soon as a touch event arrives. It
				// returns false, so the event is not consumed.
				findViewById(R.id.adView).setOnTouchListener(new View.OnTouchListener() {
					       
			        @Override        
			        public boolean onTouch(View v, MotionEvent event) {
			        	openSwitchrPro(SettingsActivity.this);
						return false;
			        }
			    });
			}
			// The counter only advances on the API 14+ path, so the compat route never shows the
			// upgrade prompt.
			checkOpens();
		} else {
			// Open compat settings if Android version < ICS
			if (Cache.prefs.getBoolean("stylePicked", false)) {
				// Setup is done on an old device, so this screen hands off to the compat settings
				// and closes itself.
				startActivity(new Intent(this, CompatSettingsActivity.class));
				finish();
			}
		}
		
		// Start initialization wizard if not finished before
		if (!Cache.prefs.getBoolean("stylePicked", false)) {
			// Setup has not been finished, so the style wizard starts and this activity finishes.
			// This also happens on API 14+ right after the pager UI was built above.
			startActivity(new Intent(this, StyleChooser.class));
			finish();
		} else {
			// Open tips for first time user
			if (!Cache.prefs.getBoolean("tips_V1", false)) {
				// The static flag is set before the launch so TutorialActivity opens in tips mode.
				// tips_V1 is then committed so this branch does not run again while that
				// preference stays true.
				TutorialActivity.showTips = true;
				startActivity(new Intent(this, TutorialActivity.class));
				Cache.prefs.edit().putBoolean("tips_V1", true).commit();
			}
		}

	}
	
	/**
	 * Opens the Pro edition's store listing with an ACTION_VIEW intent. The given context must be
	 * able to start activities.
	 */
	static void openSwitchrPro(Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=mohammad.switch.switchr.pro")));
	}
	
	// Count app opens and suggest Pro every sixth time
	private void checkOpens() {
		// The count is pre-incremented and committed before the test. A stored 5 becomes 6, and 6
		// % 6 == 0 shows the dialog, so the 6th, 12th, 18th and later launches prompt. A fresh
		// install starts from the default 0, giving 1 on the first launch.
		int opens = Cache.prefs.getInt("opens", 0);
		Cache.prefs.edit().putInt("opens", ++opens).commit();
		
		if (opens % 6 == 0 && !Cache.pro) {
			// The dialog has a single button that opens the Pro listing. Dismissing it any other
			// way does nothing more.
			new AlertDialog.Builder(context)
			.setTitle("Switchr 专业版")
			.setMessage("喜欢使用 Switchr 吗？\n升级到 Switchr 专业版以解锁所有功能！")
			.setPositiveButton("继续", new Dialog.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int which) {
					openSwitchrPro(SettingsActivity.this);
				}})
			.show();
		}
	}
	
	// Disable Pro exclusive preferences
	private static void disableProPrefs(PreferenceFragment frag, String prefs) {
		// prefs is a comma-separated key list; for example "side,vibrate" disables two entries.
		// Pro users skip the loop entirely. Each key must exist in the fragment's loaded XML,
		// because findPreference's result is used without a null check.
		if (!Cache.pro) {
			for (String pref : prefs.split(","))
				frag.findPreference(pref).setEnabled(false);
		}
	}
	
	/**
	 * Sends request code 2 to SwipeDetector window id 0 with an empty Bundle, naming SwipeDetector
	 * id 0 as the sender. Like the next two helpers, it uses the static context, so it must not
	 * run before onCreate has set it.
	 */
	public static void showSwipeDetector() {
		StandOutWindow.sendData(context, SwipeDetector.class, 0, 2, new Bundle(), SwipeDetector.class, 0);
	}
	/**
	 * Same call shape as showSwipeDetector, but with request code 1.
	 */
	public static void refreshSwipeDetector() {
		StandOutWindow.sendData(context, SwipeDetector.class, 0, 1, new Bundle(), SwipeDetector.class, 0);
	}
	/**
	 * Same call shape, with request code 6.
	 */
	public static void hideNotif() {
		StandOutWindow.sendData(context, SwipeDetector.class, 0, 6, new Bundle(), SwipeDetector.class, 0);
	}
	
	public void onResume() {
		super.onResume();
		// Resent on every resume, including the first one after onCreate.
		showSwipeDetector();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Code 5 goes to the detector only while the "enable" preference is on; it defaults to
		// true when unset. The side listener below sends the same code before showSwipeDetector.
		if (Cache.prefs.getBoolean("enable", true)) {
			StandOutWindow.sendData(context, SwipeDetector.class, 0, 5, new Bundle(), SwipeDetector.class, 0);
		}
	}
	
	public void onDestroy() {
		super.onDestroy();
		// Cleared here so the public flag reads false once the activity is gone.
		running = false;
	}
	
	/**
	 * Reports root when an su binary exists as a regular file at either of two system paths. It
	 * does not try to run it.
	 */
	public static final boolean isDeviceRooted() {
        return new File("/system/bin/su").isFile() || new File("/system/xbin/su").isFile();
    }
	@SuppressLint("InlinedApi")
	public static void showInstalledAppDetails(String packageName) {
	    Intent intent = new Intent();
	    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS); 
	    Uri uri = Uri.fromParts("package", packageName, null);
	    intent.setData(uri);
	    settingsActivity.startActivity(intent);
	}
	
	/**
	 * First pager page. Listeners are attached before disableProPrefs greys out side, vibrate,
	 * blacklist and whitelist for free users. Disabled entries keep their listeners but cannot be
	 * clicked.
	 */
	public static class GeneralPrefsFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preferences_general);
			setPrefs();
			SettingsActivity.disableProPrefs(this, "side,vibrate,blacklist,whitelist");
		}
		
		public void setPrefs() {
			
			// Enable or disable detector
			findPreference("enable").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// Returning true accepts the new checkbox value. Turning it on shows window 0
					// and then sends the show code. Turning it off closes every SwipeDetector
					// window.
					boolean isChecked = (boolean) newValue;
					if (isChecked) {
						StandOutWindow.show(context, SwipeDetector.class, 0);
						SettingsActivity.showSwipeDetector();
					} else {
						StandOutWindow.closeAll(context, SwipeDetector.class);
					}
					return true;
				}});
			
			// Check notification
			findPreference("notification").setEnabled(Cache.apiLevel >= Build.VERSION_CODES.JELLY_BEAN);
			// The entry is enabled only on API 16+. The click branches test root first, then API
			// 18+, then API 16+, so a rooted device always gets the root dialog whatever its
			// level.
			findPreference("notification").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					if (SettingsActivity.isDeviceRooted()) {
						new AlertDialog.Builder(context)
						.setTitle("通知")
						.setMessage("Switchr 必须使用前台通知来让服务保持活动。\n\n要使用 ROOT 权限来清除前台通知吗？")
						.setPositiveButton("是", new Dialog.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) {
								// The "root" flag is committed before hideNotif sends code 6, so
								// it is already stored when the detector receives that code.
								// Choosing "no" stores false and sends nothing.
								Cache.prefs.edit().putBoolean("root", true).commit();
								SettingsActivity.hideNotif();
							}})
						.setNegativeButton("否", new Dialog.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) {
								Cache.prefs.edit().putBoolean("root", false).commit();
							}})
						.show();
						
					} else if (Cache.apiLevel >= Build.VERSION_CODES.JELLY_BEAN_MR2){
						new AlertDialog.Builder(context)
						.setTitle("通知")
						.setMessage("前台通知有助于阻止 Android 在低内存条件下终止 Switchr。" +
								"\n\n很不幸，Android 4.3 上，前台通知由于 Google 的安全性功能而无法再被隐藏。" +
								"\n\n但是，通知可在已 ROOT 的设备上隐藏。")
						.setPositiveButton("确定", new Dialog.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) {}})
						.show();
					} else if (Cache.apiLevel >= Build.VERSION_CODES.JELLY_BEAN) { 
						new AlertDialog.Builder(context)
						.setTitle("通知")
						.setMessage("通知可阻止 Android 在低内存条件下终止 Switchr。\n\n" +
								"Android 4.1+ 设备上，可通过应用信息来将其停用。")
						.setPositiveButton("继续", new Dialog.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) {
								// Opens App info for the package name given here.
								showInstalledAppDetails("mohammad.switch.switchr");
							}})
						.show();
					}
					return true;
				}});
			
			// Gesture margins
			findPreference("margins").setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					// SwipeDetector.fullyShown picks the request code: 4 when it is set, 3 when it
					// is not.
					if (SwipeDetector.fullyShown)	
						StandOutWindow.sendData(context, SwipeDetector.class, 0, 4, new Bundle(), SwipeDetector.class, 0);
					else
						StandOutWindow.sendData(context, SwipeDetector.class, 0, 3, new Bundle(), SwipeDetector.class, 0);
					return true;
				}});
			
			// Update gesture sensitivity
			findPreference("sensitivity").setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// Change listeners run before the new value is stored. Accepting with true is
					// what saves it, and the refresh code is sent from inside this callback.
					refreshSwipeDetector();
					return true;
				}});
			
			// Update gesture side
			findPreference("side").setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// Code 5 is sent first and the show code second, so the detector gets both
					// requests in that order after a side change.
					StandOutWindow.sendData(context, SwipeDetector.class, 0, 5, new Bundle(), SwipeDetector.class, 0);
					showSwipeDetector();
					return true;
				}});
			
			// (Pro) Blacklist
			findPreference("blacklist").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					// BWActivity.bwlist is a static field assigned before the launch. This entry
					// sets it to "blacklist" and the next one to "whitelist", so the same activity
					// opens for either list.
					BWActivity.bwlist = "blacklist";
					startActivity(new Intent(context, BWActivity.class));
					return true;
				}});
			
			// (Pro) Whitelist
			findPreference("whitelist").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					BWActivity.bwlist = "whitelist";
					startActivity(new Intent(context, BWActivity.class));
					return true;
				}});
		}
	}

	/**
	 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
	 * one of the sections/tabs/pages.
	 */
	public static class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@SuppressWarnings("deprecation")
		@Override
		public Fragment getItem(int position) {
			PreferenceFragment fragment;

			switch (position) {
			case 0:
				fragment = new GeneralPrefsFragment();
				break;
			case 1:
				fragment = new SwitchrPrefsFragment();
				break;			
			case 2:
				fragment = new SupportPrefsFragment();
				break;
			default:
				fragment = new GeneralPrefsFragment();
			}

			return fragment;
		}

		@Override
		public int getCount() {
			// This page count must agree with the cases in getItem and getPageTitle.
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
			case 0:
				return "常规";
			case 1:
				return "Switchr";
			case 2:
				return "支持";
			}
			// Positions outside 0 to 2 have no title.
			return null;
		}
	}
	
	/**
	 * Third-level settings page whose XML depends on the stored style: 0 selects the flow layout,
	 * anything else the slide layout. It also passes the matching Pro key list to disableProPrefs.
	 * setPrefs looks up "live", "style" and "maxTasks" in both cases, so both layouts must define
	 * those keys.
	 */
	public static class SwitchrPrefsFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(Cache.prefs.getInt("style", 0) == 0 ? R.xml.preferences_switchr_flow : R.xml.preferences_switchr_slide);
			setPrefs();
			SettingsActivity.disableProPrefs(this, Cache.prefs.getInt("style", 0) == 0 ? 
					"live,maxTasks,gestureCat,opacity,iconSize,maxAngle,maxFade,maxZoom,spacing" : 
					"maxTasks,gestureCat,funcCat,opacity_slide,flat");
		}
		
		public void setPrefs() {
			// (Switchr) Restart Slider/Flow
			findPreference("live").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// Sets the switcher-changed flag, closes the windows of both styles, and then
					// reopens only the one matching the stored style. As a result, a single
					// switcher is left shown after this call.
					Cache.switcherChanged = true;
					StandOutWindow.closeAll(context, SwitchrFlow.class);
					StandOutWindow.closeAll(context, SwitchrSlide.class);
					if (Cache.prefs.getInt("style", 0) == 0) StandOutWindow.show(context, SwitchrFlow.class, 0);
					else StandOutWindow.show(context, SwitchrSlide.class, 0);
					return true;
				}});
			
			// Style Chooser
			findPreference("style").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					startActivity(new Intent(context, StyleChooser.class));
					return true;
				}});
			
			// Refresh when the task limit changes
			findPreference("maxTasks").setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// Cache.refresh is set before validation, whatever the outcome. The pattern
					// accepts one to nine digits: "12" passes, while "" and "1234567890" fail. An
					// accepted value therefore always fits in an int.
					Cache.refresh = true;
					return ((String) newValue).matches("\\d{1,9}");
				}});
			
			// The "cfx" entry gets a listener only for the flow style without Pro.
			if (Cache.prefs.getInt("style", 0) == 0 && !Cache.pro) {
				// Open CardfX
				findPreference("cfx").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// Tries the plugin's store page first. If starting that intent throws, for
						// example because nothing handles the link, it falls back to the direct
						// download link.
						try {
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
									"https://play.google.com/store/apps/details?id=mohammad.switch.cardfx_plugin")));
						} catch (Exception e) {
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
									"https://downloads.switchr.example/CardfX/releases/download/v1/CardfX_V1.apk")));
						}
						return true;
					}});
			}
			// Free users see a summary that replaces whatever the XML defines for maxTasks.
			if (!Cache.pro)
				findPreference("maxTasks").setSummary("已限制为 5 个任务。升级到专业版以解锁更多选项！");
		}

		static class LiveListener implements Preference.OnPreferenceChangeListener
		{
			final SettingsActivity.SwitchrPrefsFragment fragment;

			LiveListener(SettingsActivity.SwitchrPrefsFragment fragment)
			{
				this.fragment = fragment;
			}

			@Override
			public boolean onPreferenceChange(Preference preference, Object objValue)
			{
				boolean value = (Boolean)objValue;
				if(value)
				{
					if(Cache.prefs.getBoolean("fast", true))
					{
						Toast.makeText(SettingsActivity.context, "此功能可能无法准确工作。", Toast.LENGTH_SHORT).show();
					}
					else
					{
						new AlertDialog.Builder(SettingsActivity.context)
							.setTitle("警告")
							.setMessage("Switchr 发现您的设备不是最新的。此功能的使用可能无法准确工作。")
							.setPositiveButton("仍要尝试", new TryAnywayListener(this))
							.show();
					}
				}
				return true;
			}

			static class TryAnywayListener implements DialogInterface.OnClickListener
			{
				final LiveListener listener;

				TryAnywayListener(LiveListener listener)
				{
					this.listener = listener;
				}

				@Override
				public void onClick(DialogInterface dialog, int value)
				{}

			}
		}

		static class StyleListener implements Preference.OnPreferenceClickListener
		{
			final SettingsActivity.SwitchrPrefsFragment fragment;

			StyleListener(SettingsActivity.SwitchrPrefsFragment fragment)
			{
				this.fragment = fragment;
			}

			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				Intent i = new Intent(SettingsActivity.context, StyleChooser.class);
				fragment.startActivity(i);
				SettingsActivity.settingsActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				SettingsActivity.settingsActivity.finish();
				return true;
			}

		}

		static class MaxTasksListener implements Preference.OnPreferenceChangeListener
		{
			final SettingsActivity.SwitchrPrefsFragment fragment;

			MaxTasksListener(SettingsActivity.SwitchrPrefsFragment fragment)
			{
				this.fragment = fragment;
			}

			@Override
			public boolean onPreferenceChange(Preference preference, Object objValue)
			{
				String value = (String)objValue;
				// Returning false for text that is not a number, or for values below 2, leaves the stored
				// value unchanged.
				if(!value.matches("\\d{1,9}") || Integer.parseInt(value) < 2)
				{
					Toast.makeText(SettingsActivity.context, "必须至少显示 2 个任务", Toast.LENGTH_SHORT).show();
					return false;
				}
				return true;
			}

		}

		static class CfxListener implements Preference.OnPreferenceClickListener
		{
			final SettingsActivity.SwitchrPrefsFragment fragment;

			CfxListener(SettingsActivity.SwitchrPrefsFragment fragment)
			{
				this.fragment = fragment;
			}

			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				new AlertDialog.Builder(SettingsActivity.context)
					.setTitle("CoverFlow 效果")
					.setMessage("CoverFlow 效果非常棒！您可自定义 CoverFlow 动画从各个图标大小到旋转的参数。\n\n购买 Switchr 专业版以解锁此功能！")
					.setPositiveButton("继续", new ContinueListener(this))
					.setCancelable(false)
					.show();
				return true;
			}

			static class ContinueListener implements DialogInterface.OnClickListener
			{
				final CfxListener listener;

				ContinueListener(CfxListener listener)
				{
					this.listener = listener;
				}

				@Override
				public void onClick(DialogInterface dialog, int value)
				{
					SettingsActivity.openSwitchrPro(SettingsActivity.settingsActivity);
				}

			}
		}
	}
	
	/**
	 * Last pager page. It has no Pro gating. setPrefs attaches the tips entry, then the
	 * troubleshooting entries, then the contact entries.
	 */
	public static class SupportPrefsFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preferences_support);
			setPrefs();
		}
		
		public void setPrefs() {
			// Open tips
			findPreference("tips").setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					// Sets the same static flag as the first-launch path, so the tutorial opens in
					// tips mode from here too.
					TutorialActivity.showTips = true;
					startActivity(new Intent(context, TutorialActivity.class));
					return true;
				}});
			// Both helpers look up keys unconditionally, so preferences_support must define every
			// key they use.
			supportStuff();developerStuff();
		}
		private void supportStuff() {
			// Recovery link
			findPreference("run_rec").setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					// Each troubleshooting entry opens one anchor of the same help document with
					// ACTION_VIEW, started from the fragment.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
							"https://docs.switchr.example/Investigating%20Problems.md#recovery")));
					return true;
				}});
					
			// Swipe detection
			findPreference("swipe_detection").setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
							"https://docs.switchr.example/Investigating%20Problems.md#swipe-detector")));
					return true;
				}});
			
			// Keyboard unresponsiveness
			findPreference("keyboard_unresp").setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
							"https://docs.switchr.example/Investigating%20Problems.md#keyboard-unresponsive")));
					return true;
				}});
			
			// Screen unresponsiveness
			findPreference("screen_unresp").setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
							"https://docs.switchr.example/Investigating%20Problems.md#screen-unresponsive")));
					return true;
				}});
			
			// Notification removal
			findPreference("notif_remov").setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
							"https://docs.switchr.example/Investigating%20Problems.md#removing-the-persistent-notification")));
					return true;
				}});
			
			// Killing tasks
			findPreference("killing_apps").setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
							"https://docs.switchr.example/Investigating%20Problems.md#killing-apps")));
					return true;
				}});
			
			// Switching trouble
			findPreference("homescreen").setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
							"https://docs.switchr.example/Investigating%20Problems.md#switching-trouble")));
					return true;
				}});
			
			// RAM usage
			findPreference("ram_usage").setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
							"https://docs.switchr.example/Investigating%20Problems.md#ram-usage-reporting")));
					return true;
				}});
			
			// MIUI
			findPreference("miui").setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
							"https://docs.switchr.example/Investigating%20Problems.md#miui")));
					return true;
				}});
			
			// Tutorial
			findPreference("tutorial").setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
							"https://docs.switchr.example/Investigating%20Problems.md#tutorial-didnt-run")));
					return true;
				}});
			
			// Clear data
			findPreference("clear_data").setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					// Asks for confirmation first. The "no" button has a null listener, which only
					// dismisses the dialog.
					new AlertDialog.Builder(context)
					.setTitle("清除数据")
					.setMessage("此操作将永久清除所有 Switchr 设置，不可撤销，确定吗？")
					.setPositiveButton("是", new Dialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Data is cleared through Cache, and then a toast asks the user to
							// restart to redo the initial setup. This activity keeps running with
							// its current UI.
							Cache.clearData(context); 
							Cache.toast("已清除数据，请重启应用以开始初始设置。");
					}}).setNegativeButton("否", null).show(); 
					return true;
				}});
		}
		private void developerStuff() {
			// The summary is set in code, so it overrides any summary the XML gives this entry.
			findPreference("instagram").setSummary("@switchrdev");
			
			// Instagram 
			findPreference("instagram").setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					// The profile links are started from the static activity context rather than
					// the fragment. Every entry in this helper follows the same pattern.
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
							"http://instagram.com/switchrdev")));
					return true;
				}});
			
			// LinkedIn
			findPreference("linkedin").setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
							"https://www.linkedin.com/in/switchrdev")));
					return true;
				}});
			
			// Google+
			findPreference("google+").setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
							"https://plus.google.com/+switchrdev")));
					return true;
				}});
			// GitHub
			findPreference("github").setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
							"https://github.com/switchrdev")));
					return true;
				}});
			
			// Email
			findPreference("email").setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					// ACTION_SEND carries a recipient array, a subject and a body. Wrapping it in
					// a chooser lets the user pick which app sends it.
					Intent Email = new Intent(Intent.ACTION_SEND);
					Email.setType("text/email");
					Email.putExtra(Intent.EXTRA_EMAIL, new String[] { "switchrdev@mail.example" });
					Email.putExtra(Intent.EXTRA_SUBJECT, "Switchr");
					Email.putExtra(Intent.EXTRA_TEXT, "Email message goes here");
					startActivity(Intent.createChooser(Email, "Send Feedback:"));
					return true;
				}});
			
			// Google Play
			findPreference("google_play").setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					// Opens the developer's store listing page with the same ACTION_VIEW pattern
					// as the other profile links.
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
							"https://play.google.com/store/apps/developer?id=switchrdev")));
					return true;
				}});
			
			// Facebook
			findPreference("facebook").setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
							"https://www.facebook.com/switchrdev")));
					return true;
				}});
			
		}

		static class NotificationRemovalListener implements Preference.OnPreferenceClickListener
		{
			final SettingsActivity.SupportPrefsFragment fragment;

			NotificationRemovalListener(SettingsActivity.SupportPrefsFragment fragment)
			{
				this.fragment = fragment;
			}

			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				new AlertDialog.Builder(SettingsActivity.context)
					.setTitle("通知清除")
					.setMessage("Android 4.1 到 4.2.2 上，通知可通过应用信息来隐藏。但是，Android 4.3 的前台通知无法再被隐藏，除非拥有 ROOT 权限。")
					.setPositiveButton("我知道了", new GotItListener(this))
					.show();
				return true;
			}

			static class GotItListener implements DialogInterface.OnClickListener
			{
				final NotificationRemovalListener listener;

				GotItListener(NotificationRemovalListener listener)
				{
					this.listener = listener;
				}

				@Override
				public void onClick(DialogInterface dialog, int value)
				{
				}

			}
		}

		static class KillingAppsListener implements Preference.OnPreferenceClickListener
		{
			final SettingsActivity.SupportPrefsFragment fragment;

			KillingAppsListener(SettingsActivity.SupportPrefsFragment fragment)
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
					.setPositiveButton("我知道了", new GotItListener(this))
					.show();
				return true;
			}

			static class GotItListener implements DialogInterface.OnClickListener
			{
				final KillingAppsListener listener;

				GotItListener(KillingAppsListener listener)
				{
					this.listener = listener;
				}

				@Override
				public void onClick(DialogInterface dialog, int value)
				{
				}

			}
		}

		static class HomescreenListener implements Preference.OnPreferenceClickListener
		{
			final SettingsActivity.SupportPrefsFragment fragment;

			HomescreenListener(SettingsActivity.SupportPrefsFragment fragment)
			{
				this.fragment = fragment;
			}

			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				new AlertDialog.Builder(SettingsActivity.context)
					.setTitle("启动缓慢/延迟")
					.setMessage(
						"从主屏幕上使用 Switchr 或不超过一次地尝试切换其他应用可能需要一些时间。这是启动器自身的原因。\n\n请尝试先在主屏幕上滚动几次后再切换，或从其他应用中切换。"
						)
					.setPositiveButton("我知道了", new GotItListener(this))
					.show();
				return true;
			}

			static class GotItListener implements DialogInterface.OnClickListener
			{
				final HomescreenListener listener;

				GotItListener(HomescreenListener listener)
				{
					this.listener = listener;
				}

				@Override
				public void onClick(DialogInterface dialog, int value)
				{
				}

			}
		}

		static class RamUsageListener implements Preference.OnPreferenceClickListener
		{
			final SettingsActivity.SupportPrefsFragment fragment;

			RamUsageListener(SettingsActivity.SupportPrefsFragment fragment)
			{
				this.fragment = fragment;
			}

			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				new AlertDialog.Builder(SettingsActivity.context)
					.setTitle("RAM 使用情况")
					.setMessage("如果您发现 Switchr 占用了很大的 RAM (50MB+)，则可能是有大量运行在后台的应用导致 Switchr 需要加载所有图标并将其保留在缓存中。在超过 2GB RAM 的高端设备上，此功能的实现不会有问题，没有什么好担心的。")
					.setPositiveButton("我知道了", new GotItListener(this))
					.show();
				return true;
			}

			static class GotItListener implements DialogInterface.OnClickListener
			{
				final RamUsageListener listener;

				GotItListener(RamUsageListener listener)
				{
					this.listener = listener;
				}

				@Override
				public void onClick(DialogInterface dialog, int value)
				{
				}

			}
		}
	}

}

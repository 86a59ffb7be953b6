/*
 * Builds the settings screen from one of two preference layouts, picked by the stored "style" int,
 * and attaches a listener to each preference key it uses. Listeners write to Cache.prefs, start
 * other activities or system screens, or send numbered requests to window 0 of the SwipeDetector
 * floating window through StandOutWindow.sendData. onCreate loads the layout first, then sets its
 * own listeners, then runs faqStuff, developerStuff, checkOpens and disableProPrefs, so each key
 * looked up must exist in whichever layout was loaded. The static running flag and
 * settingsActivity field expose this screen's state, and the resume and pause callbacks send
 * requests to the floating window.
 */
package mohammad.switch_.switchr;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.widget.Toast;

import java.io.File;

import wei.mark.standout.StandOutWindow;

@SuppressWarnings("deprecation")
public class CompatSettingsActivity extends PreferenceActivity {
	/**
	 * Sets running and the static settingsActivity reference before anything else. It then
	 * inflates the flow layout when "style" is 0 (the default) and the slide layout for any other
	 * value. findPreference returns null for a key missing from the chosen XML, and the chained
	 * calls below would then throw.
	 */
	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		running = true;
		int apiLevel = Build.VERSION.SDK_INT;
		super.onCreate(savedInstanceState);
		settingsActivity = this;
		addPreferencesFromResource(Cache.prefs.getInt("style", 0) == 0 ? R.xml.preferences_flow
				: R.xml.preferences_slide);
		findPreference("enable").setOnPreferenceChangeListener(
				new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// Android calls this before the new value is saved, and returning true
						// lets it be stored. Turning the switch on opens window 0 and sends
						// request 2 at once. Turning it off closes every SwipeDetector window.
						boolean isChecked = (Boolean) newValue;

						if (isChecked) {
							StandOutWindow.show(CompatSettingsActivity.this,
									SwipeDetector.class, 0);
							showSwipeDetector();
						} else {
							StandOutWindow.closeAll(CompatSettingsActivity.this,
									SwipeDetector.class);
						}

						return true;
					}
				});
		// This item can be clicked only on API 16 and up, so the branches below never meet an
		// older level through a click.
		findPreference("notification").setEnabled(apiLevel >= Build.VERSION_CODES.JELLY_BEAN);
		findPreference("notification").setOnPreferenceClickListener(
				new OnPreferenceClickListener() {
					// A worker thread starts and at once hands all its work back to the UI thread,
					// so the dialogs are built on the main thread. The root check is made first,
					// so a rooted device gets the root question whatever its API level. Unrooted
					// devices on API 18 and up get a notice only. API 16 and 17 get a button that
					// opens the app-info screen.
					@Override
					public boolean onPreferenceClick(Preference preference) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (isDeviceRooted()) {
											new AlertDialog.Builder(
													CompatSettingsActivity.this)
													.setTitle("通知")
													.setMessage(
															"Switchr 必须使用前台通知来让服务保持活动。\n\n要使用 ROOT 权限来清除前台通知吗？")
													.setPositiveButton(
															"是",
															new DialogInterface.OnClickListener() {
																// Accepting records root=true and then sends request
																// 6 through hideNotif. Declining records root=false
																// without sending anything.
																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	Cache.prefs
																			.edit()
																			.putBoolean(
																					"root",
																					true)
																			.commit();
																	hideNotif();
																}
															})
													.setNegativeButton(
															"否",
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	Cache.prefs
																			.edit()
																			.putBoolean(
																					"root",
																					false)
																			.commit();
																}
															}).show();
										} else if (apiLevel >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
											new AlertDialog.Builder(
													CompatSettingsActivity.this)
													.setTitle("通知")
													.setMessage(
															"前台通知有助于阻止 Android 在低内存条件下终止 Switchr。\n\n很不幸，Android 4.3 上，前台通知由于 Google 的安全性功能而无法再被隐藏。\n\n但是，通知可在已 ROOT 的设备上隐藏。")
													.setPositiveButton(
															"确定",
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																}
															}).show();
										} else if (apiLevel >= Build.VERSION_CODES.JELLY_BEAN) {
											new AlertDialog.Builder(
													CompatSettingsActivity.this)
													.setTitle("通知")
													.setMessage(
															"通知可阻止 Android 在低内存条件下终止 Switchr。\n\nAndroid 4.1+ 设备上，可通过应用信息来将其停用。")
													.setPositiveButton(
															"继续",
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	showInstalledAppDetails("mohammad.switch.switchr");
																}
															}).show();
										}
									}
								});
							}
						}).start();
						return true;
					}
				});
		findPreference("margins").setOnPreferenceClickListener(
				new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// The request code depends on SwipeDetector.fullyShown at the moment of
						// the click. It sends 4 when that is true and 3 when it is false.
						if (SwipeDetector.fullyShown) {
							StandOutWindow.sendData(
									CompatSettingsActivity.this,
									SwipeDetector.class, 0, 4, new Bundle(),
									SwipeDetector.class, 0);
						} else {
							StandOutWindow.sendData(
									CompatSettingsActivity.this,
									SwipeDetector.class, 0, 3, new Bundle(),
									SwipeDetector.class, 0);
						}
						return true;
					}
				});
		findPreference("sensitivity")
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// Request 2 is sent from inside the change listener, before Android saves
						// the new sensitivity value.
						showSwipeDetector();
						return true;
					}
				});
		findPreference("side")
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// Request 5 is sent first and then request 2, in that order. Both go to
						// window 0 of SwipeDetector.
						StandOutWindow.sendData(CompatSettingsActivity.this,
								SwipeDetector.class, 0, 5, new Bundle(),
								SwipeDetector.class, 0);
						showSwipeDetector();
						return true;
					}
				});
		findPreference("tutorial").setOnPreferenceClickListener(
				new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// TutorialActivity reads this static flag rather than an intent extra, so
						// it has to be set before startActivity.
						TutorialActivity.showTips = true;
						startActivity(new Intent(CompatSettingsActivity.this,
								TutorialActivity.class));
						return true;
					}
				});
		findPreference("blacklist").setOnPreferenceClickListener(
				new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// BWActivity learns which list to edit from this static field, so the
						// field is assigned before the activity starts. The whitelist item below
						// does the same with the other name.
						BWActivity.bwlist = "blacklist";
						startActivity(new Intent(CompatSettingsActivity.this,
								BWActivity.class));
						return true;
					}
				});
		findPreference("whitelist").setOnPreferenceClickListener(
				new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						BWActivity.bwlist = "whitelist";
						startActivity(new Intent(CompatSettingsActivity.this,
								BWActivity.class));
						return true;
					}
				});
		findPreference("clear_data").setOnPreferenceClickListener(
				new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// Confirming empties every stored preference and closes all SwipeDetector
						// windows. It then finishes this screen, and a Handler on the UI thread
						// starts MainActivity 1000 ms later. Cancel does nothing.
						new AlertDialog.Builder(CompatSettingsActivity.this)
								.setTitle("清除应用数据")
								.setMessage("所有设置将会恢复为默认状态，应用将会重启。")
								.setPositiveButton("清除",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Cache.prefs.edit().clear()
														.commit();
												StandOutWindow
														.closeAll(
																CompatSettingsActivity.this,
																SwipeDetector.class);
												new Handler()
														.postDelayed(
																new Runnable() {
																	@Override
																	public void run() {
																		startActivity(new Intent(
																				CompatSettingsActivity.this,
																				MainActivity.class));
																	}
																}, 1000);
												finish();
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).show();
						return true;
					}
				});
		findPreference("live").setOnPreferenceChangeListener(
				new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// Only turning the option on shows a message. When "fast" is true (its
						// default) a short toast appears, otherwise a warning dialog appears. The
						// method returns true on every path, so the value is stored either way.
						boolean isChecked = (Boolean) newValue;
						if (isChecked) {
							if (Cache.prefs.getBoolean("fast", true)) {
								Toast.makeText(
										CompatSettingsActivity.this,
										"此功能可能无法准确工作。",
										Toast.LENGTH_SHORT).show();
							} else {
								new AlertDialog.Builder(
										CompatSettingsActivity.this)
										.setTitle("警告")
										.setMessage(
												"Switchr 发现您的设备不是最新的。此功能的使用可能无法准确工作。")
										.setPositiveButton(
												"仍要尝试",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
													}
												}).show();
							}
						}
						return true;
					}
				});

		findPreference("style").setOnPreferenceClickListener(
				new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// Opens the style chooser with a fade and finishes this screen, so it does
						// not stay on the back stack behind the chooser.
						Intent i = new Intent(CompatSettingsActivity.this,
								StyleChooser.class);
						startActivity(i);
						overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
						finish();
						return true;
					}
				});

		findPreference("switchrPro").setOnPreferenceClickListener(
				new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						openSwitchrPro();
						return true;
					}
				});

		findPreference("maxTasks").setOnPreferenceChangeListener(
				new OnPreferenceChangeListener() {
					// The regex accepts at most nine digits, so parseInt never goes past
					// Integer.MAX_VALUE. For example "999999999" parses and passes, "1" is refused
					// as too small, and "12abc" fails the regex before it is parsed.
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// The value arrives as a String. Returning false for text that is not a
						// number, or for values below 2, keeps the old value stored.
						if (!((String) newValue).matches("\\d{1,9}") || Integer.parseInt((String) newValue) < 2) {
							Toast.makeText(CompatSettingsActivity.this,
									"必须至少显示 2 个任务", Toast.LENGTH_SHORT).show();
							return false;
						}
						return true;
					}
				});

		// The CoverFlow upsell is attached only for the flow layout (style 0) and only when
		// Cache.pro is false. Its dialog cannot be dismissed with Back, so the user has to press
		// the button that opens the store page.
		if (Cache.prefs.getInt("style", 0) == 0 && !Cache.pro) {
			findPreference("cfx").setOnPreferenceClickListener(
					new OnPreferenceClickListener() {
						@Override
						public boolean onPreferenceClick(Preference preference) {
							new AlertDialog.Builder(CompatSettingsActivity.this)
									.setTitle("CoverFlow 效果")
									.setMessage(
											"CoverFlow 效果非常棒！您可自定义 CoverFlow 动画从各个图标大小到旋转的参数。\n\n购买 Switchr 专业版以解锁此功能！")
									.setPositiveButton("继续",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													openSwitchrPro();
												}
											}).setCancelable(false).show();
							return true;
						}
					});
		}

		// Non-pro users see a summary on maxTasks. Pro users lose the whole "proCat" group
		// instead. removePreference looks only at direct children of the root screen, so "proCat"
		// has to sit at the top level of both layouts.
		if (!Cache.pro) {
			findPreference("maxTasks")
					.setSummary("已限制为 5 个任务。升级到专业版以解锁更多选项！");
		} else {
			getPreferenceScreen().removePreference(findPreference("proCat"));
		}

		// disableProPrefs runs last, after every listener is attached. Disabled items keep their
		// listeners but cannot be clicked.
		faqStuff();
		developerStuff();
		checkOpens();
		disableProPrefs();
	}

	/**
	 * Builds a comma-separated list of keys that depends on the same style test used in onCreate.
	 * Style 0 adds live, gestureCat and the CoverFlow tuning keys, and any other style adds
	 * gestureCat, funcCat, opacity_slide and flat. Every key is disabled only when Cache.pro is
	 * false, and each key must exist in the loaded layout or findPreference returns null.
	 */
	private void disableProPrefs() {
		String pref = "side,vibrate,blacklist,whitelist,maxTasks,"
				+ (Cache.prefs.getInt("style", 0) == 0 ? "live,"
						+ "gestureCat,opacity,iconSize,"
						+ "maxAngle,maxFade,maxZoom,spacing"
						: "gestureCat," + "funcCat," + "opacity_slide,"
								+ "flat");

		if (!Cache.pro) {
			for (String prefName : pref.split(",")) {
				findPreference(prefName).setEnabled(false);
			}
		}
	}

	/**
	 * Opens the Pro listing with ACTION_VIEW. It is reused by the Pro item, the CoverFlow upsell
	 * and the periodic prompt.
	 */
	private void openSwitchrPro() {
		startActivity(new Intent(
				Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=mohammad.switch.switchr.pro")));
	}

	/**
	 * The counter is incremented before the check and committed before the dialog appears. The
	 * first launch stores 1, and launch 6 stores 6 and, for non-pro users, shows the prompt. The
	 * count keeps rising for pro users too.
	 */
	private void checkOpens() {
		int opens = Cache.prefs.getInt("opens", 0);
		SharedPreferences.Editor editor = Cache.prefs.edit();
		editor.putInt("opens", ++opens).commit();
		// Suggest the Pro version on every sixth launch
		if (opens % 6 == 0 && !Cache.pro) {
			new AlertDialog.Builder(this)
					.setTitle("Switchr 专业版")
					.setMessage("喜欢使用 Switchr 吗？\n升级到 Switchr 专业版以解锁所有功能！")
					.setPositiveButton("继续",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									openSwitchrPro();
								}
							}).show();
		}
	}

	private void faqStuff() {
		// The final local lets the anonymous listeners below refer to this instance without
		// writing CompatSettingsActivity.this.
		final CompatSettingsActivity activity = this;
		findPreference("run_rec").setOnPreferenceClickListener(
				new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						new AlertDialog.Builder(activity)
								.setTitle("正在运行的和最近应用")
								.setMessage(
										"Switchr 仅显示了当前运行（活动）的应用，而不是最近应用。因此，Switchr 可能不显示与原生应用切换器相同的应用。")
								.setPositiveButton("我知道了",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).show();
						return true;
					}
				});
		findPreference("swipe_detection").setOnPreferenceClickListener(
				new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						new AlertDialog.Builder(activity)
								.setTitle("滑动手势检测")
								.setMessage(
										"一些设备上，滑动手势检测区域的默认宽度可能不够大。这是窄边框或设备倾斜面的原因。\n\n正确的步骤：尝试从屏幕外部滑入。\n\n如果不工作，请尝试自动修复。")
								.setPositiveButton("尝试修复",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Widen the detection area by half, clamped to 16..40
												Cache.prefs
														.edit()
														.putInt(
																"sensitivity",
																Math.max(
																		16,
																		Math.min(
																				40,
																				(int) (Cache.prefs
																						.getInt(
																								"sensitivity",
																								16) * 1.5))))
														.commit();
												// Request 2 is sent after the commit, so the window
												// is sent request 2 once the widened value is
												// already stored.
												showSwipeDetector();
												Toast.makeText(activity,
														"已扩大滑动手势检测区域",
														Toast.LENGTH_SHORT)
														.show();
											}
										}).show();
						return true;
					}
				});
		findPreference("keyboard_unresp").setOnPreferenceClickListener(
				new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// The message names the left side when "side", stored as a string, parses
						// to 0, and the right side for any other number. A non-numeric stored
						// value would make parseInt throw while the dialog is being built.
						new AlertDialog.Builder(activity)
								.setTitle("键盘响应性")
								.setMessage(
										"键盘"
												+ (Integer.parseInt(Cache.prefs
														.getString("side", "0")) == 0 ? "左"
														: "右")
												+ "侧可能无响应，这是由于滑动手势检测区域覆盖了此位置的原因。\n\n请记住，滑动手势检测区域仅针对 Switchr，因此请使其尽可能的窄。")
								.setPositiveButton("尝试修复",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Resets the detection strip to start at 0 with a
												// height of 0.5, in two separate commits. Request 2
												// is then sent to the window.
												Cache.prefs.edit()
														.putFloat("start", 0f)
														.commit();
												Cache.prefs.edit()
														.putFloat("height",
																0.5f).commit();
												showSwipeDetector();
												Toast.makeText(
														activity,
														"已尝试修复。已将滑动手势检测区域减小到屏幕的 50% 高度。",
														Toast.LENGTH_LONG)
														.show();
											}
										}).show();
						return true;
					}
				});
		findPreference("screen_unresp").setOnPreferenceClickListener(
				new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						new AlertDialog.Builder(activity)
								.setTitle("屏幕响应性")
								.setMessage(
										"增加滑动手势检测区域的宽度可导致屏幕的大部分无响应。这是由于此部分的屏幕仅用于检测 Switchr 的滑动手势。\n\n请注意，大多数设备上，滑动手势在默认 16dp 的宽度上很容易就会被检测到。")
								.setPositiveButton("尝试修复",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Puts sensitivity back to 16, the same value used
												// as the default in the widening fix above.
												Cache.prefs.edit()
														.putInt("sensitivity", 16)
														.commit();
												showSwipeDetector();
												Toast.makeText(
														activity,
														"已将滑动手势检测区域设置为默认 (16dp)",
														Toast.LENGTH_SHORT)
														.show();
											}
										}).show();

						return true;
					}
				});
		findPreference("notif_remov").setOnPreferenceClickListener(
				new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						new AlertDialog.Builder(activity)
								.setTitle("通知清除")
								.setMessage(
										"Android 4.1 到 4.2.2 上，通知可通过应用信息来隐藏。但是，Android 4.3 的前台通知无法再被隐藏，除非拥有 ROOT 权限。")
								.setPositiveButton("我知道了",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).show();
						return true;
					}
				});
		findPreference("killing_apps").setOnPreferenceClickListener(
				new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						new AlertDialog.Builder(activity)
								.setTitle("关闭应用")
								.setMessage(
										"有时，向"
												+ (Cache.prefs.getInt("style",
														0) == 0 ? "下" : "右")
												+ "滑动关闭应用功能可能无法准确地将其关闭，因为 Switchr "
												+ "没有权限这样做。如果您是 ROOT 用户，这就不是问题了，因为 Switchr 将会使用 ROOT 权限来强行停止应用。")
								.setPositiveButton("我知道了",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).show();
						return true;
					}
				});

		findPreference("homescreen").setOnPreferenceClickListener(
				new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						new AlertDialog.Builder(activity)
								.setTitle("启动缓慢/延迟")
								.setMessage(
										"从主屏幕上使用 Switchr 或不超过一次地尝试切换其他应用可能需要一些时间。"
												+ "这是启动器自身的原因。\n\n请尝试先在主屏幕上滚动几次后再切换，或从其他应用中切换。")
								.setPositiveButton("我知道了",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).show();
						return true;
					}
				});
		findPreference("ram_usage").setOnPreferenceClickListener(
				new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						new AlertDialog.Builder(activity)
								.setTitle("RAM 使用情况")
								.setMessage(
										"如果您发现 Switchr 占用了很大的 RAM (50MB+)，则可能是有大量运行在后台的应用导致 Switchr 需要加载所有图标并将其保留在缓存中。在超过 2GB RAM 的高端设备上，此功能的实现不会有问题，没有什么好担心的。")
								.setPositiveButton("我知道了",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).show();
						return true;
					}
				});

		findPreference("miui").setOnPreferenceClickListener(
				new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						new AlertDialog.Builder(activity)
								.setTitle("MIUI 兼容性")
								.setMessage("前往应用信息并启用“显示弹窗通知”设置，再重启设备。")
								.setPositiveButton("继续",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Opens this app's system info screen and then
												// closes all SwipeDetector windows.
												showInstalledAppDetails("mohammad.switch.switchr");
												StandOutWindow
														.closeAll(activity,
																SwipeDetector.class);
											}
										}).show();
						return true;
					}
				});

		findPreference("tutorial").setOnPreferenceClickListener(
				new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// faqStuff runs after the onCreate listeners and sets a listener on the
						// same key. This one also plays a fade transition through the static
						// settingsActivity reference.
						TutorialActivity.showTips = true;
						startActivity(new Intent(activity,
								TutorialActivity.class));
						settingsActivity.overridePendingTransition(
								android.R.anim.fade_in,
								android.R.anim.fade_out);
						return true;
					}
				});
		findPreference("clear_data").setOnPreferenceClickListener(
				new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						new AlertDialog.Builder(activity)
								.setTitle("清除应用数据")
								.setMessage("所有设置将会恢复为默认状态，应用将会重启。")
								.setPositiveButton("清除",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Clears every preference and closes all
												// SwipeDetector windows. After 1000 ms it finishes
												// settingsActivity and starts MainActivity from this
												// instance.
												Cache.prefs.edit().clear()
														.commit();
												StandOutWindow.closeAll(
														activity,
														SwipeDetector.class);
												new Handler()
														.postDelayed(
																new Runnable() {
																	@Override
																	public void run() {
																		settingsActivity
																		.finish();
																		startActivity(new Intent(
																				activity,
																				MainActivity.class));
																	}
																}, 1000);
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).show();
						return true;
					}
				});
	}

	private void developerStuff() {
		// Each item in this group opens a fixed profile address with ACTION_VIEW. The email item
		// instead goes through a chooser with a preset subject.
		findPreference("instagram").setSummary("@example_dev");
		findPreference("instagram").setOnPreferenceClickListener(
				new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("http://www.instagram.com/example_dev")));
						return true;
					}
				});
		findPreference("linkedin").setOnPreferenceClickListener(
				new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("http://www.linkedin.com/pub/example-dev/00/000/00")));
						return true;
					}
				});
		findPreference("google+").setOnPreferenceClickListener(
				new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("https://plus.google.com/000000000000000000000/posts")));
						return true;
					}
				});
		findPreference("github").setOnPreferenceClickListener(
				new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("https://github.com/example-dev")));
						return true;
					}
				});
		findPreference("email").setOnPreferenceClickListener(
				new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						Intent emailIntent = new Intent(
								Intent.ACTION_SENDTO, Uri.fromParts("mailto",
										"example_dev@mail.example", null));
						emailIntent
								.putExtra(Intent.EXTRA_SUBJECT, "Switchr");
						startActivity(Intent.createChooser(emailIntent,
								"给开发者发送电子邮件"));
						return true;
					}
				});
		findPreference("google_play").setOnPreferenceClickListener(
				new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/developer?id=Example%20Developer")));
						return true;
					}
				});

		findPreference("facebook").setOnPreferenceClickListener(
				new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						Intent i;
						// getPackageInfo throws NameNotFoundException when the package is missing,
						// and the catch then opens the web page instead. Because any Exception is
						// caught, a failure to start the app intent also falls back to the web
						// page.
						try {
							Cache.pkgMgr.getPackageInfo("com.facebook.katana",
									0);
							i = new Intent(Intent.ACTION_VIEW,
									Uri.parse("fb://profile/000000000000000"));
							startActivity(i);
						} catch (Exception e) {
							i = new Intent(Intent.ACTION_VIEW,
									Uri.parse("https://www.facebook.com/example.dev"));
							startActivity(i);
						}
						return true;
					}
				});
	}

	/**
	 * Sends request 2 with an empty Bundle to window 0 of SwipeDetector, naming SwipeDetector
	 * window 0 as the sender too. Settings changes, the FAQ fixes and onResume all use it.
	 */
	public void showSwipeDetector() {
		StandOutWindow.sendData(CompatSettingsActivity.this,
				SwipeDetector.class, 0, 2, new Bundle(), SwipeDetector.class, 0);
	}

	/**
	 * Sends request 6 the same way. It is used only after the user agrees to the root option.
	 */
	public void hideNotif() {
		StandOutWindow.sendData(CompatSettingsActivity.this,
				SwipeDetector.class, 0, 6, new Bundle(), SwipeDetector.class, 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Request 2 is sent again every time this screen comes back to the foreground.
		showSwipeDetector();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Request 5 is sent only while "enable" is true, which is its default when unset.
		if (Cache.prefs.getBoolean("enable", true)) {
			StandOutWindow.sendData(CompatSettingsActivity.this,
					SwipeDetector.class, 0, 5, new Bundle(),
					SwipeDetector.class, 0);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only running is reset here, while settingsActivity keeps its last value.
		running = false;
	}

	public static PreferenceActivity settingsActivity;

	public static boolean running;

	/**
	 * Reports root when an su binary exists as a regular file at either of two system paths. No
	 * other location is checked and nothing is run.
	 */
	public static final boolean isDeviceRooted() {
		return new File("/system/bin/su").isFile()
				|| new File("/system/xbin/su").isFile();
	}

	/**
	 * Opens the system app-info screen for the given package. Both callers pass the same fixed
	 * package name.
	 */
	@SuppressLint("InlinedApi")
	public void showInstalledAppDetails(String packageName) {
		Intent intent = new Intent();
		// The data must be a "package:" URI, e.g. package:mohammad.switch.switchr.
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", packageName, null);
		intent.setData(uri);
		startActivity(intent);
	}
}

/*
 * Shows either a tips screen or one of two one-time tutorial screens, chosen in onCreate. When the
 * static showTips flag is set, the tips layout (flow or slide, by the style preference) is shown
 * and the flag is cleared. Otherwise tutorial1 is shown once and recorded in tut1_V1, and the next
 * launch shows tutorial2 and records tut2_V1. The static running and activity fields expose the
 * open instance, and finish(View), next(View) and configure(View) each take the clicked view.
 */
package mohammad.switch_.switchr;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class TutorialActivity extends Activity {

	public static Activity activity;
	public static boolean running;
	public static boolean showTips;
	
	private boolean next = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		running = true;
		activity = this;
		
		int style = Cache.prefs.getInt("style", 0);
		int tips = R.layout.tips_flow;
		
		// Style 1 selects the slide tips; every other value keeps the flow tips.
		if (style == 1)
			tips = R.layout.tips_slide;
		
		if (showTips) {
			setContentView(tips);
			
			// The view setup is wrapped so that a tips layout lacking these views is shown without
			// it.
			try {
				findViewById(R.id.downTV).setVisibility(View.INVISIBLE);
				
				findViewById(R.id.videoIV).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://video.example/preview")));
					}
					
				});
			} catch(Exception e) {}
			
			showTips = false;
		} else {
			if (!Cache.prefs.getBoolean("tut1_V1", false)) {
				setContentView(R.layout.tutorial1);
				Cache.prefs.edit().putBoolean("tut1_V1", true).commit();
			} else {
				if (!Cache.prefs.getBoolean("tut2_V1", false)) {
					setContentView(R.layout.tutorial2);
					Cache.prefs.edit().putBoolean("tut2_V1", true).commit();
				}
			}
		}
	}
	
	public void finish(View v) {
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	/**
	 * The first press fades the tip image out and back, swapping in the kill-gesture image, button
	 * text and description at the turn. Since next is set after the first press, the second press
	 * finishes the activity.
	 */
	public void next(View v) {
		final Button button = (Button) v;
		final TextView descTV = (TextView) findViewById(R.id.descTV);
		
		if (next) {
			finish();
		} else {
			final ImageView tipIV = (ImageView) findViewById(R.id.tipIV);
			
			Animation anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
			anim.setRepeatCount(1);
			anim.setRepeatMode(Animation.REVERSE);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {}

				@Override
				public void onAnimationRepeat(Animation animation) {
					tipIV.setImageResource(R.drawable.kill_gesture);
					tipIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
					button.setText("确定");
					descTV.setText("向右滑动可关闭应用");
					findViewById(R.id.downTV).setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationStart(Animation animation) {}
				
			});
			
			tipIV.startAnimation(anim);
		}
		
		next = true;
	}
	
	public void configure(View v) {
		Intent intent = new Intent(this, SettingsActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Finishing on pause means that leaving the screen by any route closes it.
		finish();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared so that other classes checking running no longer treat the activity as open.
		running = false;
	}
	
}

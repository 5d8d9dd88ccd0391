/*
 * Shows a splash layout, tries to set a font from assets on the app name, then opens a settings
 * activity and finishes itself. The launch is a delayed handler message posted in onResume and
 * removed on pause or back press, so it fires only while the splash stays in front.
 */
package mivovik.androidapps.save.contacts.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import mivovik.androidapps.save.contacts.utils.ContactSavingUtils;

public class SplashScreen extends Activity {

	/**
	 * Milliseconds the splash waits before opening settings.
	 */
	private long DELAY_TIME = 2000;

	Handler mHandler = new Handler(new IncomingHandlerCallback());

	private static final int LAUNCH_ACTIVITY = 333;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		ContactSavingUtils.checkVersion();
		try {
			Typeface font = Typeface.createFromAsset(getResources().getAssets(),
					"bobcaygr.ttf");
			TextView appname = (TextView) findViewById(R.id.app_name);
			appname.setTypeface(font);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Each resume posts a fresh message, so a reshown splash waits the full 2000 ms again.
		mHandler.sendEmptyMessageDelayed(LAUNCH_ACTIVITY, DELAY_TIME);
	}

	@Override
	protected void onPause() {
		// Drops the pending launch while the splash is away; onResume posts it again.
		mHandler.removeMessages(LAUNCH_ACTIVITY);
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		mHandler.removeMessages(LAUNCH_ACTIVITY);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The sAndroidGB flag picks the activity class; finish keeps back from settings from returning
	 * here.
	 */
	private void startSettingsScreen() {
		if (ContactSavingUtils.sAndroidGB) {
			Intent settingsActivity = new Intent(getApplicationContext(),
					ContactSavingSettingActivityGB.class);
			startActivity(settingsActivity);
			finish();
		} else {
			Intent settingsActivity = new Intent(getApplicationContext(),
					ContactSavingSettingActivity.class);
			startActivity(settingsActivity);
			finish();
		}
	}

	class IncomingHandlerCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case LAUNCH_ACTIVITY:
				startSettingsScreen();
			default:
				break;
			}
			// Returning true marks every message as handled, unknown codes included.
			return true;
		}
	}
}

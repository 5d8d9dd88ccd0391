/*
 * Lists related store pages as preference rows and opens the one tapped. onCreate picks a theme
 * from the ContactSavingUtils.sAndroidL and sAndroidICS flags, loads top_apps_preference and
 * registers this activity as the click listener for its three rows. onPreferenceClick maps the
 * clicked row to a store URL and starts a view intent for it. A row click and the home item both
 * call ContactSavingUtils.decAdsCounter.
 */
package mivovik.androidapps.save.contacts.views;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import mivovik.androidapps.save.contacts.utils.ContactSavingUtils;

public class AndroidTopApps extends PreferenceActivity implements OnPreferenceClickListener {

	private PreferenceScreen mSmartAnnouncer, mSaveContact, mNames;

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate, because the views inflated from then on
		// take their styling from it.
		if (ContactSavingUtils.sAndroidL) {
			super.setTheme(android.R.style.Theme_Material_Light);
			Window window = getWindow();
			// draw the system bar background and clear FLAG_TRANSLUCENT_STATUS
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// finally change the color
			window.setStatusBarColor(getResources().getColor(R.color.statusbar_color));
		} else if (ContactSavingUtils.sAndroidICS) {
			super.setTheme(android.R.style.Theme_Holo_Light);
		} else {
			super.setTheme(R.style.ActionBar);
		}
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.top_apps_preference);

		// Each key must exist in top_apps_preference as a PreferenceScreen, or the cast or the
		// listener calls below fail.
		mSmartAnnouncer = (PreferenceScreen) this.findPreference("smartann");
		mSaveContact = (PreferenceScreen) this.findPreference("savecontact");
		mNames = (PreferenceScreen) this.findPreference("noblenames");

		mSmartAnnouncer.setOnPreferenceClickListener(this);
		mSaveContact.setOnPreferenceClickListener(this);
		mNames.setOnPreferenceClickListener(this);

		if (ContactSavingUtils.sAndroidICS || ContactSavingUtils.sAndroidL) {

			try {
				// If getActionBar returns null, the exception is caught and printed, so the screen
				// still opens without the up arrow or the colored bar.
				getActionBar().setDisplayHomeAsUpEnabled(true);
				getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_color)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Returning true consumes the home item, so the superclass never sees it.
		case android.R.id.home:
			finish();
			ContactSavingUtils.decAdsCounter();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public boolean onPreferenceClick(Preference preference) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		if (preference == mSmartAnnouncer) {
			ContactSavingUtils.decAdsCounter();
			i.setData(Uri.parse("https://play.google.com/store/apps/details?id=mivovik.androidapps.smart.annoucer"));
		} else if (preference == mSaveContact) {
			ContactSavingUtils.decAdsCounter();
			i.setData(Uri.parse("https://play.google.com/store/apps/details?id=mivovik.androidapps.callerinfo.views"));
		} else if (preference == mNames) {
			ContactSavingUtils.decAdsCounter();
			i.setData(Uri.parse("https://play.google.com/store/apps/details?id=mivovik.androidapps.prophet"));
		}
		startActivity(i);
		// Returning false reports the click as not consumed, so the preference's own click
		// handling still runs after the store page starts.
		return false;
	}

}

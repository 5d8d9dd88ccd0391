/*
 * Shows the same store-page list as AndroidTopApps, but with a custom title bar instead of an
 * action bar. onCreate installs the topsettingstitle layout, loads top_apps_preference and listens
 * on its three rows. A row click, the home item or finishme each call
 * ContactSavingUtils.decAdsCounter along with leaving or opening a page.
 */
package mivovik.androidapps.save.contacts.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import mivovik.androidapps.save.contacts.utils.ContactSavingUtils;

public class AndroidTopAppsGB extends PreferenceActivity implements
		OnPreferenceClickListener {

	private PreferenceScreen mSmartAnnouncer, mSaveContact;

	private PreferenceScreen mNames;

	protected void onCreate(Bundle savedInstanceState) {
		// The custom title feature must be requested before super.onCreate and before any content
		// is set; setFeatureInt only works once the window exists.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.topsettingstitle);
		addPreferencesFromResource(R.xml.top_apps_preference);

		mSaveContact = (PreferenceScreen) this.findPreference("savecontact");
		mSmartAnnouncer = (PreferenceScreen) this.findPreference("smartann");
		mNames = (PreferenceScreen) this.findPreference("noblenames");

		mSaveContact.setOnPreferenceClickListener(this);
		mSmartAnnouncer.setOnPreferenceClickListener(this);
		mNames.setOnPreferenceClickListener(this);

	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			ContactSavingUtils.decAdsCounter();
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The View parameter matches the signature a layout onClick attribute needs; it calls
	 * decAdsCounter and closes the screen.
	 */
	public void finishme(View v) {
		ContactSavingUtils.decAdsCounter();
		finish();
	}

	public boolean onPreferenceClick(Preference preference) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		if (preference == mSaveContact) {
			ContactSavingUtils.decAdsCounter();
			i.setData(Uri
					.parse("https://play.google.com/store/apps/details?id=mivovik.androidapps.callerinfo.views"));
		} else if (preference == mSmartAnnouncer) {
			ContactSavingUtils.decAdsCounter();
			i.setData(Uri
					.parse("https://play.google.com/store/apps/details?id=mivovik.androidapps.smart.annoucer"));
		} else if (preference == mNames) {
			ContactSavingUtils.decAdsCounter();
			i.setData(Uri
					.parse("https://play.google.com/store/apps/details?id=mivovik.androidapps.prophet"));
		}
		startActivity(i);
		// As in AndroidTopApps, false leaves the click unconsumed.
		return false;
	}

}

package mivovik.androidapps.save.contacts.views;

import android.os.Bundle;

/**
 * Shows the privacy policy with the help screen's theme, home and back handling.
 */
public class PrivacyPolicy extends ContactSavingHelpActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.privacy_policy);
	}
}

/*
 * Shows the help layout with the same version-based theme and action bar coloring as
 * AndroidTopApps. Leaving by the back key or the home item both call
 * ContactSavingUtils.decAdsCounter before the screen closes.
 */
package mivovik.androidapps.save.contacts.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import mivovik.androidapps.save.contacts.utils.ContactSavingUtils;

public class ContactSavingHelpActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		// The theme is chosen before super.onCreate so that setContentView below inflates the help
		// layout with it.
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
		this.setContentView(R.layout.help);
		if (ContactSavingUtils.sAndroidICS || ContactSavingUtils.sAndroidL) {

			try {
				// A missing action bar throws here and is only printed; the help text still shows.
				getActionBar().setDisplayHomeAsUpEnabled(true);
				getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_color)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		ContactSavingUtils.decAdsCounter();
		super.onBackPressed();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Returning true consumes the home item after finish, so the superclass never handles it.
		case android.R.id.home:
			ContactSavingUtils.decAdsCounter();
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
}

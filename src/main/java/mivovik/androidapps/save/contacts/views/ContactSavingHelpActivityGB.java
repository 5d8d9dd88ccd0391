/*
 * Support-library variant of ContactSavingHelpActivity: it always uses the ActionBar style and a
 * colored support action bar over the help layout. It calls ContactSavingUtils.decAdsCounter on
 * back or home before closing.
 */
package mivovik.androidapps.save.contacts.views;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import mivovik.androidapps.save.contacts.utils.ContactSavingUtils;

@SuppressLint("NewApi")
public class ContactSavingHelpActivityGB extends ActionBarActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.setTheme(R.style.ActionBar);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.help);

		try {
			// getSupportActionBar can return null; the catch keeps that from ending onCreate.
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_color)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		ContactSavingUtils.decAdsCounter();
		super.onBackPressed();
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
}

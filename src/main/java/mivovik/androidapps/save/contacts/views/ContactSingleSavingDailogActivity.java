package mivovik.androidapps.save.contacts.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

/**
 * Shows the one phone number passed in the intent. It can create a new contact or add the number
 * to an existing one, as a row of ContactMultipleSavingDailogActivity does, and then closes.
 */
public class ContactSingleSavingDailogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The sender must use this exact extra key.
		final String mPhoneNumber = getIntent().getStringExtra("mivovik.androidapps.save.contacts.service.SaveContactService");
		if (mPhoneNumber == null) {
			finish();
			return;
		}
		setContentView(R.layout.saving_number_layout);
		((TextView) findViewById(R.id.number_display)).setText(mPhoneNumber);

		findViewById(R.id.create_new_contact).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(ContactMultipleSavingDailogActivity.newContactIntent(mPhoneNumber));
				finish();
			}
		});
		findViewById(R.id.update_contact).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(ContactMultipleSavingDailogActivity.existingContactIntent(mPhoneNumber));
				finish();
			}
		});
	}
}

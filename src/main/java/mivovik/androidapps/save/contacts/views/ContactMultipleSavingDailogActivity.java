/*
 * Shows each phone number passed in by intent as a list row with two buttons, one to create a new
 * contact and one to add the number to an existing contact. onCreate copies the string array extra
 * into mListNumbers, and onResume loads an ad and binds CountSaveContactsAdapter over that list. A
 * button click removes its number, posts UPDATE_UI to mHandler, and launches the intent built by
 * newContactIntent or existingContactIntent. mHandler then rebinds the list and closes the
 * activity once it is empty.
 */
package mivovik.androidapps.save.contacts.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import mivovik.androidapps.save.contacts.utils.ContactSavingUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class ContactMultipleSavingDailogActivity extends Activity {

	private AdView mAdView;
	private Button mCancelBtn;

	/**
	 * Static, so it holds the last received array across instances of this activity.
	 */
	public static String[] mPhoneNumber;

	/**
	 * Working copy the rows are drawn from; the buttons remove entries from it, while mPhoneNumber
	 * keeps the original array.
	 */
	ArrayList<String> mListNumbers;

	ListView mNumberList;
	private final static int UPDATE_UI = 1234;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multiplrsaving);

		mAdView = (AdView) findViewById(R.id.google_add);
		mCancelBtn = (Button) findViewById(R.id.cancel_dlg_btn);
		mCancelBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		mListNumbers = new ArrayList<String>();
		mNumberList = (ListView) findViewById(R.id.number_listView);

		Intent mPickIntent = getIntent();
		if (mPickIntent == null) {
			finish();
		} else {
			// The extra is keyed by the service class name string. A missing intent or extra
			// finishes the activity inside onCreate, which skips onResume, so the list is never
			// bound.
			mPhoneNumber = mPickIntent.getStringArrayExtra("mivovik.androidapps.save.contacts.service.SaveContactService");
			if(mPhoneNumber==null){
				finish();
			}else{
				for(int i=0;i<mPhoneNumber.length;i++){
					mListNumbers.add(mPhoneNumber[i]);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the contacts editor requests a fresh ad and
		// rebuilds the list.
		initAdMobXML();
		displaynumberlist();
	}

	protected void displaynumberlist() {
		// finish does not return, so for an empty list the adapter is still set while the activity
		// closes.
		if (mListNumbers.size() == 0) {
			finish();
		}
		// A new adapter on each call rebinds the rows to the current positions after a removal.
		mNumberList.setAdapter(new CountSaveContactsAdapter(getApplicationContext()));
	}

	@Override
	public void onBackPressed() {
		// back is ignored; the dialog is closed with the cancel button
	}

	@Override
	protected void onPause() {
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		try {
			if (mAdView != null) {
				mAdView.destroy();
			}
		} catch (Exception e) {
			// If destroy throws, the field is still cleared and super.onDestroy still runs.
			mAdView = null;
		}
		super.onDestroy();
	}

	private  void initAdMobXML() {
		// The ad network extras come from ContactSavingUtils.getAdMobExtras.
		mAdView.loadAd(new AdRequest.Builder().addNetworkExtras(ContactSavingUtils.getAdMobExtras()).build());
	}

	
	
	/** Creates a new contact holding the number; the single dialog sends it too. */
	static Intent newContactIntent(String number) {
		Intent mCreateContactIntent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
		mCreateContactIntent.putExtra(android.provider.ContactsContract.Intents.Insert.PHONE, number);
		return mCreateContactIntent;
	}

	/** Adds the number to a contact the user picks; the single dialog sends it too. */
	static Intent existingContactIntent(String number) {
		Intent mUpdateExisting = new Intent(Intent.ACTION_INSERT_OR_EDIT, ContactsContract.Contacts.CONTENT_URI);
		mUpdateExisting.putExtra(android.provider.ContactsContract.Intents.Insert.PHONE, number);
		mUpdateExisting.putExtra(android.provider.ContactsContract.Intents.Insert.PHONE_TYPE, android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
		// setType clears the Contacts URI given to the constructor, so this intent is resolved by
		// the raw-contact item type alone.
		mUpdateExisting.setType(ContactsContract.RawContacts.CONTENT_ITEM_TYPE);
		return mUpdateExisting;
	}

	/*ADAPTER METHOD*/
	@TargetApi(5)
	private class CountSaveContactsAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public CountSaveContactsAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mListNumbers.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the number; code that needs the number reads
			// mListNumbers.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Recycled rows reuse their ViewHolder, but the text and listeners are reset below, so
			// they always match the current position.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.saving_number_layout, null);
				holder = new ViewHolder();
				holder.mNumberText = (TextView) convertView.findViewById(R.id.number_display);
				holder.mSave = (Button) convertView.findViewById(R.id.create_new_contact);
				holder.mUpdate = (Button) convertView.findViewById(R.id.update_contact);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			// Captured as final so each click handler launches the number its row showed when it
			// was bound.
			final String number = mListNumbers.get(position);

			holder.mNumberText.setText(number);
			holder.mSave.setText(getString(R.string.save_contact_cret));
			holder.mUpdate.setText(getString(R.string.update_existing));

			holder.mSave.setOnClickListener(new OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					// Send to the intent of create New Insert
					mListNumbers.remove(position);
					// The message is handled after this click returns, so the list is rebuilt from
					// the shortened mListNumbers. For example, with A, B, C, saving B leaves A, C,
					// and C moves to position 1.
					mHandler.sendEmptyMessage(UPDATE_UI);
					startActivity(newContactIntent(number));
				}
			});

			holder.mUpdate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mListNumbers.remove(position);
					mHandler.sendEmptyMessage(UPDATE_UI);
					startActivity(existingContactIntent(number));
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView mNumberText;
			Button mSave, mUpdate;

		}

	}

	/**
	 * Created as a field while the activity is built on the main thread, so its messages run on
	 * the UI thread, where views may be touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_UI:
				displaynumberlist();
				break;

			default:
				break;
			}
		}
	};
}

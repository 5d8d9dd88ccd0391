/*
 * Collects the numbers of incoming calls and, once the call log changes, offers to save those that
 * are not yet contacts. Each start from the receiver adds its number to a shared static list and
 * raises a counter. The first start of a batch clears the lists and registers a call-log observer.
 * Each observer change lowers the counter, and at zero checkCallLogs reads each number's latest
 * call-log row and keeps those that match the missed- or received-call settings. It then opens a
 * single- or multiple-number dialog activity, unregisters and stops.
 */
package mivovik.androidapps.save.contacts.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.TelephonyManager;
import android.util.Log;

import mivovik.androidapps.save.contacts.views.ContactMultipleSavingDailogActivity;
import mivovik.androidapps.save.contacts.views.ContactSavingSettingActivity;
import mivovik.androidapps.save.contacts.views.ContactSingleSavingDailogActivity;

import java.util.ArrayList;

public class SaveContactService extends Service
{

	private SharedPreferences sp;
	/**
	 * Starts minus call-log changes seen. Example: two rings before a change give 2, so the first
	 * change only lowers it to 1 and does nothing else.
	 */
	public static int mServiceCount = 0;
	public static Context mContext = null;
	public String mPhoneNumber;
	public static final Uri mCallLogUri = Uri.parse("content://call_log/calls");
	/**
	 * Numbers rung since the observer was registered, without duplicates; checkCallLogs removes
	 * them as it visits them.
	 */
	public static ArrayList<String> mIncomingNumbers = new ArrayList<String>();
	/**
	 * Numbers picked for the save dialog; cleared only when a new batch starts.
	 */
	public static ArrayList<String> mNumbersSave = new ArrayList<String>();
	MyContentObserver contentObserver = new MyContentObserver();

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		mServiceCount += 1;
		Log.e("Save_Contacts", "Service is Started onStartCommand ::" + mServiceCount);
		// Kept so checkCallLogs can reach the application context to read the call-time limit.
		mContext = this;

		Bundle mData = intent.getExtras();

		// Only the first start of a batch resets the lists and registers, so one observer serves
		// every ring until checkCallLogs unregisters it.
		if (mServiceCount == 1)
		{
			mIncomingNumbers.clear();
			mNumbersSave.clear();
			getContentResolver().registerContentObserver(mCallLogUri, true, contentObserver);
			Log.i("Save_Contacts", "registerContentObserver");
		}
		if (null != mData)
		{
			mPhoneNumber = mData.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
			if (!mIncomingNumbers.contains(mPhoneNumber))
			{
				mIncomingNumbers.add(mPhoneNumber);
			}
			Log.i("Save_Contacts", "Incomng Number: " + mPhoneNumber);
		}

		// Not recreated if killed; the collected numbers live only in the static lists.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

	}

	/**
	 * Queries the contacts phone filter for the number; true when at least one row matches, false
	 * for no rows or a null cursor.
	 */
	public boolean contactExists(Context context, String number)
	{
		Uri lookupUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		String[] mPhoneNumberProjection =
		{ PhoneLookup._ID, PhoneLookup.NUMBER, PhoneLookup.DISPLAY_NAME };

		Cursor cur = context.getContentResolver().query(lookupUri, mPhoneNumberProjection, null, null, null);
		try
		{
			if (cur != null)
			{
				if (cur.moveToFirst())
				{
					cur.close();
					return true;
				}
			}
		}
		finally
		{
			if (cur != null)
			{
				cur.close();
			}
		}

		return false;
	}

	public void checkCallLogs()
	{
		mServiceCount -= 1;
		// The bound number carries no wildcard, so LIKE matches only log entries equal to it.
		String mWhereClause = CallLog.Calls.NUMBER + " like ?";

		if (mServiceCount == 0)
		{
			// Walks from the last index and removes each visited entry, so a removal never shifts
			// an index not yet visited.
			int mdisplayPopCounter = (mIncomingNumbers.size() - 1);

			while (mdisplayPopCounter >= 0)
			{
				mPhoneNumber = mIncomingNumbers.get(mdisplayPopCounter);
				mIncomingNumbers.remove(mdisplayPopCounter);

				if (contactExists(this, mPhoneNumber))
				{
					mdisplayPopCounter--;
					continue;
				}

				Cursor mCursorCall = null;
				try
				{
					// Sorted newest first, so the first row is the latest call with this number.
					mCursorCall = this.getContentResolver().query(mCallLogUri, null, mWhereClause, new String[]
					{ mPhoneNumber }, CallLog.Calls.DATE + " DESC");
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
				}

				// A number without a call-log row is skipped; the rest of the batch goes on.
				if (mCursorCall == null)
				{
					Log.e("Save_Contacts", "mCursorCall.is null");
					mdisplayPopCounter--;
					continue;
				}

				if (mCursorCall.getCount() == 0)
				{
					Log.e("Save_Contacts", "mCursorCall.getCount() is Zero");
					mCursorCall.close();
					mdisplayPopCounter--;
					continue;
				}

				mCursorCall.moveToFirst();
				Log.e("Save_Contacts", "mContext  :: " + mContext.getApplicationContext());
				long mCallTimeSet = ContactSavingSettingActivity.getCallTimeLimit(mContext.getApplicationContext());
				// The call-log DURATION column holds seconds. It is compared with the value
				// returned by getCallTimeLimit.
				long mCallDuration = Long.parseLong(mCursorCall.getString(mCursorCall.getColumnIndex(CallLog.Calls.DURATION)));
				mCursorCall.close();

				// Set for each number, so a number kept by the received-call rule does not stop a
				// later missed call of the batch from being offered.
				Boolean mFlagValue = false;
				Boolean iSMissedCall = false;
				Boolean iSrecivedCall = false;
				// Defaults: missed calls off, received calls on.
				sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				if (null != sp)
				{
					iSMissedCall = sp.getBoolean("missed_calls", false);
					iSrecivedCall = sp.getBoolean("recieved_calls", true);
				}

				if (iSMissedCall || iSrecivedCall)
				{
					// Received rule, example: limit 10 and duration 45 adds the number.
					if (mCallDuration >= mCallTimeSet && iSrecivedCall)
					{
						mNumbersSave.add(mPhoneNumber);
						mFlagValue = true;
					}

					// Missed rule needs a duration of 0. The flag keeps a number from being added
					// twice when the limit is also 0.
					if (iSMissedCall && !mFlagValue && mCallDuration == 0)
					{
						mNumbersSave.add(mPhoneNumber);
					}
				}
				mdisplayPopCounter--;
			}

			int mNumbersSaveSize = mNumbersSave.size();
			Intent save_contact;
			// Two or more numbers go as a String array and exactly one as a String, under the same
			// extra key; with none, no activity opens.
			if (mNumbersSaveSize > 1)
			{
				String[] mNumberString = new String[mNumbersSaveSize];
				for (int i = 0; i < mNumbersSave.size(); i++)
				{
					mNumberString[i] = mNumbersSave.get(i);
				}
				save_contact = new Intent(this, ContactMultipleSavingDailogActivity.class);
				Log.e("Save_Contacts", "In If class");
				// A new-task flag is needed to start an activity from a service; from Honeycomb
				// on, any existing task is cleared as well.
				save_contact.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				{
					save_contact.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

				}
				save_contact.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				save_contact.putExtra("mivovik.androidapps.save.contacts.service.SaveContactService", mNumberString);
				startActivity(save_contact);
			}
			else if (mNumbersSaveSize == 1)
			{
				save_contact = new Intent(this, ContactSingleSavingDailogActivity.class);
				Log.e("Save_Contacts", "In If class");
				save_contact.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				{
					save_contact.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

				}
				save_contact.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				mPhoneNumber = mNumbersSave.get(0);
				save_contact.putExtra("mivovik.androidapps.save.contacts.service.SaveContactService", mPhoneNumber);
				startActivity(save_contact);

			}

			// The counter is now 0, so the next ring registers the observer again.
			getContentResolver().unregisterContentObserver(contentObserver);
			stopSelf();
		}
	}

	/**
	 * Runs checkCallLogs on every change under the call-log URI and its descendants.
	 */
	class MyContentObserver extends ContentObserver
	{

		public MyContentObserver()
		{
			// Changes arrive on the main thread, where onStartCommand also uses the lists and count.
			super(new Handler());
			Log.e("Save_Contacts", "MyContentObserver");
		}

		@Override
		public void onChange(boolean selfChange)
		{
			super.onChange(selfChange);
			Log.e("Save_Contacts", "I am in  onChange of MyContentObserver");
			checkCallLogs();
		}

	}

}

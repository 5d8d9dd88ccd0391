/*
 * Starts SaveContactService when the phone state first changes to ringing, and passes it the
 * broadcast's extras. The static last-seen state drops repeated broadcasts of the same state, so
 * each ring starts the service once.
 */
package mivovik.androidapps.save.contacts.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import mivovik.androidapps.save.contacts.service.SaveContactService;

public class IncomingCallReceiver extends BroadcastReceiver
{
	/**
	 * Kept across broadcasts for as long as the process lives, so a repeated state is ignored.
	 */
	private static String mLastState;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Bundle mBundleData = intent.getExtras();
		if (null == mBundleData)
		{
			return;
		}

		String state = mBundleData.getString(TelephonyManager.EXTRA_STATE);
		if (null == state)
		{
			return;
		}

		if (!state.equals(mLastState))
		{
			mLastState = state;
		}
		else
		{
			return;
		}

		if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING))
		{
			Intent mcheckContactService = new Intent(context, SaveContactService.class);
			mcheckContactService.putExtras(mBundleData);
			context.startService(mcheckContactService);
		}

	}

}

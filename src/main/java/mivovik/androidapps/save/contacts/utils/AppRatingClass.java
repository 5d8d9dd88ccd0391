/*
 * Decides when to show a prompt asking the user to rate the app, and builds that prompt.
 * app_launched counts launches and records the first-launch time in the "apprater" preferences. It
 * shows the dialog once there have been at least four launches and two days have passed, unless
 * the user has opted out. The rate and no-thanks buttons set the opt-out flag through the same
 * editor; remind-later only closes the dialog.
 */
package mivovik.androidapps.save.contacts.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import mivovik.androidapps.save.contacts.views.R;

public class AppRatingClass
{

	/**
	 * Package name put into the store link by the rate button.
	 */
	private static final String APP_PNAME = "mivovik.androidapps.save.contacts.views";
	private static final int DAYS_UNTIL_PROMPT = 2;
	private static final int LAUNCHES_UNTIL_PROMPT = 4;
	/**
	 * Shared by the button listeners to dismiss; each showRateDialog call replaces it.
	 */
	private static Dialog dialog;

	public static void app_launched(final Context mContext)
	{
		SharedPreferences prefs = mContext.getSharedPreferences("apprater", 0);
		if (prefs.getBoolean("dontshowagain", false))
		{
			return;
		}

		SharedPreferences.Editor editor = prefs.edit();

		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);

		// Get date of first launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// A stored 0 means no date yet, so this launch becomes the first.
		if (date_firstLaunch == 0)
		{
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}

		// Wait at least n days before opening
		if (launch_count >= LAUNCHES_UNTIL_PROMPT)
		{
			// The two-day span is 172,800,000 ms and fits in an int. Example: first launch at T
			// and a fourth launch at T plus three days shows the dialog. The count keeps rising,
			// so every later launch shows it again until the user opts out.
			if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000))
			{
				showRateDialog(mContext, editor);
			}
		}

		// Commits the count and first-launch date even when the dialog was shown, since the dialog
		// does not wait for a choice.
		editor.commit();
	}

	public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor)
	{
		dialog = null;
		int color = mContext.getResources().getColor(R.color.holo_blue_dark);

		// If checkVersion has not run, every flag is false and a plain Dialog is used.
		if (ContactSavingUtils.sAndroidICS)
		{
			dialog = new Dialog(mContext, android.R.style.Theme_Holo_Light_Dialog);
		}
		else if (ContactSavingUtils.sAndroidL)
		{
			dialog = new Dialog(mContext, android.R.style.Theme_Material_Light_Dialog);
			color = mContext.getResources().getColor(R.color.statusbar_color);

		}
		else
		{
			dialog = new Dialog(mContext);
		}
		dialog.setTitle(mContext.getString(R.string.rate_us) + " " + mContext.getString(R.string.app_name));
		LinearLayout ll = new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.VERTICAL);

		TextView tv = new TextView(mContext);
		tv.setTextSize(17);
		tv.setText(mContext.getString(R.string.enjoyed) + " " + mContext.getString(R.string.app_name) + "\n" + mContext.getString(R.string.please_rate));
		tv.setPadding(25, 10, 25, 10);
		ll.addView(tv);

		Button b1 = new Button(mContext);
		b1.setText(mContext.getString(R.string.rate_us) + " " + mContext.getString(R.string.app_name));
		b1.setTextColor(color);
		b1.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
				// With a null editor, the opt-out is not stored and the prompt can return.
				if (editor != null)
				{
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}
				dialog.dismiss();
			}
		});
		ll.addView(b1);

		Button b2 = new Button(mContext);
		b2.setText(mContext.getString(R.string.remind_later));
		b2.setTextColor(color);
		b2.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Sets no flag, so the next launch that meets the rules shows the dialog again.
				dialog.dismiss();
			}
		});
		ll.addView(b2);

		Button b3 = new Button(mContext);
		b3.setText(mContext.getString(R.string.no_thanks));
		b3.setPadding(0, 0, 0, 10);
		b3.setTextColor(color);
		b3.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (editor != null)
				{
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}
				dialog.dismiss();
			}
		});
		ll.addView(b3);

		dialog.setContentView(ll);
		dialog.show();
	}
}

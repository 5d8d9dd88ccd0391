/*
 * Static helpers and shared flags: turning the incoming-call receiver on or off, sorting the
 * running Android version into three flags, building AdMob colour extras, and a counter that
 * allows an ad only after it has been lowered back to zero.
 */
package mivovik.androidapps.save.contacts.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import mivovik.androidapps.save.contacts.reciever.IncomingCallReceiver;
import mivovik.androidapps.save.contacts.views.R;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.Locale;

public class ContactSavingUtils
{

	public static final String SANNOUCER = "SaveContacts";
	public static final boolean DEBUG = false;
	public static boolean mIstTime = true;

	public static boolean sAndroidL = false;
	public static boolean sAndroidICS = false;
	public static boolean sAndroidGB = false;

	public static final int SDK_VERSION = Build.VERSION.SDK_INT;
	public static final int OVERLAY_PERMISSION_REQ_CODE = 1234; 
	public static final int HOLO_THEME = android.R.style.Theme_Holo_Light;
	public static final int COMPACT_THEME = R.style.ActionBar;
	public static final int MATERIAL_THEME = android.R.style.Theme_Material_Light;
	public static String DEFAULT_LANG = null;
	public static Locale DEFAULT_LOCALE = null;

	private static int sAdsCounter;

	/**
	 * Enabling restores the manifest's default state instead of forcing it enabled. DONT_KILL_APP
	 * keeps the app's process running through the change.
	 */
	public static void enableContactSaving(Context context, boolean enable)
	{
		PackageManager pm = context.getPackageManager();
		ComponentName cn = new ComponentName(context, IncomingCallReceiver.class);
		if (enable)
		{
			Log.v("Save Contacts", "enableContactSaving receiver is enabled");
			pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
		}
		else
		{
			Log.v("Save Contacts", "enableContactSaving receiver is disabled");
			pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		}
	}

	/**
	 * Sets one flag per call and never clears any of them, so calling it once per process is
	 * enough.
	 */
	public static void checkVersion()
	{
		if (SDK_VERSION >= Build.VERSION_CODES.LOLLIPOP)
		{
			sAndroidL = true;
		}
		else if (SDK_VERSION >= Build.VERSION_CODES.HONEYCOMB)
		{
			sAndroidICS = true;
		}
		else
		{
			sAndroidGB = true;
		}
	}

	/**
	 * Builds a new bundle each call, with fixed colour settings given as hex strings.
	 */
	public static AdMobExtras getAdMobExtras()
	{
		Bundle bundle = new Bundle();
		bundle.putString("color_bg", "FFFFFF");
		bundle.putString("color_bg_top", "FFFFFF");
		bundle.putString("color_border", "FFFFFF");
		bundle.putString("color_link", "000080");
		bundle.putString("color_text", "808080");
		bundle.putString("color_url", "008000");
		AdMobExtras extras = new AdMobExtras(bundle);

		return extras;
	}

	public static void decAdsCounter()
	{
		sAdsCounter--;
	}

	/**
	 * Example: a counter of 0 returns true and resets it to 3; after three decAdsCounter calls the
	 * next call returns true again. Calls made in between return false and leave the counter as it
	 * is.
	 */
	public static boolean showAds()
	{
		boolean sAdsShown = false;
		if (sAdsCounter <= 0)
		{
			sAdsShown = true;
			sAdsCounter = 3;
		}
		else
		{
			sAdsShown = false;
		}
		return sAdsShown;
	}
}

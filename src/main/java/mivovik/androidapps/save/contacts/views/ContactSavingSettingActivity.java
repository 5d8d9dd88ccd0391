/*
 * Runs the app's settings screen: it loads the preference layout, wires clicks on help, more-apps,
 * privacy policy and the call-time limit entry, and handles the overflow menu for about, share and
 * a promotion. The limit is checked on change and cached as a string in the static mTotalCallTime,
 * which getCallTimeLimit refreshes from the default preferences for other callers. An interstitial
 * ad is loaded at creation and, once ready, is shown before the help screen opens. On API 23 and
 * above it prompts once for the overlay permission and, on every resume, for any missing runtime
 * permissions. Below Android L, sharing goes through a popup list built from the installed
 * ACTION_SEND handlers.
 */
package mivovik.androidapps.save.contacts.views;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import mivovik.androidapps.save.contacts.sp.PermissionsHelper;
import mivovik.androidapps.save.contacts.utils.AppRatingClass;
import mivovik.androidapps.save.contacts.utils.ContactSavingUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class ContactSavingSettingActivity extends PreferenceActivity {

	/**
	 * Default shared preferences, assigned in onCreate; only onCreate writes it.
	 */
	static SharedPreferences mPref;
	
	/**
	 * ACTION_SEND handlers for text/plain, refilled by initShareIntent each time the share popup
	 * is built; the adapter and the row click listener both index into it by row position.
	 */
	private ArrayList<ResolveInfo> mShareApplList = new ArrayList<ResolveInfo>();
	private ShareAppListAdapter mAdapter;

	BaloonView mPopupShare;
	/**
	 * False while the share popup shows at most four rows ending in a "See all" row; set true when
	 * that row is tapped so the adapter lists every handler.
	 */
	private boolean mShareflag = false;

	private AlertDialog mPermissionAlertDialog;
	private InterstitialAd mInterstitialAds;
	/**
	 * Raw string form of the call-time limit; onCreate and getCallTimeLimit both overwrite it.
	 */
	public static String mTotalCallTime = null;
	/**
	 * Preference key for the overlay prompt flag: true, the default, means the prompt is still
	 * due, and false means it is done.
	 */
	private final String mPermissionValue = "mpref";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		ContactSavingUtils.checkVersion();
		if (ContactSavingUtils.sAndroidL) {
			// Each theme is set before super.onCreate so it applies to the views created from then
			// on.
			super.setTheme(android.R.style.Theme_Material_Light);
			Window window = getWindow();
			// Drawing the system bar backgrounds with translucent status cleared is what lets
			// setStatusBarColor take effect.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.statusbar_color));
		} else if (ContactSavingUtils.sAndroidICS) {
			super.setTheme(android.R.style.Theme_Holo_Light);
		} else {
			super.setTheme(R.style.ActionBar);
		}
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preference_screen);
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		AppRatingClass.app_launched(this);
		// Caches the limit in a static field. The default "10" here differs from the "0" used in
		// getCallTimeLimit.
		mTotalCallTime = mPref.getString("contactSavingLimitentry", "10");

		final PreferenceScreen mHelp = (PreferenceScreen) findPreference("applicationhelp");
		PreferenceScreen mMore = (PreferenceScreen) findPreference("moreapps");
		final PreferenceScreen mSettings = (PreferenceScreen) findPreference("settings");
		final PreferenceScreen mPolicy = (PreferenceScreen) findPreference("privacy_policy");

		mPolicy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				Intent mPrivacyPolicyActivity = new Intent(ContactSavingSettingActivity.this, PrivacyPolicy.class);
				ContactSavingUtils.decAdsCounter();
				ContactSavingSettingActivity.this.startActivity(mPrivacyPolicyActivity);
				return false;
			}
		});
		// The change listener checks the input before it is stored; returning false leaves the
		// stored value as it was.
		final EditTextPreference mTotalCalPref = (EditTextPreference) findPreference("contactSavingLimitentry");
		mHelp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				try {
					// The ad is shown only when it is loaded and showAds allows it, and the help
					// screen then opens from onAdClosed instead of here. Any exception falls back
					// to opening help directly.
					if (null != mInterstitialAds && mInterstitialAds.isLoaded() && ContactSavingUtils.showAds()) {
						mInterstitialAds.show();
					} else {
						Intent mStartHelpActivity = new Intent(ContactSavingSettingActivity.this, ContactSavingHelpActivity.class);
						ContactSavingSettingActivity.this.startActivity(mStartHelpActivity);
					}
				} catch (Exception e) {
					Intent mStartHelpActivity = new Intent(ContactSavingSettingActivity.this, ContactSavingHelpActivity.class);
					ContactSavingSettingActivity.this.startActivity(mStartHelpActivity);
				}
				return false;
			}
		});

		mMore.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {

				Intent mTopAppsActivity = new Intent(ContactSavingSettingActivity.this, AndroidTopApps.class);
				ContactSavingUtils.decAdsCounter();
				ContactSavingSettingActivity.this.startActivity(mTopAppsActivity);
				return false;
			}

		});

		mTotalCalPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			public boolean onPreferenceChange(Preference preference, Object newValue) {

				String summary = newValue.toString();
				// Starts at -1 so input that fails to parse is treated like a number below 1:
				// "abc" stays -1 and " 0 " parses to 0, so both are rejected, while "15" is
				// accepted.
				long mTotalCallTime = -1;
				try {
					mTotalCallTime = Long.valueOf(summary.trim());
				} catch (NumberFormatException nfe) {
				}
				if (mTotalCallTime < 1) {
					mTotalCalPref.setDialogMessage(getString(R.string.dialog_title_msg));
					// Reopens the item at position 5 of the settings screen, now with the dialog
					// message set, so the user can enter the value again.
					popup_pos(mSettings, 5);
					return false;
				} else {
					if (mTotalCallTime > 0) {
						Toast.makeText(getApplicationContext(), R.string.info_toast, Toast.LENGTH_LONG).show();
					}
					ContactSavingUtils.decAdsCounter();
				}
				return true;
			}
		});

		mInterstitialAds = new InterstitialAd(this);
		mInterstitialAds.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		mInterstitialAds.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
				Intent mStartHelpActivity = new Intent(ContactSavingSettingActivity.this, ContactSavingHelpActivity.class);
				ContactSavingSettingActivity.this.startActivity(mStartHelpActivity);
			}
		});
		// First load; every later load comes from onAdClosed.
		requestNewInterstitial();
		// The draw-over-other-apps prompt; its result comes back to onActivityResult as
		// OVERLAY_PERMISSION_REQ_CODE.
		showOverlayPermissionDialog();
	}

	private void requestNewInterstitial() {
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		mInterstitialAds.loadAd(adRequestBuilder.build());
	}

	protected void onResume() {
		super.onResume();
		if (ContactSavingUtils.sAndroidICS || ContactSavingUtils.sAndroidL) {
			// getActionBar can return null; any exception here is printed rather than ending the
			// resume.
			try {
				getActionBar().setDisplayHomeAsUpEnabled(true);
				getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_color)));
			} catch (Exception mE) {
				mE.printStackTrace();
			}
		}

		// On API 23 and above this runs on every resume, but showPermissionsDialog only displays the
		// dialog when at least one permission is still missing.
		if (ContactSavingUtils.SDK_VERSION >= Build.VERSION_CODES.M) {
			showPermissionsDialog();
		}
	}

	/** Simulates a tap on the item at the given position of the screen **/
	public void popup_pos(PreferenceScreen screen, int pos) {
		screen.onItemClick(null, null, pos, 0);
	}

	/**
	 * Create the popup window with other available apps capable for data-sharing
	 */
	@SuppressLint({ "Override", "InflateParams" })
	protected void createPopup() {

		String type = "text/plain";
		// initShareIntent refills mShareApplList before the emptiness check below.
		initShareIntent(type);

		if (mShareApplList.size() == 0) {
			Toast.makeText(getApplicationContext(), "No Application Installed Supporting Share Operation", Toast.LENGTH_SHORT).show();
		} else {
			// Each new popup starts collapsed.
			mShareflag = false;
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View shareView = layoutInflater.inflate(R.layout.share_app_list, null, false);
			ListView shareAppList = (ListView) shareView.findViewById(R.id.share_popup);
			// The adapter constructor also writes mShareflag, here with the same false value.
			mAdapter = new ShareAppListAdapter(getApplicationContext(), mShareflag);
			shareAppList.setAdapter(mAdapter);
			mAdapter.notifyDataSetInvalidated();
			// The popup is anchored under the view found by id R.id.shareapp.
			mPopupShare = new BaloonView(getApplicationContext(), findViewById(R.id.shareapp), shareView);
			mPopupShare.showUnderView(findViewById(R.id.shareapp), shareView);

			shareAppList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						// Row 3 is the "See all" row while collapsed: tapping it expands the list
						// in place instead of sharing. Other rows, or any row once expanded, send
						// the share intent to that row's package and close the popup; exceptions
						// are swallowed and the popup stays open.
						if (position == 3 && !mShareflag) {
							mShareflag = true;
							mAdapter.notifyDataSetInvalidated();
						} else {
							ResolveInfo tempinfo = mShareApplList.get(position);
							startActivity(getShareIntent(tempinfo.activityInfo.packageName));
							mPopupShare.dismiss();
						}
					} catch (Exception mE) {
					}
				}
			});
		}
	}

	private Intent getShareIntent(String pkgName) {
		// Builds a plain-text share aimed at one package; with a null package, as passed on
		// Android L, the system offers every handler.
		Intent mShareIntent = new Intent(Intent.ACTION_SEND);
		mShareIntent.setType("text/plain");
		mShareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.install_app));
		mShareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_msg) + " http://play.google.com/store/apps/details?id=mivovik.androidapps.save.contacts.views");
		mShareIntent.setPackage(pkgName);
		return mShareIntent;
	}

	/**
	 * Create Share Intent
	 * 
	 * @param intentType Intent Type
	 */
	private void initShareIntent(String intentType) {

		// Cleared first so repeated popups don't pile up duplicate entries.
		mShareApplList.clear();
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType(intentType);
		List<ResolveInfo> resInfo = this.getApplicationContext().getPackageManager().queryIntentActivities(share, 0);
		if (!resInfo.isEmpty()) {
			for (ResolveInfo info : resInfo) {
				mShareApplList.add(info);
			}
			return;
		}
	}

	/**
	 * Creating Main Menu to be displayed on the Overflow Menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater mInflater = getMenuInflater();
		mInflater.inflate(R.menu.main_menu, menu);
		boolean installed;
		// The download item is hidden once promo_count exceeds 3 or the promoted package is
		// installed; after four taps the count is 4 and the package check is skipped.
		if (getApplication().getSharedPreferences("promotion", 0).getLong("promo_count", 0) > 3) {
			installed = true;
		} else {
			installed = appInstalledOrNot("mivovik.androidapps.smart.annoucer");
		}
		menu.findItem(R.id.download_app).setVisible(!installed);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Returns true when getPackageInfo finds the package and false when it throws
	 * NameNotFoundException.
	 */
	private boolean appInstalledOrNot(String uri) {
		PackageManager packageManager = getPackageManager();
		boolean app_installed = false;
		try {
			packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	@Override
	public void onBackPressed() {
		ContactSavingUtils.decAdsCounter();
		super.onBackPressed();
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow, enabled in onResume, closes this screen.
		case android.R.id.home:
			ContactSavingUtils.decAdsCounter();
			finish();
			return true;
		case R.id.app_about:
			ContactSavingUtils.decAdsCounter();
			SpannableString message = new SpannableString(getString(R.string.about_text));
			Linkify.addLinks(message, Linkify.ALL);
			AlertDialog.Builder mDeveloperInfo = new AlertDialog.Builder(ContactSavingSettingActivity.this);
			mDeveloperInfo.setIcon(android.R.drawable.ic_menu_info_details);
			mDeveloperInfo.setMessage(message);
			mDeveloperInfo.setTitle(R.string.menu_info);
			mDeveloperInfo.setPositiveButton(android.R.string.ok, null);
			AlertDialog mAlertDia = mDeveloperInfo.create();
			mAlertDia.show();
			((TextView) mAlertDia.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
			break;

		case R.id.shareapp:
			ContactSavingUtils.decAdsCounter();
			// On Android L the system handles the choice of app; older versions use the custom
			// popup.
			if (ContactSavingUtils.sAndroidL) {
				startActivity(getShareIntent(null));
			} else {
				createPopup();
			}
			break;
		case R.id.download_app:
			ContactSavingUtils.decAdsCounter();
			SharedPreferences prefs = getApplication().getSharedPreferences("promotion", 0);
			SharedPreferences.Editor editor = prefs.edit();
			// Counts taps on the download item; the new count is committed before the choice
			// below.
			long promo_count = prefs.getLong("promo_count", 0) + 1;
			editor.putLong("promo_count", promo_count);
			editor.commit();
			// The first and second taps open the store page directly; from the third tap on a
			// dialog asks first, and its positive button opens the same page.
			if (promo_count >= 3) {
				AlertDialog.Builder PromoDialog;
				if (ContactSavingUtils.sAndroidICS) {
					PromoDialog = new AlertDialog.Builder(ContactSavingSettingActivity.this, android.R.style.Theme_Holo_Light_Dialog);
				} else if (ContactSavingUtils.sAndroidL) {
					PromoDialog = new AlertDialog.Builder(ContactSavingSettingActivity.this, android.R.style.Theme_Material_Light_Dialog);
				} else {
					PromoDialog = new AlertDialog.Builder(ContactSavingSettingActivity.this);
				}
				PromoDialog.setMessage(R.string.smart_ann);
				PromoDialog.setTitle(R.string.download_now);
				PromoDialog.setPositiveButton(R.string.thanks, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=mivovik.androidapps.smart.annoucer"));
						startActivity(intent);
					}
				});
				PromoDialog.setNegativeButton(android.R.string.no, null);
				AlertDialog PromoDialogCr = PromoDialog.create();
				PromoDialogCr.show();
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=mivovik.androidapps.smart.annoucer"));
				startActivity(intent);
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Re-reads the limit from the given context's default preferences, updates the static cache
	 * and parses it; with nothing stored the default "0" gives 0, and a stored value that is not a
	 * number makes Long.parseLong throw NumberFormatException.
	 */
	public static long getCallTimeLimit(Context mContext) {
		mTotalCallTime = (PreferenceManager.getDefaultSharedPreferences(mContext).getString("contactSavingLimitentry", "0"));
		long mTotalTime = Long.parseLong(mTotalCallTime.trim());
		Log.e("Save Contacts", "Preference Value :: " + mTotalCallTime);
		return mTotalTime;
	}

	/**
	 * Builds a non-cancelable checklist of the permissions from PermissionsHelper, each checked by
	 * its current grant state, and shows it only when at least one is unchecked.
	 */
	@SuppressLint("InlinedApi")
	public void showPermissionsDialog() {
		AlertDialog.Builder permissionBuilder = new AlertDialog.Builder(this);

		permissionBuilder.setTitle(R.string.permission);
		boolean mshow = false;

		boolean[] states = PermissionsHelper.getPermissionsState(this);

		for (boolean state : states) {
			if (!state) {
				mshow = true;
				break;
			}
		}

		permissionBuilder.setCancelable(false).setMultiChoiceItems(PermissionsHelper.getPermissionNames(this), states, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				// Tapping an item requests only that item's permission, with request code 23.
				ActivityCompat.requestPermissions(PermissionsHelper.scanForActivity(ContactSavingSettingActivity.this), new String[] { PermissionsHelper.permissions.get(which) },
						23);
			}
		});

		permissionBuilder.setPositiveButton(R.string.go_back, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The positive button leaves the screen entirely.
				finish();
			}
		});

		permissionBuilder.setNegativeButton(R.string.done, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Re-reads the grant states; at the first missing one it closes this dialog, shows
				// a toast and builds a new dialog, so this button cannot get past the dialog until
				// every permission is granted. With all granted, the dialog simply closes.
				boolean[] statesdata = PermissionsHelper.getPermissionsState(ContactSavingSettingActivity.this);
				for (boolean state : statesdata) {
					if (!state) {
						dialog.cancel();
						Toast.makeText(ContactSavingSettingActivity.this, R.string.enableallpermission, Toast.LENGTH_SHORT).show();
						showPermissionsDialog();
						break;
					}
				}
			}
		});
		// Each resume builds a fresh dialog, so the one still showing from before goes first.
		if (null != mPermissionAlertDialog) {
			mPermissionAlertDialog.dismiss();
		}
		mPermissionAlertDialog = permissionBuilder.create();
		if (mshow) {
			mPermissionAlertDialog.show();
		}
	}

	public void showOverlayPermissionDialog() {
		if (ContactSavingUtils.SDK_VERSION >= Build.VERSION_CODES.M) {
			final SharedPreferences mConfigSettings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			// Because the default is true, the prompt shows on every create until the flag is
			// written false.
			boolean mPermissionGiven = mConfigSettings.getBoolean(mPermissionValue, true);

			if (mPermissionGiven) {

				View alertPopup = getLayoutInflater().inflate(R.layout.popuplayout, null);
				TextView popMsg = (TextView) alertPopup.findViewById(R.id.popupmsg);
				popMsg.setText(getString(R.string.drawotherapps) + " " + getString(R.string.permission));
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setView(alertPopup).setCancelable(false).setPositiveButton(R.string.enable_apps_tts, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// If overlays are not yet allowed, opens the system overlay setting for
						// this package and waits for its result; if they already are, records the
						// prompt as done.
						if (!Settings.canDrawOverlays(ContactSavingSettingActivity.this)) {
							Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
							startActivityForResult(intent, ContactSavingUtils.OVERLAY_PERMISSION_REQ_CODE);
						} else {
							SharedPreferences.Editor mConfigSettingsEditor = mConfigSettings.edit();
							mConfigSettingsEditor.putBoolean(mPermissionValue, false);
							mConfigSettingsEditor.commit();
						}
					}
				});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

					@Override
					public void onShow(DialogInterface alert) {
						((AlertDialog) alert).getButton(AlertDialog.BUTTON_POSITIVE);
					}
				});
				alertDialog.show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from the overlay setting clears the prompt flag, whatever resultCode says, so
		// later creates skip the prompt.
		if (requestCode == ContactSavingUtils.OVERLAY_PERMISSION_REQ_CODE) {
			SharedPreferences mConfigSettings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor mConfigSettingsEditor = mConfigSettings.edit();
			mConfigSettingsEditor.putBoolean(mPermissionValue, false);
			mConfigSettingsEditor.commit();
		}
	}

	/**
	 * Focusable popup that closes on a touch outside its window, caught by the interceptor below.
	 */
	class BaloonView extends PopupWindow {

		public BaloonView(Context context, View content, View bac) {
			super(context);
			this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			this.setTouchable(true);
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			setTouchInterceptor(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					// Outside touches reach the interceptor because setOutsideTouchable is true;
					// the event is consumed after dismissing.
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						dismiss();
						return true;
					}
					return false;
				}
			});
		}

		public void popupDismiss() {
			dismiss();
		}

		/**
		 * Wraps content in a new FrameLayout, measures it and shows it centred horizontally under
		 * view.
		 */
		public void showUnderView(View view, View content) {
			FrameLayout container = new FrameLayout(view.getContext());
			container.addView(content);
			this.setContentView(container);
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			container.measure(500, 0);
			// Half the width difference centres the popup: a 200-pixel anchor and 300-pixel
			// content give 100 - 150 = -50, moving it 50 pixels left.
			int xoffset = view.getWidth() / 2 - container.getMeasuredWidth() / 2;
			this.showAsDropDown(view, xoffset, 0);
		}
	}

	private class ShareAppListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		class ViewHolder {
			TextView mShareAppText;
			ImageView mShareAppIcon;
		}

		/**
		 * The adapter reads the activity's mShareflag directly, so setting it here or in the row
		 * click listener changes what getCount and getView return.
		 */
		public ShareAppListAdapter(Context context, boolean flag) {
			mInflater = LayoutInflater.from(context);
			mShareflag = flag;
		}

		public int getCount() {
			// Expanded shows every handler; collapsed shows at most four rows, so 7 handlers give
			// 4 rows and 2 handlers give 2.
			return mShareflag ? mShareApplList.size() : (mShareApplList.size() < 4 ? mShareApplList.size() : 4);
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A recycled row keeps its ViewHolder in the tag, so the child lookups run only when a
			// row is first inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.shareapp_layout_item, null);
				holder = new ViewHolder();
				holder.mShareAppText = (TextView) convertView.findViewById(R.id.shareapptext);
				holder.mShareAppIcon = (ImageView) convertView.findViewById(R.id.shareapplogo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String mAppLabel;
			ResolveInfo tempinfo = mShareApplList.get(position);
			// While collapsed, row 3 is the only row past index 2, since getCount caps at four; it
			// reads "See all" with no icon. Once expanded, rows from 3 on show their app's label
			// and icon like the first three.
			if (mShareApplList.size() > 2 && position > 2) {
				if (!mShareflag) {
					holder.mShareAppText.setText("See all");
					holder.mShareAppIcon.setImageDrawable(null);

				} else {
					mAppLabel = tempinfo.loadLabel(getPackageManager()).toString();
					holder.mShareAppText.setText(mAppLabel);
					holder.mShareAppIcon.setImageDrawable(tempinfo.loadIcon(getPackageManager()));
				}
			} else {
				mAppLabel = tempinfo.loadLabel(getPackageManager()).toString();
				holder.mShareAppText.setText(mAppLabel);
				holder.mShareAppIcon.setImageDrawable(tempinfo.loadIcon(getPackageManager()));
			}
			return convertView;
		}
	}
}

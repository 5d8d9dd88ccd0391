/*
 * Exercises the settings screen as a user would: click taps a preference by key in a screen's
 * list, tap clicks a view by its text, press clicks a dialog button, and assertOpened or
 * assertLink consume the next started intent. setUp grants the three permissions PermissionsHelper
 * lists and turns mpref off, so a plain launch shows neither the permissions dialog nor the
 * overlay prompt; tests undo one of these to reach a prompt. Launch counts for the rating prompt
 * are kept in the apprater preferences.
 */
package mivovik.androidapps.save.contacts.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import mivovik.androidapps.save.contacts.reciever.IncomingCallReceiver;
import mivovik.androidapps.save.contacts.utils.ContactSavingUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The settings screen, its preferences, menu and prompts. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

	/**
	 * Store links are this prefix plus a package name; the share text uses its http form.
	 */
	private static final String STORE = "https://play.google.com/store/apps/details?id=";

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// All three granted, so a launch opens no permissions dialog unless a test denies one.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
		// mpref off keeps the overlay prompt away; overlayPromptShowsUntilTheOverlaySettingReturns
		// turns it on.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("mpref", false).commit();
	}

	private static <T extends PreferenceActivity> T launch(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	private static ContactSavingSettingActivity launch() {
		return launch(ContactSavingSettingActivity.class);
	}

	/** Taps the preference with this key in the screen's list, as a user does. */
	static void click(PreferenceScreen screen, String key) {
		// The root adapter lists the screen's preferences, those inside categories included, at
		// the positions onItemClick expects.
		ListAdapter items = screen.getRootAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (items.getItem(i) instanceof Preference && key.equals(((Preference) items.getItem(i)).getKey())) {
				screen.onItemClick(null, null, i, 0);
				// Whatever the click posts to the main looper runs before the caller asserts.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Only this screen's items are searched; a key in a nested screen needs that screen opened
		// and passed in.
		fail("no preference " + key);
	}

	private static PreferenceScreen screen(PreferenceActivity activity, String key) {
		return (PreferenceScreen) activity.findPreference(key);
	}

	/** Taps the view that shows this text, as a user does. */
	static void tap(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// Matches any view whose text contains this, ignoring case; the first match is clicked,
		// and none throws IndexOutOfBoundsException.
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Runs the work the button posts before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void assertOpened(Activity from, Class<?> screen) {
		// Consumes the next started intent; null there throws.
		assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	static void assertLink(Activity from, String link) {
		Intent sent = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sent.getAction());
		assertEquals(link, sent.getDataString());
	}

	@Test
	public void switchDisablesAndEnablesTheReceiver() {
		ContactSavingSettingActivity settings = launch();
		ComponentName receiver = new ComponentName(app, IncomingCallReceiver.class);
		// The switch sits in the nested settings screen, which has to be opened first.
		click(settings.getPreferenceScreen(), "settings");
		click(screen(settings, "settings"), "contactSaving");
		// The first tap turns the switch off and disables the receiver.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(receiver));
		click(screen(settings, "settings"), "contactSaving");
		// Turning it back on restores the default state, not an explicit enabled one.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, app.getPackageManager().getComponentEnabledSetting(receiver));
	}

	private static Dialog enterLimit(EditTextPreference limit, String text) {
		// The entry dialog is already open from the click or from the reopening after a refused
		// value.
		Dialog entry = limit.getDialog();
		limit.getEditText().setText(text);
		press((AlertDialog) entry, AlertDialog.BUTTON_POSITIVE);
		return entry;
	}

	@Test
	public void limitRefusesNonNumbersAndZeroAndKeepsAValidValue() {
		ContactSavingSettingActivity settings = launch();
		EditTextPreference limit = (EditTextPreference) settings.findPreference("contactSavingLimitentry");
		click(settings.getPreferenceScreen(), "settings");
		click(screen(settings, "settings"), "contactSavingLimitentry");
		for (String refused : new String[] { "abc", "0" }) {
			Dialog entry = enterLimit(limit, refused);
			// A refused value leaves the stored limit at 10, and a new entry dialog opens in place
			// of the old one.
			assertEquals("10", limit.getText());
			assertTrue("the entry opens again", limit.getDialog().isShowing());
			assertNotSame(entry, limit.getDialog());
		}
		// Spaces around the number are accepted: " 15 " gives a limit of 15, followed by the info
		// toast.
		enterLimit(limit, " 15 ");
		assertEquals(15, ContactSavingSettingActivity.getCallTimeLimit(app));
		assertEquals(app.getString(R.string.info_toast), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpOpensThroughTheInterstitialWhenAdsAreDue() {
		// Counts down until the ad counter says an ad is due.
		while (!ContactSavingUtils.showAds()) {
			ContactSavingUtils.decAdsCounter();
		}
		ContactSavingSettingActivity settings = launch();
		click(settings.getPreferenceScreen(), "applicationhelp");
		assertOpened(settings, ContactSavingHelpActivity.class);
		// The help screen still opened, and the due ad was used up.
		assertFalse("not due yet", ContactSavingUtils.showAds());

		// Three more count-downs, then help is opened again and the due ad is again used up.
		for (int i = 0; i < 3; i++) {
			ContactSavingUtils.decAdsCounter();
		}
		click(settings.getPreferenceScreen(), "applicationhelp");
		assertOpened(settings, ContactSavingHelpActivity.class);
		assertFalse("the interstitial used the due ad up", ContactSavingUtils.showAds());
	}

	@Test
	public void moreAppsAndPrivacyPolicyOpenTheirScreens() {
		ContactSavingSettingActivity settings = launch();
		click(settings.getPreferenceScreen(), "privacy_policy");
		assertOpened(settings, PrivacyPolicy.class);
		// Built once so the policy layout is inflated at least once.
		Robolectric.buildActivity(PrivacyPolicy.class).setup();
		click(settings.getPreferenceScreen(), "supportus");
		click(screen(settings, "supportus"), "moreapps");
		assertOpened(settings, AndroidTopApps.class);

		AndroidTopApps apps = launch(AndroidTopApps.class);
		click(apps.getPreferenceScreen(), "smartann");
		assertLink(apps, STORE + "mivovik.androidapps.smart.annoucer");
		click(apps.getPreferenceScreen(), "savecontact");
		assertLink(apps, STORE + "mivovik.androidapps.callerinfo.views");
		click(apps.getPreferenceScreen(), "noblenames");
		assertLink(apps, STORE + "mivovik.androidapps.prophet");
	}

	@Test
	public void menuShowsAboutSharesAndPromotes() {
		ContactSavingSettingActivity settings = launch();
		shadowOf(settings).clickMenuItem(R.id.app_about);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.about_text), ((TextView) about.findViewById(android.R.id.message)).getText().toString());

		shadowOf(settings).clickMenuItem(R.id.shareapp);
		Intent share = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The share text ends with the http store link of this app.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE.replace("https", "http") + "mivovik.androidapps.save.contacts.views"));

		// The first two taps open the store at once; the third asks first.
		for (int tap = 1; tap <= 2; tap++) {
			shadowOf(settings).clickMenuItem(R.id.download_app);
			assertLink(settings, STORE + "mivovik.androidapps.smart.annoucer");
		}
		shadowOf(settings).clickMenuItem(R.id.download_app);
		assertNull("the 3rd tap asks first", shadowOf(settings).getNextStartedActivity());
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertLink(settings, STORE + "mivovik.androidapps.smart.annoucer");
	}

	@Test
	public void permissionsDialogShowsWhileOneIsMissingAndATickRequestsIt() {
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// One permission missing, so the next launch shows the permissions dialog.
		shadowOf(app).denyPermissions(Manifest.permission.READ_CALL_LOG);
		ActivityController<ContactSavingSettingActivity> screen = Robolectric.buildActivity(ContactSavingSettingActivity.class).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Item 1 is READ_CALL_LOG, following the order of PermissionsHelper.permissions.
		shadowOf(dialog).clickOnItem(1);
		assertEquals(Manifest.permission.READ_CALL_LOG, shadowOf(screen.get()).getLastRequestedPermission().requestedPermissions[0]);
		// The system prompt pauses the screen; on its return one dialog shows, not two.
		screen.pause().resume();
		// The dialog shown before the pause is closed and one dialog is showing, not two.
		assertFalse(dialog.isShowing());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void overlayPromptShowsUntilTheOverlaySettingReturns() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("mpref", true).commit();
		ContactSavingSettingActivity settings = launch();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		press(prompt, AlertDialog.BUTTON_POSITIVE);
		// The prompt's positive button starts the overlay setting for a result.
		Intent overlay = shadowOf(settings).getNextStartedActivityForResult().intent;
		// A cancelled result turns mpref off, so the prompt stops showing.
		shadowOf(settings).receiveResult(overlay, Activity.RESULT_CANCELED, null);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("mpref", true));
	}

	@Test
	public void ratingPromptFromTheFourthLaunchTwoDaysAfterTheFirst() {
		for (int launch = 1; launch <= 4; launch++) {
			launch();
		}
		assertNull("4 launches within 2 days", ShadowDialog.getLatestDialog());

		// Clears the launch count and dates the first launch three days back, 259,200,000 ms.
		app.getSharedPreferences("apprater", 0).edit().clear().putLong("date_firstlaunch", System.currentTimeMillis() - 3 * 24 * 3600 * 1000L).commit();
		for (int launch = 1; launch <= 3; launch++) {
			launch();
		}
		// Three launches since the clear are not yet enough; the fourth shows the prompt.
		assertNull("3 launches", ShadowDialog.getLatestDialog());
		launch();
		Dialog rating = ShadowDialog.getLatestDialog();
		assertTrue(rating.isShowing());
		tap(rating.getWindow().getDecorView(), app.getString(R.string.no_thanks));
		// Clears the latest dialog so the next check sees only dialogs shown after it.
		ShadowDialog.reset();
		launch();
		assertNull("No thanks stops it", ShadowDialog.getLatestDialog());
	}
}

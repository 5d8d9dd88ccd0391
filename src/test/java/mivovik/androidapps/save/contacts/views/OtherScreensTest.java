/*
 * Covers the splash's timed switch to settings, checked at the main looper's clock, and the three
 * screens used on Android 2.x. It borrows click, tap, assertLink and assertOpened from
 * SettingsScreenTest.
 */
package mivovik.androidapps.save.contacts.views;

import static mivovik.androidapps.save.contacts.views.SettingsScreenTest.assertLink;
import static mivovik.androidapps.save.contacts.views.SettingsScreenTest.assertOpened;
import static mivovik.androidapps.save.contacts.views.SettingsScreenTest.click;
import static mivovik.androidapps.save.contacts.views.SettingsScreenTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The splash, and the screens for Android 2.x. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	@Test
	public void splashOpensSettingsAfterTwoSecondsUnlessBackIsPressed() {
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
		// 1900 ms is just short of the 2 s delay; the next 100 ms reaches it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertOpened(splash.get(), ContactSavingSettingActivity.class);
		assertTrue(splash.get().isFinishing());

		// Home during the splash: nothing opens in the background, and one screen on return.
		splash = Robolectric.buildActivity(SplashScreen.class).setup().pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Three paused seconds pass the 2 s mark, yet nothing opens.
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
		splash.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// After resume the switch happens once: one settings screen, then no second start.
		assertOpened(splash.get(), ContactSavingSettingActivity.class);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());

		splash = Robolectric.buildActivity(SplashScreen.class).setup();
		// Back before the 2 s pass cancels the switch.
		splash.get().onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void topAppsGBHasACustomTitleWhoseBackControlClosesIt() {
		AndroidTopAppsGB apps = Robolectric.buildActivity(AndroidTopAppsGB.class).setup().get();
		click(apps.getPreferenceScreen(), "noblenames");
		assertLink(apps, "https://play.google.com/store/apps/details?id=mivovik.androidapps.prophet");
		// Taps the first view whose text contains go_back in the whole window, the custom title
		// included.
		tap(apps.getWindow().getDecorView(), apps.getString(R.string.go_back));
		assertTrue(apps.isFinishing());
	}

	@Test
	public void helpGBUsesTheAppsActionBarThemeAndHomeClosesIt() {
		ContactSavingHelpActivityGB help = Robolectric.buildActivity(ContactSavingHelpActivityGB.class).setup().get();
		// The Android 2.x help screen must use the app's ActionBar style and still have a support
		// action bar.
		assertEquals(R.style.ActionBar, help.getThemeResId());
		assertNotNull(help.getSupportActionBar());
		// Home in the action bar closes the screen.
		shadowOf(help).clickMenuItem(android.R.id.home);
		assertTrue(help.isFinishing());
	}

	@Test
	public void settingsGBShowsTheSettings() {
		ContactSavingSettingActivityGB settings = Robolectric.buildActivity(ContactSavingSettingActivityGB.class).setup().get();
		// The 2.x settings screen inflates the same preferences, the limit entry among them.
		assertNotNull(settings.findPreference("contactSavingLimitentry"));
	}
}

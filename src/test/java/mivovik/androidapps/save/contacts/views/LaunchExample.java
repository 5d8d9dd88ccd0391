/*
 * Prints, rather than checks, what a user sees on launch: it builds the activity the launcher
 * intent names, advances the main looper by 2 seconds, builds whatever activity the splash then
 * started, and walks that screen's preference tree. It fails if nothing was started (null intent)
 * or if the started screen is not a PreferenceActivity (ClassCastException at the cast).
 */
package mivovik.androidapps.save.contacts.views;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


/**
 * The README's start command: starts the app as the launcher does, lets the 2 s splash pass and
 * prints the screen then in front with its preference titles.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The launcher intent carries an explicit component, which start needs to find the class.
		Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		System.out.println("Launched " + splash.getClass().getSimpleName() + ": " + splash.getTitle());
		// Runs every task posted with a delay of up to 2 s, including the splash's switch.
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		Activity front = start(shadowOf(splash).getNextStartedActivity());
		System.out.println("After 2 s: " + front.getClass().getSimpleName());
		print(((PreferenceActivity) front).getPreferenceScreen(), "  ");
	}

	private static Activity start(Intent intent) throws Exception {
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Depth first: each nested group adds two spaces, so a screen inside the root prints at four.
	 */
	private static void print(PreferenceGroup group, String indent) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference preference = group.getPreference(i);
			System.out.println(indent + preference.getTitle());
			if (preference instanceof PreferenceGroup) {
				print((PreferenceGroup) preference, indent + "  ");
			}
		}
	}
}

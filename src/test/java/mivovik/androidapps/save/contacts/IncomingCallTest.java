/*
 * Drives the call-saving path end to end under Robolectric: phoneState broadcasts a PHONE_STATE
 * change, ring turns one ringing into a SaveContactService start and feeds it that intent, and
 * logCall inserts a call-log row whose change notification lets the service judge the call. Each
 * test then reads which dialog activity was started and with which numbers under KEY. setUp must
 * register both providers and zero the service's static counter before any broadcast, and it sets
 * the limit to "10", so a 10 s call is offered and a 9 s call is not.
 */
package mivovik.androidapps.save.contacts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CallLog.Calls;
import android.telephony.TelephonyManager;

import mivovik.androidapps.save.contacts.service.SaveContactService;
import mivovik.androidapps.save.contacts.views.ContactMultipleSavingDailogActivity;
import mivovik.androidapps.save.contacts.views.ContactSingleSavingDailogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** A PHONE_STATE broadcast, the receiver, the service and its call-log rules. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

	/**
	 * The extra key both dialogs read; it must equal the key in ContactSingleSavingDailogActivity,
	 * or every assertion on dialog extras fails.
	 */
	private static final String KEY = "mivovik.androidapps.save.contacts.service.SaveContactService";

	private Application app;
	private PhoneProviders.Contacts contacts;
	/**
	 * Built on the first ring of a test and reused by later rings, so every start command in one
	 * test reaches the same service instance.
	 */
	private ServiceController<SaveContactService> service;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(PhoneProviders.CallLog.class, "call_log");
		contacts = Robolectric.setupContentProvider(PhoneProviders.Contacts.class, "com.android.contacts");
		// The counter is static and outlives a test in the same JVM; zeroing it keeps an earlier
		// test's count out of this one.
		SaveContactService.mServiceCount = 0;
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("contactSavingLimitentry", "10").commit();
		// Leaves the phone idle, so the first ring of each test is a change into ringing, the only
		// change that starts the service.
		phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
	}

	private void phoneState(String state, String number) {
		Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		intent.putExtra(TelephonyManager.EXTRA_STATE, state);
		intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
		app.sendBroadcast(intent);
		// The broadcast is delivered through the main looper; idling runs the receiver before the
		// caller looks for a started service.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A call from number rings, and the service the receiver started takes it. */
	private void ring(String number) {
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
		// Takes the start the ring just caused off the queue, so later checks see only newer
		// starts.
		Intent started = shadowOf(app).getNextStartedService();
		if (service == null) {
			service = Robolectric.buildService(SaveContactService.class, started).create();
		}
		// Flags 0 and start id 1, the same on every ring.
		service.withIntent(started).startCommand(0, 1);
		// Back to idle, so the next ring is again a change into ringing.
		phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
	}

	/** The call ends and the phone writes it to the call log. */
	private void logCall(String number, int seconds) {
		ContentValues values = new ContentValues();
		values.put(Calls.NUMBER, number);
		values.put(Calls.DURATION, seconds);
		values.put(Calls.DATE, System.currentTimeMillis());
		app.getContentResolver().insert(Calls.CONTENT_URI, values);
		// Runs the main looper so whatever the insert's notification triggers has finished before
		// the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void onlyAChangeIntoRingingStartsTheService() {
		// The idle broadcast from setUp started nothing.
		assertNull(shadowOf(app).getNextStartedService());
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550101");
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(SaveContactService.class.getName(), started.getComponent().getClassName());
		assertEquals("5550101", started.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
		// A second ringing with no idle in between is no change of state, so nothing new starts.
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550101");
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void oneUnknownNumberOpensTheSingleDialog() {
		ring("5550101");
		logCall("5550101", 10);
		Intent dialog = shadowOf(app).getNextStartedActivity();
		assertEquals(ContactSingleSavingDailogActivity.class.getName(), dialog.getComponent().getClassName());
		assertEquals("5550101", dialog.getStringExtra(KEY));
	}

	@Test
	public void twoUnknownNumbersOpenTheMultipleDialog() {
		ring("5550101");
		ring("5550102");
		logCall("5550101", 30);
		// With 5550102 still unlogged, the test expects no dialog yet.
		assertNull(shadowOf(app).getNextStartedActivity());
		logCall("5550102", 20);
		Intent dialog = shadowOf(app).getNextStartedActivity();
		assertEquals(ContactMultipleSavingDailogActivity.class.getName(), dialog.getComponent().getClassName());
		// The last number rung comes first.
		assertArrayEquals(new String[] { "5550102", "5550101" }, dialog.getStringArrayExtra(KEY));
	}

	@Test
	public void contactsAndShortCallsOpenNothing() {
		// A number in this set makes the phone_lookup query return a row, so 5550101 counts as a
		// contact; 5550102 lasts 9 s, under the limit of 10.
		contacts.numbers.add("5550101");
		ring("5550101");
		ring("5550102");
		logCall("5550101", 30);
		logCall("5550102", 9);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aNumberWithNoCallLogRowIsSkippedAndTheBatchEnds() {
		ring("5550101");
		ring("5550102");
		logCall("5550102", 20);
		// 5550199 was never rung, and 5550101 never gets a row; the test expects 5550102 alone, as
		// a single string extra, and the service to stop itself.
		logCall("5550199", 20);
		assertEquals("5550102", shadowOf(app).getNextStartedActivity().getStringExtra(KEY));
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void missedCallsAreOfferedOnlyWhenOn() {
		ring("5550101");
		// A duration of 0 is a missed call, and missed_calls is not set yet.
		logCall("5550101", 0);
		assertNull(shadowOf(app).getNextStartedActivity());

		// From here on missed calls are offered too.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("missed_calls", true).commit();
		// The batch is walked from its last number: 5550102 is kept as received first.
		ring("5550101");
		ring("5550102");
		logCall("5550101", 0);
		logCall("5550102", 15);
		assertArrayEquals(new String[] { "5550102", "5550101" }, shadowOf(app).getNextStartedActivity().getStringArrayExtra(KEY));
	}
}

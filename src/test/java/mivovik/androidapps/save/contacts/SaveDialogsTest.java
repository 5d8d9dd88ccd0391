/*
 * Checks the two saving dialogs by building them with the extra key the service uses: single gets
 * one number, multiple gets an array. Each test clicks a button, then assertSends reads the
 * contacts intent the dialog started and the test checks whether the dialog is finishing.
 */
package mivovik.androidapps.save.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListView;

import mivovik.androidapps.save.contacts.views.ContactMultipleSavingDailogActivity;
import mivovik.androidapps.save.contacts.views.ContactSingleSavingDailogActivity;
import mivovik.androidapps.save.contacts.views.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The single and the multiple saving dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SaveDialogsTest {

	/**
	 * Must match the key the dialogs read, or single finishes at once on a null number.
	 */
	private static final String KEY = "mivovik.androidapps.save.contacts.service.SaveContactService";

	private static Activity single(String number) {
		Intent intent = new Intent().putExtra(KEY, number);
		return Robolectric.buildActivity(ContactSingleSavingDailogActivity.class, intent).setup().get();
	}

	private static Activity multiple(String... numbers) {
		// The varargs arrive as a String[], so the dialog reads them as a string array extra.
		Intent intent = new Intent().putExtra(KEY, numbers);
		return Robolectric.buildActivity(ContactMultipleSavingDailogActivity.class, intent).setup().get();
	}

	private static void assertSends(Activity dialog, String action, String number) {
		// Takes the next started intent off the queue; if nothing was started this is null and the
		// next line throws.
		Intent sent = shadowOf(dialog).getNextStartedActivity();
		assertEquals(action, sent.getAction());
		// Both buttons carry the number in Insert.PHONE; only the action differs.
		assertEquals(number, sent.getStringExtra(ContactsContract.Intents.Insert.PHONE));
	}

	@Test
	public void singleDialogCreatesOrAddsToAContact() {
		Activity dialog = single("5550101");
		dialog.findViewById(R.id.create_new_contact).performClick();
		assertSends(dialog, Intent.ACTION_INSERT, "5550101");
		assertTrue(dialog.isFinishing());

		dialog = single("5550102");
		dialog.findViewById(R.id.update_contact).performClick();
		assertSends(dialog, Intent.ACTION_INSERT_OR_EDIT, "5550102");
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void multipleDialogDropsHandledRowsAndClosesWhenNoneIsLeft() {
		Activity dialog = multiple("5550101", "5550102");
		ListView list = dialog.findViewById(R.id.number_listView);
		assertEquals(2, list.getAdapter().getCount());

		// A null convert view makes the adapter inflate a fresh row for position 0, whose button
		// acts on 5550101.
		list.getAdapter().getView(0, null, list).findViewById(R.id.create_new_contact).performClick();
		// The count is read only after idling, so a list update posted to the main looper is
		// counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertSends(dialog, Intent.ACTION_INSERT, "5550101");
		// The handled row is gone, so 5550102 is now at position 0.
		assertEquals(1, list.getAdapter().getCount());

		// Back with a row still listed leaves the dialog open.
		dialog.onBackPressed();
		assertFalse(dialog.isFinishing());

		list.getAdapter().getView(0, null, list).findViewById(R.id.update_contact).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertSends(dialog, Intent.ACTION_INSERT_OR_EDIT, "5550102");
		// Handling the last row finishes the dialog.
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void multipleDialogClosesOnCancel() {
		Activity dialog = multiple("5550101", "5550102");
		dialog.findViewById(R.id.cancel_dlg_btn).performClick();
		assertTrue(dialog.isFinishing());
	}
}

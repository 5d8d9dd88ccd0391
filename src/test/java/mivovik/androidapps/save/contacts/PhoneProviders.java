/*
 * Content providers that Robolectric registers under the call_log and com.android.contacts
 * authorities in IncomingCallTest, so the app's queries read data the test controls. Provider
 * answers every write with null or 0; CallLog keeps rows in an in-memory SQLite table and notifies
 * observers on insert; Contacts answers a lookup from a set the test fills.
 */
package mivovik.androidapps.save.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

/** Small stand-ins, for the tests, of the phone's own call-log and contacts providers. */
public class PhoneProviders {

	/** The writes the app never makes. */
	abstract static class Provider extends ContentProvider {
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes nothing; CallLog overrides this to store rows.
			return null;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	/** content://call_log/calls: a table the test writes rows into; each insert notifies observers. */
	public static class CallLog extends Provider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// A null path gives an in-memory database, so each setup, one per test, starts with an
			// empty table.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, duration INTEGER, date INTEGER)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// The uri is not looked at: every query reads the calls table, passing the caller's
			// projection, selection and sort straight to SQLite.
			return db.query("calls", projection, selection, selectionArgs, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// db.insert returns the new row id, or -1 on failure, which then ends the returned
			// uri.
			Uri row = ContentUris.withAppendedId(uri, db.insert("calls", null, values));
			// Observers registered on the calls uri are told of the new row; IncomingCallTest's
			// logCall depends on this to reach the service.
			getContext().getContentResolver().notifyChange(uri, null);
			return row;
		}
	}

	/** content://com.android.contacts/phone_lookup/NUMBER: one row when NUMBER is a contact. */
	public static class Contacts extends Provider {
		/**
		 * Public and mutable so a test can add numbers after the provider is set up.
		 */
		public final Set<String> numbers = new HashSet<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Columns follow the caller's projection; a number not in the set yields an empty
			// cursor, not null.
			MatrixCursor cursor = new MatrixCursor(projection);
			if (numbers.contains(uri.getLastPathSegment())) {
				// Three fixed values, so the projection must have exactly three columns or addRow
				// throws.
				cursor.addRow(new Object[] { 1, uri.getLastPathSegment(), "Contact" });
			}
			return cursor;
		}
	}
}

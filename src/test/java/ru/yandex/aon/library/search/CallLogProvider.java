/*
 * Serves the Android call log in tests from an in-memory SQLite table. install registers the
 * provider with Robolectric under CallLog.AUTHORITY, so resolver calls on call log URIs reach it.
 * addCall inserts rows through the resolver. query answers both the plain calls URI and the filter
 * URI, which selects by number. Deletes and updates change nothing.
 */
package ru.yandex.aon.library.search;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;

import org.robolectric.Robolectric;

/** The call log of the test device: rows that a test inserts, queried as the system's call log. */
public final class CallLogProvider extends ContentProvider {
    /**
     * Created in onCreate; the database is in memory and is lost with the provider.
     */
    private SQLiteDatabase db;

    public static void install() {
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
    }

    /** Adds a call of the type (CallLog.Calls.*_TYPE) the given minutes ago. */
    public static void addCall(android.content.Context context, String number, int type, long minutesAgo) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        // The date is in epoch milliseconds; for example, 5 minutes ago is the current time minus
        // 300000.
        values.put(CallLog.Calls.DATE, System.currentTimeMillis() - minutesAgo * 60_000);
        // Missed calls get a duration of 0 seconds and every other type gets 60.
        values.put(CallLog.Calls.DURATION, type == CallLog.Calls.MISSED_TYPE ? 0 : 60);
        values.put(CallLog.Calls.COUNTRY_ISO, "RU");
        values.put(CallLog.Calls.NUMBER_PRESENTATION, CallLog.Calls.PRESENTATION_ALLOWED);
        context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        // A null path makes SQLite open an in-memory database.
        db = SQLiteDatabase.create(null);
        // The column names equal the values of the CallLog.Calls constants used in addCall, so
        // inserted values and query projections match the columns.
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, duration INTEGER,"
            + " type INTEGER, countryiso TEXT, presentation INTEGER, name TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // For the filter URI the last path segment is the number; any selection from the caller is
        // kept in parentheses and ANDed with the number test.
        if (uri.getPath().startsWith(CallLog.Calls.CONTENT_FILTER_URI.getPath())) {
            String number = uri.getLastPathSegment();
            selection = (selection == null ? "" : "(" + selection + ") AND ") + "number = ?";
            // The number is bound as the only selection argument, not pasted into the SQL.
            selectionArgs = new String[]{number};
        }
        // An optional "limit" query parameter becomes the SQL LIMIT; when it is absent, the value
        // is null and no limit applies.
        return db.query("calls", projection, selection, selectionArgs, null, null, sortOrder,
            uri.getQueryParameter("limit"));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the URI; SQLiteDatabase.insert gives -1 when the insert
        // fails.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("calls", null, values)));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

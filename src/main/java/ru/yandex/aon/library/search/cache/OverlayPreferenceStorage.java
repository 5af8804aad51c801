/*
 * Stores one key/value flag row in the "preferences" table, reached through the given
 * SQLiteOpenHelper. markOverlayShown writes the value "true", inserting the row when the key is
 * absent and updating it otherwise. isOverlayShown reads the same row back, and a missing row
 * reads as false. Both methods open the database in writable mode and close each cursor they
 * create.
 */
package ru.yandex.aon.library.search.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ru.yandex.aon.library.search.api.Refreshable;

/**
 * Keeps a single flag row, keyed by KEY_SHOWN, in the preferences table. markOverlayShown sets it
 * to true and isOverlayShown reads it back.
 */
public final class OverlayPreferenceStorage implements Refreshable {

    private static final String TABLE_NAME = "preferences";
    private static final String KEY_SHOWN = "aon_overlay_view_shown_key";
    private static final String KEY = "key";
    private static final String VALUE = "value";
    private static final String TRUE = "true";

    private final SQLiteOpenHelper helper;

    public OverlayPreferenceStorage(final SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    @Override
    public void markOverlayShown() {
        final SQLiteDatabase database = helper.getWritableDatabase();
        Cursor cursor = null;
        try {
            // Looks the key up first so that a later call updates the existing row instead of
            // adding a second one.
            cursor = database.query(
                TABLE_NAME,
                null,
                KEY + " = ?",
                new String[]{KEY_SHOWN},
                null,
                null,
                null
            );
            final ContentValues contentValues = new ContentValues(2);
            contentValues.put(KEY, KEY_SHOWN);
            contentValues.put(VALUE, TRUE);
            // A count of zero means the key has never been written. Otherwise every row with this
            // key is overwritten with "true".
            if (cursor.getCount() == 0) {
                database.insert(TABLE_NAME, null, contentValues);
            } else {
                database.update(TABLE_NAME, contentValues, KEY + " = ?",
                    new String[]{KEY_SHOWN});
            }
        } finally {
            // The query can throw before the cursor is assigned, so the cursor may still be null
            // here.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public boolean isOverlayShown() {
        final SQLiteDatabase database = helper.getWritableDatabase();
        final Cursor cursor = database.query(
            TABLE_NAME,
            null,
            KEY + " = ?",
            new String[]{KEY_SHOWN},
            null,
            null,
            null
        );
        try {
            // Boolean.parseBoolean returns true only for "true", ignoring case. Any other stored
            // value, or a null column, reads as false, just like a missing row.
            if (cursor.moveToFirst()) {
                final String state = cursor.getString(cursor.getColumnIndexOrThrow(VALUE));
                return Boolean.parseBoolean(state);
            } else {
                return false;
            }
        } finally {
            cursor.close();
        }
    }
}

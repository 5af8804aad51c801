/*
 * Opens a version-1 SQLite database under a name the caller gives, creates no tables itself, and
 * turns off write-ahead logging each time the database opens.
 */
package ru.yandex.aon.library.search.data.offline;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class OfflineDatabaseHelper  extends SQLiteOpenHelper {

    private static final int DB_VERSION = 1;

    public OfflineDatabaseHelper(Context application, String databaseName) {
        super(application, databaseName, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        getDatabaseName();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void onOpen(final SQLiteDatabase db) {
        // WAL is disabled before the superclass hook runs, so the base onOpen work already sees
        // the non-WAL journal mode.
        db.disableWriteAheadLogging();
        super.onOpen(db);
    }
}

/*
 * Opens the search SQLite database and keeps its schema at version 6. onCreate builds an info
 * cache, two feedback tables of the same shape and a key/value preferences table. onUpgrade brings
 * older files forward step by step.
 */
package ru.yandex.aon.library.search.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import ru.yandex.aon.library.search.database.sql.SqlStatements;

public final class SearchDatabase extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "aon_search_db";
    private static final int DATABASE_VERSION = 6;

    public SearchDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Drops every table onCreate makes and rebuilds them empty, so all cached data is lost. It is
     * used for very old versions and after any migration error.
     */
    private void resetTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS info_cache;");
        db.execSQL(SqlStatements.dropTable("feedback_backup"));
        db.execSQL(SqlStatements.dropTable("feedback_cache"));
        db.execSQL("DROP TABLE IF EXISTS preferences;");
        onCreate(db);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE info_cache(phone_number TEXT NOT NULL UNIQUE, title TEXT, description TEXT, photo TEXT, type TEXT, qdata TEXT, need_feedback INTEGER DEFAULT 0, timestamp INTEGER);");

        db.execSQL(SqlStatements.createFeedbackTable("feedback_backup"));
        db.execSQL(SqlStatements.createFeedbackTable("feedback_cache"));

        db.execSQL("CREATE TABLE preferences(key TEXT PRIMARY KEY NOT NULL, value TEXT NOT NULL);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Integer.valueOf(oldVersion);
        Integer.valueOf(newVersion);
        try {
            // The steps from 4 upward cascade. A version 4 file runs both the version 5 and
            // version 6 steps, ending with feedback_cache in the shape createFeedbackTable
            // produces. A version 5 file runs only the last step.
            if (oldVersion < 4) {
                resetTables(db);
                return;
            }

            if (oldVersion < 5) {
                db.execSQL("DROP TABLE IF EXISTS `feedback_cache`;");
                db.execSQL("CREATE TABLE `feedback_cache` (`number` TEXT NOT NULL UNIQUE, `category` TEXT NOT NULL, `guid` TEXT NOT NULL, `timestamp` TEXT NOT NULL, `tags` TEXT )");
            }

            if (oldVersion < 6) {
                db.execSQL("ALTER TABLE `feedback_cache` ADD COLUMN `conversation` INTEGER DEFAULT 0;");
                db.execSQL(SqlStatements.dropTable("feedback_backup"));
                db.execSQL(SqlStatements.createFeedbackTable("feedback_backup"));
            }
        } catch (SQLiteException e) {
            resetTables(db);
        }
    }

}

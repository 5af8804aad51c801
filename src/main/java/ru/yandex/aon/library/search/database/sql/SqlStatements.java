/*
 * Builds the DROP and CREATE statements for tables that share the feedback layout. The table name
 * is pasted into the SQL unquoted, so callers pass fixed names.
 */
package ru.yandex.aon.library.search.database.sql;

public final class SqlStatements {


    public static String dropTable(String tableName) {
        return  "DROP TABLE IF EXISTS " + tableName + ";";
    }

    public static String createFeedbackTable(String tableName) {
        return "CREATE TABLE " + tableName
            + "(number TEXT NOT NULL UNIQUE, category TEXT NOT NULL, guid TEXT NOT NULL, timestamp TEXT NOT NULL, tags TEXT, conversation INTEGER DEFAULT 0 );";
    }

}

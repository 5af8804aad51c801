package ru.yandex.aon.library.search.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.yandex.callerid.R;

@RunWith(RobolectricTestRunner.class)
public class SearchDatabaseTest {

    @Test
    public void opensTheCallerIdTablesInTheAppsContext() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Caller ID", context.getString(R.string.app_name));

        SQLiteDatabase db = new SearchDatabase(context).getWritableDatabase();
        db.execSQL("INSERT INTO info_cache(phone_number, title) VALUES (?, ?)", new Object[] {"+74950000000", "Shop"});
        try (Cursor cursor = db.rawQuery("SELECT title FROM info_cache WHERE phone_number = ?", new String[] {"+74950000000"})) {
            cursor.moveToFirst();
            assertEquals("Shop", cursor.getString(0));
        }
    }
}

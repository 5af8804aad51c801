package ru.yandex.aon.library.search.database.mapping;

import android.database.Cursor;

import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.search.info.InfoModel;

/**
 * Mapping class for conversion sql columns to InfoModel
 */
public final class InfoMapper {
    public final String defaultCountry;

    public InfoMapper(String defaultCountry) {
        this.defaultCountry = defaultCountry;
    }

    /**
     * Convert cursor to InfoModel
     * @param cursor cursor
     * @param phoneNumber phoneNumber
     * @return InfoModel
     */
    public static InfoModel toInfo(Cursor cursor, PhoneNumber phoneNumber) {
        // Text columns must exist, or getColumnIndexOrThrow throws IllegalArgumentException.
        InfoModel.Builder builder = InfoModel.newBuilder();
        builder.phoneNumber = phoneNumber;
        builder.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        builder.description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
        builder.photoTemplate = cursor.getString(cursor.getColumnIndexOrThrow("photo"));
        builder.qdata = cursor.getString(cursor.getColumnIndexOrThrow("qdata"));
        // valueOf throws if the stored text is not an exact Type constant name, for example
        // after a constant is renamed.
        builder.type = InfoModel.Type.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("type")));
        // Only a stored 1 means feedback is needed; any other value reads as false.
        return builder.setNeedFeedback(cursor.getInt(cursor.getColumnIndex("need_feedback")) == 1)
            .setLastUpdate(cursor.getLong(cursor.getColumnIndex("timestamp"))).build();
    }
}

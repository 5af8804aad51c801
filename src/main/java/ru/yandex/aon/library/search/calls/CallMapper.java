/*
 * Turns the current row of an Android call log cursor into a UserCall. fromCursor reads the id,
 * number, date, type, duration and country columns, maps the numeric call type onto
 * UserCall.CallType and fills a UserCall.Builder. getCountryIso needs the instance because it
 * falls back to the default country given at construction. None of the methods move the cursor, so
 * it must already sit on a row.
 */
package ru.yandex.aon.library.search.calls;

import android.database.Cursor;
import android.provider.CallLog;
import android.text.TextUtils;

import java.util.Date;

import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.common.model.UserCall;
import ru.yandex.aon.library.common.utils.NumberParser;

/**
 * Class for converting call log cursor rows to UserCall.
 */
public final class CallMapper {
    /**
     * Used by getCountryIso whenever a row's country column is null or empty.
     */
    private final String defaultCountry;

    public CallMapper(String defaultCountry) {
        this.defaultCountry = defaultCountry;
    }

    public static String getNumber(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(android.provider.CallLog.Calls.NUMBER));
    }

    /**
     * The date column is read as text, turned into a long by NumberParser, and then used as epoch
     * milliseconds for the Date.
     */
    public static Date getDate(Cursor cursor) {
        long date = NumberParser.parseLong(
            cursor.getString(cursor.getColumnIndex(android.provider.CallLog.Calls.DATE)));
        return new Date(date);
    }

    /**
     * Method for converting call log cursor to user Call
     *
     * @param cursor call log cursor
     * @return UserCall
     */
    public final UserCall fromCursor(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex(CallLog.Calls._ID));
        String rawNumber = getNumber(cursor);
        Date date = getDate(cursor);
        int type = cursor.getInt(cursor.getColumnIndex(android.provider.CallLog.Calls.TYPE));

        UserCall.CallType callType;

        // Type 7 takes the same branch as incoming calls. Any value not listed here, including the
        // missed type itself, ends in MISSED.
        switch (type) {
            case android.provider.CallLog.Calls.INCOMING_TYPE:
            case 7: {
                callType = UserCall.CallType.INCOMING;
                break;
            }
            case android.provider.CallLog.Calls.OUTGOING_TYPE: {
                callType = UserCall.CallType.OUTGOING;
                break;
            }
            case CallLog.Calls.REJECTED_TYPE: {
                callType = UserCall.CallType.REJECTED;
                break;
            }
            case CallLog.Calls.BLOCKED_TYPE: {
                callType = UserCall.CallType.BLOCKED;
                break;
            }
            default: {
                callType = UserCall.CallType.MISSED;
            }
        }

        long duration = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION));
        // The country is resolved once and used both to build the PhoneNumber and as the call's
        // own countryIso, so the two always agree.
        String countryIso = getCountryIso(cursor);
        UserCall.Builder builder = UserCall.builder();
        builder.id = id;
        builder.phone = PhoneNumber.of(rawNumber, countryIso);
        builder.type = callType;
        UserCall.Builder datedBuilder = builder
            .setDuration(duration)
            .setDate(date);
        datedBuilder.countryIso = countryIso;
        return datedBuilder.build();
    }

    public final String getCountryIso(Cursor cursor) {
        String def = defaultCountry;
        String countryIso =
            cursor.getString(cursor.getColumnIndex(android.provider.CallLog.Calls.COUNTRY_ISO));
        return TextUtils.isEmpty(countryIso) ? def : countryIso;
    }


}

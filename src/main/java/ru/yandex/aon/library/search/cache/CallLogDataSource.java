/*
 * Reads the Android call log through a ContentResolver and serves it as an InfoStorage. getAll
 * builds the display list of date headers and merged call items, and getRelated later expands an
 * item's grouped ids back into the individual calls. getUpdatedSince, getRecord, getKeys and
 * contains answer narrower queries. Rows become UserCall objects through the shared CallMapper.
 * Most parse or query failures are reported to the ErrorListener instead of being thrown, but
 * getAll, getRelated and getKeys let a failing query reach the caller.
 */
package ru.yandex.aon.library.search.cache;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Provider;

import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.common.model.UserCall;
import ru.yandex.aon.library.search.ErrorListener;
import ru.yandex.aon.library.search.calls.CallMapper;
import ru.yandex.aon.library.search.api.InfoStorage;
import ru.yandex.aon.library.search.calls.item.CallItem;
import ru.yandex.aon.library.search.calls.item.DateItem;
import ru.yandex.aon.library.search.calls.item.Item;

public final class CallLogDataSource implements InfoStorage {

    /**
     * Columns read for every query that maps rows into UserCall objects through CallMapper.
     */
    private static final String[] CALL_PROJECTION = {
            CallLog.Calls._ID,
            CallLog.Calls.NUMBER,
            CallLog.Calls.DATE,
            CallLog.Calls.DURATION,
            CallLog.Calls.TYPE,
            CallLog.Calls.COUNTRY_ISO,
    };
    /**
     * Only what getKeys needs to build a PhoneNumber: the number and its country code.
     */
    private static final String[] PHONE_PROJECTION = new String[] {
            CallLog.Calls.NUMBER,
            CallLog.Calls.COUNTRY_ISO
    };

    private final ContentResolver resolver;
    private final CallMapper mapper;
    /**
     * Fetched through get() at each error report, so this class holds no listener instance of its
     * own.
     */
    private final Provider<ErrorListener> logger;

    public CallLogDataSource(ContentResolver resolver, CallMapper mapper, Provider<ErrorListener> logger) {
        this.resolver = resolver;
        this.mapper = mapper;
        this.logger = logger;
    }

    /**
     * Joins count copies of placeholder with commas, so ("?", 3) gives "?,?,?". Any count below 2
     * yields the single placeholder.
     */
    private static StringBuilder placeholders(String placeholder, int count) {
        StringBuilder builder = new StringBuilder(placeholder);
        for (int i = 1; i < count; ++i) {
            builder.append(',');
            builder.append(placeholder);
        }
        return builder;
    }

    /**
     * Maps the current row, or logs the failure and returns null, so callers can skip a malformed
     * row instead of aborting the whole scan.
     */
    private UserCall mapCall(Cursor cursor) {
        try {
            return mapper.fromCursor(cursor);
        } catch (Exception exception) {
            logger.get().onError("WhoCalls: Parsing call error", exception);
            return null;
        }
    }

    /**
     * Emits one call item for lastCall that carries every collected id as its group, then empties
     * group for the next run. When lastCall is null, it only empties group.
     */
    private static void flushGroup(UserCall lastCall, List<Item> items, List<Long> group) {
        if (lastCall == null) {
            group.clear();
            return;
        }
        UserCall.Builder callBuilder = UserCall.toBuilder(lastCall);
        // Copies the ids so the built call keeps its own list after group is cleared below.
        callBuilder.group = new ArrayList<>(group);
        UserCall groupedCall = callBuilder.build();
        CallItem.Builder itemBuilder = CallItem.builder();
        itemBuilder.call = groupedCall;
        items.add(itemBuilder.build());

        group.clear();
    }

    /**
     * Compares calendar year and day-of-year, which together identify one local day in the
     * calendars' time zone.
     */
    private static boolean isSameDay(Calendar left, Calendar right) {
        return left.get(Calendar.YEAR) == right.get(Calendar.YEAR) &&
                left.get(Calendar.DAY_OF_YEAR) == right.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Turns ids into the string form that ContentResolver selection arguments take.
     */
    private static String[] toStringArray(List<Long> longs) {
        String[] result = new String[longs.size()];
        for (int i = 0; i < longs.size(); i++) {
            result[i] = String.valueOf(longs.get(i));
        }
        return result;
    }

    /**
     * Consecutive calls with the same number on the same day are merged into one item,
     * and a date item is inserted before the first call of each day.
     */
    @Override
    public List<Item> getAll() {
        List<Item> result = new ArrayList<>();
        List<Long> group = new ArrayList<>();

        // Skips voicemail entries, rows without a number and rows whose number presentation is not
        // allowed.
        String selection = "(" + CallLog.Calls.TYPE + " <> " + CallLog.Calls.VOICEMAIL_TYPE + ") " +
                " AND " + CallLog.Calls.NUMBER + " IS NOT NULL" +
                " AND " + CallLog.Calls.NUMBER + " <> \"\"" +
                " AND " + CallLog.Calls.NUMBER_PRESENTATION + " = " + CallLog.Calls.PRESENTATION_ALLOWED;
        // DEFAULT_SORT_ORDER lists the newest calls first, which is what lets merging look only at
        // the previous row.
        Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, CALL_PROJECTION, selection, null, CallLog.Calls.DEFAULT_SORT_ORDER);
        try {
            UserCall lastCall = null;
            Calendar dateCalendar = Calendar.getInstance();
            // Starts at epoch zero so the first mapped call normally falls on another day and gets
            // a date header.
            dateCalendar.setTime(new Date(0L));
            Calendar itemCalendar = Calendar.getInstance();

            // Holds the number of the row that started the current group; it is updated even when
            // that row fails to map.
            String lastNumber = "";
            while (cursor != null && cursor.moveToNext()) {
                String number = CallMapper.getNumber(cursor);
                itemCalendar.setTime(CallMapper.getDate(cursor));
                boolean isSameAsPrevious = PhoneNumberUtils.compare(lastNumber, number);
                // The day check is against dateCalendar, the day of the last emitted header, not
                // the previous row. Example, newest first: A today id 5, A today id 4, B yesterday
                // id 3 gives DateItem(today), CallItem(A, group [5, 4]), DateItem(yesterday),
                // CallItem(B, group [3]).
                if (isSameAsPrevious && isSameDay(dateCalendar, itemCalendar)) {
                    group.add(cursor.getLong(cursor.getColumnIndex(CallLog.Calls._ID)));
                } else {
                    // A new number or day closes the current group first, so items stay in cursor
                    // order.
                    flushGroup(lastCall, result, group);

                    // When mapping fails, lastCall is null, so later same-number rows may still be
                    // collected, but the next flush only clears them.
                    lastCall = mapCall(cursor);
                    if (lastCall != null) {
                        group.add(lastCall.id);
                        Date itemDate = lastCall.getDate();
                        itemCalendar.setTime(itemDate);
                        if (!isSameDay(dateCalendar, itemCalendar)) {
                            result.add(new DateItem(itemDate));
                            dateCalendar.setTime(itemDate);
                        }
                    }
                    lastNumber = number;
                }
            }
            // Emits the group still open when the cursor runs out.
            flushGroup(lastCall, result, group);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public List<UserCall> getUpdatedSince(Date date) {
        List<UserCall> result = new ArrayList<>();
        // Only outgoing calls with an allowed, non-empty number and a date strictly after the
        // given time, which is bound as milliseconds since the epoch.
        String selection = "(" + CallLog.Calls.TYPE + " == " + CallLog.Calls.OUTGOING_TYPE + ") " +
                " AND " + CallLog.Calls.NUMBER + " IS NOT NULL" +
                " AND " + CallLog.Calls.NUMBER + " <> \"\"" +
                " AND " + CallLog.Calls.NUMBER_PRESENTATION + " = " + CallLog.Calls.PRESENTATION_ALLOWED +
                " AND " + CallLog.Calls.DATE + " > ?";

        try (Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, CALL_PROJECTION, selection,
                new String[]{String.valueOf(date.getTime())}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                // A row that fails to map ends the loop through the catch below, and the calls
                // read before it are still returned. A SecurityException returns them without
                // logging.
                result.add(mapper.fromCursor(cursor));
            }
        } catch (SecurityException ignored) {
        } catch (Exception e) {
            logger.get().onError("WhoCalls: Getting last outgoing calls error", e);
        }

        return result;
    }

    @Override
    public List<UserCall> getRelated(UserCall userCall) {
        List<UserCall> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            List<Long> group = userCall.group;
            // One placeholder per grouped id, bound below, so the query returns those of this
            // item's merged calls still in the log, newest first.
            String selection = CallLog.Calls._ID + " in (" +
                    placeholders("?", group.size()) + ")";
            cursor = resolver.query(CallLog.Calls.CONTENT_URI, CALL_PROJECTION, selection, toStringArray(group),
                    CallLog.Calls.DEFAULT_SORT_ORDER);
            while (cursor != null && cursor.moveToNext()) {
                // Unmappable rows are logged and left out, so one bad row does not fail the whole
                // expansion.
                UserCall call = mapCall(cursor);
                if (call != null) {
                    result.add(call);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    @Override
    public UserCall getRecord(PhoneNumber phoneNumber) {
        // The limit parameter asks the provider for only the newest call, so this reports just
        // whether that call is with the given number. An older match still gives null.
        try (Cursor cursor = resolver.query(
                CallLog.Calls.CONTENT_URI.buildUpon().appendQueryParameter("limit", "1").build(),
                CALL_PROJECTION, null, null, CallLog.Calls.DEFAULT_SORT_ORDER)) {
            if (cursor != null && cursor.moveToNext()) {
                UserCall call = mapper.fromCursor(cursor);
                // Compared by normalized form so different spellings of the same number match.
                if (phoneNumber.getNormalized().equals(call.phone.getNormalized())) {
                    return call;
                }
            }
        } catch (SecurityException ignored) {
        } catch (Exception e) {
            logger.get().onError("WhoCalls: Getting last call error", e);
        }

        return null;
    }

    @Override
    public List<PhoneNumber> getKeys() {
        // Keeps first-seen order, newest first, and drops repeated numbers.
        Set<PhoneNumber> numbers = new LinkedHashSet<>();
        // Besides the getAll filters, takes only calls with no cached contact name, so numbers
        // already named in the log are left out.
        String selection = "(" + CallLog.Calls.TYPE + " <> " + CallLog.Calls.VOICEMAIL_TYPE + ") " +
                " AND " + CallLog.Calls.NUMBER + " IS NOT NULL" +
                " AND " + CallLog.Calls.NUMBER + " <> \"\"" +
                " AND " + CallLog.Calls.NUMBER_PRESENTATION + " = " + CallLog.Calls.PRESENTATION_ALLOWED +
                " AND " + "(" + CallLog.Calls.CACHED_NAME + " IS NULL OR " + CallLog.Calls.CACHED_NAME + " = '')";
        try (Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, PHONE_PROJECTION, selection, null,
                CallLog.Calls.DEFAULT_SORT_ORDER)) {
            while (cursor != null && cursor.moveToNext()) {
                // A row that cannot be parsed is logged and skipped; a failure of the query itself
                // is not caught here and reaches the caller.
                try {
                    String number = CallMapper.getNumber(cursor);
                    String countryIso = mapper.getCountryIso(cursor);
                    numbers.add(PhoneNumber.of(number, countryIso));
                } catch (Exception e) {
                    logger.get().onError("WhoCalls: Parsing phone error", e);
                }
            }
            return new ArrayList<>(numbers);
        }
    }

    @Override
    public boolean contains(PhoneNumber phoneNumber) {
        String number = phoneNumber.getNormalized();
        // The filter URI matches log entries by number, with the normalized number encoded as its
        // last path segment.
        Uri uri = Uri.withAppendedPath(CallLog.Calls.CONTENT_FILTER_URI, Uri.encode(number));

        // Counts only calls with a nonzero duration, so unanswered calls do not count. Any failure
        // below gives false.
        try (Cursor cursor = resolver.query(uri, CALL_PROJECTION, CallLog.Calls.DURATION + " > 0", null, null)) {
            return cursor != null && cursor.getCount() != 0;
        } catch (SecurityException ignored) {
        } catch (Exception e) {
            logger.get().onError("WhoCalls: Getting conversation flag error", e);
        }

        return false;
    }
}

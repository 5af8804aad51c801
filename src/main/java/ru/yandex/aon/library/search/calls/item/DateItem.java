/*
 * List row for a calendar date. It keeps a private copy of the date and a relative-time label that
 * is formatted once, against the clock at construction. Identity, content, equality and hashing
 * all use the date alone.
 */
package ru.yandex.aon.library.search.calls.item;

import android.text.format.DateUtils;

import java.util.Date;

public final class DateItem implements Item {

    private final Date date;

    public DateItem(final Date date) {
        if (date == null) {
            throw new IllegalArgumentException("Null date");
        }

        // The copy keeps later changes to the caller's Date from altering this item's equals and
        // hashCode.
        this.date = new Date(date.getTime());
        // This is computed once against the current time at day resolution and never refreshed, so
        // an item kept past midnight can show an outdated label; the label takes no part in
        // equals.
        relativeTime = DateUtils.getRelativeTimeSpanString(
                this.date.getTime(),
                System.currentTimeMillis(),
                DateUtils.DAY_IN_MILLIS,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY
        ).toString();
    }

    public final String relativeTime;

    @Override
    public boolean isSameItem(final Item other) {
        return equals(other);
    }

    @Override
    public boolean isContentSame(final Item other) {
        return equals(other);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final DateItem dateItem = (DateItem) o;
        return date.equals(dateItem.date);
    }

    @Override
    public int hashCode() {
        return date.hashCode();
    }

    @Override
    public String toString() {
        return "DateItem{"
                + "date=" + date +
                '}';
    }
}

package ru.yandex.aon.library.common.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Date;

public final class DateFormatter {

    /**
     * <p>Generate human readable time using
     * {@link DateUtils#formatDateTime(Context, long, int)}.</p>
     *
     * @param context Parent context.
     * @param date    The date to format.
     * @return A human readable time.
     */
    public static String formatDateTime(Context context, Date date) {
        // Shows only the time of day, following the device's 12/24-hour setting. The date must not
        // be null.
        return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_TIME);
    }
}

/*
 * Abstract time source. getInstance returns the shared clock, which starts as SYSTEM, reading
 * wall-clock time from System.currentTimeMillis.
 */
package com.yandex.android.websearch.util;

public abstract class AppClock {

    public static final AppClock SYSTEM = new AppClock() {
        @Override
        public final long currentMillis() {
            return System.currentTimeMillis();
        }
    };

    private static AppClock sInstance = SYSTEM;

    public static AppClock getInstance() {
        return sInstance;
    }

    public abstract long currentMillis();
}

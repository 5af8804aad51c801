/*
 * Sends one event, named by a key, together with a map of values of any type.
 */
package com.yandex.android.reporter;

import java.util.Map;

public interface EventReporter {
    void report(String key, Map<String, ?> jsonValues);
}

/*
 * Holds headers as a multimap whose keys are lower-cased with the device's display locale, so
 * lookups ignore case. put appends each value to the list for its key, keeping duplicates in
 * insertion order. getFirst returns the earliest value, and getAll returns a read-only view of all
 * of them; both give null for a key never put.
 */
package com.yandex.android.websearch.net;

import android.os.Build;
import android.util.Log;

import com.yandex.android.BuildConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public interface HeaderMap {

    String getFirst(final String key);

    Set<String> keys();

    List<String> getAll(final String key);

    final class HeaderMapImpl implements HeaderMap {

        // Fields

        private final Map<String, List<String>> headers = new HashMap<>();

        // Static

        private static Locale defaultLocale() {
            // On API 24 and newer the DISPLAY-category locale is used, and older releases fall
            // back to the single default locale. Lower-casing follows that locale, so put and
            // lookups agree only while it stays the same.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return Locale.getDefault(Locale.Category.DISPLAY);
            }
            return Locale.getDefault();
        }

        // HeaderMap

        @Override
        public String getFirst(final String key) {
            final List<String> values = headers.get(key.toLowerCase(defaultLocale()));
            if (values != null) {
                // Never hits an empty list, because put creates each list and adds to it in the
                // same call.
                return values.get(0);
            }
            return null;
        }

        @Override
        public Set<String> keys() {
            return headers.keySet();
        }

        public void put(final String key, final String value) {
            final String lowerCased = key.toLowerCase(defaultLocale());

            // Only debug builds scan the value. Each char outside 32 to 126 logs its own warning
            // with its index, and the value is stored either way.
            if (BuildConfig.DEBUG) {
                final int valueLength = value.length();
                for (int i = 0; i < valueLength; i++) {
                    final char c = value.charAt(i);
                    if (c > 31 && c < 127) {
                        continue;
                    }
                    Log.w("HeaderMap", String.format(
                            "Unexpected char %#04x at %d in header value: %s", (int) c, i, value));
                }
            }

            // The first put for a key creates its list, and later puts append. For example,
            // put("Set-Cookie","a") then put("set-cookie","b") leaves ["a","b"] under
            // "set-cookie".
            List<String> list = headers.get(lowerCased);
            if (list == null) {
                list = new ArrayList<>();
                headers.put(lowerCased, list);
            }
            list.add(value);
        }

        @Override
        public List<String> getAll(final String key) {
            final List<String> values = headers.get(key.toLowerCase(defaultLocale()));
            if (values == null) {
                return null;
            }
            // The view wraps the live list, so values put later for the same key show up in it.
            return Collections.unmodifiableList(values);
        }
    }
}

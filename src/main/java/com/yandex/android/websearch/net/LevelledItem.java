/*
 * Pairs an OkHttp interceptor with a VisibilityLevel so interceptors can be ordered. BY_LEVEL
 * compares levels by enum declaration order, so an APP_WHAT_CLIENT_SEES item sorts before a
 * NET_WHAT_SERVER_SEES one. LevelledItemImpl is the immutable holder for such a pair.
 */
package com.yandex.android.websearch.net;

import java.util.Comparator;

interface LevelledItem {
    okhttp3.Interceptor getValue();

    VisibilityLevel getLevel();

    static int compareLevels(LevelledItem one, LevelledItem two) {
        return one.getLevel().compareTo(two.getLevel());
    }

    Comparator<LevelledItem> BY_LEVEL = (lhs, rhs) -> compareLevels(lhs, rhs);

    final class LevelledItemImpl implements LevelledItem {
        private final okhttp3.Interceptor value;
        private final VisibilityLevel level;

        public LevelledItemImpl(final okhttp3.Interceptor value,
                                final VisibilityLevel level) {
            this.value = value;
            this.level = level;
        }

        @Override
        public okhttp3.Interceptor getValue() {
            return value;
        }

        @Override
        public VisibilityLevel getLevel() {
            return level;
        }
    }
}

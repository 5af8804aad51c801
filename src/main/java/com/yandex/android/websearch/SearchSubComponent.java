/*
 * Subcomponent that exposes the task runner and a log sink.
 */
package com.yandex.android.websearch;

import com.yandex.android.startup.LogSink;

public interface SearchSubComponent {
    TaskRunner getTaskRunner();

    LogSink getCache();
}

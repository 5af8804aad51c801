package com.yandex.android.event;

import kotlin.Metadata;

/**
 * Receives integer event codes; SearchModule adapts one into a Contract.
 */
@Metadata
public interface EventCallback {
    void onEvent(int event);
}

/*
 * Singleton PendingWorkSource that reports pending work exactly while its pendingIds set holds at
 * least one id, which makes the idle queue skip its task on that pass.
 */
package ru.yandex.searchplugin.scheduling;

import androidx.collection.ArraySet;

import com.yandex.android.websearch.util.ObserverList;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Reports pending work while any pending id is stored.
 */
@Singleton
public final class PendingWorkSourceImpl implements PendingWorkSource {

    private final ArraySet<Integer> pendingIds = new ArraySet<Integer>(8);
    private final ObserverList<Object> listeners = new ObserverList<Object>();

    @Inject
    public PendingWorkSourceImpl() {
    }

    @Override
    public final boolean hasPendingWork() {
        return !pendingIds.isEmpty();
    }
}

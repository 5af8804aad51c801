/*
 * Keeps call feedback in two SQLite tables and sends it to the search backend. feedback_cache
 * holds one local item per normalized number for lookups. feedback_backup holds items whose send
 * failed or got a status other than ok. putItemThen sends an item and notifies the registered
 * DoneCallbacks on success. loadAll resends the newest backups, deletes each accepted one and
 * notifies the LoadCallbacks once every reply is in. Listeners stay registered until clearAll or
 * refreshAll removes them.
 */
package ru.yandex.aon.library.search.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import ru.yandex.aon.library.common.data.network.models.FeedbackResponse;
import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.search.database.mapping.FeedbackMapper;
import ru.yandex.aon.library.search.error.SearchException;
import ru.yandex.aon.library.search.network.SearchApi;
import ru.yandex.aon.library.search.api.ItemCache;
import ru.yandex.aon.library.search.feedback.CacheItem;

public final class FeedbackDataSource implements ItemCache {

    private final SearchApi api;
    private final FeedbackMapper mapper;
    final SQLiteOpenHelper dbHelper;

    /**
     * Concurrent sets, so network callbacks can iterate while listeners are added or removed from
     * another thread.
     */
    final Set<DoneCallback> listeners = Collections.newSetFromMap(new ConcurrentHashMap<>());
    final Set<LoadCallback> syncListeners = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Counts the replies received in the current loadAll run; comparing it with the backup count
     * detects the last reply.
     */
    final AtomicInteger pendingCount = new AtomicInteger();

    public FeedbackDataSource(SearchApi api, SQLiteOpenHelper openHelper, FeedbackMapper mapper) {
        this.api = api;
        this.dbHelper = openHelper;
        this.mapper = mapper;
    }

    void notifyFailure() {
        // Failures are not passed on to the listeners.
        for (DoneCallback listener : listeners) {
        }
    }

    private List<CacheItem> readBackups() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<CacheItem> backups = new ArrayList<>();
        // The three highest rowids, so at most three backups are resent per loadAll.
        Cursor cursor = db.query("feedback_backup", null, null, null, null, null,
                "rowid DESC LIMIT 3");
        try {
            while (cursor.moveToNext()) {
                backups.add(mapper.fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return backups;
    }

    @Override
    public CacheItem getItem(PhoneNumber phoneNumber) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Returns the first row for the normalized number, or null when none is stored.
        Cursor cursor = db.query("feedback_cache", null,
                "number = ?", new String[]{phoneNumber.getNormalized()},
                null, null, null);
        try {
            if (cursor.moveToNext()) {
                return mapper.fromCursor(cursor);
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    void notifySyncListeners() {
        for (LoadCallback listener: syncListeners) {
            listener.onLoaded();
        }
    }

    /**
     * Upserts by normalized number: inserts when no row has it, otherwise updates every row that
     * has it, so a table keeps the latest item per number.
     */
    void saveRecord(final String table, final CacheItem item) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query(table, null,
                "number = ?",
                new String[]{item.phoneNumber.getNormalized()}, null, null, null);
        try {
            ContentValues values = mapper.toContentValues(item);
            if (cursor.getCount() == 0) {
                db.insert(table, null, values);
            } else {
                db.update(table, values, "number = ?",
                        new String[]{item.phoneNumber.getNormalized()});
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    public void putItem(CacheItem item) {
        saveRecord("feedback_cache", item);
    }

    @Override
    public void putItemThen(final CacheItem item, final DoneCallback listener) {
        // The listener stays registered after this call, so later successful sends also reach it
        // until clearAll removes it.
        listeners.add(listener);
        api.sendFeedback(item.phoneNumber.getNormalized(), item.answers, item.guid,
                item.timestamp, item.conversationFlag, new SearchApi.Callback<FeedbackResponse>() {

                    @Override
                    public void onSuccess(FeedbackResponse result) {
                        if ("ok".equals(result.status)) {
                            // Notifies every registered listener, not only the one passed with
                            // this item.
                            for (DoneCallback listener1: listeners) {
                                listener1.onDone();
                            }
                        } else {
                            // A reply other than ok keeps the item in the backup table for a later
                            // loadAll.
                            saveRecord("feedback_backup", item);
                            new SearchException();
                            notifyFailure();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        saveRecord("feedback_backup", item);
                        notifyFailure();
                    }
                });
    }

    @Override
    public void clearAll(DoneCallback listener) {
        // Only unregisters the listener; no stored rows are removed.
        listeners.remove(listener);
    }

    @Override
    public void loadAll(LoadCallback listener) {
        syncListeners.add(listener);
        final List<CacheItem> backups = readBackups();
        // With nothing to resend, listeners are told at once that loading finished.
        if (backups.isEmpty()) {
            notifySyncListeners();
            return;
        }

        // Reset for this run; each reply, success or error, increments it once.
        pendingCount.set(0);
        for (final CacheItem item: backups) {
            api.sendFeedback(
                    item.phoneNumber.getNormalized(), item.answers, item.guid, item.timestamp,
                    item.conversationFlag, new SearchApi.Callback<FeedbackResponse>() {

                @Override
                public void onSuccess(FeedbackResponse result) {
                    int count = pendingCount.incrementAndGet();
                    // Only an ok reply removes the backup; any other status leaves it for the next
                    // run.
                    if ("ok".equals(result.status)) {
                        dbHelper.getWritableDatabase()
                                .delete("feedback_backup",
                                        "number = ?",
                                        new String[]{item.phoneNumber.getNormalized()});
                    }
                    // The reply that brings the count to the batch size ends the run. Example:
                    // three backups answered ok, error, ok trigger onLoaded on the third reply,
                    // and the failed item stays in the backup table.
                    if (count == backups.size()) {
                        notifySyncListeners();
                    }
                }

                @Override
                public void onError(Throwable t) {
                    int count = pendingCount.incrementAndGet();
                    // When the last reply is an error, every sync listener gets onError with it
                    // instead of onLoaded.
                    if (count == backups.size()) {
                        for (LoadCallback listener1: syncListeners) {
                            listener1.onError(t);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void refreshAll(LoadCallback listener) {
        // Only unregisters the listener; nothing is reloaded.
        syncListeners.remove(listener);
    }

}

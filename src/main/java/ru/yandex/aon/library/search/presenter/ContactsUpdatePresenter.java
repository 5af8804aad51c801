/*
 * Refreshes caller info for call items whose stored info is missing or stale, and reloads the
 * saved list when the task completes. updateContacts() keeps the items and starts the task. run()
 * gathers the numbers that need fetching and asks the InfoRepository for them. One shared list
 * callback saves the answers, delivers whether any came back, and clears the running flag, which
 * keeps a new fetch from starting while one is outstanding.
 */
package ru.yandex.aon.library.search.presenter;

import ru.yandex.aon.library.common.dispatch.DelayedDispatcher;
import ru.yandex.aon.library.common.dispatch.Dispatcher;
import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.common.task.BaseTask;
import ru.yandex.aon.library.common.task.Task;
import ru.yandex.aon.library.search.api.InfoRepository;
import ru.yandex.aon.library.search.calls.item.CallItem;
import ru.yandex.aon.library.search.calls.item.Item;
import ru.yandex.aon.library.search.info.InfoModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ContactsUpdatePresenter extends BaseTask<Boolean> implements SuggestionsUpdater {
    /**
     * Seven days in milliseconds (604,800,000); info updated within this window is skipped.
     */
    private static final long updateIntervalMillis = TimeUnit.DAYS.toMillis(7);
    private List<Item> contacts = Collections.emptyList();
    /**
     * Shared by fetchInfos in run() and loadAll in complete(); every list it gets is passed to
     * saveAll, and an empty list delivers false.
     */
    private final InfoRepository.ListCallback lookupCallback = new InfoRepository.ListCallback() {
        @Override
        public final void onList(List<InfoModel> result) {
            ContactsUpdatePresenter.this.suggestionSource.saveAll(result);
            ContactsUpdatePresenter.this.deliverResult(!result.isEmpty());
            // run() stays a no-op until the flag is cleared here, after delivery.
            ContactsUpdatePresenter.this.running.set(false);
        }

        @Override
        public final void onError(Throwable error) {
            ContactsUpdatePresenter.this.deliverError(error);
            ContactsUpdatePresenter.this.running.set(false);
        }
    };
    private final AtomicBoolean running = new AtomicBoolean(false);
    private final InfoRepository suggestionSource;

    public ContactsUpdatePresenter(InfoRepository suggestionSource, Dispatcher d, DelayedDispatcher dd) {
        super(d, dd);
        this.suggestionSource = suggestionSource;
    }

    @Override
    public final void complete() {
        super.complete();
        // After the base completion step, reloads all stored info through the same callback, which
        // again delivers a result and clears the running flag.
        this.suggestionSource.loadAll(this.lookupCallback);
    }

    @Override
    public final void updateContacts(List<Item> contacts, Task.ResultCallback<Boolean> callback) {
        // Keeps an unmodifiable view of the caller's list, not a copy, so later changes the caller
        // makes show through.
        this.contacts = Collections.unmodifiableList(contacts);
        executeNow(callback);
    }

    @Override
    public final void run() {
        // A run while a fetch is pending returns at once and delivers nothing.
        if (!this.running.get()) {
            this.running.set(true);
            // LinkedHashSet drops repeated numbers but keeps call-list order, so a number that
            // appears in three items is fetched once.
            Set<PhoneNumber> phoneNumbers = new LinkedHashSet<>();
            for (Item item : this.contacts) {
                // Items other than CallItem are ignored.
                if (item instanceof CallItem) {
                    CallItem callItem = (CallItem) item;
                    InfoModel oldModel = callItem.info;
                    PhoneNumber number = callItem.call.phone;
                    // contacts and recently updated numbers need no refresh
                    if (oldModel != null && (oldModel.type == InfoModel.Type.CONTACT
                            || System.currentTimeMillis() - oldModel.lastUpdate <= updateIntervalMillis)) {
                        continue;
                    }
                    // Reached when info is null, or is stale and not a contact: info last updated
                    // eight days ago exceeds 604,800,000 ms and is refetched, while info from six
                    // days ago is skipped.
                    phoneNumbers.add(number);
                }
            }
            List<PhoneNumber> contacts = new ArrayList<>(phoneNumbers);
            // When there is nothing to fetch, the flag is cleared at once, and run() itself
            // delivers no result.
            if (contacts.isEmpty()) {
                this.running.set(false);
            } else {
                this.suggestionSource.fetchInfos(contacts, this.lookupCallback);
            }
        }
    }
}

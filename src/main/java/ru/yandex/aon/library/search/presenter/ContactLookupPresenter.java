/*
 * Task that reads cached items for a phone number from an ItemCache, either synchronously through
 * lookup() or by running as a BaseTask and delivering the result.
 */
package ru.yandex.aon.library.search.presenter;

import ru.yandex.aon.library.common.dispatch.DelayedDispatcher;
import ru.yandex.aon.library.common.dispatch.Dispatcher;
import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.common.task.BaseTask;
import ru.yandex.aon.library.search.api.ItemCache;
import ru.yandex.aon.library.search.feedback.CacheItem;

public final class ContactLookupPresenter extends BaseTask<CacheItem> implements ContactLookup {
    private final ItemCache lookupSource;
    private PhoneNumber query;

    public ContactLookupPresenter(ItemCache lookupSource, Dispatcher d, DelayedDispatcher dd) {
        super(d, dd);
        this.lookupSource = lookupSource;
    }

    @Override
    public final CacheItem lookup(PhoneNumber query) {
        // Synchronous path: the cache is read on the calling thread, and the field query is left
        // unchanged.
        return this.lookupSource.getItem(query);
    }

    @Override
    public final void run() {
        // Task path: looks up the number held in query and passes whatever the cache returns, null
        // included, to deliverResult.
        deliverResult(this.lookupSource.getItem(this.query));
    }
}

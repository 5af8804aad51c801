/*
 * Builds the detail-screen rows for one call: the caller's info, an optional feedback row, rows
 * for related calls, and an action row. fetchItems() records the call and its number and starts
 * the task. run() either asks the InfoRepository to update the info or, when the InfoProvider's
 * hasInfo answer is false, publishes its stored info at once. Network answers and errors arrive
 * through one shared callback, which falls back on saved or key-matched data on error. Each
 * publish rebuilds and delivers the whole row list, and the lazy dependencies are created only on
 * first use.
 */
package ru.yandex.aon.library.search.presenter;

import ru.yandex.aon.library.common.dispatch.DelayedDispatcher;
import ru.yandex.aon.library.common.dispatch.Dispatcher;
import ru.yandex.aon.library.common.logging.SessionEvents;
import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.common.model.UserCall;
import ru.yandex.aon.library.common.task.BaseTask;
import ru.yandex.aon.library.common.task.Task;
import ru.yandex.aon.library.search.OverlayPermissionHelper;
import ru.yandex.aon.library.search.api.InfoProvider;
import ru.yandex.aon.library.search.api.InfoRepository;
import ru.yandex.aon.library.search.api.InfoStorage;
import ru.yandex.aon.library.search.api.ItemCache;
import ru.yandex.aon.library.search.calls.detail.ActionsCallDetailsItem;
import ru.yandex.aon.library.search.calls.detail.CallDetailsItem;
import ru.yandex.aon.library.search.calls.detail.CallGroupCallDetailsItem;
import ru.yandex.aon.library.search.calls.detail.EditFeedbackCallDetailsItem;
import ru.yandex.aon.library.search.calls.detail.FeedbackCallDetailsItem;
import ru.yandex.aon.library.search.calls.detail.InfoCallDetailsItem;
import ru.yandex.aon.library.search.dialog.BinaryQuestionDialog;
import ru.yandex.aon.library.search.feedback.CacheItem;
import ru.yandex.aon.library.search.info.InfoModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SearchItemsPresenter extends BaseTask<List<CallDetailsItem>> implements SearchItemsFetcher {
    /**
     * Number of the current call; it is set with query in fetchItems() and read by run(), the
     * callbacks and the row builder, so it must be set before the task runs.
     */
    private PhoneNumber key;
    private UserCall query;
    private final dagger.Lazy<InfoProvider> historyRepositoryProvider;
    private final dagger.Lazy<InfoStorage> cacheProvider;
    private final dagger.Lazy<ItemCache> lookupProvider;
    private final dagger.Lazy<OverlayPermissionHelper> settingsProvider;
    private final dagger.Lazy<InfoRepository> searchRepositoryProvider;
    /**
     * Shared by updateInfo in run() and loadOne in complete(); every path ends in publish(), so
     * each answer or error yields one delivered row list.
     */
    private final InfoRepository.ResultCallback resultCallback = new InfoRepository.ResultCallback() {
        @Override
        public final void onInfo(InfoModel info) {
            // Only info of a known type is logged as a search success, but UNKNOWN info is still
            // published and saved.
            if (info.type != InfoModel.Type.UNKNOWN) {
                SessionEvents.logSearchSuccess(SearchItemsPresenter.this.key.getEncrypted(), System.currentTimeMillis(), null, false);
            }
            SearchItemsPresenter.this.publish(info);
            SearchItemsPresenter.this.searchRepositoryProvider.get().save(info);
        }

        @Override
        public final void onError(Throwable error) {
            // On error, a saved record for the number wins and is published as a rebuilt copy
            // without being saved again.
            InfoModel offlineResult = SearchItemsPresenter.this.searchRepositoryProvider.get().findInfo(SearchItemsPresenter.this.key);
            if (offlineResult == null) {
                InfoModel model = null;
                // The lookup by key is tried only when hasCustomCidFile() is true; a hit is
                // published and saved like a network answer.
                if (SearchItemsPresenter.this.settingsProvider.get().hasCustomCidFile()) {
                    model = SearchItemsPresenter.this.searchRepositoryProvider.get().findInfoByKey(SearchItemsPresenter.this.key, null);
                }
                if (model != null) {
                    SearchItemsPresenter.this.publish(model);
                    SearchItemsPresenter.this.searchRepositoryProvider.get().save(model);
                    return;
                }
                // Last resort is an info holding only the phone number, so rows are still
                // delivered; it is not saved.
                InfoModel.Builder builder = InfoModel.newBuilder();
                builder.phoneNumber = SearchItemsPresenter.this.key;
                SearchItemsPresenter.this.publish(builder.build());
                return;
            }
            SearchItemsPresenter.this.publish(offlineResult.toBuilder().build());
        }
    };

    public SearchItemsPresenter(dagger.Lazy<InfoRepository> repository, dagger.Lazy<InfoProvider> history, dagger.Lazy<InfoStorage> cache, dagger.Lazy<ItemCache> lookup, dagger.Lazy<OverlayPermissionHelper> settings, Dispatcher d, DelayedDispatcher dd) {
        super(d, dd);
        this.searchRepositoryProvider = repository;
        this.historyRepositoryProvider = history;
        this.cacheProvider = cache;
        this.lookupProvider = lookup;
        this.settingsProvider = settings;
    }

    @Override
    public final void fetchItems(UserCall query, Task.ResultCallback<List<CallDetailsItem>> callback) {
        this.query = query;
        this.key = query.phone;
        executeNow(callback);
    }

    @Override
    public final void complete() {
        super.complete();
        // After base completion, loads one stored info through the same callback, which publishes
        // and saves it.
        this.searchRepositoryProvider.get().loadOne(this.resultCallback);
    }

    @Override
    public final void run() {
        Boolean hasInfo = this.historyRepositoryProvider.get().hasInfo(this.key);
        // A null answer is treated like true: null or TRUE go to updateInfo with that value passed
        // on, while FALSE publishes getInfo() directly with no request.
        if (hasInfo == null || hasInfo.booleanValue()) {
            this.searchRepositoryProvider.get().updateInfo(this.key, hasInfo, null, true, this.resultCallback);
        } else {
            publish(this.historyRepositoryProvider.get().getInfo(this.key));
        }
    }

    /**
     * Wraps each related call in its own group row; a null list gives no rows instead of an
     * exception.
     */
    private static List<CallDetailsItem> toItems(List<UserCall> calls) {
        if (calls == null) {
            return Collections.emptyList();
        }
        List<CallDetailsItem> result = new ArrayList<>(calls.size());
        for (UserCall call : calls) {
            result.add(new CallGroupCallDetailsItem(call));
        }
        return result;
    }

    /**
     * Related calls for the current call; a SecurityException yields an empty list so the other
     * rows still build.
     */
    private List<UserCall> schedule() {
        try {
            return this.cacheProvider.get().getRelated(this.query);
        } catch (SecurityException e) {
            return Collections.emptyList();
        }
    }

    private void publish(InfoModel model) {
        // Every source of info funnels through here, so each one replaces the whole row list
        // rather than patching it.
        deliverResult(executeDelayed(model));
    }

    /**
     * Row order is fixed: info, then at most one feedback row, then related calls, then actions. A
     * non-contact with a question dialog, no cached item and two related calls gives five rows.
     */
    private List<CallDetailsItem> executeDelayed(InfoModel model) {
        List<CallDetailsItem> result = new ArrayList<>();
        result.add(new InfoCallDetailsItem(model));
        BinaryQuestionDialog dialog = model.questionDialog;
        // Contacts never get a feedback row, and neither does info without a question dialog.
        if (model.type != InfoModel.Type.CONTACT && dialog != null) {
            CacheItem item = this.lookupProvider.get().getItem(this.key);
            // With a cached item for the number, the edit row is added and given that item;
            // without one, the plain feedback row is added.
            if (item == null) {
                result.add(new FeedbackCallDetailsItem(model));
            } else {
                result.add(new EditFeedbackCallDetailsItem(model, item));
            }
        }
        result.addAll(toItems(schedule()));
        result.add(new ActionsCallDetailsItem(model));
        return result;
    }
}

/*
 * Builds the call list for display: it loads the call log as Items, attaches caller InfoModels and
 * delivers the list, often several times as more numbers are resolved. loadSuggestions reloads the
 * log from InfoStorage, while loadSuggestionsFor and refreshSuggestions reuse the loaded list, the
 * former resolving one extra number first. Resolved numbers go into infoCache, filled from the
 * InfoProvider by prefetchRange and fetchInfo. mergeResults combines them with the repository's
 * info map, folds runs of calls from the same number and collapses date headers. run holds a lock,
 * so loadedItems and the cache are changed by one run at a time.
 */
package ru.yandex.aon.library.search.presenter;

import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.yandex.aon.library.common.dispatch.DelayedDispatcher;
import ru.yandex.aon.library.common.dispatch.Dispatcher;
import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.common.model.UserCall;
import ru.yandex.aon.library.common.task.BaseTask;
import ru.yandex.aon.library.common.task.Task;
import ru.yandex.aon.library.search.OverlayPermissionHelper;
import ru.yandex.aon.library.search.api.InfoProvider;
import ru.yandex.aon.library.search.api.InfoRepository;
import ru.yandex.aon.library.search.api.InfoStorage;
import ru.yandex.aon.library.search.calls.item.CallItem;
import ru.yandex.aon.library.search.calls.item.DateItem;
import ru.yandex.aon.library.search.calls.item.HelpItem;
import ru.yandex.aon.library.search.calls.item.Item;
import ru.yandex.aon.library.search.info.InfoModel;

public final class SearchResultsLoader extends BaseTask<List<Item>> implements SuggestionsLoader
{
    /**
     * The call log list kept between runs; only a reload replaces it, so a refresh before the
     * first successful reload delivers nothing.
     */
    private List<Item> loadedItems;
    /**
     * Normalized number to the InfoProvider's model. A reload clears it, and it may hold null
     * models, which prefetchRange treats as missing and looks up again.
     */
    private final Map<String, InfoModel> infoCache;
    private final OverlayPermissionHelper settings;

    private final InfoStorage callLogSource;
    private final InfoRepository infoStore;
    private final InfoProvider infoSource;
    private final Object lock;
    /**
     * Set by load before each execution and read once at the start of run; only loadSuggestions
     * sets it to true.
     */
    private final AtomicBoolean reloadRequested;
    /**
     * The number to resolve on the next run that does not reload; cleared once run looks it up.
     */
    private PhoneNumber pendingNumber;

    public SearchResultsLoader(OverlayPermissionHelper settings, InfoStorage callLogSource,
                                      InfoRepository infoStore, InfoProvider infoSource,
                                      Dispatcher dispatcher, DelayedDispatcher delayedDispatcher)
    {
        super(dispatcher, delayedDispatcher);
        this.infoCache = new HashMap();
        this.lock = new Object();
        this.reloadRequested = new AtomicBoolean();
        this.settings = settings;

        this.callLogSource = callLogSource;
        this.infoStore = infoStore;
        this.infoSource = infoSource;
    }

    /**
     * Returns a new list with info attached to each CallItem; other items pass through addItem.
     * With fetched true, calls whose number already has a non-UNKNOWN cached model are dropped,
     * and the rest take their info from infoMap and may fold into the call before them. With
     * fetched false every call is kept, using the cached model when it is resolved and otherwise
     * the infoMap entry, which may be null.
     */
    private List<Item> mergeResults(List<Item> items, Map<String, InfoModel> infoMap, boolean fetched)
    {
        final List<Item> mergedItems = new ArrayList<>(items.size());

        for (Item item : items)
        {
            if (!(item instanceof CallItem))
            {
                addItem(item, mergedItems);
                continue;
            }

            CallItem callItem = (CallItem) item;
            String normalized = callItem.call.phone.getNormalized();
            InfoModel cachedInfo = infoCache.get(normalized);

            if (fetched)
            {
                // Calls whose number is already resolved are left out.
                if (cachedInfo == null || cachedInfo.type == InfoModel.Type.UNKNOWN)
                {
                    appendOrMerge(callItem, mergedItems, infoMap.get(normalized));
                }
            }
            else
            {
                if (cachedInfo != null && cachedInfo.type != InfoModel.Type.UNKNOWN)
                {
                    mergedItems.add(callItem.withInfo(cachedInfo));
                }
                else
                {
                    mergedItems.add(callItem.withInfo(infoMap.get(normalized)));
                }
            }
        }

        // A list ending in a date header whose calls were all filtered out loses that header.
        trimTrailingItems(mergedItems);
        return mergedItems;
    }

    /**
     * Removes DateItems from the end, stopping at the first other item; an empty list or one
     * holding only dates ends up empty.
     */
    private static void trimTrailingItems(List<Item> mergedItems)
    {
        for (int i = mergedItems.size() - 1;
             i >= 0 && (mergedItems.get(i) instanceof DateItem); i--)
        {
            mergedItems.remove(i);
        }
    }

    /**
     * Looks up info for CallItems from index min up to, but not including, max, capped at the list
     * size, and skips numbers that already have a non-null cached model. rebuildCache clears the
     * cache first so that every number in range is looked up again. Called with 100 and the size
     * and no rebuild, it continues past the first hundred rows without discarding their results.
     */
    private void prefetchRange(List<Item> d, int min, int max, boolean rebuildCache)
    {
        if (rebuildCache)
        {
            infoCache.clear();
        }

        for (int i = min; i < max && i < d.size(); i++)
        {
            Item item = d.get(i);
            if (!(item instanceof CallItem))
                continue;

            CallItem callItem = (CallItem) item;
            PhoneNumber number = callItem.call.phone;
            InfoModel model = infoCache.get(number.getNormalized());

            if (model == null)
                fetchInfo(number);
        }
    }

    /**
     * Records whether this execution reloads the call log, then runs the task at once with the
     * caller's callback.
     */
    private void load(Task.ResultCallback<List<Item>> callback, boolean refresh)
    {
        reloadRequested.set(refresh);
        super.executeNow(callback);
    }

    /**
     * Stores the InfoProvider's answer under the normalized number, null included, and replaces
     * any earlier entry.
     */
    private void fetchInfo(PhoneNumber number)
    {
        InfoModel infoModel = this.infoSource.getInfo(number);
        infoCache.put(number.getNormalized(), infoModel);
    }

    /**
     * Folds the call into the previous one when both have the same number; otherwise appends it
     * with its info.
     */
    private static void appendOrMerge(CallItem call, List<Item> items, InfoModel info)
    {
        if (!mergeWithLast(call, items, info))
            items.add(call.withInfo(info));
    }

    // Consecutive date headers collapse into the latest one.
    private static void addItem(Item t, List<Item> items)
    {
        // Headers A then B leave only B, so a day whose calls were all dropped keeps no header of
        // its own.
        if ((t instanceof DateItem))
        {
            int lastIndex = items.size() - 1;
            if ((lastIndex >= 0) && (items.get(lastIndex) instanceof DateItem))
            {
                items.set(lastIndex, t);
                return;
            }
        }
        items.add(t);
    }

    // Joins the call into the previous item when both are calls from the same number.
    private static boolean mergeWithLast(CallItem callItem, List<Item> items, InfoModel info)
    {
        int lastIndex = items.size() - 1;
        if (lastIndex < 0)
            return false;

        Item lastItem = items.get(lastIndex);
        if (!(lastItem instanceof CallItem))
            return false;

        CallItem lastCall = (CallItem) lastItem;
        UserCall lastUserCall = lastCall.call;
        UserCall newUserCall = callItem.call;

        String lastNumber = lastUserCall.phone.getNormalized();
        String newNumber = newUserCall.phone.getNormalized();

        // Numbers are compared with PhoneNumberUtils.compare, not as exact strings. The merged
        // item keeps the previous call's data, joins both group id lists with the earlier one
        // first, and takes the new info.
        if (PhoneNumberUtils.compare(lastNumber, newNumber))
        {
            List<Long> ids = new ArrayList<>(
                lastUserCall.group.size() + newUserCall.group.size() );

            ids.addAll(lastUserCall.group);
            ids.addAll(newUserCall.group);

            UserCall.Builder ucb = UserCall.toBuilder(lastUserCall);
            ucb.group = ids;

            UserCall mergedCall = ucb.build();
            CallItem.Builder itemBuilder = CallItem.builder();
            itemBuilder.call = mergedCall;
            itemBuilder.info = info;
            CallItem mergedCallItem = itemBuilder.build();

            items.set(lastIndex, mergedCallItem);
            return true;
        }

        return false;
    }

    @Override
    public final void loadSuggestions(ResultCallback<List<Item>> callback)
    {
        // A full reload: rereads the call log and clears the info cache.
        load(callback, true);
    }

    @Override
    public final void loadSuggestionsFor(PhoneNumber number, ResultCallback<List<Item>> callback)
    {
        pendingNumber = number;
        // Reuses the loaded list and resolves this number before merging again.
        load(callback, false);
    }

    @Override
    public final void refreshSuggestions(ResultCallback<List<Item>> callback)
    {
        // Merges the loaded list again with current info, without reloading and without new
        // lookups.
        load(callback, false);
    }

    @Override
    public final void run()
    {
        // Lets only one run at a time change loadedItems, infoCache and pendingNumber.
        synchronized (lock)
        {
            // The reload request and two settings are read once, so the rest of the run works from
            // the same values.
            LoadFlags flags = new LoadFlags(reloadRequested.get(),
                settings.needsMiuiPermission(), settings.isShowUnknownCalls());

            try
            {
                if (flags.reload)
                {
                    loadedItems = callLogSource.getAll();
                    if (flags.showHelp)
                    {
                        // The help row goes first, so the first prefetch range of indexes 0 to 99
                        // holds one help item and at most 99 calls.
                        loadedItems.add(0, new HelpItem());
                    }
                }
            }
            catch (SecurityException exception)
            {
                // A SecurityException while reading the log is reported, but run goes on and still
                // delivers from any list loaded earlier.
                deliverError(exception);
            }

            // Read once per run and shared by every merge below.
            Map<String, InfoModel> infoMap = infoStore.getInfoMap();
            if (loadedItems != null)
            {
                // In this mode each merge drops numbers that are already resolved, so the list
                // shrinks as the cache fills.
                if (flags.filterKnown)
                {
                    if (flags.reload)
                    {
                        // The first hundred rows are looked up and delivered before the rest, so
                        // the top of the list appears sooner; the merge after this branch covers
                        // the rest.
                        prefetchRange(loadedItems, 0, 100, true);
                        deliverResult(mergeResults(loadedItems, infoMap, true));
                        prefetchRange(loadedItems, 100, loadedItems.size(), false);
                    }
                    else
                    {
                        if (pendingNumber != null)
                        {
                            fetchInfo(pendingNumber);
                            pendingNumber = null;
                        }
                    }
                    // Delivered in every run of this mode, with or without a reload.
                    deliverResult(mergeResults(loadedItems, infoMap, true));
                }
                else
                {
                    // This mode delivers first with whatever info is cached, then again after each
                    // lookup stage.
                    List<Item> items = mergeResults(loadedItems, infoMap, false);
                    deliverResult(items);
                    if (flags.reload)
                    {
                        prefetchRange(loadedItems, 0, 100, true);
                        // Later merges start from the previous merged list, whose rows already
                        // carry info, rather than from loadedItems.
                        List<Item> offthread = mergeResults(items, infoMap, false);
                        deliverResult(offthread);
                        prefetchRange(loadedItems, 100, loadedItems.size(), false);
                        deliverResult(mergeResults(offthread, infoMap, false));
                    }
                    else
                    {
                        if (pendingNumber != null)
                        {
                            fetchInfo(pendingNumber);
                            pendingNumber = null;
                            // Only a run with a pending number delivers again; a plain refresh in
                            // this mode delivers just the first list.
                            deliverResult(mergeResults(items, infoMap, false));
                        }
                    }
                }
            }
        }
    }
}

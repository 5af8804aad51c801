/*
 * Resolves caller information, an InfoModel, for a phone number. fetch stores the number, refresh
 * flag and source in fields and runs the task at once. run either answers from the local
 * InfoProvider when forceRefresh is false, or asks the InfoRepository to update the number through
 * loadCallback. loadCallback delivers the fresh result or, on error, a fallback built from cached
 * or empty data, and then registers itself again with loadOne. updateCallback delivers later
 * non-UNKNOWN updates and marks the result as updated. The repository and helpers are dagger.Lazy,
 * so each is created on its first get().
 */
package ru.yandex.aon.library.search.presenter;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.yandex.aon.library.common.dispatch.DelayedDispatcher;
import ru.yandex.aon.library.common.dispatch.Dispatcher;
import ru.yandex.aon.library.common.logging.SessionEvents;
import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.common.task.BaseTask;
import ru.yandex.aon.library.search.OverlayPermissionHelper;
import ru.yandex.aon.library.search.api.InfoProvider;
import ru.yandex.aon.library.search.api.InfoRepository;
import ru.yandex.aon.library.search.info.InfoModel;

public final class NumberInfoTask extends BaseTask<InfoModel> implements NumberInfoFetcher
{
    /**
     * Works as three states: false answers from the InfoProvider in run, while true and null both
     * go to the repository update.
     */
    private Boolean forceRefresh;
    private String source;
    private PhoneNumber number;

    /**
     * Cleared at the start of each run and set when updateCallback delivers an update; its value
     * is passed to logSearchSuccess.
     */
    private final AtomicBoolean updated;
    private final InfoRepository.ResultCallback loadCallback;
    private final InfoRepository.ItemCallback updateCallback;

    private final dagger.Lazy<InfoRepository> infoStoreProvider;
    private final dagger.Lazy<InfoProvider> spamDatabaseProvider;
    private final dagger.Lazy<OverlayPermissionHelper> settingsProvider;

    public NumberInfoTask(
            dagger.Lazy<InfoRepository> infoStore,
            dagger.Lazy<InfoProvider> spamDatabase,
            dagger.Lazy<OverlayPermissionHelper> settings,
            Dispatcher dispatcher,
            DelayedDispatcher delayedDispatcher)

    {
        super(dispatcher, delayedDispatcher);
        updated = new AtomicBoolean();
        // The callbacks read infoStoreProvider and settingsProvider, which are assigned only
        // below; this works because the callbacks are handed out only in run and complete, after
        // the constructor has finished.
        loadCallback = new InfoRepository.ResultCallback(){

            @Override
            public final void onError(Throwable error)
            {
                // On error, a stored record for the number is tried first; a hit is delivered as a
                // copy made through toBuilder().
                InfoModel infoModel = infoStoreProvider.get().findInfo(number);
                if (infoModel == null)
                {
                    InfoModel customCachedModel = null;
                    // Only with a custom caller-id file is a lookup by number and source tried; a
                    // hit is delivered and then saved back to the repository.
                    if (settingsProvider.get().hasCustomCidFile())
                    {
                        customCachedModel = infoStoreProvider.get().findInfoByKey(number, source);
                    }
                    if (customCachedModel != null)
                    {
                        deliverResult(customCachedModel);
                        infoStoreProvider.get().save(customCachedModel);
                    }
                    else if (error instanceof IOException)
                    {
                        // An IOException with nothing cached reaches the caller as an error.
                        deliverError(error);
                    }
                    else
                    {
                        // Any other error with nothing cached yields a model that holds only the
                        // phone number, so the caller still gets a result.
                        InfoModel.Builder builder = InfoModel.newBuilder();
                        builder.phoneNumber = number;
                        deliverResult(builder.build());
                    }
                }
                else
                {
                    deliverResult(infoModel.toBuilder().build());
                }

                // The callback registers itself again with loadOne on the error path as well as on
                // the success path.
                infoStoreProvider.get().loadOne(this);
            }

            @Override
            public final void onInfo(InfoModel info)
            {
                // Only resolved (non-UNKNOWN) results are logged as search successes, with the
                // encrypted number and whether updateCallback already delivered an update.
                if (info.type != InfoModel.Type.UNKNOWN)
                {
                    SessionEvents.logSearchSuccess(number.getEncrypted(), System.currentTimeMillis(), source, updated.get());
                }

                // Delivered before the re-registration and the save, so the caller gets the result
                // first.
                deliverResult(info);
                InfoRepository.ResultCallback resultCallback = this;
                infoStoreProvider.get().loadOne(resultCallback);
                infoStoreProvider.get().save(info);
            }

        };

        updateCallback = new InfoRepository.ItemCallback()
        {

            @Override
            public final void onInfo(InfoModel info)
            {
                // Null and UNKNOWN updates are ignored, so an update never replaces a delivered
                // result with an empty one.
                if (info != null && info.type != InfoModel.Type.UNKNOWN)
                {
                    deliverResult(info);
                    updated.set(true);
                    infoStoreProvider.get().save(info);
                }
            }

        };
        infoStoreProvider = infoStore;
        spamDatabaseProvider = spamDatabase;
        settingsProvider = settings;
    }

    @Override
    public final void complete()
    {
        super.complete();
        // After the base completion, updateCallback is registered with observe on the repository.
        infoStoreProvider.get().observe(updateCallback);
    }

    @Override
    public final void fetch(PhoneNumber number, Boolean forceRefresh, String source, ResultCallback<InfoModel> modelRef)
    {
        this.number = number;
        this.forceRefresh = forceRefresh;
        this.source = source;
        // The fields must be set before executeNow because run reads them, not parameters.
        executeNow(modelRef);
    }

    @Override
    public final void run()
    {
        // Reset so that the flag logged with a success reflects only updates from this run.
        updated.set(false);
        // When forceRefresh is false, the answer comes straight from the InfoProvider and the
        // repository is not touched; null is not treated as false.
        if (forceRefresh != null && !forceRefresh.booleanValue())
        {
            InfoProvider spamDatabase = spamDatabaseProvider.get();
            deliverResult(spamDatabase.getInfo(number));
            return;
        }
        // Without a number no repository request is made and nothing is delivered.
        if (number == null)
        {
            return;
        }
        infoStoreProvider.get().updateInfo(number, forceRefresh, source, false, loadCallback);
        // With a custom caller-id file an extra lookup by source is requested, and its result
        // arrives through updateCallback.
        if (settingsProvider.get().hasCustomCidFile())
        {
            infoStoreProvider.get().updateInfoWith(number, source, updateCallback);
        }
    }
}

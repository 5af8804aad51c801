/*
 * Fetches a questionary from SearchApi once, keeps it in the questionary field and hands dialogs
 * from it to registered callbacks. fetch adds the given callback to a shared set. It then either
 * requests the questionary by type and dispatches when the response arrives, or dispatches at once
 * when the questionary is already cached. Successes and errors go to every callback in the set,
 * not only to the one just passed in. fetchDefault takes a callback out of that set.
 */
package ru.yandex.aon.library.search.cache;

import java.io.IOException;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import ru.yandex.aon.library.common.data.network.models.QuestionaryResponse;
import ru.yandex.aon.library.search.network.SearchApi;
import ru.yandex.aon.library.search.questionary.mapper.QuestionaryMapperKt;
import ru.yandex.aon.library.search.api.RemoteFetcher;
import ru.yandex.aon.library.search.dialog.Dialog;
import ru.yandex.aon.library.search.dialog.Questionary;

public final class QuestionaryRepository implements RemoteFetcher {

    private final SearchApi api;
    /**
     * The set is backed by a concurrent map, so callbacks can be added or removed while a dispatch
     * loop iterates. Adding the same callback twice keeps one entry.
     */
    final Set<FetchCallback> listeners =
        Collections.newSetFromMap(new ConcurrentHashMap<>());

    Questionary questionary;

    public QuestionaryRepository(final SearchApi api) {
        this.api = api;
    }

    final void dispatchQuestionary(final String id) {
        // A null id selects the start dialog; for example, fetch(null, type, cb) delivers the
        // questionary's first dialog.
        final String startDialog = id == null
            ? questionary.getStartDialogId()
            : id;

        final Dialog questionDialog = questionary.getAllDialogs().get(startDialog);

        // An unknown dialog id is reported to all listeners as an IOException rather than thrown.
        if (questionDialog == null) {
            notifyError(new IOException("No question dialog with this id"));
        } else {
            for (final FetchCallback listener : listeners) {
                listener.onSuccess(questionDialog);
            }
        }
    }

    @Override
    public void fetch(final String id, final String type, final FetchCallback callback) {
        listeners.add(callback);
        // Once questionary is set, later calls skip the network, and their type argument has no
        // effect.
        if (questionary == null) {
            api.getQuestionary(type, new SearchApi.Callback<QuestionaryResponse>() {
                @Override
                public void onSuccess(final QuestionaryResponse result) {
                    questionary = QuestionaryMapperKt.toQuestionary(result);
                    dispatchQuestionary(id);
                }

                @Override
                public void onError(final Throwable error) {
                    notifyError(error);
                }
            });
        } else {
            dispatchQuestionary(id);
        }
    }

    final void notifyError(final Throwable throwable) {
        for (final FetchCallback listener : listeners) {
            listener.onError(throwable);
        }
    }

    @Override
    public void fetchDefault(final FetchCallback callback) {
        listeners.remove(callback);
    }
}

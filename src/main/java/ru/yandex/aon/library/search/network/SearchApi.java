package ru.yandex.aon.library.search.network;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import ru.yandex.aon.library.common.data.network.models.FeedbackResponse;
import ru.yandex.aon.library.common.data.network.models.InfoResponse;
import ru.yandex.aon.library.common.data.network.models.OfflineUpdateResponse;
import ru.yandex.aon.library.common.data.network.models.QuestionaryResponse;

/**
 * Api for Search service. {@link #offlineUpdate} is synchronous and has to be called on non-UI thread,
 * the other methods report their results through a {@link Callback}.
 */
public interface SearchApi {

    /**
     * isContact may be null, in which case the contact parameter is left out.
     */
    void getInfo(String number, String verticals, String callId, Boolean isContact,
                 boolean needQuestionary,
                 Callback<List<InfoResponse>> callback);

    /**
     * Blocks until the response arrives; a non-success response throws IOException.
     */
    OfflineUpdateResponse offlineUpdate(long lastUpdateTime, String hash, int version)
        throws IOException;

    void getQuestionary(String qdata, Callback<QuestionaryResponse> callback);

    void sendFeedback(String number, Map<String, String> answers, String callGuid, long timestamp,
                      boolean isConversation, Callback<FeedbackResponse> callback);

    /**
     * In SearchApiImpl an exception thrown from onSuccess is caught and then passed to onError, so
     * both methods can run for one request.
     */
    interface Callback<R> {
        void onSuccess(R result);

        void onError(Throwable error);
    }
}

/*
 * Talks to the search HTTP service with OkHttp and Moshi. Every call builds a URL under the host's
 * v8 path, attaches the same authorization and device headers through withAuthHeaders, and encodes
 * or decodes JSON with the shared Moshi instance. offlineUpdate blocks and either returns the
 * parsed response or throws. getInfo, sendFeedback and getQuestionary instead enqueue the request
 * and report back through the SearchApi.Callback on OkHttp's worker thread. The stored OAuth token
 * and city id are read from PreferenceStore on each request, so a change takes effect on the next
 * call.
 */
package ru.yandex.aon.library.search.network;

import android.text.TextUtils;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import javax.inject.Provider;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import ru.yandex.aon.library.common.data.identifiers.Identifiers;
import ru.yandex.aon.library.common.data.identifiers.IdentifiersProvider;
import ru.yandex.aon.library.common.data.network.models.FeedbackRequest;
import ru.yandex.aon.library.common.data.network.models.FeedbackResponse;
import ru.yandex.aon.library.common.data.network.models.InfoResponse;
import ru.yandex.aon.library.common.data.network.models.OfflineRequest;
import ru.yandex.aon.library.common.data.network.models.OfflineUpdateResponse;
import ru.yandex.aon.library.common.data.network.models.QuestionaryResponse;
import ru.yandex.aon.library.common.preferences.PreferenceStore;
import ru.yandex.aon.library.search.ErrorListener;
import ru.yandex.aon.library.search.error.SearchIoException;

/**
 * Implementation of {@link SearchApi} on top of OkHttp.
 */
public final class SearchApiImpl implements SearchApi {

    private static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");
    private static final String OAUTH_TOKEN = "YOUR_API_TOKEN";

    private final OkHttpClient client;
    private final Moshi moshi;
    private final String host;
    private final PreferenceStore settings;
    private final String language;
    /**
     * The listener is looked up through the Provider each time an error is reported rather than
     * being held directly.
     */
    private final Provider<ErrorListener> logger;
    private final IdentifiersProvider identifiersProvider;

    public SearchApiImpl(final OkHttpClient client,
                         final Moshi moshi,
                         final String host,
                         final PreferenceStore settings,
                         final String language,
                         final Provider<ErrorListener> logger,
                         final IdentifiersProvider identifiersProvider) {
        this.client = client;
        this.moshi = moshi;
        this.host = host;
        this.settings = settings;
        this.language = language;
        this.logger = logger;
        this.identifiersProvider = identifiersProvider;
    }

    /**
     * HttpUrl.get throws IllegalArgumentException when host is not a valid http or https URL.
     * Segments added by callers follow v8, so host plus the segment info gives host/v8/info.
     */
    private HttpUrl.Builder newApiUrlBuilder() {
        return HttpUrl.get(host)
            .newBuilder()
            .addPathSegment("v8");
    }

    private Request buildGetRequest(final HttpUrl url) {
        return withAuthHeaders(url)
            .method("GET", null)
            .build();
    }

    /**
     * Returns a builder rather than a Request, so GET and POST callers can set the method and body
     * afterwards.
     */
    private Request.Builder withAuthHeaders(final HttpUrl url) {
        // Without a user token the default token is sent as is
        String token = settings.getOAuthToken();
        Request.Builder builder = new Request.Builder()
            .url(url)
            .addHeader("Authorization",
                TextUtils.isEmpty(token) ? OAUTH_TOKEN : "OAuth " + token);

        // Identifiers are fetched for every request. When none are available the request still
        // goes out, only without the X-uid, X-did and X-gaid headers, and the problem is reported
        // to the error listener.
        final Identifiers identifiers = identifiersProvider.fetchIdentifiers();
        if (identifiers == null) {
            logger.get().onError("Identifiers are null", new IllegalArgumentException());
        } else {
            builder.addHeader("X-uid", identifiers.uuid);
            builder.addHeader("X-did", identifiers.deviceId);
            final String gaid = identifiers.gaid;
            // The advertising id header is skipped when that id is null or empty, while uuid and
            // deviceId are added as they are.
            if (!TextUtils.isEmpty(gaid)) {
                builder.addHeader("X-gaid", gaid);
            }
        }

        return builder;
    }

    @Override
    public OfflineUpdateResponse offlineUpdate(long lastUpdateTime, String hash, int version)
        throws IOException {
        // The whole request is serialized to JSON and sent as one percent-encoded query parameter
        // of a GET, not as a body.
        OfflineRequest offlineRequest =
            new OfflineRequest(false, hash, version, lastUpdateTime);
        final JsonAdapter<OfflineRequest> offlineJsonAdapter =
            moshi.adapter(OfflineRequest.class);
        HttpUrl url = newApiUrlBuilder()
            .addPathSegment("offline-update")
            .addQueryParameter("request", offlineJsonAdapter.toJson(offlineRequest))
            .build();
        Request request = buildGetRequest(url);

        // execute blocks the calling thread until the response arrives and throws IOException on
        // network failure.
        Response response = client.newCall(request).execute();
        // The response is closed before throwing so its connection is released. The message
        // includes the full URL.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unsuccessful WhoCalls offline-update response " + url);
        }
        final JsonAdapter<OfflineUpdateResponse> moshiAdapter =
            moshi.adapter(OfflineUpdateResponse.class);
        // string() reads the body fully and closes it. Moshi returns null for a JSON null body,
        // and this method hands that null to its caller as is, unlike the async methods.
        return moshiAdapter.fromJson(response.body().string());
    }

    @Override
    public void getInfo(String number, String verticals,
                        String callId, Boolean isContact, boolean needQuestionary, final Callback<List<InfoResponse>> callback) {
        HttpUrl.Builder urlBuilder = newApiUrlBuilder()
            .addPathSegment("info")
            .addQueryParameter("phonenums", number)
            .addQueryParameter("verticals", verticals)
            .addQueryParameter("lang", language);

        // The lr parameter is added only for a positive stored city id, so 0 or a negative value
        // leaves it out.
        if (settings.getCityId() > 0) {
            urlBuilder.addQueryParameter("lr", String.valueOf(settings.getCityId()));
        }
        if (!TextUtils.isEmpty(callId)) {
            urlBuilder.addQueryParameter("callid", callId);
        }
        // A null isContact leaves the contact parameter out entirely.
        if (isContact != null) {
            urlBuilder.addQueryParameter("contact", String.valueOf(!isContact));
        }
        // if question is required add param "questionary"
        if (needQuestionary) {
            urlBuilder.addQueryParameter("questionary", "true");
        }

        Request httpRequest = buildGetRequest(urlBuilder.build());

        // Transport failures go straight to the callback without being logged. Only errors raised
        // while handling a response are logged.
        client.newCall(httpRequest)
            .enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    callback.onError(e);
                }

                @Override
                public void onResponse(final Call call, final Response response) {
                    // Everything below sits inside the try, including callback.onSuccess itself.
                    // An exception thrown by onSuccess is therefore logged and then also delivered
                    // to onError.
                    try {
                        if (response.isSuccessful()) {
                            final Type listType = Types.newParameterizedType(List.class, InfoResponse.class);
                            final JsonAdapter<List<InfoResponse>> infoAdapter =
                                moshi.adapter(listType);
                            final List<InfoResponse> infoResponse = infoAdapter.fromJson(response.body().string());
                            // A JSON null body parses to null and is turned into a
                            // SearchIoException, so onSuccess never receives null.
                            if (infoResponse == null) {
                                throw new SearchIoException("Info response is null");
                            }
                            callback.onSuccess(infoResponse);
                        } else {
                            // Non-2xx responses are closed here and rethrown as IOException, which
                            // the catch below logs and passes to onError.
                            response.close();
                            throw new IOException("Unexpected code " + response);
                        }
                    } catch (Exception e) {
                        logger.get()
                            .onError("Info response error", e);
                        callback.onError(e);
                    }
                }
            });
    }

    @Override
    public void sendFeedback(String number, Map<String, String> answers,
                             String callGuid, long callTimeMillis, boolean isFirstCallToNumber,
                             final Callback<FeedbackResponse> callback) {
        // The stored city id becomes the last FeedbackRequest argument, or null when it is not
        // positive: 0 gives null and 5 gives 5.
        int version = settings.getCityId();
        FeedbackRequest request = new FeedbackRequest(
            number,
            answers,
            callGuid,
            callTimeMillis,
            isFirstCallToNumber,
            version > 0 ? version : null);

        final JsonAdapter<FeedbackRequest> requestAdapter =
            moshi.adapter(FeedbackRequest.class);
        String json = requestAdapter.toJson(request);
        // The JSON goes out as a UTF-8 application/json POST body to host/v8/feedback.
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json);

        HttpUrl url = newApiUrlBuilder()
            .addPathSegment("feedback")
            .build();
        Request httpRequest = withAuthHeaders(url)
            .method("POST", body)
            .build();

        // Response handling matches getInfo: a null result, a non-2xx code or an exception from
        // onSuccess is logged and ends in onError.
        client.newCall(httpRequest)
            .enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    callback.onError(e);
                }

                @Override
                public void onResponse(final Call call, final Response response) {
                    try {
                        if (response.isSuccessful()) {
                            final JsonAdapter<FeedbackResponse> adapter =
                                moshi.adapter(FeedbackResponse.class);
                            final FeedbackResponse feedbackResponse = adapter.fromJson(response.body().string());
                            if (feedbackResponse == null) {
                                throw new SearchIoException("Feedback response is null");
                            }
                            callback.onSuccess(feedbackResponse);
                        } else {
                            response.close();
                            throw new IOException("Unexpected code " + response);
                        }
                    } catch (Exception e) {
                        logger.get()
                            .onError("Feedback response error", e);
                        callback.onError(e);
                    }
                }
            });
    }

    @Override
    public void getQuestionary(String qdata, final Callback<QuestionaryResponse> callback) {
        // Query parameters are added before the path segment, but HttpUrl keeps path and query
        // apart, so the URL is host/v8/questionary with lang and qdata as its query. A null qdata
        // is sent as the text null.
        HttpUrl url = newApiUrlBuilder()
            .addQueryParameter("lang", language)
            .addQueryParameter("qdata", String.valueOf(qdata))
            .addPathSegment("questionary").build();
        Request httpRequest = buildGetRequest(url);
        // Responses are handled as in getInfo, with QuestionaryResponse as the result type.
        client.newCall(httpRequest)
            .enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    callback.onError(e);
                }

                @Override
                public void onResponse(final Call call, final Response response) {
                    try {
                        if (response.isSuccessful()) {
                            final JsonAdapter<QuestionaryResponse> adapter =
                                moshi.adapter(QuestionaryResponse.class);
                            final QuestionaryResponse questionaryResponse = adapter.fromJson(response.body().string());
                            if (questionaryResponse == null) {
                                throw new SearchIoException("Questionary response is null");
                            }
                            callback.onSuccess(questionaryResponse);
                        } else {
                            response.close();
                            throw new IOException("Unexpected code " + response);
                        }
                    } catch (Exception e) {
                        logger.get()
                            .onError("Questionary response error", e);
                        callback.onError(e);
                    }
                }
            });
    }

}

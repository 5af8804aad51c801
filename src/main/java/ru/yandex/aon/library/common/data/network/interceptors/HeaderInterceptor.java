/*
 * Stamps every outgoing request with the language and source given at construction, as the
 * Accept-Language and X-Src headers, after logging a timestamped start event.
 */
package ru.yandex.aon.library.common.data.network.interceptors;

import java.io.IOException;
import java.util.Map;

import androidx.collection.ArrayMap;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import ru.yandex.aon.library.common.logging.Event;
import ru.yandex.aon.library.common.logging.SessionLogger;

public final class HeaderInterceptor implements Interceptor {

    private final String language;
    private final String source;

    public HeaderInterceptor(String language, String source) {
        this.language = language;
        this.source = source;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        long timestamp = System.currentTimeMillis();

        Map<String, String> attrs = new ArrayMap<>();
        attrs.put("timestamp", String.valueOf(timestamp));

        SessionLogger.getInstance().logEvent(Event.create("cid.network.start", attrs));

        // header() replaces any value the request already had under the same name rather than
        // adding a second one, and only the rebuilt request goes on down the chain.
        Request.Builder builder = chain.request().newBuilder();

        builder.header("Accept-Language", language)
                .header("X-Src", source);

        return chain.proceed(builder.build());
    }
}

/*
 * Wraps each network call in two timestamped log events and rewrites every response it passes back
 * so that it can be cached for five minutes. The first event is logged before the request goes on
 * down the chain. The second is logged after the rewritten response is built, so an exception from
 * proceed means the second event is never logged.
 */
package ru.yandex.aon.library.common.data.network.interceptors;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import androidx.collection.ArrayMap;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Response;

import ru.yandex.aon.library.common.logging.Event;
import ru.yandex.aon.library.common.logging.SessionLogger;

public final class CacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        long timestamp = System.currentTimeMillis();

        Map<String, String> attrs = new ArrayMap<>();
        attrs.put("timestamp", String.valueOf(timestamp));

        SessionLogger.getInstance().logEvent(Event.create("cid.network.connected", attrs));

        Response response = chain.proceed(chain.request());

        final CacheControl.Builder cacheControlBuilder = new CacheControl.Builder();
        // five minutes; maxAge converts to seconds, clamped to the int range
        cacheControlBuilder.maxAge(5, TimeUnit.MINUTES);
        final CacheControl cacheControl = cacheControlBuilder.build();

        Response afterResponse =  response.newBuilder()
                .removeHeader("Pragma")
                .removeHeader("Cache-Control")
                .header("Cache-Control", cacheControl.toString())
                .build();

        timestamp = System.currentTimeMillis();

        attrs = new ArrayMap<>();
        attrs.put("timestamp", String.valueOf(timestamp));

        SessionLogger.getInstance().logEvent(Event.create("cid.network.end", attrs));

        return afterResponse;
    }
}

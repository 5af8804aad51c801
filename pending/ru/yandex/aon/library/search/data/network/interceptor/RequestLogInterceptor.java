package ru.yandex.aon.library.search.data.network.interceptor;

import b.e;

import java.io.IOException;

import okhttp3.aa;
import okhttp3.s;
import okhttp3.x;
import okhttp3.y;
import okhttp3.z;

import ru.yandex.aon.library.search.TrafficLogger;

public final class RequestLogInterceptor implements s {
    private final TrafficLogger logger;

    public RequestLogInterceptor(TrafficLogger logger) { this.logger = logger; }

    /**
     * Returns 0 for a null body. An IOException while reading is swallowed and also gives 0, so
     * the response is still returned.
     */
    private static long readResponseBodySize(aa responseBody) {
        long size = 0L;

        try {
            if (responseBody != null) {
                e source = responseBody.b();
                source.b(Long.MAX_VALUE);

                size = source.b().b_4;
            }
        } catch (IOException ignored) {

        }

        return size;

    }

    private static long readRequestBodySize(y requestBody) {
        long size = 0L;

        try {
            if (requestBody != null) {
                // A negative value is treated as unknown and logged as 0, and so is an
                // IOException.
                if (requestBody.b() >= 0L) {
                    size = requestBody.b();
                }
            }
        } catch (IOException ignored) {

        }
        return size;
    }

    @Override
    public z a(s.a_2 chain) throws IOException {

        x origRequest = chain.a();

        // The two timestamps bracket only chain.a(request), so the duration leaves out the size
        // reading below.
        long startedAt = System.currentTimeMillis();

        // A caller-set header takes precedence as the log key. Otherwise the fallback value is
        // used, and an empty one becomes "empty".
        String requestKey = origRequest.a("X-Local-App-Request-Type");

        if (requestKey == null) {
            requestKey = origRequest.a.b;
            if (requestKey.isEmpty()) {
                requestKey = "empty";
            }
        }

        // the internal request-type header is not sent to the server
        x request = origRequest.a().b("X-Local-App-Request-Type").a();

        z response = chain.a(request);

        long responseReceivedAt = System.currentTimeMillis();

        int responseCode = response.c;

        // The size is read from the stripped request that was actually sent, not from origRequest.
        long requestSize = readRequestBodySize(request.d_3);

        long responseSize = readResponseBodySize(response.g);

        RequestInfo info = new RequestInfo(requestKey, responseCode, startedAt, responseReceivedAt, requestSize,
            responseSize);

        logger.log(info);

        return response;
    }
}

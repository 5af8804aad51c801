/*
 * Wraps each OkHttp call to record its request type, status code, timing and body sizes, and hands
 * that record to a TrafficLogger. intercept picks a key, strips the internal header and proceeds.
 * It then measures both bodies through the two static helpers and logs a RequestInfo before
 * returning the response unchanged.
 */
package ru.yandex.aon.library.search.data.network.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;

import ru.yandex.aon.library.search.TrafficLogger;

public final class RequestLogInterceptor implements Interceptor {
    private final TrafficLogger logger;

    public RequestLogInterceptor(TrafficLogger logger) { this.logger = logger; }

    /**
     * Buffers the whole response body and returns the number of buffered bytes.
     * request(Long.MAX_VALUE) pulls the data into the source's buffer without consuming it, so the
     * caller can still read the body. A null body or a read failure gives 0.
     */
    private static long readResponseBodySize(ResponseBody responseBody) {
        long size = 0L;

        try {
            if (responseBody != null) {
                BufferedSource source = responseBody.source();
                source.request(Long.MAX_VALUE);

                size = source.getBuffer().size();
            }
        } catch (IOException ignored) {

        }

        return size;

    }

    private static long readRequestBodySize(RequestBody requestBody) {
        long size = 0L;

        try {
            if (requestBody != null) {
                // contentLength is -1 when the length is unknown, and that case is reported as 0.
                if (requestBody.contentLength() >= 0L) {
                    size = requestBody.contentLength();
                }
            }
        } catch (IOException ignored) {

        }
        return size;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Request origRequest = chain.request();

        // The two timestamps bracket only chain.proceed(request), so the duration leaves out the size
        // reading below.
        long startedAt = System.currentTimeMillis();

        // The key comes from this header, else from the URL host, else from the literal "empty".
        String requestKey = origRequest.header("X-Local-App-Request-Type");

        if (requestKey == null) {
            requestKey = origRequest.url().host();
            if (requestKey.isEmpty()) {
                requestKey = "empty";
            }
        }

        // the internal request-type header is not sent to the server
        Request request = origRequest.newBuilder().removeHeader("X-Local-App-Request-Type").build();

        Response response = chain.proceed(request);

        long responseReceivedAt = System.currentTimeMillis();

        int responseCode = response.code();

        long requestSize = readRequestBodySize(request.body());

        long responseSize = readResponseBodySize(response.body());

        RequestInfo info = new RequestInfo(requestKey, responseCode, startedAt, responseReceivedAt, requestSize,
            responseSize);

        logger.log(info);

        return response;
    }
}

/*
 * Interceptor that passes requests through unchanged and, when the chain throws an IOException,
 * records a failed TrafficEvent before rethrowing the same exception. The failure becomes a
 * negative pseudo status code, timed from the start of intercept. It reaches the
 * NetworkEventListener as a ResponseTracker through the same onRequest path that successful
 * responses use. The two nested subclasses share this logic unchanged.
 */
package com.yandex.android.websearch.net.logging;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ErrorLoggingInterceptor implements Interceptor {

    /**
     * Types are checked in order and the first supertype match wins, so a subclass must come
     * before its parent. SocketTimeoutException extends InterruptedIOException and gets -3 only
     * because it is listed first.
     */
    private static final Class<?>[] RECOVERABLE_ERRORS = new Class<?>[]{
            ProtocolException.class,        /* -2 */
            SocketTimeoutException.class,   /* -3 */
            SocketException.class,          /* -4 */
            InterruptedIOException.class,   /* -5 */
            SSLException.class,             /* -6 */
            EOFException.class,             /* -7 */
    };

    private final NetworkEventListener collector;

    protected ErrorLoggingInterceptor(NetworkEventListener collector) {
        this.collector = collector;
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        final long startTime = System.currentTimeMillis();

        try {
            return chain.proceed(request);
        } catch (IOException e) {
            // Any IOException that matches none of the listed types keeps -1.
            int code = -1;

            final Class<? extends IOException> type = e.getClass();
            for (int index = 0; index < RECOVERABLE_ERRORS.length; index++) {
                if (RECOVERABLE_ERRORS[index].isAssignableFrom(type)) {
                    // Index 0 maps to -2, index 1 to -3 and so on, so an SSLException at index 4
                    // yields -6.
                    code = -2 - index;
                    break;
                }
            }

            final String requestType = NetLogUtils.requestType(request);
            final long contentLength = NetLogUtils.contentLength(request.body());
            // The request body length is logged, and it is 0 when there is no body or its length
            // is unknown.
            final TrafficEvent trafficEvent = new TrafficEvent(requestType, code, startTime,
                    System.currentTimeMillis(), contentLength);
            // No body is involved, so the tracker completes as soon as it is handed over.
            final LoggingInterceptor.ResponseTracker tracker = new LoggingInterceptor.ResponseTracker(trafficEvent);
            collector.onRequest(tracker);
            tracker.complete();

            // The original exception is rethrown after logging, so the caller still sees the
            // failure.
            throw e;
        }
    }

    /**
     * Adds nothing to the base class except a public constructor, which gives the shared logic a
     * separate type.
     */
    public static final class RetryErrorInterceptor extends ErrorLoggingInterceptor {

        public RetryErrorInterceptor(NetworkEventListener collector) {
            super(collector);
        }
    }

    public static final class FailureErrorInterceptor extends ErrorLoggingInterceptor {

        public FailureErrorInterceptor(NetworkEventListener collector) {
            super(collector);
        }
    }
}

/*
 * Interceptor that logs each request that gets a response. It times the call, removes the local
 * request type header before sending, and builds a TrafficEvent from the status code and the
 * request body length. The event's ResponseTracker goes to the NetworkEventListener at once. The
 * response body is wrapped so that, when the body closes, the bytes read are stored as the
 * response size and the tracker completes. Responses with no wrappable body complete immediately.
 */
package com.yandex.android.websearch.net.logging;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class LoggingInterceptor implements Interceptor {

    /**
     * With no body, or when wrapping throws IllegalStateException, the code falls through to
     * immediate completion so the tracker still completes.
     */
    private static Response wrapResponse(ResponseTracker tracker, Response response) {
        final ResponseBody body = response.body();
        if (body != null) {
            final CloseListener listener = (bytesRead) -> recordBodyLength(tracker, bytesRead);
            try {
                final LoggingResponseBody wrappedBody = new LoggingResponseBody(body, listener);
                return response.newBuilder().body(wrappedBody).build();
            } catch (IllegalStateException e) {
                new StringBuilder("Unable to spy for body, cause: ").append(e.getMessage());
            }
        }
        tracker.complete();
        return response;
    }

    /**
     * Only a positive length is stored, so an unread or empty body leaves responseBytes unchanged.
     */
    private static void recordBodyLength(ResponseTracker tracker, long bodyLength) {
        final TrafficEvent event = tracker.event;
        if (bodyLength > 0) {
            event.responseBytes = bodyLength;
        }
        // Completion is stamped after the length is stored, so the listener sees the final
        // response size.
        tracker.complete();
    }

    private final NetworkEventListener collector;

    public LoggingInterceptor(NetworkEventListener collector) {
        this.collector = collector;
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        final long startTime = System.currentTimeMillis();

        // The type is read before the header is removed below, because the stripped request no
        // longer carries it.
        final String requestType = NetLogUtils.requestType(request);
        // the local request type header is not sent to the server
        final Request requestWithoutType = request.newBuilder().removeHeader(
                "X-Local-App-Request-Type").build();
        final Response response = chain.proceed(requestWithoutType);
        final long endTime = System.currentTimeMillis();

        final int statusCode = response.code();
        final long contentLength = NetLogUtils.contentLength(requestWithoutType.body());
        final TrafficEvent event = new TrafficEvent(requestType, statusCode, startTime, endTime, contentLength);
        final ResponseTracker tracker = new ResponseTracker(event);
        collector.onRequest(tracker);

        return wrapResponse(tracker, response);
    }

    /**
     * Wraps one TrafficEvent and notifies a single completion listener. The event's end time
     * doubles as the completion flag.
     */
    public static final class ResponseTracker implements NetworkEventListener.CompletionRegistry {

        final TrafficEvent event;

        private CompletionListener completionListener;

        public ResponseTracker(TrafficEvent event) {
            this.event = event;
        }

        /**
         * Stamps the end time and fires the stored listener, then clears it so a second call
         * cannot notify it again.
         */
        public final void complete() {
            event.endTime = System.currentTimeMillis();

            if (completionListener != null) {
                completionListener.onComplete(event);
                completionListener = null;
            }
        }

        @Override
        public final void setCompletionListener(CompletionListener completionListener) {
            // An end time later than the start counts as finished and runs the listener now. Equal
            // times, for example start 1000 and end 1000, store it for complete() instead.
            final boolean isComplete = event.endTime > event.startTime;

            if (isComplete) {
                completionListener.onComplete(event);
            } else {
                this.completionListener = completionListener;
            }
        }
    }
}

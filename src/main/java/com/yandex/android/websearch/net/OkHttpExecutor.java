/*
 * Runs NetRequests over one shared OkHttp client. The constructor merges caller-supplied
 * interceptors with the holder's and builds the client with 10-second timeouts. Each Call.execute
 * then consults the rejector, resolves the spec and URL, and builds headers from the spec headers,
 * a User-Agent fallback, an extra header and cookies. It picks a timeout per request, executes
 * synchronously and hands the response to a ResultMethod. Cookies are read from and written to the
 * request's CookieStore, or the executor's default store when the request has none, and failures
 * surface as exceptions, some after RequestListener callbacks.
 */
package com.yandex.android.websearch.net;

import android.content.Context;
import android.text.TextUtils;

import com.yandex.android.NetworkInfoProvider;
import com.yandex.android.websearch.util.ConcatIterable;
import com.yandex.android.websearch.util.IoUtils;
import com.yandex.android.websearch.util.NetworkType;
import com.yandex.android.websearch.util.NetworkTypes;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

final class OkHttpExecutor implements HttpExecutor {

    /**
     * Serves both as the base client's timeout and as the final fallback when neither the request
     * nor the config gives one for the active network.
     */
    private static final long DEFAULT_TIMEOUT_SECONDS = 10L;
    /**
     * Fallback for MOBILE_2G only when the TimeoutConfig has no entry for that network type.
     */
    private static final long TIMEOUT_2G_SECONDS = 15L;

    final Context context;
    final okhttp3.OkHttpClient client;
    final TrackerFactory trackerFactory;
    final UserAgentProvider userAgentProvider;
    final String extraHeaderName;
    final RequestRejector rejector;
    final TimeoutConfigProvider timeoutProvider;
    final RequestListener listener;
    final boolean trustAllCertificates;
    /**
     * Timeout built into client; a request whose resolved timeout equals this value reuses client
     * instead of deriving a copy.
     */
    final long defaultTimeout;
    /**
     * Used whenever a request's options return a null CookieStore, both when sending cookies and
     * when saving them.
     */
    private final CookieStore defaultCookieStore;

    OkHttpExecutor(final Context context,
                   final HttpClientHolder clientHolder,
                   final CookieStore defaultCookieStore,
                   final UserAgentProvider userAgentProvider,
                   final Iterable<? extends LevelledItem> extraInterceptors,
                   final TrackerFactory trackerFactory,
                   final TimeoutConfigProvider timeoutProvider,
                   final RequestRejector rejector,
                   final RequestListener listener) {
        this.context = context;
        this.defaultCookieStore = defaultCookieStore;
        this.userAgentProvider = userAgentProvider;
        this.extraHeaderName = clientHolder.config.extraHeaderName;
        this.timeoutProvider = timeoutProvider;
        this.rejector = rejector;
        final Collection<? extends LevelledItem> interceptors = clientHolder.interceptors;
        // The combined iterable lists extraInterceptors before the holder's interceptors; the
        // holder builds the client from it.
        final List<Iterable<? extends LevelledItem>> subIterables = new ArrayList<>(2);
        subIterables.add(extraInterceptors);
        subIterables.add(interceptors);
        final ConcatIterable allInterceptors = new ConcatIterable(subIterables);
        this.listener = listener;
        final TimeoutConfig timeoutConfig = timeoutProvider.getConfig();
        defaultTimeout = DEFAULT_TIMEOUT_SECONDS;
        trustAllCertificates = false;
        // The base client is built once here; every per-request timeout variant is derived from
        // it.
        client = withTimeouts(clientHolder.withInterceptors(allInterceptors),
                defaultTimeout,
                trustAllCertificates);
        this.trackerFactory = trackerFactory;
    }

    private void installTrustAll(final okhttp3.OkHttpClient.Builder builder) {
        try {
            final TrustManager[] insecureTrustManager = new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(
                        final X509Certificate[] x509Certificates, final String s) {
                }

                @Override
                public void checkServerTrusted(
                        final X509Certificate[] x509Certificates, final String s) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }};
            final SSLContext context = SSLContext.getInstance("SSL");
            context.init(null, insecureTrustManager, new SecureRandom());
            builder.sslSocketFactory(context.getSocketFactory(), (X509TrustManager) insecureTrustManager[0]);
        } catch (final NoSuchAlgorithmException e) {
        } catch (final KeyManagementException e) {
        }
    }

    @Override
    public <RESP extends Response> Call<RESP> execute(final NetRequest<RESP> request) {
        // Nothing is sent when the Call is created; each execute() invocation performs a complete
        // new exchange for the same request.
        return new Call<RESP>() {
            // Published before the blocking exchange starts, and cleared in the finally block when
            // the result method parses the body.
            private volatile okhttp3.Call activeCall;
            private volatile boolean canceled = false;

            @Override
            public RESP execute() throws IOException {
                // Parsing mode: the body is consumed by the spec's parser and then closed in the
                // finally block.
                final ResultMethod<RESP, RESP> resultMethod = ResultMethod.parsing();
                return doExecute(resultMethod);
            }

            private <R> R doExecute(final ResultMethod<R, RESP> resultMethod) throws IOException {
                okio.BufferedSource source = null;

                // Runs first, so a rejector that throws stops the request before the spec is
                // built, a tracker exists or any listener fires.
                rejector.rejectIfNeeded(request);

                NetRequest.Payload payload = request.getOptions().getPayload();

                // A null payload is normalised to the shared EmptyPayload singleton.
                if (payload == null) {
                    payload = EmptyPayload.INSTANCE;
                }

                // One tracker per call; begin() runs just before timeout resolution and end() only
                // after call.execute returns, so a failed exchange never reaches end().
                final RequestTracker tracker = trackerFactory.createTracker();

                final NetRequest.Spec<RESP> spec;
                // Spec failures become IOExceptions: SearchException is wrapped, interruption
                // becomes an InterruptedIOException naming the request, and a NullPointerException
                // triggers listener.onFinish before being wrapped.
                try {
                    spec = request.getSpec();
                } catch (SearchException e) {
                    throw new IOException(e);
                } catch (InterruptedException e) {
                    throw new InterruptedIOException("Interrupted " + request);
                } catch (NullPointerException e) {
                    listener.onFinish();
                    throw new IOException(e);
                }


                final String url;
                // A ServiceException from building the URI is wrapped as IOException; no listener
                // callback has run at this point.
                try {
                    url = spec.getUri().toString();
                } catch (ServiceException e) {
                    throw new IOException(e);
                }

                try {
                    final okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
                    // OkHttp rejects an unparsable URL here; the listener then receives onStart
                    // followed by onError, and the outer catch rethrows the MalformedURLException
                    // unchanged.
                    try {
                        builder.url(url);
                    } catch (IllegalArgumentException | StringIndexOutOfBoundsException ex) {
                        listener.onStart();
                        listener.onError();
                        throw new MalformedURLException("Failed to build url for " + url);
                    }
                    final HeaderMap headerMap = spec.getHeaders();

                    final okhttp3.Headers.Builder headersBuilder = new okhttp3.Headers.Builder();
                    // Every value of every header name is added, so repeated headers are kept; a
                    // null value throws IllegalArgumentException, which none of the catch clauses
                    // below handle, so it propagates unchanged.
                    if (headerMap != null) {
                        for (final String name : headerMap.keys()) {
                            for (final String value : headerMap.getAll(name)) {
                                if (value == null) {
                                    throw new IllegalArgumentException(
                                            "Null header field value: " + name);
                                }
                                headersBuilder.add(name, value);
                            }
                        }
                    }

                    // The provider's User-Agent is only a fallback: one in the spec headers wins,
                    // and a null or empty provider value adds nothing.
                    if (headersBuilder.get("User-Agent") == null) {
                        final String userAgent = userAgentProvider.getUserAgent();
                        if (!TextUtils.isEmpty(userAgent)) {
                            headersBuilder.add("User-Agent", userAgent);
                        }
                    }

                    final String extraHeaderValue = request.getOptions().getExtraHeaderValue();
                    // The extra header needs both a configured name and a per-request value; if
                    // either is null it is skipped.
                    if (extraHeaderName != null && extraHeaderValue != null) {
                        headersBuilder.add(extraHeaderName, extraHeaderValue);
                    }

                    if (request.getOptions().sendCookies()) {
                        // Same fallback rule as when saving: a null store from the options means
                        // defaultCookieStore.
                        CookieStore cookieStore = request.getOptions().getCookieStore();
                        if (cookieStore == null) {
                            cookieStore = defaultCookieStore;
                        }
                        final String cookieHeaderValue = cookieStore.getCookie();
                        if (!TextUtils.isEmpty(cookieHeaderValue)) {
                            // set rather than add, so a non-empty store value replaces any Cookie
                            // header from the spec; a null or empty value leaves spec headers as
                            // they were.
                            headersBuilder.set("Cookie", cookieHeaderValue);
                        }
                    }

                    builder.headers(headersBuilder.build());

                    // Thread.interrupted clears the flag while checking it, so an interrupted
                    // thread fails here before any network I/O starts.
                    if (Thread.interrupted()) throw new InterruptedIOException();

                    final String requestTag = request.getOptions().getTag();
                    if (requestTag != null) {
                        builder.tag(requestTag);
                    }

                    tracker.begin();

                    // Timeout in seconds: a positive per-request value wins (the Builder default
                    // of -1 means unset); otherwise the config entry for the active network type;
                    // otherwise 15 for MOBILE_2G and 10 for others. Example: no custom value on 2G
                    // with the default config yields 15.
                    final long customTimeout = request.getOptions().getTimeoutSeconds();
                    final long timeout;
                    if (customTimeout > 0) {
                        timeout = customTimeout;
                    } else {
                        // The config is fetched again for each request, so provider changes apply
                        // without rebuilding the executor.
                        TimeoutConfig timeoutConfig = timeoutProvider.getConfig();
                        final NetworkType networkType = NetworkTypes.getNetworkType(
                                NetworkTypes.getActiveNetworkInfo(NetworkInfoProvider.create(context)));
                        final Long customTx = timeoutConfig.timeouts.get(networkType);
                        if (customTx != null) {
                            timeout = customTx;
                        } else {
                            if (networkType == NetworkType.MOBILE_2G) {
                                timeout = TIMEOUT_2G_SECONDS;
                            } else {
                                timeout = DEFAULT_TIMEOUT_SECONDS;
                            }
                        }
                    }
                    final okhttp3.OkHttpClient timeoutClient;
                    // A 10-second result reuses the shared client; any other value, such as 15 on
                    // 2G, derives a client via newBuilder, which in OkHttp shares the base
                    // client's connection pool and dispatcher.
                    if (timeout == defaultTimeout) {
                        timeoutClient = client;
                    } else {
                        timeoutClient = withTimeouts(client, timeout, trustAllCertificates);
                    }
                    final okhttp3.Call call;
                    // A StackOverflowError while building the request or call is reported through
                    // listener.onFinish and wrapped as IOException.
                    try {
                        final okhttp3.Request okRequest = builder.build();
                        call = timeoutClient.newCall(okRequest);
                    } catch (StackOverflowError e) {
                        listener.onFinish();
                        throw new IOException(e);
                    }
                    // Stored in the volatile field before the blocking execute, so other threads
                    // can see the in-flight call.
                    activeCall = call;
                    if (canceled) {
                        throw new ServerIoException();
                    }

                    // Blocking exchange; IOExceptions from OkHttp, including ConnectException,
                    // pass through the catch clauses below unchanged.
                    final okhttp3.Response response = call.execute();
                    tracker.end();
                    final okhttp3.ResponseBody body = response.body();
                    // A response without a body fails here, before response headers are copied or
                    // cookies saved.
                    if (body == null) {
                        throw new NetworkIoException();
                    }

                    source = body.source();

                    // Empty header names are skipped, and every value of a repeated header such as
                    // Set-Cookie is kept, because the cookie step reads them back.
                    final HeaderMap.HeaderMapImpl responseHeaders = new HeaderMap.HeaderMapImpl();
                    for (final String name : response.headers().names()) {
                        if (!TextUtils.isEmpty(name)) {
                            for (String value : response.headers().values(name)) {
                                responseHeaders.put(name, value);
                            }
                        }
                    }

                    if (request.getOptions().saveCookies()) {
                        // Cookies are saved only for 2xx codes: 204 / 100 = 2 saves, while 302 /
                        // 100 = 3 does not.
                        if (response.code() / 100 == 2) {
                            // Prefers the network response's request URL over the final
                            // response's; both reflect the last request made, which after
                            // redirects differs from the spec URI.
                            final okhttp3.Response netResponse = response.networkResponse();
                            final String requestUrl =
                                    (netResponse != null ? netResponse : response).request().url().toString();
                            final List<String> cookies = responseHeaders.getAll("Set-Cookie");
                            CookieStore cookieStore = request.getOptions().getCookieStore();
                            if (cookieStore == null) {
                                cookieStore = defaultCookieStore;
                            }
                            cookieStore.storeCookies(cookies, requestUrl);
                        }
                    }

                    // The result method owns body handling; for ParsingMethod the parser reads the
                    // stream before the finally block closes it.
                    final R result = resultMethod.handle(body, response, responseHeaders, spec);
                    return result;
                } catch (MalformedURLException e) {
                    throw e;
                } catch (OutOfMemoryError e) {
                    listener.onError();
                    throw new IOException(e);
                } catch (ConnectException e) {
                    throw e;
                } catch (NullPointerException e) {
                    listener.onError();
                    throw new IOException(e);
                } catch (IOException e) {
                    throw e;
                } catch (SecurityException e) {
                    throw new IOException(e);
                } finally {
                    // Close the body only when the result method has already consumed it.
                    if (resultMethod.parsesBody()) {
                        IoUtils.closeQuietly(source);
                        // Cleared only in parsing mode, together with closing the source.
                        activeCall = null;
                    }
                }
            }
        };
    }

    /**
     * Copies the given client with equal connect and read timeouts in seconds; other settings,
     * including the write timeout, carry over from the source client.
     */
    okhttp3.OkHttpClient withTimeouts(final okhttp3.OkHttpClient client, final long timeoutSeconds, boolean trustAllCertificates) {
        final okhttp3.OkHttpClient.Builder builder = client.newBuilder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS);
        if (trustAllCertificates) {
            installTrustAll(builder);
        }
        return builder.build();
    }

    /**
     * Singleton payload substituted when the options return none; the private constructor keeps
     * INSTANCE the only instance.
     */
    static final class EmptyPayload implements NetRequest.Payload {
        static final EmptyPayload INSTANCE = new EmptyPayload();

        private EmptyPayload() {
        }
    }

    /**
     * Strategy that turns a completed response into the call result; parsesBody tells the finally
     * block whether it may close the body and clear activeCall.
     */
    abstract static class ResultMethod<METHOD_RESULT, RESP extends Response> {
        abstract METHOD_RESULT handle(
                okhttp3.ResponseBody body, okhttp3.Response response, HeaderMap.HeaderMapImpl responseHeaders, final NetRequest.Spec<RESP> spec)
                throws IOException;

        abstract boolean parsesBody();

        /**
         * ParsingMethod holds no state, so one shared instance serves every RESP, and the
         * unchecked cast in parsing() cannot mismatch any field.
         */
        private static final ParsingMethod<?> PARSING = new ParsingMethod<>();
        private static final StreamMethod<?> STREAM = new StreamMethod<>();

        static <RESP extends Response> ResultMethod<RESP, RESP> parsing() {
            return (ResultMethod<RESP, RESP>) PARSING;
        }
    }

    /**
     * Passes the body stream, status code and copied headers to the spec's ResponseParser; the
     * parser also sees non-2xx codes, since nothing checks the status first.
     */
    static final class ParsingMethod<RESP extends Response> extends ResultMethod<RESP, RESP> {
        @Override
        RESP handle(
                final okhttp3.ResponseBody body, final okhttp3.Response response, final HeaderMap.HeaderMapImpl responseHeaders, final NetRequest.Spec<RESP> spec)
                throws IOException {
            final okio.BufferedSource source = body.source();
            return spec.getResponseParser().parse(source, response.code(), responseHeaders);
        }

        @Override
        boolean parsesBody() {
            return true;
        }
    }

    static final class StreamMethod<RESP extends Response> extends ResultMethod<Object, RESP> {
        @Override
        Object handle(
                final okhttp3.ResponseBody body, final okhttp3.Response response, final HeaderMap.HeaderMapImpl responseHeaders, final NetRequest.Spec<RESP> spec) {
            // Keeps the unconsumed response open for the caller
            return new Object() {
                final okhttp3.Response streamResponse = response;
                final HeaderMap.HeaderMapImpl streamHeaders = responseHeaders;
                final okhttp3.ResponseBody streamBody = body;
            };
        }

        @Override
        boolean parsesBody() {
            return false;
        }
    }


}

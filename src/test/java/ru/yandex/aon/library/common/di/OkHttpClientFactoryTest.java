/*
 * Builds the HTTP client the way the library's factories wire it: an application interceptor from
 * the network config, a network interceptor from NetworkData and a cache. Against a MockWebServer
 * it checks that requests go out with the configured Accept-Language and an X-Src header. It also
 * checks that an answer marked no-cache comes back marked cacheable for 300 seconds, so that a
 * repeated request is answered from the cache.
 */
package ru.yandex.aon.library.common.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import ru.yandex.aon.library.common.logging.SessionLogger;

@RunWith(RobolectricTestRunner.class)
public class OkHttpClientFactoryTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws IOException {
        server.shutdown();
        // The SessionLogger singleton outlives the test, so its queue is cleared here to leave
        // later tests an empty queue.
        SessionLogger.getInstance().queue.clear();
    }

    @Test
    public void theClientSendsTheLanguageAndSourceAndCachesAnswersForFiveMinutes()
            throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<Interceptor> interceptors = Collections.singletonList(
                NetworkConfigFactory.create(() -> "ru", () -> context).get());
        List<Interceptor> networkInterceptors =
                Collections.singletonList(NetworkDataFactory.getInstance().get());
        OkHttpClient client = OkHttpClientFactory.create(() -> interceptors,
                () -> networkInterceptors, CacheFactory.create(() -> context)).get();

        // The server marks its answer as not cacheable; the assertions below show that the client
        // rewrites these headers.
        server.enqueue(new MockResponse().setBody("{}")
                .setHeader("Cache-Control", "no-cache").setHeader("Pragma", "no-cache"));
        server.start();
        // The request asks for "en", yet the server must receive "ru": the language supplied to
        // the config replaces the caller's header.
        Request request = new Request.Builder().url(server.url("/info"))
                .header("Accept-Language", "en").build();
        try (Response response = client.newCall(request).execute()) {
            assertEquals("max-age=300", response.header("Cache-Control"));
            assertNull(response.header("Pragma"));
            assertEquals("{}", response.body().string());
        }
        // The answer is cached, so the server is asked only once.
        try (Response response = client.newCall(request).execute()) {
            assertEquals("{}", response.body().string());
        }

        // takeRequest returns the first recorded request, and a request count of 1 proves that the
        // second call never reached the server.
        RecordedRequest recorded = server.takeRequest();
        assertEquals("ru", recorded.getHeader("Accept-Language"));
        assertEquals("ru.yandex.callerid", recorded.getHeader("X-Src"));
        assertEquals(1, server.getRequestCount());
    }
}

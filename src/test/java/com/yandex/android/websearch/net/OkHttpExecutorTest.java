/*
 * Checks the HTTP executor built by NetGraph against a local MockWebServer that is started before
 * and shut down after each test. Requests go through graph.executor, then the requests the server
 * recorded and the graph's cookie store are inspected. The tests cover the User-Agent and Cookie
 * headers sent, how a non-2xx status and a broken connection surface as exceptions, and which
 * cookies the store keeps under a CookiePolicy.
 */
package com.yandex.android.websearch.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.yandex.android.websearch.CookiePolicy;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OkHttpExecutorTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void start() throws IOException {
        // Port 0 lets the OS pick a free loopback port. url() reads that port back, so it only
        // works after this has run.
        server.start(java.net.InetAddress.getByName("localhost"), 0);
    }

    @After
    public void stop() throws IOException {
        server.shutdown();
    }

    /**
     * The flag sets both sending and saving, so false makes the request ignore the cookie store in
     * both directions.
     */
    private NetRequest.Options options(boolean cookies) {
        NetRequest.Builder builder = new NetRequest.Builder();
        builder.extraHeaderValue = "whocalls";
        builder.sendCookies = cookies;
        builder.saveCookies = cookies;
        return builder.build();
    }

    private String url() {
        return server.url("/db").toString();
    }

    @Test
    public void requestCarriesTheAppsUserAgentAndStoredCookiesAndIsParsed() throws Exception {
        NetGraph graph = new NetGraph(RuntimeEnvironment.getApplication(), CookiePolicy.ACCEPT_ALL);
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "sid=42; Path=/").setBody("first"));
        server.enqueue(new MockResponse().setBody("second"));

        // execute(request) returns a call that runs on its own execute(), and the response body
        // text comes back as the result.
        assertEquals("first", graph.executor.execute(NetGraph.get(url(), options(true))).execute().body);
        assertEquals("second", graph.executor.execute(NetGraph.get(url(), options(true))).execute().body);

        RecordedRequest first = server.takeRequest();
        RecordedRequest second = server.takeRequest();
        String userAgent = graph.userAgentManager.fullUserAgent;
        assertTrue(userAgent, userAgent.startsWith("Mozilla/5.0 (Linux; Android ") && userAgent.endsWith(" YandexSearch/21.2"));
        assertEquals(userAgent, second.getHeader("User-Agent"));
        // The store is empty for the first call, and that response adds sid=42. Only name=value is
        // sent back, without the Path attribute.
        assertNull(first.getHeader("Cookie"));
        assertEquals("sid=42", second.getHeader("Cookie"));
        // The request type only keys the traffic log; it does not leave the device.
        assertNull(second.getHeader("X-Local-App-Request-Type"));
    }

    @Test
    public void errorStatusAndDroppedConnectionFailWithIoExceptions() throws Exception {
        NetGraph graph = new NetGraph(RuntimeEnvironment.getApplication(), CookiePolicy.ACCEPT_ALL);
        server.enqueue(new MockResponse().setResponseCode(404).addHeader("Set-Cookie", "sid=1"));
        // The connection drops partway through the body, so the failure comes from the transport,
        // not from the status.
        server.enqueue(new MockResponse().setBody("truncated body").setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        try {
            graph.executor.execute(NetGraph.get(url(), options(true))).execute();
            fail();
        } catch (HttpStatusException e) {
            assertEquals("Not OK, response code = 404", e.getMessage());
        }
        // Cookies of a non-2xx answer are not stored.
        assertNull(graph.cookieStore.getCookie());
        try {
            graph.executor.execute(NetGraph.get(url(), options(false))).execute();
            fail();
        } catch (IOException expected) {
            // A status failure and a transport failure are told apart by exception type. The class
            // name is the failure message.
            assertTrue(expected.getClass().getName(), !(expected instanceof HttpStatusException));
        }
    }

    @Test
    public void cookieStoreKeepsWhatThePolicyAcceptsAndDropsExpiredCookies() {
        CookiePolicy policy = (uri, cookie) -> uri.startsWith("https://ya.ru/") && !cookie.startsWith("tracking");
        NetGraph graph = new NetGraph(RuntimeEnvironment.getApplication(), policy);
        // Within one call the later a=3 replaces a=1 and tracking=x is rejected. The next call's
        // URI fails the policy's prefix test, so c=4 is dropped.
        graph.cookieStore.storeCookies(Arrays.asList("a=1", "tracking=x", "b=2", "a=3"), "https://ya.ru/x");
        graph.cookieStore.storeCookies(Arrays.asList("c=4"), "https://other.ru/");
        // Cookies are joined with "; ", and a keeps its place ahead of b after being replaced.
        assertEquals("a=3; b=2", graph.cookieStore.getCookie());
        // Max-Age=0 removes b instead of storing it.
        graph.cookieStore.storeCookies(Arrays.asList("b=2; Max-Age=0"), "https://ya.ru/x");
        assertEquals("a=3", graph.cookieStore.getCookie());
    }
}

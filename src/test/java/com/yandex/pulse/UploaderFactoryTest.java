/*
 * Runs an Uploader from UploaderFactory against a JDK HttpServer on loopback. The handler records
 * the first upload, and a second upload after the server stops shows how a failed connection
 * reaches the result callback. The factory's executor runs each task inline, and idling the main
 * looper delivers the result.
 */
package com.yandex.pulse;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpServer;
import com.yandex.pulse.cache.Uploader;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploaderFactoryTest {
    @Test
    public void theLogIsPostedAsGzipAndAFailedPostIsReported() throws Exception {
        List<String> requests = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/log", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Encoding")
                    + " " + exchange.getRequestHeaders().getFirst("X-Hash") + " " + Arrays.toString(exchange.getRequestBody().readAllBytes()));
            // Status 202 with length -1 sends no response body.
            exchange.sendResponseHeaders(202, -1);
            exchange.close();
        });
        server.start();
        List<Integer> codes = new ArrayList<>();
        // The last argument receives each upload's response code. The third names the header that
        // carries the upload's second argument.
        Uploader uploader = new UploaderFactory(Runnable::run, "test")
                .createUploader("http://127.0.0.1:" + server.getAddress().getPort() + "/log", "application/x-protobuf", "X-Hash", codes::add);
        try {
            // The bytes begin with the gzip magic 31, -117 and arrive unchanged, labelled with
            // Content-Encoding gzip.
            uploader.upload(new byte[] {31, -117, 8}, "abc");
            shadowOf(getMainLooper()).idle();
        } finally {
            server.stop(0);
        }
        assertEquals(Arrays.asList("POST gzip abc [31, -117, 8]"), requests);

        // The server is gone: the second upload can't connect.
        uploader.upload(new byte[] {1}, "def");
        shadowOf(getMainLooper()).idle();
        // The accepted upload reports 202 and the refused one reports -1.
        assertEquals(Arrays.asList(202, -1), codes);
    }
}

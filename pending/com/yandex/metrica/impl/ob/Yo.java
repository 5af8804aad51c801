/*
 * Downloads a resource with an ETag-conditional GET and reports the outcome through an a_2
 * callback. a(url, callback) takes the saved ETag from callback.c() and has b_2 open the
 * connection. It then maps 200 to a(etag, body) and 304 to a(); any other status, a failed connect
 * or any throw leads to b(). The connection is always disconnected before b() is called.
 */
package com.yandex.metrica.impl.ob;

import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class Yo {

    public interface a_2 {

        String c();

        void a(String etag, byte[] content);

        void a();

        void b();
    }

    static class b_2 {

        /**
         * Returns null instead of throwing on any failure, including a bad URL or a failed
         * connect; both timeouts use cp.a_2.a.
         */
        public HttpURLConnection a(String etag, String url) {
            try {
                URL requestUrl = new URL(url);

                HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
                // Without a stored ETag the request is unconditional, so the server cannot answer
                // 304.
                if (!TextUtils.isEmpty(etag)) {
                    connection.setRequestProperty("If-None-Match", etag);
                }
                connection.setInstanceFollowRedirects(true);
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(cp.a_2.a);
                connection.setReadTimeout(cp.a_2.a);

                connection.connect();

                return connection;
            } catch (Throwable e) {
                return null;
            }
        }
    }

    private final b_2 a;

    public Yo() {
        this(new b_2());
    }

    Yo(b_2 connectionFactory) {
        this.a = connectionFactory;
    }

    private boolean a(HttpURLConnection connection, a_2 callback) throws IOException {
        switch (connection.getResponseCode()) {
            case HttpURLConnection.HTTP_OK:
                final String etag = Ad.b(connection.getHeaderField("ETag"));
                try {
                    final byte[] content = Ta.a(connection.getInputStream());
                    callback.a(etag, content);
                    return true;
                } catch (IOException e) {
                    return false;
                }
            case HttpURLConnection.HTTP_NOT_MODIFIED:
                callback.a();
                return true;
            default:
                return false;
        }
    }

    public void a(String url, a_2 callback) {
        boolean success = false;
        HttpURLConnection connection = null;
        try {
            connection = a.a(callback.c(), url);
            if (connection != null) {
                success = a(connection, callback);
            }
        } catch (Throwable e) {
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // b() also runs if a callback method throws after the response was read.
        if (!success) {
            callback.b();
        }
    }
}

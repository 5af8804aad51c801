/*
 * Adapts one library RequestInfo to the host's network response record. Every record reports the
 * URL as the fixed string whocalls; elapsed time is responseReceivedAt minus startedAt, e.g. 1250
 * minus 1000 gives 250, and body size adds request and response sizes, e.g. 300 plus 1200 gives
 * 1500.
 */
package ru.yandex.searchplugin.whocalls;

import com.yandex.android.websearch.net.logging.NetworkEventListener;

import ru.yandex.aon.library.search.data.network.interceptor.RequestInfo;

public final class WhoCallsTrafficRecord implements NetworkEventListener.ResponseInfo {
    private final RequestInfo data;

    public WhoCallsTrafficRecord(RequestInfo data) {
        this.data = data;
    }

    @Override
    public String url() {
        return "whocalls";
    }

    @Override
    public long startTime() {
        return data.startedAt;
    }

    @Override
    public long endTime() {
        return data.responseReceivedAt;
    }

    @Override
    public long elapsedTime() {
        return data.responseReceivedAt - data.startedAt;
    }

    @Override
    public int statusCode() {
        return data.responseCode;
    }

    @Override
    public long bodySize() {
        return data.requestSize + data.responseSize;
    }
}

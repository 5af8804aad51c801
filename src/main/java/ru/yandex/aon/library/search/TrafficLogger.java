/*
 * Callback that receives one RequestInfo per call to log.
 */
package ru.yandex.aon.library.search;

import ru.yandex.aon.library.search.data.network.interceptor.RequestInfo;

public interface TrafficLogger {
    void log(RequestInfo requestInfo);
}

/*
 * Gives callers the current SessionApi and a way to close the controller.
 */
package ru.yandex.common.session;

import ru.yandex.stats.events.SessionApi;

public interface SessionController {

    SessionApi getSession();

    void close();
}

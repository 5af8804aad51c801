package com.yandex.metrica;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

import ru.yandex.common.session.SessionController;
import ru.yandex.stats.events.Event;
import ru.yandex.stats.events.SessionApi;
import ru.yandex.stats.events.StatsSink;

/**
 * Stand-in for the send step of the maker's stats SDK: writes the event into a session of the
 * controller and hands the session's JSON to the sink on the executor. Nothing leaves the device.
 */
public final class b_2 {
    private static final SessionApi.QueryFormatter JSON = new SessionApi.QueryFormatter() {
        @Override
        public String format(String value) {
            return value;
        }

        @Override
        public String formatMap(Map<String, Object> values) {
            return new JSONObject(values).toString();
        }
    };

    public static void a(Event event, SessionController controller, boolean ready, StatsSink sink,
                         ExecutorService executor) {
        SessionApi session = controller.getSession();
        String type = event.serialize(session, false);
        String json = session.getQuery().accept(JSON);
        controller.close();
        executor.execute(() -> {
            if (type == null) {
                sink.reportError(String.valueOf(event), json);
            } else if (ready) {
                sink.report(type, json);
            } else {
                sink.reportLater(type, json);
            }
        });
    }
}

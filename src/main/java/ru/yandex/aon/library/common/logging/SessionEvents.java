/*
 * Static helpers that turn session occurrences (search results, the end of an offline search,
 * outgoing-call logging, bubble close, errors and feedback form steps) into Event objects. Each
 * method builds a new ArrayMap of string parameters, converts numbers and booleans with
 * String.valueOf, and passes the Event to SessionLogger. All methods except logError call
 * dispatch(), which posts the event at once. logError goes through logEvent(), so its event is
 * queued while the logger's enabled flag is false. SearchFailReason and OfflineResult hold the int
 * codes that the switch statements map to strings.
 */
package ru.yandex.aon.library.common.logging;

import androidx.collection.ArrayMap;

import java.util.Map;

public final class SessionEvents {

    // =========================
    // Search events
    // =========================

    /**
     * cid.search.success: уведомляет, что на запрос сервера был получен успешный ответ.
     * */
    public static void logSearchSuccess(String callerId, long timestamp, String uuid, boolean offlineResult) {
        // Keys are fixed strings. Null arguments are stored as null values, and String.valueOf
        // turns the long and the boolean into text, e.g. 42 becomes "42" and true becomes "true".
        Map<String, String> params = new ArrayMap<>();
        params.put("caller_id", callerId);
        params.put("timestamp", String.valueOf(timestamp));
        params.put("uuid", uuid);
        params.put("offline_result", String.valueOf(offlineResult));
        SessionLogger.getInstance().dispatch(Event.create("cid.search.success", params));
    }

    /**
     * cid.search.fail: уведомляет, что на запрос сервера был получен неуспешный ответ.
     * */
    public static void logSearchFail(String callerId, int reason, String error, long timestamp, String uuid) {
        Map<String, String> params = new ArrayMap<>();
        params.put("caller_id", callerId);
        String reasonValue = null;
        // Only codes 1 and 2 are recognised. Passing SearchFailReason.noResults adds
        // reason="no-results", while any other code, such as 0, leaves out the reason key
        // entirely.
        switch (reason) {
            case SearchFailReason.responseError:
                reasonValue = "response-error";
                break;
            case SearchFailReason.noResults:
                reasonValue = "no-results";
                break;
        }
        if (reasonValue != null) {
            params.put("reason", reasonValue);
        }
        // The error text is stored even when reason was omitted, and it may be null.
        params.put("error", error);
        params.put("timestamp", String.valueOf(timestamp));
        params.put("uuid", uuid);
        SessionLogger.getInstance().dispatch(Event.create("cid.search.fail", params));
    }

    /**
     * cid.search.offline.end: уведомляет о завершении процесса офлайн-поиска.
     * */
    public static void logOfflineSearchEnd(String callerId, long timestamp, String uuid, int result, String error) {
        Map<String, String> params = new ArrayMap<>();
        params.put("caller_id", callerId);
        params.put("timestamp", String.valueOf(timestamp));
        params.put("uuid", uuid);
        String resultValue = null;
        // Codes 1, 2 and 3 map to "success", "no-results" and "error". Any other value omits the
        // result key, as in logSearchFail.
        switch (result) {
            case OfflineResult.success:
                resultValue = "success";
                break;
            case OfflineResult.noResults:
                resultValue = "no-results";
                break;
            case OfflineResult.error:
                resultValue = "error";
                break;
        }
        if (resultValue != null) {
            params.put("result", resultValue);
        }
        params.put("error", error);
        SessionLogger.getInstance().dispatch(Event.create("cid.search.offline.end", params));
    }

    /**
     * cid.app.call.outgoing.log.finish: уведомляет о завершении логирования исходящего звонка.
     * */
    public static void logOutgoingCallFinish() {
        // Sent with an empty map instead of through create(eventId), so this Event's params are
        // non-null, and it does not equal an Event built without params.
        Map<String, String> params = new ArrayMap<>();
        SessionLogger.getInstance().dispatch(Event.create("cid.app.call.outgoing.log.finish", params));
    }

    // =========================
    // Bubble events
    // =========================

    /**
     * cid.bubble.close: логируем закрытие нового бабла.
     */
    public static void logBubbleClose(Integer x, Integer y, boolean auto) {
        Map<String, String> params = new ArrayMap<>();
        // x and y are boxed Integers, so String.valueOf(Object) is chosen, and a null coordinate
        // is logged as the text "null".
        params.put("x_coord", String.valueOf(x));
        params.put("y_coord", String.valueOf(y));
        params.put("auto", String.valueOf(auto));
        SessionLogger.getInstance().dispatch(Event.create("cid.bubble.close", params));
    }

    // =========================
    // Errors
    // =========================

    /**
     * cid.error: логируем произошедшую ошибку.
     */
    public static void logError(String message, String guid) {
        Map<String, String> params = new ArrayMap<>();
        params.put("message", message);
        // Unlike the feedback methods, this one replaces a null guid with "".
        params.put("guid", guid != null ? guid : "");
        // logEvent instead of dispatch: while the logger's enabled flag is false, the error event
        // is held in its queue instead of being posted.
        SessionLogger.getInstance().logEvent(Event.create("cid.error", params));
    }

    // =========================
    // Feedback events
    // =========================

    /**
     * cid.feedback.select: уведомляет о том, что пользователь открыл форму обратной связи для организации.
     */
    public static void logFeedbackSelect(String callerId, String stepId, String guid) {
        Map<String, String> params = new ArrayMap<>();
        params.put("caller_id", callerId);
        params.put("step_id", stepId);
        params.put("guid", guid);
        SessionLogger.getInstance().dispatch(Event.create("cid.feedback.select", params));
    }

    /**
     * cid.feedback.close:  уведомляет о том, что пользователь закрыл форму обратной связи для организации.
     */
    public static void logFeedbackClose(String callerId, String stepId, String guid) {
        Map<String, String> params = new ArrayMap<>();
        params.put("caller_id", callerId);
        params.put("step_id", stepId);
        params.put("guid", guid);
        SessionLogger.getInstance().dispatch(Event.create("cid.feedback.close", params));
    }

    /**
     * cid.feedback.sent: уведомляет о том, что пользователь отправил обратную связь для организации.
     */
    public static void logFeedbackSent(String callerId, String stepId, String guid) {
        Map<String, String> params = new ArrayMap<>();
        params.put("caller_id", callerId);
        params.put("step_id", stepId);
        params.put("guid", guid);
        SessionLogger.getInstance().dispatch(Event.create("cid.feedback.sent", params));
    }

    // =========================
    // Constants
    // =========================

    public @interface SearchFailReason {
        int responseError = 1;
        int noResults = 2;
    }

    /**
     * Codes read by the switch in logOfflineSearchEnd; values outside 1–3 are ignored there.
     */
    public @interface OfflineResult {
        int success = 1;
        int noResults = 2;
        int error = 3;
    }

    /**
     * The kind of notification sent after a call, logged as utm_medium of cid.app.push.sent.
     */
    public enum PushType {
        ANSWERED_CALL,
        MISSED_CALL
    }

    public @interface SearchStatus {
        int first = 1;
        int second = 2;
    }
}

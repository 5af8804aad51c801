/*
 * Broadcast receiver that follows phone-state changes and starts the overlay service for incoming
 * calls. Each enabled broadcast reloads the previous state, number and call GUID from
 * SharedPreferences, which carries them across broadcasts, then compares the new state with the
 * previous one. RINGING starts a call with a fresh GUID, OFFHOOK after RINGING means the call was
 * answered, and IDLE after either ends it and wipes the saved state. Subclasses supply the
 * readiness and enabled checks, the service class, and prepare, which runs before prefs is first
 * read. Saved state older than three hours is discarded.
 */
package ru.yandex.aon.library.common.telephony;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import ru.yandex.aon.library.common.logging.Event;
import ru.yandex.aon.library.common.logging.SessionEvents;
import ru.yandex.aon.library.common.logging.SessionLogger;

/**
 * Should be extended from platform dependent class to access needed resources
 */
public abstract class CallStateReceiver extends BroadcastReceiver {
    // будем очищать состояние если отстаем от этой даты больше чем на это число MS
    public static final long STATE_TIMEOUT_MS = TimeUnit.HOURS.toMillis(3L);

    /**
     * Holds aon_last_state_key, aon_last_update, aon_saved_number, aon_call_guid_key and
     * aon_call_in_progress; clearState wipes the whole file, including any other keys in it.
     */
    protected SharedPreferences prefs;

    /**
     * In-memory copies that are reloaded from prefs on each enabled broadcast.
     */
    private String lastState;
    private String lastNumber;
    private String callGuid;

    protected abstract boolean isLibraryReady();

    protected abstract boolean isEnabled();

    protected abstract Class<?> getServiceClass();

    protected abstract void prepare();

    /**
     * Extras are built first, but the start is dropped with a logged error when the number is
     * empty; otherwise the service is started as a foreground service, which obliges it to call
     * startForeground promptly.
     */
    private void startServiceWithState(Context context, String state, String number) {
        Intent intent = new Intent(context, getServiceClass());
        intent.putExtra("state", state);
        intent.putExtra("phone_number", number);
        intent.putExtra("call_guid", callGuid);
        if (TextUtils.isEmpty(number)) {
            SessionEvents.logError("Service was not started because of empty phone number", callGuid);
            return;
        }
        ContextCompat.startForegroundService(context, intent);
    }

    /**
     * Stores the state along with the current time; aon_last_update feeds the three-hour timeout
     * check in onReceive.
     */
    private void saveLastState(String state) {
        prefs.edit()
                .putString("aon_last_state_key", state)
                .putLong("aon_last_update", System.currentTimeMillis())
                .apply();
    }

    /**
     * Clears every key in prefs asynchronously and resets the fields to empty strings.
     */
    private void clearState() {
        prefs.edit().clear().apply();
        lastState = "";
        lastNumber = "";
        callGuid = "";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        long timestamp = System.currentTimeMillis();
        Map<String, String> params = new ArrayMap<>();
        params.put("timestamp", String.valueOf(timestamp));
        params.put("action", action);
        SessionLogger.getInstance().logEvent(Event.create("cid.app.start", params));

        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            return; //Do not trigger for boot
        }

        if (!isLibraryReady()) {
            // Here callGuid is whatever this instance still holds, which is null on a fresh
            // instance because prefs has not been read yet.
            SessionEvents.logError("WhoCalls library has not initialized yet", callGuid);
            return;
        }

        prepare();

        // A missing timestamp defaults to now, so with no saved state the difference is near zero
        // and nothing is reset; a last update four hours ago gives 14,400,000 ms, above the
        // 10,800,000 ms limit, so the state is cleared.
        long lastUpdate = prefs.getLong("aon_last_update", System.currentTimeMillis());
        if ((System.currentTimeMillis() - lastUpdate) > STATE_TIMEOUT_MS) {
            clearState();
        }

        boolean enabled = isEnabled();
        long now = System.currentTimeMillis();

        Map<String, String> idParams = new ArrayMap<>();
        idParams.put("isEnabled", String.valueOf(enabled));
        idParams.put("isMaster", "true");
        idParams.put("timestamp", String.valueOf(now));
        SessionLogger.getInstance().logEvent(Event.create("cid.app.receiver.states", idParams));

        // When the feature is off, any call being tracked is forgotten, so turning it back on
        // starts fresh.
        if (!enabled) {
            clearState();
            return;
        }

        // Empty-string defaults keep the equals and isEmpty checks below from meeting null when
        // keys are absent.
        lastState = prefs.getString("aon_last_state_key", "");
        lastNumber = prefs.getString("aon_saved_number", "");
        callGuid = prefs.getString("aon_call_guid_key", "");

        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            // A repeat of the same state is ignored, and IDLE is ignored when no previous state
            // exists; for example lastState RINGING with state RINGING does nothing.
            if (!lastState.equals(state) &&
                    (!TelephonyManager.EXTRA_STATE_IDLE.equals(state) || !TextUtils.isEmpty(lastState))) {
                // start overlay now
                if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                    // Incoming call
                    String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    // Nothing is saved here, so a later RINGING broadcast that carries the number
                    // is still handled as new.
                    if (TextUtils.isEmpty(incomingNumber)) {
                        SessionEvents.logError("Skip broadcast with empty phone number", callGuid);
                        return;
                    }
                    // A new call starts from a clean slate: all saved keys and fields are wiped
                    // before the new number and GUID are stored.
                    clearState();
                    clearState();
                    lastState = null;
                    lastNumber = incomingNumber;
                    // This random UUID tags every later service start and error log for the call
                    // until the state is cleared.
                    callGuid = UUID.randomUUID().toString();
                    prefs.edit()
                            .putString("aon_saved_number", lastNumber)
                            .putBoolean("aon_call_in_progress", true)
                            .putString("aon_call_guid_key", callGuid)
                            .apply();
                    startServiceWithState(context, TelephonyManager.EXTRA_STATE_RINGING, lastNumber);
                    // Saving RINGING lets the next OFFHOOK or IDLE broadcast count as an answer or
                    // a miss.
                    saveLastState(state);
                } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state) && TelephonyManager.EXTRA_STATE_RINGING.equals(lastState)) {
                    // Call answered
                    startServiceWithState(context, TelephonyManager.EXTRA_STATE_OFFHOOK, lastNumber);
                    // OFFHOOK is acted on only after RINGING, so a switch from idle straight to
                    // offhook reaches the error branch; saving OFFHOOK lets the later IDLE be sent
                    // as ENDED.
                    saveLastState(state);
                } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) &&
                        (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(lastState) || TelephonyManager.EXTRA_STATE_RINGING.equals(lastState))) {
                    //Call ended or missed
                    if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(lastState)) {
                        // An answered call ends with the custom ENDED state, which
                        // CallOverlayService maps to CallState.ENDED, while a ring that goes
                        // straight to IDLE is sent as IDLE.
                        startServiceWithState(context, "ENDED", lastNumber);
                    } else {
                        startServiceWithState(context, TelephonyManager.EXTRA_STATE_IDLE, lastNumber);
                    }
                    // State is wiped after the final service start, so the next RINGING begins a
                    // new call.
                    clearState();
                } else {
                    // Any other transition, such as OFFHOOK with no prior RINGING, is only logged.
                    SessionEvents.logError("Undefined state when incoming call with last state " +
                            (TextUtils.isEmpty(lastState) ? "EMPTY" : lastState) + " and current state " + state, callGuid);
                }
            }
        }
    }
}

/*
 * Base Android service that turns call-state start intents into overlay events. onStartCommand
 * checks the three extras, logs the start, maps the state string to a CallState, refreshes the
 * foreground notification for the caller and hands a UserCallEvent to onCallEvent, which is left
 * to subclasses through OverlayContract. Subclasses also supply setup, notifications and error
 * reporting, and own the OverlayView. Stopping and overlay removal are posted to the main-thread
 * handler rather than run inline. isForeground records whether startForeground has run, so
 * shutdown can enter the foreground before stopping.
 */
package ru.yandex.aon.library.common.telephony;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.collection.ArrayMap;
import androidx.core.util.Pair;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.common.model.UserCallEvent;
import ru.yandex.aon.library.common.logging.Event;
import ru.yandex.aon.library.common.logging.SessionLogger;
import ru.yandex.aon.library.common.utils.OverlayUtils;

/**
 * Platform dependent data should implement base class in WindowManager Service.
 */
public abstract class CallOverlayService extends Service implements OverlayContract.OverlayCallbacks {

    @Inject
    protected WindowManager windowManager;

    @Inject
    @Named("main_thread_handler")
    protected Handler mainHandler;

    @Inject
    public NotificationManager notificationManager;

    @Inject
    @Named("iso")
    public String countryCode;

    /**
     * Set by subclasses and read by isOverlayShown, getViewPosition and removeOverlay; addOverlay
     * attaches whatever view it is given without storing it, so removal only works when this field
     * points at that same view.
     */
    protected OverlayView overlayView;

    /**
     * True once startForeground has been called in this instance; onDestroy resets it.
     */
    private boolean isForeground = false;

    protected abstract void initialize();

    protected abstract void reportCallProcessingError(String message);

    protected abstract Notification buildNotification(PhoneNumber caller);

    protected abstract Notification createNotification();

    protected abstract void onOverlayReady();

    @Override
    public final boolean isOverlayShown() {
        // A view has a window token only while it is attached, so a view that was never added or
        // was already removed counts as hidden.
        return overlayView != null && overlayView.getWindowToken() != null;
    }

    @Override
    public final Pair<Integer, Integer> getViewPosition() {
        if (overlayView == null) {
            // With no view, (0, 0) is returned instead of null.
            return Pair.create(0, 0);
        } else {
            // Fills the view's two-element location array with screen coordinates, then copies x
            // and y into a new Pair; the array is reused on each call.
            overlayView.getLocationOnScreen(overlayView.location);
            return new Pair<>(overlayView.location[0], overlayView.location[1]);
        }
    }

    protected final void updateNotification(Notification notification) {
        // Uses the same id as startForeground, so this replaces the foreground notification
        // instead of posting a second one.
        notificationManager.notify(86072431, notification);
    }

    protected final void addOverlay(OverlayView view) {
        try {
            // Null views and views that already have a window token are skipped, so adding the
            // same attached view twice adds it once; onOverlayReady runs only after a successful
            // addView.
            if (view != null && view.getWindowToken() == null) {
                windowManager.addView(view, view.getViewParams());
                onOverlayReady();
            }
        } catch (Exception e) {
            // Any failure is reported together with the current canDrawOverlays result instead of
            // propagating out of the service.
            reportCallProcessingError("Failed to add overlay, canDrawOverlays="
                    + OverlayUtils.canDrawOverlays(this) + ": " + e);
        }
    }

    private void startForegroundNotification(final Notification notification) {
        isForeground = true;
        startForeground(86072431, notification);
    }

    private void removeOverlay() {
        // A missing or detached view is left alone, and the field is cleared only after an actual
        // removeView.
        if (isOverlayShown()) {
            windowManager.removeView(overlayView);
            overlayView = null;
        }
    }

    private void shutdownService() {
        long timestamp = System.currentTimeMillis();
        Map<String, String> params = new ArrayMap<>();
        params.put("timestamp", String.valueOf(timestamp));
        SessionLogger.getInstance().logEvent(Event.create("cid.app.service.stopped", params));

        // A service started with startForegroundService has to call startForeground before it
        // stops, so if that never happened a placeholder notification is promoted first and the
        // case is reported as an error.
        if (!isForeground) {
            startForegroundNotification(createNotification());
            reportCallProcessingError("Service was not started when stopService was called");
        }
        // The true argument removes the notification before stopSelf ends the service.
        stopForeground(true);
        stopSelf();
    }

    @Override
    public final void scheduleStop() {
        // Shutdown runs on the main thread after any work already queued there, whichever thread
        // calls this.
        mainHandler.post(this::shutdownService);
    }

    @Override
    public final void scheduleRemove() {
        // Removal is posted the same way, because WindowManager view changes belong on the main
        // thread.
        mainHandler.post(this::removeOverlay);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service is driven only through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initialize runs before createNotification so whatever the subclass sets up is ready for
        // it; the service then enters the foreground at once.
        initialize();
        startForegroundNotification(createNotification());
    }

    @Override
    public void onDestroy() {
        long timestamp = System.currentTimeMillis();
        Map<String, String> params = new ArrayMap<>();
        params.put("timestamp", String.valueOf(timestamp));
        SessionLogger.getInstance().logEvent(Event.create("cid.app.service.destroyed", params));

        // Removal is only posted here, so it runs after onDestroy has returned.
        scheduleRemove();
        isForeground = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // All three extras must be non-empty; a null intent or any empty extra is reported and a
        // stop is scheduled instead of handling a call.
        if (intent == null
                || TextUtils.isEmpty(intent.getStringExtra("phone_number"))
                || TextUtils.isEmpty(intent.getStringExtra("state"))
                || TextUtils.isEmpty(intent.getStringExtra("call_guid"))) {
            reportCallProcessingError("Empty extra parameters");
            scheduleStop();
        } else {
            String state = intent.getStringExtra("state");
            String number = intent.getStringExtra("phone_number");
            String callGuid = intent.getStringExtra("call_guid");

            long timestamp = System.currentTimeMillis();
            Map<String, String> params = new ArrayMap<>();
            params.put("state", state);
            params.put("guid", callGuid);
            params.put("timestamp", String.valueOf(timestamp));
            SessionLogger.getInstance().logEvent(Event.create("cid.app.service.started", params));

            // The number is parsed with the injected ISO country code.
            PhoneNumber phoneNumber = PhoneNumber.of(number, countryCode);
            UserCallEvent.CallState callState;
            // TelephonyManager state strings and the custom ENDED value map to matching
            // CallStates, and anything else becomes NONE; for example EXTRA_STATE_RINGING yields
            // RINGING.
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                callState = UserCallEvent.CallState.RINGING;
            } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                callState = UserCallEvent.CallState.OFFHOOK;
            } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                callState = UserCallEvent.CallState.IDLE;
            } else if ("ENDED".equals(state)) {
                callState = UserCallEvent.CallState.ENDED;
            } else {
                callState = UserCallEvent.CallState.NONE;
            }
            UserCallEvent userCallEvent = new UserCallEvent(phoneNumber, callState, callGuid);
            // The notification is rebuilt for this caller on each start before the event is
            // dispatched.
            startForegroundNotification(buildNotification(userCallEvent.number));
            onCallEvent(userCallEvent);
        }
        // START_NOT_STICKY keeps the system from recreating the service after its process is
        // killed.
        return START_NOT_STICKY;
    }
}

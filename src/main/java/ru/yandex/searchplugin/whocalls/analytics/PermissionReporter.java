/*
 * Sends permission-dialog and offline-update analytics events to a MetricsListener, and keeps
 * request flags that callers set before they show a system permission dialog. A caller sets
 * contactsRequested or overlayRequested when it starts a request. The matching result method logs
 * a .yes or .no click only if that flag is set, then clears the flag, so each request produces at
 * most one result event.
 */
package ru.yandex.searchplugin.whocalls.analytics;

import android.content.Intent;

import androidx.collection.ArrayMap;

import com.yandex.android.metrics.MetricsListener;
import com.yandex.android.permissions.Permissions;

import java.util.List;
import java.util.Map;

import ru.yandex.aon.library.common.utils.PermissionUtils;

public final class PermissionReporter {
    public final MetricsListener eventLogger;

    public boolean systemDialogsShown = false;
    public boolean contactsRequested = false;
    public boolean overlayRequested = false;

    public PermissionReporter(MetricsListener eventLogger) {
        this.eventLogger = eventLogger;
    }

    public final void flush() {
        eventLogger.onPause();
    }

    public final void reportSystemDialogsShown() {
        eventLogger.reportTag("system_permission_dialog.contacts", "WHOCALLS");
        eventLogger.reportTag("system_permission_dialog.phone", "WHOCALLS");

        systemDialogsShown = true;
    }

    public final void reportIntent(Intent intent) {
        eventLogger.onIntent(intent);
    }

    public final void reportOfflineScheduleUpdate(String result, long timeSinceLastUpdate) {
        // Each params map is an ArrayMap sized to its entry count; delay_ms holds the decimal form
        // of the delay, so 1500 becomes "1500".
        final Map<String, String> params = new ArrayMap<>(2);
        params.put("result", result);
        params.put("delay_ms", Long.toString(timeSinceLastUpdate));
        eventLogger.reportMap("cid_offline_schedule_update", params);
    }

    public final void reportOfflineDownload(String reason, String url) {
        final Map<String, String> params = new ArrayMap<>(2);
        params.put("type", reason);
        params.put("update_url", url);
        eventLogger.reportMap("cid_offline_download", params);
    }

    public final void reportOfflineStart(boolean offlineEnabled, boolean whoCallsEnabled) {
        final Map<String, String> params = new ArrayMap<>(3);
        // whocalls_feature_enabled is always recorded as the constant true, while the other two
        // values come from the arguments.
        params.put("whocalls_feature_enabled", Boolean.toString(true));
        params.put("whocalls_offline_enabled", Boolean.toString(offlineEnabled));
        params.put("whocalls_enabled", Boolean.toString(whoCallsEnabled));
        eventLogger.reportMap("cid_offline_start_update_service", params);
    }

    public final void reportOverlayResult(boolean granted) {
        if (overlayRequested) {
            eventLogger.reportValues("system_permission_dialog.overlay" + (granted ? ".yes" : ".no"),
                    "CLICK", "WHOCALLS");
        }
        // Cleared even when nothing was logged, so a later result without a new request is
        // ignored; for example, granted=false with the flag set logs
        // system_permission_dialog.overlay.no, and a second call logs nothing.
        overlayRequested = false;
    }

    public final void reportContactsResult(String[] permissions, int[] grantResults) {
        if (contactsRequested) {
            // Only permissions whose grant result marks them granted decide the suffix, so a
            // denied contacts permission yields .no.
            final List<String> granted = PermissionUtils.filterGranted(permissions, grantResults);
            eventLogger.reportValues("system_permission_dialog.contacts"
                            + (Permissions.containsContactsPermission(granted) ? ".yes" : ".no"),
                    "CLICK", "WHOCALLS");
        }
        contactsRequested = false;
    }
}

/*
 * Reports battery charge level and charge source by reading the sticky ACTION_BATTERY_CHANGED
 * broadcast on demand. Listeners register in a copy-on-write list. When the nested receiver gets a
 * broadcast, it looks up the shared watcher through WebSearchAccess, and notifyListeners reads a
 * fresh status and passes it to each listener. The receiver component is switched on or off
 * through the package manager in a task posted to the shared task runner.
 */
package com.yandex.android.websearch;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;

import com.yandex.android.searchaccess.WebSearchAccess;
import com.yandex.android.util.NamedRunnable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BatteryWatcher {

    private final Context context;
    /**
     * Copy-on-write iteration works on a snapshot, so listeners can be added or removed while a
     * notification runs without a ConcurrentModificationException.
     */
    private final List<StatusListener> listeners = new CopyOnWriteArrayList<>();

    public BatteryWatcher(Context context) {
        this.context = context;
    }

    public final BatteryStatus getStatus() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // With a null receiver, registerReceiver registers nothing and only returns the current
        // sticky battery intent.
        Intent intent = context.registerReceiver(null, filter);

        if (intent == null) {
            // With no sticky intent available, the result is unplugged at level 0.
            return new BatteryStatus(ChargeSource.UNPLUGGED, 0);
        }

        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        float percent;
        // A missing level or scale extra reports 0 percent.
        if (level == -1 || scale == -1) {
            percent = 0;
        } else {
            // The float division happens first, so level 45 with scale 50 gives 0.9 × 100 = 90.0.
            percent = (float) level / scale * 100f;
        }

        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery still on the charger counts as charging, so its plug type is reported.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;

        if (!isCharging)
            return new BatteryStatus(ChargeSource.UNPLUGGED, percent);

        // Read only for charging states; a discharging device never reaches the plug checks.
        int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

        if (chargePlug == BatteryManager.BATTERY_PLUGGED_AC) {
            return new BatteryStatus(ChargeSource.AC, percent);
        }

        if (chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
            return new BatteryStatus(ChargeSource.WIRELESS, percent);
        }

        if (chargePlug == BatteryManager.BATTERY_PLUGGED_USB) {
            return new BatteryStatus(ChargeSource.USB, percent);
        }

        // A charging state with an unrecognised plug value, such as a missing extra of -1, is
        // reported as unplugged.
        return new BatteryStatus(ChargeSource.UNPLUGGED, percent);
    }

    public final void addListener(StatusListener listener) {
        listeners.add(listener);
    }

    final void notifyListeners() {
        // The status is read once and the same object goes to every listener.
        BatteryStatus status = getStatus();
        for (StatusListener listener : listeners)
            listener.onStatusChanged(status);
    }

    public final void removeListener(StatusListener listener) {
        listeners.remove(listener);
    }

    public static final class BatteryStatus {
        public final ChargeSource source;
        /**
         * Percent of full charge, 0 to 100; it is also 0 when the level could not be read.
         */
        public final float level;

        public BatteryStatus(ChargeSource source, float level) {
            this.source = source;
            this.level = level;
        }
    }

    public enum ChargeSource {
        UNPLUGGED,
        USB,
        WIRELESS,
        AC,

    }

    public interface StatusListener {
        void onStatusChanged(BatteryStatus status);
    }

    public static class BatteryBroadcastReceiver extends BroadcastReceiver {

        public static void setEnabled(final Context context, final boolean enabled) {
            // The component change runs as a posted task on the shared task runner instead of
            // running on the calling thread.
            WebSearchAccess.getWebSearch().getTaskRunner().post(new NamedRunnable("SetBatteryWatcherEnabled") {
                @Override
                public final void execute() {
                    context.getPackageManager().setComponentEnabledSetting(
                            new ComponentName(context, BatteryBroadcastReceiver.class),
                            enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP);
                }
            });
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            new StringBuilder("onReceive(), action = ").append(intent.getAction());
            // The receiver holds no watcher reference of its own, so it fetches the shared one on
            // every broadcast.
            WebSearchAccess.getWebSearch().getBatteryWatcher().notifyListeners();
        }
    }
}

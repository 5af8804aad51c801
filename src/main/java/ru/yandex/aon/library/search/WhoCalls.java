/*
 * Keeps the library's single dependency graph in a process-wide singleton and exposes static entry
 * points over it. initialize must run first. It builds the Dagger component from a WhoCallsConfig
 * and stores the executor. On that executor it may pre-build subcomponent dependencies, and it
 * flushes queued session events to the analytics reporter. The settings getters and setters reach
 * state through getHelper, which throws IllegalStateException until initialize has run.
 * getOverlayPermissionIntent stands apart: it needs only a Context and picks a settings screen
 * where the user can grant drawing over other apps.
 */
package ru.yandex.aon.library.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.inject.Provider;

import com.yandex.android.reporter.EventReporter;
import com.yandex.android.util.NamedRunnable;

import ru.yandex.aon.library.common.logging.Event;
import ru.yandex.aon.library.common.logging.EventDispatcher;
import ru.yandex.aon.library.common.logging.SessionLogger;
import ru.yandex.aon.library.common.utils.OverlayUtils;
import ru.yandex.aon.library.common.utils.PermissionUtils;
import ru.yandex.aon.library.common.utils.RomDetector;
import ru.yandex.aon.library.search.di.DaggerSearchComponent;
import ru.yandex.aon.library.search.di.SearchComponent;
import ru.yandex.aon.library.search.di.SearchSubcomponent;

public final class WhoCalls {
    /**
     * Created eagerly when the class loads. initialize fills in component and executor, and the
     * first getSubcomponent call fills in subcomponentProvider.
     */
    private static final WhoCalls INSTANCE = new WhoCalls();
    /**
     * Non-null exactly when initialize has run; isInitialized and checkInitialized test this
     * field.
     */
    private SearchComponent component;
    private Provider<SearchSubcomponent> subcomponentProvider;
    /**
     * Copied from the config and may be null. When it is null, initialize skips warm-up and the
     * event flush, and leaves SessionLogger's enabledProvider untouched.
     */
    private ExecutorService executor;

    /**
     * Private, so INSTANCE is the only instance.
     */
    private WhoCalls() {
    }

    /**
     * Returns the first candidate settings Intent that OverlayUtils.isIntentResolvable accepts, or
     * null. On API 23 and up, the standard overlay-permission screen for this package is tried
     * first; if it resolves, it is returned whatever the ROM. Otherwise, on API 18 and up,
     * RomDetector selects at most one vendor branch, because the checks form an else-if chain, and
     * that branch tries its screens in order. Example: an API 22 device that matches no vendor
     * check returns null.
     */
    public static Intent getOverlayPermissionIntent(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            Intent drawOverlay = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
            // The package: URI scopes the settings screen to this app.
            drawOverlay.setData(Uri.parse("package:" + context.getPackageName()));
            if (OverlayUtils.isIntentResolvable(context, drawOverlay)) {
                return drawOverlay;
            }
        }
        // Reached on API 23 and up only when the standard screen did not resolve, and on API 18 to
        // 22 every time.
        if (Build.VERSION.SDK_INT >= 18) {
            // This one variable holds the candidate in every vendor branch. It stays null when the
            // branch builds nothing.
            Intent miuiIntent = null;
            if (RomDetector.isRom("MIUI")) {
                miuiIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                miuiIntent.putExtra("extra_pkgname", context.getPackageName());
                miuiIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                // The fallback only swaps the target class on the same Intent, so the action and
                // the package extra carry over to the second try.
                if (!OverlayUtils.isIntentResolvable(context, miuiIntent)) {
                    miuiIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                    if (!OverlayUtils.isIntentResolvable(context, miuiIntent)) {
                        // The last fallback is a fresh Intent for the platform app-details screen,
                        // so the earlier action and extra are dropped.
                        miuiIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        miuiIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
                        if (!OverlayUtils.isIntentResolvable(context, miuiIntent)) {
                            miuiIntent = null;
                        }
                    }
                }
                if (miuiIntent != null) {
                    // Vendor branches set flags only once a candidate has resolved. The standard
                    // screen returned above carries no added flags.
                    miuiIntent.setFlags(268435456);
                    return miuiIntent;
                }
            } else if (RomDetector.isHuaweiRom()) {
                miuiIntent = new Intent();
                // The first screen is tried only on API 21 and up. Below that, the same empty
                // Intent goes straight to the next target.
                if (Build.VERSION.SDK_INT >= 21) {
                    miuiIntent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");
                    if (OverlayUtils.isIntentResolvable(context, miuiIntent)) {
                        miuiIntent.setFlags(268435456);
                        return miuiIntent;
                    }
                }
                miuiIntent.setClassName("com.huawei.systemmanager", "com.huawei.notificationmanager.ui.NotificationManagmentActivity");
                // This extra stays on the Intent when the following class is tried.
                miuiIntent.putExtra("showTabsNumber", 1);
                if (!OverlayUtils.isIntentResolvable(context, miuiIntent)) {
                    miuiIntent.setClassName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
                    if (!OverlayUtils.isIntentResolvable(context, miuiIntent)) {
                        miuiIntent = null;
                    }
                }
                if (miuiIntent != null) {
                    miuiIntent.setFlags(268435456);
                    return miuiIntent;
                }
            } else if (RomDetector.isRom("FLYME") || RomDetector.isRom("MEIZU")) {
                miuiIntent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
                miuiIntent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
                miuiIntent.putExtra("packageName", context.getPackageName());
                if (!OverlayUtils.isIntentResolvable(context, miuiIntent)) {
                    miuiIntent = null;
                }
                if (miuiIntent != null) {
                    miuiIntent.setFlags(268435456);
                    return miuiIntent;
                }
            } else if (RomDetector.isRom("OPPO")) {
                miuiIntent = new Intent();
                // The packageName extra is set once and stays for all three tries. Each retry
                // changes both the action and the target class.
                miuiIntent.putExtra("packageName", context.getPackageName());
                miuiIntent.setAction("com.oppo.safe");
                miuiIntent.setClassName("com.oppo.safe", "com.oppo.safe.permission.floatwindow.FloatWindowListActivity");
                if (!OverlayUtils.isIntentResolvable(context, miuiIntent)) {
                    miuiIntent.setAction("com.color.safecenter");
                    miuiIntent.setClassName("com.color.safecenter", "com.color.safecenter.permission.floatwindow.FloatWindowListActivity");
                    if (!OverlayUtils.isIntentResolvable(context, miuiIntent)) {
                        miuiIntent.setAction("com.coloros.safecenter");
                        miuiIntent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity");
                        if (!OverlayUtils.isIntentResolvable(context, miuiIntent)) {
                            miuiIntent = null;
                        }
                    }
                }
                if (miuiIntent != null) {
                    miuiIntent.setFlags(268435456);
                    return miuiIntent;
                }
            } else if (RomDetector.isRom("VIVO")) {
                miuiIntent = new Intent("com.iqoo.secure");
                miuiIntent.setClassName("com.iqoo.secure", "com.iqoo.secure.MainActivity");
                if (!OverlayUtils.isIntentResolvable(context, miuiIntent)) {
                    miuiIntent = null;
                }
                if (miuiIntent != null) {
                    miuiIntent.setFlags(268435456);
                    return miuiIntent;
                }
            } else if (RomDetector.isRom("QIKU") || RomDetector.isRom("360")) {
                miuiIntent = new Intent();
                // The first candidate lives in the platform settings app. The second reuses the
                // same Intent with a different package and class.
                miuiIntent.setClassName("com.android.settings", "com.android.settings.Settings$OverlaySettingsActivity");
                if (!OverlayUtils.isIntentResolvable(context, miuiIntent)) {
                    miuiIntent.setClassName("com.qihoo360.mobilesafe", "com.qihoo360.mobilesafe.ui.index.AppEnterActivity");
                    if (!OverlayUtils.isIntentResolvable(context, miuiIntent)) {
                        miuiIntent = null;
                    }
                }
                if (miuiIntent != null) {
                    miuiIntent.setFlags(268435456);
                    return miuiIntent;
                }
            } else if (RomDetector.isRom("SMARTISAN")) {
                // Only API 18 to 22 try anything here. On API 23 and up the variable stays null,
                // so control falls through to the null return.
                if (Build.VERSION.SDK_INT < 23) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        miuiIntent = new Intent("com.smartisanos.security.action.SWITCHED_PERMISSIONS_NEW");
                        miuiIntent.setClassName("com.smartisanos.security", "com.smartisanos.security.SwitchedPermissions");
                        // The extras differ by version: API 21 and 22 pass an index, while API 18
                        // to 20 pass the permission name as a one-element array.
                        miuiIntent.putExtra("index", 17);
                        if (!OverlayUtils.isIntentResolvable(context, miuiIntent)) {
                            miuiIntent = null;
                        }
                    } else {
                        miuiIntent = new Intent("com.smartisanos.security.action.SWITCHED_PERMISSIONS");
                        miuiIntent.setClassName("com.smartisanos.security", "com.smartisanos.security.SwitchedPermissions");
                        miuiIntent.putExtra("permission", new String[]{"android.permission.SYSTEM_ALERT_WINDOW"});
                        if (!OverlayUtils.isIntentResolvable(context, miuiIntent)) {
                            miuiIntent = null;
                        }
                    }
                }
                if (miuiIntent != null) {
                    miuiIntent.setFlags(268435456);
                    return miuiIntent;
                }
            } else if (RomDetector.isRom("LETV")) {
                miuiIntent = new Intent();
                miuiIntent.setClassName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AppActivity");
                if (!OverlayUtils.isIntentResolvable(context, miuiIntent)) {
                    miuiIntent = null;
                }
                if (miuiIntent != null) {
                    miuiIntent.setFlags(268435456);
                    return miuiIntent;
                }
            } else if (RomDetector.isRom("VIBEUI_V2")) {
                miuiIntent = new Intent();
                miuiIntent.setClassName("com.lenovo.safecenter", "com.lenovo.safecenter.MainTab.LeSafeMainActivity");
                if (!OverlayUtils.isIntentResolvable(context, miuiIntent)) {
                    miuiIntent = null;
                }
                if (miuiIntent != null) {
                    miuiIntent.setFlags(268435456);
                    return miuiIntent;
                }
            } else if (RomDetector.isRom("COOLPAD")) {
                miuiIntent = new Intent();
                miuiIntent.setClassName("com.yulong.android.seccenter", "com.yulong.android.seccenter.dataprotection.ui.AppListActivity");
                if (!OverlayUtils.isIntentResolvable(context, miuiIntent)) {
                    miuiIntent = null;
                }
                if (miuiIntent != null) {
                    miuiIntent.setFlags(268435456);
                    return miuiIntent;
                }
            } else if (RomDetector.isRom("NUBIA") || RomDetector.isRom("ZTE")) {
                miuiIntent = new Intent();
                // This candidate has an action but no target class, so whether it resolves depends
                // on which installed activity handles that action.
                miuiIntent.setAction("com.zte.heartyservice.intent.action.startActivity.PERMISSION_SCANNER");
                if (!OverlayUtils.isIntentResolvable(context, miuiIntent)) {
                    miuiIntent = null;
                }
                if (miuiIntent != null) {
                    miuiIntent.setFlags(268435456);
                    return miuiIntent;
                }
            }
        }
        if (RomDetector.romVersion == null) {
            RomDetector.isRom("");
        }
        String romVersion = RomDetector.romVersion;
        if (RomDetector.romName == null) {
            RomDetector.isRom("");
        }
        String romName = RomDetector.romName;
        // Callers must handle null, which means no candidate screen resolved on this device.
        return null;
    }

    /**
     * Throws IllegalStateException until initialize has run. After that it returns the same
     * component for the life of the process.
     */
    public static SearchComponent getComponent() {
        checkInitialized();
        return INSTANCE.component;
    }

    /**
     * Does work only while component is still null. A later call returns at once and its config is
     * ignored. The order of steps matters: the component must exist before getHelper reads the
     * enabled setting, and the executor must be stored before tasks are queued on it.
     */
    public static void initialize(WhoCallsConfig config) {
        if (INSTANCE.component == null) {
            // The application context is passed on instead of the config's context, so the graph
            // keeps no shorter-lived context.
            Context context = config.context.getApplicationContext();
            String cidHost = config.cidHost;
            // TextUtils.isEmpty treats null and an empty string alike, so both fall back to the
            // default host.
            if (TextUtils.isEmpty(cidHost)) {
                cidHost = "https://cid.example/";
            }
            // The host string goes to the builder's iso method, and the whole config is passed as
            // the component's dependencies.
            INSTANCE.component = new DaggerSearchComponent.Builder()
                    .context(context)
                    .iso(cidHost)
                    .dependencies(config)
                    .build();
            INSTANCE.executor = config.executorService;
            // Read through the new component. This one value decides both whether warm-up may run
            // and how the components are toggled below.
            boolean enabled = getHelper().isEnabled();
            // Warm-up needs three things: the setting is enabled, the config asks for it, and the
            // executor is non-null.
            if (enabled && config.warmUpDependencies) {
                checkInitialized();
                ExecutorService executorService = INSTANCE.executor;
                if (executorService != null) {
                    // The task builds the subcomponent and calls its getters only to create those
                    // objects on the executor thread; the return values are dropped. Because
                    // getSubcomponent caches its result, later callers receive this same
                    // subcomponent.
                    executorService.execute(new NamedRunnable("whoCallsWarmUpDependencies") {
                        @Override
                        public final void execute() {
                            SearchSubcomponent component = getSubcomponent();
                            component.getIsoCode();
                            component.getSearchStorage();
                            component.getSearchDatabase();
                            component.getContentResolver();
                            component.getHttpClient();
                        }
                    });
                }
            }
            // Runs even when the setting is off, so every initialize brings OverlayService and
            // CallReceiver into line with the stored setting.
            OverlayPermissionHelper.setComponentsEnabled(context, enabled);
            Provider<EventReporter> appAnalyticsTrackerProvider = config.appAnalyticsTrackerProvider;
            EventDispatcher dispatcher = EventDispatcher.getInstance();
            ExecutorService executorService = INSTANCE.executor;
            if (executorService != null) {
                // The flush runs on the executor. The Future's result becomes SessionLogger's
                // enabled value through the provider set below.
                Future<Boolean> future = executorService.submit(() -> flushEventsInBackground(dispatcher, appAnalyticsTrackerProvider));
                // Set only when an executor exists. It uses double-checked locking on a volatile
                // field: the first callers block on future.get, and later callers read the cached
                // value without taking the lock.
                SessionLogger.getInstance().enabledProvider = new Provider() {
                    private volatile Boolean cached = null;
                    private final Object lock = new Object();

                    private Boolean resolve() {
                        if (cached == null) {
                            synchronized (lock) {
                                if (cached == null) {
                                    try {
                                        // Blocks until the flush finishes. A failed flush is
                                        // cached as false. An interrupt restores the thread's
                                        // flag and returns false without caching.
                                        cached = future.get();
                                    } catch (ExecutionException e) {
                                        cached = Boolean.FALSE;
                                    } catch (InterruptedException e) {
                                        Thread.currentThread().interrupt();
                                        return Boolean.FALSE;
                                    }
                                }
                            }
                        }
                        // Once a value is cached it is returned on every call. flushEvents returns
                        // true whenever it finishes, so a completed flush yields true.
                        return cached;
                    }

                    @Override
                    public final Object get() {
                        return resolve();
                    }
                };
            }
        }
    }

    /**
     * Logs a toggle event carrying the new value and whether contacts permission is held. It then
     * applies the value to the delegate, the stored setting and the two components, in that order.
     * Example: setEnabled(false) without contacts permission sends enabled=false and
     * permission.CONTACTS=false. Before initialize, getHelper throws first, so nothing is logged
     * or changed.
     */
    public static void setEnabled(boolean isEnabled) {
        OverlayPermissionHelper helper = getHelper();
        boolean hasPermission = PermissionUtils.hasContactsPermissions(helper.context);
        // Both values are stored as strings because the event takes a String-to-String map.
        Map<String, String> map = new ArrayMap<>();
        map.put("enabled", String.valueOf(isEnabled));
        map.put("permission.CONTACTS", String.valueOf(hasPermission));
        Event event = Event.create("\u0441id.settings.enable.toggle", map);
        SessionLogger.getInstance().dispatch(event);
        helper.delegate.setEnabled(isEnabled);
        helper.settings.setEnabled(isEnabled);
        OverlayPermissionHelper.setComponentsEnabled(helper.context, isEnabled);
    }

    /**
     * Adds the reporter from the provider to the dispatcher's listeners while holding the
     * dispatcher's monitor. It then marks SessionLogger enabled and dispatches each queued event
     * again. A null reporter is skipped, but enabling and draining still happen. Returns true
     * whenever it finishes; failures surface as exceptions.
     */
    private static boolean flushEvents(EventDispatcher dispatcher, Provider<EventReporter> appAnalyticsTrackerProvider) {
        EventReporter reporter = appAnalyticsTrackerProvider.get();
        synchronized (dispatcher) {
            if (reporter != null) {
                dispatcher.listeners.add(reporter);
            }
        }
        SessionLogger instance = SessionLogger.getInstance();
        // The flag is set before draining, so each event taken from the queue below is dispatched
        // with the logger already enabled.
        instance.enabled.set(true);
        if (!instance.queue.isEmpty()) {
            Iterator<Event> iterator = instance.queue.iterator();
            while (iterator.hasNext()) {
                Event event = iterator.next();
                // The event is removed before its dispatch, so if that dispatch throws, the event
                // is already out of the queue.
                iterator.remove();
                instance.dispatch(event);
            }
        }
        return true;
    }

    /**
     * Runs the flush at Java's normal priority and restores the thread's previous
     * priority afterwards, including when flushing throws.
     */
    private static Boolean flushEventsInBackground(EventDispatcher dispatcher, Provider provider) {
        Thread currentThread = Thread.currentThread();
        int previousPriority = currentThread.getPriority();
        try {
            currentThread.setPriority(Thread.NORM_PRIORITY);
            boolean flushed = flushEvents(dispatcher, provider);
            currentThread.setPriority(previousPriority);
            return flushed;
        } catch (Throwable th) {
            currentThread.setPriority(previousPriority);
            // Rethrowing makes the submitted Future fail with ExecutionException, which the
            // enabled provider in initialize caches as false.
            throw th;
        }
    }

    /**
     * Every settings accessor below goes through here, so each one throws IllegalStateException
     * before initialize.
     */
    public static OverlayPermissionHelper getHelper() {
        return getComponent().getSearch();
    }

    /**
     * The offline-enabled setting, which hasCustomCidFile also checks.
     */
    public static void setOfflineEnabled(boolean isEnabled) {
        getHelper().settings.setOfflineEnabled(isEnabled);
    }

    /**
     * Needs no initialization and simply delegates to OverlayUtils.
     */
    public static boolean canDrawOverlays(Context context) {
        return OverlayUtils.canDrawOverlays(context);
    }

    /**
     * Passes the value through to setShowUnknownCalls unchanged.
     */
    public static void setShowUnknownCalls(boolean isEnabled) {
        getHelper().settings.setShowUnknownCalls(isEnabled);
    }

    /**
     * The provider is created on the first call and kept. Its values come from createSubcomponent,
     * which needs initialize to have run.
     */
    public static SearchSubcomponent getSubcomponent() {
        // The lock guards only the creation of the provider. DoubleCheck then makes get build the
        // subcomponent once and return that same instance afterwards.
        synchronized (INSTANCE) {
            if (INSTANCE.subcomponentProvider == null) {
                INSTANCE.subcomponentProvider = dagger.internal.DoubleCheck.provider((Provider<SearchSubcomponent>) () -> createSubcomponent());
            }
        }
        return INSTANCE.subcomponentProvider.get();
    }

    /**
     * Needs no initialization and never throws.
     */
    public static boolean isInitialized() {
        return INSTANCE.component != null;
    }

    public static boolean isOfflineEnabled() {
        return getHelper().settings.isOfflineEnabled();
    }

    public static boolean isOverlayEnabled() {
        return getHelper().isEnabled();
    }

    public static boolean canDrawOverlaysNow() {
        return getHelper().needsMiuiPermission();
    }

    public static void resetCityId() {
        getHelper().settings.resetCityId();
    }

    public static void clearOAuthToken() {
        getHelper().settings.clearOAuthToken();
    }

    public static boolean isShowUnknownCalls() {
        return getHelper().isShowUnknownCalls();
    }

    /**
     * Used by getComponent, and from there by every accessor that goes through getHelper.
     */
    private static void checkInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException("WhoCalls is not initialized");
        }
    }

    /**
     * Called only from the provider lambda in getSubcomponent, so DoubleCheck controls how often
     * it runs. It throws before initialize, like getComponent.
     */
    private static SearchSubcomponent createSubcomponent() {
        return getComponent().newSubcomponentBuilder().build();
    }
}

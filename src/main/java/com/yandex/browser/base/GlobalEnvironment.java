/*
 * Holds process-wide runtime switches in static volatile fields, so a write from one thread is
 * visible to readers on other threads without locking. The static initializer sets the production
 * defaults. setEspressoEnvironment switches the whole set to test values in one call, and the
 * override setters store the caller's arrays and strings as given. A separate call records the
 * test mode as a flag in the default shared preferences.
 */
package com.yandex.browser.base;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.concurrent.CountDownLatch;

import org.chromium.base.CommandLine;

public class GlobalEnvironment {
    private GlobalEnvironment() {}

    private static final CountDownLatch initLatch;
    private static volatile boolean analyticsEnabled;
    private static volatile boolean crashReportingEnabled;
    private static volatile boolean sandboxed;
    private static volatile boolean mockNetworkEnabled;
    private static volatile boolean commandLineOverridden;
    private static volatile String cmdOverrideSwitch;
    private static volatile String[] cmdOverrideArgs;
    private static volatile String cmdOverrideValue;
    private static volatile int sessionStage;
    private static volatile boolean espressoModeEnabled;
    private static volatile boolean safeBrowsingEnabled;
    private static volatile boolean networkStatsEnabled;
    private static volatile boolean prefetchEnabled;
    private static volatile int idleTimeout;
    private static volatile String[] secureOrigins;
    private static volatile String[] hostResolverExcludes;

    private static volatile boolean espressoActive;

    static
    {
        initLatch = new CountDownLatch(1);
        // Fields not set here keep Java defaults, so the remaining booleans start false and the
        // override arrays and strings start null; readers must allow for null overrides.
        sessionStage = -1;
        idleTimeout = 0;
        analyticsEnabled = true;
        crashReportingEnabled = true;
        networkStatsEnabled = true;
        prefetchEnabled = true;
        espressoActive = false;
    }

    public static boolean isEspressoModeEnabled() {
        return espressoModeEnabled;
    }

    /**
     * Stores the varargs array itself, so a caller who passes an existing array shares it. Each
     * call replaces the previous list rather than adding to it.
     */
    public static void excludeFromHostResolver(String... strings) {
        hostResolverExcludes = strings;
    }

    public static void makeAllProcessUseTestEnvironment(Context context) {
        // commit() writes synchronously and returns only after the value is stored, unlike
        // apply().
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("espresso_environment", true).commit();
    }

    /**
     * Each field is volatile on its own, so a concurrent reader may see some new and some old
     * values while this method runs.
     */
    public static void setCmdOverrides(String[] cmdArgs, String overrideSwitch, String override, boolean commandLineOverridden) {
        CommandLine.isInitialized();
        GlobalEnvironment.cmdOverrideArgs = cmdArgs;
        GlobalEnvironment.cmdOverrideSwitch = overrideSwitch;
        GlobalEnvironment.cmdOverrideValue = override;
        GlobalEnvironment.commandLineOverridden = commandLineOverridden;
    }

    public static void setEspressoEnvironment() {
        espressoActive = true;
        analyticsEnabled = false;
        sessionStage = 1;
        crashReportingEnabled = false;
        mockNetworkEnabled = true;
        sandboxed = false;
        espressoModeEnabled = true;
        idleTimeout = 90;
        prefetchEnabled = false;
        networkStatsEnabled = false;
        safeBrowsingEnabled = true;
    }

    public static void treatAsSecureOrigins(String... strings) {
        secureOrigins = strings;
    }
}

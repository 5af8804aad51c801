/*
 * Holds the values WhoCalls.initialize uses to build the library: context, analytics provider,
 * executor, delegate, traffic logger, warm-up flag, host and host-app info. The fields are final.
 * The whole config is also handed to the component builder as its dependencies. equals and
 * hashCode cover every field, and cidHost is the only field they allow to be null. Builder is a
 * separate holder whose fields are public and mutable.
 */
package ru.yandex.aon.library.search;

import android.content.Context;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

import com.yandex.android.reporter.EventReporter;

public class WhoCallsConfig {
    
    final Context context;
    final Provider<EventReporter> appAnalyticsTrackerProvider;
    /**
     * May be null; initialize then skips warm-up and the event flush.
     */
    public final ExecutorService executorService;
    public final WhoCallsDelegate whoCallsDelegate;
    public final TrafficLogger trafficLogger;
    /**
     * Pre-building happens only when this is true, the setting is enabled and an executor is
     * present.
     */
    final boolean warmUpDependencies;
    /**
     * When this is null or empty, initialize uses its default host.
     */
    final String cidHost;
    public final HostAppInfo hostAppInfo;
    
    public WhoCallsConfig(Context context, Provider<EventReporter> appAnalyticsTrackerProvider, ExecutorService executorService, WhoCallsDelegate whoCallsDelegate, TrafficLogger trafficLogger, boolean warmUpDependencies, String cidHost, HostAppInfo hostAppInfo) {
        this.context = context;
        this.appAnalyticsTrackerProvider = appAnalyticsTrackerProvider;
        this.executorService = executorService;
        this.whoCallsDelegate = whoCallsDelegate;
        this.trafficLogger = trafficLogger;
        this.warmUpDependencies = warmUpDependencies;
        this.cidHost = cidHost;
        this.hostAppInfo = hostAppInfo;
    }
    
    public static Builder builder() {
        return new Builder();
    }

    @Override 
    public boolean equals(Object o) {
        // Requires the exact same class, so a subclass instance never equals a plain
        // WhoCallsConfig. Every field except cidHost must be non-null here, because equals is
        // called on it directly.
        if(o == this) return true;
        if(o == null || getClass() != o.getClass()) return false;
        WhoCallsConfig object = (WhoCallsConfig) o;
        return warmUpDependencies == object.warmUpDependencies
                && context.equals(object.context)
                && appAnalyticsTrackerProvider.equals(object.appAnalyticsTrackerProvider)
                && executorService.equals(object.executorService)
                && whoCallsDelegate.equals(object.whoCallsDelegate)
                && trafficLogger.equals(object.trafficLogger)
                && hostAppInfo.equals(object.hostAppInfo)
                && (cidHost != null ? cidHost.equals(object.cidHost) : object.cidHost == null);
    }

    @Override 
    public int hashCode() {
        // Each step multiplies by 31 and adds the next field's hash, with the warm-up flag as 1 or
        // 0 and a null cidHost as 0. It uses the same fields as equals, so equal configs hash
        // alike.
        int h = context.hashCode();
        h = h * 31 + appAnalyticsTrackerProvider.hashCode();
        h = h * 31 + executorService.hashCode();
        h = h * 31 + whoCallsDelegate.hashCode();
        h = h * 31 + trafficLogger.hashCode();
        h = h * 31 + (warmUpDependencies ? 1 : 0);
        h = h * 31 + hostAppInfo.hashCode();
        h = h * 31 + (cidHost != null ? cidHost.hashCode() : 0);
        return h;
    }

    @Override 
    public String toString() {
        return "WhoCallsConfig{" 
            + "context=" + context + ","
            + "appAnalyticsTrackerProvider=" + appAnalyticsTrackerProvider + ","
            + "executorService=" + executorService + ","
            + "whoCallsDelegate=" + whoCallsDelegate + ","
            + "trafficLogger=" + trafficLogger + ","
            + "warmUpDependencies=" + warmUpDependencies + ","
            + "cidHost=" + cidHost + ","
            + "hostAppInfo=" + hostAppInfo
        + "}";
    }

    /**
     * The flag is a boxed Boolean, so an unset flag is null rather than false. builder() returns
     * an instance with every field null.
     */
    public static final class Builder {
        public Context context;
        public Provider<EventReporter> appAnalyticsTrackerProvider;
        public ExecutorService executorService;
        public WhoCallsDelegate whoCallsDelegate;
        public TrafficLogger trafficLogger;
        public Boolean warmUpDependencies;
        public String cidHost;
        public HostAppInfo hostAppInfo;
        Builder() {
        }
    }
}

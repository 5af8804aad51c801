/*
 * Ua front end that splits each call in two. Most public API methods first record the call in the
 * kt session store b on the caller's thread, then queue a task on executor c that carries this
 * reporter and the arguments. b() returns the Ua that the ks factory gives for config f, and
 * b(config) passes a config to that factory. The public constructor builds everything from an API
 * key and shares one ks between this object and com.yandex.metrica.d.
 */
package com.yandex.metrica.impl.ob;

import android.content.Context;

import com.yandex.metrica.ReporterInternalConfig;
import com.yandex.metrica.Revenue;
import com.yandex.metrica.UserInfo;
import com.yandex.metrica.ecommerce.ECommerceEvent;
import com.yandex.metrica.profile.UserProfile;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Yr implements Ua {

    /**
     * Used only to reach the ks factory's per-context object in b() and b(config).
     */
    private final Context d_3;
    private final eB c;
    private final gt e;
    private final com.yandex.metrica.d g;
    private final kt b;
    /**
     * ks factory, shared with com.yandex.metrica.d when built through the public constructor.
     */
    private final ks a;
    /**
     * Default config built from the API key; b() looks up the reporter with it.
     */
    private final ReporterInternalConfig f;

    Yr(eB executor,
       Context context,
       kt sessionStorage,
       ks sessionStorageFactory,
       gt configConverter,
       com.yandex.metrica.d metricaLib,
       ReporterInternalConfig reporterInternalConfig) {
        this.c = executor;
        this.d_3 = context;
        this.b = sessionStorage;
        this.a = sessionStorageFactory;
        this.e = configConverter;
        this.g = metricaLib;
        this.f = reporterInternalConfig;
    }

    public Yr(eB executor,
              Context context,
              String apiKey) {
        this(executor, context, apiKey,
                new ks());
    }

    private Yr(eB executor,
               Context context,
               String apiKey,
               ks sessionsFactory) {
        // One ks instance goes both to field a and into com.yandex.metrica.d, so both work on the
        // same factory.
        this(executor, context,
                new kt(),
                sessionsFactory,
                new gt(),
                new com.yandex.metrica.d(sessionsFactory),
                ReporterInternalConfig.newBuilder(apiKey).build());
    }

    final void b(ReporterInternalConfig config) {
        // Gets the factory's object for the context and hands it the config.
        a.a(d_3).a(config);
    }

    @Override
    public void a() {
        // Internal calls like this one and the three below only queue a task; nothing is recorded
        // in b first.
        c.execute(new Sr(this));
    }

    @Override
    public void a(Di crashReport) {
        c.execute(new Fr(this, crashReport));
    }

    @Override
    public void a(wi startupState) {
        c.execute(new Qr(this, startupState));
    }

    @Override
    public void a(String referrer, JSONObject installReferrerInfo) {
        c.execute(new Tr(this, referrer, installReferrerInfo));
    }

    @Override
    public void clearAppEnvironment() {
        // b records the call on the caller's thread before the task is queued on c; the same
        // two-step pattern repeats in the methods below.
        b.clearAppEnvironment();
        c.execute(new vr(this));
    }

    @Override
    public void pauseSession() {
        b.pauseSession();
        c.execute(new Jr(this));
    }

    @Override
    public void putAppEnvironmentValue(String key, String value) {
        b.putAppEnvironmentValue(key, value);
        c.execute(new Xr(this, key, value));
    }

    @Override
    public void reportDiagnosticEvent(String name, String value) {
        b.reportDiagnosticEvent(name, value);
        c.execute(new yr(this, name, value));
    }

    @Override
    public void reportDiagnosticEvent(String name, Map<String, Object> value) {
        b.reportDiagnosticEvent(name, value);
        // The map is turned into a list by Fd.b on the caller's thread, so the task holds that
        // list, not the map.
        List attributes = Fd.b(value);
        c.execute(new zr(this, name, attributes));
    }

    @Override
    public void reportDiagnosticStatboxEvent(String eventName, String bucketName) {
        b.reportDiagnosticStatboxEvent(eventName, bucketName);
        c.execute(new Ar(this, eventName, bucketName));
    }

    @Override
    public void reportECommerce(ECommerceEvent eCommerceEvent) {
        b.reportECommerce(eCommerceEvent);
        c.execute(new Nr(this, eCommerceEvent));
    }

    @Override
    public void reportError(String message, String errorId) {
        // Delegates with a null cause.
        this.reportError(message, errorId, null);
    }

    @Override
    public void reportError(String message, String errorId, Throwable cause) {
        b.reportError(message, errorId, cause);
        c.execute(new Gr(this, message, errorId, cause));
    }

    @Override
    public void reportError(String errorId, Throwable cause) {
        b.reportError(errorId, cause);
        // Only the queued task gets the cause after com.yandex.metrica.d.a; b got the raw cause.
        Throwable unhandledCause = com.yandex.metrica.d.a(cause);
        c.execute(new Er(this, errorId, unhandledCause));
    }

    @Override
    public void reportEvent(String eventName) {
        b.reportEvent(eventName);
        c.execute(new Br(this, eventName));
    }

    @Override
    public void reportEvent(String eventName, String jsonValue) {
        b.reportEvent(eventName, jsonValue);
        c.execute(new Cr(this, eventName, jsonValue));
    }

    @Override
    public void reportEvent(String eventName, Map<String, Object> attributes) {
        b.reportEvent(eventName, attributes);
        // Same map-to-list conversion as for diagnostic events above.
        List filledAttributes = Fd.b(attributes);
        c.execute(new Dr(this, eventName, filledAttributes));
    }

    @Override
    public void reportRevenue(Revenue revenue) {
        b.reportRevenue(revenue);
        c.execute(new Mr(this, revenue));
    }

    @Override
    public void reportStatboxEvent(String eventName, String bucketName) {
        b.reportStatboxEvent(eventName, bucketName);
        c.execute(new wr(this, eventName, bucketName));
    }

    @Override
    public void reportStatboxEvent(String eventName, Map<String, Object> attributes) {
        b.reportStatboxEvent(eventName, attributes);
        List attributeList = Fd.b(attributes);
        c.execute(new xr(this, eventName, attributeList));
    }

    @Override
    public void reportUnhandledException(Throwable exception) {
        b.reportUnhandledException(exception);
        c.execute(new Hr(this, exception));
    }

    @Override
    public void reportUserInfoEvent(UserInfo userInfo) {
        b.reportUserInfoEvent(userInfo);
        c.execute(new Vr(this, userInfo));
    }

    @Override
    public void reportUserProfile(UserProfile profile) {
        b.reportUserProfile(profile);
        c.execute(new Lr(this, profile));
    }

    @Override
    public void resumeSession() {
        b.resumeSession();
        c.execute(new Ir(this));
    }

    @Override
    public void sendEventsBuffer() {
        b.sendEventsBuffer();
        c.execute(new Wr(this));
    }

    @Override
    public void setStatisticsSending(boolean statisticsSending) {
        b.setStatisticsSending(statisticsSending);
        c.execute(new Or(this, statisticsSending));
    }

    @Override
    public void setUserInfo(UserInfo userInfo) {
        b.setUserInfo(userInfo);
        c.execute(new Ur(this, userInfo));
    }

    @Override
    public void setUserProfileID(String profileId) {
        b.setUserProfileID(profileId);
        c.execute(new Kr(this, profileId));
    }

    public void a(ReporterInternalConfig config) {
        // The gt converter runs on the caller's thread; Rr receives the converted config, which is
        // not recorded in b.
        final ReporterInternalConfig preprocessed = e.a(config);
        c.execute(new Rr(this, preprocessed));
    }

    public void a(String apiKey) {
        // Builds a config from the key alone, with builder defaults, and queues it in Pr.
        final ReporterInternalConfig config = ReporterInternalConfig.newBuilder(apiKey).build();
        c.execute(new Pr(this, config));
    }

    final Ua b() {
        // Asks the factory for the context, then its b(f) for the reporter matching the default
        // config.
        return a.a(d_3).b(f);
    }
}

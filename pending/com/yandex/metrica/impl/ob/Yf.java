/*
 * Per-key reporting component that keeps three parts: a Zf that holds the startup parameters and
 * yields cg, a Df that tracks startupParams.C, and a ua handler that receives every report given
 * to a(ga). Startup updates go to Zf and Df together under this object's lock. b() asks Df whether
 * the cg's H() value calls for action; if so, it reports Aa.a() and then calls e.a(). destroy()
 * passes the handler to Fd.a.
 */
package com.yandex.metrica.impl.ob;

import android.content.Context;

import com.yandex.metrica.CounterConfiguration;

public class Yf implements dg, kf, lf {

    private final Context a;
    private final Ye b;
    private final ua c;
    private final CounterConfiguration.a_2 f;
    private Zf d;
    private Df e;

    public Yf(Context context,
              Ye key,
              Se.a_2 stateObserver,
              yw startupParams,
              Cw provider,
              CounterConfiguration.a_2 configuration) {
        // Defaults are a fresh eg, the two nested factories, a Df for this key and a gk wrapping
        // Kl.a(context).b(key).
        this(context, key, stateObserver, startupParams, provider, configuration,
                new eg(), new b_2(), new a_2(),
                new Df(context, key),
                new gk(Kl.a(context).b(key)));
    }

    public Yf(Context context,
              Ye key,
              Se.a_2 stateObserver,
              yw startupParams,
              Cw provider,
              CounterConfiguration.a_2 configuration,
              eg exchange,
              b_2 reporterHandlerFactory,
              a_2 reporterImplFactory,
              Df activeState,
              gk timeProvider) {

        this.a = context;
        this.b = key;
        this.e = activeState;
        this.f = configuration;
        this.c = reporterHandlerFactory.a(this, provider, exchange, timeProvider);
        // Same monitor as a(yw), so a concurrent a(yw) cannot interleave between the Df and Zf
        // updates.
        synchronized (this) {
            activeState.a(startupParams.C);
            this.d = reporterImplFactory.a(context, key, startupParams,
                    new cg.a_2(stateObserver));
        }
    }

    @Override
    public Ye a() {
        return b;
    }

    @Override
    synchronized public void a(yw startupParams) {
        d.a(startupParams);
        e.a(startupParams.C);
    }

    @Override
    public void a(ow eventData, yw startupParams) {
    }

    @Override
    public void destroy() {
        Fd.a(c);
    }

    @Override
    public void a(Se.a_2 stateObserver) {
        d.a(stateObserver);
    }

    @Override
    public void a(ga report) {
        this.c.a(report);
    }

    @Override
    public cg c() {
        return this.d.a();
    }

    @Override
    public void b() {
        if (e.a(d.a().H())) {
            a(Aa.a());
            e.a();
        }
    }

    static class a_2 {

        public Zf a(Context context,
                    Ye key,
                    yw startupParams,
                    cg.a_2 componentListener) {
            // The cg.b_2 is keyed by key.b(), which is the prefix part of the Ye.
            return new Zf(new cg.b_2(context, key.b()), startupParams,
                    componentListener);
        }
    }

    static class b_2 {

        public ua<Yf> a(Yf reporter,
                        Cw provider,
                        eg exchange,
                        gk timeProvider) {
            return new ua<Yf>(reporter, provider.a(), exchange, timeProvider);
        }
    }
}

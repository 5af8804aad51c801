/*
 * Switches one chosen Zi source on or off. On the first enable, c() picks the first source in list
 * order (Wi, then Ti by default) whose c() passes the Xi check, switches it off with a(false), and
 * builds a path under h.e(context) named by its b(). Enabling then passes that path to the
 * source's a(String), and disabling calls its a(). Field e records whether the source is on, and f
 * that selection has run, so a failed pick is never retried.
 */
package com.yandex.metrica.impl.ob;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Yi {

    private final List<Zi> c;
    private final Xi d;
    private final Context b;
    private final Ca h;

    private boolean e;
    private String a;
    private boolean f;
    private Zi g;

    public Yi(Context context) {
        this(
                context,
                Arrays.asList(
                        new Wi(context),
                        new Ti()
                ),
                new Ca(),
                new Xi()
        );
    }

    Yi(Context context, List<Zi> sources, Ca pathProvider, Xi validator) {
        this.b = context;
        this.c = sources;
        this.h = pathProvider;
        this.d = validator;
    }

    private synchronized void b() {
        try {
            if (d() && e) {
                g.a();
            }
        } catch (Throwable ignored) {
        }
        // Reset even when g.a() throws, so the next enable calls a(path) again.
        e = false;
    }

    private void b(boolean enabled) {
        try {
            g.a(enabled);
        } catch (Throwable ignored) {
        }
    }

    private synchronized void c() {
        if (!f) {
            g = a();
            if (g != null) {
                b(false);
                a = h.e(b).getAbsolutePath() + "/" + g.b();
            }
        }
        f = true;
    }

    private synchronized boolean d() {
        return g != null;
    }

    private synchronized void e() {
        try {
            c();
            if (d() && !e) {
                g.a(a);
                e = true;
            }
        } catch (Throwable ignored) {
            // A throw from selection or from a(path) leaves the source counted as off.
            e = false;
        }
    }

    synchronized Zi a() {
        for (Zi source : c) {
            try {
                d.a(source.c());
                return source;
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    public synchronized void a(boolean enabled) {
        if (enabled) {
            e();
        } else {
            b();
        }
    }
}

/*
 * Stores a value only when its update reason passes a filter. a() maps the Wl reason through d
 * into an Ul and asks em whether it passes. Only then does it save the serialized value under key
 * b in storage g and send a dk event built from Kl.a(context).g(), stamped with the time from
 * h.b().
 */
package com.yandex.metrica.impl.ob;

import android.content.Context;

public class Yl<T> {

    private final Context a;
    private final String b;
    private final Xl<T> c;
    private final KA<Wl, Ul> d;
    private final fm e;
    private final em f;
    private final Ua g;
    private final DA h;

    public Yl(Context context,
              Xa filterConfig,
              String key,
              Xl<T> serializer,
              KA<Wl, Ul> mapper,
              fm eventSender) {
        // Defaults are an em built from context, key, sender and filterConfig, storage from
        // lv.a(), and time from CA.
        this(
                context,
                key,
                serializer,
                mapper,
                eventSender,
                new em(context, key, eventSender, filterConfig),
                lv.a(),
                new CA()
        );
    }

    public Yl(Context context,
              String key,
              Xl<T> serializer,
              KA<Wl, Ul> mapper,
              fm eventSender,
              em filter,
              Ua storage,
              DA timeProvider) {
        this.a = context;
        this.b = key;
        this.c = serializer;
        this.d = mapper;
        this.e = eventSender;
        this.f = filter;
        this.g = storage;
        this.h = timeProvider;
    }

    synchronized public void a(T value, Wl updateReason) {
        final Ul result = d.apply(updateReason);
        if (f.a(result)) {
            g.a(b, c.a(value));
            e.a(new dk(Kl.a(a).g()), h.b());
        }
    }
}

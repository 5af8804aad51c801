/*
 * Chooses one Uh implementation by platform level: Th on Android 8.0 (API 26, O) and newer, Xh
 * below that. Each wrapper builds its Uh once in its constructor, and a() returns that same
 * instance on every call.
 */
package com.yandex.metrica.impl.ob;

import android.content.Context;
import android.os.Build;

public class Yh {

    private final c a;

    public Yh(Context context) {
        this(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new a_2(context) : new b_2(context));
    }

    /**
     * Lets a provider be supplied directly.
     */
    Yh(c provider) {
        this.a = provider;
    }

    public Uh a() {
        return a.a();
    }

    interface c {

        Uh a();
    }

    static class b_2 implements c {

        private final Xh a;

        public b_2(Context context) {
            a = new Xh(context);
        }

        @Override
        public Uh a() {
            return a;
        }
    }

    static class a_2 implements c {

        private final Th a;

        public a_2(Context context) {
            a = new Th(context);
        }

        @Override
        public Uh a() {
            return a;
        }
    }
}

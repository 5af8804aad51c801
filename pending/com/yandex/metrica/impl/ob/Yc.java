/*
 * Serializes field a with MessageNano, Base64-encodes it, and sets that text on each report passed
 * to a() through report.e.
 */
package com.yandex.metrica.impl.ob;

import android.util.Base64;

import com.google.protobuf.nano.ym.MessageNano;

class Yc implements ed.c {

    final bd b;
    final cr a;

    Yc(bd storage, cr requestFactory) {
        this.b = storage;
        this.a = requestFactory;
    }

    @Override
    public ga a(ga report) {
        // Flag 0 is Base64.DEFAULT, which wraps long output with line breaks.
        String base64 = new String(Base64.encode(MessageNano.toByteArray(a), 0));
        return report.e(base64);
    }
}

/*
 * Fu whose a() only calls pauseSession() on the given Ua reporter.
 */
package com.yandex.metrica.impl.ob;

class Yu implements Fu {

    final kv a;

    Yu(kv environment) {
        this.a = environment;
    }

    @Override
    public void a(Ua reporter) {
        reporter.pauseSession();
    }
}

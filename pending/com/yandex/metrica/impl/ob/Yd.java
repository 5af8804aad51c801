/*
 * When run, submits a new Xd(this) to the executor a.f.a() returns.
 */
package com.yandex.metrica.impl.ob;

class Yd implements Runnable {

    final Zd a;

    Yd(Zd dispatcher) {
        this.a = dispatcher;
    }

    @Override
    public void run() {
        a.f.a().execute(new Xd(this));
    }
}

/*
 * Runnable that calls sendEventsBuffer() on whatever a.h() returns when run.
 */
package com.yandex.metrica.impl.ob;

class Ys implements Runnable {

    final ft a;

    Ys(ft session) {
        this.a = session;
    }

    @Override
    public void run() {
        this.a.h().sendEventsBuffer();
    }
}

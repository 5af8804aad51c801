/*
 * Ct implementation whose b() does nothing at all.
 */
package com.yandex.metrica.impl.ob;

class Yt implements Ct {

    @Override
    public void b() {
    }
}

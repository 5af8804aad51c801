/*
 * Converts between gw and lr.j by copying fields a and b; the Object overloads cast, with a()
 * taking gw and b() taking lr.j.
 */
package com.yandex.metrica.impl.ob;

public class Yk implements Pk {

    public gw a(lr.j key) {
        return new gw(key.a, key.b);
    }

    public lr.j a(gw domain) {
        lr.j object = new lr.j();
        object.a = domain.a;
        object.b = domain.b;
        return object;
    }

    @Override
    public Object a(Object domain) {
        return this.a((gw) domain);
    }

    @Override
    public Object b(Object proto) {
        return this.a((lr.j) proto);
    }
}

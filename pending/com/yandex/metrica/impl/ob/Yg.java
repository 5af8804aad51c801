/*
 * Holds an hh for subclasses, which act on an Aa.a_2 reason across a handler list.
 */
package com.yandex.metrica.impl.ob;

import java.util.List;

public abstract class Yg<BaseHandler> {

    private final hh a;

    public Yg(hh dispatcher) {
        this.a = dispatcher;
    }

    public hh a() {
        return a;
    }

    public abstract void a(Aa.a_2 errorReason, List<BaseHandler> handlers);
}

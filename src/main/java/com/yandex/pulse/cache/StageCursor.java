/*
 * Holds pending and count state for the owner; count starts as the owner's connectionType, and
 * hasCount is set when it is nonzero.
 */
package com.yandex.pulse.cache;

class StageCursor {
    final ConnectivityReceiver owner;
    boolean pending;
    int count;
    boolean hasCount;

    StageCursor(ConnectivityReceiver owner) {
        this.owner = owner;
        count = owner.connectionType;
        if(count != 0)
            hasCount = true;
    }
}

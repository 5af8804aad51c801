package com.yandex.pulse.cache;

/** Keeps the type of the device's connection; 0 while none is known. */
class ConnectivityReceiver {
    int connectionType;
}

/*
 * Stops the service's controller when run, if one is set. Any Throwable raised during the check or
 * the stop is caught and discarded, so nothing propagates out of run.
 */
package com.yandex.metrica.impl.core;

class ServiceStopRunnable implements Runnable {
    final ServiceCore service;

    ServiceStopRunnable(final ServiceCore serviceCore) {
        super();
        this.service = serviceCore;
    }

    @Override
    public void run() {
        try {
            if (this.service.controller != null) {
                this.service.controller.stop();
            }
        }
        catch (final Throwable t) {
        }
    }
}

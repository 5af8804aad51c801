/*
 * Runs one deferred identifier request. When executed, it hands the callback and the requested
 * identifier list to the owner core's identifiers provider. If that provider is null, the task
 * does nothing, and the callback is not invoked from here.
 */
package com.yandex.metrica.impl.core;

import com.yandex.metrica.IIdentifierCallback;

import java.util.List;

class IdentifierCallbackTask extends SafeRunnable
{
    final IdentifierRequestDispatcher owner;
    final IIdentifierCallback callback;
    final List identifiers;
    
    IdentifierCallbackTask(final IdentifierRequestDispatcher owner, final IIdentifierCallback callback, final List identifiers) {
        super();
        this.owner = owner;
        this.callback = callback;
        this.identifiers = identifiers;
    }
    
    @Override
    public void runSafely() {
        if (this.owner.core.getIdentifiersProvider() != null) {
            this.owner.core.getIdentifiersProvider().requestIdentifiers(this.callback, this.identifiers);
        }
    }
}

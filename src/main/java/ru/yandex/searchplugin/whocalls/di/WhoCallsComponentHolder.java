/*
 * Gives static access to the WhoCallsComponent, asking the global service registry for it again on
 * every call with no cached copy.
 */
package ru.yandex.searchplugin.whocalls.di;

import ru.yandex.searchplugin.services.ServiceRegistry;

public final class WhoCallsComponentHolder {

    /**
     * Throws ClassCastException unless ServiceRegistry.sServices implements ComponentProvider.
     */
    public static WhoCallsComponent getComponent() {
        return ((ComponentProvider) ServiceRegistry.sServices).provideComponent();
    }
}

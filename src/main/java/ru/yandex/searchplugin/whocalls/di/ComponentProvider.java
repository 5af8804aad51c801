/*
 * Supplies the WhoCallsComponent that WhoCallsComponentHolder fetches from the service registry.
 */
package ru.yandex.searchplugin.whocalls.di;

public interface ComponentProvider {
    WhoCallsComponent provideComponent();
}

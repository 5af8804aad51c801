package ru.yandex.whocalls.cid;

import javax.inject.Inject;

import ru.yandex.searchplugin.whocalls.WhoCallsHostProvider;

/**
 * Provides WhoCalls.cid host.
 */
public final class CidUrlProvider implements WhoCallsHostProvider {
    @Inject
    public CidUrlProvider() {
    }

    @Override
    public final String getHost() {
        // The host ends with a slash, so appended paths should not start with one. The system
        // property whocalls.host points the app at another server, such as a local one.
        return System.getProperty("whocalls.host", "https://cid.example/");
    }
}

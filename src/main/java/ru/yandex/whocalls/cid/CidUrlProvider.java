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
        // The host ends with a slash, so appended paths should not start with one.
        return "https://cid.example/";
    }
}

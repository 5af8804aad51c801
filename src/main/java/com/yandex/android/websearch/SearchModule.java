/*
 * Module that adapts an event callback into a Contract. Each Contract event is forwarded unchanged
 * to the callback's onEvent.
 */
package com.yandex.android.websearch;

import com.yandex.android.event.EventCallback;
import com.yandex.android.webview.Contract;

import javax.inject.Provider;

public class SearchModule {
    private final Provider<UserAgentSource> sourceProvider;

    public SearchModule(Provider<UserAgentSource> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    static Contract provideContract(EventCallback sharedInstance) {
        return sharedInstance::onEvent;
    }
}

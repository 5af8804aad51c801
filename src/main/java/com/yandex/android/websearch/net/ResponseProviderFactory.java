/*
 * Supplies the UserAgentProvider built by NetModule.createResponseProvider. get() wraps the
 * UserAgentManager provider in DoubleCheck.lazy, so the manager is fetched only when the returned
 * provider is first asked for a user agent, and is reused after that. provideResponseProvider
 * takes a Lazy from its caller instead.
 */
package com.yandex.android.websearch.net;

import com.yandex.android.websearch.UserAgentManager;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

public final class ResponseProviderFactory implements Factory {
    private Provider<UserAgentManager> userAgentManager;

    public ResponseProviderFactory(Provider<UserAgentManager> userAgentManager) {
        this.userAgentManager = userAgentManager;
    }

    @Override
    public final Object get() {
        // Each get() makes a new Lazy, so each returned provider keeps its own single manager
        // lookup.
        Lazy<UserAgentManager> manager = DoubleCheck.lazy(userAgentManager);
        UserAgentProvider result = NetModule.createResponseProvider(manager);
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static UserAgentProvider provideResponseProvider(Lazy<UserAgentManager> manager) {
        UserAgentProvider result = NetModule.createResponseProvider(manager);
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }
}

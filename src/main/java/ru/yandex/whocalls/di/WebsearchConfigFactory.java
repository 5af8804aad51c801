/*
 * Supplies a CaptchaHandler from WebSearchModule.provideCaptchaHandler, throwing
 * NullPointerException with a message if the module returns null.
 */
package ru.yandex.whocalls.di;

import com.yandex.android.websearch.CaptchaHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WebsearchConfigFactory implements Factory {
    public static CaptchaHandler provideWebsearchConfig() {
        return Preconditions.checkNotNull(WebSearchModule.provideCaptchaHandler(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Calls the module again on every get; nothing is cached.
     */
    @Override // javax.inject.Provider
    public final Object get() {
        return provideWebsearchConfig();
    }
}

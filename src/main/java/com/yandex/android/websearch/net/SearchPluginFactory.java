/*
 * Supplies the Component that NetModule.createSearchPlugin builds as a new ComponentImpl over the
 * given Context. get() resolves the Context provider on each call, so each call yields a new
 * Component. provideSearchPlugin takes the Context directly, and both throw NullPointerException
 * on a null result.
 */
package com.yandex.android.websearch.net;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;
import ru.yandex.searchplugin.context.Component;

public final class SearchPluginFactory implements Factory {
    private Provider<Context> context;

    public SearchPluginFactory(Provider<Context> context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        Context appContext = (Context) context.get();
        Component result = NetModule.createSearchPlugin(appContext);
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static Component provideSearchPlugin(Context context) {
        Component result = NetModule.createSearchPlugin(context);
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }
}

/*
 * Declares the root component: a builder taking a Context, an iso string and a WhoCallsConfig,
 * accessors for the OverlayPermissionHelper and the named call-state SharedPreferences, and a
 * factory for nested SearchSubcomponents.
 */
package ru.yandex.aon.library.search.di;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Named;
import javax.inject.Singleton;

import ru.yandex.aon.library.search.OverlayPermissionHelper;
import ru.yandex.aon.library.search.WhoCallsConfig;

@Singleton
public interface SearchComponent {

    OverlayPermissionHelper getSearch();

    @Named("aon_call_state_preferences")
    SharedPreferences getCallStatePreferences();

    SearchSubcomponent.Factory newSubcomponentBuilder();

    interface Builder {

        Builder context(Context context);

        Builder iso(String iso);

        Builder dependencies(WhoCallsConfig dependencies);

        SearchComponent build();
    }

}

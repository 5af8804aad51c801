/*
 * Fetches the search component by casting the global service registry to WebSearchComponent; a
 * registry of another type throws ClassCastException.
 */
package com.yandex.android.searchaccess;

import com.yandex.android.websearch.SearchComponent;

import ru.yandex.searchplugin.services.ServiceRegistry;

public final class WebSearchAccess {
    public static SearchComponent getWebSearch() {
        return ((WebSearchComponent) ServiceRegistry.sServices).getWebSearch();
    }
}

/*
 * Casts the global service locator to WebSearchComponent to reach web search; throws
 * ClassCastException for another locator type and NullPointerException if unset.
 */
package ru.yandex.searchplugin.offline.websearch;

import com.yandex.android.searchaccess.WebSearchComponent;
import com.yandex.android.websearch.SearchComponent;

import ru.yandex.searchplugin.services.ServiceRegistry;

public final class WebSearchAccess {
    public static SearchComponent getSettings() {
        return ((WebSearchComponent) ServiceRegistry.sServices).getWebSearch();
    }
}

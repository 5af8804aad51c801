/*
 * A service locator that also gives access to a SearchComponent and a SearchSubComponent.
 */
package com.yandex.android.searchaccess;

import com.yandex.android.websearch.SearchComponent;
import com.yandex.android.websearch.SearchSubComponent;

import ru.yandex.searchplugin.services.ServiceLocator;

public interface WebSearchComponent extends ServiceLocator {
    SearchComponent getWebSearch();

    SearchSubComponent getWebSearchTools();
}

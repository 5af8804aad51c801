/*
 * Exposes a SearchStorage, plus a factory that builds the component providing it.
 */
package ru.yandex.aon.library.search.di;

import ru.yandex.aon.library.search.SearchStorage;

public interface FeatureComponent {

    SearchStorage getFeature();

    interface Factory {

        FeatureComponent build();

    }

}

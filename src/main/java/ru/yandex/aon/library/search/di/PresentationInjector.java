package ru.yandex.aon.library.search.di;

import ru.yandex.aon.library.search.presentation.details.calldetails.CallDetailsFragment;
import ru.yandex.aon.library.search.presentation.calls.CallsFragment;

/**
 * Presentation subcomponent
 */
public interface PresentationInjector {

    /**
     * Inject calls fragment
     *
     * @param target - target fragment
     */
    void inject(CallsFragment target);

    /**
     * Inject call details fragment. Each call builds a new presenter and sets the search config.
     */
    void inject(CallDetailsFragment target);

    /**
     * Builder of presentation component
     */
    interface Factory {

        /**
         * Each build returns a separate injector, so its scoped loaders are not shared between
         * builds.
         */
        PresentationInjector build();

    }

}

/*
 * Declares a component that injects an OverlayService, together with the factory that builds it.
 */
package ru.yandex.aon.library.search.di;

import ru.yandex.aon.library.search.presentation.overlay.OverlayService;

/**
 * Service subcomponent
 */
public interface ServiceComponent {

    void inject(OverlayService target);

    interface Factory {

        ServiceComponent build();


    }

}

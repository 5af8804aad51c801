/*
 * LocationProvider with DEFAULT, one shared DefaultLocationProvider instance.
 */
package com.yandex.android.websearch.net;

public interface LocationProvider {

    LocationProvider DEFAULT = new DefaultLocationProvider();

    final class DefaultLocationProvider implements LocationProvider {
    }
}

/*
 * Supplies the server host that initialization stores and passes to the library.
 */
package ru.yandex.searchplugin.whocalls;

import androidx.annotation.NonNull;

public interface WhoCallsHostProvider {
    @NonNull
    String getHost();
}

/*
 * Carries one parsed offline delta model back to the caller as a network response.
 */
package ru.yandex.searchplugin.whocalls.offline.delta;

import com.yandex.android.websearch.net.Response;

import ru.yandex.aon.library.search.data.offline.OfflineDeltaModel;

public final class DatabaseResponse implements Response {

    public final OfflineDeltaModel database;

    DatabaseResponse(final OfflineDeltaModel database) {
        this.database = database;
    }

}

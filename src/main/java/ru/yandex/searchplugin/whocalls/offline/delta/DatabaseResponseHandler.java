/*
 * Turns an offline delta response body into a DatabaseResponse. A status other than 200 throws
 * HttpStatusException, and a 200 body is read as JSON through the model's own adapter on a plain
 * Moshi instance.
 */
package ru.yandex.searchplugin.whocalls.offline.delta;

import com.squareup.moshi.Moshi;
import com.yandex.android.websearch.net.HeaderMap;
import com.yandex.android.websearch.net.HttpStatusException;
import com.yandex.android.websearch.net.ResponseParser;

import java.io.IOException;

import okio.BufferedSource;

import ru.yandex.aon.library.search.data.offline.OfflineDeltaModel;

public final class DatabaseResponseHandler implements ResponseParser {

    private final Moshi moshi;

    DatabaseResponseHandler() {
        moshi = new Moshi.Builder().build();
    }

    @Override
    public DatabaseResponse parse(final BufferedSource data, final int statusCode, final HeaderMap headerMap) throws IOException {
        if (statusCode != 200) {
            throw new HttpStatusException(statusCode);
        }
        // Moshi's fromJson returns null for a JSON null body, and the response then carries a null
        // database.
        return new DatabaseResponse(OfflineDeltaModel.jsonAdapter(moshi).fromJson(data));
    }

}

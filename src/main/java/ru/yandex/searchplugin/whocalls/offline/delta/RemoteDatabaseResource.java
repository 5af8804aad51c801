/*
 * Describes the network request for the offline delta database and acts as its own spec. Every
 * instance shares one set of options that sends cookies with a "whocalls" extra header value, adds
 * no headers of its own, and parses each response with a new DatabaseResponseHandler.
 */
package ru.yandex.searchplugin.whocalls.offline.delta;

import android.net.Uri;

import com.yandex.android.websearch.net.HeaderMap;
import com.yandex.android.websearch.net.NetRequest;
import com.yandex.android.websearch.net.ResponseParser;

public final class RemoteDatabaseResource implements NetRequest<DatabaseResponse>, NetRequest.Spec<DatabaseResponse> {

    private final static Options OPTIONS;

    private final Uri uri;

    static {
        final Builder builder = new Builder();
        builder.sendCookies = true;
        builder.extraHeaderValue = "whocalls";
        OPTIONS = builder.build();
    }

    public RemoteDatabaseResource(final Uri uri) {
        this.uri = uri;
    }

    @Override
    public Spec<DatabaseResponse> getSpec() {
        return this;
    }

    @Override
    public Options getOptions() {
        return OPTIONS;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public HeaderMap getHeaders() {
        return null;
    }

    @Override
    public ResponseParser<DatabaseResponse> getResponseParser() {
        return new DatabaseResponseHandler();
    }

}

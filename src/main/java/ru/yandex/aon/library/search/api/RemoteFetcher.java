/*
 * Declares remote loading of a Dialog, either by dialog id and query or by default, with the
 * result or the failure passed to FetchCallback.
 */
package ru.yandex.aon.library.search.api;

import ru.yandex.aon.library.search.dialog.Dialog;

/**
 * Contract to fetch info remotely.
 */
public interface RemoteFetcher {
	void fetch(String dialogId, String query, FetchCallback callback);

	void fetchDefault(FetchCallback callback);

	interface FetchCallback {
		void onSuccess(Dialog dialog);

		void onError(Throwable t);
	}
}

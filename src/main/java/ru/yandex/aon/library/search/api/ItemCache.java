package ru.yandex.aon.library.search.api;

import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.search.feedback.CacheItem;

/**
 * Cache of info items with methods to read, write and refresh data
 */
public interface ItemCache {
	CacheItem getItem(PhoneNumber query);

	void putItem(CacheItem item);
	void putItemThen(CacheItem item, DoneCallback callback);

	void loadAll(LoadCallback callback);
	void refreshAll(LoadCallback callback);
	void clearAll(DoneCallback callback);

	interface LoadCallback {
		void onLoaded();
		void onError(Throwable t);
	}

	/**
	 * Has no error method, so putItemThen and clearAll report only completion, never failure.
	 */
	interface DoneCallback {
		void onDone();
	}
}

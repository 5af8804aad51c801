package ru.yandex.aon.library.search.api;

/**
 * Refreshable.
 */
public interface Refreshable {
	void refresh();

	/**
	 * Reports whether a refresh is in progress; refresh itself returns nothing to wait on.
	 */
	boolean isRefreshing();
}

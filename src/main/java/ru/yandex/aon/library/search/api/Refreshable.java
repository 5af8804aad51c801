package ru.yandex.aon.library.search.api;

/**
 * The flag that the overlay view has been shown once.
 */
public interface Refreshable {
	void markOverlayShown();

	/**
	 * Reports whether markOverlayShown has run.
	 */
	boolean isOverlayShown();
}

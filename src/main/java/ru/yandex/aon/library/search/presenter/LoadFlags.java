package ru.yandex.aon.library.search.presenter;

/**
 * The settings that one run of {@link SearchResultsLoader} reads once, at its start.
 */
final class LoadFlags {
    final boolean reload;
    final boolean showHelp;
    final boolean filterKnown;

    LoadFlags(boolean reload, boolean showHelp, boolean filterKnown) {
        this.reload = reload;
        this.showHelp = showHelp;
        this.filterKnown = filterKnown;
    }
}

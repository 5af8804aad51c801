/*
 * Builds IncomingCallPresenter instances for a Dagger graph from eight providers given once in the
 * constructor. Each get() call resolves the ExecutorService at once and wraps the other seven
 * providers in DoubleCheck.lazy, so the presenter fetches those dependencies only when it first
 * asks for them. newInstance is the static path for callers that already hold the executor and the
 * Lazy wrappers, and get() goes through it as well.
 */
package ru.yandex.aon.library.search.presentation.overlay;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

import ru.yandex.aon.library.search.presenter.ContactInfoFetcher;
import ru.yandex.aon.library.search.presenter.ContactLookup;
import ru.yandex.aon.library.search.presenter.LogUploader;
import ru.yandex.aon.library.search.presenter.NumberInfoFetcher;
import ru.yandex.aon.library.search.presenter.SearchResultFetcher;
import ru.yandex.aon.library.search.presenter.SpamChecker;
import ru.yandex.aon.library.search.presentation.common.ErrorMessageProvider;

public final class OverlayFactory implements dagger.internal.Factory {
    /**
     * Supplies the ErrorMessageProvider that is passed as the presenter argument of newInstance.
     */
    private Provider<ErrorMessageProvider> presenterProvider;
    private Provider<SearchResultFetcher> searchResultFetcherProvider;
    private Provider<SpamChecker> spamCheckerProvider;
    private Provider<NumberInfoFetcher> numberInfoFetcherProvider;
    private Provider<ContactInfoFetcher> contactInfoFetcherProvider;
    private Provider<ContactLookup> contactLookupProvider;
    private Provider<LogUploader> logUploaderProvider;
    private Provider<ExecutorService> executorServiceProvider;

    /**
     * Only stores the providers; nothing is resolved until get() runs.
     */
    public OverlayFactory(Provider<ErrorMessageProvider> presenterProvider,
            Provider<SearchResultFetcher> searchResultFetcherProvider,
            Provider<SpamChecker> spamCheckerProvider,
            Provider<NumberInfoFetcher> numberInfoFetcherProvider,
            Provider<ContactInfoFetcher> contactInfoFetcherProvider,
            Provider<ContactLookup> contactLookupProvider,
            Provider<LogUploader> logUploaderProvider,
            Provider<ExecutorService> executorServiceProvider) {
        this.presenterProvider = presenterProvider;
        this.searchResultFetcherProvider = searchResultFetcherProvider;
        this.spamCheckerProvider = spamCheckerProvider;
        this.numberInfoFetcherProvider = numberInfoFetcherProvider;
        this.contactInfoFetcherProvider = contactInfoFetcherProvider;
        this.contactLookupProvider = contactLookupProvider;
        this.logUploaderProvider = logUploaderProvider;
        this.executorServiceProvider = executorServiceProvider;
    }

    /**
     * Passes its arguments straight to the presenter constructor. The executor comes first here,
     * which differs from its last place among this factory's constructor parameters.
     */
    public static IncomingCallPresenter newInstance(ExecutorService executorService, dagger.Lazy<ErrorMessageProvider> presenter, dagger.Lazy<SearchResultFetcher> searchResultFetcher, dagger.Lazy<SpamChecker> spamChecker, dagger.Lazy<NumberInfoFetcher> numberInfoFetcher, dagger.Lazy<ContactInfoFetcher> contactInfoFetcher, dagger.Lazy<ContactLookup> contactLookup, dagger.Lazy<LogUploader> logUploader) {
        return new IncomingCallPresenter(executorService, presenter, searchResultFetcher, spamChecker, numberInfoFetcher, contactInfoFetcher, contactLookup, logUploader);
    }

    @Override
    public final Object get() {
        // Each call builds a new presenter with its own Lazy wrappers, so a dependency is fetched
        // at most once per presenter, on its first Lazy.get(). Wrappers are not shared between
        // presenters.
        return newInstance(this.executorServiceProvider.get(), dagger.internal.DoubleCheck.lazy(this.presenterProvider), dagger.internal.DoubleCheck.lazy(this.searchResultFetcherProvider), dagger.internal.DoubleCheck.lazy(this.spamCheckerProvider), dagger.internal.DoubleCheck.lazy(this.numberInfoFetcherProvider), dagger.internal.DoubleCheck.lazy(this.contactInfoFetcherProvider), dagger.internal.DoubleCheck.lazy(this.contactLookupProvider), dagger.internal.DoubleCheck.lazy(this.logUploaderProvider));
    }
}

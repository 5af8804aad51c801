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

/**
 * Builds an IncomingCallPresenter from the injected providers. Every call to get() returns a new
 * presenter.
 */
public final class OverlayFactory implements a.a.b_2 {
    private Provider<ErrorMessageProvider> presenterProvider;
    private Provider<SearchResultFetcher> searchResultFetcherProvider;
    private Provider<SpamChecker> spamCheckerProvider;
    private Provider<NumberInfoFetcher> numberInfoFetcherProvider;
    private Provider<ContactInfoFetcher> contactInfoFetcherProvider;
    private Provider<ContactLookup> contactLookupProvider;
    private Provider<LogUploader> logUploaderProvider;
    private Provider<ExecutorService> executorServiceProvider;

    /**
     * Arguments go to the IncomingCallPresenter constructor unchanged and in the same order.
     */
    public static IncomingCallPresenter newInstance(ExecutorService executorService, a.a_2<ErrorMessageProvider> presenter, a.a_2<SearchResultFetcher> searchResultFetcher, a.a_2<SpamChecker> spamChecker, a.a_2<NumberInfoFetcher> numberInfoFetcher, a.a_2<ContactInfoFetcher> contactInfoFetcher, a.a_2<ContactLookup> contactLookup, a.a_2<LogUploader> logUploader) {
        return new IncomingCallPresenter(executorService, presenter, searchResultFetcher, spamChecker, numberInfoFetcher, contactInfoFetcher, contactLookup, logUploader);
    }

    @Override
    public final Object get() {
        // The executor is resolved now, at get(). Each other provider is passed through a.a.a_2.b
        // instead of being resolved here.
        return newInstance(this.executorServiceProvider.get(), a.a.a_2.b(this.presenterProvider), a.a.a_2.b(this.searchResultFetcherProvider), a.a.a_2.b(this.spamCheckerProvider), a.a.a_2.b(this.numberInfoFetcherProvider), a.a.a_2.b(this.contactInfoFetcherProvider), a.a.a_2.b(this.contactLookupProvider), a.a.a_2.b(this.logUploaderProvider));
    }
}

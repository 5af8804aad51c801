package ru.yandex.aon.library.search;

import ru.yandex.aon.library.search.presentation.transition.BaseView;

/**
 * The loading, error, empty and content states of a test's view, ignored; a test overrides those it
 * checks.
 */
public abstract class QuietView implements BaseView {
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError(String errorMessage) {
    }

    @Override
    public void hideError() {
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void hideEmpty() {
    }

    @Override
    public void showContent() {
    }

    @Override
    public void hideContent() {
    }
}

package ru.yandex.aon.library.search.presentation.transition;

/**
 * A view that shows one of its content, loading, error and empty states.
 */
public interface BaseView {
    void showLoading();

    void hideLoading();

    void showError(String errorMessage);

    void hideError();

    void showEmpty();

    void hideEmpty();

    void showContent();

    void hideContent();
}

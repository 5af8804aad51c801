package ru.yandex.aon.library.common.presentation.mvp;

import java.lang.ref.WeakReference;

/**
 * Base of the presenters. The view is held weakly, so a view that is gone counts as detached, and
 * results that arrive after detachView find no view.
 */
public abstract class BasePresenter<V> {
    private WeakReference<V> viewRef;

    public void attachView(V view) {
        viewRef = view == null ? null : new WeakReference<>(view);
    }

    /**
     * Detaches the given view; another view that was attached since stays attached.
     */
    public void detachView(V view) {
        if (getView() == view) {
            viewRef = null;
        }
    }

    public boolean isViewAttached() {
        return getView() != null;
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }
}

/*
 * Base fragment that binds a standard set of state views (content, loading, error, error text,
 * retry, empty) from the layout by id and implements BaseView by toggling their visibility.
 * Subclasses must call super.onViewCreated before any show or hide method is used, and their
 * layouts must use these ids; the retry button forwards debounced taps to the subclass's onClick.
 */
package ru.yandex.aon.library.search.presentation.transition;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ru.yandex.aon.library.common.utils.DebouncedClick;
import ru.yandex.aon.library.search.R;

public abstract class StatefulFragment<C extends View> extends Fragment implements View.OnClickListener,
        BaseView {

    /**
     * Typed as C so that subclasses get their content view without a cast.
     */
    protected C contentView;

    protected View loadingView;

    protected View errorView;

    protected TextView errorText;

    protected Button retryButton;

    protected View emptyView;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view.findViewById(R.id.content_view);
        loadingView = view.findViewById(R.id.loading_view);
        errorView = view.findViewById(R.id.error_view);
        errorText = view.findViewById(R.id.error_text);
        retryButton = view.findViewById(R.id.retry_button);
        emptyView = view.findViewById(R.id.empty_view);
        // The layout must contain retry_button, because the listener is set without a null check.
        retryButton.setOnClickListener(DebouncedClick.debounce(this));
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public final void showError(String errorMessage) {
        // Skipped entirely when the layout has no error text view.
        if (errorText != null) {
            errorText.setText(errorMessage);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hideEmpty() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public final void hideError() {
        errorView.setVisibility(View.GONE);
    }

    @Override
    public final void showContent() {
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hideContent() {
        contentView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        // References are dropped so that the destroyed view hierarchy is not held after
        // onDestroyView; subclasses that override must call through.
        contentView = null;
        loadingView = null;
        errorView = null;
        errorText = null;
        retryButton = null;
        emptyView = null;
        super.onDestroyView();
    }
}

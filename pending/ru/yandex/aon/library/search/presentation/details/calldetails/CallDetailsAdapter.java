package ru.yandex.aon.library.search.presentation.details.calldetails;

import androidx.annotation.NonNull;

import java.util.List;

import ru.yandex.aon.library.search.calls.detail.CallDetailsItem;

/**
 * Adapter over the whole list of call detail items; the given delegates render the rows.
 */
final class CallDetailsAdapter
        extends com.a.a.e<List<CallDetailsItem>> {

    CallDetailsAdapter(@NonNull com.a.a.c<List<CallDetailsItem>> delegatesManager) {
        super(delegatesManager);
    }

    @Override
    public final int d() {
        // A null list counts as zero rows instead of throwing.
        return d == null ? 0 : d.size();
    }
}

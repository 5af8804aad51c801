/*
 * RecyclerView adapter for call-detail items that hands each item type to the delegates registered
 * in the supplied manager, which picks the right view type.
 */
package ru.yandex.aon.library.search.presentation.details.calldetails;

import androidx.annotation.NonNull;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager;
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter;

import java.util.List;

import ru.yandex.aon.library.search.calls.detail.CallDetailsItem;

final class CallDetailsAdapter
        extends ListDelegationAdapter<List<CallDetailsItem>> {

    CallDetailsAdapter(@NonNull AdapterDelegatesManager<List<CallDetailsItem>> delegatesManager) {
        super(delegatesManager);
    }

    /**
     * Reports zero rows while no list has been set, so the adapter can be attached before any
     * items arrive.
     */
    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }
}

/*
 * Shows date header rows. It claims the positions whose list element is a DateItem, inflates the
 * header layout, and on bind puts the item's relativeTime into the header's one TextView. The
 * delegate keeps no state of its own.
 */
package ru.yandex.aon.library.search.presentation.calls.list.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;

import java.util.List;

import ru.yandex.aon.library.search.R;
import ru.yandex.aon.library.search.calls.item.DateItem;

public final class DateAdapter extends AdapterDelegate {

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new DateViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.aon_calls_item_date, parent, false));
    }

    @Override
    public final boolean isForViewType(Object item, int position) {
        // As in the other delegates, item is the full list and the element at position is checked.
        return ((List<?>) item).get(position) instanceof DateItem;
    }

    @Override
    public final void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        DateItem dateItem = (DateItem) ((List<?>) item).get(position);
        DateViewHolder dateViewHolder = (DateViewHolder) holder;
        // The text is overwritten on every bind, so a recycled header never keeps an old date.
        dateViewHolder.dateView.setText(dateItem.relativeTime);
    }

    /**
     * Caches the single date view found when the header is created.
     */
    public static final class DateViewHolder extends RecyclerView.ViewHolder {
        final TextView dateView;

        DateViewHolder(View view) {
            super(view);
            dateView = view.findViewById(R.id.date);
        }
    }

}

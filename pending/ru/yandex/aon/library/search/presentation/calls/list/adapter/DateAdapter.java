package ru.yandex.aon.library.search.presentation.calls.list.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.a.a.b_2;

import java.util.List;

import ru.yandex.aon.library.search.R;
import ru.yandex.aon.library.search.calls.item.DateItem;

/**
 * Binds DateItem header rows of the same mixed list, showing the item's relativeTime text as
 * given.
 */
public final class DateAdapter extends b_2 {

    @Override
    public final RecyclerView.ViewHolder a(ViewGroup parent) {
        return new DateViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.aon_calls_item_date, parent, false));
    }

    @Override
    public final boolean a(Object item, int position) {
        // Only DateItem positions match; the bind method casts relying on this test.
        return ((List<?>) item).get(position) instanceof DateItem;
    }

    @Override
    public final void a(Object item, int position, RecyclerView.ViewHolder holder) {
        DateItem dateItem = (DateItem) ((List<?>) item).get(position);
        DateViewHolder dateViewHolder = (DateViewHolder) holder;
        dateViewHolder.dateView.setText(dateItem.relativeTime);
    }

    public static final class DateViewHolder extends RecyclerView.ViewHolder {
        final TextView dateView;

        DateViewHolder(View view) {
            super(view);
            dateView = view.findViewById(R.id.date);
        }
    }

}

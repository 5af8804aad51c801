/*
 * Shows a help row for positions holding a HelpItem. The title comes from the constructor, not
 * from the item, so every help row shows the same text. A tap on the row's help button goes
 * through DebouncedClick to HelpClickListener.onHelpClick, which takes no arguments.
 */
package ru.yandex.aon.library.search.presentation.calls.list.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;

import java.util.List;

import ru.yandex.aon.library.common.utils.DebouncedClick;
import ru.yandex.aon.library.search.R;
import ru.yandex.aon.library.search.calls.item.HelpItem;

public final class HelpAdapter extends AdapterDelegate {

    /**
     * Fixed text shared by all help rows that this delegate binds.
     */
    private final String title;
    private final HelpClickListener listener;

    public HelpAdapter(String title, HelpClickListener listener) {
        this.title = title;
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new HelpViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.aon_calls_item_help, parent, false));
    }

    @Override
    public final boolean isForViewType(Object item, int position) {
        return ((List<?>) item).get(position) instanceof HelpItem;
    }

    @Override
    public final void onBindViewHolder(Object _item, int position, RecyclerView.ViewHolder holder, List payloads) {
        // The item itself is never read; only its type matters, and isForViewType has already
        // checked that.
        HelpViewHolder helpViewHolder = (HelpViewHolder) holder;
        helpViewHolder.titleView.setText(title);
        // The click handler is set on the help button only, not on the whole row, and is reset on
        // each bind of a recycled holder.
        helpViewHolder.helpButton.setOnClickListener(DebouncedClick.debounce(this::onHelpButtonClicked));
    }

    private void onHelpButtonClicked(View _view) {
        listener.onHelpClick();
    }


    /**
     * Looks up the title view and the button once, when the holder is created.
     */
    static final class HelpViewHolder extends RecyclerView.ViewHolder {

        final TextView titleView;
        final View helpButton;

        HelpViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.help_title);
            helpButton = view.findViewById(R.id.help_button);
        }
    }


    public interface HelpClickListener {
        void onHelpClick();
    }
}

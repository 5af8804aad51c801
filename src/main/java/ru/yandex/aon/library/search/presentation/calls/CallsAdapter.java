/*
 * A RecyclerView adapter for the call list: the delegates manager creates and binds each row, and
 * the diff callback lets list updates be computed off the main thread.
 */
package ru.yandex.aon.library.search.presentation.calls;

import androidx.recyclerview.widget.DiffUtil;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager;
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter;

import java.util.List;

import ru.yandex.aon.library.search.calls.item.Item;

final class CallsAdapter extends AsyncListDifferDelegationAdapter<Item> {

    CallsAdapter(DiffUtil.ItemCallback<Item> diffCallback, AdapterDelegatesManager<List<Item>> delegatesManager) {
        super(diffCallback, delegatesManager);
    }

}

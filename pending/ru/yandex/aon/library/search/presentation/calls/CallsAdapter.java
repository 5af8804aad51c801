package ru.yandex.aon.library.search.presentation.calls;

import androidx.recyclerview.widget.h;

import java.util.List;

import ru.yandex.aon.library.search.calls.item.Item;

/**
 * Adds no behaviour of its own; all list handling comes from the superclass built from the diff
 * callback and delegates manager.
 */
final class CallsAdapter extends com.a.a.d<Item> {

    CallsAdapter(h.c<Item> diffCallback, com.a.a.c<List<Item>> delegatesManager) {
        super(diffCallback, delegatesManager);
    }

}

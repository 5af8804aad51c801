package ru.yandex.aon.library.search.presentation.calls

import androidx.recyclerview.widget.h
import ru.yandex.aon.library.search.calls.item.Item

class SearchItemDiffCallback : h.c<Item>() {

    /**
     * Both checks delegate to Item, so each item type defines its own equality.
     */
    override fun a(oldItem: Item, newItem: Item) = oldItem.isSameItem(newItem)

    override fun b(oldItem: Item, newItem: Item) = oldItem.isContentSame(newItem)
}

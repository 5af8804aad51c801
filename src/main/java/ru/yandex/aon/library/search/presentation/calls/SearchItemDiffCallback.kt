/*
 * Lets RecyclerView's DiffUtil compare Item entries by delegating identity checks to isSameItem
 * and content checks to isContentSame.
 */
package ru.yandex.aon.library.search.presentation.calls

import androidx.recyclerview.widget.DiffUtil
import ru.yandex.aon.library.search.calls.item.Item

class SearchItemDiffCallback : DiffUtil.ItemCallback<Item>() {

    override fun areItemsTheSame(oldItem: Item, newItem: Item) = oldItem.isSameItem(newItem)

    /**
     * DiffUtil only asks this for pairs that areItemsTheSame has already matched.
     */
    override fun areContentsTheSame(oldItem: Item, newItem: Item) = oldItem.isContentSame(newItem)
}

/*
 * Row contract for list diffing: isSameItem says whether two rows stand for the same entry, and
 * isContentSame whether their shown content matches.
 */
package ru.yandex.aon.library.search.calls.item;

public interface Item {
    boolean isSameItem(final Item item);

    boolean isContentSame(final Item item);
}

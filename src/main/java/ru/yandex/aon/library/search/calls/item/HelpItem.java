/*
 * Stateless help row: any two HelpItems are the same row with the same content.
 */
package ru.yandex.aon.library.search.calls.item;

public final class HelpItem implements Item {
    @Override
    public boolean isSameItem(final Item other) {
        // Only the class decides identity, since there is no state to compare.
        return getClass() == other.getClass();
    }

    @Override
    public boolean isContentSame(final Item other) {
        return true;
    }

    @Override
    public String toString() {
        return "HelpItem{}";
    }
}

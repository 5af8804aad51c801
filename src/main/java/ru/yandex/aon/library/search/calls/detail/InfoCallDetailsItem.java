/*
 * Wraps an InfoModel as a call-details entry with no extra state; only its type and string form
 * set it apart.
 */
package ru.yandex.aon.library.search.calls.detail;

import ru.yandex.aon.library.search.info.InfoModel;

public final class InfoCallDetailsItem extends BaseCallDetailsItem {

    public InfoCallDetailsItem(final InfoModel info) {
        super(info);
    }

    @Override
    public String toString() {
        return "InfoCallDetailsItem{" +
                "info=" + info +
                '}';
    }
}

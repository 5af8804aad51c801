/*
 * Wraps an InfoModel as a call-details entry whose string form prints only the inherited info
 * field; it adds no state and keeps the inherited equals and hashCode.
 */
package ru.yandex.aon.library.search.calls.detail;

import ru.yandex.aon.library.search.info.InfoModel;

public final class ActionsCallDetailsItem extends BaseCallDetailsItem {

    public ActionsCallDetailsItem(final InfoModel info) {
        super(info);
    }

    @Override
    public String toString() {
        return "ActionsCallDetailsItem{" +
                "info=" + info +
                '}';
    }
}

/*
 * Wraps an InfoModel as a call-details entry whose string form prints only the info field; it adds
 * no state of its own.
 */
package ru.yandex.aon.library.search.calls.detail;

import ru.yandex.aon.library.search.info.InfoModel;

public final class FeedbackCallDetailsItem extends BaseCallDetailsItem {

    public FeedbackCallDetailsItem(final InfoModel info) {
        super(info);
    }

    @Override
    public String toString() {
        return "FeedbackCallDetailsItem{" +
                "info=" + info +
                '}';
    }
}

/*
 * Call-details entry that pairs the InfoModel passed to the base class with an optional feedback
 * CacheItem. Equality and hashing build on the base class's versions and add the feedback field.
 */
package ru.yandex.aon.library.search.calls.detail;

import ru.yandex.aon.library.search.feedback.CacheItem;
import ru.yandex.aon.library.search.info.InfoModel;

public final class EditFeedbackCallDetailsItem extends BaseCallDetailsItem {

    public EditFeedbackCallDetailsItem(final InfoModel info, final CacheItem feedback) {
        super(info);

        this.feedback = feedback;
    }

    // may be null
    public final CacheItem feedback;

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // The base class's check runs first, and feedback is compared only when it passes.
        if (!super.equals(o)) {
            return false;
        }

        final EditFeedbackCallDetailsItem that = (EditFeedbackCallDetailsItem) o;
        // A null feedback equals only another null feedback.
        return feedback != null ? feedback.equals(that.feedback) : that.feedback == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // The usual 31-multiplier mix, with null feedback adding 0: a base hash of 5 with no
        // feedback gives 155.
        result = 31 * result + (feedback != null ? feedback.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Only feedback is printed here, not info.
        return "EditFeedbackCallDetailsItem{" +
                "feedback=" + feedback +
                '}';
    }
}

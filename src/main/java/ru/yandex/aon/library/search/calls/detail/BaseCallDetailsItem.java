package ru.yandex.aon.library.search.calls.detail;

import ru.yandex.aon.library.search.info.InfoModel;

/**
 * A row of the call details that shows the caller info; rows are equal when their info is.
 */
public abstract class BaseCallDetailsItem implements CallDetailsItem {
    public final InfoModel info;

    protected BaseCallDetailsItem(final InfoModel info) {
        this.info = info;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final BaseCallDetailsItem that = (BaseCallDetailsItem) o;
        return info != null ? info.equals(that.info) : that.info == null;
    }

    @Override
    public int hashCode() {
        return info != null ? info.hashCode() : 0;
    }
}

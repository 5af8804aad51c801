/*
 * Call-details entry that holds exactly one UserCall, and its equality, hash and string form all
 * delegate to that call.
 */
package ru.yandex.aon.library.search.calls.detail;

import ru.yandex.aon.library.common.model.UserCall;

public final class CallGroupCallDetailsItem implements CallDetailsItem {

    /**
     * Rejecting null here lets equals and hashCode dereference call without their own null checks.
     */
    public CallGroupCallDetailsItem(final UserCall call) {
        if (call == null) {
            throw new IllegalArgumentException("Null call");
        }
        this.call = call;
    }

    public final UserCall call;

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final CallGroupCallDetailsItem that = (CallGroupCallDetailsItem) o;
        return call.equals(that.call);
    }

    @Override
    public int hashCode() {
        return call.hashCode();
    }

    @Override
    public String toString() {
        return "CallGroupCallDetailsItem{" +
                "call=" + call +
                '}';
    }
}

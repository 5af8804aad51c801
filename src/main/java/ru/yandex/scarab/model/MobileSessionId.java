/*
 * Holds a session id string and a caller-supplied validity flag; toString returns the string, or
 * "null" when it is absent.
 */
package ru.yandex.scarab.model;

public final class MobileSessionId {

    public final boolean valid;
    public final String value;

    public MobileSessionId(final boolean valid, final String value) {
        this.valid = valid;
        this.value = value;
    }

    @Override
    public String toString() {
        return  value + "";
    }

}

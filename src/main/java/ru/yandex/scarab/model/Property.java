/*
 * Holds a name-value pair whose valid flag is always true; toString joins the two with a comma,
 * e.g. "a, b".
 */
package ru.yandex.scarab.model;

public final class Property {

    public final boolean valid = true;
    public final String name;
    public final String value;

    public Property(final String name, final String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return  name + ", " + value;
    }

}

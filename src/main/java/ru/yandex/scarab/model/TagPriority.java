/*
 * Holds a numeric tag priority; toString gives its decimal text, e.g. "3".
 */
package ru.yandex.scarab.model;

public final class TagPriority {

    public long value;

    @Override
    public String toString() {
        return  "" + value;
    }

}

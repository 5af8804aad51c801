/*
 * Groups a version, a deprecated flag and a priority with a caller-set valid flag; toString joins
 * them with commas, e.g. "null, true, 3".
 */
package ru.yandex.scarab.model;

import ru.yandex.stats.events.Version;

public final class Tags {

    public boolean valid;
    public Version version;
    public Boolean deprecated;
    public TagPriority priority;

    @Override
    public String toString() {
        return  version + ", " + deprecated + ", " + priority;
    }

}

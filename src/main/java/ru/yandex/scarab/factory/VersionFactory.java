package ru.yandex.scarab.factory;

import ru.yandex.stats.events.UnsignedValues;
import ru.yandex.stats.events.Version;

/**
 * Static helper that builds a Version from four parts.
 */
public final class VersionFactory {

    /**
     * Each part is passed through unchanged. The version is valid only when every part is an
     * unsigned int; the & operators do not short-circuit, so every isUnsignedInt call runs.
     */
    public static Version create(final Long majorVersion, final Long minorVersion, final Long revision, final Long build) {
        return UnsignedValues.isUnsignedInt(majorVersion) & UnsignedValues.isUnsignedInt(minorVersion) & UnsignedValues.isUnsignedInt(revision) & UnsignedValues.isUnsignedInt(build) ? new Version(true, majorVersion, minorVersion, revision, build) : new Version(false, majorVersion, minorVersion, revision, build);
    }

}

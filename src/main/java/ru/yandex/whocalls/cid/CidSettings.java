package ru.yandex.whocalls.cid;

import javax.inject.Inject;

import kotlin.Metadata;

/**
 * Holds no state; the inject constructor lets the graph create it.
 */
@Metadata
public final class CidSettings {
    @Inject
    public CidSettings() {
    }
}

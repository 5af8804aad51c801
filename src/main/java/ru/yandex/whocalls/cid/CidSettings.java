/*
 * Stateless type whose injectable constructor lets the dependency graph create it.
 */
package ru.yandex.whocalls.cid;

import javax.inject.Inject;

public final class CidSettings {
    @Inject
    public CidSettings() {
    }
}

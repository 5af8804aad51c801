/*
 * Immutable value describing the host app: a standalone flag and a string resource id for the app
 * name. The one constructor fixes both, and equals, hashCode and toString all use both fields.
 */
package ru.yandex.aon.library.search;

import ru.yandex.callerid.R;

public final class HostAppInfo {
    public final boolean isStandalone;
    public final int appName;

    /**
     * Takes no arguments, so every instance is standalone and points at the same app_name
     * resource; any two instances are therefore equal.
     */
    public HostAppInfo() {
        this.isStandalone = true;
        this.appName = R.string.app_name;
    }

    @Override
    public final boolean equals(Object obj) {
        // A reference to the same object is equal at once. Otherwise the other object must be a
        // HostAppInfo whose two fields both match.
        if (this != obj) {
            if (obj instanceof HostAppInfo) {
                HostAppInfo hostAppInfo = (HostAppInfo) obj;
                if (this.isStandalone != hostAppInfo.isStandalone || this.appName != hostAppInfo.appName) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Example: a standalone instance with appName n hashes to 1 * 31 + n, which is 31 + n.
        int standalone = this.isStandalone ? 1 : 0;
        return (standalone * 31) + this.appName;
    }

    @Override
    public final String toString() {
        return "WhoCallsHostAppInfo(isStandalone=" + this.isStandalone + ", appName=" + this.appName + ")";
    }
}

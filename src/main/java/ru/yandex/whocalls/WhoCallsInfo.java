/*
 * Static accessors return a fixed version name and client id; the singleton instance carries no
 * state.
 */
package ru.yandex.whocalls;

/**
 * Contains static information about WhoCalls plugin.
 */
public final class WhoCallsInfo {
    public static final WhoCallsInfo INSTANCE = new WhoCallsInfo();

    private WhoCallsInfo() {
    }

    public static String getVersionName() {
        return "21.24";
    }

    public static String getClientId() {
        return "YOUR_CLIENT_ID";
    }
}

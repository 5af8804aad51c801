package org.chromium.base;

/**
 * Stand-in for Chromium's process command line, which this app never sets up (no Chromium host
 * here): it is never initialized.
 */
public final class CommandLine {

    private CommandLine() {
    }

    public static boolean isInitialized() {
        return false;
    }
}

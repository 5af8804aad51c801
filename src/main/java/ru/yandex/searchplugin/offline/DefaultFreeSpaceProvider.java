/*
 * Measures free space as the smaller of the app files directory and the offline directory, and
 * maps it to coarse levels and to a shortfall against 524,288,000 bytes.
 */
package ru.yandex.searchplugin.offline;

import android.content.Context;

import com.yandex.android.websearch.util.FileUtils;

import java.io.File;

public final class DefaultFreeSpaceProvider implements FreeSpaceProvider {
    private final Context context;
    private final OfflineEnvironment environment;

    public DefaultFreeSpaceProvider(final Context context,
                                    final OfflineEnvironment environment) {
        this.context = context;
        this.environment = environment;
    }

    /**
     * Returns -1 when either directory is missing; getSpaceLevel maps that to 0 and
     * getMissingSpace passes it through.
     */
    private long getAvailableBytes() {
        final File storage = context.getFilesDir();
        final File offline = environment.getOfflineDir();
        if (offline == null || storage == null) {
            return -1L;
        }
        return Math.min(FileUtils.getFreeSpace(storage), FileUtils.getFreeSpace(offline));
    }

    /**
     * Thresholds compare as float: above 524,288,000 is 3, above 209,715,200 is 2, negative is 0,
     * and anything else, including exactly 0, is 1. E.g. 300,000,000 bytes gives 2 and 100,000,000
     * gives 1. With log set, the raw value, even -1, is recorded first.
     */
    @Override
    public int getSpaceLevel(final boolean log) {
        final long availableBytes = getAvailableBytes();
        if (log) {
            environment.recordFreeSpace(availableBytes);
        }
        if (availableBytes > 5.24288E08F) {
            return 3;
        }
        if (availableBytes > 2.097152E08F) {
            return 2;
        }
        if (availableBytes < 0L) {
            return 0;
        }
        new StringBuilder("Not enough free space: ").append(
                availableBytes).append("; required: 5.24288E8");
        return 1;
    }

    /**
     * Bytes still needed to reach 524,288,000, never negative, and -1 when unknown; e.g.
     * 400,000,000 available gives 124,288,000.
     */
    @Override
    public long getMissingSpace() {
        final long availableBytes = getAvailableBytes();
        if (availableBytes < 0L) {
            return -1L;
        }
        return Math.max(524288000L - availableBytes, 0L);
    }
}

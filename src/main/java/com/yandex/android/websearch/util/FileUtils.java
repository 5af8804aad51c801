/*
 * File system helpers for app storage. They find the external files directories, report free
 * space, and compute or delete file trees recursively. Platform calls that can fail are wrapped,
 * so callers get null, an empty list or 0 instead of an exception, except in sizeOf, which reports
 * failure as IOException.
 */
package com.yandex.android.websearch.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.yandex.common.util.AppLifecycle;

public final class FileUtils {

    @Nullable
    public static File getExternalFilesDirSafe(final Context context) {
        try {
            File value;

            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                value = context.getExternalFilesDir(null);
            } else {
                value = null;
                // External storage is not mounted
            }

            return value;
        } catch (final Throwable ignored) {
            AppLifecycle.init();
            return null;
        }
    }

    /**
     * @return the directory, or null if it doesn't exist and can't be created.
     */
    public static File ensureDirectory(final File dir) {
        if (!dir.exists() && !dir.mkdirs()) {
            // mkdirs() also fails if the directory appeared in the meantime, so check again
            return dir.exists() ? dir : null;
        }
        return dir;
    }

    /**
     * @return 0 if element does not exist. Size of element in bytes otherwise.
     * @throws IOException if failed to calculate size.
     */
    public static long sizeOf(final File element) throws IOException {
        // Recursive: a directory's size is the sum of everything below it. A directory whose
        // listFiles returns null counts as 0. For example, a directory holding files of 10 and 20
        // bytes and an empty subdirectory gives 30.
        long size = 0;
        if (!element.exists()) {
            return size;
        }

        if (element.isDirectory()) {
            try {
                final File[] files = element.listFiles();
                if (files != null) {
                    for (final File file : files) {
                        size += sizeOf(file);
                    }
                }
            } catch (final StackOverflowError | OutOfMemoryError e) {
                new StringBuilder("Too many files, or directory structure is too deep for this memory conditions: ")
                        .append(element.getAbsolutePath());
                // Deep or huge trees surface as a checked IOException instead of an Error.
                throw new IOException(e);
            }
        } else {
            size += element.length();
        }

        return size;
    }

    /**
     * Collects the per-volume external files directories other than the primary one returned by
     * getExternalFilesDirSafe. It keeps only directories whose state is mounted or unknown and
     * that are both readable and writable.
     */
    public static List<File> getWritableStorages(final Context context) {
        try {
            final File[] files = androidx.core.content.ContextCompat.getExternalFilesDirs(context, null);
            final File externalFilesDirSafe = getExternalFilesDirSafe(context);
            final List<File> result = new ArrayList<>(files.length);
            for (final File file : files) {
                if (file != null) {
                    try {
                        // If getExternalFilesDirSafe returned null, equals is false for every
                        // entry, so no directory is excluded here.
                        if (!file.equals(externalFilesDirSafe)) {
                            final String state = androidx.core.os.EnvironmentCompat.getStorageState(file);
                            if ((Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_UNKNOWN.equals(state))
                                    && file.canRead() && file.canWrite()) {
                                result.add(file);
                            }
                        }
                    } catch (final Throwable ignored) {
                        AppLifecycle.init();
                    }
                }
            }
            return result;
        } catch (final Throwable ignored) {
            AppLifecycle.init();
            return Collections.emptyList();
        }
    }

    /**
     * @return Free space in bytes, or 0 if getting free space failed.
     */
    public static long getFreeSpace(final File path) {
        // Walk up to the closest existing parent
        File closestExistingPath = path;
        // Example: for /a/b/c where only /a exists, the loop stops at /a, and that volume's free
        // space is reported. If no ancestor exists, getParentFile eventually gives null and the
        // method returns 0.
        while (!closestExistingPath.exists()) {
            closestExistingPath = closestExistingPath.getParentFile();
            if (closestExistingPath == null) {
                new StringBuilder("Can't get free space: ").append(path);
                return 0;
            }
        }
        try {
            final StatFs stats = new StatFs(closestExistingPath.getAbsolutePath());
            // Available blocks times block size, for example 1000 blocks of 4096 bytes gives
            // 4,096,000 bytes.
            return stats.getAvailableBlocksLong() * stats.getBlockSizeLong();
        } catch (final IllegalArgumentException ignored) {
            AppLifecycle.init();
            return 0;
        }
    }

    /**
     * Returns the number of regular files deleted. Directories are walked but never deleted
     * themselves, so the tree structure stays in place.
     */
    public static int deleteFiles(@Nullable final File element, final boolean force,
                                  @Nullable final Long ttl) {
        if (element == null) {
            return 0;
        }
        if (element.isDirectory()) {
            int deletedElements = 0;
            final File[] files;
            try {
                files = element.listFiles();
                if (files == null) {
                    return 0;
                }
            } catch (final StackOverflowError | OutOfMemoryError e) {
                return 0;
            }
            for (final File file : files) {
                try {
                    deletedElements += deleteFiles(file, force, ttl);
                } catch (final StackOverflowError | OutOfMemoryError e) {
                    // Stop descending, but report what has been deleted so far
                    break;
                }
            }
            return deletedElements;
        } else {
            final long lastModified = element.lastModified();
            // Unless force is set, a file whose age is within ttl milliseconds is kept. With ttl
            // 60000, a file modified 30 s ago (age 30000) is kept, and so is one exactly 60000 ms
            // old. A null ttl deletes regardless of age.
            if (!force && ttl != null && System.currentTimeMillis() - lastModified <= ttl) {
                return 0;
            }
            return element.delete() ? 1 : 0;
        }
    }

}

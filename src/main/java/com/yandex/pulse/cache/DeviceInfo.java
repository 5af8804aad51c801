/*
 * Collects device and runtime facts for the surrounding cache package: screen size and density,
 * locale tag, processor count, total memory, CPU architecture, model, OS version, build
 * fingerprint, clock ticks and page size. Values that cost a system call or a file read are
 * computed once. Display metrics go into a shared AtomicReference, and the others sit in nested
 * holder classes whose static initializers run on first access. On API 21 and newer, sysconf comes
 * from android.system.Os. Older releases reach it through reflection into libcore, and total
 * memory can fall back further to parsing /proc/meminfo.
 */
package com.yandex.pulse.cache;

import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.system.Os;
import android.system.OsConstants;
import android.system.StructUtsname;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DeviceInfo {
    /**
     * Holds the DisplayMetrics read by the first screen query; it is null until then, and
     * getDisplayMetrics sets it once and never clears it, so later display changes are not seen.
     */
    private final static AtomicReference<DisplayMetrics> displayMetricsCache = new AtomicReference<>(null);

    static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    static float getScreenDensity(Context context) {
        return getDisplayMetrics(context).density;
    }

    /**
     * Joins language and country with a hyphen: language en with country US gives "en-US", while a
     * locale with an empty country gives just "en".
     */
    static String getLocaleTag() {
        final Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        final String country = locale.getCountry();
        if (!country.isEmpty()) {
            language += "-" + country;
        }
        return language;
    }

    /**
     * Double-checked locking: the lock-free read serves the common case, and the second read
     * inside the synchronized block stops two first callers from both querying the WindowManager.
     * Only the first caller's context is used, and the same DisplayMetrics instance is then
     * returned to every caller.
     */
    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = displayMetricsCache.get();

        if (metrics != null) {
            return metrics;
        }

        synchronized (displayMetricsCache) {
            metrics = displayMetricsCache.get();
            if (metrics == null) {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                displayMetricsCache.set(metrics);
            }
        }

        return metrics;
    }

    /**
     * Each holder-class getter triggers that class's static initializer on first use, so the
     * underlying query runs once and later calls return the stored field.
     */
    static int getProcessorCount() {
        return DeviceInfo.ProcessorCount.processors;
    }

    static long getTotalMemory() {
        return DeviceInfo.TotalMemory.totalBytes;
    }

    /**
     * From API 21 this reports the kernel machine name from uname instead of Build.CPU_ABI;
     * Architecture itself falls back to CPU_ABI when uname returns null.
     */
    static String getCpuAbi() {
        return Build.VERSION.SDK_INT >= 21
                ? DeviceInfo.Architecture.machine
                : Build.CPU_ABI;
    }

    static String getDeviceModel() {
        return Build.MODEL;
    }

    static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    static String getBuildFingerprint() {
        return DeviceInfo.BuildFingerprint.fingerprint;
    }

    // Reads a sysconf value through libcore reflection; returns -1 on failure.
    private static long getSysconfValue(String name) {
        // Looks up the int id of the named constant in libcore.io.OsConstants, then calls sysconf
        // on the static Libcore.os object. A missing class, field or method, or any exception from
        // the call, lands in the catch.
        try {
            Class<?> constantsClass = Class.forName("libcore.io.OsConstants");
            Field field = constantsClass.getField(name);
            int constantId = field.getInt(null);

            Class<?> libcoreClass = Class.forName("libcore.io.Libcore");
            Class<?> osClass = Class.forName("libcore.io.Os");

            Field osField = libcoreClass.getField("os");
            Method sysconfMethod = osClass.getMethod("sysconf", Integer.TYPE);

            Object osObject = osField.get(null);
            return (Long) sysconfMethod.invoke(osObject, constantId);

        } catch (Exception e) {
            return -1;
        }
    }

    public static long getClockTicks() {
        return DeviceInfo.ClockTicks.clockTicks;
    }

    public static long getPageSize() {
        return DeviceInfo.PageSize.pageSize;
    }

    static final class BuildFingerprint {
        static final String fingerprint;

        static {
            // Keeps at most the first 128 characters; a shorter fingerprint is returned whole.
            fingerprint = Build.FINGERPRINT.substring(0, Math.min(Build.FINGERPRINT.length(), 128));
        }
    }

    static final class Architecture {
        static final String machine;

        static {
            final StructUtsname uname = Os.uname();
            if (uname != null) {
                machine = uname.machine;
            } else {
                machine = Build.CPU_ABI;
            }
        }
    }

    static final class ClockTicks {
        static final long clockTicks;

        static {
            long clockTicksValue;
            if (Build.VERSION.SDK_INT >= 21) {
                clockTicksValue = Os.sysconf(OsConstants._SC_CLK_TCK);
            } else {
                clockTicksValue = getSysconfValue("_SC_CLK_TCK");
            }
            // Any non-positive result, including the -1 failure value from getSysconfValue, is
            // replaced by 100.
            clockTicks = clockTicksValue > 0 ? clockTicksValue : 100; // Default 100 ticks per second.
        }
    }

    static final class PageSize {
        private static final long pageSize;

        static {
            long pageSizeValue;
            if (Build.VERSION.SDK_INT >= 21) {
                pageSizeValue = Os.sysconf(OsConstants._SC_PAGESIZE);
            } else {
                pageSizeValue = getSysconfValue("_SC_PAGESIZE");
            }
            // Any non-positive result, including the -1 failure value from getSysconfValue, is
            // replaced by 4096.
            pageSize = pageSizeValue > 0 ? pageSizeValue : 4096; // Default 4KB page size.
        }
    }

    static final class TotalMemory {
      static final long totalBytes;

      static {
          totalBytes = readTotalMemory();
      }
    }

    static final class ProcessorCount {

        static final int processors;

        static {
          processors = Runtime.getRuntime().availableProcessors();
        }
    }

    /**
     * Multiplies physical pages by page size from sysconf; for example, 1000000 pages of 4096
     * bytes give 4096000000 bytes, and a -1 from either query counts as failure. Below API 21 the
     * reflected sysconf is tried first, then /proc/meminfo. The method returns 0 when no source
     * yields a value.
     */
    private static long readTotalMemory() {
        long physPages;

        if (Build.VERSION.SDK_INT >= 21) {
            physPages = Os.sysconf(OsConstants._SC_PHYS_PAGES);
            long pageSize = Os.sysconf(OsConstants._SC_PAGESIZE);
            // On API 21 and newer, a failed query returns 0 at once; /proc/meminfo is read only on
            // older releases.
            if (physPages == -1 || pageSize == -1) {
                return 0;
            }

            return physPages * pageSize;
        }

        physPages = getSysconfValue("_SC_PHYS_PAGES");
        long pageSize = getSysconfValue("_SC_PAGESIZE");
        if (physPages != -1 && pageSize != -1) {
            return physPages * pageSize;
        }

        // MemTotal:       10........ kB
        Pattern MEM_TOTAL_PATTERN = Pattern.compile("^MemTotal:\\s+([0-9]+) kB$");

        // Temporarily permit disk reads while /proc/meminfo is read;
        // the previous policy is restored afterwards.
        StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskReads();
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            // The finally blocks close the BufferedReader and then the FileReader on every exit
            // path, including the early return.
            try {
                BufferedReader reader = new BufferedReader(fileReader);
                try {
                    for (String line; (line = reader.readLine()) != null;) {
                        Matcher m = MEM_TOTAL_PATTERN.matcher(line);
                        // Lines other than MemTotal are skipped; only the first matching line
                        // counts, because both branches after a match leave the loop.
                        if (!m.find()) continue;

                        // A line such as "MemTotal: 3867648 kB" gives 3867648 * 1024 = 3960471552
                        // bytes, and the long literal keeps the product from overflowing int. A
                        // value of 1024 kB or less ends the scan with 0. A number too large for
                        // int makes parseInt throw, which the outer catch turns into 0.
                        int totalKb = Integer.parseInt(m.group(1));
                        if (totalKb > 1024) {
                            return totalKb * 1024L;
                        }
                        break;
                    }
                    return 0;
                } finally {
                    reader.close();
                }
            } finally {
                fileReader.close();
            }
        } catch (Exception e) {
            return 0;
        } finally {
            StrictMode.setThreadPolicy(oldPolicy);
        }
    }
}

/*
 * Names the device's system build by probing vendor system properties through the getprop command,
 * then build fields, and caches the result in the public static fields romName and romVersion. The
 * first isRom call runs the probe, and later calls only compare against the cached name. The order
 * of the probes decides which name wins when more than one could match. isHuaweiRom accepts either
 * of two names.
 */
package ru.yandex.aon.library.common.utils;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public final class RomDetector {

    public static String romVersion;

    public static String romName;

    /**
     * Matches when the probe found the EMUI version property, or when it fell through to a
     * manufacturer that upper-cases to HUAWEI.
     */
    public static boolean isHuaweiRom() {
        return isRom("EMUI") || isRom("HUAWEI");
    }

    public static boolean isRom(String romName) {
        // Once romName is set, by an earlier call or from outside, no probing happens. The
        // comparison is exact and case-sensitive, so "miui" never matches.
        if (RomDetector.romName != null) {
            return RomDetector.romName.equals(romName);
        }
        // Vendor properties are tried in a fixed order, and the first non-empty one sets both the
        // name and the version from that property's value.
        final String miuiVer = getSystemProperty("ro.miui.ui.version.name");
        if (!TextUtils.isEmpty(miuiVer)) {
            RomDetector.romName = "MIUI";
            RomDetector.romVersion = miuiVer;
        } else {
            final String emuiVer = getSystemProperty("ro.build.version.emui");
            if (!TextUtils.isEmpty(emuiVer)) {
                RomDetector.romName = "EMUI";
                RomDetector.romVersion = emuiVer;
            } else {
                final String oppoVer = getSystemProperty("ro.build.version.opporom");
                if (!TextUtils.isEmpty(oppoVer)) {
                    RomDetector.romName = "OPPO";
                    RomDetector.romVersion = oppoVer;
                } else {
                    final String vivoVer = getSystemProperty("ro.vivo.os.version");
                    if (!TextUtils.isEmpty(vivoVer)) {
                        RomDetector.romName = "VIVO";
                        RomDetector.romVersion = vivoVer;
                    } else {
                        final String monVer = getSystemProperty("ro.smartisan.version");
                        if (!TextUtils.isEmpty(monVer)) {
                            RomDetector.romName = "SMARTISAN";
                            RomDetector.romVersion = monVer;
                        } else {
                            final String letvVer = getSystemProperty("ro.letv.eui");
                            if (!TextUtils.isEmpty(letvVer)) {
                                RomDetector.romName = "LETV";
                                RomDetector.romVersion = letvVer;
                            } else {
                                // The remaining checks look at build strings rather than vendor
                                // properties. Only VIBEUI_V2 takes its version from a property,
                                // which may be null, and the next three branches store "unknown".
                                if (!TextUtils.isEmpty(Build.FINGERPRINT) && Build.FINGERPRINT
                                        .toUpperCase(Locale.ENGLISH).contains("VIBEUI_V2")) {
                                    RomDetector.romVersion = getSystemProperty(
                                            "ro.build.version.incremental");
                                    RomDetector.romName = "VIBEUI_V2";
                                } else {
                                    // && binds tighter than ||, so either a model or a fingerprint
                                    // containing COOLPAD selects this branch.
                                    if (!TextUtils.isEmpty(Build.MODEL) && Build.MODEL
                                            .toUpperCase(Locale.ENGLISH).contains("COOLPAD")
                                            || !TextUtils.isEmpty(Build.FINGERPRINT)
                                            && Build.FINGERPRINT.toUpperCase(Locale.ENGLISH)
                                            .contains("COOLPAD")) {
                                        RomDetector.romVersion = "unknown";
                                        RomDetector.romName = "COOLPAD";
                                    } else {
                                        if (!TextUtils.isEmpty(Build.FINGERPRINT) && Build.FINGERPRINT
                                                .toUpperCase(Locale.ENGLISH).contains("NUBIA")) {
                                            RomDetector.romVersion = "unknown";
                                            RomDetector.romName = "NUBIA";
                                        } else {
                                            if (!TextUtils.isEmpty(Build.FINGERPRINT)
                                                    && Build.FINGERPRINT.toUpperCase(Locale.ENGLISH)
                                                    .contains("ZTE")) {
                                                RomDetector.romVersion = "unknown";
                                                RomDetector.romName = "ZTE";
                                            } else {
                                                // The fallback keeps the display string as the
                                                // version. It upper-cases the manufacturer as the
                                                // name unless the display string mentions FLYME.
                                                RomDetector.romVersion = Build.DISPLAY;
                                                if (Build.DISPLAY.toUpperCase(Locale.ENGLISH)
                                                        .contains("FLYME")) {
                                                    RomDetector.romName = "FLYME";
                                                } else {
                                                    RomDetector.romName = Build.MANUFACTURER
                                                            .toUpperCase(Locale.ENGLISH);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // romName is non-null here, since every branch above assigns it; a null argument simply
        // gives false.
        return RomDetector.romName.equals(romName);
    }

    /**
     * Runs getprop for one property and returns the first line of its output, or null when the
     * command fails or prints nothing. Whatever was opened is closed: the reader if it was
     * created, and the process if it was started.
     */
    private static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        java.lang.Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(
                    new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8),
                    1024);
            line = input.readLine();
        } catch (Exception e) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        return line;
    }
}

/*
 * Checks runtime permissions against fixed lists or arrays the caller passes, filters and logs the
 * results of a permission request, and switches manifest components on or off. Every check goes
 * through ContextCompat.checkSelfPermission and counts only PERMISSION_GRANTED as held. The fixed
 * lists are wrapped unmodifiable, so trying to add to them throws.
 */
package ru.yandex.aon.library.common.utils;

import static android.Manifest.permission.READ_CALL_LOG;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_PHONE_STATE;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class PermissionUtils {

    public static final List<String> phonePermissions =
            Collections.unmodifiableList(Collections.singletonList(READ_PHONE_STATE));

    private static final List<String> callPermissions = Collections.unmodifiableList(Arrays.asList(
            READ_PHONE_STATE,
            READ_CALL_LOG
    ));

    private static final List<String> contactsPermissions =
            Collections.unmodifiableList(Collections.singletonList(READ_CONTACTS));

    /**
     * Enables or disables the component of cls without killing the app; a RuntimeException from
     * the package manager is swallowed, so the caller gets no sign that it failed.
     */
    public static void setComponentEnabled(boolean enabled, Context context, Class<?> cls) {
        try {
            if (enabled) {
                final ComponentName componentName = new ComponentName(context, cls);
                context.getPackageManager().setComponentEnabledSetting(
                        componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP
                );
            } else {
                final ComponentName componentName = new ComponentName(context, cls);
                context.getPackageManager().setComponentEnabledSetting(
                        componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP
                );
            }
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Requires both READ_PHONE_STATE and READ_CALL_LOG from callPermissions, not just the single
     * entry of phonePermissions, and stops at the first one missing.
     */
    public static boolean hasPhonePermissions(Context context) {
        for (String permission : callPermissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasContactsPermissions(Context context) {
        for (String permission : contactsPermissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Logs, for each permission of a request's result, whether the app holds it now.
     */
    public static void logPermissions(Context context, String[] permissions) {
        // Reads the current grant state for each name rather than any result array, and writes one
        // info line per permission under the PermissionUtils tag.
        for (String permission : permissions) {
            Log.i("PermissionUtils", permission + " granted: "
                    + (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED));
        }
    }

    /**
     * The permissions of a request result that were granted, in request order.
     */
    public static List<String> filterGranted(String[] permissions, int[] grantResults) {
        final List<String> granted = new ArrayList<>();
        // Only indices present in both arrays are read, so a shorter grantResults drops the
        // trailing permissions instead of throwing; for example, three permissions with results
        // {GRANTED, DENIED} give just the first permission.
        final int count = Math.min(permissions.length, grantResults.length);
        for (int i = 0; i < count; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            }
        }
        return granted;
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * An empty array passes, since nothing is missing; otherwise it returns false at the first
     * permission not held.
     */
    public static boolean hasAllPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Gives the same result as hasAllPermissions for the same arguments.
     */
    public static boolean checkPermission(Context context, String[] permissions) {
        return hasAllPermissions(context, permissions);
    }
}

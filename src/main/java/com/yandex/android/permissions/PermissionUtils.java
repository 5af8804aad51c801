package com.yandex.android.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks of runtime permissions and of permission-request results.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * The permissions of a request result that were granted, in request order.
     */
    public static List<String> filterGranted(String[] permissions, int[] grantResults) {
        final List<String> granted = new ArrayList<>();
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

    public static boolean hasAllPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkPermission(Context context, String[] permissions) {
        return hasAllPermissions(context, permissions);
    }
}

/*
 * Answers two questions: whether this app may draw over other apps, with the check chosen by
 * platform version, and whether any activity can handle an intent. Each method turns the failures
 * it catches into false rather than letting them escape.
 */
package ru.yandex.aon.library.common.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public final class OverlayUtils {

    public static boolean canDrawOverlays(Context context) {
        boolean result;
        try {
            // From API 23 the public Settings check is used, and from API 18 the app-op is read
            // through checkOpPermission. Older versions report true, and any exception in these
            // checks reports false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                result = Settings.canDrawOverlays(context);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                result = checkOpPermission(context);
            } else {
                result = true;
            }
        } catch (Exception ignored) {
            result = false;
        }
        return result;
    }

    public static boolean isIntentResolvable(Context context, Intent intent) {
        List<ResolveInfo> activities;
        try {
            // Out-of-memory errors and runtime exceptions from the package manager count as no
            // match, giving false, the same as an empty result.
            activities = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        } catch (OutOfMemoryError | RuntimeException e) {
            activities = null;
        }

        return activities != null && activities.size() > 0;
    }

    private static boolean checkOpPermission(Context context) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);

        try {
            // 24 is the system alert window operation
            Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class,
                    String.class);
            method.setAccessible(true);

            int permission = (Integer) method.invoke(manager, 24, Binder.getCallingUid(),
                    context.getPackageName());

            return (permission == AppOpsManager.MODE_ALLOWED);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ignored) {
            return false;
        }
    }
}

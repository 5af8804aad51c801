/*
 * Builds a map from process name to pid for the running app processes reported by ActivityManager,
 * and returns an empty map when the system server has died.
 */
package com.yandex.pulse.processcpu;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Build;
import android.os.DeadSystemException;

import androidx.collection.ArrayMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class RunningProcesses {
    public static Map<String, Integer> getProcessIds(Context context) {
        Map<String, Integer> ids = new ArrayMap<String, Integer>();
        List<RunningAppProcessInfo> statuses = null;
        try {
            statuses = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        } catch(RuntimeException e) {
            // DeadSystemException exists only from API 24, so older versions rethrow every
            // RuntimeException, and newer versions rethrow it for any other cause.
            if(Build.VERSION.SDK_INT >= 24) {
                Throwable cause = e.getCause();
                if(cause instanceof DeadSystemException)
                    return ids;
                throw e;
            } else {
                throw e;
            }
        }

        if(statuses != null) {
            Iterator<RunningAppProcessInfo> iter = statuses.iterator();
            while(iter.hasNext()) {
                RunningAppProcessInfo info = iter.next();
                // Entries with pid 0 are skipped; when a process name repeats, the last pid seen
                // is kept.
                if(info.pid != 0) {
                    ids.put(info.processName, info.pid);
                }
            }
        }

        return ids;
    }
}

/*
 * Finds the current process's name in two ways: by matching its pid in ActivityManager's list of
 * running processes, or by reading /proc/<pid>/cmdline directly. Both return null when the name
 * cannot be obtained. The file reader passes its streams to IoUtils.closeQuietly on every exit
 * path.
 */
package com.yandex.browser.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.yandex.android.websearch.util.IoUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

public final class ProcessUtils {
    public static String getCurrentProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();

            // noinspection ConstantConditions
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses =
                    ((ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE))
                            .getRunningAppProcesses();

            // A null list and a pid with no matching entry both yield null.
            if (runningAppProcesses == null) {
                return null;
            }

            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
                if (runningAppProcessInfo.pid == pid) {
                    return runningAppProcessInfo.processName;
                }
            }
        } catch (SecurityException e) {
            // A SecurityException from the system service is treated as an unknown name.
            return null;
        }
        return null;
    }

    public static String readCmdline() {
        String str = null;
        FileInputStream fileInputStream = null;
        BufferedReader bufferedReader = null;
        try {
            // Each catch below copies the opened stream into the outer variables, so the shared
            // close calls reach whatever was opened before a failure.
            FileInputStream fileInputStream2 = new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline");
            try {
                // ISO-8859-1 maps each byte to exactly one char, so the bytes come through
                // unchanged.
                BufferedReader bufferedReader2 = new BufferedReader(new InputStreamReader(fileInputStream2, "iso-8859-1"));
                try {
                    StringBuilder stringBuilder = new StringBuilder();
                    while (true) {
                        int read = bufferedReader2.read();
                        // Stops at -1 (end of stream) or at 0, the NUL that separates cmdline
                        // arguments, so only the first argument is kept. For contents
                        // name:sub\0arg\0, the result is name:sub.
                        if (read <= 0) {
                            break;
                        }
                        stringBuilder.append((char) read);
                    }
                    str = stringBuilder.toString();
                    bufferedReader = bufferedReader2;
                    fileInputStream = fileInputStream2;

                } catch (Exception e) {
                    // A failure mid-read leaves str null and discards any partial text.
                    bufferedReader = bufferedReader2;
                    fileInputStream = fileInputStream2;
                } catch (Throwable th) {
                    // Throwables that are not Exceptions close both streams here and are then
                    // rethrown.
                    bufferedReader = bufferedReader2;
                    fileInputStream = fileInputStream2;
                    IoUtils.closeQuietly(bufferedReader);
                    IoUtils.closeQuietly(fileInputStream);
                    throw th;
                }
            } catch (Exception e) {
                fileInputStream = fileInputStream2;
            } catch (Throwable th) {
                fileInputStream = fileInputStream2;
                IoUtils.closeQuietly(bufferedReader);
                IoUtils.closeQuietly(fileInputStream);
                throw th;
            }
        } catch (Exception e) {
        } catch (Throwable th) {
            IoUtils.closeQuietly(bufferedReader);
            IoUtils.closeQuietly(fileInputStream);
            throw th;
        }
        IoUtils.closeQuietly(bufferedReader);
        IoUtils.closeQuietly(fileInputStream);
        return str;
    }
}

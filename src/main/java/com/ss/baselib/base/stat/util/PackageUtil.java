/*
 * Finds this process's name by matching its pid among ActivityManager's running app processes. It
 * falls back to the package name when no list is available. The name is cached in a static field
 * for getCurProcessName, which returns null until checkAndInitProcessInfo has run.
 */
package com.ss.baselib.base.stat.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * Which process the app runs in.
 */
public final class PackageUtil {
    private static String curProcessName;

    private PackageUtil() {
    }

    /** Keeps the current process name; true only in the main process (name equals package name). */
    public static boolean checkAndInitProcessInfo(Context context) {
        // The package name is the default, so a device that returns no process list counts as the
        // main process.
        curProcessName = context.getPackageName();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager != null ? manager.getRunningAppProcesses() : null;
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    curProcessName = info.processName;
                }
            }
        }
        // For example, "com.ss.baselib:web" against package "com.ss.baselib" gives false.
        return context.getPackageName().equals(curProcessName);
    }

    public static String getCurProcessName() {
        return curProcessName;
    }
}

/*
 * Background work shares one scheduled pool of four threads, and UI work posts to a Handler on the
 * main looper. Pool tasks run through the executor's futures, so an exception thrown by an
 * execute'd or scheduled task is kept in that future and never reaches the thread. Callers must
 * therefore catch their own errors, as ShotConfigManager does.
 */
package com.ss.baselib.base.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * One thread pool for background work and the main looper for UI work.
 */
public final class TaskManager {
    private static final ScheduledExecutorService POOL = Executors.newScheduledThreadPool(4);
    /**
     * Created when the class loads and bound to the main looper, so posted tasks run on the UI
     * thread whichever thread posts them.
     */
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    private TaskManager() {
    }

    public static <T> Future<T> submitTaskOnThreadPool(Callable<T> task) {
        return POOL.submit(task);
    }

    public static void execThreadPoolTask(Runnable task) {
        POOL.execute(task);
    }

    public static void execThreadPoolTaskDelay(Runnable task, long delayMillis) {
        // The delay is in milliseconds, and the task then runs on a pool thread, not the UI
        // thread.
        POOL.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }

    public static void execTaskOnUIThread(Runnable task) {
        UI_HANDLER.post(task);
    }

    public static void execTaskOnUIThreadDelay(Runnable task, long delayMillis) {
        UI_HANDLER.postDelayed(task, delayMillis);
    }
}

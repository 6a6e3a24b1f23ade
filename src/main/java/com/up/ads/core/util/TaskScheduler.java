package com.up.ads.core.util;

import android.os.Handler;
import android.os.Looper;

import com.up.ads.UPAdsSdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's threads: a main-looper handler for UI work and delayed tasks, a pool for network and
 * file work, and tasks held back until UPAdsSdk has finished its init.
 */
public final class TaskScheduler {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * The cached pool has no bound on threads and reuses idle ones.
     */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();

    private TaskScheduler() {
    }

    public static void post(Runnable task) {
        MAIN.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }

    /** Runs the task at once when called on the main thread, else posts it there. */
    public static void runOnMainThread(Runnable task) {
        // On the main thread the task runs before this method returns.
        if (isMainThread()) task.run();
        else MAIN.post(task);
    }

    public static void cancel(Runnable task) {
        // This removes only tasks on the main handler. Pool work, and tasks passed to
        // runOnWorkThread (which posts a wrapper), cannot be cancelled here.
        MAIN.removeCallbacks(task);
    }

    public static void execute(Runnable task) {
        WORKERS.execute(task);
    }

    /** Runs the task on a worker thread after the delay. */
    public static void runOnWorkThread(final Runnable task, long delayMillis) {
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                WORKERS.execute(task);
            }
        }, delayMillis);
    }

    /** Runs the task once UPAdsSdk is initialized: now if it is, else as soon as a check sees it. */
    public static void postAfterInit(final Runnable task) {
        if (UPAdsSdk.isInited()) {
            // Even when already initialized, the task is posted, not run inline.
            post(task);
            return;
        }
        // This checks every 500 ms with no limit, for as long as init has not happened.
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                postAfterInit(task);
            }
        }, 500);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isClassAvailable(String className) {
        try {
            // Catching Throwable also covers linkage errors; forName also initializes the class.
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static int getResourceId(android.content.Context context, String type, String name) {
        // Returns 0 when no such resource exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}

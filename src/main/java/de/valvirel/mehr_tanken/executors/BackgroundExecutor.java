package de.valvirel.mehr_tanken.executors;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread (a pool, or one task after another) and hands results back to the
 * main thread. Tests may swap the background executors, e.g. for one that runs tasks at once.
 */
public final class BackgroundExecutor {
    private static Executor executor = Executors.newCachedThreadPool(BackgroundExecutor::looperThread);
    private static Executor serialExecutor = Executors.newSingleThreadExecutor();
    private static Executor mainExecutor = runnable -> new Handler(Looper.getMainLooper()).post(runnable);

    private BackgroundExecutor() {
    }

    /**
     * Pool threads have a Looper, so tasks may build Handlers, as LocationTracker does for its
     * location listener.
     */
    private static Thread looperThread(Runnable worker) {
        return new Thread(() -> {
            Looper.prepare();
            worker.run();
        });
    }

    public static Executor getExecutor() {
        return executor;
    }

    /**
     * Tasks given here run one at a time, in the order given.
     */
    public static Executor getSerialExecutor() {
        return serialExecutor;
    }

    public static Executor background() {
        return executor;
    }

    public static Executor main() {
        return mainExecutor;
    }

    /**
     * Replaces both background executors; null puts back the default ones.
     */
    public static void setExecutor(Executor replacement) {
        if (replacement == null) {
            executor = Executors.newCachedThreadPool(BackgroundExecutor::looperThread);
            serialExecutor = Executors.newSingleThreadExecutor();
        } else {
            executor = replacement;
            serialExecutor = replacement;
        }
    }
}

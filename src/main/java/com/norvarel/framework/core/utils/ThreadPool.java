/*
 * One process-wide cached pool: it creates threads on demand, reuses idle ones and sets no upper
 * bound on their number.
 */
package com.norvarel.framework.core.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared pool for background work.
 */
public class ThreadPool {
    /**
     * Created eagerly with the class, so getInstance needs no locking.
     */
    private static final ThreadPool instance = new ThreadPool();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadPool getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public Executor getExecutor() {
        return executor;
    }
}

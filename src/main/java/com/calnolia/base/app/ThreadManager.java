package com.calnolia.base.app;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's background thread pools: short tasks, long tasks (file and database work), downloads,
 * and single-thread pools that run their tasks one after another (the default one, or one per
 * name).
 */
public class ThreadManager {

    private static ExecutorService shortPool;
    private static ExecutorService longPool;
    private static ExecutorService downloadPool;
    private static ExecutorService singlePool;
    private static final Map<String, ExecutorService> namedSinglePools = new HashMap<>();

    private ThreadManager() {
    }

    public static synchronized ExecutorService getShortPool() {
        if (shortPool == null) {
            shortPool = newPool("short", 3);
        }
        return shortPool;
    }

    public static synchronized ExecutorService getLongPool() {
        if (longPool == null) {
            longPool = newPool("long", 5);
        }
        return longPool;
    }

    public static synchronized ExecutorService getDownloadPool() {
        if (downloadPool == null) {
            downloadPool = newPool("download", 3);
        }
        return downloadPool;
    }

    public static synchronized ExecutorService getSinglePool() {
        if (singlePool == null) {
            singlePool = newPool("single", 1);
        }
        return singlePool;
    }

    /**
     * A single-thread pool kept under name: tasks given under the same name run in order.
     */
    public static synchronized ExecutorService getSinglePool(String name) {
        ExecutorService pool = namedSinglePools.get(name);
        if (pool == null) {
            pool = newPool("single-" + name, 1);
            namedSinglePools.put(name, pool);
        }
        return pool;
    }

    /**
     * Up to size threads that end after 30 s without work; further tasks wait in an unbounded
     * queue.
     */
    private static ExecutorService newPool(final String name, int size) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(size, size, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "pool-" + name + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}

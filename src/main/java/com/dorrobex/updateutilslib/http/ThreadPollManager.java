/*
 * Runs FutureTasks on a shared pool via a dispatcher: add queues each task, a loop on one pool
 * thread takes tasks and executes them, and pool-rejected tasks are re-queued. getInstance returns
 * the single eagerly built instance.
 */
package com.dorrobex.updateutilslib.http;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPollManager {
    private final static ThreadPollManager instance = new ThreadPollManager();
    private LinkedBlockingQueue<Future<?>> blockingQueue;
    private ThreadPoolExecutor threadPoolExecutor;
    private Runnable runnable;
    // Tasks the pool rejects are put back into the queue to be retried
    RejectedExecutionHandler rejectedExecutionHandler = new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            try {
                blockingQueue.put(new FutureTask<>(r, null));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    public ThreadPollManager() {
        blockingQueue = new LinkedBlockingQueue<>();
        // Dispatcher loop: takes queued tasks and hands them to the pool
        runnable = new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // Only add and the rejection handler enqueue, both with FutureTasks, so
                        // the cast holds; take blocks until a task arrives.
                        FutureTask futureTask = (FutureTask) blockingQueue.take();
                        if (futureTask != null) {
                            threadPoolExecutor.execute(futureTask);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The dispatcher holds one of the 4 core threads, so 3 tasks run on core threads, the next
        // 4 wait in the bounded queue, 6 more add threads up to 10, and the 14th is re-queued.
        threadPoolExecutor = new ThreadPoolExecutor(4, 10, 5, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(4), rejectedExecutionHandler);
        threadPoolExecutor.execute(runnable);
    }

    public static ThreadPollManager getInstance() {
        return instance;
    }

    /**
     * Null tasks are ignored; the queue has no set capacity, so put does not wait for space.
     */
    public <T> void add(FutureTask<T> futureTask) {
        if (futureTask != null) {
            try {
                blockingQueue.put(futureTask);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}

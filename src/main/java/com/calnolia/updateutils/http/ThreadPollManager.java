/*
 * Provides one shared executor for download tasks. add puts a task on an unbounded queue. A
 * dispatcher loop submitted in the constructor takes each queued task and passes it to the pool.
 * The dispatcher therefore holds one pool thread for as long as the pool runs. Tasks the pool
 * rejects are wrapped in a new FutureTask and put back on the queue.
 */
package com.calnolia.updateutils.http;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 说明：下载任务的线程池管理
 */
public class ThreadPollManager {
    private static final ThreadPollManager instance = new ThreadPollManager();
    private LinkedBlockingQueue<Future<?>> blockingQueue = new LinkedBlockingQueue<>();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            while (true) {
                try {
                    // The cast holds because add and the rejection handler only enqueue FutureTask
                    // instances. take blocks until one is available.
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
    RejectedExecutionHandler rejectedExecutionHandler = new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
            try {
                blockingQueue.put(new FutureTask(runnable, null));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    private ThreadPoolExecutor threadPoolExecutor;

    public ThreadPollManager() {
        // There are 4 core threads, up to 10 threads with a 5-second keep-alive, and a 4-slot
        // queue. With all 10 threads busy and 4 tasks waiting, the next task is rejected and
        // re-queued by the handler above.
        threadPoolExecutor = new ThreadPoolExecutor(4, 10, 5, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(4), rejectedExecutionHandler);
        threadPoolExecutor.execute(runnable);
    }

    public static ThreadPollManager getInstance(){
        return instance;
    }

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

// Stand-in for the luoxudong thread pool helper (com.luoxudong.app.threadpool), written from this
// app's calls: ThreadPoolHelp.Builder.single().builder().execute { ... } (UserDataActivity,
// UserHeadActivity, ChatSearchLinkAdapter). Own code, not the library's.
package com.luoxudong.app.threadpool;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks on executors: single() is one shared single-thread executor (so tasks run one after
 * another, in order); ThreadTaskObject.start() uses a shared cached pool. Threads are daemons. A
 * test can route every task through its own executor with {@link #setExecutorOverride}
 * (for example Runnable::run to run them at once on the caller's thread).
 */
public class ThreadPoolHelp {
    private static final ExecutorService SINGLE = Executors.newSingleThreadExecutor(factory("stub-pool-single"));
    private static final ExecutorService CACHED = Executors.newCachedThreadPool(factory("stub-pool-cached"));
    private static volatile Executor override;

    private final Executor executor;

    private ThreadPoolHelp(Executor executor) {
        this.executor = executor;
    }

    public void execute(Runnable task) {
        Executor o = override;
        (o != null ? o : executor).execute(task);
    }

    public static final class Builder {
        private final Executor executor;

        private Builder(Executor executor) {
            this.executor = executor;
        }

        /** The shared single-thread pool. */
        public static Builder single() {
            return new Builder(SINGLE);
        }

        /** The shared cached pool. */
        public static Builder cached() {
            return new Builder(CACHED);
        }

        public ThreadPoolHelp builder() {
            return new ThreadPoolHelp(executor);
        }
    }

    /** Every task goes to this executor instead (null = back to the pools). */
    public static void setExecutorOverride(Executor executor) {
        override = executor;
    }

    static void runCached(Runnable task) {
        Executor o = override;
        (o != null ? o : CACHED).execute(task);
    }

    private static ThreadFactory factory(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        };
    }
}

/*
 * Limits how many async package downloads run at once, and records sync ones. enqueue starts a
 * task on the executor when fewer than maxRequests are running; otherwise it parks the task in the
 * ready queue. When asyncCallFinished reports a task done, ready tasks are started in FIFO order
 * up to the limit. The queues are guarded by the dispatcher's lock. When no async or sync task is
 * left running, the optional idle callback runs outside that lock.
 */
package com.brinevik.mobile.h5core.offline;

import com.brinevik.mobile.h5core.offline.RealPackageDownloadTask.AsynPackageDownloadTask;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class DownloadDispatcher {

    /**
     * Up to 5 async downloads run at once by default; sync tasks do not count toward this limit.
     */
    private int maxRequests = 5;

    private ExecutorService executorService;

    private Runnable idleCallback;

    private final Deque<AsynPackageDownloadTask> readyAsyncCalls = new ArrayDeque<AsynPackageDownloadTask>();

    private final Deque<AsynPackageDownloadTask> runningAsyncCalls = new ArrayDeque<AsynPackageDownloadTask>();

    private final Deque<RealPackageDownloadTask> runningSyncCalls = new ArrayDeque<RealPackageDownloadTask>();

    public DownloadDispatcher(ExecutorService executorService) {
        this.executorService = executorService;
    }

    public DownloadDispatcher() {
    }


    /**
     * Each task must later be reported to asyncCallFinished; otherwise its slot is never freed and
     * ready tasks never start.
     */
    synchronized void enqueue(AsynPackageDownloadTask asynPackageDownloadTask) {

        if (runningAsyncCalls.size() < maxRequests) {

            runningAsyncCalls.add(asynPackageDownloadTask);
            executorService().execute(asynPackageDownloadTask);

        } else {
            readyAsyncCalls.add(asynPackageDownloadTask);
        }
    }


    /**
     * Only recorded here, for counting and for cancelAll. The caller runs the task and must report
     * it to syncCallFinished.
     */
    synchronized void enqueueSync(RealPackageDownloadTask realPackageDownloadTask) {
        runningSyncCalls.add(realPackageDownloadTask);
    }


    void asyncCallFinished(AsynPackageDownloadTask asynPackageDownloadTask) {
        finished(runningAsyncCalls, asynPackageDownloadTask, true);
    }


    void syncCallFinished(RealPackageDownloadTask asynPackageDownloadTask) {
        finished(runningSyncCalls, asynPackageDownloadTask, false);
    }


    /**
     * Removes the finished task and throws AssertionError if it was not running, for example when
     * it is reported twice. Only async completions promote ready tasks. The running count and idle
     * callback are read under the lock, but the callback runs after the lock is released.
     */
    private <T> void finished(Deque<T> calls, T call, boolean promoteCalls) {
        int runningCallsCount;
        Runnable idleCallback;
        synchronized (this) {
            if (!calls.remove(call)) throw new AssertionError("Call wasn't in-flight!");
            if (promoteCalls)
                promoteAsyncCalls();

            //当前所有的正在运行的任务数量
            runningCallsCount = runningCallsCount();
            idleCallback = this.idleCallback;
        }

        if (runningCallsCount == 0 && idleCallback != null) {
            idleCallback.run();
        }
    }


    /**
     * Called with the lock held. Moves ready tasks in order while there is room; with a limit of
     * 5, 4 running and 3 ready, only the first ready task starts.
     */
    private void promoteAsyncCalls() {
        if (runningAsyncCalls.size() >= maxRequests) return; // Already running max capacity.
        if (readyAsyncCalls.isEmpty()) return; // No ready calls to promote.

        for (Iterator<AsynPackageDownloadTask> i = readyAsyncCalls.iterator(); i.hasNext(); ) {
            AsynPackageDownloadTask call = i.next();
            i.remove();
            runningAsyncCalls.add(call);
            executorService().execute(call);

            if (runningAsyncCalls.size() >= maxRequests) return; // Reached max capacity.
        }
    }


    /**
     * Cancels each async task through its owner and each sync task directly. This method leaves
     * them in the queues, so each still needs its finished call.
     */
    public synchronized void cancelAll() {
        for (AsynPackageDownloadTask call : readyAsyncCalls) {
            call.owner().cancel();
        }
        for (AsynPackageDownloadTask call : runningAsyncCalls) {
            call.owner().cancel();
        }
        for (RealPackageDownloadTask call : runningSyncCalls) {
            call.cancel();
        }
    }


    /**
     * Created on first use unless one was passed in. It has no core threads, an unbounded maximum,
     * idle threads kept for 60 seconds, and a SynchronousQueue, so each execute gets an idle
     * thread or a new one at once. The real limit on concurrency is maxRequests. Threads are
     * non-daemon and all share one name.
     */
    public synchronized ExecutorService executorService() {
        if (executorService == null) {
            executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(),
                    new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable runnable) {
                            Thread result = new Thread(runnable,"Package Download Dispatcher");
                            result.setDaemon(false);//非守护线程
                            return result;
                        }

                    });
        }
        return executorService;
    }


    public synchronized int getMaxRequests() {
        return maxRequests;
    }


    public synchronized void setIdleCallback(Runnable idleCallback) {
        this.idleCallback = idleCallback;
    }


    /**
     * Values below 1 are rejected; raising the limit starts waiting tasks at once.
     */
    public synchronized void setMaxRequests(int maxRequests) {
        if (maxRequests < 1) {
            throw new IllegalArgumentException("max < 1: " + maxRequests);
        }
        this.maxRequests = maxRequests;
        promoteAsyncCalls();
    }


    public synchronized int queuedCallsCount() {
        return readyAsyncCalls.size();
    }

    public synchronized int runningCallsCount() {
        return runningAsyncCalls.size() + runningSyncCalls.size();
    }


    /**
     * Looks only in the ready queue and matches by package number, so a task that is already
     * running gives false.
     */
    public synchronized boolean queuedCallsExsit(AsynPackageDownloadTask callTask) {
        for (AsynPackageDownloadTask call : readyAsyncCalls) {
            if (call.packageNo().equals(callTask.packageNo())) {
                return true;
            }
        }
        return false;
    }

}

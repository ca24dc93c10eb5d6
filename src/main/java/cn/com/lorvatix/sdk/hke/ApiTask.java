/*
 * Base of every asynchronous SDK operation that produces a result of type T. A subclass checks its
 * inputs in checkArguments and does the work in execute against a NativeApiConnection. The base
 * holds the success and error callbacks, the cancel and finish flags, a tag, a listener and a
 * sequence number. compareTo orders tasks by priority and then by sequence, so setSequence has to
 * be called before two tasks of equal priority are compared, since the Integer is unboxed. When
 * debug logging is on, a MarkerLog records timed markers for each task, and finish2 prints them on
 * the main thread.
 */
package cn.com.lorvatix.sdk.hke;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import cn.com.lorvatix.sdk.hke.util.log.Log2;

import java.util.ArrayList;
import java.util.List;

/**
 * 表示一个异步Api操作
 */
abstract class ApiTask<T> implements Comparable {
    /**
     * Read by isCancelled and shown in toString as the "[X]" prefix.
     */
    private boolean cancelled = false;

    private boolean finished = false;

    /**
     * An identifier for this request's sequence. Used for FIFO ordering.
     */
    private Integer sequence;

    private TaskResult.SuccessCallback<T> successCallback;
    private TaskResult.ErrorCallback errorCallback;

    private String tag;

    private TaskListener listener;

    enum Priority { LOW, NORMAL, HIGH, IMMEDIATE }

    /**
     * Null when marker logging is off; every use below is guarded by the same static flag, so the
     * null instance is never touched.
     */
    private final MarkerLog markerLog = MarkerLog.enabled ? new MarkerLog() : null;

    ApiTask(TaskResult.SuccessCallback<T> successCallback, TaskResult.ErrorCallback errorCallback) {
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    /**
     * Example: this HIGH (ordinal 2) against other LOW (ordinal 0) gives 0 - 2 = -2, so this sorts
     * first; two NORMAL tasks with sequences 5 and 3 give 2, so the other runs first.
     */
    public int compareWith(ApiTask<T> other) {
        Priority left = getPriority();
        Priority right = other.getPriority();

        // High-priority requests are "lesser" so they are sorted to the front.
        // Equal priorities are sorted by sequence number to provide FIFO ordering.
        return left == right ? this.sequence - other.sequence : right.ordinal() - left.ordinal();
    }

    /**
     * Check whether the input arguments is illegal
     * @throws HKEException
     */
    abstract void checkArguments() throws HKEException;

    /**
     * Execute this task.
     * @return task result
     */
    abstract TaskResult<T> execute(NativeApiConnection connection);

    final void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * Both callbacks are optional, and a null callback makes the notification a no-op.
     */
    void notifyError(HKEException e) {
        if (errorCallback != null) {
            errorCallback.onError(e);
        }
    }

    void setListener(TaskListener listener) {
        this.listener = listener;
    }

    void notifySuccess(T result) {
        if (successCallback != null) {
            successCallback.onSuccess(result);
        }
    }

    void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * The log line is built before the flag changes, so its prefix shows the previous cancel
     * state.
     */
    void setCancelled(boolean cancell) {
        Log2.debug("SECURE-SDK", toString() + " setCancel");
        cancelled = cancell;
    }

    /**
     * Does nothing when logging is off; once dump has run, the log rejects new markers with an
     * IllegalStateException.
     */
    void addMarker(String tag) {
        if (MarkerLog.enabled) {
            markerLog.addMarker(tag, Thread.currentThread().getId());
        }
    }

    boolean isCancelled() {
        return cancelled;
    }

    void markFinished() {
        finished = true;
    }

    /**
     * Tells the listener first, then adds the closing marker and dumps the log. The thread id is
     * read before any posting, so the final marker records the calling thread even when it is
     * written on the main thread.
     */
    void finish2(final String tag) {
        if (listener != null) {
            listener.onTaskFinished(this);
        }

        if (MarkerLog.enabled) {
            final long threadId = Thread.currentThread().getId();
            // Off the main thread, the marker and the dump are posted to the main looper and this
            // call returns at once; on the main thread they run inline.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Handler mainThread = new Handler(Looper.getMainLooper());
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        markerLog.addMarker(tag, threadId);
                        markerLog.dump(ApiTask.this.toString());
                    }
                });
                return;
            }

            markerLog.addMarker(tag, threadId);
            markerLog.dump(toString());
        }
    }

    /**
     * The raw Comparable contract accepts any object, but an argument that is not an ApiTask fails
     * in the cast.
     */
    @Override
    public int compareTo(Object another) {
        return compareWith((ApiTask<T>) another);
    }

    String getTag() {
        return tag;
    }

    /**
     * Every task is NORMAL unless a subclass overrides this, and then only the sequence decides
     * the order.
     */
    Priority getPriority() {
        return Priority.NORMAL;
    }

    @Override
    public String toString() {
        return (cancelled ? "[X] " : "[ ] ") + getPriority() + " " + sequence;
    }

    /**
     * Collects named markers for one task, each with its thread id and SystemClock.elapsedRealtime
     * timestamp. addMarker and dump are synchronized because markers can come from a worker thread
     * while the dump runs on the main thread.
     */
    static class MarkerLog {
        /**
         * If true, the markers of each task are logged.
         */
        static final boolean enabled = Log2.isDebugEnabled();

        /**
         * An internal class defining a marker tag and the thread on which it was added.
         */
        private static class MarkerEntry {
            final String name;
            final long threadId;
            final long timestamp;

            MarkerEntry(String name, long threadId, long timestamp) {
                this.name = name;
                this.threadId = threadId;
                this.timestamp = timestamp;
            }
        }

        private final List<MarkerEntry> markers = new ArrayList<>();
        private boolean finished = false;

        /**
         * @return the total duration of the log.
         */
        private long getDuration() {
            // Without markers the duration is 0, which makes dump print nothing.
            if (markers.size() == 0) {
                return 0;
            }

            long first = markers.get(0).timestamp;
            long last = markers.get(markers.size() - 1).timestamp;
            return last - first;
        }

        /**
         * Sets finished before anything else, so later markers are refused and finalize stays
         * quiet even when nothing is printed. A duration of 0 or less, for example a single
         * marker, prints nothing. Example: markers at 100, 130 and 190 ms log a 90 ms header, then
         * +0, +30 and +60.
         */
        synchronized void dump(String header) {
            finished = true;
            long duration = getDuration();
            if (duration <= 0) {
                return;
            }
            long prevTime = markers.get(0).timestamp;

            Log2.debug("SECURE-SDK", "(%-4d ms) %s", duration, header);
            for (MarkerEntry marker : markers) {
                long thisTime = marker.timestamp;
                Log2.debug("SECURE-SDK", "(+%-4d) [%2d] %s", (thisTime - prevTime), marker.threadId, marker.name);
                prevTime = thisTime;
            }
        }

        synchronized void addMarker(String name, long threadId) {
            if (finished) {
                throw new IllegalStateException("Marker added to finished log");
            }

            markers.add(new MarkerEntry(name, threadId, SystemClock.elapsedRealtime()));
        }

        /**
         * A log that was never dumped is printed here with a placeholder header, followed by a
         * warning.
         */
        @Override
        protected void finalize() {
            // Catch requests that have been collected (and hence end-of-lifed)
            // but had no debugging output printed for them.
            if (!finished) {
                dump("Request on the loose");
                Log2.warn("SECURE-SDK", "Marker log finalized without finish() - uncaught exit point for request");
            }
        }
    }
}

/*
 * Immutable holder for a task's value. Failures are thrown instead of stored here, and the two
 * nested callbacks carry success and error separately.
 */
package cn.com.lorvatix.sdk.hke;

/**
 * 任务执行结果
 */
final class TaskResult<T> {
    final T value;

    private TaskResult(T value) {
        this.value = value;
    }

    static <T> TaskResult<T> success(T value) {
        return new TaskResult<>(value);
    }

    interface SuccessCallback<T> {
        void onSuccess(T result);
    }

    interface ErrorCallback {
        void onError(HKEException e);
    }
}

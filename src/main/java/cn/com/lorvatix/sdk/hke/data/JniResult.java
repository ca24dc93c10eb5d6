/*
 * Wraps a native call's status code and value, turning any non-zero code into a matching
 * HKEException at construction. Callers either test isSuccess and read getException, or call
 * getOrThrow to get the value or have the stored exception thrown.
 */
package cn.com.lorvatix.sdk.hke.data;

import cn.com.lorvatix.sdk.hke.FingerprintServerException;
import cn.com.lorvatix.sdk.hke.HKEException;
import cn.com.lorvatix.sdk.hke.HKEPasswordInvalidException;
import cn.com.lorvatix.sdk.hke.util.Keep;
import cn.com.lorvatix.sdk.hke.util.log.Log2;

/**
 * 接口返回值
 */
@Keep
public class JniResult<T> {

    public static final Class<?> LOG_TAG = JniResult.class;
    private final int code;
    private final T value;
    private final HKEException exception;

    @Keep
    public JniResult(int code, T result, String message) {
        this.code = code;
        this.value = result;
        this.exception = createException(code, message);
    }

    private static HKEException createException(int code, String message) {
        if (code == 0) {
            return null;
        } else if (code / 8000 == 1) {
            // 8000~8999: 密码错误, 余数为剩余重试次数
            int restTimes = code % 8000;
            // Integer division sends every code from 8000 through 15999 to this branch. For 8003
            // the quotient is 1, and the remainder 3 becomes the retry count.
            HKEPasswordInvalidException ex = new HKEPasswordInvalidException(message);
            ex.setLeftPasswordRetryTime(restTimes);
            return ex;
        } else if (code == 823192) {
            return new FingerprintServerException(message);
        } else {
            return new HKEException(code, message);
        }
    }

    public T getOrThrow() {
        if (isSuccess()) {
            Log2.debug(LOG_TAG, "Operation OK");
            return value;
        } else {
            Log2.error(LOG_TAG, "Operation failed: " + exception.getLocalizedMessage());
            // sneakyThrow never returns. The throw keyword only satisfies the compiler, and the
            // stored HKEException propagates unchanged without a throws clause.
            throw sneakyThrow(exception);
        }
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public HKEException getException() {
        return exception;
    }

    // 不声明受检异常直接抛出
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws E {
        throw (E) throwable;
    }
}

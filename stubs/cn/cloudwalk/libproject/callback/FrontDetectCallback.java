package cn.cloudwalk.libproject.callback;

/**
 * Stand-in for the CloudWalk liveness SDK's detection callback (not served): a(int) reports a
 * detection code (720: licence refused), a(best, env, data, extra) the detected images, a() a
 * cancel.
 */
public interface FrontDetectCallback {
    void a(int code);

    void a(byte[] best, byte[] env, byte[] data, String extra);

    void a();
}

package cn.cloudwalk.libproject.callback;

/**
 * Stand-in for the CloudWalk liveness SDK's result callback (not served; shrunk member names as
 * the callers use them): a(info, infoName, image, imageName, video, passed).
 */
public interface FrontLiveCallback {
    void a(byte[] info, String infoName, byte[] image, String imageName, byte[] video, boolean passed);
}

/*
 * Singleton entry point that turns each public call into an ApiTask, queues it, and runs it on one
 * daemon worker thread against a single native connection, then posts the outcome to the main
 * thread. Session state (app id, server URL, device id, session id, certificate serial) lives in
 * plain fields that the calling thread sets and that later task builders read. So initialize must
 * come before other calls, and authentication or a download must come before signing. The
 * authentication and download success callbacks store the certificate serial before passing the
 * result on.
 */
package cn.com.lorvatix.sdk.hke;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import cn.com.lorvatix.sdk.hke.data.AuthenticateInfo;
import cn.com.lorvatix.sdk.hke.data.CFCACertificate;
import cn.com.lorvatix.sdk.hke.data.UploadData;
import cn.com.lorvatix.sdk.hke.util.HexUtil2;
import cn.com.lorvatix.sdk.hke.util.Keep;
import cn.com.lorvatix.sdk.hke.util.log.Log2;

import java.security.SecureRandom;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * HKE云证书SDK入口: 任务按优先级和提交顺序排队, 在一个工作线程上交给本地层执行,
 * 结果回调到主线程
 */
@Keep
public final class HKEApi {
    private static final String TAG = "SECURE-SDK";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile HKEApi instance;

    /**
     * Unbounded and thread-safe: submit adds from any thread, and the worker blocks in take until
     * a task arrives.
     */
    private final PriorityBlockingQueue<ApiTask<?>> queue = new PriorityBlockingQueue<>();
    /**
     * Starts at 1 on the first submit and grows by one per task, so later tasks always carry
     * larger numbers.
     */
    private final AtomicInteger sequence = new AtomicInteger();
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread submitted the
     * task.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only runTask on the worker uses the connection, so native calls never overlap.
     */
    private final NativeApiConnection connection = new NativeApiConnection();
    private final UploadData uploadData = new UploadData();
    private String appId;
    private String serverUrl;
    private String deviceId;
    private String sessionId;
    /** 刚认证(或刚下载证书)的客户的证书序列号, 签名用它 */
    private String certSn;

    private HKEApi() {
        // The worker takes one task at a time in an endless loop that only an interrupt ends. As a
        // daemon thread, it does not keep the process alive.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        runTask(queue.take());
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "HKE-SDK");
        worker.setDaemon(true);
        worker.start();
    }

    @Keep
    public static HKEApi getInstance() {
        // The unsynchronized first read keeps later calls lock-free. The second check stops two
        // threads that both saw null from each starting a worker.
        if (instance == null) {
            synchronized (HKEApi.class) {
                if (instance == null) {
                    instance = new HKEApi();
                }
            }
        }
        return instance;
    }

    /**
     * 设置应用标识和HKE服务地址, 设备标识取 ANDROID_ID
     */
    @Keep
    public void initialize(Context context, String appId, String serverUrl) {
        this.appId = appId;
        this.serverUrl = serverUrl;
        // ANDROID_ID becomes the device identifier sent with the server random request.
        this.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public UploadData getUploadData() {
        return uploadData;
    }

    /**
     * 请求服务器随机数(密文), 交给业务服务器签名后用于身份认证
     */
    @Keep
    public void requestHKEServerRandom(String accountName, String idNumber, String phoneNumber,
                                       String idType, String sessionId, Callback<String> callback) {
        // Kept so that submit tags every later task with this session id.
        this.sessionId = sessionId;
        uploadData.setUser(accountName, idNumber, idType, phoneNumber);
        // A fresh 16-byte random seed per request, sent in hex form along with the user's
        // identity.
        byte[] seed = new byte[16];
        new SecureRandom().nextBytes(seed);
        submit(new ServerRandomTask(appId, accountName, idNumber, HexUtil2.toHex(seed, false), serverUrl,
                deviceId, sessionId, callback::onResult, callback::onError));
    }

    /**
     * 用业务服务器对服务器随机数的签名做身份认证
     */
    @Keep
    public void authenticateWithServerSignature(String serverSignature, Callback<AuthenticateInfo> callback) {
        // The serial is stored before the caller's callback runs, so a sign call made from inside
        // that callback already uses it.
        submit(new AuthenticateTask(appId, serverSignature, info -> {
            certSn = info.getCertSn();
            callback.onResult(info);
        }, callback::onError));
    }

    /**
     * 下载(申请)证书, 返回最新的一张
     */
    @Keep
    public void downloadCertificate(Callback<CFCACertificate> callback) {
        // A downloaded certificate's serial replaces the authenticated one, so later signing uses
        // the new certificate.
        submit(new DownloadCertificateTask(cert -> {
            certSn = cert.getSerialNumber();
            callback.onResult(cert);
        }, callback::onError));
    }

    /**
     * 用刚认证的客户的证书签名业务报文, 报文须带业务服务器的签名
     */
    @Keep
    public void signMessageWithBusinessMessage(String message, String businessSignature, Callback<String> callback) {
        // certSn is read now, at submit time, so a sign call submitted before authentication
        // succeeds carries the serial current then, possibly null.
        submit(new BusinessSignTask(appId, certSn, message, businessSignature,
                callback::onResult, callback::onError));
    }

    /**
     * 用刚认证的客户的证书签名(PKCS#1, Base64), hashAlgorithm 取 {@link cn.com.lorvatix.sdk.hke.util.Constants.HASH} 的名字
     */
    @Keep
    public void signMessage(String message, String hashAlgorithm, Callback<String> callback) {
        submit(new SignMessageTask(appId, certSn, message, hashAlgorithm, callback::onResult, callback::onError));
    }

    @Keep
    public void setPassword(String oldPassword, String newPassword, Callback<Integer> callback) {
        submit(new SetPasswordTask(oldPassword, newPassword, callback::onResult, callback::onError));
    }

    @Keep
    public void verifyPassword(String password, Callback<Integer> callback) {
        submit(new VerifyPasswordTask(appId, password, callback::onResult, callback::onError));
    }

    private void submit(ApiTask<?> task) {
        // The sequence is stamped before the task enters the queue, so it is fixed when the queue
        // orders the task.
        task.setSequence(sequence.incrementAndGet());
        task.setTag(sessionId);
        task.addMarker("add-to-queue");
        queue.add(task);
    }

    private <T> void runTask(final ApiTask<T> task) {
        task.addMarker("task-start");
        try {
            task.checkArguments();
            // An exception from checkArguments or execute skips the whole success path; only the
            // TaskResult's value is passed on.
            final T value = task.execute(connection).value;
            task.markFinished();
            // markFinished runs on the worker first, then notifySuccess runs later on the main
            // thread with the captured value.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    task.notifySuccess(value);
                }
            });
            task.finish2("done");
        } catch (Exception e) {
            // Native failures arrive sneaky-thrown as HKEException.
            final HKEException error = e instanceof HKEException ? (HKEException) e
                    : new HKEException(-1, String.valueOf(e.getMessage()));
            // Printed only when debug logging is enabled for the SDK tag.
            Log2.debug(TAG, task + " failed: " + error.getMessage());
            task.markFinished();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    task.notifyError(error);
                }
            });
            task.finish2("error");
        }
    }
}

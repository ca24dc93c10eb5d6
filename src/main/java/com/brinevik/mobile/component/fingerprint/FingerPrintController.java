/*
 * Wraps the system FingerprintManager. It can check for fingerprint hardware and enrolled fingers,
 * read the enrolled fingerprints through reflection, and start or cancel one authentication at a
 * time. Below API 23 the manager is null, so every query reports false or null, and authenticate
 * reports an error. The instance keeps the CancellationSignal of the current authentication;
 * authenticate cancels the previous one before starting, and cancelAuth clears it.
 */
package com.brinevik.mobile.component.fingerprint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import com.brinevik.mobile.component.logging.Logs;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 系统指纹：是否支持、已录入的指纹、发起和取消认证
 */
@SuppressLint("MissingPermission")
public class FingerPrintController {
    private static final String TAG = "FingerPrintController";

    private final FingerprintManager manager;
    private CancellationSignal cancellationSignal;

    /**
     * FingerprintManager exists only from API 23, so older devices keep a null manager, and each
     * method checks for that.
     */
    public FingerPrintController(Context context) {
        manager = Build.VERSION.SDK_INT >= 23
                ? (FingerprintManager) context.getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE)
                : null;
    }

    /**
     * 设备是否有指纹硬件
     */
    public boolean isSupportFingerprint() {
        try {
            // Without the fingerprint permission the manager throws SecurityException; this is
            // logged and treated as no hardware.
            return manager != null && manager.isHardwareDetected();
        } catch (SecurityException e) {
            Logs.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    /**
     * 是否已录入指纹
     */
    public boolean hasEnrolledFingerprints() {
        try {
            // Checks hardware first, so a null manager is never dereferenced here.
            return isSupportFingerprint() && manager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            Logs.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    /**
     * 已录入的指纹（系统隐藏接口），取不到时返回 null
     */
    public List<Fingerprint> getEnrolledFingerprints() {
        if (!isSupportFingerprint()) {
            return null;
        }
        try {
            // getEnrolledFingerprints is not public, so it is looked up on FingerprintManager and
            // made accessible before it is invoked.
            Method method = FingerprintManager.class.getDeclaredMethod("getEnrolledFingerprints");
            method.setAccessible(true);
            List<?> prints = (List<?>) method.invoke(manager);
            if (prints == null) {
                return null;
            }
            List<Fingerprint> result = new ArrayList<>();
            for (Object print : prints) {
                // Each system fingerprint object is copied into the app's own Fingerprint class;
                // the ID is read through getBiometricId, and getFingerId is used when the first is
                // not found.
                result.add(new Fingerprint((CharSequence) call(print, "getName"),
                        ((Number) call(print, "getBiometricId", "getFingerId")).intValue(),
                        ((Number) call(print, "getGroupId")).intValue(),
                        ((Number) call(print, "getDeviceId")).longValue()));
            }
            return result;
        } catch (Exception e) {
            // Any reflection failure, including a bad cast or a missing method, gives null; it
            // does not give a partial list.
            Logs.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Calls the first no-argument method that exists, walking from the object's class up through
     * its superclasses; within each class the names are tried in the order given.
     */
    private static Object call(Object target, String... names) throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (String name : names) {
                try {
                    Method method = c.getDeclaredMethod(name);
                    method.setAccessible(true);
                    return method.invoke(target);
                } catch (NoSuchMethodException e) {
                    // try the next name or the superclass
                }
            }
        }
        // Reached only when no class in the chain declares any of the names; the exception reports
        // the first name.
        throw new NoSuchMethodException(names[0]);
    }

    /**
     * 发起指纹认证，结果在主线程回调
     */
    public void authenticate(final AuthenticateResultCallback callback) {
        // An unsupported device reports the error through the callback and returns, so the caller
        // always gets a result.
        if (!isSupportFingerprint()) {
            if (callback != null) {
                callback.onAuthenticationError("设备不支持指纹");
            }
            return;
        }
        // Cancels any authentication still running, so only one CancellationSignal is ever live;
        // its cancellation may arrive as an error on the old callback.
        cancelAuth();
        cancellationSignal = new CancellationSignal();
        // Called without a CryptoObject, with flags 0 and no Handler.
        manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                if (callback != null) {
                    // When the system gives no text, the error code is passed as the message, for
                    // example "7".
                    callback.onAuthenticationError(errString == null ? String.valueOf(errorCode) : errString.toString());
                }
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                if (callback != null) {
                    callback.onAuthenticationSucceeded();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                if (callback != null) {
                    callback.onAuthenticationFailed();
                }
            }
        }, null);
    }

    /**
     * 取消正在进行的认证
     */
    public void cancelAuth() {
        if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
        }
        // Cleared even when the signal was already cancelled, so the next authenticate starts with
        // a fresh one.
        cancellationSignal = null;
    }
}

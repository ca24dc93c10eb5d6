package com.brinevik.mobile.biz.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinevik.android.widget.keyboard.YTSafeEditText;
import com.brinevik.android.widget.keyboard.YTSafeKeyboard;
import com.brinevik.mobile.biz.login.app.LoginActivity;
import com.brinevik.mobile.biz.login.utils.LoginExpansionManager;
import com.brinevik.mobile.biz.login.utils.UserManager;
import com.brinevik.mobile.common.function.util.FastDoubleClickUtil;
import com.brinevik.mobile.framework.app.activity.YTBaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import gateway.GatewayRule;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a user does on the login screens: types on the safe keyboard, draws patterns, reads dialogs.
 */
public final class LoginTestSupport {
    private LoginTestSupport() {
    }

    static List<TextView> texts(View v, List<TextView> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        } else if (v instanceof TextView) {
            out.add((TextView) v);
        }
        return out;
    }

    /** The device's fingerprint reader, with one finger enrolled. */
    public static ShadowFingerprintManager fingerprintReader() {
        ShadowFingerprintManager finger = Shadow.extract(RuntimeEnvironment.getApplication()
                .getSystemService(Context.FINGERPRINT_SERVICE));
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);
        return finger;
    }

    /** All texts of the dialog shown last. */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        StringBuilder sb = new StringBuilder();
        if (d != null) {
            for (TextView t : texts(d.getWindow().getDecorView(), new ArrayList<>())) {
                sb.append(t.getText()).append('|');
            }
        }
        return sb.toString();
    }

    /** Taps the view with this text in the dialog shown last. */
    public static void clickDialog(String text) {
        for (TextView t : texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>())) {
            if (text.contentEquals(t.getText())) {
                t.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + dialogText());
    }

    /** Touches the field, clears what it holds and types the text on its safe keyboard, then taps 完成. */
    public static void type(YTSafeEditText edit, String text) {
        touch(edit, edit.getWidth() / 2f + 1, 2);
        edit.clearInputText();
        YTSafeKeyboard kb = (YTSafeKeyboard) ShadowDialog.getLatestDialog();
        for (char c : text.toCharArray()) {
            press(kb, String.valueOf(c));
        }
        press(kb, "完成");
    }

    private static void press(YTSafeKeyboard kb, String text) {
        idle();
        TextView k = key(kb, text);
        if (k == null) {
            // digits and letters sit on two panels of the character keyboard
            key(kb, Character.isDigit(text.charAt(0)) ? "123" : "ABC").performClick();
            idle();
            k = key(kb, text);
        }
        if (k == null) {
            throw new AssertionError("no key " + text);
        }
        if (k.hasOnClickListeners()) {
            k.performClick();
        } else {
            // some panels take touches on the panel, at the key's place on screen
            int[] at = new int[2];
            k.getLocationOnScreen(at);
            touch((View) k.getParent().getParent(), at[0] + k.getWidth() / 2f, at[1] + k.getHeight() / 2f);
        }
    }

    private static TextView key(YTSafeKeyboard kb, String text) {
        for (TextView k : texts(kb.getWindow().getDecorView(), new ArrayList<>())) {
            if (text.contentEquals(k.getText())) {
                return k;
            }
        }
        return null;
    }

    static void touch(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
    }

    /** Draws a pattern over a 3x3 view through the cells (row * 3 + column) in order. */
    public static void draw(View v, int... cells) {
        long t = SystemClock.uptimeMillis();
        float w = v.getWidth() / 3f;
        float h = v.getHeight() / 3f;
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = (cells[i] % 3 + 0.5f) * w;
            float y = (cells[i] / 3 + 0.5f) * h;
            MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
            if (i == cells.length - 1) {
                e = MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0);
                v.dispatchTouchEvent(e);
                e.recycle();
            }
        }
        idle();
    }

    /** Taps a button as a user does, a while after the last tap (the double-tap guards). */
    public static void tap(Activity a, int id) {
        try {
            java.lang.reflect.Field last = FastDoubleClickUtil.class.getDeclaredField("last");
            last.setAccessible(true);
            last.setLong(null, 0);
            if (a instanceof YTBaseActivity) {
                java.lang.reflect.Field own = YTBaseActivity.class.getDeclaredField("lastClickTime");
                own.setAccessible(true);
                own.setLong(a, 0);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        a.findViewById(id).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the given one started last, created and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent + ", expected " + cls.getSimpleName());
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** A password login on LoginActivity, as the user does it, waiting for the chain to start. */
    public static LoginActivity login(String name, String userNo, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type((YTSafeEditText) a.findViewById(R.id.log_customer_no), name);
        type((YTSafeEditText) a.findViewById(R.id.login_userNo_et), userNo);
        type((YTSafeEditText) a.findViewById(R.id.login_pwd_et), password);
        int before = UserManager.getInstance().getUserInfo() == null ? 0 : System.identityHashCode(UserManager.getInstance().getUserInfo());
        tap(a, R.id.login_btn);
        GatewayRule.await(() -> UserManager.getInstance().getUserInfo() != null
                && System.identityHashCode(UserManager.getInstance().getUserInfo()) != before);
        return a;
    }

    /** A new process for the login singletons: no user, no pending steps, no login-mode keys. */
    public static void reset() {
        gateway.LoginEndpoints.SMS_OUTBOX.clear();
        UserManager.getInstance().setUserInfo(null);
        UserManager.getInstance().setMenu(null);
        UserManager.getInstance().setUserMatter(null); // the counts a login fetches, so a wait for them waits for this login's
        UserManager.getInstance().setReconciliation(null);
        LoginExpansionManager.getInstance().initFlagsFromUser();
        com.brinevik.mobile.biz.login.app.BaseLoginActivity.fingerprintKey = "";
        com.brinevik.mobile.biz.login.app.BaseLoginActivity.gestrueKey = "";
        try {
            java.lang.reflect.Field f = com.brinevik.mobile.biz.login.utils.LoginModeManager.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

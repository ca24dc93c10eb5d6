package gateway;

import android.os.Looper;

import com.brinevik.mbank.app.android.application.TestAppApplication;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the gateway stand-in that the test Application started on a free port of 127.0.0.1
 * and pointed the app at; {@link #await} runs the main looper until a condition holds.
 */
public class GatewayRule extends ExternalResource {
    public GatewayServer server;

    @Override
    protected void before() {
        server = ((TestAppApplication) RuntimeEnvironment.getApplication()).gateway;
    }

    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting", condition.getAsBoolean());
    }
}

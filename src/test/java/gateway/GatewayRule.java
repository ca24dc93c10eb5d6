package gateway;

import android.os.Looper;

import com.brinevik.mobile.network.ServiceUrlManager;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the gateway stand-in on a free port of 127.0.0.1, with the app's service and
 * resource addresses pointed at it; {@link #await} runs the main looper until a condition holds.
 */
public class GatewayRule extends ExternalResource {
    public GatewayServer server;

    @Override
    protected void before() throws Throwable {
        server = new GatewayServer(0).start();
        ServiceUrlManager.setServiceBaseUrl(server.getServiceBaseUrl());
        ServiceUrlManager.setResourceBaseUrl(server.getResourceBaseUrl());
    }

    @Override
    protected void after() {
        server.stop();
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

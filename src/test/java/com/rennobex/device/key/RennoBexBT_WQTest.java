/*
 * Drives the WQ Bluetooth key driver against a BleKey installed at a fixed address, with Bluetooth
 * LE reported present and the default adapter enabled. The driver blocks its calling thread, so
 * each call runs on a new thread, and the test waits up to 20 seconds for its first answer that is
 * not the button prompt 17. connect also completes the LE scan by hand when the driver starts one.
 * tearDown disconnects only if GlobalState still reports a connection, then removes the key, so
 * each test starts with a fresh key at full tries.
 */
package com.rennobex.device.key;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.util.Base64;

import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import blekey.BleKey;
import cn.com.ellazo.GlobalState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RennoBexBT_WQTest {
    private static final String ADDRESS = "00:11:22:33:44:55";
    private static final String SN = "WQ2026000012345";
    private Activity activity;
    private BleKey key;
    private final RennoBexBT_WQ driver = new RennoBexBT_WQ();

    @Before
    public void setUp() {
        // Without the LE feature and an enabled adapter, the driver would not see usable
        // Bluetooth.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        key = BleKey.install(ADDRESS, SN, "135790", "Zhang San");
    }

    @After
    public void tearDown() {
        if (GlobalState.connected) {
            driver.disConnect();
        }
        BleKey.remove(ADDRESS);
    }

    /** Runs one driver call on its own thread (the driver blocks in a looper) and gives its final answer. */
    private Object[] call(Consumer<IUKeyInterface.OnSafeCallback> job) throws InterruptedException {
        // Only the first answer that is not 17 is taken; anything the driver sends after it stays
        // unread in the queue.
        LinkedBlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
        new Thread(() -> job.accept((code, value) -> {
            if (code != 17) {
                answers.add(new Object[]{code, value});
            }
        })).start();
        // poll gives null after 20 seconds, which fails with "no answer" instead of hanging the
        // test.
        Object[] answer = answers.poll(20, TimeUnit.SECONDS);
        assertNotNull("no answer", answer);
        return answer;
    }

    private void connect() throws InterruptedException {
        LinkedBlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
        // Every connect answer is queued, 17 included, so the first one must already be 0.
        new Thread(() -> driver.connect(activity, SN, 10, (code, value) -> answers.add(new Object[]{code, value}))).start();
        // The first connect scans for the key's name; later ones go straight to the address found.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        long end = System.currentTimeMillis() + 10000;
        // Polls every 10 ms for up to 10 seconds until the driver registers a scan callback or has
        // already answered. The second case covers a connect that needs no scan.
        while (shadowOf(adapter).getLeScanCallbacks().isEmpty() && answers.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        if (!shadowOf(adapter).getLeScanCallbacks().isEmpty()) {
            // Feeds the first registered scan callback one device at the key's address, named
            // "WQKEY-" plus the serial, so the driver can match it by serial.
            BluetoothDevice device = ShadowBluetoothDevice.newInstance(ADDRESS);
            shadowOf(device).setName("WQKEY-" + SN);
            shadowOf(adapter).getLeScanCallbacks().iterator().next().onLeScan(device, -40, new byte[0]);
        }
        Object[] answer = answers.poll(20, TimeUnit.SECONDS);
        assertEquals(0, answer[0]);
        assertTrue(GlobalState.connected);
    }

    @Test
    public void connectReadCertChangePinSignAndDisconnect() throws Exception {
        connect();
        String cert = (String) call(cb -> driver.getCert(activity, SN, 1, cb))[1];
        assertTrue(java.util.Arrays.equals(key.certificate.getEncoded(), Base64.decode(cert, Base64.DEFAULT)));
        assertEquals("Zhang San-Stand-in CA", call(cb -> driver.getCertCN(activity, SN, 1, cb))[1]);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // The validity period is expected as two yyyy-MM-dd dates joined by a colon.
        assertEquals(day.format(key.certificate.getNotBefore()) + ":" + day.format(key.certificate.getNotAfter()),
                call(cb -> driver.getCertTime(activity, SN, 1, cb))[1]);
        // A fresh key reports six tries left.
        assertEquals(6, call(cb -> driver.getPinRetryTImes(activity, SN, cb))[1]);
        assertEquals(SN, call(cb -> driver.getSn(activity, cb))[1]);

        // The weak PIN "123456" is refused with 22, while "a8k3p2" is accepted and then serves for
        // signing.
        assertEquals(22, call(cb -> driver.modifyPIN(activity, SN, null, "135790", "123456", cb))[0]);
        assertEquals(0, call(cb -> driver.modifyPIN(activity, SN, null, "135790", "a8k3p2", cb))[0]);

        String text = "pay 100.00 to 6222020000000001";
        Object[] signed = call(cb -> driver.sign(activity, SN, text, null, "a8k3p2", 1, 3, cb));
        assertEquals(0, signed[0]);
        // The answer is base64 PKCS#7 SignedData. The first SignerInfo's encrypted digest must
        // verify as SHA256withRSA over the plain text bytes, so the key signs the text itself.
        SignedData p7 = SignedData.getInstance(ContentInfo.getInstance(Base64.decode((String) signed[1], Base64.DEFAULT)).getContent());
        SignerInfo signer = SignerInfo.getInstance(p7.getSignerInfos().getObjectAt(0));
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(key.certificate.getPublicKey());
        verifier.update(text.getBytes(StandardCharsets.UTF_8));
        assertTrue(verifier.verify(signer.getEncryptedDigest().getOctets()));

        driver.disConnect();
        assertTrue(!GlobalState.connected);
    }

    @Test
    public void wrongPinIsRefusedWithItsTriesLeftUntilLocked() throws Exception {
        connect();
        // Each wrong PIN answers 5 and lowers the count by one, whether it comes through sign or
        // through modifyPIN.
        assertEquals(5, call(cb -> driver.sign(activity, SN, "text", null, "000000", 1, 3, cb))[0]);
        assertEquals(BleKey.MAX_TRIES - 1, key.getTries());
        assertEquals(BleKey.MAX_TRIES - 1, call(cb -> driver.getPinRetryTImes(activity, SN, cb))[1]);
        assertEquals(5, call(cb -> driver.modifyPIN(activity, SN, null, "000000", "a8k3p2", cb))[0]);
        assertEquals(BleKey.MAX_TRIES - 2, key.getTries());
        // Spends the remaining tries down to zero: with 6 tries, two were used above and this loop
        // uses four more.
        for (int left = BleKey.MAX_TRIES - 3; left >= 0; left--) {
            assertEquals(5, call(cb -> driver.sign(activity, SN, "text", null, "000000", 1, 3, cb))[0]);
        }
        // Once no tries remain, even the correct PIN answers 11.
        assertEquals(11, call(cb -> driver.sign(activity, SN, "text", null, "135790", 1, 3, cb))[0]);
    }
}

/*
 * Drives the FT Bluetooth key driver against an FtKey that is installed before each test and
 * removed after it. Every callback a driver call makes is recorded, and the last one is checked.
 * The single test walks connect, serial, certificate details, retry count, PIN policy, signing, a
 * wrong PIN and disconnect in order, so each step relies on the state the earlier steps left.
 */
package com.rennobex.device.key;

import android.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import android.content.Context;

import blekey.FtKey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RennoBexBT_FTTest {
    private static final String SN = "FT2026000054321";
    private final Context context = RuntimeEnvironment.getApplication();
    private FtKey key;
    private RennoBexBT_FT driver;

    @Before
    public void setUp() {
        // The key starts on the PIN "111111", which later steps treat as the default that must be
        // changed.
        key = FtKey.install(SN, "111111", "Li Si", true);
        driver = new RennoBexBT_FT();
    }

    @After
    public void tearDown() {
        FtKey.remove(key);
    }

    /** Every answer of one driver call, "press the key" (17) included. */
    private static List<Object[]> call(Consumer<IUKeyInterface.OnSafeCallback> job) {
        // The list is returned as soon as accept returns, so only answers the driver gives during
        // the call itself are seen.
        List<Object[]> answers = new ArrayList<>();
        job.accept((code, value) -> answers.add(new Object[]{code, value}));
        return answers;
    }

    private static Object last(List<Object[]> answers, int code) {
        // Checks the code of the final answer and returns its value; an empty list makes get
        // throw.
        Object[] answer = answers.get(answers.size() - 1);
        assertEquals(code, answer[0]);
        return answer[1];
    }

    @Test
    public void connectReadCertChangeDefaultPinSignAndDisconnect() throws Exception {
        last(call(cb -> driver.connect(context, SN, 0, cb)), 0);
        assertEquals(SN, last(call(cb -> driver.getSn(context, cb)), 0));
        String cert = (String) last(call(cb -> driver.getCert(context, SN, 1, cb)), 0);
        assertTrue(Arrays.equals(key.getSignCert().getEncoded(), Base64.decode(cert, Base64.DEFAULT)));
        assertEquals("Li Si-Stand-in CA", last(call(cb -> driver.getCertCN(context, SN, 1, cb)), 0));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // The validity period is expected as two yyyy-MM-dd dates joined by "至".
        assertEquals(day.format(key.getSignCert().getNotBefore()) + "至" + day.format(key.getSignCert().getNotAfter()),
                last(call(cb -> driver.getCertTime(context, SN, 1, cb)), 0));
        assertEquals(FtKey.MAX_TRIES, last(call(cb -> driver.getPinRetryTImes(context, SN, cb)), 0));

        // A key on its default PIN signs nothing until the PIN is changed; weak PINs are refused.
        last(call(cb -> driver.sign(context, SN, "text", null, "111111", 1, 3, cb)), 22);
        last(call(cb -> driver.modifyPIN(context, SN, null, "111111", "654321", cb)), 22);
        List<Object[]> changed = call(cb -> driver.modifyPIN(context, SN, null, "111111", "k7m2q9", cb));
        // Before its final 0, a successful PIN change first sends 17, asking for the button press.
        assertEquals(17, changed.get(0)[0]);
        last(changed, 0);

        String text = "pay 50.00 to 6222020000000002";
        // The answer is a base64 raw RSA signature over the UTF-8 text, checked directly with
        // SHA256withRSA against the certificate's public key.
        String signature = (String) last(call(cb -> driver.sign(context, SN, text, null, "k7m2q9", 1, 3, cb)), 0);
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(key.getSignCert().getPublicKey());
        verifier.update(text.getBytes(StandardCharsets.UTF_8));
        assertTrue(verifier.verify(Base64.decode(signature, Base64.DEFAULT)));

        // A wrong PIN answers 5 and costs the key one try.
        last(call(cb -> driver.sign(context, SN, text, null, "000000", 1, 3, cb)), 5);
        assertEquals(FtKey.MAX_TRIES - 1, key.getTries());

        driver.disConnect();
        // After disConnect, getSn answers 2 instead of giving the serial.
        last(call(cb -> driver.getSn(context, cb)), 2);
    }
}

package blekey;

import ca.CertAuthority;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the Feitian Bluetooth key that the vendor's key library drives: a serial number, a
 * signing certificate (RSA-2048, from {@link CertAuthority}) with its key, optionally an encryption
 * certificate, and a PIN (6 to 8 characters, 6 tries, then locked; issued as a default PIN that
 * must be changed before signing). New key pairs can be generated and a certificate for them
 * imported. Keys are found by a fragment of their serial number.
 */
public class FtKey {
    public static final int MAX_TRIES = 6;
    private static final List<FtKey> keys = new ArrayList<>();

    public final String serialNumber;
    X509Certificate signCert;
    PrivateKey signKey;
    X509Certificate encCert;
    KeyPair pending;
    private String pin;
    private boolean defaultPin;
    private int tries = MAX_TRIES;

    private FtKey(String serialNumber, String pin, String holder, boolean defaultPin) {
        this.serialNumber = serialNumber;
        this.pin = pin;
        this.defaultPin = defaultPin;
        KeyPair pair = CertAuthority.newRsaKeyPair(2048);
        long now = System.currentTimeMillis();
        signCert = CertAuthority.issue("C=CN,O=Bank,OU=" + serialNumber + ",CN=" + holder, pair.getPublic(),
                new Date(now - 86400000L), new Date(now + 3L * 365 * 86400000L));
        signKey = pair.getPrivate();
    }

    public static synchronized FtKey install(String serialNumber, String pin, String holder, boolean defaultPin) {
        FtKey key = new FtKey(serialNumber, pin, holder, defaultPin);
        keys.add(key);
        return key;
    }

    public static synchronized void remove(FtKey key) {
        keys.remove(key);
    }

    public static synchronized FtKey find(String fragment) {
        for (FtKey key : keys) {
            if (fragment == null || key.serialNumber.contains(fragment)) {
                return key;
            }
        }
        return null;
    }

    public X509Certificate getSignCert() {
        return signCert;
    }

    public synchronized int getTries() {
        return tries;
    }

    public synchronized boolean isDefaultPin() {
        return defaultPin;
    }

    /** 0 right, 1 wrong (a try used), 2 locked. */
    public synchronized int verify(String given) {
        if (tries == 0) {
            return 2;
        }
        if (!pin.equals(given)) {
            tries--;
            return tries == 0 ? 2 : 1;
        }
        tries = MAX_TRIES;
        return 0;
    }

    public synchronized void setPin(String newPin) {
        pin = newPin;
        defaultPin = false;
        tries = MAX_TRIES;
    }

    public PrivateKey signKeyOf() {
        return signKey;
    }

    public X509Certificate encCertOf() {
        return encCert;
    }

    public synchronized PrivateKey pendingKey() {
        return pending == null ? null : pending.getPrivate();
    }

    public synchronized KeyPair generate(int bits) {
        pending = CertAuthority.newRsaKeyPair(bits);
        return pending;
    }

    /** A certificate for the pending key pair becomes the signing certificate. */
    public synchronized boolean importSignCert(X509Certificate cert) {
        if (pending == null || !pending.getPublic().equals(cert.getPublicKey())) {
            return false;
        }
        signCert = cert;
        signKey = pending.getPrivate();
        pending = null;
        return true;
    }

    public synchronized void importEncCert(X509Certificate cert) {
        encCert = cert;
    }

    public byte[] sign(PrivateKey key, String algorithm, byte[] data) throws Exception {
        Signature signer = Signature.getInstance(algorithm);
        signer.initSign(key);
        signer.update(data);
        return signer.sign();
    }
}

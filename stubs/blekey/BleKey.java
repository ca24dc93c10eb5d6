package blekey;

import ca.CertAuthority;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.params.KeyParameter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the Bluetooth key (the USB-key-style signing device). It holds an RSA-2048 key pair
 * with a certificate from {@link CertAuthority}, a serial number and a PIN (kept as the hash the
 * driver derives: 3DES-ECB under the zero key of MD5(PIN), first 16 bytes; 6 tries, then locked).
 * It takes request frames {@code 13 00 LL LL CK <APDU>} (CK = XOR of the APDU) and answers
 * {@code 00 00 LL LL CK <data SW1 SW2>}. Commands: key exchange {@code 00 12}, version
 * {@code 80 19} (plain channel, no secure messaging), PIN tries {@code 00 20 80 02}, key status
 * {@code 00 20 82 02}, serial {@code 80 7C}, SELECT / READ BINARY over its files (0280 info,
 * 0080 key directory, 0060 certificate index, 0201 certificate), challenge {@code 00 84},
 * PIN verify {@code 00 20 00 02} (SM4 of the challenge under the PIN hash), PIN change
 * {@code 84 24 00 02}, and the signing upload {@code 80 2A 9E EE} (header 06, blocks 08, poll 09:
 * the signature once all the text is in and the PIN was verified). The button press is taken as
 * given; the upload MAC is not checked. Keys are found by Bluetooth address.
 */
public class BleKey {
    public static final int MAX_TRIES = 6;
    private static final int KEY_ID = 0x10;
    private static final int CERT_FILE = 0x0201;
    private static final Map<String, BleKey> keys = new HashMap<>();

    public final String address;
    public final String serialNumber;
    public final X509Certificate certificate;
    private final KeyPair keyPair;
    private final Map<Integer, byte[]> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private byte[] pinHash;
    private int tries = MAX_TRIES;
    private boolean linked;
    private byte[] selected;
    private byte[] challenge;
    private boolean pinVerified;
    private String uploadAlgorithm;
    private int uploadTotal = -1;
    private ByteArrayOutputStream upload;

    private BleKey(String address, String serialNumber, String pin, String holder) {
        this.address = address;
        this.serialNumber = serialNumber;
        this.pinHash = pinHash(pin);
        keyPair = CertAuthority.newRsaKeyPair(2048);
        long now = System.currentTimeMillis();
        certificate = CertAuthority.issue("C=CN,O=Bank,OU=" + serialNumber + ",CN=" + holder, keyPair.getPublic(),
                new java.util.Date(now - 86400000L), new java.util.Date(now + 3L * 365 * 86400000L));
        byte[] cert;
        try {
            cert = certificate.getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        files.put(0x0280, new byte[]{1, 0, 0, 0});
        byte[] dir = new byte[144];
        Arrays.fill(dir, (byte) 0xFF);
        byte[] entry = {0, 1, 0, 0, KEY_ID, 0, 0, 1, 0, 0, 0x08, 0x00};
        System.arraycopy(entry, 0, dir, 0, 12);
        files.put(0x0080, dir);
        files.put(0x0060, new byte[]{0, 0, CERT_FILE >> 8, CERT_FILE & 0xFF, 0, 0, 0, 0});
        files.put(CERT_FILE, cert);
    }

    /** A key switched on at {@code address}, its name containing {@code serialNumber}. */
    public static synchronized BleKey install(String address, String serialNumber, String pin, String holder) {
        BleKey key = new BleKey(address, serialNumber, pin, holder);
        keys.put(address, key);
        return key;
    }

    public static synchronized BleKey at(String address) {
        return keys.get(address);
    }

    /** The key switched off or out of range. */
    public static synchronized void remove(String address) {
        keys.remove(address);
    }

    public synchronized boolean link() {
        if (linked) {
            return false;
        }
        linked = true;
        return true;
    }

    public synchronized void unlink() {
        linked = false;
        pinVerified = false;
    }

    public synchronized int getTries() {
        return tries;
    }

    /** One request frame in, one response frame out; null when not linked. */
    public synchronized byte[] receive(byte[] frame) {
        if (!linked) {
            return null;
        }
        byte[] payload;
        int len = frame.length >= 5 ? (frame[2] & 0xFF) << 8 | frame[3] & 0xFF : -1;
        if (frame.length < 5 || frame[0] != 0x13 || len != frame.length - 5) {
            payload = new byte[]{(byte) 0xC0, 0x02};
        } else {
            byte[] apdu = Arrays.copyOfRange(frame, 5, frame.length);
            payload = xor(apdu) == (frame[4] & 0xFF) ? apdu(apdu) : new byte[]{(byte) 0xC0, 0x01};
        }
        byte[] out = new byte[payload.length + 5];
        out[2] = (byte) (payload.length >> 8);
        out[3] = (byte) payload.length;
        out[4] = (byte) xor(payload);
        System.arraycopy(payload, 0, out, 5, payload.length);
        return out;
    }

    private byte[] apdu(byte[] a) {
        if (a.length < 4) {
            return sw(0x6700);
        }
        int ins = a[1] & 0xFF;
        int p1 = a[2] & 0xFF;
        int p2 = a[3] & 0xFF;
        int lc = a.length > 5 ? a[4] & 0xFF : 0;
        byte[] data = Arrays.copyOfRange(a, Math.min(5, a.length), Math.min(5 + lc, a.length));
        switch (ins) {
            case 0x12:
                return ok(randomBytes(16));
            case 0x19:
                return ok("WQBLE-K1.0".getBytes(StandardCharsets.US_ASCII));
            case 0x7C:
                return ok(serialNumber.getBytes(StandardCharsets.US_ASCII));
            case 0x84:
                challenge = randomBytes(16);
                return ok(challenge);
            case 0x20:
                if (p1 == 0x80) {
                    return sw(0x63C0 | tries);
                }
                if (p1 == 0x82) {
                    return sw(0x9000);
                }
                return verifyPin(data);
            case 0x24:
                return changePin(a, data);
            case 0xA4:
                selected = data.length == 2 ? files.get((data[0] & 0xFF) << 8 | data[1] & 0xFF) : null;
                return selected == null ? sw(0x6A82) : sw(0x9000);
            case 0xB0:
                return readBinary(p1 << 8 | p2, a.length > 4 ? a[4] & 0xFF : 0);
            case 0x2A:
                return signUpload(data);
            default:
                return sw(0x6D00);
        }
    }

    private byte[] readBinary(int offset, int le) {
        if (selected == null) {
            return sw(0x6986);
        }
        if (offset > selected.length) {
            return sw(0x6B00);
        }
        return ok(Arrays.copyOfRange(selected, offset, Math.min(selected.length, offset + (le == 0 ? 256 : le))));
    }

    private byte[] verifyPin(byte[] data) {
        byte[] c = challenge;
        challenge = null;
        if (tries == 0) {
            return sw(0x6983);
        }
        if (c == null || data.length != 16) {
            return sw(0x6985);
        }
        if (!Arrays.equals(sm4(pinHash, c, true), data)) {
            tries--;
            pinVerified = false;
            return sw(0x63C0 | tries);
        }
        tries = MAX_TRIES;
        pinVerified = true;
        return sw(0x9000);
    }

    /** data: SM4(old, R) | SM4(old, R xor new) | MAC4 over the command, from R. */
    private byte[] changePin(byte[] a, byte[] data) {
        byte[] r = challenge;
        challenge = null;
        if (tries == 0) {
            return sw(0x6983);
        }
        if (r == null || data.length != 36) {
            return sw(0x6985);
        }
        if (!Arrays.equals(sm4(pinHash, r, true), Arrays.copyOfRange(data, 0, 16))) {
            tries--;
            return sw(0x63C0 | tries);
        }
        if (!Arrays.equals(Arrays.copyOf(cbcMac(pinHash, r, Arrays.copyOf(a, 37)), 4), Arrays.copyOfRange(data, 32, 36))) {
            return sw(0x6988);
        }
        byte[] mixed = sm4(pinHash, Arrays.copyOfRange(data, 16, 32), false);
        for (int i = 0; i < 16; i++) {
            mixed[i] ^= r[i];
        }
        pinHash = mixed;
        tries = MAX_TRIES;
        return sw(0x9000);
    }

    private byte[] signUpload(byte[] data) {
        if (data.length == 0) {
            return sw(0x6700);
        }
        switch (data[0]) {
            case 0x06:
                if (!pinVerified) {
                    return sw(0x6982);
                }
                if (data.length < 22 || (data[2] & 0xFF) != KEY_ID) {
                    return sw(0x6A88);
                }
                uploadAlgorithm = algorithm(data[3] & 0xFF);
                if (uploadAlgorithm == null) {
                    return sw(0x6A86);
                }
                uploadTotal = (data[8] & 0xFF) << 24 | (data[9] & 0xFF) << 16 | (data[10] & 0xFF) << 8 | data[11] & 0xFF;
                upload = new ByteArrayOutputStream();
                return sw(0x9000);
            case 0x08:
                if (upload == null || data.length < 4 || (data[1] & 0xFF) - 2 > data.length - 4) {
                    return sw(0x6985);
                }
                upload.write(data, 4, (data[1] & 0xFF) - 2);
                return upload.size() > uploadTotal ? sw(0x6700) : sw(0x9000);
            case 0x09:
                if (upload == null || upload.size() != uploadTotal) {
                    return sw(0x6985);
                }
                try {
                    Signature signer = Signature.getInstance(uploadAlgorithm);
                    signer.initSign(keyPair.getPrivate());
                    signer.update(upload.toByteArray());
                    return ok(signer.sign());
                } catch (Exception e) {
                    return sw(0x6F00);
                } finally {
                    upload = null;
                    pinVerified = false;
                }
            default:
                return sw(0x6A86);
        }
    }

    /** The signing slot's hash: slots 1/4 SHA-256, 2/5 SHA-1, 3/6 MD5, 8/10 SHA-384, 9/11 SHA-512. */
    private static String algorithm(int slot) {
        switch (slot) {
            case 1: case 4: return "SHA256withRSA";
            case 2: case 5: return "SHA1withRSA";
            case 3: case 6: return "MD5withRSA";
            case 8: case 10: return "SHA384withRSA";
            case 9: case 11: return "SHA512withRSA";
            default: return null;
        }
    }

    static byte[] pinHash(String pin) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(pin.getBytes());
            Cipher des = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[24], "DESede"));
            return Arrays.copyOf(des.doFinal(md5), 16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sm4(byte[] key, byte[] block, boolean encrypt) {
        SM4Engine engine = new SM4Engine();
        engine.init(encrypt, new KeyParameter(key));
        byte[] out = new byte[16];
        engine.processBlock(block, 0, out, 0);
        return out;
    }

    /** SM4 CBC-MAC from iv, ISO 9797-1 method 2 padding. */
    private static byte[] cbcMac(byte[] key, byte[] iv, byte[] data) {
        byte[] padded = Arrays.copyOf(data, (data.length / 16 + 1) * 16);
        padded[data.length] = (byte) 0x80;
        byte[] chain = iv.clone();
        for (int off = 0; off < padded.length; off += 16) {
            for (int i = 0; i < 16; i++) {
                chain[i] ^= padded[off + i];
            }
            chain = sm4(key, chain, true);
        }
        return chain;
    }

    private byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    private static int xor(byte[] data) {
        int sum = 0;
        for (byte b : data) {
            sum ^= b & 0xFF;
        }
        return sum;
    }

    private static byte[] ok(byte[] data) {
        byte[] out = Arrays.copyOf(data, data.length + 2);
        out[data.length] = (byte) 0x90;
        return out;
    }

    private static byte[] sw(int sw) {
        return new byte[]{(byte) (sw >> 8), (byte) sw};
    }
}

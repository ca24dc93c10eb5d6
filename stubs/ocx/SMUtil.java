package ocx;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.params.KeyParameter;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the vendor's SM helper (not served): SM4/ECB decryption of a hex text with a hex
 * key, PKCS#7 padding removed.
 */
public final class SMUtil {
    private SMUtil() {
    }

    public static String decryptSM4(String key, String data) throws DecoderException {
        byte[] k = Hex.decodeHex(key.toCharArray());
        byte[] in = Hex.decodeHex(data.toCharArray());
        if (k.length != 16 || in.length == 0 || in.length % 16 != 0) {
            throw new DecoderException("bad SM4 key or data length");
        }
        SM4Engine engine = new SM4Engine();
        engine.init(false, new KeyParameter(k));
        byte[] out = new byte[in.length];
        for (int off = 0; off < in.length; off += 16) {
            engine.processBlock(in, off, out, off);
        }
        int pad = out[out.length - 1] & 0xFF;
        if (pad < 1 || pad > 16) {
            throw new DecoderException("bad SM4 padding");
        }
        return new String(out, 0, out.length - pad, StandardCharsets.UTF_8);
    }
}

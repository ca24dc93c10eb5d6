package gateway;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

/**
 * Gateway stand-in: the server side of the client's SM2/SM4 scheme. The SM2 private key pairs
 * with the public key in the app's assets/app_config.properties.
 */
public final class GatewayCrypto {
    static final String SM2_PRIVATE_KEY = "ca0e1a80f3576dafe62756a3a6c77100a9816718c8d663ecc8d7d72c734552f";

    private GatewayCrypto() {
    }

    /** Decrypts a hex SM2 (C1C3C2) cipher text; throws on a bad cipher text. */
    public static String sm2Decrypt(String hex) throws Exception {
        X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domain = new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN());
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, new ECPrivateKeyParameters(new BigInteger(SM2_PRIVATE_KEY, 16), domain));
        byte[] in = Hex.decode(hex);
        return new String(engine.processBlock(in, 0, in.length), StandardCharsets.UTF_8);
    }

    public static String sm4Encrypt(String key, String plain) throws Exception {
        return Base64.getEncoder().encodeToString(sm4(true, key, plain.getBytes(StandardCharsets.UTF_8)));
    }

    public static String sm4Decrypt(String key, String base64) throws Exception {
        return new String(sm4(false, key, Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private static byte[] sm4(boolean encrypt, String key, byte[] in) throws Exception {
        BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding());
        cipher.init(encrypt, new KeyParameter(key.getBytes(StandardCharsets.UTF_8)));
        byte[] out = new byte[cipher.getOutputSize(in.length)];
        int len = cipher.processBytes(in, 0, in.length, out, 0);
        len += cipher.doFinal(out, len);
        return Arrays.copyOf(out, len);
    }
}

/*
 * Encrypts with an SM2 public key and decrypts with the matching private key on the sm2p256v1
 * curve through Bouncy Castle's SM2Engine. Both keys are held as hex strings and parsed again on
 * each call, and each call builds a fresh engine and domain, so no engine state carries over
 * between calls. setType chooses the ciphertext layout for every later encode or decode. Any
 * library failure, such as a point not on the curve or a ciphertext whose hash check fails,
 * surfaces as an IllegalStateException wrapping the cause.
 */
package cn.com.brinevik.util.sm;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.util.encoders.Hex;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * SM2 加解密（曲线 sm2p256v1）。公钥为未压缩点的十六进制，私钥为十六进制整数；
 * type 为 1 时密文排列为 C1C3C2，否则为 C1C2C3
 */
public class SM2Digest {
    /**
     * One generator shared by all instances supplies the random ephemeral scalar that each
     * encryption needs.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    private final String publicKey;
    private final String privateKey;
    /**
     * Any value other than 1 selects C1C2C3. The layout is not recorded in the ciphertext, so the
     * decoder must use the value the encoder used.
     */
    private int type = 1;

    public SM2Digest(String publicKey, String privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    public void setType(int type) {
        this.type = type;
    }

    private SM2Engine engine() {
        return new SM2Engine(type == 1 ? SM2Engine.Mode.C1C3C2 : SM2Engine.Mode.C1C2C3);
    }

    private static ECDomainParameters domain() {
        X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
        return new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN());
    }

    /** 公钥加密 */
    public byte[] encode(byte[] data) {
        try {
            ECDomainParameters domain = domain();
            // The public key must be a hex-encoded curve point; decodePoint throws on anything
            // else.
            ECPublicKeyParameters key = new ECPublicKeyParameters(domain.getCurve().decodePoint(Hex.decode(publicKey)), domain);
            SM2Engine engine = engine();
            // Passing the random source makes two encryptions of the same data give different C1
            // and ciphertext.
            engine.init(true, new ParametersWithRandom(key, RANDOM));
            return engine.processBlock(data, 0, data.length);
        } catch (Exception e) {
            throw new IllegalStateException("SM2 encrypt failed", e);
        }
    }

    /** 私钥解密 */
    public byte[] decode(byte[] data) {
        try {
            SM2Engine engine = engine();
            // The private key is parsed as a base-16 integer, so a 0x prefix or a non-hex
            // character throws NumberFormatException, which is wrapped below.
            engine.init(false, new ECPrivateKeyParameters(new BigInteger(privateKey, 16), domain()));
            return engine.processBlock(data, 0, data.length);
        } catch (Exception e) {
            throw new IllegalStateException("SM2 decrypt failed", e);
        }
    }
}

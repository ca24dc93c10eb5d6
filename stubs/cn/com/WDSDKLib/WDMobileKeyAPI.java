package cn.com.WDSDKLib;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Stand-in for the Watchdata key SDK (native library, not served): SM4 (ECB, CBC, CBC-MAC with
 * ISO 9797-1 method 2 padding), SM3, the SM2 Za value and the PKCS#7 signed-data envelope, all
 * computed with BouncyCastle.
 */
public class WDMobileKeyAPI {

    /** mode 0 decrypt ECB, 1 encrypt ECB, 2 encrypt CBC from iv, 3 CBC-MAC from iv (16 bytes). */
    public byte[] WDSM4Ciper(byte[] key, byte[] data, int len, byte[] iv, int ivLen, int mode) {
        SM4Engine engine = new SM4Engine();
        engine.init(mode != 0, new KeyParameter(key, 0, 16));
        byte[] in;
        if (mode == 3) {
            in = new byte[(len / 16 + 1) * 16];
            System.arraycopy(data, 0, in, 0, len);
            in[len] = (byte) 0x80;
        } else {
            in = new byte[(len + 15) / 16 * 16];
            System.arraycopy(data, 0, in, 0, len);
        }
        byte[] out = new byte[in.length];
        byte[] chain = new byte[16];
        if (iv != null && ivLen > 0) {
            System.arraycopy(iv, 0, chain, 0, Math.min(16, ivLen));
        }
        for (int off = 0; off < in.length; off += 16) {
            if (mode >= 2) {
                for (int i = 0; i < 16; i++) {
                    in[off + i] ^= chain[i];
                }
            }
            engine.processBlock(in, off, out, off);
            if (mode >= 2) {
                System.arraycopy(out, off, chain, 0, 16);
            }
        }
        return mode == 3 ? chain : out;
    }

    /** One SM4 block, mode 1 encrypt, 0 decrypt; {@code out} may be {@code in}. */
    public int WDSM4ECB(int mode, byte[] key, int keyLen, byte[] in, byte[] out) {
        SM4Engine engine = new SM4Engine();
        engine.init(mode == 1, new KeyParameter(key, 0, 16));
        byte[] block = new byte[16];
        engine.processBlock(in, 0, block, 0);
        System.arraycopy(block, 0, out, 0, 16);
        return 0;
    }

    /** alg 3: SM3. */
    public byte[] WDComputeHash(int alg, byte[] data, int len) {
        if (alg != 3) {
            return null;
        }
        SM3Digest sm3 = new SM3Digest();
        sm3.update(data, 0, len);
        byte[] out = new byte[32];
        sm3.doFinal(out, 0);
        return out;
    }

    /** Za = SM3(ENTL || ID || a || b || Gx || Gy || Px || Py) on the SM2 curve. */
    public byte[] WDComputeZa(byte[] px, int pxLen, byte[] py, int pyLen, byte[] id, int idLen) {
        X9ECParameters sm2 = GMNamedCurves.getByName("sm2p256v1");
        SM3Digest sm3 = new SM3Digest();
        int bits = idLen * 8;
        sm3.update((byte) (bits >> 8));
        sm3.update((byte) bits);
        sm3.update(id, 0, idLen);
        for (byte[] part : new byte[][]{sm2.getCurve().getA().getEncoded(), sm2.getCurve().getB().getEncoded(),
                sm2.getG().getAffineXCoord().getEncoded(), sm2.getG().getAffineYCoord().getEncoded()}) {
            sm3.update(part, 0, part.length);
        }
        sm3.update(px, 0, pxLen);
        sm3.update(py, 0, pyLen);
        byte[] out = new byte[32];
        sm3.doFinal(out, 0);
        return out;
    }

    /**
     * PKCS#7 signed data holding the text, the certificate and the key's signature. digestAlg:
     * 3 MD5, 4 SHA-1, 5 SHA-256, 6 SHA-384, 7 SHA-512, 8 SM3 (SM2 signature).
     */
    public byte[] WDCreatePKCSSeven(byte[] cert, int certLen, byte[] text, int textLen, byte[] sig, int sigLen, int digestAlg) {
        try {
            byte[] certDer = new byte[certLen];
            System.arraycopy(cert, 0, certDer, 0, certLen);
            Certificate x509 = Certificate.getInstance(certDer);
            ASN1ObjectIdentifier digestOid = digestAlg == 3 ? PKCSObjectIdentifiers.md5
                    : digestAlg == 4 ? new ASN1ObjectIdentifier("1.3.14.3.2.26")
                    : digestAlg == 6 ? NISTObjectIdentifiers.id_sha384
                    : digestAlg == 7 ? NISTObjectIdentifiers.id_sha512
                    : digestAlg == 8 ? GMObjectIdentifiers.sm3 : NISTObjectIdentifiers.id_sha256;
            AlgorithmIdentifier digest = new AlgorithmIdentifier(digestOid, DERNull.INSTANCE);
            AlgorithmIdentifier signAlg = digestAlg == 8 ? new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign_with_sm3)
                    : new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE);
            byte[] signature = new byte[sigLen];
            System.arraycopy(sig, 0, signature, 0, sigLen);
            SignerInfo signer = new SignerInfo(new ASN1Integer(1),
                    new IssuerAndSerialNumber(x509.getIssuer(), x509.getSerialNumber().getValue()), digest,
                    null, signAlg, new DEROctetString(signature), null);
            byte[] content = new byte[textLen];
            System.arraycopy(text, 0, content, 0, textLen);
            ASN1EncodableVector certs = new ASN1EncodableVector();
            certs.add(x509);
            SignedData signed = new SignedData(new ASN1Integer(1), new DERSet(digest),
                    new ContentInfo(PKCSObjectIdentifiers.data, new DEROctetString(content)),
                    new DERSet(certs), null, new DERSet(signer));
            return new ContentInfo(PKCSObjectIdentifiers.signedData, signed).getEncoded(ASN1Encoding.DER);
        } catch (Exception e) {
            return null;
        }
    }
}

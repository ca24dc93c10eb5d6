package ca;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

/**
 * Stand-in for the certificate authority behind the key devices and the HKE cloud certificates:
 * it keeps a CA key pair and issues X.509 certificates (SHA256withRSA) for the keys the stand-ins
 * generate. It also keeps the bank server's signing key, whose public half the HKE server
 * stand-in trusts (the gateway stand-in signs with it).
 */
public final class CertAuthority {
    public static final String CA_DN = "C=CN,O=CFCA,CN=Stand-in CA";
    private static KeyPair caKeys;
    private static KeyPair bankKeys;

    private CertAuthority() {
    }

    public static synchronized KeyPair bankKey() {
        if (bankKeys == null) {
            bankKeys = newRsaKeyPair(2048);
        }
        return bankKeys;
    }

    public static KeyPair newRsaKeyPair(int bits) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(bits);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Issues a certificate for {@code key}, valid from {@code notBefore} to {@code notAfter}. */
    public static synchronized X509Certificate issue(String subjectDN, PublicKey key, Date notBefore, Date notAfter) {
        if (caKeys == null) {
            caKeys = newRsaKeyPair(2048);
        }
        try {
            AlgorithmIdentifier sigAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
            V3TBSCertificateGenerator tbsGen = new V3TBSCertificateGenerator();
            tbsGen.setSerialNumber(new ASN1Integer(new BigInteger(64, new SecureRandom()).add(BigInteger.ONE)));
            tbsGen.setSignature(sigAlg);
            tbsGen.setIssuer(new X500Name(CA_DN));
            tbsGen.setStartDate(new Time(notBefore));
            tbsGen.setEndDate(new Time(notAfter));
            tbsGen.setSubject(new X500Name(subjectDN));
            tbsGen.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(key.getEncoded()));
            TBSCertificate tbs = tbsGen.generateTBSCertificate();
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(caKeys.getPrivate());
            signer.update(tbs.getEncoded(ASN1Encoding.DER));
            ASN1EncodableVector cert = new ASN1EncodableVector();
            cert.add(tbs);
            cert.add(sigAlg);
            cert.add(new DERBitString(signer.sign()));
            byte[] der = new DERSequence(cert).getEncoded(ASN1Encoding.DER);
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

package com.lorvatix.mobile.sipcryptor;

import android.util.Base64;

import com.lorvatix.mobile.log.CodeException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds what was typed on a secure keyboard. Keys hand over random tokens ("input times"), never
 * characters; the cryptor maps them back, and gives the input out only encrypted:
 * <ul>
 * <li>encrypt: Base64 of IV + AES-128-CBC of the input, under the first 16 bytes of
 * SHA-256(session key + server random); getKey gives the session key in Base64.</li>
 * <li>getCipherText: hex SHA-256 of server random + input (the digest).</li>
 * </ul>
 */
public final class SipCryptor {
    public static final int ERROR_ENCRYPT = 537071618;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<Long, String> characters = new HashMap<>();
    private final List<String> input = new ArrayList<>();
    private List<String> keywords = Collections.emptyList();
    private String serverRandom = "";
    private byte[] sessionKey;

    private SipCryptor() {
    }

    /**
     * @return a new cryptor; each input session holds its own
     */
    public static SipCryptor getInstance() {
        return new SipCryptor();
    }

    public synchronized void setSeed(int seed) {
        // draw once first so the seed adds to the generator state rather than setting it
        random.nextBytes(new byte[8]);
        random.setSeed(seed);
    }

    public synchronized void addText(String text) {
        serverRandom = text == null ? "" : text;
    }

    public synchronized void setKeys(List<String> keys) {
        keywords = keys == null ? Collections.<String>emptyList() : keys;
    }

    public synchronized long getInputTime(String key) {
        Long token = tokens.get(key);
        if (token == null) {
            do {
                token = random.nextLong();
            } while (characters.containsKey(token));
            tokens.put(key, token);
            characters.put(token, key);
        }
        return token;
    }

    /**
     * @return false for a token no key handed out
     */
    public synchronized boolean addInput(long token) {
        String ch = characters.get(token);
        if (ch == null) {
            return false;
        }
        input.add(ch);
        return true;
    }

    public synchronized boolean deleteInput() {
        if (input.isEmpty()) {
            return false;
        }
        input.remove(input.size() - 1);
        return true;
    }

    public synchronized void reset() {
        input.clear();
        sessionKey = null;
    }

    /**
     * @return {length, digits, letters, other characters, 1 if the input holds a keyword else 0}
     */
    public synchronized int[] getBounds() {
        int digits = 0, letters = 0;
        for (String ch : input) {
            char c = ch.charAt(0);
            if (Character.isDigit(c)) {
                digits++;
            } else if (Character.isLetter(c)) {
                letters++;
            }
        }
        String text = plain();
        int keyword = 0;
        for (String word : keywords) {
            if (!word.isEmpty() && text.contains(word)) {
                keyword = 1;
            }
        }
        return new int[]{input.size(), digits, letters, input.size() - digits - letters, keyword};
    }

    /**
     * @param cipherType 0, the only cipher (AES-128-CBC)
     */
    public synchronized String encrypt(int cipherType) throws CodeException {
        if (cipherType != 0) {
            throw new CodeException(ERROR_ENCRYPT, "unsupported cipher type " + cipherType);
        }
        try {
            sessionKey = new byte[16];
            random.nextBytes(sessionKey);
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(dataKey(), "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain().getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new CodeException(ERROR_ENCRYPT, e.getMessage());
        }
    }

    /**
     * @return the session key of the last encrypt, Base64, or null before any
     */
    public synchronized String getKey() {
        return sessionKey == null ? null : Base64.encodeToString(sessionKey, Base64.NO_WRAP);
    }

    public synchronized String getCipherText() throws CodeException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((serverRandom + plain()).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new CodeException(ERROR_ENCRYPT, e.getMessage());
        }
    }

    private byte[] dataKey() throws GeneralSecurityException {
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        sha.update(sessionKey);
        byte[] digest = sha.digest(serverRandom.getBytes(StandardCharsets.UTF_8));
        byte[] key = new byte[16];
        System.arraycopy(digest, 0, key, 0, 16);
        return key;
    }

    private String plain() {
        StringBuilder sb = new StringBuilder();
        for (String ch : input) {
            sb.append(ch);
        }
        return sb.toString();
    }
}

/*
 * Drives a card through WDKeyManager.exchangeApdu: it negotiates the secure-messaging mode and
 * key, authenticates to the application, reads a version status and card info, and finds files
 * through a directory table via ApduFileReader. initialize must run first because it fills
 * GlobalState.sharedKey, which authenticate and the secure path in ApduResponseTask transform into
 * a key, and it sets GlobalState.defaultMode, defaultFlag, resultCode and sessionKey. Most replies
 * are compared with 0x9000 (36864); in initialize a 0x61xx status is followed by a GET RESPONSE
 * (00 C0 00 00 xx) to fetch the pending bytes. One instance is shared, and its response buffer and
 * length array are reused across calls.
 */
package cn.com.ellazo;

import java.security.PublicKey;
import java.util.Arrays;

import cn.com.selvarel.CryptoEngine;
import cn.com.selvarel.RsaHelper;
import cn.com.selvarel.TripleDesCipher;
import com.sdk.ble.util.ByteConvert;
import com.sdk.ble.util.LogUtil;

public final class CardChannel {
    /**
     * Passed as the last argument of exchangeApdu; only TIMEOUT_SHORT is used in this class.
     */
    public static int TIMEOUT_SHORT = 10000;
    public static int TIMEOUT_MEDIUM = 50000;
    public static int TIMEOUT_LONG = 180000;
    private static CardChannel instance;
    private static CipherCommands transceiver;
    public ApduFileReader fileSystem;
    /**
     * Shared 256-byte reply buffer for the exchanges that do not use local buffers;
     * responseLength[0] holds the byte count of the latest reply and is also used by readVersion.
     */
    byte[] responseBuffer;
    int[] responseLength;
    byte[] cachedKey;
    int statusWord;
    byte flag;
    byte[] sessionIv;
    public WDKeyManager keyManager;

    private CardChannel(WDKeyManager device) {
        this.responseBuffer = new byte[256];
        this.responseLength = new int[2];
        this.cachedKey = null;
        this.statusWord = 0;
        this.flag = (byte)0;
        this.sessionIv = new byte[16];
        this.keyManager = device;
    }

    /**
     * Lazily creates the single instance; later calls return it and ignore their argument, so the
     * first manager passed stays bound.
     */
    public static CardChannel getInstance(WDKeyManager manager) {
        if (null == instance) {
            instance = new CardChannel(manager);
        }
        return instance;
    }

    // CRC-16 with polynomial 0x1021 over the first len bytes
    private static short crc16(byte[] data, short len) {
        // Starts from 0; for each byte the mask walks bits from 0x80 down, shifting v left and
        // XORing 0x1021 (4129) when the bit shifted out was set, then XORing again when the data
        // bit is set, so the polynomial is applied exactly when those two bits differ.
        short v = (short)0;
        int offset = 0;
        // Being a do-while, it processes data[0] before len is tested, so len must be at least 1
        // and at most data.length.
        do {
            int bitMask = 128;
            do {
                v = (short)((32768 & v) != 0 ? v << 1 ^ 4129 : v << 1);
                if ((ByteUtils.bytesToInt(new byte[]{(byte)0, (byte)0, (byte)0, data[offset]}) & bitMask) != 0) {
                    v = (short)(v ^ 4129);
                }
                bitMask >>= 1;
            } while (bitMask > 0);
            ++offset;
            --len;
        } while (len > 0);
        return v;
    }

    // Selects the application and runs external authentication with an SM4-encrypted challenge
    private int authenticate() {
        LogUtil.info();
        // SELECT (00 A4 00 00) with the two-byte identifier 3F 12.
        byte[] mgmtBuf = new byte[]{(byte)0, (byte)-92, (byte)0, (byte)0, (byte)2, (byte)63, (byte)18};
        int status = keyManager.exchangeApdu(mgmtBuf, 7, responseBuffer, responseLength, TIMEOUT_SHORT);
        // Proceeds on 0x9000, or when the first reply byte is 'a' (0x61); in that case the second
        // byte becomes the length of a follow-up 00 C0 command.
        if (status == 36864 || responseBuffer[0] == 'a') {
            if (responseBuffer[0] == 'a') {
                byte[] resetBuf = new byte[]{(byte)0, (byte)-64, (byte)0, (byte)0, (byte)13};
                resetBuf[4] = responseBuffer[1];
                status = keyManager.exchangeApdu(resetBuf, resetBuf.length, responseBuffer, responseLength, TIMEOUT_SHORT);
            }
            CryptoEngine engine = new CryptoEngine();
            // Needs GlobalState.sharedKey from initialize; its transformed form is the SM4 key for
            // the challenge.
            byte[] hMacData = engine.transform(GlobalState.sharedKey, GlobalState.sharedKey.length);
            if (null == hMacData) {
                LogUtil.info();
                return 1;
            } else {
                // Requests a 16-byte challenge (00 84 00 00 10).
                byte[] challengeBuf = new byte[]{(byte)0, (byte)-124, (byte)0, (byte)0, (byte)16};
                status = keyManager.exchangeApdu(challengeBuf, 5, responseBuffer, responseLength, TIMEOUT_SHORT);
                if (status != 36864) {
                    LogUtil.info();
                    return 1;
                } else {
                    byte[] challenge = new byte[16];
                    System.arraycopy(responseBuffer, 0, challenge, 0, 16);
                    byte[] encryptedChallenge = new byte[16];
                    try {
                        encryptedChallenge = WDKeyManager.apiClient.WDSM4Ciper(hMacData, challenge, 16, (byte[])null, 0, 1);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        LogUtil.info();
                        return 1;
                    }

                    // Bytes 0, 2 and 3 stay zero, giving header 00 82 00 00 10 followed by the 16
                    // encrypted bytes, 21 in all.
                    byte[] authBuf = new byte[21];
                    authBuf[1] = (byte)-126;
                    authBuf[4] = (byte)16;
                    System.arraycopy(encryptedChallenge, 0, authBuf, 5, 16);
                    status = keyManager.exchangeApdu(authBuf, authBuf.length, responseBuffer, responseLength, TIMEOUT_SHORT);
                    if (status != 36864) {
                        LogUtil.info();
                        return 1;
                    } else {
                        // Returns 0 only when the card accepts the encrypted challenge; every
                        // failure returns 1, not the card status.
                        LogUtil.info();
                        return 0;
                    }
                }
            }
        } else {
            LogUtil.info();
            return 1;
        }
    }

    public final int readVersion() {
        int status = -1;
        byte[] buffer = new byte[256];
        // A 00 20 80 02 command with no data, so only a status comes back.
        byte[] cmd = new byte[]{(byte)0, (byte)32, (byte)-128, (byte)2, (byte)0};
        int result = keyManager.exchangeApdu(cmd, 5, buffer, responseLength, TIMEOUT_SHORT);
        // 1596 is 0x63C, so any status from 0x63C0 to 0x63CF passes; for example 0x63C3 returns 0
        // and stores 3 in GlobalState.flags. Any other status returns -1 and leaves flags
        // unchanged.
        if (result >> 4 == 1596) {
            status = 0;
            GlobalState.flags = (byte)(result & 15);
        }
        return status;
    }

    public final byte[] readFileById(int fileId) {
        fileSystem = ApduFileReader.getInstance(keyManager);
        short dirOffset = -1;
        short fileOffset = 0;
        // Reads 144 bytes: a directory of 12 entries of 12 bytes each.
        byte[] directory = fileSystem.readBinary((short)128, (short)0, 144);
        if (null == directory) {
            return null;
        }
        int idx = 0;

        while (idx < 12) {
            int base = idx * 12;
            // An entry is in use when its first byte is 0; bytes 10–11 hold its ID and bytes 6–7 a
            // one-based index into the table read next.
            if (directory[base] == 0) {
                byte[] entry = new byte[2];
                System.arraycopy(directory, base + 10, entry, 0, 2);
                if (ByteConvert.toShort(entry) == fileId) {
                    byte[] offsetBytes = new byte[2];
                    System.arraycopy(directory, base + 6, offsetBytes, 0, 2);
                    dirOffset = ByteConvert.toShort(offsetBytes);
                    break;
                }
            }
            ++idx;
        }

        // idx reaches 12 only when no entry matched.
        if (idx == 12) {
            return null;
        } else {
            // Records in this table are 8 bytes, so index 3 reads at offset (3 - 1) * 8 = 16;
            // bytes 2–3 of the record give the value passed as the first argument of the next two
            // reads.
            byte[] fileRef = fileSystem.readBinary((short)96, (short)((dirOffset - 1) * 8), 8);
            if (null == fileRef) {
                return null;
            } else {
                byte[] fileOffsetBytes = new byte[2];
                System.arraycopy(fileRef, 2, fileOffsetBytes, 0, 2);
                fileOffset = ByteConvert.toShort(fileOffsetBytes);
                byte[] header = fileSystem.readBinary(fileOffset, (short)0, 8);
                if (null == header) {
                    return null;
                } else {
                    byte[] lengthBytes = new byte[2];
                    // Header bytes 2 and 3 are copied in swapped order before conversion.
                    lengthBytes[1] = header[2];
                    lengthBytes[0] = header[3];
                    int fileSize = ByteUtils.bytesToShort(lengthBytes);
                    // Four bytes are added to the stored length, so a stored length of 100 reads
                    // 104 bytes starting at offset 0.
                    short totalSize = (short)(fileSize + 4);
                    return fileSystem.readBinary(fileOffset, (short)0, totalSize);
                }
            }
        }
    }

    /**
     * Same lookup as readFileById, except that fileCategory 1 ignores fileId and takes the first
     * in-use entry, in table order, whose ID is 1024 or 2048.
     */
    public final byte[] readFileByIdOrType(int fileId, int fileCategory) {
        byte[] result = null;
        short dirOffset = -1;
        short fileOffset = 0;
        fileSystem = ApduFileReader.getInstance(keyManager);
        byte[] directory = fileSystem.readBinary((short)128, (short)0, 144);
        if (null == directory) {
            return null;
        }

        boolean found = false;
        int idx = 0;
        while (idx < 12) {
            int base = idx * 12;
            if (directory[base] == 0) {
                byte[] entry = new byte[2];
                System.arraycopy(directory, base + 10, entry, 0, 2);
                short currentId = ByteConvert.toShort(entry);
                boolean match = false;
                if (fileCategory == 1) {
                    if (currentId == 1024 || currentId == 2048) {
                        match = true;
                    }
                } else {
                    match = (currentId == fileId);
                }
                if (match) {
                    byte[] offsetBytes = new byte[2];
                    System.arraycopy(directory, base + 6, offsetBytes, 0, 2);
                    dirOffset = ByteConvert.toShort(offsetBytes);
                    found = true;
                    break;
                }
            }
            ++idx;
        }

        if (!found) {
            return null;
        }

        byte[] fileRef = fileSystem.readBinary((short)96, (short)((dirOffset - 1) * 8), 8);
        if (null == fileRef) {
            return null;
        }

        byte[] fileOffsetBytes = new byte[2];
        System.arraycopy(fileRef, 2, fileOffsetBytes, 0, 2);
        fileOffset = ByteConvert.toShort(fileOffsetBytes);
        byte[] header = fileSystem.readBinary(fileOffset, (short)0, 8);
        if (null == header) {
            return null;
        }

        byte[] lengthBytes = new byte[2];
        lengthBytes[1] = header[2];
        lengthBytes[0] = header[3];
        int fileSize = ByteUtils.bytesToShort(lengthBytes);
        short totalSize = (short)(fileSize + 4);
        result = fileSystem.readBinary(fileOffset, (short)0, totalSize);
        return result;
    }

    /**
     * The parameter statusWord shadows the field; on any status other than 0x9000 its element 0
     * receives the status and the method returns null.
     */
    public final byte[] readCardInfo(int[] statusWord) {
        byte[] result = null;
        // Called for its side effect on GlobalState.flags; its result is ignored.
        this.readVersion();
        byte[] cmd = new byte[]{(byte)-128, (byte)124, (byte)0, (byte)0, (byte)0};
        int status = keyManager.exchangeApdu(cmd, 5, responseBuffer, responseLength, TIMEOUT_SHORT);
        if (status != 36864) {
            statusWord[0] = status;
        } else {
            // Copies exactly responseLength[0] bytes of the 80 7C 00 00 00 reply.
            result = new byte[responseLength[0]];
            System.arraycopy(responseBuffer, 0, result, 0, responseLength[0]);
        }
        return result;
    }

    public final int initialize() {
        byte[] fullResponse = new byte[512];
        byte[] shortResponse = new byte[256];
        int[] responseLen = new int[2];
        byte[] command = new byte[256];
        byte[] processedData = new byte[512];
        byte[] responseHeader = new byte[2];
        byte[] cmdVersion = new byte[]{ -128, 25, 0, 0, 0 };
        byte[] fDefaultKey = new byte[128];
        CryptoEngine engine = new CryptoEngine();
        // Four random bytes, also kept in GlobalState.keyBuffer, that the E02 path sends to the
        // card and folds into the CRC; null here returns 1 before any exchange.
        byte[] keyBuffer = CryptoEngine.randomBytes(4);
        GlobalState.keyBuffer = keyBuffer;
        if (null == keyBuffer) {
            return 1;
        } else {
            // The 00 12 00 00 00 reply becomes GlobalState.sharedKey, and its length totalLen is
            // reused when transforming it.
            byte[] keyCmd = new byte[]{(byte)0, (byte)18, (byte)0, (byte)0, (byte)0};
            int status = keyManager.exchangeApdu(keyCmd, 5, shortResponse, responseLen, TIMEOUT_SHORT);
            if (status != 36864L) {
                LogUtil.debug();
                return status;
            } else {
                int respLen;
                int totalLen;
                GlobalState.sharedKey = new byte[responseLen[0]];
                System.arraycopy(shortResponse, 0, GlobalState.sharedKey, 0, responseLen[0]);
                totalLen = responseLen[0];
                // The 80 19 00 00 00 reply is read as text; on 0x61xx a GET RESPONSE fetches it
                // using the low status byte as length, so 0x6110 asks for 16 bytes.
                status = keyManager.exchangeApdu(cmdVersion, 5, shortResponse, responseLen, TIMEOUT_SHORT);
                if (status != 36864L) {
                    if (status / 256L == 97L) {
                        command[0] = 0;
                        command[1] = -64;
                        command[2] = 0;
                        command[3] = 0;
                        command[4] = (byte)((int)((long)status & 255L));
                        status = keyManager.exchangeApdu(command, 5, shortResponse, responseLen, TIMEOUT_SHORT);
                    }
                    if (status != 36864L) {
                        return status;
                    }
                }
                respLen = responseLen[0];
                byte[] firmwareBuf = new byte[respLen];
                System.arraycopy(shortResponse, 0, firmwareBuf, 0, respLen);
                String firmwareVersion = new String(firmwareBuf);
                // E01 selects flag 1 and E02 flag 2; any other text turns secure mode off
                // (defaultMode 0) and still returns 0.
                if (firmwareVersion.contains("E01")) {
                    GlobalState.defaultFlag = 1;
                } else {
                    if (!firmwareVersion.contains("E02")) {
                        GlobalState.defaultMode = 0;
                        return 0;
                    }
                    GlobalState.defaultFlag = 2;
                }

                if (GlobalState.defaultFlag == 2) {
                    command[0] = -128;
                    command[1] = -17;
                    command[2] = 0;
                    command[3] = 0;
                    command[4] = 4;
                    command[5] = keyBuffer[0];
                    command[6] = keyBuffer[1];
                    command[7] = keyBuffer[2];
                    command[8] = keyBuffer[3];
                    // defaultMode is cleared before negotiating and set back to 1 only when a key
                    // path completes.
                    GlobalState.defaultMode = 0;
                    status = keyManager.exchangeApdu(command, 9, shortResponse, responseLen, TIMEOUT_SHORT);
                    if (status != 36864L) {
                        if (status / 256L == 97L) {
                            command[0] = 0;
                            command[1] = -64;
                            command[2] = 0;
                            command[3] = 0;
                            command[4] = (byte)((int)((long)status & 255L));
                            status = keyManager.exchangeApdu(command, 5, shortResponse, responseLen, TIMEOUT_SHORT);
                        }
                        if (status != 36864L) {
                            return status;
                        }
                    }
                    responseHeader[0] = shortResponse[0];
                    responseHeader[1] = shortResponse[1];
                    // A first reply byte of 0 runs the full key exchange; any other value keeps
                    // the existing GlobalState.sessionKey, stores the second byte as resultCode
                    // and goes straight to authentication.
                    if (responseHeader[0] == 0) {
                        byte[] tempKey = CryptoEngine.randomBytes(16);
                        if (null == tempKey) {
                            return 1;
                        } else {
                            byte[] hmacInput = engine.transform(GlobalState.sharedKey, totalLen);
                            byte[] sessionKey = new byte[24];
                            if (null == hmacInput) {
                                return 1;
                            } else {
                                try {
                                    // The 16 random bytes are 3DES-encrypted under the transformed
                                    // shared key; this encrypted form is what
                                    // GlobalState.sessionKey keeps, and ApduResponseTask decrypts
                                    // it before each use.
                                    sessionKey = TripleDesCipher.encryptEcb(hmacInput, tempKey);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    return 1;
                                }

                                if (null == sessionKey) {
                                    return 1;
                                } else {
                                    command[0] = -128;
                                    command[1] = -17;
                                    command[2] = 1;
                                    command[3] = 0;
                                    command[4] = -121;
                                    // 80 EF 01 00 asks for 0x87 (135) bytes; reply bytes 2 to 129
                                    // are taken as a 128-byte RSA modulus.
                                    status = keyManager.exchangeApdu(command, 5, fullResponse, responseLen, TIMEOUT_SHORT);
                                    if (status != 36864L) {
                                        return status;
                                    } else {
                                        // Layout is byte 0 from the earlier reply, bytes 1–4
                                        // keyBuffer and bytes 5–20 the plain key. The CRC covers
                                        // these 21 bytes before bytes 5–132 are overwritten by the
                                        // 128-byte RSA ciphertext, so the CRC must be computed
                                        // first.
                                        processedData[0] = responseHeader[1];
                                        System.arraycopy(keyBuffer, 0, processedData, 1, 4);
                                        System.arraycopy(tempKey, 0, processedData, 5, 16);
                                        short crcValue = crc16(processedData, (short)21);
                                        byte[] keyModulus = new byte[128];
                                        System.arraycopy(fullResponse, 2, keyModulus, 0, 128);
                                        RsaHelper rsaHelper = new RsaHelper();
                                        String modulusHex = ByteUtils.toHexString(keyModulus, 128L);
                                        PublicKey publicKey = null;

                                        try {
                                            publicKey = RsaHelper.parsePublicKey(modulusHex);
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                            return 1;
                                        }

                                        byte[] encryptedKey = RsaHelper.rsaEncrypt(publicKey, RsaHelper.padBlock(tempKey));
                                        System.arraycopy(encryptedKey, 0, processedData, 5, 128);
                                        byte[] crcBytes = ByteUtils.shortToBytes(crcValue);
                                        // The CRC fills bytes 133 and 134 with the two
                                        // shortToBytes bytes in reverse order, making 1 + 4 + 128
                                        // + 2 = 135 (0x87) data bytes.
                                        processedData[133] = crcBytes[1];
                                        processedData[134] = crcBytes[0];
                                        command[0] = -128;
                                        command[1] = -17;
                                        command[2] = 2;
                                        command[3] = 1;
                                        command[4] = -121;
                                        System.arraycopy(processedData, 0, command, 5, 135);
                                        ByteConvert.printHex(command);
                                        // 5 header bytes plus 135 data bytes give the 140-byte
                                        // command.
                                        status = keyManager.exchangeApdu(command, 140, shortResponse, responseLen, TIMEOUT_SHORT);
                                        if (status != 36864L) {
                                            if (status / 256L == 97L) {
                                                command[0] = 0;
                                                command[1] = -64;
                                                command[2] = 0;
                                                command[3] = 0;
                                                command[4] = (byte)((int)((long)status & 255L));
                                                status = keyManager.exchangeApdu(command, 5, shortResponse, responseLen, TIMEOUT_SHORT);
                                            }

                                            if (status != 36864L) {
                                                return status;
                                            } else {
                                                // After a GET RESPONSE, authentication runs only
                                                // while GlobalState.pinLocked is false; if it is
                                                // already true the method returns 0 without it.
                                                GlobalState.resultCode = responseHeader[1];
                                                System.arraycopy(sessionKey, 0, GlobalState.sessionKey, 0, 24);
                                                GlobalState.defaultMode = 1;
                                                if (null != tempKey) {
                                                    Arrays.fill(tempKey, (byte)0);
                                                }

                                                if (!GlobalState.pinLocked) {
                                                    status = instance.authenticate();
                                                    if (status == 0) {
                                                        GlobalState.pinLocked = true;
                                                        return 0;
                                                    } else {
                                                        return status;
                                                    }
                                                } else {
                                                    return 0;
                                                }
                                            }
                                        } else {
                                            // On a direct 0x9000 the same state is stored, and
                                            // authentication runs without checking pinLocked.
                                            GlobalState.resultCode = responseHeader[1];
                                            System.arraycopy(sessionKey, 0, GlobalState.sessionKey, 0, 24);
                                            GlobalState.defaultMode = 1;
                                            if (null != tempKey) {
                                                Arrays.fill(tempKey, (byte)0);
                                            }

                                            status = instance.authenticate();
                                            if (status == 0) {
                                                GlobalState.pinLocked = true;
                                                return 0;
                                            } else {
                                                return status;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        GlobalState.resultCode = responseHeader[1];
                        GlobalState.defaultMode = 1;
                        status = instance.authenticate();
                        if (status == 0) {
                            GlobalState.pinLocked = true;
                            return 0;
                        } else {
                            return status;
                        }
                    }
                } else {
                    // Flag 1 path sends 80 EF 00 00 02 04 08; the first 16 reply bytes become
                    // GlobalState.sessionKey as is, and no authentication follows.
                    command[0] = -128;
                    command[1] = -17;
                    command[2] = 0;
                    command[3] = 0;
                    command[4] = 2;
                    command[5] = 4;
                    command[6] = 8;
                    status = keyManager.exchangeApdu(command, 7, shortResponse, responseLen, TIMEOUT_SHORT);
                    if (status != 36864L) {
                        return status;
                    } else {
                        System.arraycopy(shortResponse, 0, GlobalState.sessionKey, 0, 16);
                        GlobalState.defaultMode = 1;
                        return 0;
                    }
                }
            }
        }
    }
}

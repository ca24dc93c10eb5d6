/*
 * Reads totalLen bytes of a card file through exchangeApdu: an optional SELECT by file ID, then a
 * loop of READ BINARY commands of at most chunkSize bytes each, advancing the card offset and the
 * result position together. SELECT must answer 36864 and each READ must answer 36864 or 61166,
 * otherwise the whole read returns null, so a caller gets either the looped buffer or nothing.
 */
package cn.com.ellazo;

/**
 * Reads a card file with SELECT FILE (A4) and chunked READ BINARY (B0)
 * commands sent through WDKeyManager.exchangeApdu.
 */
public final class ApduFileReader {
    /**
     * Created by the first getInstance call; later calls return this instance and ignore their
     * manager argument.
     */
    private static ApduFileReader instance;
    public WDKeyManager keyManager;
    public int chunkSize = 224; // max bytes per READ BINARY

    private ApduFileReader(WDKeyManager mgr) {
        this.keyManager = mgr;
    }

    public static ApduFileReader getInstance(WDKeyManager mgr) {
        if (instance == null) {
            instance = new ApduFileReader(mgr);
        }
        return instance;
    }

    /**
     * A fileId of (short)65535, which is -1 as a short, skips the SELECT and reads from whatever
     * file is already selected; unset command bytes stay 0 because Java zero-fills arrays.
     */
    public final byte[] readBinary(short fileId, short offset, int totalLen) {
        int sw;
        byte[] respBuf = new byte[256];
        int[] respLenHolder = new int[2];

        // Step 1: SELECT FILE
        if (fileId != (short) 65535) {
            byte[] selectCmd = new byte[7];
            selectCmd[1] = -92;   // A4
            selectCmd[4] = 2;
            byte[] selectId = ByteUtils.toBytes(fileId);
            selectCmd[5] = selectId[1];
            selectCmd[6] = selectId[0];
            sw = this.keyManager.exchangeApdu(selectCmd, selectCmd.length, respBuf, respLenHolder, CardChannel.TIMEOUT_MEDIUM);
            if (sw != 36864) {
                return null;
            }
        }

        // Step 2: READ in chunks
        byte[] result = new byte[totalLen];
        int writeOffset = 0;   // position in result buffer
        while (totalLen > 0) {
            // Example: totalLen 500 with chunkSize 224 gives chunks of 224, 224 and 52 at card
            // offsets 0, 224 and 448.
            short chunk = totalLen > this.chunkSize ? (short)this.chunkSize : (short)totalLen;
            byte chunkByte = ByteUtils.toBytes(chunk)[0];
            byte[] offsetBytes = ByteUtils.toBytes(offset);
            byte hi = offsetBytes[1];
            byte lo = offsetBytes[0];
            byte[] readCmd = new byte[5];
            readCmd[1] = -80;   // B0
            readCmd[2] = hi;
            readCmd[3] = lo;
            readCmd[4] = chunkByte;
            sw = this.keyManager.exchangeApdu(readCmd, readCmd.length, respBuf, respLenHolder, CardChannel.TIMEOUT_MEDIUM);
            if (sw != 36864 && sw != 61166) {
                return null;
            }
            // The copy is bounded by the reported length, the 256-byte response buffer and the
            // room left in result, so a long reply cannot overrun result.
            int copyLen = Math.min(respLenHolder[0], Math.min(respBuf.length, result.length - writeOffset));
            if (copyLen > 0) {
                System.arraycopy(respBuf, 0, result, writeOffset, copyLen);
            }
            writeOffset = writeOffset + chunk;
            offset = (short)(offset + chunk);
            totalLen -= chunk;
        }
        return result;
    }
}

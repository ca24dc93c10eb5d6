package com.ixreno.sdk.util;

/**
 * Reads a transport status (C001..C00F) that the key sends in place of a response.
 */
public final class FrameParser {
    private FrameParser() {
    }

    /** The {@code len} bytes from {@code off} as a big-endian number. */
    public static int parseStatus(byte[] data, int off, int len) {
        int value = 0;
        for (int i = 0; i < len; i++) {
            value = (value << 8) | (data[off + i] & 0xFF);
        }
        return value;
    }
}

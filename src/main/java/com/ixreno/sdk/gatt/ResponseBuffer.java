/*
 * Carries a reply out of sendAndReceive: the data array, start offset, byte count in limit and
 * frame type in flag.
 */
package com.ixreno.sdk.gatt;

public final class ResponseBuffer {
    public byte[] data;
    public int offset;
    public int limit;
    public byte flag;

    public final String toString() {
        StringBuilder builder = new StringBuilder("Data=");
        builder.append(this.data).append("; Offset=").append(this.offset).append("; Limit=").append(this.limit);
        return builder.toString();
    }
}

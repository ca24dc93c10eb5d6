/*
 * Progress of frame reassembly; a(state) is plain identity comparison.
 */
package com.ixreno.sdk.gatt;

enum ReceiveState {
    STATE_NO_DATA,
    STATE_WAIT_NEXT,
    STATE_FINISHED;

    public final boolean a(ReceiveState state) {
        return this == state;
    }
}

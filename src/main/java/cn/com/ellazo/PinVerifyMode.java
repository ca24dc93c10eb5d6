package cn.com.ellazo;

/**
 * Cipher modes for PIN verification.
 */
public enum PinVerifyMode {
    /**
     * VERIFYPIN_SM4_ECB is the default in GlobalState.
     */
    VEIRFYPIN_3DES_ECB,
    VERIFYPIN_SM4_ECB;
}

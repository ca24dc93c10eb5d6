package com.zenlevex.keyinterface;

/**
 * Signature algorithm for sign and P10Sign on the Feitian key.
 */
public enum FTUserSignAlg {
    FTM_RSA_MD5,
    FTM_RSA_SHA1,
    FTM_RSA_SHA256,
    FTM_RSA_SHA384,
    FTM_RSA_SHA512,
    FTM_SM2
}

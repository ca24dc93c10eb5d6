package com.zenlevex.keyinterface;

/**
 * Key algorithm and use of a certificate on the Feitian key.
 */
public enum FTUserCertType {
    FTO_CERTTYPE_ALL,
    FTO_CERTTYPE_RSA1024_MIX,
    FTO_CERTTYPE_RSA1024_REEXAMINE,
    FTO_CERTTYPE_RSA2048_MIX,
    FTO_CERTTYPE_RSA2048_REEXAMINE,
    FTO_CERTTYPE_SM2_MIX,
    FTO_CERTTYPE_SM2_REEXAMINE
}

package com.zenlevex.keyinterface;

/**
 * One certificate on the Feitian key, as enumCert lists it. Time is notBefore and notAfter as
 * "yyyyMMdd" each, one after the other.
 */
public class FTUserCertInfo {
    public FTUserCertType certType;
    public String IssuerDN;
    public String SubjectDN;
    public String Time;
}

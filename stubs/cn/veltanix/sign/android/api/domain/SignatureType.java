/*
 * Stand-in for part of the vendor hand-signature SDK (TrustSign) used by the mobile key SDK:
 * what a signing step collects.
 */
package cn.veltanix.sign.android.api.domain;

public enum SignatureType {
    SIGN_TYPE_SIGN,
    SIGN_TYPE_PHOTO
}

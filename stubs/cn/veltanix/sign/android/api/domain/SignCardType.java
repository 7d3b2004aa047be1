/*
 * Stand-in for part of the vendor hand-signature SDK (TrustSign) used by the mobile key SDK:
 * the kind of identity document of a signer.
 */
package cn.veltanix.sign.android.api.domain;

public enum SignCardType {
    TYPE_IDENTITY_CARD,
    TYPE_OFFICER_CARD,
    TYPE_PASSPORT_CARD,
    TYPE_RESIDENT_CARD
}

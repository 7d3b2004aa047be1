/*
 * Stand-in for part of the vendor hand-signature SDK (TrustSign) used by the mobile key SDK:
 * the digest of the encrypted request (algorithm and hex value).
 */
package cn.veltanix.sign.android.api.sign.bean.signature;

public class Digest {
    public String Alg;
    public String Value;
}

/*
 * Stand-in for part of the vendor hand-signature SDK (TrustSign) used by the mobile key SDK:
 * the outcome of a signing step: the picture drawn (PNG bytes) and its type.
 */
package cn.veltanix.sign.android.api.domain;

public class SignResult {

    private final byte[] signPic;
    private final SignatureType signType;

    public SignResult(byte[] signPic, SignatureType signType) {
        this.signPic = signPic;
        this.signType = signType;
    }

    public byte[] getSignPic() {
        return signPic;
    }

    public SignatureType getSignType() {
        return signType;
    }
}

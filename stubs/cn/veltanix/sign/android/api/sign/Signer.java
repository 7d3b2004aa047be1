/*
 * Stand-in for part of the vendor hand-signature SDK (TrustSign) used by the mobile key SDK:
 * the person signing: name, document number and document type.
 */
package cn.veltanix.sign.android.api.sign;

import cn.veltanix.sign.android.api.domain.SignCardType;

public class Signer {

    public final String name;
    public final String id;
    public final SignCardType cardType;

    public Signer(String name, String id, SignCardType cardType) {
        this.name = name;
        this.id = id;
        this.cardType = cardType;
    }
}

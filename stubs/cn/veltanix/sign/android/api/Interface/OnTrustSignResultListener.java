/*
 * Stand-in for part of the vendor hand-signature SDK (TrustSign) used by the mobile key SDK:
 * the listener of the signing board.
 */
package cn.veltanix.sign.android.api.Interface;

import cn.veltanix.sign.android.api.domain.SignResult;
import cn.veltanix.sign.android.api.domain.SignatureType;

public interface OnTrustSignResultListener {

    int CANCEL_BY_USER = 1;

    void onCancel(int reason, SignatureType signatureType);

    void onSignResult(SignResult signResult);
}

/*
 * Stand-in for part of the vendor hand-signature SDK (TrustSign) used by the mobile key SDK:
 * the envelope of a signing request: version, encrypted session key, encrypted form and its digest.
 */
package cn.veltanix.sign.android.api.sign.bean.signature;

import com.google.gson.Gson;

public class GenTrust {
    public String Version;
    public String SessionKey;
    public String SignReq;
    public Digest SignReqDig;

    public String getJsonStr() {
        return new Gson().toJson(this);
    }
}

/*
 * Stand-in for part of the vendor hand-signature SDK (TrustSign) used by the mobile key SDK:
 * the form sent (encrypted) to the signing server.
 */
package cn.veltanix.sign.android.api.sign.bean.signature;

import com.google.gson.Gson;

import java.util.ArrayList;

import cn.veltanix.sign.android.api.sign.UserSign;

public class FormInfo {
    public String Channel;
    public String OriginalData;
    public String UnitSign;
    public ArrayList<UserSign> UserSign;

    public String getJsonStr() {
        return new Gson().toJson(this);
    }
}

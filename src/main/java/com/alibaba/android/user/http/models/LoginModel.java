/*
 * Bundles a device model with mobile, pwd, appKey, t and smsCode, each numbered by @FieldId.
 * decode assigns one field per call from its index. The two constructors either leave every field
 * null or fill all six at once.
 */
package com.alibaba.android.user.http.models;

import com.alibaba.android.dingtalk.userbase.idl.PersonalDeviceModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class LoginModel implements Marshal{

    private static transient IpChange $ipChange;
    @FieldId(1)
    public PersonalDeviceModel personalDeviceModel = null;
    @FieldId(2)
    public String mobile = null;
    @FieldId(3)
    public String pwd = null;
    @FieldId(4)
    public String appKey = null;
    @FieldId(5)
    public String t = null;
    @FieldId(6)
    public String smsCode = null;

    public LoginModel() {

    }

    /**
     * smsCode comes before appKey and t here, unlike the field ids where smsCode is 6; since the
     * last five parameters are all String, swapped arguments still compile.
     */
    public LoginModel(PersonalDeviceModel personalDeviceModel, String mobile, String pwd, String smsCode, String appKey,
                      String t) {
        this.personalDeviceModel = personalDeviceModel;
        this.mobile = mobile;
        this.pwd = pwd;
        this.smsCode = smsCode;
        this.appKey = appKey;
        this.t = t;
    }

    @Override
    public void decode(int index, Object object) {
        if (AndroidInstantRuntime.support($ipChange, "65172")) {
            $ipChange.ipc$dispatch("65172", new Object[]{this, Integer.valueOf(index), object});
            return;
        }
        // Each call sets only the field for its index; unknown indices are dropped, and a null
        // value sets the field to null.
        switch (index) {
            case 1:
                personalDeviceModel = (PersonalDeviceModel) object;
                break;
            case 2:
                mobile = (String) object;
                break;
            case 3:
                pwd = (String) object;
                break;
            case 4:
                appKey = (String) object;
                break;
            case 5:
                t = (String) object;
                break;
            case 6:
                smsCode = (String) object;
                break;
        }
    }
}

/*
 * Carries expireTime, eventData, sign, keyid and mokeyUrl as Strings, plus three primitive boolean
 * flags and an int verifyRate. isOpenVerify and verifyRate are marked @Deprecated. decode sets one
 * of the nine fields per call, chosen by its @FieldId index.
 */
package com.alibaba.android.user.idl.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class KeyAuthenticModel implements Marshal{
    private static transient IpChange $ipChange;
    @FieldId(1)
    public String expireTime;
    @FieldId(2)
    public String eventData;
    @FieldId(3)
    public String sign;
    @FieldId(4)
    public boolean isActivate;
    @FieldId(5)
    public String keyid;
    @FieldId(6)
    public boolean isLearningManager;
    @FieldId(7)
    public String mokeyUrl;
    /**
     * Still decoded from index 8 despite the annotation, so removing the field means removing its
     * case in decode too.
     */
    @Deprecated
    @FieldId(8)
    public boolean isOpenVerify;
    @Deprecated
    @FieldId(9)
    public int verifyRate;

    @Override
    public void decode(int index, Object object) {
        if (AndroidInstantRuntime.support($ipChange, "65278")) {
            $ipChange.ipc$dispatch("65278", new Object[]{this, Integer.valueOf(index), object});
            return;
        }
        // (boolean) object unboxes a Boolean and (int) object unboxes an Integer, so a null for
        // index 4, 6, 8 or 9 throws NullPointerException instead of leaving false or zero.
        switch (index) {
            case 1:
                expireTime = (String) object;
                break;
            case 2:
                eventData = (String) object;
                break;
            case 3:
                sign = (String) object;
                break;
            case 4:
                isActivate = (boolean) object;
                break;
            case 5:
                keyid = (String) object;
                break;
            case 6:
                isLearningManager = (boolean) object;
                break;
            case 7:
                mokeyUrl = (String) object;
                break;
            case 8:
                isOpenVerify = (boolean) object;
                break;
            case 9:
                verifyRate = (int) object;
                break;
        }
    }
}

/*
 * Describes one of the user's devices with four strings decoded by tag. Equality and hashing use
 * the token alone. Sets and maps therefore treat two models with the same token as one device,
 * even when deviceId, title or model differ.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 当前用户设备信息
 */
public final class PersonalDeviceModel implements Marshal {
    @FieldId(value = 1)
    public String deviceId;    //设备唯一标识id
    @FieldId(value = 2)
    public String title;        //显示标题
    @FieldId(value = 3)
    public String model;        //手机型号
    @FieldId(value = 4)
    public String token;        //用于区分设备的唯一token

    @Override
    public void decode(int i, Object o) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28717")) {
            change.ipc$dispatch("28717", new Object[]{PersonalDeviceModel.this, i, o});
            return;
        }
        switch (i) {
            case 1:
                this.deviceId = (String) o;
                break;
            case 2:
                this.title = (String) o;
                break;
            case 3:
                this.model = (String) o;
                break;
            case 4:
                this.token = (String) o;
                break;
        }
    }

    @Override
    public boolean equals(Object obj) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28770")) {
            return (Boolean) change.ipc$dispatch("28770", new Object[]{PersonalDeviceModel.this, obj});
        }
        if (!(obj instanceof PersonalDeviceModel)) {
            return false;
        }
        PersonalDeviceModel other = (PersonalDeviceModel) obj;
        // Two models whose tokens are both null are equal, whatever their other fields hold.
        if (null == this.token && null == other.token) {
            return true;
        }
        // With token "a1" on both sides the result is true. "a1" against null or against "b2"
        // falls through to false, as does a null obj, which fails the instanceof check.
        if (null != this.token && this.token.equals(other.token)) {
            return true;
        }
        return false;
    }


    /**
     * Agrees with equals: a null token hashes to 0, otherwise the token's own hash is used, so
     * equal models always share a hash code.
     */
    @Override
    public int hashCode() {
        return null == this.token ? 0 : this.token.hashCode();
    }

    private static transient IpChange $ipChange;
}

/*
 * Describes the calling client as twelve String fields numbered 1 to 12, covering app and OS
 * identity, device details and liveness SDK details. decode is the only behaviour: it sets exactly
 * one field per call, chosen by index. When the $ipChange dispatcher takes the call, decode
 * returns without touching any field.
 */
package com.alibaba.android.user.idl.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class ClientInfoModel implements Marshal {
    /**
     * Consulted at the top of decode; while support reports true for the method key, the call goes
     * to this object and the switch is skipped.
     */
    private static transient IpChange $ipChange;
    // 应用标识
    @FieldId(1)
    public String appName;

    // 应用的版本标识码，例如：4.0，5.0。非语义化的版本号
    @FieldId(2)
    public String appVersion;

    // 操作系统，例如：window，mac，android, ios等
    @FieldId(3)
    public String osName;

    // 操作系统版本
    @FieldId(4)
    public String osVersion;

    // 客户端类型，例如：web_desktop, native_android, native_ios，web_mobile，hybrid_android，hybrid_ios等
    @FieldId(5)
    public String clientType;

    // 客户端时间，时间戳
    @FieldId(6)
    public String timestamp;

    // 客户端UMIDToken标识
    @FieldId(7)
    public String umidToken;

    // 用户浏览器Wua标识
    @FieldId(8)
    public String wua;

    // CPU架构
    @FieldId(9)
    public String cpuArch;

    // 手机型号
    @FieldId(10)
    public String mobileModel;

    // 活体sdk名称
    @FieldId(11)
    public String livenessSdkName;

    // 活体sdk版本
    @FieldId(12)
    public String livenessSdkVersion;

    /**
     * Fields that no decode call reaches keep their null default.
     */
    @Override
    public void decode(int index, Object object) {
        if (AndroidInstantRuntime.support($ipChange, "65205")) {
            $ipChange.ipc$dispatch("65205", new Object[]{this, Integer.valueOf(index), object});
            return;
        }
        // Every field is a String, so any other value, such as a numeric timestamp for index 6,
        // throws ClassCastException; indices outside 1 to 12 are ignored.
        switch (index) {
            case 1:
                appName = (String) object;
                break;
            case 2:
                appVersion = (String) object;
                break;
            case 3:
                osName = (String) object;
                break;
            case 4:
                osVersion = (String) object;
                break;
            case 5:
                clientType = (String) object;
                break;
            case 6:
                timestamp = (String) object;
                break;
            case 7:
                umidToken = (String) object;
                break;
            case 8:
                wua = (String) object;
                break;
            case 9:
                cpuArch = (String) object;
                break;
            case 10:
                mobileModel = (String) object;
                break;
            case 11:
                livenessSdkName = (String) object;
                break;
            case 12:
                livenessSdkVersion = (String) object;
                break;
        }
    }
}

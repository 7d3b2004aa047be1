/*
 * Holds the permission pre-tip settings that Gson maps from the JSON keys named in
 * @SerializedName: a switch for initialising the SDK, a switch for the popup, a display cap, the
 * per-permission descriptions and a string block list. Every field is a boxed type or a list, so a
 * key missing from the JSON leaves its field null rather than false or zero. equals, hashCode and
 * toString all cover the same five fields, so configs parsed from equivalent JSON compare equal
 * and hash alike.
 */
package com.alibaba.android.rimet.permission;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;
import com.calteno.open.permission.pre.tips.sdk.bean.PermissionPreTipDescriptionBean;

import java.util.List;
import java.util.Objects;

@Keep
public class PermissionPreTipsConfig {

    private static transient IpChange $ipChange;

    /**
     * 初始化sdk
     */
    @SerializedName("init_sdk_switch")
    public Boolean initSdkSwitch;

    /**
     * 弹窗功能开关
     */
    @SerializedName("function_switch")
    public Boolean functionSwitch;

    /**
     * 最大弹窗显示次数
     */
    @SerializedName("maximum_display_times")
    public Integer maximumDisplayTimes;

    /**
     * 权限列表
     */
    @SerializedName("permission_descriptions")
    public List<PermissionPreTipDescriptionBean> permissionDescriptions;

    /**
     * 黑名单
     */
    @SerializedName("black_list")
    public List<String> blackList;

    @Override
    public boolean equals(Object obj) {
        // When the runtime supports a replacement for this id, the call goes to $ipChange and the
        // body below is skipped; every method in these files starts the same way.
        if (AndroidInstantRuntime.support($ipChange, "17098")) {
            return (boolean) $ipChange.ipc$dispatch("17098", new Object[]{this, obj});
        }
        if (this == obj) {
            return true;
        }
        // Compares exact runtime classes, so a subclass instance never equals a base instance and
        // equals stays symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PermissionPreTipsConfig that = (PermissionPreTipsConfig) obj;
        // Objects.equals treats two nulls as equal, so a field missing from both configs still
        // matches; the lists compare element by element, in order.
        return Objects.equals(initSdkSwitch, that.initSdkSwitch) &&
                Objects.equals(functionSwitch, that.functionSwitch) &&
                Objects.equals(maximumDisplayTimes, that.maximumDisplayTimes) &&
                Objects.equals(permissionDescriptions, that.permissionDescriptions) &&
                Objects.equals(blackList, that.blackList);
    }

    @Override
    public int hashCode() {
        if (AndroidInstantRuntime.support($ipChange, "17117")) {
            return (int) $ipChange.ipc$dispatch("17117", new Object[]{this});
        }
        // Hashes the same five fields that equals compares, so equal configs always give equal
        // hashes.
        return Objects.hash(initSdkSwitch, functionSwitch, maximumDisplayTimes, permissionDescriptions, blackList);
    }

    @Override
    public String toString() {
        if (AndroidInstantRuntime.support($ipChange, "17150")) {
            return (String) $ipChange.ipc$dispatch("17150", new Object[]{this});
        }
        return "PermissionPreTipsConfig{" +
                "initSdkSwitch=" + initSdkSwitch +
                ", functionSwitch=" + functionSwitch +
                ", maximumDisplayTimes=" + maximumDisplayTimes +
                ", permissionDescriptions=" + permissionDescriptions +
                ", blackList=" + blackList +
                '}';
    }
}

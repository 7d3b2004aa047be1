/*
 * Carries the caller's parameters for one scheme call; parseBundle builds it from a Bundle,
 * turning every missing key into an empty string. The public fields are read directly by the auth
 * and token code, while getSource and getWemediaType add fallbacks. time starts unset and is
 * filled only when parseAuthIdOk accepts the token.
 */
package com.alibaba.android.uc.business.scheme;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class XueXiSchemeBean {
    private static transient /* synthetic */ IpChange $ipChange;

    // 调用方的 appId
    public String appId;
    // 短时token
    public String abilityType;
    // 身份认证用的 identifier
    public String identifier;
    // 身份认证的用的签名
    public String signature;
    // 来源小类
    public String subSource;
    // 来源的大类
    public String source;
    // 媒体号类型
    public String wemediaType;
    // 媒体号的id
    public String wmid;
    // 从短时token中解析出的时间戳
    public String time;

    /**
     * Stores the eight arguments as given; time stays null.
     */
    public XueXiSchemeBean(String appId, String abilityType, String identifier, String signature, String subSource, String source, String wemediaType, String wmid) {
        this.appId = appId;
        this.abilityType = abilityType;
        this.identifier = identifier;
        this.signature = signature;
        this.subSource = subSource;
        this.source = source;
        this.wemediaType = wemediaType;
        this.wmid = wmid;
    }
    /**
     * 从 bundle 数据源中解析出真实需要的数据
     */
    public static XueXiSchemeBean parseBundle(Bundle bundle) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89988")) {
            return (XueXiSchemeBean) change.ipc$dispatch("89988", new Object[]{bundle});
        }

        // A null bundle gives null, not an empty bean. Keys differ from field names: xuexi_source
        // and xuexi_subsource fill source and subSource, and ability_type fills abilityType.
        if (bundle == null) return null;
        return new XueXiSchemeBean(
                bundle.getString("appId", ""),
                bundle.getString("ability_type", ""),
                bundle.getString("identifier", ""),
                bundle.getString("signature", ""),
                bundle.getString("xuexi_subsource", ""),
                bundle.getString("xuexi_source", ""),
                bundle.getString("wemedia_type", ""),
                bundle.getString("wmid", "")
        );
    }

    public String getSource() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89985")) {
            return (String) change.ipc$dispatch("89985", new Object[]{this});
        }

        // Falls back to appId when source is null or empty; if both are empty, the result is empty
        // too.
        if (!TextUtils.isEmpty(source)) return source;
        return appId;
    }

    public String getSubSource() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89986")) {
            return (String) change.ipc$dispatch("89986", new Object[]{this});
        }

        return subSource;
    }

    /**
     * 获取媒体号的类型，默认为企业站号
     *
     * 2企业站号，1资讯号
     */
    public int getWemediaType() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89987")) {
            return (Integer) change.ipc$dispatch("89987", new Object[]{this});
        }

        // Defaults to 2. For example, "1" gives 1, "" or "abc" gives 2, and "7" is returned as 7.
        int result = 2;
        if (!TextUtils.isEmpty(wemediaType)) {
            try {
                result = Integer.parseInt(wemediaType);
            } catch (NumberFormatException e) {
                result = 2;
            }
        }
        return result;
    }

}

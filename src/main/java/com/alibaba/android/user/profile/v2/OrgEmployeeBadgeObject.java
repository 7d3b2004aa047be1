/*
 * A Serializable holder for one organization employee badge, with fields for its title, large and
 * small image media ids, description, background color, grant and expiry timestamps, and a jump
 * url, each marked @Expose for Gson.
 */
package com.alibaba.android.user.profile.v2;

import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 组织员工-勋章
 */
public class OrgEmployeeBadgeObject implements Serializable {

    public static transient volatile IpChange $ipChange;

    /**
     * A fixed serial id; changing it makes badges serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -7021044424573187776L;

    /**
     * 勋章标题
     */
    @Expose
    public String title;

    /**
     * 勋章大图mediaId
     */
    @Expose
    public String badgeMediaId;

    /**
     * 勋章小图mediaId
     */
    @Expose
    public String iconMediaId;

    /**
     * 勋章描述
     */
    @Expose
    public String desc;

    /**
     * 勋章背景色
     */
    @Expose
    public String bgColor;

    /**
     * 获得时间（时间戳）
     */
    @Expose
    public Long grantDate;

    /**
     * 过期时间（时间戳）
     */
    @Expose
    public Long expireDate;

    /**
     * 点击勋章跳转scheme
     */
    @Expose
    public String url;

}

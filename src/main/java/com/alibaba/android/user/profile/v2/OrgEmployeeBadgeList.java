/*
 * A Serializable wrapper with a single badge list field, which @Expose makes visible to a Gson
 * instance set to skip fields that lack the annotation.
 */
package com.alibaba.android.user.profile.v2;

import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 组织员工-勋章-列表
 */
public class OrgEmployeeBadgeList implements Serializable {

    public static transient volatile IpChange $ipChange;

    private static final long serialVersionUID = 1019674962442364000L;

    /**
     * badge：成层荣誉勋章列表
     */
    @Expose
    public List<OrgEmployeeBadgeObject> badge;


}

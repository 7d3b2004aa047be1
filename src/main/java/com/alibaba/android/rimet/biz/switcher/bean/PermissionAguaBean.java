/*
 * Holds the permission switch parsed from configuration, mapping the JSON key necessary_enable to
 * necessaryEnable, which stays false when nothing sets it.
 */
package com.alibaba.android.rimet.biz.switcher.bean;

import com.alibaba.android.eason.JsonField;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 权限相关的开关控制
 */
public class PermissionAguaBean {
    public static transient volatile IpChange $ipChange;
    @JsonField(name = "necessary_enable")
    public boolean necessaryEnable = false;
}

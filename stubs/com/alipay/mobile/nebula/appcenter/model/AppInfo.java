/*
 * Stand-in for com.alipay.mobile.nebula.appcenter.model.AppInfo (Nebula app center, the maker's SDK;
 * not served): the stored description of an installed mini-app package.
 */
package com.alipay.mobile.nebula.appcenter.model;

import java.io.Serializable;

public class AppInfo implements Serializable {
    public String app_id;
    public String version;
    public String name;
    public String app_title;
    public String icon_url;
    public String app_icon;
    public String introduction;
    public String release_type;
    public String package_url;

    @Override
    public String toString() {
        return "AppInfo{app_id=" + app_id + ", version=" + version + ", name=" + name
                + ", release_type=" + release_type + "}";
    }
}

package com.alibaba.lightapp.runtime.app.api;

import java.io.Serializable;

/**
 * What the app server says about one mini app package: its id, name, version and where the
 * package can be downloaded.
 */
public class AppInfoModel implements Serializable {
    public String app_id;
    public String name;
    public String logo;
    public String version;
    public String package_url;
}

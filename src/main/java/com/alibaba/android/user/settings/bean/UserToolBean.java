package com.alibaba.android.user.settings.bean;

import java.io.Serializable;

/**
 * A tool entry of the user center: its title, icon and the page it opens.
 */
public class UserToolBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String mTitle;
    public String mIconUrl;
    public String mUrl;

    public UserToolBean() {
    }

    public UserToolBean(String title, String iconUrl, String url) {
        this.mTitle = title;
        this.mIconUrl = iconUrl;
        this.mUrl = url;
    }
}

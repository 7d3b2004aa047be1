package com.alibaba.dingtalk.cspace.model;

import java.io.Serializable;

/**
 * The drive's "new" notice kept as JSON in the user preference pref_key_ads_new_show (read back by
 * DataSourceImpl.getAdsNewInfo): the sync command that raised it, what to show and where it leads.
 */
public class AdsAlertModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public int command;
    public String title;
    public String text;
    public String actText;
    public String actUrl;
    public long createTime;
}

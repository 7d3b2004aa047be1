package com.alibaba.android.dingtalk.ads.base.models;

import java.io.Serializable;

/**
 * Style of an ad shown as an alert dialog: picture, title and text, and up to two buttons with
 * their target URLs. Stored as JSON in the ads position table.
 */
public class AdsAlertStyleObject implements Serializable {

    private static final long serialVersionUID = 5172960127348012241L;

    public String mediaId;
    public String title;
    public String text;
    public String actText1;
    public String actUrl1;
    public String actText2;
    public String actUrl2;
}

package com.alibaba.selrovel.tide.share.business;

import java.io.Serializable;

/**
 * One entry of the share panel: its title and icon, the app package it shares to, whether it is
 * checked by default, and its value and tracking name.
 */
public class ShareUnitInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private int icon;
    private String pakName;
    private boolean defautCheck;
    private String value;
    private String ut;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getPakName() {
        return pakName;
    }

    public void setPakName(String pakName) {
        this.pakName = pakName;
    }

    public boolean isDefautCheck() {
        return defautCheck;
    }

    public void setDefautCheck(boolean defautCheck) {
        this.defautCheck = defautCheck;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUt() {
        return ut;
    }

    public void setUt(String ut) {
        this.ut = ut;
    }
}

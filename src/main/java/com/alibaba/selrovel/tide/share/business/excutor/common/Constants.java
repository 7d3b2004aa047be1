package com.alibaba.selrovel.tide.share.business.excutor.common;

/**
 * App facts the share channels need: package and name, and the app keys registered with each
 * share platform.
 */
public interface Constants {

    String getPackageName();

    String getAppName();

    String getQQAppID();

    String getSInaAppKey();

    String getWXAppID();

    String getLWSercetID();

    String getLWToken();

    String getUserID();

    String getSinaScope();

    String getSinaRedirectRrl();
}

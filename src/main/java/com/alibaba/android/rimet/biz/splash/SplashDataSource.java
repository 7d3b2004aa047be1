package com.alibaba.android.rimet.biz.splash;

import com.alibaba.android.rimet.biz.object.SplashDataObject;

import java.util.List;

/**
 * Store of the startup (splash) images of the user's organizations and of operations.
 */
public interface SplashDataSource {

    /**
     * Inserts or replaces the entries; returns how many were written.
     */
    int bulkMerge(List<SplashDataObject> splashDataObjectList);

    /**
     * Entries for a screen size class.
     */
    List<SplashDataObject> queryBySize(int splashSize);

    SplashDataObject queryById(String aid);

    int deleteOrgSplashData();

    int deleteOperationSplashData();

    int updateStatus(String splashId, int status);
}
